/*
 * Sends one survey to the server in two phases on a background thread. First, each photo row read
 * from the local database for the survey's id is uploaded as its own multipart request, and that
 * row is updated as soon as the server answers OK. Then the stored survey is rebuilt with the
 * route, the app version, the form headers and the app blacklist, serialized with Gson and posted
 * as JSON. onPreExecute shows the loading dialog, and doInBackground returns true only when the
 * JSON post gets an OK status. onPostExecute hides the dialog and either updates the form row or
 * shows the error text left in mMensagemAlerta.
 */
package jalvetec.com.br.sgdmlg.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.EnvioFotoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg.dao.PesquisaJsonDAOHelper;
import jalvetec.com.br.sgdmlg.erros.APIError;
import jalvetec.com.br.sgdmlg.regras.model.EnvioFotos;
import jalvetec.com.br.sgdmlg.regras.model.Login;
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
import jalvetec.com.br.sgdmlg.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

public class TaskEnviarDadosFormularioPromotor extends AsyncTask<String,Void,Boolean> {

    private Context mContext;
    private Pesquisa mPesquisa;
    private Mensagem mMensagem;
    /**
     * Alert text for the failure branch of onPostExecute; it is set by LogTrace.logCatch on any
     * exception or from a string resource when a photo reply is not OK, and is left as it was on
     * the paths that return false without setting it.
     */
    private String mMensagemAlerta;
    /**
     * Shared by doInBackground and onPostExecute; each short block reopens it and closes it again,
     * and both finally clauses close it so an exception in the middle of a block still reaches
     * closeDB.
     */
    private SQLiteDatabase db = null;

