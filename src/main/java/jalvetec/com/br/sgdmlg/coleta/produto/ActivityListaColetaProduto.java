/*
 * Shows the products of the current survey as a four-level drill-down (category, subcategory,
 * brand, SKU), where the public field nivel picks the level and codCategoria, codSubCategoria and
 * codMarca hold the filters for the deeper levels. onCreate builds the views and starts a Task for
 * level 0. Each Task clears the displayed list, runs the matching query off the main thread,
 * copies the rows into the adapter's list in onPostExecute and then calls onRetorno, which
 * refreshes the adapter and shows the not-found text when nothing came back. The toolbar home
 * button climbs one level per press and, from level 0, returns to ActivityColeta.
 */
package jalvetec.com.br.sgdmlg.coleta.produto;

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
import jalvetec.com.br.sgdmlg.coleta.produto.fragmento.FragmentoDialogColetaProduto;
import jalvetec.com.br.sgdmlg.dao.ColetaProdutoDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleColetaProduto;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityListaColetaProduto extends AppCompatActivity implements FragmentoDialogColetaProduto.RetornoResultadoFragmentDialog, OnCallback {
    public Toolbar toolbar;

    private Roteiro mRoteiro;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The same list object is handed to the adapter in iniciaControles, so tasks change it in
     * place with clear and addAll. Assigning a new list here would leave the adapter showing the
     * old one.
     */
    private ArrayList<Produto> mLProduto;
    private RecycleColetaProduto mRecycle;
    private SQLiteDatabase db = null;
    private ProgressWheel loading;
    private TextView txtNotFound;

    private Pesquisa mPesquisa;

    /**
     * Filters for the level queries: level 1 uses codCategoria, level 2 adds codSubCategoria and
     * level 3 adds codMarca. They start at 0 and are read when the task's doInBackground runs, so
     * they must be set before carregaTask is called.
     */
    public Integer codMarca = 0;
    public Integer codCategoria = 0;
    public Integer codSubCategoria = 0;
    /**
     * 0=Categoria 1=SubCategoria 2=Marca 3=SKU
     */
    public Integer nivel = 0;


    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_coleta_produtos);
        try {

            iniciaControles();
            // Must run after iniciaControles, because the task constructor calls showLoading and
            // doInBackground reads mPesquisa, and both depend on what iniciaControles sets up.
            carregaTask(nivel);
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }


    //Metodo que executa a thread em segundo plano
    public void carregaTask(Integer nivelConsulta) {
        // A new Task is built on each call because an AsyncTask instance can be executed only
        // once. Its constructor shows the loading wheel at once.
        new Task(ActivityListaColetaProduto.this).execute(nivelConsulta);
    }

    //Regra para atualizar o item da lista
    @Override
    public void onFinishUserDialog(Integer position) {
        // Redraws only the row at position after the product dialog returns, instead of reloading
        // the whole level.
        mRecycle.notifyItemChanged(position);
    }

    private void iniciaControles() throws Exception {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.produto));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loading = findViewById(R.id.loading);
        txtNotFound = findViewById(R.id.txtNotFound);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        mLProduto = new ArrayList<>();
        mRecycle = new RecycleColetaProduto(ActivityListaColetaProduto.this, mLProduto);
        recyclerView.setAdapter(mRecycle);

        // mPesquisa supplies the store code and survey id that every level query filters on.
        mPesquisa = new Pesquisa().init(this);
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onRetorno(boolean success, String mensagem) {
        // success is false both when the query returned no rows and when it threw, so in either
        // case the not-found text stays visible. On success it is hidden again right away.
        txtNotFound.setVisibility(View.VISIBLE);
        if (success) {
            txtNotFound.setVisibility(View.GONE);
        }
        if (mRecycle != null) {
            mRecycle.notifyDataSetChanged();
        }
    }

    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(String mensagem, String caminhoFoto, ArrayList<Formulario> mLFormulario) {

    }

    @Override
    public void onRetorno(String mensagem, String caminhoFoto, Login login) {

    }

    public class Task extends AsyncTask<Integer, Void, Boolean> {
        public SQLiteDatabase db = null;
        private Context context = null;
        private OnCallback callback;
        private ArrayList<Produto> mProdutoTask = null;
        private String mMensagem = "";

        public Task(Context context) {
            this.context = context;
            // The cast requires the given context to implement OnCallback. This activity does, and
            // carregaTask always passes it.
            this.callback = (OnCallback) context;
            ActivityListaColetaProduto.this.showLoading();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Empties the shown list before the query starts, so rows from the previous level are
            // not displayed while loading.
            if (mLProduto != null) {
                mLProduto.clear();
            }

            if (mRecycle != null) {
                mRecycle.notifyDataSetChanged();
            }
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                db = SqliteDataBaseHelper.openDB(context);
                ColetaProdutoDAOHelper mCDAO = new ColetaProdutoDAOHelper(db);

                // Level 0 needs only the store and survey, and each deeper level adds one more
                // filter. Any other value gives an empty list, which makes the task report false.
                if (params[0] == 0) {
                    mProdutoTask = mCDAO.selectCategoria(mPesquisa.getCodLoja(), mPesquisa.getId());
                } else if (params[0] == 1) {
                    mProdutoTask = mCDAO.selectSubCategoria(mPesquisa.getCodLoja(), mPesquisa.getId(), codCategoria);
                } else if (params[0] == 2) {
                    mProdutoTask = mCDAO.selectMarca(mPesquisa.getCodLoja(), mPesquisa.getId(), codCategoria, codSubCategoria);
                } else if (params[0] == 3) {
                    mProdutoTask = mCDAO.selectSku(mPesquisa.getCodLoja(), mPesquisa.getId(), codMarca, codCategoria, codSubCategoria);
                } else {
                    mProdutoTask = new ArrayList<>();
                }

                // Results are copied into the list the adapter displays on the main thread, in
                // onPostExecute. The adapter is notified in onRetorno.
                if (!mProdutoTask.isEmpty()) {
                    return true;
                }


            } catch (Exception e) {
                // On failure the logged message is kept for onRetorno, and the method falls
                // through to return false.
                mMensagem = LogTrace.logCatch(context, context.getClass(), e, false);
            } finally {
                // Runs on success, on an empty result and on an exception alike, so the handle
                // opened above is closed in every case.
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (mLProduto != null) {
                mLProduto.clear();
                // mProdutoTask is still null when the query threw before assigning it, and the
                // list is then left empty.
                if (mProdutoTask != null) {
                    mLProduto.addAll(mProdutoTask);
                }
            }
            ActivityListaColetaProduto.this.hideLoading();
            // Called after the list is filled, so the adapter refresh in onRetorno sees the new
            // rows.
            this.callback.onRetorno(success, mMensagem);

        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Example: at level 3 (SKU) a press reloads level 2, with codCategoria and
                // codSubCategoria still set from the way down.
                if (nivel == 3) {
                    nivel = 2;
                    carregaTask(nivel);
                } else if (nivel == 2) {
                    nivel = 1;
                    carregaTask(nivel);
                } else if (nivel == 1) {
                    nivel = 0;
                    carregaTask(nivel);
                } else {

                    ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
                    Intent i = new Intent(this, ActivityColeta.class);
                    // CLEAR_TOP brings back an existing ActivityColeta instead of stacking a new
                    // one, and finish then removes this screen.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i, options.toBundle());
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to the superclass, so its default handling there is skipped.
        // Leaving the screen goes through the toolbar home button and its level steps.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
