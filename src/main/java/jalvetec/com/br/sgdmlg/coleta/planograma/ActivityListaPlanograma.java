/*
 * Lists the planogram collections stored for the current Pesquisa and starts new ones. onCreate
 * sets up the views and the adapter, then runs Task once. Task reads the rows through
 * ColetaPlanogramaDAOHelper on a background thread and adds them to the adapter's list on the UI
 * thread. onRetorno then shows the not-found message when nothing was loaded and refreshes the
 * list. The add button opens ActivityColetaPlanogramaQtdPosicoes with no extras, so that screen
 * creates a new record, and the up button goes back to ActivityColeta.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg.dao.ColetaPlanogramaDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaPlanograma;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanograma;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityListaPlanograma extends AppCompatActivity implements View.OnClickListener ,OnCallback{


    //Componentes Visuais
    public TextView txtNotFound;
    private ProgressWheel loading;
    public FloatingActionButton fabAdd;

    //Componentes Objetos Model
    private Pesquisa mPesquisa;
    /**
     * The adapter holds this same instance, so rows are added to it rather than replacing it.
     */
    private ArrayList<ColetaPlanograma> mListaPlanograma;

    private RecycleListaPlanograma mRecycle;

    //Banco de Dados
    private SQLiteDatabase db = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.layout_lista_paredao_concorrente);

        try {

            iniciaControles();

            // Started after iniciaControles because Task reads mPesquisa and mListaPlanograma, and
            // both are set there.
            new Task(this).execute();

        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }

    }


    private void iniciaControles() throws Exception {

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.app_name));
        mToolbar.setSubtitle(getResources().getString(R.string.planograma));

        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loading = (ProgressWheel) findViewById(R.id.loading);
        txtNotFound = (TextView) findViewById(R.id.txtNotFound);

        fabAdd = (FloatingActionButton) findViewById(R.id.fabadd);
        fabAdd.setOnClickListener(this);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv);

        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);


        mListaPlanograma = new ArrayList<>();

        mRecycle = new RecycleListaPlanograma(this, mListaPlanograma);

        mRecyclerView.setAdapter(mRecycle);

        mPesquisa = new Pesquisa().init(this);

    }


    @Override
    public void onClick(View v) {
        try {
                if (v == fabAdd) {

                    ActivityOptions options = ActivityOptions.makeCustomAnimation(
                            ActivityListaPlanograma.this,
                            R.anim.slide_from_right,
                            R.anim.slide_to_left);

                    // No extra is added, so the next screen finds no existing record and inserts a
                    // new one on save.
                    Intent mInt = new Intent(ActivityListaPlanograma.this, ActivityColetaPlanogramaQtdPosicoes.class);

                    // CLEAR_TOP together with the finish below leaves the next screen in charge,
                    // and its up button leads back here.
                    mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(mInt, options.toBundle());
                    finish();

                }


        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }


    }


    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    /**
     * Leaves txtNotFound as showLoading set it, so that onRetorno decides its final state.
     */
    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onRetorno(boolean response, String mensagem) {
        // The message starts visible and is hidden only when Task found rows, and
        // notifyDataSetChanged then redraws whatever was added.
        txtNotFound.setVisibility(View.VISIBLE);

        if (response) {
            txtNotFound.setVisibility(View.GONE);
        }

        mRecycle.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(
                    ActivityListaPlanograma.this,
                    R.anim.slide_from_left,
                    R.anim.slide_to_right
            );

            Intent mInt = new Intent(ActivityListaPlanograma.this, ActivityColeta.class);

            mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(mInt, options.toBundle());
            finish();

            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the superclass handling of the back key, so
        // the toolbar's up button is the way back to ActivityColeta.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return false;
        }
        return super.onKeyDown(keyCode, event);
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


    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private Context mContext;
        private OnCallback callback;
        private String mMensagem = "";
        private final ArrayList<ColetaPlanograma> mCarregados = new ArrayList<>();

        public Task(Context mContext) {
            this.mContext = mContext;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoading();

            // The cast runs on the UI thread before the background work begins, and it throws
            // ClassCastException unless the context implements OnCallback.
            callback = (OnCallback) mContext;
        }

        @Override
        protected Boolean doInBackground(Integer... votos) {

            try {

                // This uses the activity's db field rather than a local connection and closes it
                // in the finally.
                db = SqliteDataBaseHelper.openDB(mContext);
                ColetaPlanogramaDAOHelper mDao = new ColetaPlanogramaDAOHelper(db);

                // Rows are gathered here and added to the adapter's list in onPostExecute, on the
                // UI thread. That list is not cleared first. It starts empty because onCreate
                // builds a new list and runs the task once.
                mCarregados.addAll(mDao.select(mPesquisa.getId()));

                // An empty result and an exception both yield false, which leaves txtNotFound
                // visible.
                if (!mCarregados.isEmpty()) {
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

            // The loaded rows are added before the callback, so notifyDataSetChanged in onRetorno
            // already sees them. When select throws, mCarregados stays empty and nothing is added.
            mListaPlanograma.addAll(mCarregados);

            hideLoading();

            callback.onRetorno(aBoolean, mMensagem);


        }
    }

}
