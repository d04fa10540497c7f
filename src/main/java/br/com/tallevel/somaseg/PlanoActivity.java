/*
 * Shows the service plan of an account as a table, filled from a JSON reply. onCreate finds the
 * table and progress views, registers one local-broadcast receiver under two actions and starts
 * HttpService with a SEND_HTTP_PLANO request, hiding the table behind the progress view. On a
 * RECEIVE_HTTP_PLANO broadcast the receiver parses the HttpResult extra and appends one
 * three-column row per service, then a divider and a totals row, or one message row when the count
 * is not positive, and finally hides the progress view. An ACTION_READ_ARMADO_DESARMADO broadcast
 * only reruns VerificaArmadoDesarmado. The receiver is unregistered in onDestroy.
 */
package br.com.tallevel.somaseg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * idEmpresa, idConta, ShowToastMessage, isOnline, VerificaArmadoDesarmado and
 * VerificaTrataPushMessage are not declared here, so they come from DrawerActivity or its
 * ancestors.
 */
public class PlanoActivity extends DrawerActivity {
    /**
     * Held as a plain View and cast to TableLayout when rows are added. If the plano_table view is
     * not a TableLayout, that cast throws inside the try and the user sees the Exception toast.
     */
    private View mPlanoTable;
    private View mPlanoProgress;
    /**
     * Null until onCreate registers it and null again after onDestroy unregisters it. The null
     * check in onCreate relies on this to avoid a second registration.
     */
    public HttpReceiver mHttpReceiver;

    @Override
    protected int getLayoutResourceId(){
        return R.layout.activity_plano;
    }

    private class HttpReceiver extends BroadcastReceiver {

