/*
 * Submits an AtendimentoChamado to the server in up to two sequential requests and reports back
 * through OnCallbackChamado. When the first detail carries an attachment path, that file is
 * uploaded first as multipart form data, after being resized and reoriented when its extension
 * marks it as an image. The process continues only if the server answers OK. Next, every detail's
 * attachment is reduced to its file name, and the whole object is serialized with Gson and posted
 * as ATENDIMENTO_CHAMADO. manipulaLoading lets the worker thread update the loading dialog, which
 * onPreExecute opens and onPostExecute closes.
 */
package jalvetec.com.br.sgdmlg.sincronizacao.tasks;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg.erros.APIError;
import jalvetec.com.br.sgdmlg.principal.atendimento.fragmento.FragmentoDialogAtendimentoChamado;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamado;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg.util.Loading;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportImagem;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallbackChamado;
import jalvetec.com.br.sgdmlg.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

public class TaskEnviarChamado extends AsyncTask<String, Void, Boolean>
{
	private Mensagem mMensagem; 
	private String mMensagemAlerta;
	private Context mContext;
	private SQLiteDatabase db = null;
	private Gson mGson;
	private OnCallbackChamado callback;
	private AtendimentoChamado mAtendimento;
	private FragmentoDialogAtendimentoChamado mFrag;
	
	
	//>>CONSTRUTOR------------------------------------------------------------------------------------
	
	/**
	@param context
	@param atendimento
	@param mFrag
	 */
	public TaskEnviarChamado(Context context, AtendimentoChamado atendimento, FragmentoDialogAtendimentoChamado mFrag) 
	{
		super();
		mContext = context;
		mAtendimento = atendimento;
		// A non-null fragment receives the callbacks; otherwise the context itself must implement
		// OnCallbackChamado, or the cast throws.
		if(mFrag!=null)
		this.callback = mFrag;
		else
		callback = (OnCallbackChamado) context;
	}

