/*
 * Sends one Pesquisa to the server in two phases. First, each photo registered for it is uploaded
 * in its own multipart request. Then the full Pesquisa, with all its collected lists, is sent as
 * one JSON payload. A single database handle opened at the start serves both phases and is closed
 * in finally. A missing photo file, an HTTP error or a non-OK status stops the run before the
 * Pesquisa data goes out. On success OnCallback.onRetorno() is called with no arguments; on
 * failure an Alerta dialog shows the message and the callback is not called.
 */
package jalvetec.com.br.sgdmlg.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.EnvioFotoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.PesquisaJsonDAOHelper;
import jalvetec.com.br.sgdmlg.erros.APIError;
import jalvetec.com.br.sgdmlg.regras.model.EnvioFotos;
import jalvetec.com.br.sgdmlg.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg.util.CargaJson;
import jalvetec.com.br.sgdmlg.util.FormataData;
import jalvetec.com.br.sgdmlg.util.Loading;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportBase;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;
import jalvetec.com.br.sgdmlg.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

public class TaskEnviarDados extends AsyncTask<String, Void, Boolean>
{
	private Mensagem mMensagem; 
	private String mMensagemAlerta;
	private Context mContext;
	private SQLiteDatabase db = null;
	private Pesquisa mPesquisa;
	/**
	 * The context must implement OnCallback, or the cast in the constructor throws.
	 */
	private OnCallback calback;
	
	
	//>>CONSTRUTOR------------------------------------------------------------------------------------

	
	public TaskEnviarDados(Context context, Pesquisa pesquisa)
	{
		mContext = context;
		mPesquisa = pesquisa;
		calback = (OnCallback) context;
	}

