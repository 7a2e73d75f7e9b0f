/*
 * Shows the floor-share links for the current survey and store, loaded from SQLite on a background
 * task at one of two query levels. onCreate builds the views and the adapter over
 * mVinculoFloorShare, then carregaTask(nivelTela) starts a Task. The Task empties that list, runs
 * the query for the level, refills the list on the UI thread and calls onRetorno, which sets the
 * empty-state text and redraws the adapter. The toolbar home button goes back to level 0, or
 * leaves for ActivityColeta when already at level 0. The edit dialog reports a saved row through
 * onFinishUserDialog, which redraws only that row.
 */
package jalvetec.com.br.sgdmlg.coleta.floorshare;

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
import jalvetec.com.br.sgdmlg.coleta.floorshare.fragmento.FragmentoDialogFloorShare;
import jalvetec.com.br.sgdmlg.dao.VinculoFloorShareDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleFloorShare;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.VinculoFloorShare;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityListaFloorShare extends AppCompatActivity implements FragmentoDialogFloorShare.RetornoResultadoFragmentDialog, OnCallback{

    private SQLiteDatabase db = null;

    private Toolbar toolbar;
    private ProgressWheel loading;
    private TextView txtNotFound;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Handed to the adapter in iniciaControles; Task clears and refills this list in place and
     * never reassigns the field.
     */
    private ArrayList<VinculoFloorShare> mVinculoFloorShare;
    /**
     * Current survey; its id and store code filter both query levels in Task.
     */
    private Pesquisa mPesquisa;
    private RecyclerView recyclerView;
    private RecycleFloorShare mRecycle;
    /**
     * Query level: 0 runs the first-level query, and any other value is passed to the second-level
     * query as its key; home resets it to 0.
     */
    public Integer nivelTela = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_floorshare);

        try{

            // Order matters: carregaTask uses loading, txtNotFound, mRecycle and mPesquisa, all of
            // which iniciaControles sets up.
            iniciaControles();
            carregaTask(nivelTela);

        }catch(Exception e){
            LogTrace.logCatch(ActivityListaFloorShare.this, getClass(), e, true);
        }
    }

    @Override
    public void onFinishUserDialog(Integer position) {
        // Redraws only the edited row; position is the value the dialog read from its own
        // arguments.
        this.mRecycle.notifyItemChanged(position);
    }

    private void iniciaControles() throws Exception {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.floorshare));
        setSupportActionBar(toolbar);

        // getSupportActionBar only returns the toolbar after the setSupportActionBar call above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loading = findViewById(R.id.loading);
        txtNotFound = findViewById(R.id.txtNotFound);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        mVinculoFloorShare = new ArrayList<>();

        mRecycle = new RecycleFloorShare(this, mVinculoFloorShare);
        recyclerView.setAdapter(mRecycle);

        mPesquisa = new Pesquisa().init(ActivityListaFloorShare.this);
    }

    /**
     * Hides the not-found text so an earlier empty result does not show while a new query runs.
     */
    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading(){
        loading.setVisibility(View.GONE);
    }

    /**
     * Each call starts a new Task, whose constructor shows the loading wheel right away on the
     * calling thread.
     */
    public void carregaTask(Integer tipoConsulta){
        new Task(this).execute(tipoConsulta);
    }

    @Override
    public void onRetorno(boolean sucesso, String mensagem) {

        // The not-found text is shown by default and hidden only on success, so both an empty
        // result and a failed query show it; mensagem is not read here.
        txtNotFound.setVisibility(View.VISIBLE);

        if(sucesso)
            txtNotFound.setVisibility(View.GONE);

        this.mRecycle.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                //Se o nivel de consulta for diferente de 0 ele fara a consulta do primeiro nivel se for igual a 0 volta para a tela anterior.
                if(nivelTela != 0)
                    carregaTask((nivelTela = 0));

                else {

                    // Slide animation for going back to the collection screen.
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(ActivityListaFloorShare.this, R.anim.slide_from_left, R.anim.slide_to_right);

                    Intent it = new Intent(ActivityListaFloorShare.this, ActivityColeta.class);

                    //Flag para finalizar todas as telas anteriores.
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it, options.toBundle());
                    // Closes this screen so it does not stay under ActivityColeta.
                    finish();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for the back key without calling super keeps it from closing the screen;
        // the toolbar home button handles going back instead.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * The other OnCallback overloads do nothing on this screen.
     */
    @Override
    public void onRetorno(String codPesquisa, String tipoPesquisa, ArrayList<Formulario> mFormularioArray) {

    }

    @Override
    public void onRetorno(String codPesquisa, String tipoPesquisa, Login login) {

    }

    @Override
    public void onRetorno() {

    }

    /**
     * Inner class, so it reads the activity's mPesquisa, mVinculoFloorShare and mRecycle directly.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        public SQLiteDatabase db = null;
        private Context context;
        private ArrayList<VinculoFloorShare> mVinculoFloorShareTask;
        private OnCallback callback;
        private String mMensagem = "";

        public Task (Context context) {

            this.context = context;
            // The cast only works for a context that implements OnCallback; carregaTask passes
            // this activity, which does.
            this.callback = (OnCallback) context;

            showLoading();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Emptying the list before the query leaves the screen blank while loading.
            if(mVinculoFloorShare != null)
                mVinculoFloorShare.clear();

            if(mRecycle != null)
                mRecycle.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {

            try{

                db = SqliteDataBaseHelper.openDB(context);

                VinculoFloorShareDAOHelper mVinculoFloorShareDAOHelper = new VinculoFloorShareDAOHelper(db);

                //Neste caso se o nivel for igual a 0 ele ira consultar o primeiro nivel de consulta.
                if(params[0] == 0)
                    mVinculoFloorShareTask = mVinculoFloorShareDAOHelper.selFloorSharePrimeiroNivel(mPesquisa.getId(), mPesquisa.getCodLoja());

                else
                    mVinculoFloorShareTask = mVinculoFloorShareDAOHelper.selFloorShareSegundoNivel(mPesquisa.getId(), params[0], mPesquisa.getCodLoja());

                // Success means at least one row: an empty result returns false just like an
                // error, so onRetorno shows the not-found text in both cases.
                return mVinculoFloorShareTask.isEmpty() == false;

            }catch(Exception e){
                // Keeps the text from logCatch for the callback.
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            }finally{
                // Runs on both the success and the exception path, so the database is closed
                // before onPostExecute.
                SqliteDataBaseHelper.closeDB(db);
            }

            return false;
        }

        @Override
        protected void onPostExecute (Boolean sucesso){
            super.onPostExecute(sucesso);
            hideLoading();
            // Fills the list the adapter holds on the UI thread. The adapter is notified in
            // onRetorno.
            mVinculoFloorShare.clear();
            // Rows are added only on success; after an exception mVinculoFloorShareTask may never
            // have been assigned.
            if(sucesso)
                mVinculoFloorShare.addAll(mVinculoFloorShareTask);
            // Hands control back to the activity, which toggles the empty text and notifies the
            // adapter.
            callback.onRetorno(sucesso, mMensagem);
        }
    }
}
