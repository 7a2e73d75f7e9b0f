/*
 * Lists the MobiliarioNovo records saved for the current Pesquisa and lets the user open one for a
 * return check or add a new one. onCreate wires the views, then starts Task, which queries SQLite
 * off the main thread and appends the rows to the list shared with the RecyclerView adapter. Task
 * reports back through onRetorno(boolean, String), which shows or hides the empty-state text and
 * refreshes the whole list. When the return dialog saves an item, it calls onFinishUserDialog,
 * which redraws only that row.
 */
package jalvetec.com.br.sgdmlg.coleta.mobiliarionovo;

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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg.coleta.mobiliarionovo.fragment.FragmentoDialogMobiliarioNovoRetorno;
import jalvetec.com.br.sgdmlg.dao.ColetaMobiliarioNovoDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleMobiliarioNovoLista;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.MobiliarioNovo;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityListaMobiliarioNovo extends AppCompatActivity implements View.OnClickListener,
        OnCallback, FragmentoDialogMobiliarioNovoRetorno.RetornoResultadoFragmentDialog {

    /**
     * Built in iniciaControles; its id is the filter Task passes to selLista, so it must exist
     * before any Task runs.
     */
    private Pesquisa mPesquisa;

    private ProgressWheel loading;
    public TextView txtNotFound;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecycleMobiliarioNovoLista mRecycle;
    /**
     * The same instance is handed to the adapter, so rows Task appends here show up after
     * notifyDataSetChanged without swapping adapters.
     */
    private ArrayList<MobiliarioNovo> mLColetaMobiliarioNovo;
    private MobiliarioNovo coletaMobiliarioNovo;
    private SQLiteDatabase db = null;
    private FloatingActionButton fabAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_mobiliario_novo);
        try {
            // iniciaControles must run before carregaTask, because the Task constructor touches
            // loading and txtNotFound and doInBackground reads mPesquisa.
            iniciaControles();
            carregaTask();
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    private void iniciaControles() throws Exception {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.mobiliario));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loading = findViewById(R.id.loading);
        txtNotFound = findViewById(R.id.txtNotFound);
        fabAdd = findViewById(R.id.fabAdicionar);
        fabAdd.setOnClickListener(this);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mLColetaMobiliarioNovo = new ArrayList<>();
        mRecycle = new RecycleMobiliarioNovoLista(this, mLColetaMobiliarioNovo);
        recyclerView.setAdapter(mRecycle);
        mPesquisa = new Pesquisa().init(this);
    }

    /**
     * Hides the empty-state text while a query runs, so it can't linger from an earlier result.
     */
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * Each call runs a fresh Task, since an AsyncTask can execute only once. Results are appended
     * to mLColetaMobiliarioNovo, not swapped in for it.
     */
    public void carregaTask() {
        new Task(this).execute();
    }

    @Override
    public void onClick(View v) {
        if (v == fabAdd) {
            ActivityOptions screenOpt = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_right, R.anim.slide_to_left);
            Intent it = new Intent(this, ActivityColetaMobiliarioNovo.class);
            it.putExtra("coletaMobiliarioNovo", coletaMobiliarioNovo);
            // CLEAR_TOP together with finish() below keeps this list off the back stack once the
            // form opens.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it, screenOpt.toBundle());
            finish();
        }
    }

    public class Task extends AsyncTask<Integer, Void, Boolean> {
        /**
         * The task keeps its own connection, separate from the activity's db field, so it is
         * opened and closed within a single run.
         */
        public SQLiteDatabase db = null;
        private OnCallback callback;
        private Context context;
        private ArrayList<MobiliarioNovo> mColetaMobiliarioNovoTask;
        /**
         * Stays empty on success, so onRetorno gets "" unless the query threw.
         */
        private String mMensagem = "";

        /**
         * The context must implement OnCallback, or the cast throws ClassCastException.
         * showLoading runs here, on the creating thread, before execute() starts the background
         * work.
         */
        public Task(Context context) {
            this.context = context;
            this.callback = (OnCallback) context;
            showLoading();
        }

        /**
         * Opens a connection for this run and closes it in finally, whether the query succeeds or
         * fails. Returns true only when the query returns at least one record. On an exception
         * it returns false and keeps the logged message for onRetorno.
         */
        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                db = SqliteDataBaseHelper.openDB(context);
                mColetaMobiliarioNovoTask = new ColetaMobiliarioNovoDAOHelper(db)
                        .selLista(mPesquisa.getId());
                return !mColetaMobiliarioNovoTask.isEmpty();
            } catch (Exception e) {
                mMensagem = LogTrace.logCatch(context, this.getClass(), e, false);
                return false;
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
        }

        @Override
        protected void onPostExecute(Boolean flDados) {
            super.onPostExecute(flDados);
            hideLoading();
            // Null when openDB or selLista threw before the assignment, so nothing is added on
            // failure. An empty result adds nothing either.
            if (mColetaMobiliarioNovoTask != null) {
                mLColetaMobiliarioNovo.addAll(mColetaMobiliarioNovoTask);
                // Drops the reference so a later onPostExecute cannot append the same rows twice.
                mColetaMobiliarioNovoTask = null;
            }
            // Runs on the UI thread, so the callback may touch views directly.
            callback.onRetorno(flDados, mMensagem);
        }
    }

    /**
     * The message is ignored: an empty result and a failed query both leave the not-found text
     * visible. Only true hides it again.
     */
    @Override
    public void onRetorno(boolean flSucesso, String mensagem) {
        txtNotFound.setVisibility(View.VISIBLE);
        if (flSucesso) {
            txtNotFound.setVisibility(View.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public void onFinishUserDialog(Integer position) {
        mRecycle.notifyItemChanged(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow returns to ActivityColeta and finishes this screen.
        if (id == android.R.id.home) {
            ActivityOptions screenOpt = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            Intent it = new Intent(this, ActivityColeta.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it, screenOpt.toBundle());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means the back key skips the default handling, so
        // the up arrow is the route out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * These overloads are required by OnCallback but have no work to do on this screen.
     */
    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(String retorno1, String retorno2, Login login) {

    }

    @Override
    public void onRetorno(String retorno1, String retorno2, ArrayList<Formulario> mLFormulario) {

    }
}