	//>>AsyncTask-----------------------------------------------------------------------------------------

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		Loading.show(mContext, mContext.getResources().getString(R.string.envio_dados));
	}


	@Override
	protected Boolean doInBackground(String... param) 
	{
		try 
		{
			db = SqliteDataBaseHelper.openDB(mContext);
			Gson gson = new Gson();
 			CargaJson cargaJson = new CargaJson();
			PesquisaJsonDAOHelper jsonDAOHelper = null;
			Pesquisa pesquisa = null;
			EnvioFotoDAOHelper dao = new EnvioFotoDAOHelper(db);
			Conexao conexao = null;
 			Call<JsonDados> jsonD = null;
			Response<JsonDados> response = null; 
			
			
			//ENVIA AS FOTOS---------------------------------------------------------------------------------------
			
			ArrayList<EnvioFotos> lista = dao.select(mPesquisa.getId());
			// The progress maximum is set to the photo count only when there is at least one
			// photo.
			if (lista.size()>0)
			{
				Util.manipulaLoading(mContext, lista.size(), "", 3);
			}
			// posicao counts successful uploads starting at 1 and drives both the progress bar and
			// the counter text. With three photos, the first OK response shows 1 of 3 through the
			// manipulacao_fotos format and sets the progress to 1.
			int posicao= 1;
			for (EnvioFotos envioFotos : lista)
			{
				// verifica se o arquivo foi apagado
				File mFile = new File(envioFotos.getPathFoto());

				//adiciona os arquivos
				if (mFile.isFile())
				{	
					Log.d("teste","> "+mFile);
					MultipartBody.Builder mMuti = new MultipartBody.Builder();
					mMuti.setType(MultipartBody.FORM);
					// Each photo request carries codLoja and the current date in the
					// FormataData.Numerico format alongside the file.
					mMuti.addFormDataPart("codLoja", mPesquisa.getCodLoja().toString());
					mMuti.addFormDataPart("data_celular",FormataData.retornaDataFormat(FormataData.Numerico));
					
					mMuti.addFormDataPart("files[]", Util.retonarNomeFoto(mFile.getAbsolutePath()),
					RequestBody.create(MediaType.parse(Util.retornaMimeType(mFile, mContext)), mFile));
					
					conexao = new Conexao(mContext);
					jsonD = conexao.sendFotos_novo(mMuti.build());
					
					response=jsonD.execute();
                    
					
					// Each of these stops the loop by throwing: a non-2xx response, a missing
					// message, a non-OK status, or, in the outer else, a path that is no longer a
					// file. When that happens, later photos and the Pesquisa data are not sent.
					if(response.isSuccessful())
					{
						if(response.body().mMensagem!=null)
						{

							mMensagem = response.body().mMensagem;

							if(mMensagem.getStatus().toString().trim().equals("OK"))
							{
								Util.manipulaLoading(mContext, 0, String.format(mContext.getResources().getString(R.string.manipulacao_fotos), String.valueOf(posicao),String.valueOf(lista.size())), 1);
								Util.manipulaLoading(mContext, posicao, "", 2);
								// The local photo record is updated only after the server confirms
								// OK.
								new EnvioFotoDAOHelper(db).updateFoto(envioFotos);
								posicao++;
							}
							else
								throw new RuntimeException(mMensagem.getStatus().toString());
						}
						else
							throw new RuntimeException(mContext.getResources().getString(R.string.erro_foto).replace("_FOTO", envioFotos.getNomeIndicador()));
					}
					else
						throw new RuntimeException(APIError.getError(response.code(), mContext));

				}
				else
					throw new RuntimeException(mContext.getResources().getString(R.string.erro_envio_foto).replace("_FOTO", envioFotos.getNomeIndicador()));

			}

			
			//ENVIA OS DADOS DA PESQUISA DE FORMA COMPLETA-------------------------------------------------------------
			
			jsonDAOHelper = new PesquisaJsonDAOHelper(db);
			// If the Pesquisa is not found locally, the task fails with the erro_pesquisa_json
			// text.
			pesquisa = jsonDAOHelper.selectPesquisa(mPesquisa.getId());
			 
			if(pesquisa!=null)
			{
				// The app's version name is set on the payload before the lists are attached.
				pesquisa.setNversao(SupportBase.getInfoApp(mContext).versionName);
				pesquisa.setmLFormularioColetaCabecalhoJson(jsonDAOHelper.selectF(pesquisa.getId()));
				pesquisa.setmLColetaProdutoJson(jsonDAOHelper.selectP(pesquisa.getId()));
   				pesquisa.setmLColetaFloorShareJson(jsonDAOHelper.selectFLOOR(pesquisa.getId())); 
				pesquisa.setmLColetaPositivacaoPopJson(jsonDAOHelper.selectPOP(pesquisa.getId()));
				pesquisa.setmLColetaInfoVendasJson(jsonDAOHelper.selectInfoV(pesquisa.getId()));
				pesquisa.setmLColetaFotoExecucao(jsonDAOHelper.selectFotoE(pesquisa.getId()));
 				// Check-in/out records are selected by codLoja and codPessoa rather than by the
 				// Pesquisa id, and selectInfoMerchan uses codLoja together with the Pesquisa id.
 				pesquisa.setmLCheckInOut(jsonDAOHelper.selectCheckInOut(pesquisa.getCodLoja(), pesquisa.getCodPessoa()));
 				pesquisa.setmLInfoMerchan(jsonDAOHelper.selectInfoMerchan(pesquisa.getCodLoja(),pesquisa.getId()));
				pesquisa.setmLColetaMobiliario(jsonDAOHelper.selectMobiliario(pesquisa.getId()));
				// paredão
				pesquisa.setmLColetaParedao(jsonDAOHelper.selectParedao(pesquisa.getId()));
				pesquisa.setmLColetaParedaoGeral(jsonDAOHelper.listaParedoesGeral(pesquisa.getId()));
				
				// imei
				pesquisa.setmLColetaImei(jsonDAOHelper.selectImei(pesquisa.getId()));
				
				// planograma
				pesquisa.setmLColetaPlanograma(jsonDAOHelper.selectPlanograma(pesquisa.getId()));
			
				// mobiliario novo
				pesquisa.setmLColetaMobiliarioNovo(jsonDAOHelper.selListaMobiliarioNovo(pesquisa.getId()));
				
				//blacklist de app
				pesquisa.setmLBlacklist(new BlackListAppUtil(mContext).retornaListAppBlackList());
				
				// The Pesquisa is wrapped in a CargaJson, so the posted JSON nests it inside that
				// object.
				cargaJson.setPesquisa(pesquisa);
 				String  mJsonJava =gson.toJson(cargaJson);

 				Log.i("JSON_PESQUISA", mJsonJava);
 				
 				conexao = new Conexao(mContext);
 				// The third argument here is the Pesquisa's codPessoa, where TaskCheckinOnline
 				// passes 0.
 				jsonD = conexao.sendJson(	mContext.getResources().getString(R.string.url_enviar_dados), mJsonJava,pesquisa.getCodPessoa());
 
 				response = jsonD.execute();
    			if (response.isSuccessful())
    			{
    				if (response.body().mMensagem!=null)
    				{
    					mMensagem = response.body().mMensagem;
    					// The status must equal OK exactly, without trimming.
    					if(mMensagem.getStatus().equals("OK"))
             	        {
    						return true;
    					}
    					else 
       						throw new RuntimeException(mMensagem.getStatus().toString());
    				}
    				else 
   						throw new RuntimeException(mContext.getResources().getString(R.string.erro_pesquisa_json));
    			}	
    			else 
    				throw new RuntimeException(APIError.getError(response.code(), mContext));
			}	
			else 
				throw new RuntimeException(mContext.getResources().getString(R.string.erro_pesquisa_json));
		} 
		catch (Exception e) 
		{
			// Every exception above ends here, and the logCatch result becomes the alert text
			// shown in onPostExecute.
			mMensagemAlerta= LogTrace.logCatch(mContext, getClass(), e, false);
			Loading.hide();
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
		if(result){
			calback.onRetorno();

		}
		else
			Alerta.show(mContext, mContext.getResources().getString(R.string.erro), mMensagemAlerta);
	}
}
