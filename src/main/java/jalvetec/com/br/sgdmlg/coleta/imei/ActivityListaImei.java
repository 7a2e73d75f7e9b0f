/*
 * Shows the IMEI collections stored in SQLite for the current Pesquisa. onCreate builds the views
 * and an adapter over an empty list, then starts Task with the Pesquisa id. Task shows the wheel
 * and clears the list, reads rows in the background into a list of its own, copies them into the
 * adapter's list on the UI thread, and calls onRetorno on the activity. onRetorno toggles the "not
 * found" text and notifies the adapter. The FAB opens ActivityColetaImei, Up returns to
 * ActivityColeta, each finishing this screen, and the hardware back key is swallowed.
 */
package jalvetec.com.br.sgdmlg.coleta.imei;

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
import jalvetec.com.br.sgdmlg.dao.ColetaImeiDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaImei;
import jalvetec.com.br.sgdmlg.regras.model.ColetaImei;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityListaImei extends AppCompatActivity
        implements View.OnClickListener,OnCallback {

    /**
     * Assigned by Task.doInBackground from SqliteDataBaseHelper.openDB; the inner Task reaches it
     * through the outer instance.
     */
    private SQLiteDatabase db  = null;

    /**
     * Same list instance the adapter was built with, so changes to it appear only after
     * notifyDataSetChanged; it is cleared and filled on the UI thread only.
     */
    private ArrayList<ColetaImei> mLista;
    private RecycleListaImei mRecycle;
    private ProgressWheel loading;
    public FloatingActionButton fabAdd;
    public TextView txtNotFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_imei);
        try {
            iniciaControles();

            // The Pesquisa id is the only input the Task gets, and it arrives there as params[0].
            int idpesquisa = new Pesquisa().init(ActivityListaImei.this).getId();

            // Task casts its context to OnCallback, so it must be given this activity;
            // iniciaControles has to run first because Task uses loading, txtNotFound, mLista and
            // mRecycle.
            Task task = new Task(ActivityListaImei.this);
            task.execute(idpesquisa);
        } catch (Exception ex) {
            LogTrace.logCatch(this, this.getClass(), ex, true);
        }
    }

    private void iniciaControles() throws Exception {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.imei_lista));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loading = (ProgressWheel) findViewById(R.id.loading);
        txtNotFound = (TextView) findViewById(R.id.txtNotFound);
        fabAdd = (FloatingActionButton) findViewById(R.id.fabAdicionar);
        fabAdd.setOnClickListener(this);

        RecyclerView lista = (RecyclerView) findViewById(R.id.rv);
        lista.setHasFixedSize(true);
        RecyclerView.LayoutManager llm = new LinearLayoutManager(this);
        lista.setLayoutManager(llm);

        mLista = new ArrayList<>();
        mRecycle = new RecycleListaImei(ActivityListaImei.this, mLista);
        lista.setAdapter(mRecycle);
    }

    @Override
    public void onClick(View v) {
        try {
            // An identity check is enough, because the FAB is the only view registered with this
            // listener.
            if(v == fabAdd){
                ActivityOptions opt = ActivityOptions.makeCustomAnimation(
                        ActivityListaImei.this, R.anim.slide_from_right, R.anim.slide_to_left);

                Intent it = new Intent(ActivityListaImei.this, ActivityColetaImei.class);
                // CLEAR_TOP plus finish() drops this screen, so coming back re-creates it and
                // reloads the list.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it, opt.toBundle());
                finish();
            }

        } catch (Exception ex) {
            LogTrace.logCatch(this, this.getClass(), ex, true);
        }
    }

    @Override
    public void onRetorno(boolean status, String mensagem) {
        // status is true only when at least one row was read. The text is shown first and hidden
        // on success, so an empty result or a failed read leaves it visible; mensagem is not used
        // here.
        txtNotFound.setVisibility(View.VISIBLE);
        if(status){
            txtNotFound.setVisibility(View.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    /**
     * The remaining OnCallback overloads are required by the interface and do nothing on this
     * screen.
     */
    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(String rotina, String mensagem, Login mLogin) {

    }

    @Override
    public void onRetorno(String rotina, String mensagem, ArrayList<Formulario> mFormulario) {

    }

    private void showLoading(){
        // Hiding txtNotFound keeps a previous "not found" message from showing under the wheel
        // during a reload.
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading(){
        loading.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityOptions opt = ActivityOptions.makeCustomAnimation(
                    ActivityListaImei.this, R.anim.slide_from_left, R.anim.slide_to_right);

            Intent intent = new Intent(ActivityListaImei.this, ActivityColeta.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent, opt.toBundle());
            finish();
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false without calling super skips the default back handling, so only Up and
        // the FAB leave this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // bloqueia o botao voltar
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inner, non-static class, so it uses the activity's fields and helpers directly.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {
        private Context context;
        private OnCallback callback;
        private ArrayList<ColetaImei> mResultado = new ArrayList<>();

        public Task(Context context){
            this.context = context;
            callback = (OnCallback) context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            // Clearing and notifying before the background work keeps stale rows from showing
            // while loading.
            if(mLista != null){
                mLista.clear();
            }
            if(mRecycle != null){
                mRecycle.notifyDataSetChanged();
            }
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                db = SqliteDataBaseHelper.openDB(context);
                ColetaImeiDAOHelper mHelper = new ColetaImeiDAOHelper(db);
                int codPesquisa = params[0];
                // The rows are collected in a list of this Task and moved into the adapter's
                // list on the UI thread, in onPostExecute, before onRetorno notifies the adapter.
                mResultado.addAll(mHelper.select(codPesquisa));
                // Returns true only for a non-empty result; an empty list or any exception falls
                // through to false.
                if(!mResultado.isEmpty()){
                    return true;
                }
            } catch (Exception ex){
                LogTrace.logCatch(ActivityListaImei.this, this.getClass(), ex, false);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideLoading();
            // Runs on the UI thread, so the adapter's list is changed only here, just before
            // onRetorno notifies the adapter.
            mLista.addAll(mResultado);
            callback.onRetorno(result, "");
        }
    }
}
