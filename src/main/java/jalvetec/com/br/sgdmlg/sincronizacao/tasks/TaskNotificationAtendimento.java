/*
 * Reads the call-attendance detail rows returned by selectNotificacao, serializes them with Gson
 * and posts them to the notification URL under the NOTIFICATION_ATENDIMENTO key, wrapped by
 * Util.retornaHashJson. When the server answers OK, onPostExecute starts TaskAtendimento with the
 * same context, so that task runs only after this post succeeded. Errors are only logged through
 * LogTrace, and nothing is shown to the user.
 */
package jalvetec.com.br.sgdmlg.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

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

public class TaskNotificationAtendimento extends AsyncTask<Void, Void, Boolean> {
    private Context mContext;
    private Mensagem mMensagem;
    private SQLiteDatabase db = null;
    private Gson mGson;

    public TaskNotificationAtendimento(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {

            mGson = new Gson();
            db = SqliteDataBaseHelper.openDB(mContext);
            ArrayList<AtendimentoChamadoDetalhe> lista = new AtendimentoChamadoDAOHelper(db).selectNotificacao();
            // Closed before the network call, so the handle is not held during the post.
            SqliteDataBaseHelper.closeDB(db);
            // An empty list is still posted, serialized as [].
            String json = mGson.toJson(lista).toString();
            // The hashed payload is built from a string such as NOTIFICATION_ATENDIMENTO=[...],
            // with the list's JSON after the equals sign.
            Response<JsonDados> response = new Conexao(mContext).sendJson(mContext.getResources().getString(R.string.url_atendimento_notificacao), Util.retornaHashJson(String.format("NOTIFICATION_ATENDIMENTO=%1$s", json.toString()))).execute();
            if (response.isSuccessful()) {

                if (response.body().mMensagem != null) {
                    mMensagem = response.body().mMensagem;
                    Log.i("ATENDIMENTO_RESPOSTA", mMensagem.getStatus().toString().trim());
                    // The status is trimmed before the comparison, so padding around OK in the
                    // reply does not cause a failure.
                    if (mMensagem.getStatus().toString().trim().equals("OK")) {
                        return true;
                    }
                } else {
                    // A non-2xx response also ends in false, by falling through to the final
                    // return.
                    return false;
                }

            }
        } catch (Exception ex) {
            LogTrace.logCatch(mContext, this.getClass(), ex, false);
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        try {
            // The follow-up TaskAtendimento is started only on true, from the main thread in
            // onPostExecute.
            if (aBoolean)
                new TaskAtendimento(mContext).execute();
        } catch (Exception ex)
        {
            LogTrace.logCatch(mContext, this.getClass(), ex, false);
        }

    }
}
