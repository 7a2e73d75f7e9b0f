/*
 * Lists the sales-info collections stored for the current Pesquisa, loading them from SQLite in a
 * background Task when the screen opens and again whenever a dialog reports it has finished. The
 * RecyclerView adapter holds the same list object that the Task refills. Each load therefore
 * clears and repopulates that list in place, then calls onRetorno to toggle the empty-state text
 * and redraw. The add button starts a new, empty collection on the invoice screen, the toolbar
 * home button returns to the collection start screen, and the hardware back key is swallowed.
 */
package jalvetec.com.br.sgdmlg.coleta.infovendas;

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
import jalvetec.com.br.sgdmlg.coleta.infovendas.fragmento.FragmentoDialogInfoVendasListaSku;
import jalvetec.com.br.sgdmlg.dao.ColetaInfoVendasDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleInfoVendasLista;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityListaInfoVendas extends AppCompatActivity implements FragmentoDialogInfoVendasListaSku.RetornoResultadoFragmentDialog, View.OnClickListener, OnCallback {

    private Pesquisa mPesquisa;
    private RecyclerView recyclerView;
    private RecycleInfoVendasLista mRecycle;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<ColetaInfoVendas> mLColetaInfoVendas;
    public TextView txtNotFound;
    private FloatingActionButton fabAdd;
    private ProgressWheel loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_info_vendas);

        try {

            /**
             * Inicia controles/componentes de tela
             */

            iniciaControles();
            // The load starts after iniciaControles because the Task relies on mPesquisa, the list
            // and the adapter created there.
            carregaTask();
        }
        catch (Exception e) {
            LogTrace.logCatch(ActivityListaInfoVendas.this, getClass(), e, true);
        }
    }

    @Override
    public void onFinishUserDialog() {

        // Closing a dialog triggers a full reload from the database, not just a redraw.
        carregaTask();
    }

    /**
     * iniciaControles
     * inicia os controles de tela
     *
     * @throws Exception em caso de falha ao iniciar os controles
     */
    private void iniciaControles() throws Exception {

        /**
         * toolbar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.infovendas));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar, so this order must be
        // kept.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The wheel is not hidden here; the Task constructor shows it at once and onPostExecute
        // hides it.
        loading = (ProgressWheel) findViewById(R.id.loading);

        txtNotFound = (TextView) findViewById(R.id.txtNotFound);

        fabAdd = (FloatingActionButton) findViewById(R.id.fabAdicionar);
        fabAdd.setOnClickListener(this);

        /**
         * RecyclerView
         */
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);

        /**
         * configura RecyclerView
         */
        mLayoutManager = new LinearLayoutManager(ActivityListaInfoVendas.this);
        recyclerView.setLayoutManager(mLayoutManager);

        /**
         * RecyclerView adapter
         */
        mLColetaInfoVendas = new ArrayList<>();
        mRecycle = new RecycleInfoVendasLista(this, mLColetaInfoVendas);
        recyclerView.setAdapter(mRecycle);

        // The id of this Pesquisa selects which collections the Task loads.
        mPesquisa = new Pesquisa().init(ActivityListaInfoVendas.this);
    }

    private void showLoading() {

        loading.setVisibility(View.VISIBLE);
        // Hides the empty-state text while loading so the two are never visible together.
        txtNotFound.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        if (v == fabAdd) {

            /**
             * adiciona nova coleta
             */
            ColetaInfoVendas coletaInfoVendas = new ColetaInfoVendas();

            /**
             * call ActivityColetaInfoVendasNF
             */
            ActivityOptions options = ActivityOptions.makeCustomAnimation(ActivityListaInfoVendas.this,
                    R.anim.slide_from_right,
                    R.anim.slide_to_left);
            Intent coletaItemNF = new Intent(ActivityListaInfoVendas.this, ActivityColetaInfoVendasNF.class);
            // A fresh, unsaved ColetaInfoVendas is sent under the "coletaInfoVendas" key, and
            // finish then removes this list from the back stack.
            coletaItemNF.putExtra("coletaInfoVendas", coletaInfoVendas);
            coletaItemNF.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(coletaItemNF, options.toBundle());
            finish();
        }
    }

    private void hideLoading() {

        loading.setVisibility(View.GONE);
    }

    public void carregaTask() {

        // A new Task is built for each load, because an AsyncTask instance can be executed only
        // once.
        new Task(this).execute();
    }

    @Override
    public void onRetorno(boolean isTask, String mensagem) {

        // isTask is false both for an empty result and for a failure, so the empty-state text
        // shows in either case.
        txtNotFound.setVisibility(View.VISIBLE);

        if (isTask) {

            txtNotFound.setVisibility(View.GONE);
        }

        /**
         * atualiza recycle
         */
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(String codRetorno, String mensagem, ArrayList<Formulario> lFormulario) {

    }

    @Override
    public void onRetorno(String codRetorno, String mensagem, Login login) {

    }

    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private Context context;
        private OnCallback callback;
        public SQLiteDatabase db = null;
        private String mMensagem = "";
        private ArrayList<ColetaInfoVendas> mColetaInfoVendasTask;

        public Task(Context context) {

            this.context = context;
            this.callback = (OnCallback) context;
            // The wheel is shown when the Task is built, before execute, so the Task must be
            // created on the UI thread.
            showLoading();
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            if (mLColetaInfoVendas != null) mLColetaInfoVendas.clear();
            // Clears and redraws before the query, so old rows disappear while the wheel spins.
            if (mRecycle != null) mRecycle.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {

            try {

                db = SqliteDataBaseHelper.openDB(context);

                ColetaInfoVendasDAOHelper coletaInfoVendasDAOHelper = new ColetaInfoVendasDAOHelper(db);

                /**
                 * obtem as coletas de info vendas da pesquisa
                 */
                mColetaInfoVendasTask = coletaInfoVendasDAOHelper.selLista(mPesquisa.getId());

                // True only when at least one collection was found.
                return !mColetaInfoVendasTask.isEmpty();
            }
            catch (Exception e) {

                // On failure the logged message is kept and false is returned, which may leave
                // mColetaInfoVendasTask null.
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            }
            finally {

                SqliteDataBaseHelper.closeDB(db);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean isResult) {

            super.onPostExecute(isResult);

            hideLoading();

            /**
             * materializa lista de coletas
             */
            mLColetaInfoVendas.clear();
            // Adding only when isResult is true skips the list that a failed query may leave null.
            if (isResult) mLColetaInfoVendas.addAll(mColetaInfoVendasTask);

            // onRetorno then toggles the empty-state text and redraws the adapter.
            callback.onRetorno(isResult, mMensagem);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            /**
             * clear task e retorna para inicio da tarefas
             */
            ActivityOptions options = ActivityOptions.makeCustomAnimation(ActivityListaInfoVendas.this,
                    R.anim.slide_from_left,
                    R.anim.slide_to_right);
            Intent coleta = new Intent(ActivityListaInfoVendas.this, ActivityColeta.class);
            // CLEAR_TOP and NEW_TASK with finish return to the collection start screen without
            // leaving this list behind it.
            coleta.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(coleta, options.toBundle());
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * onKeyDown
     * captura eventos de clique/toque para ouvir event de volta
     *
     * @param keyCode int
     * @param event KeyEvent
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        /**
         * Desabilita botao Back (retornar)
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) return false;

        // Only keys other than back reach the default handling, so the screen is left only through
        // the toolbar home button or the add button.
        return super.onKeyDown(keyCode, event);
    }
}
