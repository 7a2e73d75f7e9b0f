package jalvetec.com.br.sgdmlg.coleta.paredao.projeto;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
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
import jalvetec.com.br.sgdmlg.coleta.paredao.projeto.fragmento.FragmentoDialogColetaParedaoTelas;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaParedaoTelas;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedao;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelas;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Paredao;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

/**
 * Telas de um paredão do projeto (extras "flconcorrente", "paredao", "coletaparedao"). Lista as
 * telas 1 a qtdTelas do paredão com as respostas já gravadas; cada tela abre o diálogo
 * FragmentoDialogColetaParedaoTelas. Com todas respondidas conclui a coleta e volta à lista.
 */
public class ActivityColetaParedaoListaTelas extends AppCompatActivity implements View.OnClickListener, OnCallback,
        FragmentoDialogColetaParedaoTelas.RetornoResultadoFragmentDialog {

    private ProgressWheel loading;

    private SQLiteDatabase db = null;

    private TextView txtSku;
    private ArrayList<ColetaParedaoTelas> mListas;

    private Paredao mParedao;
    private ColetaParedao mColetaParedao;
    private Integer flConcorrente;

    private RecycleListaParedaoTelas mRecycle;
    public TextView txtNotFound;
    private CoordinatorLayout mCoord;
    private FloatingActionButton fabSalvar;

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
            SqliteDataBaseHelper.closeDB(this.db);
        }
    }

    private void iniciaControles() throws Exception {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.coleta_telas_paredao));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtSku = (TextView) findViewById(R.id.txtsku);
        loading = (ProgressWheel) findViewById(R.id.loading);
        txtNotFound = (TextView) findViewById(R.id.txtNotFound);
        mCoord = (CoordinatorLayout) findViewById(R.id.mcoord);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));

        fabSalvar = (FloatingActionButton) findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);

        final Bundle bundle = getIntent().getExtras();
        flConcorrente = bundle.getInt("flconcorrente");
        mParedao = (Paredao) bundle.getSerializable("paredao");
        mColetaParedao = (ColetaParedao) bundle.getSerializable("coletaparedao");

        // A descrição do paredão pode ter marcação HTML, como na lista de paredões.
        txtSku.setText(mParedao.getDesParedao() != null ? Html.fromHtml(mParedao.getDesParedao()) : "Erro");

        mListas = new ArrayList<ColetaParedaoTelas>();
        mRecycle = new RecycleListaParedaoTelas(this, mListas, mParedao.getCodParedao());
        rv.setAdapter(mRecycle);

        carregaTask();
    }

    /**
     * Parâmetros da Task: id da coleta e quantidade de telas do paredão, nesta ordem.
     */
    private void carregaTask() {
        new Task(this).execute(mColetaParedao.getId(), mParedao.getQtdTelas());
    }

    @Override
    public void onFinishUserDialog() {
        // Uma tela foi gravada pelo diálogo: recarrega a lista do banco.
        carregaTask();
    }

    @Override
    public void onClick(View view) {

        try {
            if (view == fabSalvar) {
                this.db = SqliteDataBaseHelper.openDB(this);
                // Toda tela precisa estar respondida (status 2, gravada) antes de concluir.
                if (mListas.isEmpty() || mListas.size() < mParedao.getQtdTelas()) {
                    Util.mensagemSnack(mCoord, getResources().getString(R.string.preencher_telas), R.color.vermelho, R.mipmap.ic_snaker_fechar);
                    return;
                }
                for (ColetaParedaoTelas coletaParedaoTelas : mListas) {
                    if (coletaParedaoTelas.getStatus() == null || coletaParedaoTelas.getStatus() != 2) {
                        Util.mensagemSnack(mCoord, getResources().getString(R.string.preencher_telas), R.color.vermelho, R.mipmap.ic_snaker_fechar);
                        return;
                    }
                }

                new ColetaParedaoDAOHelper(this.db).updateStatus(mColetaParedao.getId());

                final ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_right, R.anim.slide_to_left);
                final Intent intent = new Intent(this, ActivityListaParedao.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("flconcorrente", flConcorrente);
                startActivity(intent, options.toBundle());
                finish();
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(this.db);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Volta às fotos com a mesma coleta, que recarrega as fotos pelo id.
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            final Intent intent = new Intent(this, ActivityColetaFotoParedao.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("flconcorrente", flConcorrente);
            intent.putExtra("paredao", mParedao);
            intent.putExtra("coletaparedao", mColetaParedao);
            startActivity(intent, options.toBundle());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Back key is ignored; navigation goes through the toolbar
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
        txtNotFound.setVisibility(View.GONE);
    }

    @Override
    public void onRetorno(boolean sucesso, String message) {
        txtNotFound.setVisibility(View.VISIBLE);

        if (sucesso) {
            txtNotFound.setVisibility(View.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public void onRetorno() {
    }

    @Override
    public void onRetorno(String arquivo, String mensagem, Login mLogin) {
    }

    @Override
    public void onRetorno(String arquivo, String mensagem, ArrayList<Formulario> mLista) {
    }

    /**
     * Monta as telas 1..qtdTelas: a gravada (status 2) ou uma nova da coleta, ainda não iniciada
     * (status 0). A lista do adapter só é trocada na thread da tela.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private String mMensagem = "";
        private ArrayList<ColetaParedaoTelas> mListaTask = new ArrayList<ColetaParedaoTelas>();
        private SQLiteDatabase db = null;

        private Context mContext;
        private OnCallback callback;

        public Task(Context context) {
            this.mContext = context;
            this.callback = (OnCallback) context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                db = SqliteDataBaseHelper.openDB(mContext);
                ColetaParedaoDAOHelper coletaParedaoDAOHelper = new ColetaParedaoDAOHelper(db);
                for (int tela = 1; tela <= params[1]; tela++) {
                    ColetaParedaoTelas coletaParedaoTelas = coletaParedaoDAOHelper.selectTelas(params[0], tela);
                    if (coletaParedaoTelas == null) {
                        coletaParedaoTelas = new ColetaParedaoTelas();
                        coletaParedaoTelas.setIdColetaParedao(params[0]);
                        coletaParedaoTelas.setTela(tela);
                        coletaParedaoTelas.setStatus(0);
                    }
                    mListaTask.add(coletaParedaoTelas);
                }
                return !mListaTask.isEmpty();
            } catch (Exception e) {
                mMensagem = LogTrace.logCatch(this.mContext, mContext.getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            hideLoading();
            mListas.clear();
            mListas.addAll(mListaTask);
            callback.onRetorno(success, mMensagem);
        }
    }

}