    public TaskEnviarDadosFormularioPromotor(Context context, Pesquisa pesquisa) {
        this.mContext = context;
        this.mPesquisa = pesquisa;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Loading.show(mContext, mContext.getResources().getString(R.string.envio_dados));
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try
        {
            Gson gson = new Gson();
            Pesquisa pesquisa = new Pesquisa();
            CargaJson cargaJson = new CargaJson();
            // Built before any upload because login.getCodRota() is stamped on the survey in the
            // second phase.
            Login login = new Login().init(mContext);

            db = SqliteDataBaseHelper.openDB(mContext);
            EnvioFotoDAOHelper envioFotoDAOHelper = new EnvioFotoDAOHelper(db);
            ConfiguracaoDAOHelper configuracaoDAOHelper = new ConfiguracaoDAOHelper(db);
            // The TAMANHO FOTO setting is lowercased and split on x, so a value of 800X600 gives
            // the pieces 800 and 600.
            String[] configSplit = configuracaoDAOHelper.select("TAMANHO FOTO").
                    getDescricaoConfiguracao().
                    toLowerCase().
                    split("x");
            ArrayList<EnvioFotos> listaFotos = envioFotoDAOHelper.select(mPesquisa.getId());
            // Closed before the loop so the database is not held open while network calls run; it
            // is reopened only around each photo update.
            SqliteDataBaseHelper.closeDB(db);

            if (listaFotos.size() > 0) {
                // The first call, with mode 3, gets the total photo count; inside the loop, mode 1
                // carries the progress text and mode 2 the running counter.
                Util.manipulaLoading(mContext, listaFotos.size(), "", 3);
                int envioAtual = 1;

                // Each photo is sent in its own request
                for (EnvioFotos fotos : listaFotos) {
                    File arquivoEnvio = new File(fotos.getPathFoto());
                    // A missing photo file aborts the whole send; the catch block turns the
                    // message, with _FOTO replaced by the indicator name, into the alert text.
                    if (!arquivoEnvio.isFile()) {
                        throw new RuntimeException(mContext.getResources().getString(R.string.erro_envio_foto).replace("_FOTO", fotos.getNomeIndicador()));
                    }

                    RequestBody formBody;
                    MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                    multipartBodyBuilder.setType(MultipartBody.FORM);

                    multipartBodyBuilder.addFormDataPart("codLoja", mPesquisa.getCodLoja().toString());
                    multipartBodyBuilder.addFormDataPart("data_celular", FormataData.retornaDataFormat(FormataData.Numerico));

                    formBody = RequestBody.create(MediaType.parse(Util.retornaMimeType(arquivoEnvio, mContext)), arquivoEnvio);
                    multipartBodyBuilder.addFormDataPart("files[]", Util.retonarNomeFoto(arquivoEnvio.getAbsolutePath()), formBody);

                    // execute() runs the Retrofit call synchronously, which works here because
                    // doInBackground runs off the main thread.
                    Response<JsonDados> response = new Conexao(mContext).sendFotos_novo(multipartBodyBuilder.build()).execute();
                    if (response.isSuccessful()) {

                        if (response.body().mMensagem != null) {
                            mMensagem = response.body().mMensagem;
                            if (mMensagem.getStatus().toString().trim().equals("OK")) {
                                // For photo 2 of 5, the text is formatted with 2 and 5 and the
                                // counter is set to 2; only then is the row updated and envioAtual
                                // moved to 3.
                                Util.manipulaLoading(mContext, 0, String.format(mContext.getResources().getString(R.string.manipulacao_fotos), String.valueOf(envioAtual), String.valueOf(listaFotos.size())), 1);
                                Util.manipulaLoading(mContext, envioAtual, "", 2);
                                db = SqliteDataBaseHelper.openDB(mContext);
                                // Each photo's row is updated right after its own OK, so photos
                                // already accepted keep that update even if a later photo fails.
                                new EnvioFotoDAOHelper(db).updateFoto(fotos);
                                SqliteDataBaseHelper.closeDB(db);
                                ++envioAtual;
                            } else {
                                // The first photo with a non-OK status stops the loop; the photos
                                // after it and the JSON phase are skipped.
                                mMensagemAlerta = mContext.getResources().getString(R.string.erro_pesquisa_json_foto);
                                return false;
                            }

                        } else {
                            return false;
                        }
                    } else {
                        // A non-2xx HTTP code is mapped to a message by APIError and thrown, so it
                        // becomes the alert text.
                        throw new RuntimeException(APIError.getError(response.code(), mContext));
                    }
                }
            }

            db = SqliteDataBaseHelper.openDB(mContext);
            PesquisaJsonDAOHelper pesquisaJsonDAOHelper = new PesquisaJsonDAOHelper(db);
            // The survey is reloaded by id from the stored JSON data; mPesquisa supplies only the
            // id and the store code.
            pesquisa = pesquisaJsonDAOHelper.selectPesquisa(mPesquisa.getId());
            if (pesquisa == null)
                throw new RuntimeException(mContext.getResources().getString(R.string.erro_pesquisa_json));

            pesquisa.setCodRota(login.getCodRota());
            pesquisa.setNversao(SupportBase.getInfoApp(mContext).versionName);
            pesquisa.setmLFormularioColetaCabecalhoJson(pesquisaJsonDAOHelper.selectF(pesquisa.getId()));
            pesquisa.setmLBlacklist(new BlackListAppUtil(mContext).retornaListAppBlackList());
            cargaJson.setPesquisa(pesquisa);
            SqliteDataBaseHelper.closeDB(db);

            String json = gson.toJson(cargaJson).toString();

            Response<JsonDados> response = new Conexao(mContext).sendJson(mContext.getResources().getString(R.string.url_enviar_dados), json, 0).execute();
            if (response.isSuccessful()) {
                if (response.body().mMensagem != null) {
                    mMensagem = response.body().mMensagem;
                    // Any status other than OK is thrown, so the server's status text reaches the
                    // user through the catch block.
                    if(!mMensagem.getStatus().equals("OK"))
                    {
                        throw new RuntimeException(mMensagem.getStatus().toString());
                    }
                    return true;
                } else {
                    return false;
                }

            } else {
                throw new RuntimeException(APIError.getError(response.code(), mContext));
            }

        }catch(Exception e)
        {
            // With false passed, the logged text is returned and kept for the error alert in
            // onPostExecute.
            mMensagemAlerta = LogTrace.logCatch(mContext, this.getClass(), e, false);
        }finally{
            SqliteDataBaseHelper.closeDB(db);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        Loading.hide();

        try
        {
            db = SqliteDataBaseHelper.openDB(mContext);
            // On success, the form row for this survey id is updated before the success alert is
            // shown; otherwise the alert shows mMensagemAlerta.
            if(aBoolean)
            {
                new FormularioDAOHelper(db).update(mPesquisa.getId());
                Alerta.show(mContext, mContext.getResources().getString(R.string.sucesso), mContext.getResources().getString(R.string.formulario_enviado));
            }
            else
            {
                Alerta.show(mContext, mContext.getResources().getString(R.string.erro), mMensagemAlerta);
            }
        }catch(Exception e)
        {
           // Errors raised while updating the form or showing the alert are only logged, here with
           // true passed.
           LogTrace.logCatch(mContext, this.getClass(), e, true);
        }finally{
            SqliteDataBaseHelper.closeDB(db);
        }
    }
}
