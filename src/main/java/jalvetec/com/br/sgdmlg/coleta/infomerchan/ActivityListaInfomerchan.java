/*
 * Lists the Infomerchan records already collected for the current Pesquisa's store.
 * iniciaControles builds the views and an adapter over an empty list and loads Pesquisa and
 * Roteiro. validaObjetos then fills whichever of the two is missing from the other through SQLite,
 * or shows an error dialog leading back to the roteiro list. Task reads rows in the background,
 * appends them on the UI thread and reports through onRetorno, which toggles the empty text and
 * notifies the adapter. The FAB calls Infomerchan.logout and opens ActivityColetaInfoMerchan; Up
 * goes to ActivityColeta, and the back key is swallowed.
 */
package jalvetec.com.br.sgdmlg.coleta.infomerchan;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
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
import jalvetec.com.br.sgdmlg.dao.InfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg.recycle.RecycleInfomerchan;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityListaInfomerchan extends AppCompatActivity
        implements View.OnClickListener, OnCallback {

    /**
     * Opened only around validaObjetos in iniciaControles; Task declares its own db field that
     * shadows this one.
     */
    private SQLiteDatabase db  = null;

    /**
     * Either may be null after init; validaObjetos tries to fill the missing one from the other.
     */
    private Pesquisa mPesquisa;
    private Roteiro mRoteiro;
    private ArrayList<Infomerchan> mListaInfoMerchan;
    private RecycleInfomerchan mRecycle;
    private ProgressWheel loading;
    private FloatingActionButton fabIncluir;
    private TextView txtNotFound;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_info_merchan);
        try {
            iniciaControles();
            // Task's constructor calls showLoading, so it must be built after iniciaControles has
            // found the views. Task runs even when validaObjetos has shown its error dialog.
            Task tarefa = new Task(ActivityListaInfomerchan.this);
            // No parameters are passed; doInBackground reads the store and id from mPesquisa
            // instead.
            tarefa.execute();
        } catch (Exception ex) {
            LogTrace.logCatch(this, this.getClass(), ex, true);
        }

    }



    public void onFinishUserDialog() {

        // Refreshes the adapter from the current mListaInfoMerchan without reading the database
        // again.
        mRecycle.notifyDataSetChanged();

    }

    private void iniciaControles() throws Exception {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.infomerchan));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loading = (ProgressWheel) findViewById(R.id.loading);
        txtNotFound = (TextView) findViewById(R.id.txtNotFound);
        fabIncluir = (FloatingActionButton) findViewById(R.id.fabincluir);
        fabIncluir.setOnClickListener(this);

        recyclerView =(RecyclerView) findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        mListaInfoMerchan = new ArrayList<>();
        // The adapter keeps this same list instance, so Task's addAll shows only after
        // notifyDataSetChanged.
        mRecycle = new RecycleInfomerchan(ActivityListaInfomerchan.this,mListaInfoMerchan);
        recyclerView.setAdapter(mRecycle);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);

        mPesquisa = new Pesquisa().init(ActivityListaInfomerchan.this);
        mRoteiro = new Roteiro().init(ActivityListaInfomerchan.this);

        // Must run after both fields are loaded, because it fills a missing one from the other.
        // Its lookups use db, open only while it runs.
        db = SqliteDataBaseHelper.openDB(this);
        try {
            validaObjetos();
        } finally {
            // The finally block closes the connection even when validaObjetos throws, and the
            // exception still reaches onCreate's catch.
            SqliteDataBaseHelper.closeDB(db);
        }


    }

    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading(){
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        try{
            if(v == fabIncluir){

                Infomerchan mInfomerchan = new Infomerchan();
                // Called before opening the collection screen; the collection screen's action 2
                // makes the same call before coming back here.
                mInfomerchan.logout(ActivityListaInfomerchan.this);

                ActivityOptions opt = ActivityOptions.makeCustomAnimation(ActivityListaInfomerchan.this, R.anim.slide_from_right, R.anim.slide_to_left);
                Intent it = new Intent(ActivityListaInfomerchan.this, ActivityColetaInfoMerchan.class);

                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it, opt.toBundle());
                finish();
            }
        }catch (Exception ex){
            LogTrace.logCatch(this, this.getClass(), ex, true);
        }
    }

    @Override
    public void onRetorno(boolean status, String mensagem) {
        // status is true only when rows were found. mensagem holds the logged error text from Task
        // and is not displayed here.
        txtNotFound.setVisibility(View.VISIBLE);
        if(status){
            txtNotFound.setVisibility(View.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(String rotina, String mensagem, Login mLogin) {

    }

    @Override
    public void onRetorno(String rotina, String mensagem, ArrayList<Formulario> mFormulario) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityOptions opt = ActivityOptions.makeCustomAnimation(
                    ActivityListaInfomerchan.this, R.anim.slide_from_left, R.anim.slide_to_right);

            Intent intent = new Intent(ActivityListaInfomerchan.this, ActivityColeta.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent, opt.toBundle());
            finish();
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // bloqueia o botao voltar
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    public class Task extends AsyncTask<Integer, Void, Boolean>{

        /**
         * Shadows the outer db; each Task run opens its own connection and closes it in the
         * finally block.
         */
        public SQLiteDatabase db  = null;

        private Context context;
        private OnCallback callback;
        private String mMensagem = "";
        private ArrayList<Infomerchan> mLista;

        /**
         * Runs on the constructing thread, here the UI thread, which is why showLoading is called
         * from the constructor rather than from onPreExecute.
         */
        public Task(Context context){
            this.context = context;
            callback = (OnCallback) context;

            showLoading();

            if(mLista != null){
                mLista.clear();
            }

        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try{

                db = SqliteDataBaseHelper.openDB(context);
                InfomerchanDAOHelper mHelper = new InfomerchanDAOHelper(db);
                // Rows for the Pesquisa's store and id. They are appended to the adapter's list in
                // onPostExecute on the UI thread, and the adapter is notified only in onRetorno.
                mLista = mHelper.selectColetado(mPesquisa.getCodLoja(), mPesquisa.getId());
                // True only for a non-empty list; a null result would throw into the catch.
                return mLista.isEmpty() ? false : true;

            }catch (Exception ex){
                mMensagem = LogTrace.logCatch(context, this.getClass(), ex, false);
            } finally {
                // Runs before either return value is delivered, so the connection is closed on
                // success and on failure.
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            hideLoading();

            // Copies the rows into mListaInfoMerchan, then drops only the Task's own reference.
            if (mLista != null) {
                mListaInfoMerchan.addAll(mLista);
                mLista = null;
            }

            // mMensagem is empty unless an exception was caught in doInBackground.
            callback.onRetorno(result,mMensagem);
        }
    }


    /**
     * Needs the outer db to be open. When both objects are null it alerts at once. A null Roteiro
     * is looked up by the Pesquisa's store and person, and a null Pesquisa by the Roteiro's store
     * and person. Each result goes through its init helper, and a null outcome raises the alert.
     * Only one lookup can run, since a null in both cases is handled first.
     */
    private void validaObjetos() throws Exception{
        if(mRoteiro == null && mPesquisa == null){
            alertaErroRoteiroPesquisa();
            return;
        }
        //Valida Roteiro.
        if(mRoteiro == null){
            RoteiroDAOHelper mRoteiroHelper = new RoteiroDAOHelper(db);
            Roteiro mRoteiroAux = mRoteiroHelper.select(mPesquisa.getCodLoja(),mPesquisa.getCodPessoa());
            Roteiro mRanking = new Roteiro();
            mRoteiro = mRanking.initRoteiroRetorn(this, mRoteiroAux);
            if(mRoteiro == null){
                alertaErroRoteiroPesquisa();
                return;
            }
        }
        //Valida Pesquisa.
        if(mPesquisa == null){
            PesquisaDAOHelper mPesquisaHelper = new PesquisaDAOHelper(db);
            Pesquisa mPesquisaAux = mPesquisaHelper.select(mRoteiro.getCodLoja(),mRoteiro.getCodPessoa());
            Pesquisa mPesquis = new Pesquisa();
            mPesquisa = mPesquis.initPesquisaReturn(this,mPesquisaAux);
            if(mPesquisa == null){
                alertaErroRoteiroPesquisa();
                return;
            }
        }
    }

    /**
     * Shows the dialog and returns without stopping the caller; its button opens
     * ActivityListaRoteiro with CLEAR_TOP and finishes this screen.
     */
    private void alertaErroRoteiroPesquisa() throws Exception{
        Alerta.showErro(
                this, (this.getResources().getString(R.string.roteiro)),
                (this.getResources().getString(R.string.erro_roteiro)),
                (this.getResources().getString(R.string.voltar_roteiro)),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityOptions opt = ActivityOptions.makeCustomAnimation(
                                ActivityListaInfomerchan.this, R.anim.slide_from_left,
                                R.anim.slide_to_right);

                        Intent it = new Intent(ActivityListaInfomerchan.this, ActivityListaRoteiro.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it, opt.toBundle());
                        finish();
                    }
                });
    }

}
