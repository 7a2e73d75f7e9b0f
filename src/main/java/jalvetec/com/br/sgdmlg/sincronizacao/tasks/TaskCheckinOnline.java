/*
 * Sends every locally stored CheckInOut record to the server in one JSON request and reports the
 * outcome to the creating context. onPreExecute shows a loading dialog on the UI thread.
 * doInBackground reads the records, serializes them with Gson and runs the Retrofit call
 * synchronously on the worker thread. onPostExecute hides the dialog and hands the boolean result
 * and mMensagemAlerta to OnCallback.onRetorno. Each failure, including an empty table or a non-OK
 * status, is raised as a RuntimeException so that one catch block produces the alert text.
 */
package jalvetec.com.br.sgdmlg.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.CheckInOutDAOHelper;
import jalvetec.com.br.sgdmlg.erros.APIError;
import jalvetec.com.br.sgdmlg.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.Loading;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;
import jalvetec.com.br.sgdmlg.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

public class TaskCheckinOnline extends AsyncTask<String, Void, Boolean>
{
	private Mensagem mMensagem; 
	private ArrayList<CheckInOut> mLista; 
	private String mMensagemAlerta;
	private Pesquisa mPesquisa;
	private Context mContext;
	private SQLiteDatabase db = null;
	private Gson mGson;
	private String mLoaing;
	/**
	 * A value of 1 fills every _CHECK placeholder with CHECKIN and any other value with CHECKOUT;
	 * it must be non-null because the comparisons unbox it.
	 */
	private Integer mTipo;
	private OnCallback callback;
	

	//>>CONSTRUTOR------------------------------------------------------------------------------------

	
	public TaskCheckinOnline(Context context, Integer tipo, String loading)
	{
		mContext = context;
		mTipo = tipo;
		mLoaing = loading;
		// The context must implement OnCallback, otherwise this cast throws ClassCastException
		// when the task is constructed.
		callback = (OnCallback) context;
	}

	//>>AsyncTask-----------------------------------------------------------------------------------------

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		Loading.show(mContext, mLoaing.replace("_CHECK", (mTipo==1)?"CHECKIN":"CHECKOUT"));
	}


	@Override
	protected Boolean doInBackground(String... param) 
	{
		try 
		{
			// This is the preset alert text, and only the catch block replaces it, so on success
			// the callback receives this string alongside true.
			mMensagemAlerta = mContext.getResources().getString(R.string.erro_checkin).replace("_CHECK", (mTipo==1)?"CHECKIN":"CHECKOUT");
			db = SqliteDataBaseHelper.openDB(mContext);
			mGson = new Gson();
			mLista = new CheckInOutDAOHelper(db).select();
			// The records are read and the database closed before the network call, so the
			// connection is not held open during the request.
			SqliteDataBaseHelper.closeDB(db);

			// With no records no request is sent, and the task fails with the c_erro_lista text.
			if (mLista.size()>0)
			{
				String  mJsonJava =mGson.toJson(mLista);
    			Conexao conexao = new Conexao(mContext);
    			Call<JsonDados> jsonD = conexao.sendJson(mContext.getResources().getString(R.string.url_json_checkin), mJsonJava,0);

                Log.i("json",mJsonJava.toString());
                Response<JsonDados> response = null;


    			response=jsonD.execute();
                if (response.body() != null && response.body().mMensagem != null)
                    Log.i("mensagem",response.body().mMensagem.toString());

    			if (response.isSuccessful())
    			{
    				if (response.body().mMensagem!=null)
    				{
    					mMensagem = response.body().mMensagem;
    					// The status is trimmed before comparing, so " OK " counts as success; any
    					// other status text is thrown as the exception message.
    					if(mMensagem.getStatus().toString().trim().equals("OK"))
             	        {
    						return true;
    					}
                        else 
                            throw new RuntimeException(mMensagem.getStatus().toString());
    				}
    				else 
    					throw new RuntimeException(mContext.getResources().getString(R.string.erro_checkin).replace("_CHECK", (mTipo==1)?"CHECKIN":"CHECKOUT"));
    			}
    			else 
    				throw new RuntimeException(APIError.getError(response.code(), mContext));
			}
			else 
				throw new RuntimeException(mContext.getResources().getString(R.string.c_erro_lista).replace("_CHECK", (mTipo==1)?"CHECKIN":"CHECKOUT"));
		} 
		catch (Exception e) 
		{
			// Every exception above ends here, and whatever LogTrace.logCatch returns becomes the
			// text passed to the callback.
			mMensagemAlerta= LogTrace.logCatch(mContext, getClass(), e, false);
			return false;
		}
		finally 
		{
				SqliteDataBaseHelper.closeDB(db);
		}	
	}


	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result); 
		Loading.hide();
        callback.onRetorno(result,mMensagemAlerta);
		
	}
}