        public HttpReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // The constant is compared first, so a broadcast with a null action matches neither
            // branch instead of throwing.
            if ("br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_PLANO".equals(action)) {

                String HttpResult = intent.getStringExtra("HttpResult");

                // Only a literal empty string is rejected here. A null extra passes this check and
                // goes to the parser, and any exception raised there is handled by the catch
                // below.
                if (!"".equals(HttpResult)) {

                    try {

                        JSONObject retHttpObj = new JSONObject(HttpResult);
                        // Only an exact "OK" counts as success. A reply without a message key
                        // makes getString throw a JSONException, which lands in the catch.
                        boolean returnOK = (retHttpObj.getString("message").equals("OK"));

                        if (returnOK) {
                            TableLayout tabela = (TableLayout) mPlanoTable;
                            // The loop trusts this count rather than the array length. If
                            // countServicos is 5 but the array holds 3 items, getJSONObject(3)
                            // throws after three rows are already in the table, and those rows
                            // stay there.
                            int countServicos = retHttpObj.getInt("countServicos");

                            if (countServicos > 0) {
                                JSONArray listaServicos = retHttpObj.getJSONArray("servicos");
                                // Each service becomes one row holding its nome, qtd and valor
                                // fields, all read with getString, so a missing field aborts the
                                // loop at that service.
                                for (int i = 0; i < countServicos; i++) {
                                    JSONObject servico = listaServicos.getJSONObject(i);

                                    // Criação da nova linha da tabela de serviços
                                    TableRow table_row = new TableRow(getApplicationContext());

                                    TextView textServico = new TextView(getApplicationContext());
                                    TextView textQtd = new TextView(getApplicationContext());
                                    TextView textPreco = new TextView(getApplicationContext());

                                    TableRow.LayoutParams servicoParam1 = new TableRow.LayoutParams();
                                    TableRow.LayoutParams servicoParam2 = new TableRow.LayoutParams();
                                    TableRow.LayoutParams servicoParam3 = new TableRow.LayoutParams();

                                    textServico.setText(servico.getString("nome"));
                                    textQtd.setText(servico.getString("qtd"));
                                    textPreco.setText(servico.getString("valor"));

                                    // Text size 16 is in scaled pixels, while padding is in raw
                                    // pixels.
                                    textServico.setTextSize(16);
                                    textServico.setPadding(8, 8, 8, 8);
                                    textServico.setTextColor(Color.parseColor("#FF909090"));
                                    textQtd.setTextSize(16);
                                    textQtd.setPadding(8, 8, 8, 8);
                                    textQtd.setTextColor(Color.parseColor("#FF909090"));
                                    textPreco.setTextSize(16);
                                    textPreco.setPadding(8, 8, 8, 8);
                                    textPreco.setTextColor(Color.parseColor("#FF909090"));
                                    // Only the price column is right-aligned, so values line up on
                                    // their last digit.
                                    textPreco.setGravity(Gravity.RIGHT);

                                    // Explicit column indexes 0, 1 and 2 pin each cell to its
                                    // column of the TableLayout.
                                    servicoParam1.column = 0;
                                    table_row.addView(textServico, servicoParam1);
                                    servicoParam2.column = 1;
                                    table_row.addView(textQtd, servicoParam2);
                                    servicoParam3.column = 2;
                                    table_row.addView(textPreco, servicoParam3);

                                    // Rows are appended to whatever the table already holds.
                                    // Nothing clears it first, so a second matching broadcast adds
                                    // a second set of rows.
                                    tabela.addView(table_row);
                                }

                                // A plain View, 2 pixels high with 10-pixel margins above and
                                // below, acts as the gray rule between the service rows and the
                                // totals row. It is added straight to the table, not wrapped in a
                                // row.
                                View divider = new View(getApplicationContext());
                                TableRow.LayoutParams dividerParam = new TableRow.LayoutParams();

                                dividerParam.width = TableRow.LayoutParams.WRAP_CONTENT;
                                dividerParam.height = 2;
                                dividerParam.setMargins(0, 10, 0, 10);

                                divider.setLayoutParams(dividerParam);
                                divider.setBackgroundColor(Color.parseColor("#FF909090"));
                                tabela.addView(divider);

                                // Inclusão da linha de totais
                                TableRow table_row = new TableRow(getApplicationContext());

                                TextView textServico = new TextView(getApplicationContext());
                                TextView textQtd = new TextView(getApplicationContext());
                                TextView textPreco = new TextView(getApplicationContext());

                                TableRow.LayoutParams servicoParam1 = new TableRow.LayoutParams();
                                TableRow.LayoutParams servicoParam2 = new TableRow.LayoutParams();
                                TableRow.LayoutParams servicoParam3 = new TableRow.LayoutParams();

                                // The totals come ready-made from the top-level totalQtd and
                                // totalValor fields. They are not summed from the rows above, so
                                // they show whatever the server sent.
                                textServico.setText("Total");
                                textQtd.setText(retHttpObj.getString("totalQtd"));
                                textPreco.setText(retHttpObj.getString("totalValor"));

                                textServico.setTextSize(16);
                                textServico.setPadding(8, 8, 8, 8);
                                textServico.setTextColor(Color.parseColor("#FF909090"));
                                textQtd.setTextSize(16);
                                textQtd.setPadding(8, 8, 8, 8);
                                textQtd.setTextColor(Color.parseColor("#FF909090"));
                                textPreco.setTextSize(16);
                                textPreco.setPadding(8, 8, 8, 8);
                                textPreco.setTextColor(Color.parseColor("#FF909090"));
                                textPreco.setGravity(Gravity.RIGHT);

                                servicoParam1.column = 0;
                                table_row.addView(textServico, servicoParam1);
                                servicoParam2.column = 1;
                                table_row.addView(textQtd, servicoParam2);
                                servicoParam3.column = 2;
                                table_row.addView(textPreco, servicoParam3);

                                tabela.addView(table_row);
                            }
                            else {
                                // Reached when countServicos is zero or negative. The servicos
                                // array is never read in that case.
                                TableRow table_row = new TableRow(getApplicationContext());

                                TextView textServico = new TextView(getApplicationContext());
                                TableRow.LayoutParams servicoParam1 = new TableRow.LayoutParams();

                                textServico.setText("Não há serviços para este contrato");
                                textServico.setTextSize(20);
                                textServico.setPadding(8, 8, 8, 8);
                                textServico.setTextColor(Color.parseColor("#FF909090"));

                                // A span of 3 lets the single message cell stretch across all
                                // three columns. It is set on the view itself because addView
                                // below passes no params.
                                servicoParam1.span = 3;
                                textServico.setLayoutParams(servicoParam1);
                                table_row.addView(textServico);

                                tabela.addView(table_row);
                            }
                        }
                        else {
                            // A reply whose message is not "OK" leaves the table untouched and
                            // only shows a toast.
                            ShowToastMessage("Erro ao carregar os serviços da conta");
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        ShowToastMessage("Erro ao carregar os serviços da conta (Exception)");
                        System.out.println(ex.getMessage());
                    }

                }
                else {
                    ShowToastMessage("Erro ao carregar os serviços da conta (Resposta vazia)");
                }
                // This sits outside the try, so the progress view is hidden after every outcome of
                // a RECEIVE_HTTP_PLANO broadcast, including parse errors and empty replies.
                showProgress(false);
            }
            else if ("br.com.tallevel.visiontech.portal.action.ACTION_READ_ARMADO_DESARMADO".equals(action)) {
                // This branch leaves the progress view and the table as they are.
                VerificaArmadoDesarmado();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPlanoTable = findViewById(R.id.plano_table);
        mPlanoProgress = findViewById(R.id.plano_progress);

        // This runs before the receiver exists, so it cannot depend on broadcasts handled below.
        VerificaArmadoDesarmado();

        if (mHttpReceiver == null) {
            mHttpReceiver = new HttpReceiver();

            // The same receiver is registered under two separate filters. A single
            // unregisterReceiver call in onDestroy removes both registrations.
            IntentFilter httpFilter = new IntentFilter("br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_PLANO");
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, httpFilter);

            IntentFilter armadoDesarmadoFilter = new IntentFilter("br.com.tallevel.visiontech.portal.action.ACTION_READ_ARMADO_DESARMADO");
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, armadoDesarmadoFilter);
        }

