/*
 * Shows the ColetaParedaoGeral rows stored for the current Pesquisa in a vertical list, and opens
 * the collection screen from a floating button. onCreate builds the toolbar, list and adapter in
 * iniciaControles and then starts Task. Task reads the rows on a background thread, appends them
 * in onPostExecute to the same list the adapter holds, and reports back through onRetorno(boolean,
 * String). That callback toggles the empty-state text and refreshes the adapter. Leaving the
 * screen goes through the toolbar's up button, which reopens ActivityColeta.
 */
package jalvetec.com.br.sgdmlg.coleta.paredaogeral;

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
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoGeralDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaParedaoGeral;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoGeral;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityListaParedaoGeral extends AppCompatActivity implements View.OnClickListener, OnCallback {


    private ProgressWheel loading;
    public TextView txtNotFound;
    public FloatingActionButton fabAdd;

    /**
     * Written only by Task.doInBackground, which opens the connection and closes it in its finally
     * block.
     */
    private SQLiteDatabase db = null;
    private Integer flConcorrente;
    private RecycleListaParedaoGeral mRecycle;
    /**
     * The same list instance is handed to the adapter, so rows Task appends here show up only
     * after notifyDataSetChanged.
     */
    private ArrayList<ColetaParedaoGeral> mListaParedao;
    /**
     * Supplies the id that filters the query in Task; it is set in iniciaControles, which onCreate
     * runs before starting Task.
     */
    private Pesquisa mPesquisa;


    /**
     * ciclo de vida da tela: inicializa os controles e carrega a lista de paredões.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_paredao_concorrente);


        try {

            iniciaControles();

            // Must run after iniciaControles, because onPreExecute uses loading and doInBackground
            // uses mPesquisa. No parameters are passed, and this activity serves as both context
            // and callback.
            new ActivityListaParedaoGeral.Task(ActivityListaParedaoGeral.this).execute();
        } catch (Exception e) {
            // Any exception from setup or from starting the task is passed to LogTrace.logCatch,
            // and the screen keeps whatever was built before it.
            LogTrace.logCatch(this, getClass(), e, true);
        }

    }

    /**
     * inicializa os controles
     *
     * @throws Exception
     */
    private void iniciaControles() throws Exception {

        // configuração do toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.paredao_geral));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loading = findViewById(R.id.loading);
        txtNotFound = findViewById(R.id.txtNotFound);
        fabAdd = findViewById(R.id.fabadd);
        fabAdd.setOnClickListener(this);

        RecyclerView rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager mLayountManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayountManager);

        Bundle extras = new Bundle();

        flConcorrente = extras.getInt("flconcorrente");

        mListaParedao = new ArrayList<>();
        // The adapter keeps a reference to mListaParedao rather than a copy of its current, empty
        // contents.
        mRecycle = new RecycleListaParedaoGeral(this, mListaParedao);
        rv.setAdapter(mRecycle);

        mPesquisa = new Pesquisa().init(this);


    }


    /**
     * Método OnClick (Click)
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        try {

            // fabAdd is the only view registered with this listener in iniciaControles.
            if (v == fabAdd) {

                ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_right, R.anim.slide_to_left);
                Intent i = new Intent(this, ActivityColetaParedaoTelas.class);
                // CLEAR_TOP with NEW_TASK, followed by finish(), leaves this list off the back
                // stack; the next screen receives flconcorrente set to 1.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("flconcorrente", 1);
                startActivity(i, options.toBundle());
                finish();
            }

        } catch (Exception ex) {
            LogTrace.logCatch(this,getClass(),ex,true);
        }
    }

    /**
     * metodo que exibe o loading
     */
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onRetorno(boolean status, String mensagem) {

        // Shown by default and hidden only on success. For example, 3 rows found gives true and
        // the text is hidden; 0 rows or an exception gives false and the not-found text is shown.
        txtNotFound.setVisibility(View.VISIBLE);
        if (status) {
            txtNotFound.setVisibility(View.GONE);
        }

        // Needed because the rows were added to the adapter's list without notifying it.
        mRecycle.notifyDataSetChanged();
    }

    /**
     * Task calls only the boolean overload, so the remaining OnCallback methods are left empty.
     */
    @Override
    public void onRetorno(String titulo, String mensagem, Login login) {

    }

    @Override
    public void onRetorno(String titulo, String mensagem, ArrayList<Formulario> mFormulario) {

    }

    @Override
    public void onRetorno() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button opens ActivityColeta explicitly with a reverse slide and closes this
        // screen, instead of relying on the default navigation.
        if (item.getItemId() == android.R.id.home) {

            ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            Intent i = new Intent(this, ActivityColeta.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i, options.toBundle());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Método de resposta do botão de voltar o toque no dispositivo.
     *
     * @param keyCode  código do botão.
     * @param keyEvent evento associado ao botão utilizado.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        // The back key returns false without calling the superclass, so the default back handling
        // that super would start is skipped and the up button is the exit path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return false;

        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Classe Task para acessar dados do Banco SQLite do Android
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        /**
         * Must be an OnCallback, because onPreExecute casts it to obtain the callback.
         */
        private Context mContext;
        /**
         * Never assigned after this line, so onRetorno always receives an empty message from this
         * task.
         */
        private String mMensagem = "";
        private OnCallback callback;
        /**
         * Filled on the background thread and copied into the adapter's list only in
         * onPostExecute, on the main thread.
         */
        private ArrayList<ColetaParedaoGeral> mResultado = new ArrayList<>();

        /**
         * Construtor do Task
         *
         * @param context
         */
        public Task(Context context) {
            mContext = context;
        }

        /**
         * Método de execução antes do processo
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            /**
             * seta o callback
             */
            showLoading();
            callback = (OnCallback) mContext;
        }

        /**
         * Método de execução em segundo plano
         *
         * @param params
         * @return
         */
        @Override
        protected Boolean doInBackground(Integer... params) {

            try {
                db = SqliteDataBaseHelper.openDB(mContext);

                ColetaParedaoGeralDAOHelper coletaParedaoDAO = new ColetaParedaoGeralDAOHelper(db);
                mResultado.addAll(coletaParedaoDAO.listaParedoes(mPesquisa.getId()));

                // True only when at least one row came back; an empty result and a caught
                // exception both end in false.
                if (!mResultado.isEmpty()) {
                    return true;
                }

            } catch (Exception ex) {
                LogTrace.logCatch(mContext, mContext.getClass(), ex, false);
            } finally {
                // Runs on every path, including the early return true.
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            hideLoading();
            // Appended before the callback so that onRetorno's notifyDataSetChanged already sees
            // the new rows.
            mListaParedao.addAll(mResultado);
            callback.onRetorno(aBoolean, mMensagem);
        }
    }
}
