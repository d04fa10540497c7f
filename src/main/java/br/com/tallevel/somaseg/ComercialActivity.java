/*
 * Screen for sending a text request: it checks that the request field is filled, disables the
 * buttons and shows progress, then hands the text and account ids to HttpService in an Intent. The
 * answer comes back later as a local broadcast, not as a return value. One HttpReceiver handles
 * two actions: the reply action from getAcaoResposta(), and an armed/disarmed status action that
 * re-reads the status. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package br.com.tallevel.somaseg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

public class ComercialActivity extends DrawerActivity
{
	private View mButtonEnviar;
	private View mButtonCancelar;
	private View leadProgress;
	/**
	 * One instance listens for both actions; it is null again only after a successful unregister.
	 */
	public HttpReceiver mHttpReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		mButtonEnviar = findViewById(R.id.enviarButton);
		mButtonCancelar = findViewById(R.id.cancelarButton);
		leadProgress = findViewById(R.id.lead_progress);
		
		//recupera ultimo status do armado 
		VerificaArmadoDesarmado();
		
		// The null check stops a second registration. Both filters use the same instance, so the
		// single unregister in onDestroy removes it from both actions.
		if (mHttpReceiver == null)
		{
			mHttpReceiver = new HttpReceiver();
			
			// The filter uses getAcaoResposta() rather than a fixed constant, so subclasses get
			// replies on their own action.
			IntentFilter httpIntent = new IntentFilter(getAcaoResposta());
			LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, httpIntent); 
			
			//registra a action broadcast ACTION_READ_ARMADO_DESARMADO
			httpIntent = new IntentFilter("br.com.tallevel.visiontech.portal.action.ACTION_READ_ARMADO_DESARMADO");
			LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, httpIntent); 
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		VerificaTrataPushMessage();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
        // If unregistering throws, the error is only printed and the field keeps its reference.
        if(mHttpReceiver != null)
        {
            try 
            {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpReceiver);
                mHttpReceiver = null;
            }
            catch(IllegalStateException e)
            {
            	System.out.println("Não foi possível unregistrar httpreceiver");
            }
        }
	}
	
	// The reply's action; the forms built on this screen (SacActivity, SomaOsActivity) give their own.
	protected String getAcaoResposta()
	{
		return Constants.ACTION_RECEIVE_HTTP_COMERCIAL;
	}

	protected void CriaServiceHttp(String solicitacao)
    {
        // idEmpresa and idConta are not declared in this class, so they are inherited fields.
        Intent it = new Intent(getApplicationContext(), HttpService.class);
        it.setAction("br.com.tallevel.visiontech.portal.action.SEND_HTTP_COMERCIAL");
        
        it.putExtra("Url", "https://app.example/mobile/comercial");
        it.putExtra("Host", "10.0.0.151");
        it.putExtra("DbUsername", "vS0vQB0Ia/AYFw+XT68BMA==");
        it.putExtra("DbPassword", "dEkPOXBji0QRP950QBNN3s==");
        it.putExtra("idEmpresa", idEmpresa);
        it.putExtra("idConta", idConta);
        it.putExtra("solicitacao", solicitacao);
        
        getApplicationContext().startService(it);
    }
	
	//mostra mensagem de progresso
	private void showProgress(final boolean show) 
	{
		//desabilita os botões enquanto está enviando a solicitação
		mButtonEnviar.setClickable(!show);
		// Both buttons stay disabled until showProgress(false) runs on a reply, which blocks a
		// second send or a cancel while a request is out.
		mButtonEnviar.setEnabled(!show);
		mButtonCancelar.setClickable(!show);
		mButtonCancelar.setEnabled(!show);
		
		leadProgress.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	//evento do botão de enviar lead
	public void EnviarLead(View view)
	{
		//oculta teclado virtual
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
		
		View focusView = null;
		// Only one field is checked, so cancel is true exactly when focusView is set, and
		// requestFocus below never sees null.
		boolean cancel = false;
		
		EditText campoSolicitacao = findViewById(R.id.solicitacao);
		
		//testa se o campo solicitacao não está vazio
		if (TextUtils.isEmpty(campoSolicitacao.getText().toString() ))
		{
			campoSolicitacao.setError("Este campo é obrigatório");
			cancel = true;
			focusView = campoSolicitacao;
		}
		
		if (cancel)
		{
			// There was an error; don't send the request and focus the
			// form field with an error.
			focusView.requestFocus();
		} 
		else
		{
			// When offline, nothing is sent and the buttons stay enabled.
			if (isOnline())
			{
				//exibe barra de progresso
				showProgress(true);
				//Envia solicitacao para o servidor
				CriaServiceHttp(campoSolicitacao.getText().toString());
			}
			else
			{
				ShowToastMessage("Sem internet disponível no momento");
			}
		}
	}
	
	//método do evento do click do botão cancelar
	public void CancelarLead(View view)
	{
		// Finishing leads to onDestroy, which unregisters the receiver.
		finish();
	}
	
	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.activity_comercial;
	}
	
	private class HttpReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (getAcaoResposta().equals(action))
			{
				// Progress is hidden on any reply, success or failure, so the user can try again.
				showProgress(false);
				
				String resposta = intent.getStringExtra("HttpResult");
				
				if (resposta != "")
				{
					try 
					{
						// The body must be a JSON object with a string "message". For example,
						// {"message":"OK"} shows the success toast and closes the screen, while
						// any other value keeps it open. Text that is not JSON, or has no
						// "message" key, throws and falls into the catch with the same error
						// toast.
						JSONObject json = new JSONObject(resposta);
						String msg = json.getString("message");
						if (msg.equals("OK"))
						{
							ShowToastMessage("Solicitação enviada com sucesso");
							finish();
						}
						else
						{
							ShowToastMessage("Erro ao enviar solicitação, por favor tente novamente");
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						ShowToastMessage("Erro ao enviar solicitação, por favor tente novamente");
						System.out.println(e.getMessage());
					}
				}
				else
				{
					ShowToastMessage("Erro ao enviar solicitação, por favor tente novamente");
				}
			}
			else if ("br.com.tallevel.visiontech.portal.action.ACTION_READ_ARMADO_DESARMADO".equals(action))
			{
				// The status broadcast re-reads the armed state, the same way onCreate does, and
				// leaves the progress bar and buttons as they are.
				VerificaArmadoDesarmado();
			}

		}
	}
}
