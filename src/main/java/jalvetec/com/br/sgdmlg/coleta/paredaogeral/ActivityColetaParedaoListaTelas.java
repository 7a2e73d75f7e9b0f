/*
 * Last step of the wall collection for one record: lists the TV entries stored for it and confirms
 * the collection. Task reads the entries with its own database connection, onPostExecute replaces
 * the contents of mListas, which the adapter displays, and onRetorno sets whether the not-found
 * text shows. Saving needs a non-empty list in which no entry has category code 0; it then updates
 * the record's status and opens ActivityListaParedaoGeral. The toolbar's up arrow returns to the
 * photo screen with the record.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoGeralDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaParedaoMarcas;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoGeral;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelasMarca;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

/**
 * Implements OnCallback so Task can cast its context and report back to this activity.
 */
public class ActivityColetaParedaoListaTelas extends AppCompatActivity  implements View.OnClickListener, OnCallback{

    private ProgressWheel loading;

    private SQLiteDatabase db = null;

    private TextView txtSku;
    /**
     * Shared with the adapter and refilled in place by onPostExecute; it is empty until loading
     * ends and stays empty if loading fails.
     */
    private ArrayList<ColetaParedaoTelasMarca> mListas;

    private ColetaParedaoGeral mColetaParedao;

    private Pesquisa mPesquisa;


    private RecycleListaParedaoMarcas mRecycle;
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
        } finally{
            SqliteDataBaseHelper.closeDB(this.db);
        }
    }
    private void iniciaControles() throws Exception {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.paredao));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        txtSku                    = (TextView)               findViewById (R.id.txtsku);
        loading                        = (ProgressWheel)     findViewById (R.id.loading);
        txtNotFound                    = (TextView)          findViewById (R.id.txtNotFound);
        mCoord                        = (CoordinatorLayout) findViewById (R.id.mcoord);
        RecyclerView rv = (RecyclerView)findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);

        fabSalvar     = (FloatingActionButton)findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);

        final Bundle intent = getIntent().getExtras();
        // If the extra is absent, mColetaParedao stays null and the getId call below throws, which
        // onCreate's catch logs.
        if(intent.getSerializable("coletaparedao")!=null){
            this.mColetaParedao = (ColetaParedaoGeral) intent.getSerializable("coletaparedao");
        }
        mPesquisa           = new Pesquisa().init(this);
        mListas = new ArrayList<ColetaParedaoTelasMarca>();

        mRecycle = new RecycleListaParedaoMarcas(this,mListas);

        rv.setAdapter(mRecycle);

        txtSku.setText("TVs Expostas");


        // The record's id selects the TV entries to load.
        new Task(this).execute(mColetaParedao.getId());
    }

    @Override
    public void onClick(View view) {

        try {
            if (view == fabSalvar) {
                this.db = SqliteDataBaseHelper.openDB(this);
                // A category code equal to this 0 counts as unset.
                Integer flTrue = 0;
                // An empty list, not loaded yet or failed to load, blocks the save.
                if (mListas.isEmpty()) {
                    Util.mensagemSnack(mCoord, getResources().getString(R.string.paredao_obrigatorio), R.color.vermelho, R.mipmap.ic_snaker_fechar);
                    // Returning here still runs the finally, which closes the database opened
                    // above.
                    return;
                }
                // Every item must have a category before saving
                for (final ColetaParedaoTelasMarca coletaParedaoTelasMarca : mListas) {
                    // intValue throws on a null code, and the catch logs it. With codes 3, 0 and
                    // 5, the check stops at the second item and nothing is saved.
                    if(coletaParedaoTelasMarca.getCodCategoria().intValue()==flTrue){
                        Util.mensagemSnack(mCoord, getResources().getString(R.string.paredao_obrigatorio), R.color.vermelho, R.mipmap.ic_snaker_fechar);
                        return;
                    }
                }
                ColetaParedaoGeralDAOHelper coletaParedaoGeralDAOHelper = new ColetaParedaoGeralDAOHelper(this.db);
                // The status is updated only after every item has passed the check.
                coletaParedaoGeralDAOHelper.updateStatus(mColetaParedao);

                final ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_right, R.anim.slide_to_left);
                final Intent intent = new Intent(this, ActivityListaParedaoGeral.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Unlike the other navigation, no record extra is passed to the list screen.
                startActivity(intent, options.toBundle());
                finish();

            }
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally{
            SqliteDataBaseHelper.closeDB(this.db);
        }


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            // Returns to the photo screen with the record, and that screen reloads the photos
            // already stored for it.
            final Intent intent = new Intent(this, ActivityColetaFotoParedaoGeral.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("coletaparedao",mColetaParedao);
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

    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
        // Both methods hide txtNotFound, so only onRetorno can show it after loading.
        txtNotFound.setVisibility(View.GONE);
    }
    private void hideLoading(){
        loading.setVisibility(View.GONE);
        txtNotFound.setVisibility(View.GONE);
    }

    @Override
    public void onRetorno(boolean sucesso, String message) {

        // Shown by default and hidden only on success, which means at least one entry was read.
        txtNotFound.setVisibility(View.VISIBLE);

        if(sucesso){
            txtNotFound.setVisibility(View.GONE);
        }
        // Runs after failure too, because onPostExecute has already cleared the list and the
        // adapter must drop old rows.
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

    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private String mMensagem = "";
        private ArrayList<ColetaParedaoTelasMarca> mListaProdutoTask;
        private SQLiteDatabase db = null;

        private Context mContext;
        private OnCallback callback;
        public Task(Context context){
            this.mContext = context;
            this.callback = (OnCallback)context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
        protected Boolean doInBackground(Integer... id) {
            try {
                // A connection of its own, opened and closed within this background work.
                db = SqliteDataBaseHelper.openDB(mContext);
                ColetaParedaoGeralDAOHelper coletaParedaoGeralDAOHelper = new ColetaParedaoGeralDAOHelper(db);
                mListaProdutoTask = coletaParedaoGeralDAOHelper.selectTelas(id[0]);
                // A null or empty result counts as failure, which leaves the not-found text
                // showing.
                if (mListaProdutoTask != null && !mListaProdutoTask.isEmpty()) {
                    return true;
                }
            } catch (Exception e) {
                // The logged message is not kept, so mMensagem stays "".
                LogTrace.logCatch(this.mContext, mContext.getClass(), e, false);
            }   finally{
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }
        protected void onPostExecute(final Boolean success){
            super.onPostExecute(success);
            hideLoading();
            // Clearing first keeps a repeated load from adding duplicate rows; after a failure the
            // list ends up empty, which blocks the save.
            if(mListas!=null) {
                mListas.clear();
                if (mListaProdutoTask != null) {
                    mListas.addAll(mListaProdutoTask);
                }
            }
            callback.onRetorno(success, mMensagem);
        }
    }

}
