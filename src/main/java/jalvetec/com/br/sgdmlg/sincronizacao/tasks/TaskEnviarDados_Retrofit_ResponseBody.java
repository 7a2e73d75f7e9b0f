/*
 * Uploads all pending photos of one survey in a single multipart request on a background thread.
 * The photo rows and the TAMANHO FOTO width and height are read from the local database first.
 * Each file then passes through SupportImagem.ajustOrientationFile with that width and height and
 * is appended as a files[] part, and the loading dialog advances once per photo. doInBackground
 * returns true when there are no photos or when the server replies OK, and onPostExecute shows an
 * alert only on false.
 */
package jalvetec.com.br.sgdmlg.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.EnvioFotoDAOHelper;
import jalvetec.com.br.sgdmlg.erros.APIError;
import jalvetec.com.br.sgdmlg.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg.regras.model.EnvioFotos;
import jalvetec.com.br.sgdmlg.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.Loading;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportImagem;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

public class TaskEnviarDados_Retrofit_ResponseBody extends AsyncTask<String, Void, Boolean> {
    private Context mContext;
    private Pesquisa mPesquisa;
    private Mensagem mMensagem;
    private String mMensagemAlerta;
    private SQLiteDatabase db = null;
    /**
     * Width and height parsed later with Integer.parseInt; a setting of 1024x768 gives 1024 and
     * 768, and a value without an x has no index 1, so the exception aborts the send.
     */
    private String[] mConfigSplit;
    private ArrayList<EnvioFotos> mListaFoto;
    private Configuracao mConfiguracao;

    public TaskEnviarDados_Retrofit_ResponseBody(Context context, Pesquisa pesquisa) {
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
        try {

            db = SqliteDataBaseHelper.openDB(mContext);
            EnvioFotoDAOHelper envioFotoDAOHelper = new EnvioFotoDAOHelper(db);
            mConfiguracao = new ConfiguracaoDAOHelper(db).select("TAMANHO FOTO");
            mConfigSplit = mConfiguracao.
                    getDescricaoConfiguracao().
                    toLowerCase().
                    split("x");
            mListaFoto = envioFotoDAOHelper.select(mPesquisa.getId());
            // Closed before the request is built, so no database handle is open during the slow
            // upload.
            SqliteDataBaseHelper.closeDB(db);

            if (mListaFoto.size() > 0) {
                Util.manipulaLoading(mContext, mListaFoto.size(), "", 3);

                // All photos go in a single multipart request
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                multipartBodyBuilder.setType(MultipartBody.FORM);
                multipartBodyBuilder.addFormDataPart("codLoja", String.valueOf(mPesquisa.getCodLoja()));

                int envioAtual = 1;

                for (EnvioFotos fotos : mListaFoto) {
                    File arquivoEnvio = new File(fotos.getPathFoto());
                    // A missing file throws before any request is sent, so either every photo goes
                    // or none does.
                    if (arquivoEnvio.isFile()) {

                        RequestBody formBody;
                        // The part body comes from the adjusted file returned by
                        // ajustOrientationFile, not from the original file, with the MIME type
                        // taken from the original.
                        formBody = RequestBody.create(MediaType.parse(Util.retornaMimeType(arquivoEnvio, mContext)),
                                SupportImagem.ajustOrientationFile(arquivoEnvio,
                                        Integer.parseInt(mConfigSplit[0]),
                                        Integer.parseInt(mConfigSplit[1])));

                        multipartBodyBuilder.addFormDataPart("files[]",
                                Util.retonarNomeFoto(fotos.getPathFoto()),
                                formBody);

                        // Here the progress counts photos added to the request, not photos
                        // received by the server.
                        Util.manipulaLoading(mContext, 0, String.format(mContext.getResources().getString(R.string.manipulacao_fotos),
                                String.valueOf(envioAtual), String.valueOf(mListaFoto.size())), 1);
                        Util.manipulaLoading(mContext, envioAtual, "", 2);
                        ++envioAtual;
                        // Pauses half a second per photo, so 10 photos add about 5 seconds before
                        // the request goes out.
                        Thread.sleep(500);

                    } else {
                        throw new RuntimeException(mContext.getResources().getString(R.string.erro_envio_foto).replace("_FOTO", fotos.getNomeIndicador()));
                    }
                }

                // The dialog switches to the sending message once all parts are in place.
                Util.manipulaLoading(mContext, 0, mContext.getResources().getString(R.string.manipulacao_fotos_envio), 1);

                // One synchronous call sends every part; the server's reply covers the whole
                // batch.
                Response<JsonDados> response = new Conexao(mContext).sendFotos(multipartBodyBuilder.build()).execute();
                if (response.isSuccessful()) {
                    if (response.body().mMensagem != null) {
                        mMensagem = response.body().mMensagem;
                        // A successful reply with no message or with a status other than OK falls
                        // through to return false, with mMensagemAlerta not set.
                        if (mMensagem.getStatus().toString().trim().equals("OK")) {
                            return true;
                        }
                    }
                } else {
                    throw new RuntimeException(APIError.getError(response.code(), mContext));
                }
            } else {
                // A survey with no photo rows counts as sent.
                return true;
            }
        } catch (Exception e) {
            mMensagemAlerta = LogTrace.logCatch(mContext, this.getClass(), e, false);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        Loading.hide();

        // Success shows nothing; only a false result raises the error alert.
        if (!aBoolean)
            Alerta.show(mContext, mContext.getResources().getString(R.string.erro), mMensagemAlerta);
    }
}
