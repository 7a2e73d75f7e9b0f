/*
 * Lists the SKUs of the brand in the ColetaParedao passed in, lets the user check some, and stores
 * one screen row per checked SKU. iniciaControles reads the extras, writes a header containing the
 * brand name, and starts Task, which loads SKUs on a background thread and refills
 * mListaProdutoSku. The adapter is bound to that list, so onRetorno only has to toggle the
 * empty-state text and refresh the adapter. onClick requires between one and getQtdTelas checked
 * SKUs, then replaces the record's screen rows, updates the record's status, and returns to the
 * list.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ProdutoDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaSkuParedao;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedao;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelas;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityColetaParedaoSkuConcorrente extends AppCompatActivity implements View.OnClickListener, OnCallback {

    private ColetaParedao mColetaParedao;
    private TextView txtSku;
    private FloatingActionButton fabSalvar;
    private ProgressWheel loading;
    private Pesquisa mPesquisa;
    /**
     * The adapter is built on this exact instance; Task clears and refills it in place, so
     * replacing the reference would leave the adapter showing a stale list.
     */
    private ArrayList<Produto> mListaProdutoSku;
    private ArrayList<ColetaParedaoTelas> mListaSku;
    private RecycleListaSkuParedao mRecycle;
    private CoordinatorLayout mCoord;
    private SQLiteDatabase db = null;
    private Integer flConcorrente;
    public TextView txtNotFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_paredao_sku_concorrente);
        try {
            db = SqliteDataBaseHelper.openDB(this);
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    //cria as acoes dos controles
    private void iniciaControles() throws Exception {
        //titulo da toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.coleta_coleta_sku_paredao_concorrente));
        setSupportActionBar(toolbar);

        txtSku = findViewById(R.id.txtsku);
        loading = findViewById(R.id.loading);
        txtNotFound = findViewById(R.id.txtNotFound);
        mCoord = findViewById(R.id.mcoord);
        RecyclerView mRecyclerView = findViewById(R.id.rv);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        fabSalvar = findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        flConcorrente = bundle.getInt("flconcorrente");
        if (bundle.getSerializable("coletaparedao") != null) {
            mColetaParedao = (ColetaParedao) bundle.getSerializable("coletaparedao");
        }

        mPesquisa = new Pesquisa().init(this);
        mListaProdutoSku = new ArrayList<>();
        mRecycle = new RecycleListaSkuParedao(this, mListaProdutoSku);
        mRecyclerView.setAdapter(mRecycle);

        ProdutoDAOHelper produtoDAOHelper = new ProdutoDAOHelper(db);
        // The "_Marca" token in the string resource is replaced by the brand name looked up for
        // the record's brand code; "Erro" is shown when the record or its brand code is missing.
        txtSku.setText(mColetaParedao != null && mColetaParedao.getCodMarca() != null ?
                getResources().getString(R.string.selecione_sku_referente_marca).
                replace("_Marca", produtoDAOHelper.selectNomeMarca(mColetaParedao.getCodMarca())) : "Erro");

        Task task = new Task(this);
        // Arguments are passed as brand code then record id, matching params[0] and params[1] in
        // doInBackground.
        task.execute(mColetaParedao.getCodMarca(), mColetaParedao.getId());
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == fabSalvar) {
                db = SqliteDataBaseHelper.openDB(this);

                // Counts checked SKUs so the limits can be checked before any row is touched.
                Integer itensCheck = 0;
                for (Produto produto : mListaProdutoSku) {
                    if (produto.isChecked()) {
                        itensCheck++;
                    }
                }

                // Zero checked shows the required message; more than the record's screen count
                // shows the limit alert; for example, with 3 screens, 4 checked is rejected and 2
                // is saved.
                if (itensCheck <= 0) {
                    Util.mensagemSnack(mCoord, getResources().getString(R.string.sku_obrigatorio),
                            R.color.vermelho, R.mipmap.ic_snaker_fechar);
                } else if (itensCheck > mColetaParedao.getQtdTelas()) {
                    Util.mensagemSnack(mCoord, getResources().getString(R.string.alerta_telas_maior),
                            R.color.vermelho, R.mipmap.ic_snaker_fechar);
                } else {
                    ColetaParedaoDAOHelper coletaParedaoDAOHelper = new ColetaParedaoDAOHelper(db);
                    // Existing rows for this record are removed first, so saving again replaces
                    // the selection instead of adding duplicates.
                    coletaParedaoDAOHelper.deletarTelasConcorrente(mColetaParedao.getId());
                    for (Produto produto : mListaProdutoSku) {
                        if (produto.isChecked()) {
                            ColetaParedaoTelas coletaParedaoTelas = new ColetaParedaoTelas();
                            coletaParedaoTelas.setIdColetaParedao(mColetaParedao.getId());
                            // Only the SKU code comes from the selection; the other fields are set
                            // to 0.
                            coletaParedaoTelas.setTela(0);
                            coletaParedaoTelas.setFlProdutoExiste(0);
                            coletaParedaoTelas.setCodSubCategoria(0);
                            coletaParedaoTelas.setCodSku(produto.getCodSku());
                            coletaParedaoTelas.setCodMotivo(0);
                            coletaParedaoDAOHelper.insert(coletaParedaoTelas);
                        }
                    }

                    // Status is updated only after every checked row has been inserted.
                    coletaParedaoDAOHelper.updateStatus(mColetaParedao.getId());

                    ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
                            R.anim.slide_from_right, R.anim.slide_to_left);
                    Intent it = new Intent(this, ActivityListaParedaoConcorrente.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("flconcorrente", flConcorrente);
                    startActivity(it, options.toBundle());
                    finish();
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            // Closes the connection on every path, including when a snack message rejected the
            // input.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.voltar) {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
                    R.anim.slide_from_left, R.anim.slide_to_right);
            // Back goes to the photo screen and carries the record so that screen can reload it.
            Intent it = new Intent(this, ActivityColetaFotoParedaoConcorrente.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("flconcorrente", flConcorrente);
            it.putExtra("coletaparedao", mColetaParedao);
            startActivity(it, options.toBundle());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the brand's SKUs off the main thread, then hands the result to the activity through
     * OnCallback on the UI thread.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {
        // Its own connection: the code that starts the task closes the outer db in its finally.
        private SQLiteDatabase db = null;

        /**
         * Never changed in this class, so onRetorno always receives an empty message.
         */
        private String mMensagem = "";
        private Context mContext;
        private ArrayList<Produto> mListaProdutoTask;
        private OnCallback callback;

        public Task(Context context) {
            this.mContext = context;
            // The context must implement OnCallback or this cast throws; the activity passes
            // itself, which does.
            this.callback = (OnCallback) context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the wheel appears before loading
            // starts.
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                db = SqliteDataBaseHelper.openDB(mContext);
                ProdutoDAOHelper produtoDAOHelper = new ProdutoDAOHelper(db);

                mListaProdutoTask = produtoDAOHelper.selectSkuParedaoConcorrente(params[0], params[1]);

                // True only when at least one SKU was found; an empty result is reported as false,
                // which leaves the not-found text visible.
                return !mListaProdutoTask.isEmpty();
            } catch (Exception e) {
                LogTrace.logCatch(mContext, this.mContext.getClass(), e, false);
                // On failure the result is false and mListaProdutoTask stays null, so
                // onPostExecute only clears the visible list.
                return false;
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Clears before adding so a rerun never appends to earlier results.
            if (mListaProdutoSku != null)
                mListaProdutoSku.clear();
            if (mListaProdutoTask != null)
                mListaProdutoSku.addAll(mListaProdutoTask);
            hideLoading();
            // Called after hideLoading so onRetorno has the final say on whether txtNotFound is
            // shown.
            callback.onRetorno(aBoolean, mMensagem);
        }
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
        // Both helpers hide txtNotFound; only onRetorno makes it visible.
        txtNotFound.setVisibility(View.GONE);
    }

    @Override
    public void onRetorno(boolean sucesso, String mensagem) {
        // Shown first and hidden again on success, so the net effect is visible exactly when the
        // task returned false.
        txtNotFound.setVisibility(View.VISIBLE);
        if (sucesso) {
            txtNotFound.setVisibility(View.GONE);
        }
        // Needed because the list was changed in place without notifying the adapter.
        mRecycle.notifyDataSetChanged();
    }

    /**
     * Required by OnCallback but not used by this screen, so it does nothing.
     */
    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(String sucesso, String mensagem, Login login) {

    }

    @Override
    public void onRetorno(String qtdFormularios, String login, ArrayList<Formulario> listaFormulario) {
    }

}
