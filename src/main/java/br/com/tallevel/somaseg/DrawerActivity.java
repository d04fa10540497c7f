/*
 * Gives the session screens a shared base. onCreate wraps the subclass layout in the drawer, reads
 * the stored account into public fields and shows the stored armed state. When a token is stored,
 * it also starts ArmadoDesarmadoService for a fresh state. Subclasses build requests with
 * novaRequisicao, which stamps the session onto an HttpService intent, and read replies through
 * mensagemDaResposta. A successful arm/disarm command leads ArmarDesarmarReceiver to query the
 * state again, and location requests go out through pedeLocalizacao, whose reply callers match by
 * origem.
 */
package br.com.tallevel.somaseg;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import org.json.JSONObject;

/**
 * Base of every screen that needs the session: shows the screen's layout inside a DrawerLayout whose
 * side panel holds the account name, the armed/disarmed state and the arm/disarm button, and loads
 * the account data stored in "DataFile".
 */
public abstract class DrawerActivity extends AppCompatActivity {

    /**
     * Filled by carregaDadosAtivacao. The string fields are null when their key is missing, except
     * nomeConta, which falls back to the app name.
     */
    public String idEmpresa, idConta, token, registrationId, nomeConta, noParticao;
    /**
     * Feature flags stored as ints, 0 when the key was never written.
     */
    public int temPanico, temCamera, temOs, temHistorico, temMakaw, temBoleto, temSac, temComercial,
            temAutomacao, temPgm, temEmergencia, temPaneVeicular, temEntradaSegura, temEntradaAssistida,
            pushAtiva, temUsuario, temZona, temFoto, temContrato;
    public ProgressDialog progressDialog;
    public NotificationReceiver mNotificationReceiver;
    private ArmarDesarmarReceiver mArmarDesarmarReceiver;
    /**
     * Looked up in onCreate, before any call to HabilitaDesabilitaArmarDesarmar can use it.
     */
    private View buttonArmarDesarmar;
    /**
     * Holds the last state read by VerificaArmadoDesarmado. An empty string means the state is
     * unknown, and the dialog then offers "Armar".
     */
    private String armadoDesarmado = "";

    /**
     * Each subclass returns its own layout, which onCreate places inside the drawer's content
     * area.
     */
    protected abstract int getLayoutResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer layout must be set first. The subclass layout is then inflated into its
        // drawer_conteudo container and attached at once, so subclasses' findViewById calls find
        // views from both.
        setContentView(R.layout.activity_drawer);
        getLayoutInflater().inflate(getLayoutResourceId(), (ViewGroup) findViewById(R.id.drawer_conteudo), true);
        buttonArmarDesarmar = findViewById(R.id.button_armar_desarmar);

        // Must follow setContentView, because it also writes the account name into the drawer. It
        // runs before anything that reads the session fields.
        carregaDadosAtivacao();
        // Shows the last stored state immediately, before any server reply.
        VerificaArmadoDesarmado();

