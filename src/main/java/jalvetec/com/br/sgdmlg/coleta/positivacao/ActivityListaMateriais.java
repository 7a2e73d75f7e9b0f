/*
 * Loads the materials of the current survey and store from SQLite on a background task and shows
 * them in a RecyclerView. The activity owns one list that the adapter reads. `Task` empties that
 * list before it starts and collects rows off the UI thread. Back on the UI thread it appends them
 * to the list and calls `onRetorno(boolean, String)`, which shows or hides the not-found text and
 * redraws the adapter. `onFinishUserDialog` lets the collection dialog redraw the list after it
 * saves, and the toolbar Up button either reloads the list or returns to `ActivityColeta`.
 */
package jalvetec.com.br.sgdmlg.coleta.positivacao;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg.coleta.positivacao.fragmento.FragmentoDialogColetaPositivacao;
import jalvetec.com.br.sgdmlg.dao.PositivacaoPopDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecyclePositivacaoPop;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.PositivacaoPop;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityListaMateriais extends AppCompatActivity implements FragmentoDialogColetaPositivacao.RetornoResultadoFragmentDialog, OnCallback {
    private SQLiteDatabase db = null;
    /**
     * When not zero, the Up button resets it to zero and reloads the list instead of leaving the
     * screen.
     */
    public Integer nivelTela = 0;
    /**
     * The same instance is handed to the adapter in `iniciaControles`, so it must be changed in
     * place (clear/addAll), never reassigned, or the adapter keeps showing the old list.
     */
    private ArrayList<PositivacaoPop> mPositivacaoPop;
    private RecyclePositivacaoPop mRecycle;
    private TextView txtNotFound;
    private ProgressWheel loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_materiais);
        try {
            iniciaControles();
            // Order matters: the `Task` constructor calls `showLoading`, which needs the `loading`
            // and `txtNotFound` views found by `iniciaControles`.
            new Task(this).execute();

        } catch (Exception erro) {
            LogTrace.logCatch(this, getClass(), erro, true);
        }

    }

    @Override
    public void onFinishUserDialog() {
        // Only redraws rows from the current list; no new database query is made.
        mRecycle.notifyDataSetChanged();
    }

    /**
     * The context given must implement `OnCallback`, because the constructor casts it and the
     * result is reported through it.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private Context context;
        private OnCallback callback;
        public SQLiteDatabase db = null;
        private String mMensagem = "";
        private ArrayList<PositivacaoPop> mResultado = new ArrayList<>();


        public Task(Context context) {
            this.context = context;
            this.callback = (OnCallback) context;
            // Runs on the thread that builds the task, before `execute`, so the spinner is visible
            // before any background work starts.
            showLoading();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            /**
             * Caso seja chamada mais de uma task implica diretetamente nos dados. Por isso dados sao limpos antes de
             * executar e ser full nos dados.
             */
            if (mPositivacaoPop != null) {
                mPositivacaoPop.clear();
            }
            if (mRecycle != null) {
                mRecycle.notifyDataSetChanged();
            }
        }

        @Override
        protected Boolean doInBackground(Integer... strings) {
            try {
                // Opened and closed inside the background call; the finally block closes it on
                // success and on failure alike.
                db = SqliteDataBaseHelper.openDB(context);
                PositivacaoPopDAOHelper positivacaoDao = new PositivacaoPopDAOHelper(db);
                Pesquisa pesquisa = new Pesquisa().init(ActivityListaMateriais.this);
                // Rows are keyed by the survey id and store code that `Pesquisa` reads for this
                // activity.
                mResultado.addAll(positivacaoDao.selListaMateriais(pesquisa.getId(), pesquisa.getCodLoja()));

                // An empty result counts as failure, so `onRetorno` receives false and leaves the
                // not-found text visible.
                return (!mResultado.isEmpty());
            } catch (Exception erro) {
                // On error the logged message is kept for the callback, and no rows are added.
                mMensagem = LogTrace.logCatch(context, this.getClass(), erro, false);
                return false;
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            super.onPostExecute(ok);
            hideLoading();
            // Runs on the UI thread, so the list the adapter reads is only changed there; the
            // adapter is told about it in `onRetorno`.
            mPositivacaoPop.addAll(mResultado);
            callback.onRetorno(ok, mMensagem);
        }
    }

    private void iniciaControles() throws Exception {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.positivacaopop));
        setSupportActionBar(toolbar);
        // The action bar exists here because `setSupportActionBar` was just called with the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loading = findViewById(R.id.loading);
        txtNotFound = findViewById(R.id.txtNotFound);
        RecyclerView mRecyclerView = findViewById(R.id.rv);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPositivacaoPop = new ArrayList<>();
        mRecycle = new RecyclePositivacaoPop(this, mPositivacaoPop);
        mRecyclerView.setAdapter(mRecycle);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(String result, String descricaoResult, Login objeto) {

    }

    @Override
    public void onRetorno(String result, String descricaoResult, ArrayList<Formulario> listaFormularios) {

    }

    @Override
    public void onRetorno(boolean result, String descricaoResult) {
        // Shown first, then hidden only on success; false, whether from no rows or an error,
        // leaves it visible.
        txtNotFound.setVisibility(View.VISIBLE);
        if (result) {
            txtNotFound.setVisibility(View.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == (android.R.id.home)) {
            if (nivelTela != 0) {
                nivelTela = 0;
                new Task(this).execute();
            } else {
                ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
                Intent abreTela = new Intent(this, ActivityColeta.class);
                // `CLEAR_TOP` with `SINGLE_TOP` brings an existing `ActivityColeta` forward and
                // closes the screens above it rather than stacking a new copy.
                abreTela.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                abreTela.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(abreTela, options.toBundle());
                // Closes this screen so it is not left behind the restored one.
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key skips `super.onKeyDown` and its default handling, so the toolbar Up
            // button is the way out of this screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
