/*
 * Service-order form that reuses ComercialActivity's submit flow but adds a required date field
 * and sends the typed request text as the description next to that date.
 */
package br.com.tallevel.somaseg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Service order: ComercialActivity's form with the date as well; the request field is the
 * description.
 */
public class SomaOsActivity extends ComercialActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_os;
    }

    @Override
    protected String getAcaoResposta() {
        return Constants.ACTION_RECEIVE_HTTP_OS;
    }

    private EditText data() {
        return findViewById(R.id.data);
    }

    @Override
    public void EnviarLead(View view) {
        // An empty date marks the field and stops here; only a filled date reaches the parent's
        // EnviarLead and its own checks.
        if (TextUtils.isEmpty(data().getText().toString())) {
            data().setError("Este campo é obrigatório");
            data().requestFocus();
        } else {
            super.EnviarLead(view);
        }
    }

    @Override
    protected void CriaServiceHttp(String descricao) {
        Intent intent = novaRequisicao(Constants.ACTION_SEND_HTTP_OS, Constants.URL_SOMASEG_OS);
        intent.putExtra("data", data().getText().toString());
        intent.putExtra("descricao", descricao);
        startService(intent);
    }
}
