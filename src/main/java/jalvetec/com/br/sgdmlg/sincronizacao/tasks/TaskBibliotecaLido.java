package jalvetec.com.br.sgdmlg.sincronizacao.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.erros.APIError;
import jalvetec.com.br.sgdmlg.regras.model.Biblioteca;
import jalvetec.com.br.sgdmlg.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg.util.Loading;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallbackBiblioteca;
import jalvetec.com.br.sgdmlg.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

/**
 * Posts one library item as JSON and reports the outcome, with the same item, to the calling
 * screen.
 */
public class TaskBibliotecaLido extends AsyncTask<String, Void, Boolean> {

    private Context mContext;
    private String mMensagemAlerta;
    private OnCallbackBiblioteca callback;
    private ArrayList<CheckInOut> mLista;
    private Biblioteca biblioteca;
    private Mensagem mMensagem;
    public TaskBibliotecaLido(Context context, Biblioteca bibl) {
        this.mContext = context;
        // The context must implement OnCallbackBiblioteca, or this cast throws ClassCastException
        // on construction.
        callback = (OnCallbackBiblioteca) context;
        biblioteca = bibl;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            String PARAM = new Gson().toJson(biblioteca);
            Call<JsonDados> call = new Conexao(mContext).sendJson(mContext.getResources().getString(R.string.url_biblioteca_lido), PARAM, 0);
            Response<JsonDados> response = call.execute();
            if(!response.isSuccessful()){
                throw new RuntimeException(APIError.getError(response.code(), mContext));
            }else{
                // A body without a message returns false without logging anything.
                if (response.body().mMensagem == null) {
                    return false;
                }
                mMensagem = response.body().mMensagem;
                // Any status other than "OK" becomes the exception message, so it is logged and
                // the task returns false.
                if (!mMensagem.getStatus().trim().equals("OK")) {
                    throw new RuntimeException(mMensagem.getStatus());
                }
                return true;
            }
        } catch (Exception e) {
            mMensagemAlerta = LogTrace.logCatch(mContext, this.getClass(), e, false);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Runs on every outcome: the loading indicator is hidden and the callback always receives
        // the result.
        Loading.hide();
        callback.onRetorno(result, biblioteca);
    }
}
