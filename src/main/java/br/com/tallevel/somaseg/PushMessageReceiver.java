/*
 * Routes ACTION_RECEIVE_PUSH broadcasts to an activity chosen by the tipoNotificacao extra. ALARME
 * opens AceiteAlarmeActivity and INSPETOR with tipoResposta AMBIENTEOK opens InspecaoActivity,
 * both with the push extras copied. CLEAR and AMBIENTEVIOLADO open MainActivity without extras.
 * MENSAGEM and any other value start nothing.
 */
package br.com.tallevel.somaseg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushMessageReceiver extends BroadcastReceiver {

    public PushMessageReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if ("br.com.tallevel.visiontech.portal.action.ACTION_RECEIVE_PUSH".equals(action)) {

            if ((intent.getStringExtra("tipoNotificacao")).equals("ALARME")) {

                // NEW_TASK lets an activity start from a receiver's non-activity context, and
                // combined with CLEAR_TASK it empties the existing task so the target becomes its
                // root.
                Intent aceiteAlarmeIntent = new Intent(context, AceiteAlarmeActivity.class);
                aceiteAlarmeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Copies every extra of the push, tipoNotificacao included, into the launched
                // activity's intent.
                aceiteAlarmeIntent.putExtras(intent);
                context.startActivity(aceiteAlarmeIntent);
            }
            else if ((intent.getStringExtra("tipoNotificacao")).equals("CLEAR")) {
                Intent MainIntent = new Intent(context, MainActivity.class);
                MainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(MainIntent);
            }
            else if ((intent.getStringExtra("tipoNotificacao")).equals("INSPETOR")) {
                // Only AMBIENTEOK and AMBIENTEVIOLADO start an activity. Any other tipoResposta
                // does nothing.
                if ((intent.getStringExtra("tipoResposta")).equals("AMBIENTEOK")){
                    Intent inspecaoIntent = new Intent(context, InspecaoActivity.class);
                    inspecaoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    inspecaoIntent.putExtras(intent);
                    context.startActivity(inspecaoIntent);
                }
                else if ((intent.getStringExtra("tipoResposta")).equals("AMBIENTEVIOLADO")){
                    Intent MainIntent = new Intent(context, MainActivity.class);
                    MainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(MainIntent);
                }
            }
            else if ((intent.getStringExtra("tipoNotificacao")).equals("MENSAGEM")){
            }
        }

    }
}
