package jalvetec.com.br.sgdmlg.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.AtendimentoChamadoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamadoDetalhe;
import jalvetec.com.br.sgdmlg.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

/**
 * Sends the read state of one ticket's details to the server. The Boolean result is not acted on
 * after the task ends.
 */
public class TaskAtendimentoLido extends AsyncTask<Integer, Void, Boolean> {

    private SQLiteDatabase db = null;
    private Context mContext;
    private Gson mGson;
    private Long mCodAtendimento;
    private Mensagem mMensagem;

    public TaskAtendimentoLido(Context context, Long codAtendimento) {
        this.mContext = context;
        this.mCodAtendimento = codAtendimento;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        try {
            mGson = new Gson();
            db = SqliteDataBaseHelper.openDB(mContext);
            AtendimentoChamadoDAOHelper mAtendimentoChamadoDAOHelper = new AtendimentoChamadoDAOHelper(db);
            // params[0] goes to selectListaLidos together with the ticket code. execute must get
            // at least one Integer, or this throws and is logged.
            ArrayList<AtendimentoChamadoDetalhe> mAtendiList = mAtendimentoChamadoDAOHelper.selectListaLidos(mCodAtendimento, params[0]);
            // Closed before the network call, so the database is not held open during the request.
            SqliteDataBaseHelper.closeDB(db);
            // With nothing to send, the task returns false without a request.
            if (mAtendiList.size() > 0){
                String PARAM = mGson.toJson(mAtendiList).toString();
                // The detail list goes as JSON inside "LIDO_ATENDIMENTO=<json>" before
                // Util.retornaHashJson.
                Call<JsonDados> call = new Conexao(mContext).sendJson(mContext.getResources().getString(R.string.url_atendimento_lido), Util.retornaHashJson(String.format("LIDO_ATENDIMENTO=%1$s", PARAM.toString())));
                Response<JsonDados> response = call.execute();
                if(!response.isSuccessful()){
                    return false;
                }else{
                    if (response.body().mMensagem == null) {
                        return false;
                    }
                        mMensagem = response.body().mMensagem;
                        // Only a status of "OK" after trimming counts as success. Anything else
                        // falls through to false.
                        if (mMensagem.getStatus().toString().trim().equals("OK")){
                            return true;
                        }
                    }
                }
        } catch (Exception e) {
            LogTrace.logCatch(mContext, this.getClass(), e, false);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }
}
