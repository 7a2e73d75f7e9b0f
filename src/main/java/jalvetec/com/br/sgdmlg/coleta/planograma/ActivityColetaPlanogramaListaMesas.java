/*
 * Shows one line per table position of a planogram collection and lets the user finish the
 * collection once every position has been collected. On creation it reads the ColetaPlanograma
 * passed under the coletaplanograma extra and runs Task. Task reads each position from 1 to
 * getQtdPosicoes() through ColetaPlanogramaDAOHelper and fills any gap with a placeholder whose
 * status is 0. Task then swaps its result into mLista, which is the same list the adapter holds,
 * and reports back through onRetorno, which shows or hides the empty message. The save button
 * checks the list, marks the collection through updateStatus and returns to
 * ActivityListaPlanograma, while the up button returns to ActivityColetaPlanogramaFoto with the
 * same record.
 */
package jalvetec.com.br.sgdmlg.coleta.planograma;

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
import jalvetec.com.br.sgdmlg.coleta.planograma.fragmento.FragmentoDialogPlanograma;
import jalvetec.com.br.sgdmlg.dao.ColetaPlanogramaDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaPlanogramaPosicoes;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanograma;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanogramaMesas;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityColetaPlanogramaListaMesas extends AppCompatActivity implements View.OnClickListener, OnCallback ,FragmentoDialogPlanograma.RetornoFragmentoMesas {

    //Componentes Visuais
    public TextView txtNotFound;
    private ProgressWheel loading;

    private TextView txtSku;
    private FloatingActionButton fabSalvar;


    //Componentes Objetos Model
    private Pesquisa mPesquisa;
    private ColetaPlanograma mColetaPlanograma;

    /**
     * Holds one entry per position, in position order. The adapter holds this same instance, so it
     * must be cleared and refilled in place, because assigning a new list would leave the adapter
     * showing the old one.
     */
    private ArrayList<ColetaPlanogramaMesas> mLista;

    private RecycleListaPlanogramaPosicoes mRecycle;

    //Banco de Dados
    private SQLiteDatabase db = null;

    private CoordinatorLayout mCoord;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_coleta_paredao_sku_concorrente);

        try {

            // This connection is opened and closed around setup only, and the position load itself
            // runs in Task on a connection of its own.
            db = SqliteDataBaseHelper.openDB(this);

            iniciaControles();

        } catch (Exception ex) {

            LogTrace.logCatch(this, getClass(), ex, true);

        } finally {

            SqliteDataBaseHelper.closeDB(db);

        }

    }


    private void iniciaControles() throws Exception {

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.app_name));
        mToolbar.setSubtitle(getResources().getString(R.string.planograma));

        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Mensagens
        txtSku = (TextView) findViewById(R.id.txtsku);
        loading = (ProgressWheel) findViewById(R.id.loading);
        txtNotFound = (TextView) findViewById(R.id.txtNotFound);


        mCoord = (CoordinatorLayout) findViewById(R.id.mcoord);


        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv);

        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);


        fabSalvar = (FloatingActionButton) findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);

        //Recuperando seleções

        Bundle params = this.getIntent().getExtras();

        // The task started at the end of this method dereferences mColetaPlanograma, so without
        // this extra the setup throws and onCreate only logs the exception.
        if (params.getSerializable("coletaplanograma") != null)
            mColetaPlanograma = (ColetaPlanograma) params.getSerializable("coletaplanograma");

        mPesquisa = new Pesquisa().init(this);

        mLista = new ArrayList<>();

        mRecycle = new RecycleListaPlanogramaPosicoes(this, mLista);

        mRecyclerView.setAdapter(mRecycle);

        txtSku.setText("Posições da Mesa");

        // Loading runs off the UI thread, and the list stays empty until onPostExecute copies the
        // result in.
        new Task(this).execute(mColetaPlanograma.getId());

    }


    @Override
    public void onClick(View v) {

        try {

            if (v == fabSalvar) {

                // Opened here and closed in the finally, which also runs when the early return
                // below leaves the try block.
                db = SqliteDataBaseHelper.openDB(this);

                boolean ok = true;

                // A list not yet loaded, or loaded only in part, blocks the save.
                if (mLista.isEmpty() || mLista.size() < mColetaPlanograma.getQtdPosicoes()) {
                    Util.mensagemSnack(mCoord, getResources().getString(R.string.planograma_obrigatorio), R.color.vermelho, R.mipmap.ic_snaker_fechar);
                    return;
                }

                // Saving needs every position to have a status other than 0. Task creates rows
                // that are not yet collected with status 0.
                for (ColetaPlanogramaMesas coleta : mLista) {
                    // Example: statuses 2, 0, 1 stop the loop at the second entry with ok set to
                    // false, and the entries after it are not checked.
                    if (coleta.getStatus() == 0) {
                        ok = false;
                        break;
                    } else {
                        ok = true;
                    }
                }

                if (!ok) {
                    Util.mensagemSnack(mCoord, getResources().getString(R.string.planograma_obrigatorio), R.color.vermelho, R.mipmap.ic_snaker_fechar);
                }else if(mColetaPlanograma.getCodPesquisa() == 0){
                    Util.mensagemSnack(mCoord, getResources().getString(R.string.paredao_obrigatorio), R.color.vermelho, R.mipmap.ic_snaker_fechar);
                }else {

                    // The collection is marked through the DAO before leaving. The list screen is
                    // started with CLEAR_TOP, so it comes back as the top of the stack, and this
                    // screen finishes.
                    new ColetaPlanogramaDAOHelper(db).updateStatus(mColetaPlanograma.getId());

                    ActivityOptions options = ActivityOptions.makeCustomAnimation(
                            ActivityColetaPlanogramaListaMesas.this,
                            R.anim.slide_from_right,
                            R.anim.slide_to_left);

                    Intent mInt = new Intent(ActivityColetaPlanogramaListaMesas.this, ActivityListaPlanograma.class);

                    mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(mInt, options.toBundle());
                    finish();

                }

            }

        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        if (id == android.R.id.home) {

            ActivityOptions options = ActivityOptions.makeCustomAnimation(
                    ActivityColetaPlanogramaListaMesas.this,
                    R.anim.slide_from_left,
                    R.anim.slide_to_right);

            // Up returns to the photo step and hands back the same record, so that screen can
            // reopen it.
            Intent mInt = new Intent(ActivityColetaPlanogramaListaMesas.this, ActivityColetaPlanogramaFoto.class);

            mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mInt.putExtra("coletaplanograma", mColetaPlanograma);

            startActivity(mInt, options.toBundle());
            finish();

            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the superclass handling of the back key, so
        // this screen is left through the toolbar or the save button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    /**
     * Unlike showLoading, this also hides the empty message, and onRetorno decides afterwards
     * whether to show it.
     */
    private void hideLoading() {
        loading.setVisibility(View.GONE);
        txtNotFound.setVisibility(View.GONE);
    }


    public class Task extends AsyncTask<Integer, Void, Boolean> {
        // Its own connection: the code that starts the task closes the outer db in its finally.
        private SQLiteDatabase db = null;

        private Context mContext;
        private OnCallback callback;
        private String mMensagem = "";
        /**
         * Filled on the background thread and copied into mLista only in onPostExecute, so the
         * adapter's list changes only on the UI thread.
         */
        private ArrayList<ColetaPlanogramaMesas> mNovaLista = new ArrayList<>();

        public Task(Context mContext) {
            this.mContext = mContext;
            // The cast throws ClassCastException unless the context implements OnCallback, which
            // this activity does.
            this.callback = (OnCallback) mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... votos) {

            try {

                db = SqliteDataBaseHelper.openDB(mContext);

                ColetaPlanogramaDAOHelper mDao = new ColetaPlanogramaDAOHelper(db);
                ColetaPlanogramaMesas mPlanMesa;

                // Positions are numbered from 1. Example: with 3 positions and rows stored only
                // for positions 1 and 3, the result is row 1, then a new position 2 with status 0,
                // then row 3.
                for (int i = 1; i <= mColetaPlanograma.getQtdPosicoes(); i++) {

                    mPlanMesa = mDao.selectPosicao(mColetaPlanograma.getId(),i);

                    if (mPlanMesa == null) {
                        mPlanMesa = new ColetaPlanogramaMesas();
                        mPlanMesa.setIdColetaPlanograma(mColetaPlanograma.getId());
                        mPlanMesa.setPosicao(i);
                        mPlanMesa.setStatus(0);

                    }

                    mNovaLista.add(mPlanMesa);
                }

                // Zero positions give an empty list and a false result. An exception also ends at
                // false, after it is logged.
                if (!mNovaLista.isEmpty()) {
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
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            hideLoading();

            // The contents are replaced even when the load failed, and in that case the list holds
            // whatever positions were read before the failure.
            mLista.clear();
            mLista.addAll(mNovaLista);

            callback.onRetorno(aBoolean, mMensagem);


        }
    }

    @Override
    public void onRetorno(boolean response, String mensagem) {
        // The empty message is shown by default and hidden only when the load returned positions.
        txtNotFound.setVisibility(View.VISIBLE);

        if (response) {
            txtNotFound.setVisibility(View.GONE);
        }

        mRecycle.notifyDataSetChanged();
    }

    @Override
    public void onRetorno(int position) {
        // Redraws only the row at the given adapter position after that one entry changes.
        mRecycle.notifyItemChanged(position);
    }

    @Override
    public void onRetorno() {
    }

    @Override
    public void onRetorno(String s, String s1, ArrayList<Formulario> list) {
    }

    @Override
    public void onRetorno(String s, String s1, Login login) {
    }


}
