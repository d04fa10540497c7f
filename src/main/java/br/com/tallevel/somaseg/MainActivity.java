/*
 * Runs the main screen. It binds the feature buttons and registers one local receiver for several
 * actions. It then enables or dims each button from integer flags, where only 0 and 1 have an
 * effect. Each resume checks the login: if it fails, two background services are stopped and the
 * user is sent to TokenActivity; otherwise HttpService is asked for the account list, and the
 * reply broadcast is stored in SharedPreferences, reloaded and applied to the buttons again.
 * Emergencies take two hops: a broadcast to GetLocationGPSReceiver first, then an HTTP send when a
 * RECEIVE_GPS_HTTP broadcast carrying an origem extra arrives.
 */
package br.com.tallevel.somaseg;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.tallevel.somaseg.GridCameras.GridCamerasActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Most state read here (the tem* flags, idEmpresa, idConta, token, nomeConta, progressDialog,
 * mNotificationReceiver) comes from DrawerActivity. The handlers below read that state whenever
 * they run.
 */
public class MainActivity extends DrawerActivity {

    /**
     * Created and registered once in onCreate and unregistered in onDestroy. The null check before
     * creating it keeps the receiver from being registered twice.
     */
    public ArmadoDesarmadoReceiver mArmadoDesarmadoReceiver;
    public View button_panico;
    public View button_os;
    public View button_camera;
    public View button_historico;
    public View button_boleto;
    public View button_sac;
    public View button_automacao;
    public View button_comercial;
    public View button_emergencia_medica;
    public View button_emergencia_veicular;
    public View button_es;
    public View button_ea;
    public View checkbox_notificacao;
    public View button_usuario;
    public View button_zona;
    public View button_foto;
    /**
     * Set by the two emergency click handlers just before the location permission step, read once
     * by enviarEmergencia, then reset to "".
     */
    public String tipoEmergencia = "";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        button_panico = findViewById(R.id.button_panico);
        button_camera = findViewById(R.id.button_camera);
        button_os = findViewById(R.id.button_os);
        button_historico = findViewById(R.id.button_historico);
        button_boleto = findViewById(R.id.button_boleto);
        button_sac = findViewById(R.id.button_sac);
        button_automacao = findViewById(R.id.button_automacao);
        button_comercial = findViewById(R.id.button_comercial);
        button_emergencia_medica = findViewById(R.id.button_emergencia_medica);
        button_emergencia_veicular = findViewById(R.id.button_emergencia_veicular);
        button_es = findViewById(R.id.button_es);
        button_ea = findViewById(R.id.button_ea);
        checkbox_notificacao = findViewById(R.id.checkbox_notificacao);
        button_usuario = findViewById(R.id.button_usuario);
        button_zona = findViewById(R.id.button_zona);
        button_foto = findViewById(R.id.button_foto);
        // The checkbox is wired in code instead of the layout, so each click sends the box's new
        // checked state to the server through callHabilitaDesabilitaNotificacaoActivity.
        checkbox_notificacao.setOnClickListener(onCheckboxClicked);

        // One receiver is registered under six separate filters, one per action, and onReceive
        // branches on the action string. It stays registered for the activity's whole life, not
        // just while visible.
        if (mArmadoDesarmadoReceiver == null) {
            mArmadoDesarmadoReceiver = new ArmadoDesarmadoReceiver();

            IntentFilter intentFilter = new IntentFilter("br.com.tallevel.visiontech.portal.action.ACTION_READ_ARMADO_DESARMADO");
            LocalBroadcastManager.getInstance(this).registerReceiver(mArmadoDesarmadoReceiver, intentFilter);

            IntentFilter intentFilterHttpEntradaAssistida = new IntentFilter("br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ENTRADA_ASSISTIDA");
            LocalBroadcastManager.getInstance(this).registerReceiver(mArmadoDesarmadoReceiver, intentFilterHttpEntradaAssistida);

            IntentFilter intentFilterHttpAccounts = new IntentFilter("br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_GET_ACCOUNTS");
            LocalBroadcastManager.getInstance(this).registerReceiver(mArmadoDesarmadoReceiver, intentFilterHttpAccounts);

            IntentFilter intentFilterHttpAjustarNotificacao = new IntentFilter("br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_AJUSTAR_NOTIFICACAO");
            LocalBroadcastManager.getInstance(this).registerReceiver(mArmadoDesarmadoReceiver, intentFilterHttpAjustarNotificacao);

            IntentFilter intentFilterHttpEmergencia =  new IntentFilter("br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_EMERGENCIA");
            LocalBroadcastManager.getInstance(this).registerReceiver(mArmadoDesarmadoReceiver, intentFilterHttpEmergencia);

            IntentFilter intentFilterGetGPS =  new IntentFilter("br.com.tallevel.visiontech.portal.action.RECEIVE_GPS_HTTP");
            LocalBroadcastManager.getInstance(this).registerReceiver(mArmadoDesarmadoReceiver, intentFilterGetGPS);
        }