        // The request is sent only after registration. Local broadcasts are not kept for late
        // receivers, so a reply sent before registration would be lost.
        CriaServiceHttp();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, not only on the first start.
        VerificaTrataPushMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHttpReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpReceiver);
                mHttpReceiver = null;
            }
            catch (IllegalStateException ex) {System.out.println("Não foi possível unregistrar httpreceiver");}
        }
    }

    /**
     * When online, shows the progress view and starts HttpService with the plan action, URL, host,
     * connection extras and the two account ids. When offline, only a toast appears and
     * showProgress is never called, so the table keeps its current visibility.
     */
    private void CriaServiceHttp() {

        if(isOnline()) {

            showProgress(true);

            Intent httpIntent = new Intent(getApplicationContext(), HttpService.class);
            httpIntent.setAction("br.com.tallevel.visiontech.portal.action.SEND_HTTP_PLANO");
            httpIntent.putExtra("Url", "https://mobile.portal.example/mobile/plano");
            httpIntent.putExtra("Host", "10.0.0.151");
            httpIntent.putExtra("DbUsername", "vS0vQB0Ia/AYFw+XT68BMA==");
            httpIntent.putExtra("DbPassword", "dEkPOXBji0QRP950QBNN3s==");
            httpIntent.putExtra("idEmpresa", idEmpresa);
            httpIntent.putExtra("idConta", idConta);
            // The service is started from the application context rather than the activity.
            getApplicationContext().startService(httpIntent);

        } else {
            ShowToastMessage("Sem internet disponível no momento");
        }
    }

    /**
     * Table and progress view are shown exclusively: true shows only the progress view, false
     * shows only the table.
     */
    private void showProgress(final boolean show) {
            mPlanoTable.setVisibility(show ? View.GONE : View.VISIBLE);
            mPlanoProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
