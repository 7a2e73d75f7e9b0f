/*
 * Sends a list of Tracker records to the server as JSON and updates each record in the local
 * database, but only when the server replies with status "OK". The request runs in doInBackground.
 * The database work runs afterwards in onPostExecute on the UI thread, and the connection is
 * closed there in a finally block.
 */
package jalvetec.com.br.sgdmlg.sincronizacao.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Response;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.TrackerDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg.regras.model.Tracker;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.json.JsonDados;
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

public class TaskTracker extends AsyncTask<Void, Void, Boolean> {
    private Context mContext;
    /**
     * The same list is serialized for the request and later iterated for the local updates.
     */
    private ArrayList<Tracker> mLista;
    private Gson mGson;
    private Mensagem mMensagem;
    private SQLiteDatabase db = null;

    public TaskTracker(Context context, ArrayList<Tracker> lista) {
        this.mContext = context;
        this.mLista = lista;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            mGson = new Gson();

            String jsonOut;

            // An empty list returns false without any request, so onPostExecute does nothing.
            if (mLista.size() > 0)
            {
                jsonOut = mGson.toJson(mLista).toString();

                // Posts the serialized list synchronously to the URL held in the tracker resource
                // string.
                Response<JsonDados> response = new Conexao(mContext).sendJson(mContext.getResources().getString(R.string.url_json_tracker), jsonOut, 0).execute();

                if (!response.isSuccessful())
                    return false;
                else
                {
                    // A reply with no message object counts as failure.
                    if (response.body().mMensagem == null)
                       return false;
                    else
                    {
                        mMensagem = response.body().mMensagem;

                        // Only an exact, case-sensitive "OK" status counts as success.
                        if(mMensagem.getStatus().equals("OK"))
                            return true;
                        else
                            return false;
                    }
                }
            }else
                return false;
        } catch (Exception error) {
            // Exceptions are logged, and control falls through to the final return false.
            LogTrace.logCatch(mContext, getClass(), error, false);
        }

        return false;
    }


    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        try {
            // On success each sent tracker is passed to the helper's update; on false the local
            // rows are left untouched.
            if(result) {
                db = SqliteDataBaseHelper.openDB(mContext);

                TrackerDAOHelper trackerDAOHelper = new TrackerDAOHelper(db);

                for(Tracker tracker: mLista)
                    trackerDAOHelper.update(tracker);
            }
        } catch (Exception error) {
            LogTrace.logCatch(mContext, getClass(), error, false);
        }finally {
            // Also runs when result was false, in which case db is still null.
            SqliteDataBaseHelper.closeDB(db);
        }
    }
}