        // carregaDadosAtivacao runs before HabilitaDesabilitaBotoes. The accounts reply handler
        // uses the same order after storing fresh account data, so the buttons are set from the
        // loaded values.
        carregaDadosAtivacao();
        LiberaArmarDesarmar();
        HabilitaDesabilitaBotoes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the login check and the account refresh
        // repeat each time the screen is shown, not only on first launch.
        validaPermissoes();
        verificaServicoInformacoesConta();
    }

    /**
     * Called only from onResume. Push handling comes first, then the login and status check.
     */
    private void validaPermissoes() {
        VerificaTrataPushMessage();
        VerificaStatusApp();
    }

    @Override
    protected void onRestart(){
        super.onRestart();

        // onStop unregisters mNotificationReceiver and nulls it, so onRestart re-creates and
        // re-registers it here. While both receivers are registered,
        // RECEIVE_HTTP_ENTRADA_ASSISTIDA reaches both of them.
        if(mNotificationReceiver == null) {
            mNotificationReceiver = new NotificationReceiver();

            IntentFilter intentFilter = new IntentFilter("br.com.tallevel.visiontech.portal.action.ACTION_RECEIVE_PUSH");
            LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReceiver, intentFilter);

            IntentFilter intentFilterHttp = new IntentFilter("br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ENTRADA_ASSISTIDA");
            LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReceiver, intentFilterHttp);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nulling the field after unregistering lets onRestart register a new receiver. If
        // unregistering throws IllegalStateException, the message is printed and the field keeps
        // its old value.
        if(mNotificationReceiver != null) {
            try{
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
                mNotificationReceiver = null;
            }catch (IllegalStateException e){
                System.out.println("Não foi possível unregistrar httpreceiver");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Same as onStop, but for the receiver registered in onCreate, so arm-state and HTTP
        // replies are handled even while the screen is stopped.
        if(mArmadoDesarmadoReceiver != null) {
            try{
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mArmadoDesarmadoReceiver);
                mArmadoDesarmadoReceiver = null;
            }catch (IllegalStateException e){
                System.out.println("Não foi possível unregistrar httpreceiver");
            }
        }
    }

    /**
     * Uses "recarregarArmadoDesarmado" as a one-shot flag. If it is present it is removed, and
     * only a true value calls VerificaPermissaoArmarDesarmar. If it is absent,
     * "armadoDesarmadoLiberado" is set to true and the arm controls are enabled. Example: a stored
     * true is consumed on this launch, so the next onCreate finds no key and takes the else
     * branch. Any exception is swallowed silently.
     */
    protected void LiberaArmarDesarmar() {
        try {
            SharedPreferences sharedPreferences = dataFile();
            SharedPreferences.Editor editor = sharedPreferences.edit();

            if(sharedPreferences.contains("recarregarArmadoDesarmado")) {
                boolean recarregarArmadoDesarmado = sharedPreferences.getBoolean("recarregarArmadoDesarmado", true);
                // The key is removed before acting on its value so it applies to one launch only.
                // commit writes synchronously, so the removal is already stored when
                // VerificaPermissaoArmarDesarmar runs.
                editor.remove("recarregarArmadoDesarmado");
                editor.commit();

                if(recarregarArmadoDesarmado) {
                    VerificaPermissaoArmarDesarmar();
                }
            } else {
                editor.putBoolean("armadoDesarmadoLiberado", true);
                editor.commit();
                HabilitaDesabilitaArmarDesarmar(true);
            }
        }  catch (Exception e) {
        }
    }

    /**
     * Without a valid login, both services are stopped if running and TokenActivity replaces this
     * task. The title, arm state and buttons below are still refreshed on either branch.
     */
    private void VerificaStatusApp() {
        if(!VerificaLoginSomaseg()){
            if(isMyServiceRunning(ArmadoDesarmadoService.class)){
                stopService(new Intent(getApplicationContext(), ArmadoDesarmadoService.class));
            }

            if (isMyServiceRunning(InformacoesContaService.class)){
                stopService(new Intent(getApplicationContext(), InformacoesContaService.class));
            }

            Intent intent = new Intent(getApplicationContext(),TokenActivity.class);
            // CLEAR_TASK with NEW_TASK empties the task, so Back from TokenActivity cannot return
            // to this screen after finish().
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // The account list arrives later as a RECEIVE_HTTP_GET_ACCOUNTS broadcast. The refresh
            // steps below use the values already loaded at this moment.
            getAccounts();
        }

        setTitle(nomeConta);
        VerificaArmadoDesarmado();
        HabilitaDesabilitaBotoes();
    }

    /**
     * Each flag is tested for exactly 0 (not clickable, disabled, half alpha) and exactly 1
     * (clickable, enabled, full alpha). Any other value leaves that button in whatever state it
     * already had.
     */
    private void HabilitaDesabilitaBotoes() {
        if (temPanico == 0) {
            button_panico.setClickable(false);
            button_panico.setEnabled(false);
            button_panico.setAlpha(0.5f);
        }
        if (temPanico == 1) {
            button_panico.setClickable(true);
            button_panico.setEnabled(true);
            button_panico.setAlpha(1.0f);
        }

        if (temCamera == 0) {
            button_camera.setClickable(false);
            button_camera.setEnabled(false);
            button_camera.setAlpha(0.5f);
        }
        if (temCamera == 1) {
            button_camera.setClickable(true);
            button_camera.setEnabled(true);
            button_camera.setAlpha(1.0f);
        }

        if (temOs == 0) {
            button_os.setClickable(false);
            button_os.setEnabled(false);
            button_os.setAlpha(0.5f);
        }
        if (temOs == 1) {
            button_os.setClickable(true);
            button_os.setEnabled(true);
            button_os.setAlpha(1.0f);
        }

        if (temHistorico == 0) {
            button_historico.setClickable(false);
            button_historico.setEnabled(false);
            button_historico.setAlpha(0.5f);
        }
        if (temHistorico == 1) {
            button_historico.setClickable(true);
            button_historico.setEnabled(true);
            button_historico.setAlpha(1.0f);
        }

        // temMakaw decides whether the boleto, SAC and comercial buttons are shown. INVISIBLE
        // keeps their layout space. Their own enable flags are applied only while the buttons are
        // shown.
        if(temMakaw == 1) {
            button_boleto.setVisibility(View.VISIBLE);
            button_sac.setVisibility(View.VISIBLE);
            button_comercial.setVisibility(View.VISIBLE);

            if (temBoleto == 0) {
                button_boleto.setClickable(false);
                button_boleto.setEnabled(false);
                button_boleto.setAlpha(0.5f);
            }
            if (temBoleto == 1) {
                button_boleto.setClickable(true);
                button_boleto.setEnabled(true);
                button_boleto.setAlpha(1.0f);
            }

            if (temSac == 0) {
                button_sac.setClickable(false);
                button_sac.setEnabled(false);
                button_sac.setAlpha(0.5f);
            }
            if (temSac == 1) {
                button_sac.setClickable(true);
                button_sac.setEnabled(true);
                button_sac.setAlpha(1.0f);
            }

            if (temComercial == 0) {
                button_comercial.setClickable(false);
                button_comercial.setEnabled(false);
                button_comercial.setAlpha(0.5f);
            }
            if (temComercial == 1) {
                button_comercial.setClickable(true);
                button_comercial.setEnabled(true);
                button_comercial.setAlpha(1.0f);
            }
        } else {
            button_boleto.setVisibility(View.INVISIBLE);
            button_sac.setVisibility(View.INVISIBLE);
            button_comercial.setVisibility(View.INVISIBLE);
        }

        // Automation needs both flags. Example: temAutomacao 1 with temPgm 0 disables the button,
        // while temAutomacao 1 with temPgm 2 matches neither branch and leaves it unchanged.
        if (temAutomacao == 0 || temPgm == 0) {
            button_automacao.setClickable(false);
            button_automacao.setEnabled(false);
            button_automacao.setAlpha(0.5f);
        }
        if (temAutomacao == 1 && temPgm == 1) {
            button_automacao.setClickable(true);
            button_automacao.setEnabled(true);
            button_automacao.setAlpha(1.0f);
        }

        if (temEmergencia == 0) {
            button_emergencia_medica.setClickable(false);
            button_emergencia_medica.setEnabled(false);
            button_emergencia_medica.setAlpha(0.5f);
        }
        if (temEmergencia == 1) {
            button_emergencia_medica.setClickable(true);
            button_emergencia_medica.setEnabled(true);
            button_emergencia_medica.setAlpha(1.0f);
        }

        if (temPaneVeicular == 0) {
            button_emergencia_veicular.setClickable(false);
            button_emergencia_veicular.setEnabled(false);
            button_emergencia_veicular.setAlpha(0.5f);
        }
        if (temPaneVeicular == 1) {
            button_emergencia_veicular.setClickable(true);
            button_emergencia_veicular.setEnabled(true);
            button_emergencia_veicular.setAlpha(1.0f);
        }

        if (temEntradaSegura == 0) {
            button_es.setClickable(false);
            button_es.setEnabled(false);
            button_es.setAlpha(0.5f);
        }
        if (temEntradaSegura == 1) {
            button_es.setClickable(true);
            button_es.setEnabled(true);
            button_es.setAlpha(1.0f);
        }

        if (temEntradaAssistida == 0) {
            button_ea.setClickable(false);
            button_ea.setEnabled(false);
            button_ea.setAlpha(0.5f);
        }
        if (temEntradaAssistida == 1) {
            button_ea.setClickable(true);
            button_ea.setEnabled(true);
            button_ea.setAlpha(1.0f);
        }

        // setChecked does not fire the OnClickListener, so syncing the box from pushAtiva sends no
        // notification request.
        if (pushAtiva == 0) {
            ((CheckBox) checkbox_notificacao).setChecked(false);
        }
        if (pushAtiva == 1) {
            ((CheckBox) checkbox_notificacao).setChecked(true);
        }

        if(temUsuario == 0) {
            button_usuario.setClickable(false);
            button_usuario.setEnabled(false);
            button_usuario.setAlpha(0.5f);
        }
        if(temUsuario == 1) {
            button_usuario.setClickable(true);
            button_usuario.setEnabled(true);
            button_usuario.setAlpha(1.0f);
        }

        if(temZona == 0) {
            button_zona.setClickable(false);
            button_zona.setEnabled(false);
            button_zona.setAlpha(0.5f);
        }
        if(temZona == 1) {
            button_zona.setClickable(true);
            button_zona.setEnabled(true);
            button_zona.setAlpha(1.0f);
        }

        if(temFoto == 0){
            button_foto.setClickable(false);
            button_foto.setEnabled(false);
            button_foto.setAlpha(0.5f);
        }
        if(temFoto == 1){
            button_foto.setClickable(true);
            button_foto.setEnabled(true);
            button_foto.setAlpha(1.0f);
        }
    }

    /**
     * Only calls the parent method. The accounts reply handler calls it when the active account
     * changes.
     */
    @Override
    protected void ConsultaArmadoDesarmado() {
        super.ConsultaArmadoDesarmado();
    }

    /**
     * Takes a View so it can act as a click handler; the view itself is not used. The company and
     * account ids go to the target screen as extras.
     */
    public void callHistoricoActivity(View view){
        Intent intent = new Intent(getApplicationContext(), Historico2Activity.class);
        intent.putExtra("idEmpresa", idEmpresa);
        intent.putExtra("idConta", idConta);
        startActivity(intent);
    }

    public void callSomaOsActivity(View view){
        // Service orders open when temMakaw is 0, or when temMakaw and temContrato are both 1.
        // Example: temMakaw 1 with temContrato 0 shows the toast instead.
        if((temMakaw == 1 && temContrato == 1) || temMakaw == 0){
            Intent intent = new Intent(getApplicationContext(),SomaOsActivity.class);
            intent.putExtra("idEmpresa", idEmpresa);
            intent.putExtra("idConta", idConta);
            startActivity(intent);
        } else {
            ShowToastMessage("A conta ativa no momento não possui contrato vinculado ao Makaw");
        }
    }

    /**
     * Unlike service orders, SAC, plan, comercial and boleto all need temMakaw and temContrato
     * both equal to 1. Any other combination shows the toast.
     */
    public void callSacActivity(View view){
        if( temMakaw == 1 && temContrato == 1){
            Intent intent = new Intent(getApplicationContext(),SacActivity.class);
            startActivity(intent);
        } else {
            ShowToastMessage("A conta ativa no momento não possui contrato vinculado ao Makaw");
        }
    }

    public void callPlanoActivity(View view){
        if( temMakaw == 1 && temContrato == 1){
            Intent intent = new Intent(getApplicationContext(),PlanoActivity.class);
            startActivity(intent);
        } else {
            ShowToastMessage("A conta ativa no momento não possui contrato vinculado ao Makaw");
        }
    }

    public void callComercialActivity(View view){
        if( temMakaw == 1 && temContrato == 1){
            Intent intent = new Intent(getApplicationContext(),ComercialActivity.class);
            startActivity(intent);
        } else {
            ShowToastMessage("A conta ativa no momento não possui contrato vinculado ao Makaw");
        }
    }

    public void callBoletoActivity(View view){
        if( temMakaw == 1 && temContrato == 1 ) {
            Intent intent = new Intent(getApplicationContext(), BoletoActivity.class);
            startActivity(intent);
        } else {
            ShowToastMessage("A conta ativa no momento não possui contrato vinculado ao Makaw");
        }
    }

    public void callAutomacaoActivity(View view){
        Intent intent = new Intent(getApplicationContext(), AutomacaoActivity.class);
        intent.putExtra("idEmpresa", idEmpresa);
        intent.putExtra("idConta", idConta);
        startActivity(intent);
    }

    public void callPanicActivity(View view){
        Intent intent = new Intent(getApplicationContext(), PanicActivity.class);
        intent.putExtra("idEmpresa", idEmpresa);
        intent.putExtra("idConta", idConta);
        startActivity(intent);
    }

    /**
     * Reads the camera list that gravaContaAtual stored as JSON text. A missing key or an empty
     * array, such as "[]", shows the no-cameras toast. Malformed JSON is only printed and no
     * message is shown.
     */
    public void callCameraActivity(View view){
        try {
            SharedPreferences sharedPreferences = dataFile();
            if (sharedPreferences.contains("CamerasContaAtual")) {
                String cameras = sharedPreferences.getString("CamerasContaAtual", "");
                JSONArray camerasValue = new JSONArray(cameras);
                if(camerasValue.length() > 0) {
                    int sizeCameras = camerasValue.length();
                    startCameras(camerasValue, sizeCameras);
                } else {
                    ShowToastMessage("Não existem cameras vinculadas a esta conta");
                }
            } else {
                ShowToastMessage("Não existem cameras vinculadas a esta conta");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The CheckBox has already toggled when the click arrives, so isChecked gives the new state,
     * sent as "1" or "0". The result comes back as RECEIVE_HTTP_AJUSTAR_NOTIFICACAO.
     */
    public void callHabilitaDesabilitaNotificacaoActivity(View view){
        if(isOnline()){
            String ativaDesativa = ((CheckBox)view).isChecked() ? "1" : "0";
            Intent intent = new Intent(getApplicationContext(), HttpService.class);
            intent.setAction("br.com.tallevel.visiontech.portal.action.SEND_HTTP_AJUSTAR_NOTIFICACAO");
            // Each HttpService request in this class carries the same Url, Host, DbUsername and
            // DbPassword extras, plus the action-specific ids.
            intent.putExtra("Url", "https://mobile.monitoring.example/mobile/habilitaDesabilitaNotificacao");
            intent.putExtra("Host", "10.0.0.151");
            intent.putExtra("DbUsername", "vS0vQB0Ia/AYFw+XT68BMA==");
            intent.putExtra("DbPassword", "dEkPOXBji0QRP950QBNN3s==");
            intent.putExtra("idEmpresa", this.idEmpresa);
            intent.putExtra("idConta", this.idConta);
            intent.putExtra("token", this.token);
            intent.putExtra("ativaDesativa", ativaDesativa);
            getApplicationContext().startService(intent);
        } else {
            ShowToastMessage("Sem internet disponível no momento");
        }
    }

    public void CallEmergenciaActivity(View view){
        Intent intent = new Intent(getApplicationContext(), EmergenciaActivity.class);
        intent.putExtra("idEmpresa", idEmpresa);
        intent.putExtra("idConta", idConta);
        intent.putExtra("token", token);
        startActivity(intent);
    }

    public void CallEntradaSeguraActivity(View view){
        Intent intent = new Intent(getApplicationContext(), EntradaSeguraActivity.class);
        intent.putExtra("idEmpresa", idEmpresa);
        intent.putExtra("idConta", idConta);
        intent.putExtra("token", token);
        startActivity(intent);
    }

    /**
     * Unlike the other entries, this opens no screen; it sends the request straight away.
     */
    public void CallEntradaAssistida(View view){
        CriaServiceHttp();
    }

    public void callUsuarioActivity(View view){
        Intent intent = new Intent(getApplicationContext(), UsuarioActivity.class);
        intent.putExtra("idEmpresa", idEmpresa);
        intent.putExtra("idConta", idConta);
        startActivity(intent);
    }

    public void callZonaActivity(View view) {
        Intent intent = new Intent(getApplicationContext(), ZonaActivity.class);
        intent.putExtra("idEmpresa", idEmpresa);
        intent.putExtra("idConta", idConta);
        startActivity(intent);
    }

    public void callImagemActivity(View view) {
        Intent intent = new Intent(getApplicationContext(), ImagemActivity.class);
        intent.putExtra("idEmpresa", idEmpresa);
        intent.putExtra("idConta", idConta);
        startActivity(intent);
    }

    /**
     * Shows a dialog that only the RECEIVE_HTTP_ENTRADA_ASSISTIDA branch dismisses. progressDialog
     * is a shared field, so each call replaces whatever dialog it held before.
     */
    private void CriaServiceHttp(){
        if(isOnline()){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Solicitando entrada assistida");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            Intent intent = new Intent(getApplicationContext(), HttpService.class);
            intent.setAction("br.com.tallevel.visiontech.portal.action.SEND_HTTP_ENTRADA_ASSISTIDA");
            intent.putExtra("Url", "https://mobile.monitoring.example/mobile/entradaAssistida");
            intent.putExtra("Host", "10.0.0.151");
            intent.putExtra("DbUsername", "vS0vQB0Ia/AYFw+XT68BMA==");
            intent.putExtra("DbPassword", "dEkPOXBji0QRP950QBNN3s==");
            intent.putExtra("idEmpresa", this.idEmpresa);
            intent.putExtra("idConta", this.idConta);
            intent.putExtra("token", this.token);
            getApplicationContext().startService(intent);
        } else {
            ShowToastMessage("Sem internet disponível no momento");
        }
    }

    /**
     * The array is sent as its JSON text because Intent extras cannot carry a JSONArray. The count
     * goes alongside it.
     */
    public void startCameras(JSONArray cameras, int sizeCameras) {
        Intent intent = new Intent(getApplicationContext(), GridCamerasActivity.class);
        intent.putExtra("cameras", cameras.toString());
        intent.putExtra("sizeCameras", sizeCameras);
        startActivity(intent);
    }

    /**
     * The type must be set before the permission step, since enviarEmergencia reads it whenever it
     * finally runs.
     */
    public void callEmergenciaMedica(View view){
        tipoEmergencia = "MEDICA";
        CallPermissionUser();
    }

    public void callEmergenciaVeicular(View view){
        tipoEmergencia = "VEICULAR";
        CallPermissionUser();
    }

    public void CallPermissionUser() {
        // enviarEmergencia is handed over as a callback, so nothing is sent until
        // comPermissaoLocalizacao calls it.
        comPermissaoLocalizacao(this::enviarEmergencia);
    }

    /**
     * Shows a dialog that cannot be cancelled and sends an explicit broadcast to
     * GetLocationGPSReceiver. The RECEIVE_GPS_HTTP branch later reuses and relabels this dialog
     * instead of making a new one.
     */
    public void enviarEmergencia() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Obtendo localização");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Intent intent = new Intent(getApplicationContext(), GetLocationGPSReceiver.class);
        // Maps the type to the origem name the GPS reply branch matches. Example: after
        // callEmergenciaMedica this is "callEmergenciaMedica"; any other type gives
        // "callEmergenciaVeicular".
        String origem = (tipoEmergencia == "MEDICA") ? "callEmergenciaMedica" : "callEmergenciaVeicular";
        intent.putExtra("origem", origem);
        getApplicationContext().sendBroadcast(intent);

        // Cleared once the broadcast is sent, so a later call with no type set never reuses the
        // previous one.
        tipoEmergencia = "";
    }

    /**
     * Sends the token and registrationId. The reply is handled in the RECEIVE_HTTP_GET_ACCOUNTS
     * branch, which stores it with gravaContaAtual. When offline, only a toast is shown.
     */
    private void getAccounts() {
        if(isOnline()){
            Intent intent = new Intent(getApplicationContext(), HttpService.class);
            intent.setAction("br.com.tallevel.visiontech.portal.action.SEND_HTTP_GET_ACCOUNTS");
            intent.putExtra("Url", "https://mobile.monitoring.example/mobile/getAccounts");
            intent.putExtra("Host", "10.0.0.151");
            intent.putExtra("DbUsername", "vS0vQB0Ia/AYFw+XT68BMA==");
            intent.putExtra("DbPassword", "dEkPOXBji0QRP950QBNN3s==");
            intent.putExtra("token", this.token);
            intent.putExtra("registrationId", this.registrationId);
            intent.putExtra("aplicativoPortal", "VisionTech");
            getApplicationContext().startService(intent);
        } else {
            ShowToastMessage("Sem internet disponível no momento");
        }
    }

    /**
     * Stores the current account of the getAccounts reply (the stored idConta when the reply has it,
     * else the first) under its own keys; its cameras go under "CamerasContaAtual".
     */
    private void gravaContaAtual(JSONArray contas) throws JSONException {
        SharedPreferences sharedPreferences = dataFile();
        // The first account is the default. getJSONObject(0) throws JSONException on an empty
        // array, and the caller's catch handles it.
        JSONObject conta = contas.getJSONObject(0);
        // The loop does not stop at a match, so if two entries share the stored idConta, the last
        // one wins. Example: stored "12" with ids "7", "12" picks the second entry; with no match,
        // the first entry stays.
        for (int i = 0; i < contas.length(); i++) {
            if (contas.getJSONObject(i).getString("idConta").equals(sharedPreferences.getString("idConta", ""))) {
                conta = contas.getJSONObject(i);
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Copies every key of the chosen account into preferences under the same name, except
        // "cameras", which goes under "CamerasContaAtual". Example: "temCamera":1 becomes
        // putInt("temCamera", 1). Only Integer values are stored as ints; a Boolean, Double or
        // nested object is stored as its toString text.
        Iterator<String> chaves = conta.keys();
        while (chaves.hasNext()) {
            String chave = chaves.next();
            Object valor = conta.get(chave);
            if (chave.equals("cameras")) {
                editor.putString("CamerasContaAtual", valor.toString());
            } else if (valor instanceof Integer) {
                editor.putInt(chave, (Integer) valor);
            } else {
                editor.putString(chave, valor.toString());
            }
        }
        // commit writes synchronously, so the new values are stored before the caller reloads
        // them.
        editor.commit();
    }

    /**
     * Starts the service only if it is not already running, so resuming repeatedly does not send
     * repeated start requests.
     */
    public void verificaServicoInformacoesConta(){
        if (!isMyServiceRunning(InformacoesContaService.class)){
            startService(new Intent(getApplicationContext(), InformacoesContaService.class));
        }
    }

    /**
     * Compares fully qualified class names against the running services. Integer.MAX_VALUE puts no
     * cap on the list. Since Android 8 the list holds only this app's own services, which is all
     * this check needs.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * As a field initializer, it exists before onCreate attaches it to the checkbox.
     */
    private View.OnClickListener onCheckboxClicked = new View.OnClickListener() {
        public void onClick(View v) {
            callHabilitaDesabilitaNotificacaoActivity(v);
        }
    };

    /**
     * An inner, non-static class, so each branch reads and updates the activity's fields and
     * dialog directly. LocalBroadcastManager delivers these broadcasts on the main thread, where
     * touching the UI is allowed.
     */
    private class ArmadoDesarmadoReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Arm-state broadcasts only re-read the arm state; they touch no other screen data.
            if("br.com.tallevel.visiontech.portal.action.ACTION_READ_ARMADO_DESARMADO".equals(action)) {
                VerificaArmadoDesarmado();
            } else if ("br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_GET_ACCOUNTS".equals(action)) {
                try {
                    // The reply must parse as JSON with message "OK" to be applied. A null extra,
                    // a missing key or bad JSON ends in the catch below, which prints the error
                    // and leaves the screen unchanged.
                    JSONObject infoContas = new JSONObject(intent.getStringExtra("HttpResult"));
                    if (infoContas.getString("message").equals("OK")) {
                        // The account id is captured before storing and reloading, so the check
                        // below can tell whether the active account changed.
                        String contaAnterior = idConta;
                        gravaContaAtual(infoContas.getJSONArray("contas"));
                        carregaDadosAtivacao();
                        HabilitaDesabilitaBotoes();
                        setTitle(nomeConta);
                        // The arm state is asked at once only for a new account; otherwise its own loop keeps it fresh.
                        if (!idConta.equals(contaAnterior)) ConsultaArmadoDesarmado();
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            } else if ("br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ENTRADA_ASSISTIDA".equals(action)) {
                // Closes the dialog opened by CriaServiceHttp before any result is examined, so it
                // closes on every outcome.
                progressDialog.hide();
                progressDialog.dismiss();
                String httpResult = intent.getStringExtra("HttpResult");

                // An empty result goes straight to the error toast. Otherwise only message "OK"
                // counts as success.
                if(httpResult != "") {
                    try {
                        JSONObject infoAutomacao = new JSONObject(httpResult);
                        String message = infoAutomacao.getString("message");

                        if (message.equals("OK")) {
                            ShowToastMessage("Entrada assistida solicitada com sucesso");
                        } else {
                            ShowToastMessage("Erro ao solicitar entrada assistida");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowToastMessage("Erro ao solicitar entrada assistida");
                        System.out.println(e.getMessage());
                    }
                } else {
                    ShowToastMessage("Erro ao solicitar entrada assistida");
                }
            } else if("br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_AJUSTAR_NOTIFICACAO".equals(action)) {
                String httpResult = intent.getStringExtra("HttpResult");

                if(httpResult != "") {
                    try {
                        JSONObject infoNotificacao = new JSONObject(httpResult);
                        String message = infoNotificacao.getString("message");

                        // A failed change puts the box back from "situacao": 0 checks it and any
                        // other value unchecks it. A reply without "situacao" throws, and the
                        // catch shows the same toast.
                        if (!message.equals("OK")) {
                            int situacao = infoNotificacao.getInt("situacao");
                            ((CheckBox)checkbox_notificacao).setChecked(situacao == 0);
                            ShowToastMessage("Não foi possível alterar a configuração de notificação. Favor tentar novamente.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowToastMessage("Não foi possível alterar a configuração de notificação. Favor tentar novamente.");
                        System.out.println(e.getMessage());
                    }
                } else {
                    ShowToastMessage("Não foi possível alterar a configuração de notificação. Favor tentar novamente.");
                }
            } else if("br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_EMERGENCIA".equals(action)) {
                // Dismissed, not hidden: the next emergency makes its own dialog.
                if (progressDialog.isShowing()) progressDialog.dismiss();

                // An empty result, a failed parse and a reply that is not OK all end in an error
                // toast; the text depends on acao.
                String httpResult = intent.getStringExtra("HttpResult");

                if(httpResult != "") {
                    try {
                        JSONObject infoEmergencia = new JSONObject(httpResult);
                        String message = infoEmergencia.getString("message");
                        String acao = "";
                        // "acao" is optional. Without it the generic success or error texts are
                        // used.
                        if(infoEmergencia.has("acao")) acao = infoEmergencia.getString("acao");

                        if (message.equals("OK")) {
                            String msgToast;

                            if(acao.equals("MEDICA")) {
                                msgToast = "Emergência médica enviada com sucesso";
                            } else if (acao.equals("VEICULAR")) {
                                msgToast = "Pane de veículo enviada com sucesso";
                            } else {
                                msgToast = "Emergência enviada com sucesso";
                            }

                            // Only the string "1" adds the suffix. Example: acao MEDICA with
                            // semLocalizacao "1" shows "Emergência médica enviada com sucesso,
                            // porém, sem localização".
                            if(infoEmergencia.has("semLocalizacao") && infoEmergencia.getString("semLocalizacao").equals("1")) {
                                msgToast = msgToast.concat(", porém, sem localização");
                            }

                            ShowToastMessage(msgToast);

                        } else {
                            if(acao.equals("MEDICA")) {
                                ShowToastMessage("Erro ao enviar emergência médica");
                            } else if (acao.equals("VEICULAR")) {
                                ShowToastMessage("Erro ao enviar pane de veículo");
                            } else {
                                ShowToastMessage("Erro ao enviar emergência");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowToastMessage("Erro ao enviar emergência");
                        System.out.println(e.getMessage());
                    }
                } else {
                    ShowToastMessage("Erro ao enviar emergência");
                }
            } else if("br.com.tallevel.visiontech.portal.action.RECEIVE_GPS_HTTP".equals(action)) {
                // Acts only when origem is one of the two names set by enviarEmergencia. A missing
                // origem or any other value is ignored, and the location dialog stays open.
                if (intent.hasExtra("origem")) {

                    if (intent.getStringExtra("origem").equals("callEmergenciaMedica")) {
                        if(isOnline()){
                            // The dialog from enviarEmergencia is normally still showing and is
                            // relabelled. A new one is created only if the field is null.
                            if (progressDialog == null) { progressDialog = new ProgressDialog(MainActivity.this);}
                            progressDialog.setMessage("Enviando emergência médica");
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            // Absent coordinates default to 0 and are sent as they are. Whether
                            // the position was missing is decided by the server, which reports it
                            // back through "semLocalizacao".
                            double latitude = intent.getDoubleExtra("latitude", 0);
                            double longitude = intent.getDoubleExtra("longitude", 0);

                            Intent serviceIntent = new Intent(getApplicationContext(), HttpService.class);
                            serviceIntent.setAction("br.com.tallevel.visiontech.portal.action.SEND_HTTP_EMERGENCIA");
                            serviceIntent.putExtra("Url", "https://mobile.monitoring.example/mobile/emergencia");
                            serviceIntent.putExtra("Host", "10.0.0.151");
                            serviceIntent.putExtra("DbUsername", "vS0vQB0Ia/AYFw+XT68BMA==");
                            serviceIntent.putExtra("DbPassword", "dEkPOXBji0QRP950QBNN3s==");
                            serviceIntent.putExtra("idEmpresa", idEmpresa);
                            serviceIntent.putExtra("idConta", idConta);
                            serviceIntent.putExtra("token", token);
                            serviceIntent.putExtra("acao", "MEDICA");
                            serviceIntent.putExtra("latitude", latitude);
                            serviceIntent.putExtra("longitude", longitude);


                            getApplicationContext().startService(serviceIntent);
                        } else {
                            // When offline, the location dialog is closed here, since no HTTP
                            // reply will arrive to close it.
                            if (progressDialog != null) progressDialog.dismiss();
                            ShowToastMessage("Sem internet disponível no momento");
                        }
                    } else if (intent.getStringExtra("origem").equals("callEmergenciaVeicular")) {
                        if(isOnline()){
                            if (progressDialog == null) { progressDialog = new ProgressDialog(MainActivity.this);}
                            progressDialog.setMessage("Enviando pane veicular");
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            double latitude = intent.getDoubleExtra("latitude", 0);
                            double longitude = intent.getDoubleExtra("longitude", 0);

                            Intent serviceIntent = new Intent(getApplicationContext(), HttpService.class);
                            serviceIntent.setAction("br.com.tallevel.visiontech.portal.action.SEND_HTTP_EMERGENCIA");
                            serviceIntent.putExtra("Url", "https://mobile.monitoring.example/mobile/emergencia");
                            serviceIntent.putExtra("Host", "10.0.0.151");
                            serviceIntent.putExtra("DbUsername", "vS0vQB0Ia/AYFw+XT68BMA==");
                            serviceIntent.putExtra("DbPassword", "dEkPOXBji0QRP950QBNN3s==");
                            serviceIntent.putExtra("idEmpresa", idEmpresa);
                            serviceIntent.putExtra("idConta", idConta);
                            serviceIntent.putExtra("token", token);
                            serviceIntent.putExtra("acao", "VEICULAR");
                            serviceIntent.putExtra("latitude", latitude);
                            serviceIntent.putExtra("longitude", longitude);
                            getApplicationContext().startService(serviceIntent);
                        } else {
                            if (progressDialog != null) progressDialog.dismiss();
                            ShowToastMessage("Sem internet disponível no momento");
                        }
                    }
                }
            }
        }
    }
}
