/*
 * Turns intents that name a portal action into HTTP POST requests and reports each reply back
 * through local broadcasts. onHandleIntent reads the action and its string, int and double extras,
 * builds a form-style body, and passes it to SendHttpRequest along with a reply action and two
 * timeouts. SendHttpRequest posts the body, reads the reply with readIt and broadcasts it under
 * the HttpResult extra; on any exception it broadcasts an empty string instead. novaRequisicao
 * prepares an intent with the Url and connection extras that every branch reads, so callers add
 * only the extras for their action. When an intent asks to run in the background on Android O or
 * later, the service first moves itself to the foreground with a notification whose icon comes
 * from getNotificationIcon.
 */
package br.com.tallevel.somaseg;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class HttpService extends IntentService {

    /**
     * IntentService uses this name for its single worker thread. Intents are handled on that
     * thread one at a time, in the order they arrive, so a slow request such as the boleto call,
     * with its 120 s timeouts, delays every request queued behind it.
     */
    public HttpService() {
        super("HttpService");
    }

    /**
     * Runs on the worker thread, so the blocking network work in SendHttpRequest is allowed here.
     * Dispatch is a chain of string comparisons on the intent action. An action that matches none
     * of them builds no body, sends nothing and broadcasts no reply.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent skips everything, including the foreground step below.
        if (intent != null) {

            String acao = intent.getAction();
            // This extra is read before dispatch because the foreground decision does not depend
            // on the action, so any action can carry it.
            String param = intent.getStringExtra("background");

            // Verifica se o serviço está sendo usado para atualizar informações em segundo plano
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                // The foreground notification appears only on Android O or later and only when the
                // extra is exactly RUN_BACKGROUND; equals is case sensitive. On older releases, or
                // with any other value or none, the request below still runs, just without a
                // notification.
                if ((param != null) && (param.equals("RUN_BACKGROUND"))) {
                    //Create the Channel:
                    NotificationChannel notificationChannel = new NotificationChannel(Constants.ANDROID_CHANNEL_ID, Constants.ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                    // VISIBILITY_PRIVATE shows the notification on a secure lock screen but hides
                    // its content there.
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    // A null sound and null audio attributes keep the channel silent, so the
                    // repeated background refreshes make no sound even though importance is
                    // DEFAULT.
                    notificationChannel.setSound(null, null);
                    // Register the channel with the system. You can't change the importance or other notification behaviors after this.
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // This runs on every background request. Registering a channel whose ID
                    // already exists does not create a second one, so the repeated call is
                    // harmless.
                    notificationManager.createNotificationChannel(notificationChannel);

                    // The builder must use the same channel ID that was just registered. On O and
                    // later, a notification posted to a channel that was never registered is not
                    // shown, so the channel has to be created before this point.
                    final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), Constants.ANDROID_CHANNEL_ID);

                    // The icon is looked up at runtime and falls back to the launcher icon when
                    // the app has no ic_notification drawable.
                    builder.setSmallIcon(getNotificationIcon(getApplicationContext()));

                    builder.setContentTitle("Portal do cliente");
                    builder.setContentText("Atualizando informações");
                    // Auto-cancel dismisses the notification when the user taps it. The title and
                    // text above are fixed strings for every action.
                    builder.setAutoCancel(true);

                    // The fixed id 100 means every background request reuses the same notification
                    // slot instead of stacking new ones. startForeground has to come after the
                    // channel setup because it posts this notification immediately.
                    startForeground(100, builder.build());
                }
            }

            // Every branch below follows one pattern. It reads Url and the connection extras set
            // by novaRequisicao, reads its own extras, and joins name=value pairs into parametros.
            // It then posts them with SendHttpRequest, naming the RECEIVE_HTTP action that the
            // reply broadcast will carry. The last two numbers are the read timeout and then the
            // connect timeout, in milliseconds.
            if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");

                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");
                // getDoubleExtra returns 0 when the extra is missing, so the server receives
                // latitude=0.0 rather than an absent field. A stored value of -23.5 is sent as
                // latitude=-23.5 through Java's double-to-string conversion.
                double latitude = intent.getDoubleExtra("latitude", 0);
                double longitude = intent.getDoubleExtra("longitude", 0);

                // A string extra that was never put comes back null, and Java concatenation turns
                // it into the text null. For example, a missing token becomes token=null in the
                // body instead of being left out. Values here go into the body exactly as they
                // are; only fields wrapped in Uri.encode are percent-encoded. Like most branches,
                // this body starts with an ampersand.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&latitude=" + latitude
                        + "&longitude=" + longitude
                        + "&token=" + token;

                // With 10000 and 15000 the connection may take up to 15 s to open, and each read
                // may wait up to 10 s for data.
                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_HISTORICO".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                // getIntExtra defaults to 0, so a request with no counter is sent as contador=0.
                int contador = intent.getIntExtra("contador", 0);
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&contador=" + contador;

                // Each branch has its own reply action, so a receiver registered for the historico
                // reply never sees replies to other requests.
                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_HISTORICO", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_CAMERA".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");

                // The camera, plano, usuarios, zonas and fotos branches send these same five
                // fields. Only the target Url and the reply action tell them apart.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta;

                // The camera reply is broadcast under its own action with the usual 10 s read and
                // 15 s connect timeouts.
                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_CAMERA", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_OS".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");
                String data = intent.getStringExtra("data");
                String descricao = intent.getStringExtra("descricao");

                // The free-text fields data and descricao pass through Uri.encode, which
                // percent-encodes spaces, ampersands, equals signs and non-ASCII characters. For
                // example, a descricao of a b&c is sent as a%20b%26c, so it stays a single pair in
                // the body.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&token=" + token
                        + "&data=" + Uri.encode(data)
                        + "&descricao=" + Uri.encode(descricao);

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_OS", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_SAC".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String reclamacao = intent.getStringExtra("reclamacao");

                // Only reclamacao, the free-text complaint, is encoded. The identifiers before it
                // are sent as they are.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&reclamacao=" + Uri.encode(reclamacao);

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_SAC", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_PLANO".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");

                // Same body as the camera branch. The plano request differs only in the Url the
                // caller supplied.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_PLANO", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_ARMADO_DESARMADO".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String noParticao = intent.getStringExtra("noParticao");
                String liberaArmeDesarme = intent.getStringExtra("liberaArmeDesarme");

                // noParticao is always sent, and becomes the text null when the extra is absent.
                // liberaArmeDesarme is handled differently just below.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&noParticao=" + noParticao;

                // liberaArmeDesarme is appended only when the extra exists, so leaving it out
                // drops the pair entirely instead of sending liberaArmeDesarme=null.
                if (liberaArmeDesarme != null) {
                    parametros += "&liberaArmeDesarme=" + liberaArmeDesarme;
                }

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ARMADO_DESARMADO", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_COMERCIAL".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String solicitacao = intent.getStringExtra("solicitacao");

                // solicitacao is encoded because it is free text. The shared identifiers before it
                // are not.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&solicitacao=" + Uri.encode(solicitacao);

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_COMERCIAL", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_TOKEN".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String aplicativoPortal = intent.getStringExtra("aplicativoPortal");
                String telefone = intent.getStringExtra("telefone");

                // Unlike most branches, this body begins with telefone= rather than an ampersand.
                // The phone number is the only encoded value, so characters such as + or spaces in
                // it survive as a single field.
                String parametros = "telefone=" + Uri.encode(telefone)
                        + "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&aplicativoPortal="
                        + aplicativoPortal;

                // This request allows 60000 ms for both timeouts, well above the 10000/15000 used
                // by most branches.
                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_TOKEN", 60000, 60000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_CODE".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String token = intent.getStringExtra("token");
                String code = intent.getStringExtra("code");

                // This body begins with token= rather than an ampersand. Only the code the user
                // typed is encoded; the token goes in as it is.
                String parametros = "token=" + token
                        + "&code=" + Uri.encode(code)
                        + "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_CODE", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_PRORROGACAO".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String tempo = intent.getStringExtra("tempo");
                // tempo and idMsg are read as string extras. getStringExtra returns null for an
                // extra stored under another type, such as an int, so a caller must put them as
                // strings or the server receives the text null.
                String idMsg = intent.getStringExtra("idMsg");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");

                // senha is encoded so that symbols in a password cannot break the body into extra
                // pairs. tempo, idMsg and token are sent as they are.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&tempo=" + tempo
                        + "&idMsg=" + idMsg
                        + "&token=" + token
                        + "&senha=" + Uri.encode(senha);

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_PRORROGACAO", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_BOLETO".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                // The extra named acao is kept in acaoSolicitada because acao already holds the
                // intent action used by this dispatch chain.
                String acaoSolicitada = intent.getStringExtra("acao");
                String token = intent.getStringExtra("token");

                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&acao=" + acaoSolicitada
                        + "&token=" + token;

                // 120000 ms for both connect and read is the longest wait in this service. Because
                // the worker handles one intent at a time, later requests queue behind it for up
                // to that long.
                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_BOLETO", 120000, 120000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_AUTOMACAO".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");

                String acaoSolicitada = intent.getStringExtra("acao");
                String comando = intent.getStringExtra("comando");
                // acao, comando and parametro are all sent unencoded. A missing one becomes the
                // text null in the body.
                String parametro = intent.getStringExtra("parametro");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");
                String zonasBypass = intent.getStringExtra("zonasBypass");
                String idZonasSelecionadas = intent.getStringExtra("idZonasSelecionadas");

                // zonasBypass is always sent and becomes the text null when absent.
                // idZonasSelecionadas, appended just below, is left out when absent. senha is the
                // only encoded value.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&acao=" + acaoSolicitada
                        + "&comando=" + comando
                        + "&parametro=" + parametro
                        + "&token=" + token
                        + "&senha=" + Uri.encode(senha)
                        + "&zonasBypass=" + zonasBypass;

                if (idZonasSelecionadas != null) {
                    parametros += "&idZonasSelecionadas=" + idZonasSelecionadas;
                }

                // The automation requests use 25000 ms for both timeouts, between the usual 10/15
                // s and the token and boleto values.
                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_AUTOMACAO", 25000, 25000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_AUTOMACAO_ARMADO_DESARMADO".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String acaoSolicitada = intent.getStringExtra("acao");
                String comando = intent.getStringExtra("comando");
                String parametro = intent.getStringExtra("parametro");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");
                String zonasBypass = intent.getStringExtra("zonasBypass");
                String idMsg = intent.getStringExtra("idMsg");

                // Same body as the automacao branch, with an optional idMsg in place of the
                // optional idZonasSelecionadas.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&acao=" + acaoSolicitada
                        + "&comando=" + comando
                        + "&parametro=" + parametro
                        + "&token=" + token
                        + "&senha=" + Uri.encode(senha)
                        + "&zonasBypass=" + zonasBypass;

                // Here idMsg is appended only when present, whereas the disparo branch below
                // always sends it, as the text null when missing.
                if (idMsg != null) {
                    parametros += "&idMsg=" + idMsg;
                }

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_AUTOMACAO_ARMADO_DESARMADO", 25000, 25000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_DISPARO".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String acaoSolicitada = intent.getStringExtra("acao");
                String idMsg = intent.getStringExtra("idMsg");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");

                // acao and idMsg come before token and senha; only senha is encoded.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&acao=" + acaoSolicitada
                        + "&idMsg=" + idMsg
                        + "&token=" + token
                        + "&senha=" + Uri.encode(senha);

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_DISPARO", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_ARMAR_DESARMAR".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String valor = intent.getStringExtra("valor");
                String noParticao = intent.getStringExtra("noParticao");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");

                // valor and noParticao are plain string extras, sent as they are. The password
                // goes through Uri.encode.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&valor=" + valor
                        + "&noParticao=" + noParticao
                        + "&token=" + token
                        + "&senha=" + Uri.encode(senha);

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ARMAR_DESARMAR", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_INSPECAO".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String acaoSolicitada = intent.getStringExtra("acao");
                String idMsg = intent.getStringExtra("idMsg");

                // The value read from the idMsg extra is sent under the name idProvidencia. The
                // caller supplies idMsg, but the server receives idProvidencia.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&acao=" + acaoSolicitada
                        + "&idProvidencia=" + idMsg;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_INSPECAO", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_REGISTRATION".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String token = intent.getStringExtra("token");
                String registrationId = intent.getStringExtra("registrationId");

                // No idConta is sent. This request carries only the company, the token and the
                // registrationId, and registrationId is not encoded.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&token=" + token
                        + "&registrationId=" + registrationId;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_REGISTRATION", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_BYPASS".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");

                // The bypass and pgm branches build identical bodies. The Url and the reply action
                // are the only differences between them.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&token=" + token
                        + "&senha=" + Uri.encode(senha);

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_BYPASS", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_PGM".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");

                // Same fields and encoding as the bypass body just above.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&token=" + token
                        + "&senha=" + Uri.encode(senha);

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_PGM", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_EMERGENCIA".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");
                String acaoSolicitada = intent.getStringExtra("acao");
                double latitude = intent.getDoubleExtra("latitude", 0);
                double longitude = intent.getDoubleExtra("longitude", 0);

                // The emergency body sends token, acao and the coordinates but no senha. Missing
                // coordinates are sent as 0.0 rather than left out.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&token=" + token
                        + "&acao=" + acaoSolicitada
                        + "&latitude=" + latitude
                        + "&longitude=" + longitude;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_EMERGENCIA", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_ENTRADA_SEGURA".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");
                String acaoSolicitada = intent.getStringExtra("acao");
                double latitude = intent.getDoubleExtra("latitude", 0);
                double longitude = intent.getDoubleExtra("longitude", 0);

                // The entrada segura and entrada nao segura branches build the same body, password
                // included. The server can only tell them apart by the Url, and the caller only by
                // the reply action.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&token=" + token
                        + "&senha=" + Uri.encode(senha)
                        + "&acao=" + acaoSolicitada
                        + "&latitude=" + latitude
                        + "&longitude=" + longitude;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ENTRADA_SEGURA", 10000, 15000);


            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_ENTRADA_NAOSEGURA".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");
                String acaoSolicitada = intent.getStringExtra("acao");
                double latitude = intent.getDoubleExtra("latitude", 0);
                double longitude = intent.getDoubleExtra("longitude", 0);

                // Identical to the entrada segura body above, including the 0.0 default for
                // missing coordinates.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&token=" + token
                        + "&senha=" + Uri.encode(senha)
                        + "&acao=" + acaoSolicitada
                        + "&latitude=" + latitude
                        + "&longitude=" + longitude;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ENTRADA_NAOSEGURA", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_ENTRADA_ASSISTIDA".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");

                // The assisted-entry request sends only the shared identifiers and the token, with
                // no password or location.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&token=" + token;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ENTRADA_ASSISTIDA", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_GET_ACCOUNTS".equals(acao)) {
                String Url = intent.getStringExtra("Url");
                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String token = intent.getStringExtra("token");
                String aplicativoPortal = intent.getStringExtra("aplicativoPortal");
                String registrationId = intent.getStringExtra("registrationId");

                // This request has no idEmpresa or idConta. It is keyed by token, aplicativoPortal
                // and registrationId, none of them encoded.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&token=" + token
                        + "&aplicativoPortal="
                        + aplicativoPortal
                        + "&registrationId="
                        + registrationId;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_GET_ACCOUNTS", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_ACEITAR_ALARME".equals(acao)) {
                String Url = intent.getStringExtra("Url");
                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                // The idMsg extra is kept in idFila and sent back under the name idMsg.
                String idFila = intent.getStringExtra("idMsg");
                String token = intent.getStringExtra("token");

                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&idMsg=" + idFila
                        + "&token=" + token;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ACEITAR_ALARME", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_AJUSTAR_NOTIFICACAO".equals(acao)) {
                String Url = intent.getStringExtra("Url");
                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                // The ativaDesativa extra is kept in ajuste and sent back under its original name
                // ativaDesativa.
                String ajuste = intent.getStringExtra("ativaDesativa");
                String token = intent.getStringExtra("token");

                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&token=" + token
                        + "&ativaDesativa=" + ajuste;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_AJUSTAR_NOTIFICACAO", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_IGNORAR_ALARME".equals(acao)) {
                String Url = intent.getStringExtra("Url");
                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String idFila = intent.getStringExtra("idMsg");
                String token = intent.getStringExtra("token");

                // Same body as the aceitar branch. Accepting and ignoring an alarm differ only in
                // the Url and the reply action.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&idMsg=" + idFila
                        + "&token=" + token;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_IGNORAR_ALARME", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_GERAR_OS".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String idMsg = intent.getStringExtra("idMsg");
                String token = intent.getStringExtra("token");
                String motivo = intent.getStringExtra("motivo");

                // motivo is free text and is encoded. idMsg and token are sent as they are.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&idMsg=" + idMsg
                        + "&token=" + token
                        + "&motivo=" + Uri.encode(motivo);

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_GERAR_OS", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_CONSULTAR_VERSAO_APP".equals(acao)) {
                String Url = intent.getStringExtra("Url");
                String packageName = intent.getStringExtra("packageName");
                String sistemaOperacional = intent.getStringExtra("sistemaOperacional");
                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String noParticao = intent.getStringExtra("noParticao");
                String liberaArmeDesarme = intent.getStringExtra("liberaArmeDesarme");

                // This body begins with sistemaOperacional and packageName, neither of them
                // encoded. It also carries noParticao, and appends liberaArmeDesarme only when
                // present, in the same way as the armado/desarmado branch.
                String parametros = "&sistemaOperacional=" + sistemaOperacional
                        + "&packageName=" + packageName
                        + "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&noParticao=" + noParticao;

                if (liberaArmeDesarme != null) {
                    parametros += "&liberaArmeDesarme=" + liberaArmeDesarme;
                }

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_CONSULTAR_VERSAO_APP", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_VALIDAR_SENHA".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");

                // The password is checked against the company and the token only; no idConta is
                // sent.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&token=" + token
                        + "&senha=" + Uri.encode(senha);

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_VALIDAR_SENHA", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_TROCAR_SENHA".equals(acao)) {
                String Url = intent.getStringExtra("Url");

                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String token = intent.getStringExtra("token");
                // tipoSenha is an int extra and is sent as tipoSenha=0 when the caller omits it.
                int tipoSenha = intent.getIntExtra("tipoSenha", 0);
                String senha = intent.getStringExtra("senha");

                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&token=" + token
                        + "&tipoSenha=" + tipoSenha
                        + "&senha=" + Uri.encode(senha);

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_TROCAR_SENHA", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_ATUALIZA_LOCALIZACAO_PANICO".equals(acao)) {
                String Url = intent.getStringExtra("Url");
                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                double latitude = intent.getDoubleExtra("latitude", 0);
                double longitude = intent.getDoubleExtra("longitude", 0);
                String idMessagePanico = intent.getStringExtra("idMessagePanico");
                // This int flag defaults to 0 when absent. idMessagePanico is a string extra and
                // becomes the text null when missing.
                int apenasVerificaStatusProvidencia = intent.getIntExtra("apenasVerificaStatusProvidencia", 0);

                // Missing coordinates are sent as 0.0. No token or idConta goes with this location
                // update.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&latitude=" + latitude
                        + "&longitude=" + longitude
                        + "&idMessagePanico=" + idMessagePanico
                        + "&apenasVerificaStatusProvidencia=" + apenasVerificaStatusProvidencia;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ATUALIZA_LOCALIZACAO_PANICO", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_USUARIOS".equals(acao)) {
                String Url = intent.getStringExtra("Url");
                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");

                // Same five shared fields as the camera, zonas and fotos branches; only the Url
                // and the reply action differ.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_USUARIOS", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_ZONAS".equals(acao)) {
                String Url = intent.getStringExtra("Url");
                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");

                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta;

                // The zonas request sends only the shared identifiers and replies on its own
                // action.
                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_ZONAS", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_FOTOS".equals(acao)) {
                String Url = intent.getStringExtra("Url");
                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");

                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta;

                // The fotos request has the same shared body as the usuarios and zonas requests,
                // with its own reply action.
                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_FOTOS", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_PROVIDENCIAS".equals(acao)) {
                String Url = intent.getStringExtra("Url");
                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                // idProvidencia is read as an int here, unlike the inspecao branch, which takes a
                // string idMsg and sends it under this same name. A missing value is sent as 0.
                int idProvidencia = intent.getIntExtra("idProvidencia", 0);

                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idConta=" + idConta
                        + "&idProvidencia=" + idProvidencia;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_PROVIDENCIAS", 10000, 15000);

            } else if ("br.com.tallevel.visiontech.portal.action.SEND_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO".equals(acao)) {
                String Url = intent.getStringExtra("Url");
                String host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idMsg = intent.getStringExtra("idMsg");

                // The message is identified by idMsg and the company only. No idConta or token is
                // included.
                String parametros = "&host=" + host
                        + "&dbUsername=" + dbUsername
                        + "&dbPassword=" + dbPassword
                        + "&idEmpresa=" + idEmpresa
                        + "&idMsg=" + idMsg;

                SendHttpRequest(Url, parametros, "br.com.tallevel.visiontech.portal.action.RECEIVE_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO", 10000, 15000);
            }
        }
    }

    /**
     * A request for this service: the action, the Url and the connection parameters from Constants.
     */
    public static Intent novaRequisicao(Context context, String acao, String url) {
        // The intent is explicit, naming this class, so starting it reaches this service whatever
        // action is set. The extra keys must match what onHandleIntent reads exactly, including
        // the capitalised Url, Host, DbUsername and DbPassword.
        Intent intent = new Intent(context, HttpService.class);
        intent.setAction(acao);
        intent.putExtra("Url", url);
        intent.putExtra("Host", Constants.HOST);
        intent.putExtra("DbUsername", Constants.DBUSERNAME);
        intent.putExtra("DbPassword", Constants.DBPASSWORD);
        return intent;
    }

    /**
     * Each call produces one reply broadcast under codRetorno. On success it carries the full
     * response body; when an exception reaches the catch, it carries an empty string. Note that
     * the parameter order is read timeout before connect timeout, the reverse of how the setters
     * are often listed.
     */
    private void SendHttpRequest(String Url, String parametros, String codRetorno, int readTimeout, int connectTimeOut) {
        InputStream inputStream = null;
        String s = "";
        URL url;
        try {
            try {
                // A null or malformed Url throws here, before any connection is opened. The caller
                // then receives the empty-result broadcast from the catch.
                url = new URL(Url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(readTimeout /* milliseconds */);
                // Both values are in milliseconds. A timeout that expires raises an exception that
                // ends in the catch as an empty result.
                conn.setConnectTimeout(connectTimeOut /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                // setDoOutput must be true before getOutputStream is called; otherwise requesting
                // the output stream throws instead of sending the body.
                conn.setDoOutput(true);

                // PrintWriter wraps the stream in a buffer, so the close below is what flushes the
                // body to the connection. Without it the server could receive an empty request.
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(parametros);
                out.close();

                // Starts the query
                conn.connect();

                // Convert the InputStream into a string
                inputStream = conn.getInputStream();
                // getInputStream throws for HTTP error statuses such as 404 or 500, so error
                // responses also end in the catch rather than being broadcast as a body.
                s = readIt(inputStream);

                // Return the string that was returned by the server.
                Intent it = new Intent(codRetorno);
                it.putExtra("HttpResult", s);
                // LocalBroadcastManager delivers only within this app's process, to receivers
                // registered for the codRetorno action.
                LocalBroadcastManager.getInstance(this).sendBroadcast(it);
            } finally {
                // inputStream stays null when the failure happened before getInputStream returned.
                // Closing only a non-null stream avoids a NullPointerException in finally that
                // would hide the original exception.
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            // The message and stack trace go to standard output and the log. The caller learns of
            // the failure only through the broadcast below.
            System.out.println(e.getMessage());
            e.printStackTrace();

            // Signal the failure with an empty result.
            Intent it = new Intent(codRetorno);
            // Receivers cannot tell an empty response body from a failed request, because both
            // arrive as an empty HttpResult.
            it.putExtra("HttpResult", "");
            LocalBroadcastManager.getInstance(this).sendBroadcast(it);
        }
    }

    // Given an InputStream, converts it into a String.
    private String readIt(InputStream stream) throws IOException, UnsupportedEncodingException {
        // The reply is always decoded as UTF-8, whatever charset the server declares in its
        // headers.
        InputStreamReader isread = new InputStreamReader(stream, "UTF-8");
        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader reader = new BufferedReader(isread);
        // readLine strips line terminators and the lines are appended with no separator. A reply
        // of ok, newline, fim therefore becomes okfim. An empty stream returns null on the first
        // read and yields an empty string.
        line = reader.readLine();
        while (line != null) {
            sb.append(line);
            line = reader.readLine();
        }

        // The reader is not closed here; SendHttpRequest closes the underlying stream in its
        // finally block.
        return sb.toString();
    }

    private int getNotificationIcon(Context context) {
        // getIdentifier looks the resource up by name at runtime and returns 0 when this package
        // has no drawable named ic_notification.
        int iconId = context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName());
        if (iconId != 0) {
            // Any nonzero id is a real drawable in this package. When none exists, the launcher
            // mipmap below is used instead.
            return iconId;
        }

        // Use the original icon instead
        return R.mipmap.ic_launcher;
    }
}