        mNotificationReceiver = new NotificationReceiver();
        // One receiver is registered for two actions. Only a push broadcast carrying "mensagem"
        // produces a toast; the other action passes through without effect.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReceiver, new IntentFilter(Constants.ACTION_RECEIVE_PUSH));
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReceiver, new IntentFilter(Constants.ACTION_RECEIVE_HTTP_ENTRADA_ASSISTIDA));
        mArmarDesarmarReceiver = new ArmarDesarmarReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mArmarDesarmarReceiver, new IntentFilter(Constants.ACTION_RECEIVE_HTTP_ARMAR_DESARMAR));

        // Without a stored token there is no session, so no state query is made.
        if (VerificaLoginSomaseg()) {
            ConsultaArmadoDesarmado();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This receiver is always created in onCreate, so it is unregistered without a check.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mArmarDesarmarReceiver);
        if (mNotificationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
            // Cleared so that a repeated call cannot unregister it twice.
            mNotificationReceiver = null;
        }
    }

    /**
     * Uses the application context's private "DataFile", the same preferences that
     * ArmadoDesarmadoService and the alarm code read and write.
     */
    protected SharedPreferences dataFile() {
        return getApplicationContext().getSharedPreferences("DataFile", MODE_PRIVATE);
    }

    /**
     * Reads the session and the current account's data; each DataFile key is the field's name and the
     * getAccounts reply's JSON key.
     */
    protected void carregaDadosAtivacao() {
        SharedPreferences dados = dataFile();
        idEmpresa = dados.getString("idEmpresa", null);
        idConta = dados.getString("idConta", null);
        token = dados.getString("token", null);
        registrationId = dados.getString("registrationId", null);
        nomeConta = dados.getString("nomeConta", getString(R.string.app_name));
        noParticao = dados.getString("noParticao", null);
        temPanico = dados.getInt("temPanico", 0);
        temCamera = dados.getInt("temCamera", 0);
        temOs = dados.getInt("temOs", 0);
        temHistorico = dados.getInt("temHistorico", 0);
        temMakaw = dados.getInt("temMakaw", 0);
        temBoleto = dados.getInt("temBoleto", 0);
        temSac = dados.getInt("temSac", 0);
        temComercial = dados.getInt("temComercial", 0);
        temAutomacao = dados.getInt("temAutomacao", 0);
        temPgm = dados.getInt("temPgm", 0);
        temEmergencia = dados.getInt("temEmergencia", 0);
        temPaneVeicular = dados.getInt("temPaneVeicular", 0);
        temEntradaSegura = dados.getInt("temEntradaSegura", 0);
        temEntradaAssistida = dados.getInt("temEntradaAssistida", 0);
        pushAtiva = dados.getInt("pushAtiva", 0);
        temUsuario = dados.getInt("temUsuario", 0);
        temZona = dados.getInt("temZona", 0);
        temFoto = dados.getInt("temFoto", 0);
        temContrato = dados.getInt("temContrato", 0);
        ((TextView) findViewById(R.id.drawer_nome_conta)).setText(nomeConta);
    }

    protected boolean VerificaLoginSomaseg() {
        // A missing token and an empty one both count as logged out.
        return !TextUtils.isEmpty(dataFile().getString("token", ""));
    }

    protected void VerificaArmadoDesarmado() {
        armadoDesarmado = dataFile().getString("armadoDesarmado", "");
        TextView texto = findViewById(R.id.drawer_armado_desarmado);
        // "ARMADO" shows "Armado" and "DESARMADO" shows "Desarmado"; any other value, including
        // "", leaves the text empty.
        texto.setText("ARMADO".equals(armadoDesarmado) ? "Armado" : "DESARMADO".equals(armadoDesarmado) ? "Desarmado" : "");
    }

    /** Starts ArmadoDesarmadoService (Android keeps a single instance) and has it ask at once. */
    protected void ConsultaArmadoDesarmado() {
        startService(new Intent(getApplicationContext(), ArmadoDesarmadoService.class).putExtra("consultarAgora", true));
    }

    protected void VerificaPermissaoArmarDesarmar() {
        // The button stays disabled when the flag was never stored.
        HabilitaDesabilitaArmarDesarmar(dataFile().getBoolean("armadoDesarmadoLiberado", false));
    }

    protected void HabilitaDesabilitaArmarDesarmar(boolean habilita) {
        buttonArmarDesarmar.setClickable(habilita);
        buttonArmarDesarmar.setEnabled(habilita);
        // At half opacity the disabled button looks greyed out, in addition to refusing clicks.
        buttonArmarDesarmar.setAlpha(habilita ? 1.0f : 0.5f);
    }

    /** The side panel's button: asks for the password and asks the server for the opposite state. */
    public void ArmarDesarmar(View view) {
        final EditText senha = new EditText(this);
        senha.setHint("Senha");
        // Numeric keypad with the digits masked.
        senha.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The positive button gets a null listener here and its real listener after show(),
        // because getButton returns it only once the dialog is shown. This way a click with an
        // empty password leaves the dialog open instead of closing it.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("ARMADO".equals(armadoDesarmado) ? "Desarmar" : "Armar")
                .setView(senha)
                .setPositiveButton("Enviar", null)
                .setNegativeButton("Cancelar", null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (TextUtils.isEmpty(senha.getText().toString())) {
                    senha.setError("Este campo é obrigatório");
                } else if (isOnline()) {
                    Intent intent = novaRequisicao(Constants.ACTION_SEND_HTTP_ARMAR_DESARMAR, Constants.URL_SOMASEG_ARMAR_DESARMAR);
                    // Requests the opposite of the last known state. With the state unknown (""),
                    // this sends ARMADO.
                    intent.putExtra("valor", "ARMADO".equals(armadoDesarmado) ? "DESARMADO" : "ARMADO");
                    // novaRequisicao does not add the partition, so it is added here.
                    intent.putExtra("noParticao", noParticao);
                    intent.putExtra("senha", senha.getText().toString());
                    startService(intent);
                    // The dialog closes only after the request has been started.
                    dialog.dismiss();
                } else {
                    ShowToastMessage("Sem internet disponível no momento");
                }
            }
        });
    }

    /** An HttpService request carrying the session and the current account. */
    protected Intent novaRequisicao(String acao, String url) {
        // The session fields may be null when DataFile lacks them; they are passed as they are.
        Intent intent = HttpService.novaRequisicao(getApplicationContext(), acao, url);
        intent.putExtra("idEmpresa", idEmpresa);
        intent.putExtra("idConta", idConta);
        intent.putExtra("token", token);
        return intent;
    }

    /** Asks for the location permission, then runs the action; a permanent denial opens the settings. */
    protected void comPermissaoLocalizacao(final Runnable acao) {
        Dexter.withActivity(this).withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        acao.run();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // A denial that can still be asked again does nothing, so the user has to
                        // tap again.
                        if (response.isPermanentlyDenied()) {
                            ShowToastMessage("Entre nas configurações de permissões e habilite a utilização da localização");
                            openSettings();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // No rationale is shown; the system request simply continues.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /** Asks GetLocationGPSReceiver for the location; the answer comes back with the same origem. */
    protected void pedeLocalizacao(String origem) {
        // An explicit broadcast to the app's own receiver. Its reply is a local broadcast, so only
        // receivers registered with LocalBroadcastManager get it, and each checks origem.
        Intent intent = new Intent(getApplicationContext(), GetLocationGPSReceiver.class);
        intent.putExtra("origem", origem);
        getApplicationContext().sendBroadcast(intent);
    }

    protected void VerificaTrataPushMessage() {
        // A non-empty stored alarm id means an unanswered alarm, so the answer screen is opened.
        if (VerificaAlarme()) {
            Intent intent = new Intent(getApplicationContext(), AceiteAlarmeActivity.class);
            startActivity(intent);
        }
    }

    protected boolean VerificaAlarme() {
        return !TextUtils.isEmpty(dataFile().getString("idMsgAlarme", ""));
    }

    protected void ApagarInfoAlarme() {
        // commit writes synchronously, so a VerificaAlarme called right afterwards finds no alarm.
        dataFile().edit().remove("idMsgAlarme").remove("mensagemAlarme").commit();
    }

    protected void ShowToastMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network, which counts as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    protected void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's own details page, where its permissions can be changed.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /** Shows the text of each push that arrives while the screen is open. */
    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.ACTION_RECEIVE_PUSH.equals(intent.getAction()) && intent.hasExtra("mensagem")) {
                ShowToastMessage(intent.getStringExtra("mensagem"));
            }
        }
    }

    /** The "message" of an HttpService reply, or "" when the request failed or the reply has none. */
    protected static String mensagemDaResposta(Intent intent) {
        try {
            // Any exception, from a missing extra, bad JSON or a missing key, ends in the catch
            // and gives "".
            return new JSONObject(intent.getStringExtra("HttpResult")).getString("message");
        } catch (Exception e) {
            return "";
        }
    }

    private class ArmarDesarmarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mensagemDaResposta(intent).equals("OK")) {
                ShowToastMessage("Comando enviado com sucesso");
                // On success, asks the service for the state at once so the drawer can refresh.
                ConsultaArmadoDesarmado();
            } else {
                ShowToastMessage("Não foi possível armar/desarmar");
            }
        }
    }
}
