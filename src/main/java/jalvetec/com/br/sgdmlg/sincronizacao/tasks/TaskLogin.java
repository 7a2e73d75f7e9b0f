/*
 * Logs in with the login and password passed as the first two execute arguments, sent together as
 * one hashed GET request. A reply is accepted when its first message status equals the
 * mensagem_servidor resource. The first version entry is then compared with the installed
 * versionName, and only when they match is the local login table replaced with the returned
 * logins. onPostExecute passes the server version, its description and the first login to the
 * OnCallback context, or shows the error text on failure.
 */
package jalvetec.com.br.sgdmlg.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import retrofit2.Response;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.LoginDAOHelper;
import jalvetec.com.br.sgdmlg.erros.APIError;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg.regras.model.VersaoApp;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.Loading;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportBase;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;
import jalvetec.com.br.sgdmlg.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

public class TaskLogin extends AsyncTask<String, Void, Boolean> {
    private Context mContext;
    private ArrayList<Mensagem> mMensagem;
    private ArrayList<Login> mLogin;
    private ArrayList<VersaoApp> mVersaoApp;
    private String mMensagemAlerta;
    private OnCallback callback;
    private SQLiteDatabase db;

    public TaskLogin(Context context) {
        db = null;
        this.mContext = context;
        // The context must implement OnCallback; otherwise the cast fails when the task is
        // constructed.
        this.callback = (OnCallback)context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Loading.show(mContext, mContext.getResources().getString(R.string.login_sistema));

    }

    @Override
    protected Boolean doInBackground(String... strings) {

        try
        {
            Response<JsonDados> response = new Conexao(mContext).get(
                    Util.retornaHash(String.format("login:%1$s", strings[0]), String.format("senha:%1$s", strings[1]))).execute();

            if(response.isSuccessful())
            {
                // A missing or empty message list is treated as a data error rather than as a
                // failed login.
                if(response.body().mLMensagem != null && response.body().mLMensagem.size() > 0)
                {
                    mMensagem = response.body().mLMensagem;
                    mVersaoApp = response.body().mLVersaoApp;
                    mLogin = response.body().mLLogin;

                    if(mMensagem.get(0).getStatus().toString().equals(mContext.getResources().getString(R.string.mensagem_servidor)))
                    {
                        // Login data is only stored locally when the app version matches the server's
                        if(!mVersaoApp.get(0).getVersaoApp().toString().equals(String.valueOf(SupportBase.getInfoApp(mContext).versionName)))
                            return true;
                        else
                        {
                            // deleteAll runs before inserir, so the table holds only the logins
                            // from this reply; the handle is closed in finally.
                            db = SqliteDataBaseHelper.openDB(mContext);
                            LoginDAOHelper loginDAOHelper = new LoginDAOHelper(db);
                            loginDAOHelper.deleteAll();
                            loginDAOHelper.inserir(mLogin);
                            return true;
                        }
                    }
                    else
                    {
                        // A status that does not match the resource is thrown, so its text becomes
                        // the alert shown to the user.
                        throw new RuntimeException(mMensagem.get(0).getStatus());
                    }

                }
                else
                    throw new RuntimeException(mContext.getResources().getString(R.string.erro_dados));
            }
            else
                throw new RuntimeException(APIError.getError(response.code(), mContext));

        }catch(Exception ex)
        {
            mMensagemAlerta = LogTrace.logCatch(mContext, this.getClass(), ex, false);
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
            // Needs at least one version entry and one login in the reply; if either list is
            // empty, the exception is caught and only logged, with true passed.
            if(aBoolean)
                callback.onRetorno(mVersaoApp.get(0).getVersaoApp().toString(), mVersaoApp.get(0).getDescricao().toString(), mLogin.get(0));
            else
                Alerta.show(mContext, mContext.getResources().getString(R.string.erro), mMensagemAlerta);
        }catch(Exception e)
        {
            LogTrace.logCatch(mContext, this.getClass(), e, true);
        }
    }
}
