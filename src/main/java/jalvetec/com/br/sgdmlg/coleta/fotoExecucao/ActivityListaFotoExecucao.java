/*
 * Lists the photo-execution records stored for the current survey and lets the user go on to the
 * capture screen. onCreate wires the views and then starts Task, an AsyncTask that reads the
 * records from SQLite off the main thread. Task appends them to the list the adapter was built on
 * and then reports to this activity through its own OnCallback.onRetorno, which toggles the
 * empty-state text and refreshes the adapter. Leaving by the add button or by the toolbar's home
 * item starts the next screen and finishes this one.
 */
package jalvetec.com.br.sgdmlg.coleta.fotoExecucao;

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
import jalvetec.com.br.sgdmlg.dao.ColetaFotoExecucaoDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleFotoExecucaoLista;
import jalvetec.com.br.sgdmlg.regras.model.ColetaFotoExecucao;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityListaFotoExecucao extends AppCompatActivity implements View.OnClickListener, OnCallback {
    private SQLiteDatabase db = null;
    private Pesquisa mPesquisa;
    private ProgressWheel loading;
    public TextView txtNotFound;
    private FloatingActionButton fabAdd;
    private ArrayList<ColetaFotoExecucao> mLColetaFotoExecucao;
    private RecycleFotoExecucaoLista mRecycle;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ColetaFotoExecucao coletaFotoExecucao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_foto_execucao);
        // iniciaControles must run before carregaTask, because Task's constructor shows the
        // loading wheel and its background step reads mPesquisa, and both are set up there. An
        // exception from either step is logged by LogTrace.logCatch and the screen stays open.
        try {
            iniciaControles();
            carregaTask();
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    private void iniciaControles() throws Exception {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.foto_execucao));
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
        // The adapter is built on mLColetaFotoExecucao. Task later appends to this list before
        // onRetorno calls notifyDataSetChanged.
        mLColetaFotoExecucao = new ArrayList<>();
        mRecycle = new RecycleFotoExecucaoLista(ActivityListaFotoExecucao.this, mLColetaFotoExecucao);
        recyclerView.setAdapter(mRecycle);
        // The id of mPesquisa chooses which records Task loads.
        mPesquisa = new Pesquisa().init(this);
    }


    /**
     * The empty-state text is hidden along with showing the wheel, so a previous "not found" is
     * not visible while a load runs.
     */
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * Each run appends what it reads and never clears mLColetaFotoExecucao, so a second call lists
     * the same rows twice.
     */
    public void carregaTask() {
        Task mTask = new Task(this);
        mTask.execute();
    }

    @Override
    public void onClick(View view) {
        if (view == fabAdd) {
            ActivityOptions transitionAnimation = ActivityOptions.
                    makeCustomAnimation(this, R.anim.slide_from_right, R.anim.slide_to_left);
            Intent intent = new Intent(this, ActivityColetaFotoExecucao.class);
            intent.putExtra("coletaFotoExecucao", coletaFotoExecucao);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent, transitionAnimation.toBundle());
            finish();
        }
    }

    @Override
    public void onRetorno(boolean retorno, String msg) {
        txtNotFound.setVisibility(View.VISIBLE);
        if (retorno) {
            txtNotFound.setVisibility(View.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public void onRetorno(String status_coleta, String mMensagem, ArrayList<Formulario> ltodosFormulario) {

    }

    @Override
    public void onRetorno(String status_enviacoleta, String descricao, Login login) {

    }

    @Override
    public void onRetorno() {

    }

    /**
     * Loads the records off the main thread. The loading wheel is shown when the task is built and
     * hidden again in onPostExecute.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {
        private ArrayList<ColetaFotoExecucao> mColetaFotoExecucaoTask;
        public SQLiteDatabase db = null;
        private String mMensagem = "";
        private Context context;
        private OnCallback callback;

        /**
         * The context must implement OnCallback, or the cast throws. showLoading runs here, on the
         * thread that builds the task, before execute is called.
         */
        public Task(Context context) {
            this.context = context;
            callback = (OnCallback) context;
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {
            try {
                db = SqliteDataBaseHelper.openDB(context);
                mColetaFotoExecucaoTask = new ColetaFotoExecucaoDAOHelper(db).selLista(mPesquisa.getId());

                return mColetaFotoExecucaoTask.isEmpty() ? false : true;
            } catch (Exception e) {
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            hideLoading();
            // The null check skips the append after a failure. The task's reference is dropped
            // once its rows are in the shared list.
            if (mColetaFotoExecucaoTask != null) {
                mLColetaFotoExecucao.addAll(mColetaFotoExecucaoTask);
                mColetaFotoExecucaoTask = null;
            }
            callback.onRetorno(b, mMensagem);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            ActivityOptions transitionAnimation = ActivityOptions.
                    makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            Intent intent = new Intent(this, ActivityColeta.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent, transitionAnimation.toBundle());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns false before super.onKeyDown is reached, so the Activity's own
        // key-down handling of that key is skipped. Leaving the screen goes through the toolbar's
        // home item instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
