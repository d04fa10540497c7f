package br.com.tallevel.somaseg;

import android.content.Intent;

/**
 * Customer service: the complaint typed in ComercialActivity's form goes to the SAC.
 */
public class SacActivity extends ComercialActivity {

    @Override
    protected String getAcaoResposta() {
        return Constants.ACTION_RECEIVE_HTTP_SAC;
    }

    /**
     * The form's text goes as the "reclamacao" extra; getAcaoResposta names the action the reply
     * is expected on.
     */
    @Override
    protected void CriaServiceHttp(String reclamacao) {
        Intent intent = novaRequisicao(Constants.ACTION_SEND_HTTP_SAC, Constants.URL_SOMASEG_SAC);
        intent.putExtra("reclamacao", reclamacao);
        startService(intent);
    }
}
