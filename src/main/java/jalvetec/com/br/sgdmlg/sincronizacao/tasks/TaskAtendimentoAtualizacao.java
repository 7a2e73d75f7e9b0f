package jalvetec.com.br.sgdmlg.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.AtendimentoChamadoDAOHelper;
import jalvetec.com.br.sgdmlg.erros.APIError;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamado;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamadoDetalhe;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallBackProjeto;
import jalvetec.com.br.sgdmlg.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

/**
 * Same download and replace as TaskAtendimento, but the result goes to the caller through
 * OnCallBackProjeto instead of a broadcast.
 */
public class TaskAtendimentoAtualizacao extends AsyncTask<String, Void, Boolean> {

    private SQLiteDatabase db = null;
    private Context mContext;
    private String mMensagemAlerta;
    private OnCallBackProjeto callback;
    private ArrayList<AtendimentoChamado> mAtendimentoChamado;
    private ArrayList<AtendimentoChamadoDetalhe> mAtendimentoChamadoDetalhe;
    private Login mLogin;

    public TaskAtendimentoAtualizacao (Context context) {
        this.mContext = context;
        // The context must implement OnCallBackProjeto, or this cast throws ClassCastException
        // while the task is being built.
        callback = (OnCallBackProjeto) context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            mLogin = new Login().init(mContext);
            Call<JsonDados> call =
                    new Conexao(mContext).get(mContext.getResources().getString(R.string.url_atendimento), Util.retornaHash(String.format("login:%1$s", mLogin.getUsuarioMobile().toString())));
            Response<JsonDados> response = call.execute();
            if(!response.isSuccessful()){
                throw new RuntimeException(APIError.getError(response.code(), mContext));
            }
            this.mAtendimentoChamado = response.body().mLAtendimentoChamado;
            this.mAtendimentoChamadoDetalhe = response.body().mLAtendimentoChamadoDetalhe;

            // With an empty list the stored tickets stay as they are and onRetorno is not called.
            if (mAtendimentoChamado.size() > 0){
                db = SqliteDataBaseHelper.openDB(mContext);
                AtendimentoChamadoDAOHelper mAtendimentoChamadoDAOHelper = new AtendimentoChamadoDAOHelper(db);
                // Delete first, then insert tickets, then details, so the tables match this
                // response only.
                mAtendimentoChamadoDAOHelper.deletar();
                mAtendimentoChamadoDAOHelper.inserirAtendi(mAtendimentoChamado);
                mAtendimentoChamadoDAOHelper.inserirAtendiD(mAtendimentoChamadoDetalhe);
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
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // Called only when new rows were stored. On failure or an empty response the caller
            // gets no callback.
            callback.onRetorno();
        }
    }
}
