/*
 * Lists the paredao records for the current survey and store in a RecyclerView. onCreate builds
 * the toolbar, progress wheel and adapter, then reads Pesquisa and starts a Task with its id and
 * store code. Task clears the shared list on the UI thread and queries ParedaoDAOHelper in the
 * background. On completion it appends the rows to the list and calls onRetorno, which shows or
 * hides the not-found text and refreshes the adapter. onFinishUserDialog repeats the same load
 * when the dialog reports it is done.
 */
package jalvetec.com.br.sgdmlg.coleta.paredao.projeto;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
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
import jalvetec.com.br.sgdmlg.coleta.paredao.ActivityListaMarcaParedao;
import jalvetec.com.br.sgdmlg.coleta.paredao.fragmento.FragmentoDialogParedaoRespostaNaoExiste;
import jalvetec.com.br.sgdmlg.dao.ParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaParedao;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Paredao;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityListaParedao extends AppCompatActivity implements OnCallback, FragmentoDialogParedaoRespostaNaoExiste.RetornoResultadoFragmentDialog {

    private ProgressWheel loading;
    public TextView txtNotFound;
    private RecycleListaParedao mRecycle;
    /**
     * Shared by reference with the adapter. Task clears and refills this same list instead of
     * replacing it, so the adapter always sees the current rows.
     */
    private ArrayList<Paredao> mListaParedao;

    /**
     * Opened and closed inside each Task's doInBackground.
     */
    private SQLiteDatabase db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_paredao);
        try {
            // Must run before carregaTask, because Task.onPreExecute uses loading and mRecycle.
            iniciaControles();
            Pesquisa pesquisa = new Pesquisa().init(ActivityListaParedao.this);
            carregaTask(pesquisa.getId(), pesquisa.getCodLoja());
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    private void iniciaControles() throws Exception {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.lista_paredao));
        setSupportActionBar(toolbar);

        loading = (ProgressWheel) findViewById(R.id.loading);
        txtNotFound = (TextView) findViewById(R.id.txtNotFound);

        RecyclerView mRecyclerView = findViewById(R.id.rv);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Falls back to an empty Bundle, so getInt yields 0 when no extras were sent.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        Integer flConcorrente = bundle.getInt("flconcorrente");

        mListaParedao = new ArrayList<Paredao>();
        // flConcorrente is handed to the adapter here, and the activity keeps no copy.
        mRecycle = new RecycleListaParedao(ActivityListaParedao.this, mListaParedao, flConcorrente);
        mRecyclerView.setAdapter(mRecycle);

    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onRetorno(boolean resposta, String mensagemLog) {
        txtNotFound.setVisibility(View.VISIBLE);
        if (resposta) {
            txtNotFound.setVisibility(View.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public void onFinishUserDialog() {
        try {
            Pesquisa pesquisa = new Pesquisa().init(ActivityListaParedao.this);
            // An AsyncTask instance can execute only once, so each reload creates a new Task.
            Task mTask = new Task(this);
            mTask.execute(pesquisa.getId(), pesquisa.getCodLoja());
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    public void carregaTask(Integer pesquisaId, Integer codLoja) throws Exception {

        Task task = new Task(this);
        task.execute(pesquisaId, codLoja);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Goes back to ActivityListaMarcaParedao with clear-top and finishes this screen.
        if (id == R.id.voltar) {
            ActivityOptions mActivityOptions = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            Intent mIntent = new Intent(ActivityListaParedao.this, ActivityListaMarcaParedao.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent, mActivityOptions.toBundle());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The remaining OnCallback overloads have empty bodies here; only onRetorno(boolean, String)
     * acts on a result.
     */
    @Override
    public void onRetorno(String erros, String identicos, ArrayList<Formulario> mListaFormulario) {

    }

    @Override
    public void onRetorno() {
    }

    @Override
    public void onRetorno(String texto1, String texto2, Login login) {

    }

    public class Task extends AsyncTask<Integer, Void, Boolean> {
        private Context mContext;
        private OnCallback callback;
        private String mMensagem = "";
        private ArrayList<Paredao> mResultado = new ArrayList<Paredao>();

        public Task(Context context) {
            mContext = context;
            // The context must implement OnCallback, or this cast throws. The activity passes
            // itself, and it implements OnCallback.
            callback = (OnCallback) context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            // Empties the list on the UI thread before the background query, so an earlier result
            // is not shown under the progress wheel.
            if (mListaParedao != null) {
                mListaParedao.clear();
                mRecycle.notifyDataSetChanged();
            }
        }

        @Override
        protected Boolean doInBackground(Integer... args) {

            try {
                db = SqliteDataBaseHelper.openDB(mContext);
                ParedaoDAOHelper mParedaoDAOHelper = new ParedaoDAOHelper(db);
                // args[0] is the survey id and args[1] the store code, in the order passed to
                // execute.
                mResultado.addAll(mParedaoDAOHelper.select(args[0], args[1]));

                // True only when at least one paredao was returned.
                return !mResultado.isEmpty();

            } catch (Exception err) {
                // The logged message is kept and handed to the callback, and the result falls
                // through to false.
                mMensagem = LogTrace.logCatch(mContext, mContext.getClass(), err, false);
            } finally {
                // Runs after both the success return and the catch, so each Task closes the
                // database it opened.
                SqliteDataBaseHelper.closeDB(db);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideLoading();
            // Rows are copied into the shared list only here on the UI thread. The adapter is
            // refreshed afterwards in onRetorno.
            mListaParedao.addAll(mResultado);
            callback.onRetorno(result, mMensagem);

        }
    }
}
