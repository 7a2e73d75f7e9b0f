/*
 * Shows the ColetaParedao rows that selectConcorrente returns for the current Pesquisa, and lets
 * the user open a new collection or go back to the brand list. onCreate wires the views, the
 * adapter and the survey, then runs Task. Task reads the rows from SQLite on a background thread
 * and copies them, on the main thread, into the list the adapter shows. It then reports through
 * onRetorno, which toggles the not-found text and redraws the list. The list, adapter and survey
 * must exist before Task starts, because the task reads the survey id and fills that list.
 */
package jalvetec.com.br.sgdmlg.coleta.paredao.concorrente;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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
import jalvetec.com.br.sgdmlg.coleta.paredao.ActivityListaMarcaParedao;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaParedaoConcorrente;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedao;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityListaParedaoConcorrente extends AppCompatActivity implements View.OnClickListener, OnCallback {

    //region ATRIBUTOS
    private FloatingActionButton fabAdd;
    private Pesquisa mPesquisa;
    private SQLiteDatabase db = null;
    private ArrayList<ColetaParedao> mListaParedao;
    private RecycleListaParedaoConcorrente mRecycle;
    private ProgressWheel loading;
    public TextView txtNotFound;
    private Integer flConcorrente;
    //endregion

    //region OVERRIDE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_paredao_concorrente);

        try {

            // Must run before the task starts, because it creates mListaParedao, mRecycle and
            // mPesquisa, and Task uses all three.
            iniciaControles();

            // Task gets this activity as its context and casts it to OnCallback in onPreExecute,
            // so its result comes back to onRetorno below.
            Task task = new Task(this);
            task.execute();
        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);

        }
    }
    //endregion

    //region INICIA CONTROLES
    private void iniciaControles() throws Exception {

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.app_name));
        mToolbar.setSubtitle(getResources().getString(R.string.paredao_concorrente));
        setSupportActionBar(mToolbar);


        loading = findViewById(R.id.loading);
        txtNotFound = findViewById(R.id.txtNotFound);
        fabAdd = findViewById(R.id.fabadd);
        fabAdd.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rv);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        // Defaults to 0 when the launching intent has no "flconcorrente" extra; the adapter
        // receives the value unchanged.
        flConcorrente = getIntent().getIntExtra("flconcorrente", 0);

        mListaParedao = new ArrayList<>();
        // The adapter holds this same list instance, so Task only has to add to it and then
        // notify.
        mRecycle = new RecycleListaParedaoConcorrente(this, mListaParedao, flConcorrente);
        recyclerView.setAdapter(mRecycle);

        mPesquisa = new Pesquisa().init(this);

    }

    //endregion

    //region OVERRIDE BOTÕES
    @Override
    public void onClick(View view) {

        try {
            // Opens the collection screen with "flconcorrente" set to 1; finish() removes this
            // list, so it is rebuilt from the database the next time it starts.
            if (view == fabAdd) {

                ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_right, R.anim.slide_to_left);
                Intent intent = new Intent(this, ActivityColetaParedaoConcorrente.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("flconcorrente",1);
                startActivity(intent, options.toBundle());
                finish();

            }
        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);

        }
    }
    //endregion

    //region LOADING
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        // Hides the not-found text while the wheel spins, so the two never show together.
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onRetorno(String msg, String msgCustom, Login login) {

    }

    //endregion

    //region CALL BACK TASK
    @Override
    public void onRetorno(boolean valido, String mMensagem) {
        // The text is shown by default and hidden only when valido is true, so an empty result and
        // a failed query both leave it visible.
        txtNotFound.setVisibility(View.VISIBLE);

        if (valido) {
            txtNotFound.setVisibility(View.GONE);
        }

        // The data was already added in onPostExecute; this call only redraws the list.
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(String msg, String msgCustom, ArrayList<Formulario> mListaFormulario) {

    }


    //endregion

    //region BUSCA PAREDÃO CONCORRENTE
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        /**
         * Nothing in this task assigns it again, so onRetorno always receives an empty message.
         */
        private String mMensagem = "";
        /**
         * Filled on the worker thread and copied into mListaParedao only in onPostExecute, so the
         * adapter's list is changed only on the main thread.
         */
        private final ArrayList<ColetaParedao> mResultado = new ArrayList<>();
        private OnCallback callback;
        private Context mContext;

        public Task(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //SHOW LOADING
            showLoading();
            // Throws ClassCastException unless the context implements OnCallback; this activity
            // does.
            callback = (OnCallback) mContext;

        }

        @Override
        protected Boolean doInBackground(Integer... integers) {

            try {

                // Assigns the activity's db field, which the finally block closes whether the
                // query succeeds or throws.
                db = SqliteDataBaseHelper.openDB(mContext);

                ColetaParedaoDAOHelper helper = new ColetaParedaoDAOHelper(db);

                // Needs mPesquisa, which iniciaControles sets before the task is executed.
                mResultado.addAll(helper.selectConcorrente(mPesquisa.getId()));

                // Returns true only when at least one row came back; zero rows and exceptions both
                // fall through to false.
                if (!mResultado.isEmpty()) {
                    return true;
                }

            } catch (Exception ex) {

                LogTrace.logCatch(mContext, mContext.getClass(), ex, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean isValid) {
            super.onPostExecute(isValid);

            hideLoading();

            // Runs on every outcome; when the query failed or found nothing, mResultado is empty
            // and nothing is added.
            mListaParedao.addAll(mResultado);

            //CALLBACK
            callback.onRetorno(isValid, mMensagem);

        }

    }
    //endregion

    //region ATIVA/DESATIVA MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Goes to ActivityListaMarcaParedao with the reverse slide animation and finishes this
        // screen.
        if (item.getItemId() == R.id.voltar) {

            ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            Intent intent = new Intent(this, ActivityListaMarcaParedao.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent, options.toBundle());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, which skips the default back-key handling and
        // leaves the menu item as the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    //endregion

}
