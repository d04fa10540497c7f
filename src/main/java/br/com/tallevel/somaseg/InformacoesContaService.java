package br.com.tallevel.somaseg;

import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Keeps the account data fresh while it runs: asks the server for the session's accounts
 * (getAccounts) every so often; MainActivity stores the reply.
 */
public class InformacoesContaService extends ConsultaPeriodicaService {

    /**
     * Called each period; rereads DataFile every time, so a token stored after login is sent on
     * the next round.
     */
    @Override
    protected void consulta() {
        SharedPreferences dados = getSharedPreferences("DataFile", MODE_PRIVATE);
        Intent intent = HttpService.novaRequisicao(getApplicationContext(), Constants.ACTION_SEND_HTTP_GET_ACCOUNTS, Constants.URL_GET_ACCOUNTS);
        // A missing key is sent as a null extra.
        intent.putExtra("token", dados.getString("token", null));
        intent.putExtra("registrationId", dados.getString("registrationId", null));
        intent.putExtra("aplicativoPortal", Constants.APP_NAME);
        startService(intent);
    }
}