	//>>AsyncTask-----------------------------------------------------------------------------------------

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		Loading.show(mContext, mContext.getResources().getString(R.string.sincronizando));
	}


	@Override
	protected Boolean doInBackground(String... param) 
	{
		try 
		{
			mGson = new Gson();
			Conexao conexao = null;
			Call<JsonDados> jsonD = null;
			Response<JsonDados> response = null; 
			Login login = new Login().init(mContext);


			if (mAtendimento!=null)
			{
				// Only the first detail's attachment is uploaded. get(0) needs at least one
				// detail, so an empty list throws IndexOutOfBoundsException, which the catch turns
				// into a failure.
				if (mAtendimento.getmListaDetalhe().get(0).getAnexo()!=null && mAtendimento.getmListaDetalhe().get(0).getAnexo().length()>0 )
				{
					manipulaLoading(mContext, 0, mContext.getResources().getString(R.string.enviando_anexo), 1);

					File mFile = new File(mAtendimento.getmListaDetalhe().get(0).getAnexo());

					if (mFile.isFile())
					{
						MultipartBody.Builder mMuti = new MultipartBody.Builder();
						mMuti.setType(MultipartBody.FORM);
						mMuti.addFormDataPart("codPessoa", String.valueOf(login.getCodPessoa()));

						//retorna o dimensional da imagem
						db = SqliteDataBaseHelper.openDB(mContext);
						// The TAMANHO FOTO setting is read as two numbers separated by x, in any
						// case: "1024X768" becomes "1024x768" and splits into ["1024", "768"]. For
						// an image file, a value without an x or with non-numeric parts makes the
						// parsing below throw, and the task fails.
						String as[] = new ConfiguracaoDAOHelper(db).select("TAMANHO FOTO").getDescricaoConfiguracao().toLowerCase().split("x");


						// acerta a orientação da foto
						if(isImage(mFile))
						{
							mFile = SupportImagem.ajustOrientationFile(mFile, Integer.parseInt(as[0]), Integer.parseInt(as[1]));

						}

						mMuti.addFormDataPart("files[]", mFile.getName(), RequestBody.create(MediaType.parse(Util.retornaMimeType(mFile, mContext)), mFile));
						conexao = new Conexao(mContext);
						jsonD = conexao.sendFile(mContext.getResources().getString(R.string.url_enviar_arquivos),mMuti.build());
						response=jsonD.execute();


						if (response.isSuccessful())
						{
							if (response.body().mMensagem!=null)
							{

								mMensagem = response.body().mMensagem;

								// The empty branch is the success case: an OK upload falls through
								// to sending the data.
								if(mMensagem.getStatus().toString().trim().equals("OK"))
								{
								}
								else
								{	
									throw new RuntimeException(mMensagem.getStatus().toString());
								}
							}
							else
								throw new RuntimeException(mContext.getResources().getString(R.string.erro_ao_gravar_anexo));

						}
						else
						{
							throw new RuntimeException(APIError.getError(response.code(), mContext));
						}

					}
					else
					{
						throw new RuntimeException(mContext.getResources().getString(R.string.nao_e_arquivo));
					}
				}


				manipulaLoading(mContext, 0, mContext.getResources().getString(R.string.enviando_dados), 1);

				// The names are rewritten inside mAtendimento itself, so on success the object
				// handed to onRetorno also carries them without paths. The loop runs only when the
				// first detail's attachment is non-null.
				if (mAtendimento.getmListaDetalhe().get(0).getAnexo()!=null )
				{
					//envia somente o nome da imagem sem caminho
					for (int i = 0; i < mAtendimento.getmListaDetalhe().size(); i++)
					{

						String anexo = Util.retonarNomeFoto(mAtendimento.getmListaDetalhe().get(i).getAnexo());
						mAtendimento.getmListaDetalhe().get(i).setAnexo(anexo);
					}
				}

				String mJsonJava = mGson.toJson(mAtendimento).toString();

				conexao = new Conexao(mContext);
				// The JSON is wrapped as the single pair ATENDIMENTO_CHAMADO=<json> before
				// Util.retornaHashJson builds the request body from it.
				jsonD = conexao.sendJson(mContext.getResources().getString(R.string.url_enviar_dados_atendimento),Util.retornaHashJson(String.format("ATENDIMENTO_CHAMADO=%1$s",mJsonJava.toString())));


				response = jsonD.execute();



				if (response.isSuccessful())
				{
					if (response.body().mMensagem!=null)
					{

						mMensagem = response.body().mMensagem;

						// Unlike the upload check, this status is not trimmed, so only an exact OK
						// succeeds.
						if(mMensagem.getStatus().equals("OK"))
						{
							return true;
						}
						else		
							throw new RuntimeException(mMensagem.getStatus().toString());
					}
					else
						throw new RuntimeException(mContext.getResources().getString(R.string.erro_envio_chamado));

				}
				else
					throw new RuntimeException(APIError.getError(response.code(), mContext));

			}
			else
				throw new RuntimeException(mContext.getResources().getString(R.string.erro_envio_chamado));

		} 
		catch (Exception e)
		{
			mMensagemAlerta= LogTrace.logCatch(mContext, getClass(), e, false);
		}
		finally 
		{
			SqliteDataBaseHelper.closeDB(db);
		}
		// This line is reached only on failure, because the sole success path returns inside the
		// try.
		return false;
	}


	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		Loading.hide();


		// Success passes the updated AtendimentoChamado; failure passes false together with the
		// alert text returned by logCatch.
		if(result)
			callback.onRetorno(mAtendimento);
		else
			callback.onRetorno(result,mMensagemAlerta);
	}


	/**
	 * Matches the lowercased file name against the listed suffixes, so photo.JPEG counts as an
	 * image and the orientation step runs for it.
	 */
	private boolean isImage(File file)throws Exception
	{
		String[] imageEXT = { "jpg", "png", "gif", "jpeg"};
		boolean resul = false;
		for (int t = 0; t < imageEXT.length; t++)
		{	       
			String  ext = imageEXT[t];
			if (file.getName().toLowerCase().endsWith(ext))
				return (resul=true);
		}
		return resul;
	}

	/**
	 * The context must be an Activity because the update is posted with runOnUiThread, which is
	 * what allows doInBackground to call this. opcao 1 sets the text from mensagem, 2 sets the
	 * progress value and 3 the maximum from valor, and any other opcao does nothing.
	 */
	public static void manipulaLoading(final Context context,final int valor,final String mensagem, final int opcao)
	{
		Activity activity = (Activity) context;

		activity.runOnUiThread ( new Runnable()
		{
			@Override
			public void run()
			{
				// seta o texto do loading 
				if (opcao == 1)
				{
					Loading.setText(mensagem.trim());
				}
				else if (opcao == 2)
				{
					Loading.setProgressValue(valor);
				}
				else if (opcao == 3)
				{
					Loading.setProgressMax(valor);
				}
			}
		});
	}
}
