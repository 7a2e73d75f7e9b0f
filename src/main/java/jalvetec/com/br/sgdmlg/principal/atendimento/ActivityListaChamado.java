/*
 * Shows the signed-in person's service calls, read from the local SQLite database, and lets the
 * user filter them by text or add new ones through a dialog. onCreate sets up the views and login,
 * then starts the inner Task. Task clears both lists, reads the records off the UI thread, then
 * fills the displayed list mLista and the full copy mListaTemp, and reports back through
 * onRetorno(boolean, String). The search callbacks rebuild mLista from mListaTemp, so mListaTemp
 * must always hold every loaded or added item. iniciaControles must run before any Task, because
 * Task reads mLogin, the lists, the adapter and the loading views.
 */
package jalvetec.com.br.sgdmlg.principal.atendimento;

import android.app.ActivityOptions;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.AtendimentoChamadoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.DepartamentoDAOHelper;
import jalvetec.com.br.sgdmlg.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg.principal.atendimento.fragmento.FragmentoDialogAtendimentoChamado;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaChamado;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamado;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.servico.broadcast.BroadCastReceived;
import jalvetec.com.br.sgdmlg.sincronizacao.tasks.TaskAtendimentoAtualizacao;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallBackProjeto;

public class ActivityListaChamado extends AppCompatActivity implements View.OnClickListener, FragmentoDialogAtendimentoChamado.RetornoResultadoFragmentDialog, OnCallBackProjeto, SearchView.OnQueryTextListener {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecycleListaChamado mRecycle;
    /**
     * Backing list of the adapter. It is only cleared and refilled, never replaced, so the adapter
     * keeps seeing it.
     */
    private ArrayList<AtendimentoChamado> mLista;
    /**
     * Unfiltered copy that search results are rebuilt from.
     */
    private ArrayList<AtendimentoChamado> mListaTemp;
    private ProgressWheel loading;
    private FloatingActionButton fabAdd;
    public TextView txtNotFound;
    private BroadcastReceiver mReceiver;
    public final static String mBroadCastString = "NOTIFICACAO";
    private Login mLogin;
    /**
     * Opened and closed inside each onFinishUserDialog call.
     */
    private android.database.sqlite.SQLiteDatabase db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_chamado);
        try {
            iniciaControles();
            // A null person code is sent as 0. Passing this as the context lets Task cast it to
            // OnCallBackProjeto for its result callback.
            new Task(this).execute(mLogin.getCodPessoa() != null ? mLogin.getCodPessoa() : 0);
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }

    private void iniciaControles() throws Exception {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.nome_app));
        loading = findViewById(R.id.loading);
        txtNotFound = findViewById(R.id.txtNotFound);
        fabAdd = findViewById(R.id.fabadd);
        fabAdd.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mLista = new ArrayList<>();
        mListaTemp = new ArrayList<>();
        // The adapter gets the mLista reference itself, so changing mLista and calling
        // notifyDataSetChanged is enough to redraw.
        mRecycle = new RecycleListaChamado(this, mLista);
        recyclerView.setAdapter(mRecycle);
        toolbar.setSubtitle(getResources().getString(R.string.chamado));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mReceiver = new BroadCastReceived();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mBroadCastString);
        // Registered here and unregistered in onDestroy. Both calls use the same mReceiver
        // instance.
        registerReceiver(mReceiver, intentFilter);
        // Set last, but still before Task is built in onCreate, which reads getCodPessoa from it.
        mLogin = new Login().init(this);
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == fabAdd) {
                // Disabled so repeated taps cannot open several dialogs. fabAdd goes to the
                // dialog's show call, and nothing in this class makes it clickable again.
                fabAdd.setClickable(false);
                FragmentoDialogAtendimentoChamado fragmentoDialogAtendimentoChamado = new FragmentoDialogAtendimentoChamado();
                fragmentoDialogAtendimentoChamado.setCancelable(false);
                fragmentoDialogAtendimentoChamado.show(getSupportFragmentManager(), fabAdd);
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }

    @Override
    public void onFinishUserDialog(AtendimentoChamado atendimentoChamado) {
        try {
            db = SqliteDataBaseHelper.openDB(this);
            DepartamentoDAOHelper departamentoDAOHelper = new DepartamentoDAOHelper(db);
            atendimentoChamado.setDesDepartamento(departamentoDAOHelper.selectDesDepartamento(atendimentoChamado.getCodDepartamento()));
            atendimentoChamado.setDesTipoDepartamento(departamentoDAOHelper.selectDesTipoAtendimento(atendimentoChamado.getCodTipoAtendimento()));
            // Added to both lists, so a later search or a cleared query still includes the new
            // item.
            mLista.add(atendimentoChamado);
            mListaTemp.add(atendimentoChamado);
            txtNotFound.setVisibility(View.GONE);
            mRecycle.notifyDataSetChanged();
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            // Runs even when a lookup fails, so the connection opened above is always closed.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onRetorno(String user, String password) {

    }

    @Override
    public void onRetorno(String user, String password, Login login) {

    }

    @Override
    public void onRetorno() {
        // Reloads the whole list, using 0 when the person code is null.
        new Task(this).execute(mLogin.getCodPessoa() != null ? mLogin.getCodPessoa() : 0);
    }

    @Override
    public void onRetorno(boolean result, String mensagem) {
        // The not-found text stays visible unless result is true. Task returns true only when the
        // query gave at least one record, or an exception left it false.
        txtNotFound.setVisibility(View.VISIBLE);
        if (result) {
            txtNotFound.setVisibility(View.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    /**
     * Public way to reload from outside. The context must implement OnCallBackProjeto, or the cast
     * in the Task constructor throws a ClassCastException.
     */
    public void carregaTask(Context context) {
        new ActivityListaChamado.Task(context).execute(mLogin.getCodPessoa() != null ? mLogin.getCodPessoa() : 0);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        boolean fecha = true;
        try {
            showLoading();
            Util.hideKeyboard(this);
            // An empty query brings back the full list. Any other query, even blank spaces, goes
            // through filter. A query of "  " trims to "" and so matches every item.
            if (query.length() <= 0) {
                mLista.clear();
                mLista.addAll(mListaTemp);
            } else {
                List<AtendimentoChamado> temp = filter(mListaTemp, query);
                mLista.clear();
                mLista.addAll(temp);
            }
            txtNotFound.setVisibility(View.VISIBLE);
            if (mLista.size() > 0) {
                txtNotFound.setVisibility(View.GONE);
            }
            hideLoading();
            mRecycle.notifyDataSetChanged();
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
            hideLoading();
            fecha = false;
        }
        // Returns true when the search was handled here. It returns false after an exception, such
        // as a null field inside filter.
        return fecha;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        boolean fecha = true;
        try {
            // Only a cleared search box changes the list while typing. Non-empty text is filtered
            // only on submit.
            boolean vai = false;
            if (query.length() <= 0) {
                mLista.clear();
                showLoading();
                mLista.addAll(mListaTemp);
                vai = true;
            }

            if (vai) {
                txtNotFound.setVisibility(View.VISIBLE);
                if (mLista.size() > 0) {
                    txtNotFound.setVisibility(View.GONE);
                }
                hideLoading();
                mRecycle.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
            fecha = false;
        }
        return fecha;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_atualizar, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(R.id.procurar);
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (null != searchView) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The home button goes back to ActivityPrincipal with a slide animation. CLEAR_TOP
            // removes activities above it, and finish closes this screen.
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            Intent intent = new Intent(this, ActivityPrincipal.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent, options.toBundle());
            finish();
            return true;
        }

        if (id == R.id.atualizar) {
            // Starts the update task with this activity as its context.
            new TaskAtendimentoAtualizacao(this).execute();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is not passed to the superclass, so its default handling is skipped.
            // The toolbar home button is the exit path this class handles.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Matches case- and accent-insensitively. Text is lowercased, split with NFD, and every
     * non-ASCII character is removed. For example, "Ção" becomes "cao" and "Manutenção" becomes
     * "manutencao", which contains it.
     */
    private static List<AtendimentoChamado> filter(List<AtendimentoChamado> models, String query) {
        String lowerCaseQuery = Normalizer.normalize(query.toLowerCase(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        final List<AtendimentoChamado> filteredModelList = new ArrayList<>();
        for (AtendimentoChamado model : models) {
            // A null department, type description or first comment throws here. onQueryTextSubmit
            // catches and logs it.
            final String text = Normalizer.normalize(model.getDesDepartamento().toLowerCase(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
            final String text2 = Normalizer.normalize(model.getDesTipoDepartamento().toLowerCase(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
            final String text3 = Normalizer.normalize(model.getPrimeiroComentario().toLowerCase(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
            // The query is trimmed but the fields are not. An item is kept if any of the three
            // fields contains the query.
            if (text.contains(lowerCaseQuery.trim()) || text2.contains(lowerCaseQuery.trim()) || text3.contains(lowerCaseQuery.trim())) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Inner class, so it reads and writes the activity's lists, adapter and loading views
     * directly.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {
        private Context context;
        private OnCallBackProjeto callback;
        public android.database.sqlite.SQLiteDatabase db = null;
        private String mMensagem = "";
        private ArrayList<AtendimentoChamado> mAtendimentoTask;

        public Task(Context context) {
            super();
            this.context = context;
            // Runs on the thread that builds the task, which is the UI thread in every call in
            // this class, so showing the spinner here is allowed.
            showLoading();
            callback = (OnCallBackProjeto) context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Emptying both lists before loading keeps a reload from showing duplicate rows.
            if (mLista != null)
                mLista.clear();
            if (mListaTemp != null)
                mListaTemp.clear();
            if (mRecycle != null)
                mRecycle.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            Boolean retorno = false;
            try {
                db = SqliteDataBaseHelper.openDB(context);
                AtendimentoChamadoDAOHelper dao = new AtendimentoChamadoDAOHelper(db);
                // The activity is handed to the DAO along with the person code from execute.
                mAtendimentoTask = dao.select(params[0], ActivityListaChamado.this);
                // The lists are filled in onPostExecute, on the UI thread.
                if (!mAtendimentoTask.isEmpty()) {
                    retorno = true;
                }
            } catch (Exception e) {
                // Logged with the flag set to false, and the returned text is kept for the
                // callback. mAtendimentoTask then stays null, so no rows are added.
                mMensagem = LogTrace.logCatch(context, this.getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return retorno;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mAtendimentoTask != null) {
                mLista.addAll(mAtendimentoTask);
                // Copied from mLista right after it is filled, so both lists hold the same loaded
                // items.
                mListaTemp.addAll(mLista);
            }
            hideLoading();
            // Hands the result to the activity's onRetorno(boolean, String), which shows or hides
            // the not-found text and redraws.
            callback.onRetorno(result, mMensagem);
        }
    }
}
