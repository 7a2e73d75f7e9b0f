package jalvetec.com.br.sgdmlg.sincronizacao.tasks;

import android.content.Context;
import android.content.Intent;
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
import jalvetec.com.br.sgdmlg.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

/**
 * Downloads tickets and their details for the logged-in mobile user and replaces the local copy.
 */
public class TaskAtendimento extends AsyncTask<String, Void, Boolean> {

    private SQLiteDatabase db = null;
    private Context mContext;
    private String mMensagemAlerta;
    private ArrayList<AtendimentoChamado> mAtendimentoChamado;
    private ArrayList<AtendimentoChamadoDetalhe> mAtendimentoChamadoDetalhe;
    private Login mLogin;

    public TaskAtendimento (Context context) {
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            mLogin = new Login().init(mContext);
            // The request carries a hash of "login:<usuarioMobile>" built by Util.retornaHash.
            Call<JsonDados> call =
                    new Conexao(mContext).get(mContext.getResources().getString(R.string.url_atendimento), Util.retornaHash(String.format("login:%1$s", mLogin.getUsuarioMobile().toString())));
            Response<JsonDados> response = call.execute();
            // A failed HTTP status becomes an exception, so the catch logs it and the task returns
            // false.
            if(!response.isSuccessful()){
                throw new RuntimeException(APIError.getError(response.code(), mContext));
            }
            this.mAtendimentoChamado = response.body().mLAtendimentoChamado;
            this.mAtendimentoChamadoDetalhe = response.body().mLAtendimentoChamadoDetalhe;

            // An empty list leaves the stored tickets untouched. Deleting happens only when there
            // is data to replace it.
            if (mAtendimentoChamado.size() > 0){
                db = SqliteDataBaseHelper.openDB(mContext);
                AtendimentoChamadoDAOHelper mAtendimentoChamadoDAOHelper = new AtendimentoChamadoDAOHelper(db);
                // Delete first, then insert tickets, then details, so the tables hold only this
                // response.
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
        // Reached on error or on an empty list. No broadcast is sent then.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // The "NOTIFICACAO" action reaches BroadCastReceived, which reloads an open ticket
            // screen and/or shows a notification.
            mContext.sendBroadcast(new Intent().setAction("NOTIFICACAO").putExtra("Data", "CHAMADO"));
        }
    }
}
