/*
 * Lists StatusInfoVendas rows filtered by the text in a toolbar search field. onCreate builds the
 * views and starts Task with an empty filter, and each later change of the search text starts a
 * new Task with that text. Task clears the shared list both before and after its read, so each
 * result replaces the previous one rather than adding to it. It then reports through onRetorno,
 * which toggles the not-found text and refreshes the adapter. The search field ignores typed keys
 * and gets a click listener built from DataDialogInfoVendas. The back item returns to
 * ActivityPrincipal.
 */
package jalvetec.com.br.sgdmlg.principal.statusinfovendas;

import android.app.ActivityOptions;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.StatusInfoVendasDAOHelper;
import jalvetec.com.br.sgdmlg.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaStatusInfoVendas;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.StatusInfoVendas;
import jalvetec.com.br.sgdmlg.util.DataDialogInfoVendas;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

/**
 * Registered as the search view's query listener in onCreateOptionsMenu; of the OnCallback
 * overloads, only onRetorno(boolean, String) has a body.
 */
public class ActivityStatusInfoVendas extends AppCompatActivity implements OnCallback, SearchView.OnQueryTextListener {

    public CoordinatorLayout mContainer;
    public Toolbar toolbar;
    private SQLiteDatabase db = null;

    private TextView txtNotFound;
    private ProgressWheel loading;
    private RecyclerView rv;

    /**
     * Handed to the adapter in iniciaControles; Task clears and refills this same instance, so the
     * adapter always reads whatever the last task left in it.
     */
    private ArrayList<StatusInfoVendas> mLista;
    private RecycleListaStatusInfoVendas mRecycle;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_status_infovendas);
        try {

            iniciaControles();
            // doInBackground reads strings[0], so execute needs one argument; for the first load
            // the empty string is passed as the filter.
            new Task(this).execute("");

        } catch (Exception e) {
            LogTrace.logCatch(ActivityStatusInfoVendas.this, getClass(), e, true);
        }
    }

    private void iniciaControles() throws Exception {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.infovendas_status));
        setSupportActionBar(toolbar);

        loading = (ProgressWheel) findViewById(R.id.loading);
        txtNotFound = (TextView) findViewById(R.id.txtNotFound);
        mContainer = (CoordinatorLayout) findViewById(R.id.container);

        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);

        mLista = new ArrayList<StatusInfoVendas>();
        mRecycle = new RecycleListaStatusInfoVendas(this, mLista);
        rv.setAdapter(mRecycle);
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onRetorno(boolean aBoolean, String pMensagem) {
        // The not-found text ends visible only when aBoolean is false, which covers both an empty
        // result and a failed read.
        txtNotFound.setVisibility(View.VISIBLE);
        if (aBoolean) {
            txtNotFound.setVisibility(View.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling; the filter
        // itself is applied in onQueryTextChange.
        Util.hideKeyboard(this);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every change starts a fresh Task. For example, two quick changes start two tasks, and
        // each clears mLista when it starts and again when it finishes, so the rows of the last
        // task to finish are the ones left shown.
        Util.hideKeyboard(this);
        new Task(this).execute(newText.toString());
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            getMenuInflater().inflate(R.menu.menu_voltar_buscar, menu);

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            SearchView searchView = (SearchView) menu.findItem(R.id.buscar).getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false);

            EditText txtPesquisa = (EditText) searchView.findViewById(R.id.search_src_text);
            txtPesquisa.setTextColor(Color.parseColor("#FFFFFF"));
            txtPesquisa.setHintTextColor(Color.parseColor("#FFFFFF"));
            txtPesquisa.setHint("Selecione a Data...");
            searchView.setOnQueryTextListener(this);
            txtPesquisa.setOnClickListener(new DataDialogInfoVendas(txtPesquisa, this));

            // With no key listener the field ignores typed keys; text placed in it by code still
            // reaches onQueryTextChange through the listener set above.
            txtPesquisa.setKeyListener(null);

        } catch (Exception e) {
            LogTrace.logCatch(ActivityStatusInfoVendas.this, getClass(), e, true);
        }
        // Returns true even after a caught exception, so the menu with the back item is still
        // shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.voltar) {

            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            Intent intent = new Intent(ActivityStatusInfoVendas.this, ActivityPrincipal.class);
            // CLEAR_TOP brings an existing ActivityPrincipal forward by finishing any activities
            // above it in the task; finish() then closes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent, activityOptions.toBundle());

            finish();

            return true;
        } else {

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the superclass from handling the back key,
        // which leaves leaving this screen to the back menu item.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reads the StatusInfoVendas rows for one filter string off the UI thread and replaces the
     * shown list with them; it returns true only when the read found at least one row.
     */
    public class Task extends AsyncTask<String, Void, Boolean> {

        private SQLiteDatabase db = null;
        private ArrayList<StatusInfoVendas> mListaTask;
        private String mMensagem = "";
        private Context context;
        private OnCallback callback;

        public Task(Context context) {

            this.context = context;
            // The cast throws ClassCastException unless context implements OnCallback; the
            // constructor also calls showLoading, so it must run on the UI thread.
            this.callback = (OnCallback) context;

            showLoading();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread when execute is called, so the old rows disappear while the
            // read is in progress; the null checks skip this step if the list or adapter was never
            // set.
            if (mLista != null) {
                mLista.clear();
            }

            if (mRecycle != null) {
                mRecycle.notifyDataSetChanged();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            try {

                db = SqliteDataBaseHelper.openDB(context);

                StatusInfoVendasDAOHelper dao = new StatusInfoVendasDAOHelper(db);
                mListaTask = dao.select(strings[0]);

                if (!mListaTask.isEmpty()) {
                    return true;
                }

            } catch (Exception e) {
                // On failure the logged message is kept for onRetorno and the method falls through
                // to return false.
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            } finally {
                // Runs on every path, including the early return of true, so the database is
                // closed before onPostExecute runs.
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (mLista != null) {
                // Cleared again because an earlier task may have filled the list after this task's
                // onPreExecute ran; rows are added only on success, so a failed or empty read
                // leaves the list empty.
                mLista.clear();
                if (aBoolean && mListaTask != null) {
                    mLista.addAll(mListaTask);
                }
            }
            hideLoading();
            callback.onRetorno(aBoolean, mMensagem);
        }
    }

    @Override
    public void onRetorno(String erro, String mensagem, Login login) {
    }

    @Override
    public void onRetorno(String erro, String recebeJSONObject, ArrayList<Formulario> formularios) {
    }

    @Override
    public void onRetorno() {
    }
}
