/*
 * Shows library items grouped by category and keeps each item's download progress and read state
 * up to date. On creation it fills a category spinner from SQLite and registers a local broadcast
 * receiver. Picking a category with a nonzero code starts a Task that loads that category's items
 * in the background, puts them into the shared list mLista and reports back through
 * onRetorno(boolean, String). The adapter, the Task and the receiver all work on mLista on the
 * main thread and then notify mRecycle, so list positions stay tied to the rows on screen.
 */
package jalvetec.com.br.sgdmlg.principal.biblioteca;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterBibliotecaCategoria;
import jalvetec.com.br.sgdmlg.dao.BibliotecaDAOHelper;
import jalvetec.com.br.sgdmlg.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaBiblioteca;
import jalvetec.com.br.sgdmlg.regras.model.Biblioteca;
import jalvetec.com.br.sgdmlg.regras.model.DownloadArquivo;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallbackBiblioteca;

public class ActivityListaBiblioteca extends AppCompatActivity
        implements OnCallback, AdapterView.OnItemSelectedListener, OnCallbackBiblioteca {

    /**
     * The receiver registered in onCreate only handles intents with this action, and each one
     * carries a DownloadArquivo extra under the key "downloadarquivo".
     */
    public static final String MESSAGE_PROGRESS = "message_progress_download";
    private SQLiteDatabase db = null;
    private ProgressWheel loading;
    private TextView txtNotFound;
    /**
     * Backs mRecycle. It is the same instance for the activity's whole life, so it is cleared and
     * refilled in place, never replaced.
     */
    private ArrayList<Biblioteca> mLista;
    private RecycleListaBiblioteca mRecycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_biblioteca);
        try {
            // This connection is used only for the category query in iniciaControles and is closed
            // in finally. The Task and onRetorno open their own connections.
            db = SqliteDataBaseHelper.openDB(this);
            // Registered here and unregistered in onDestroy, so progress broadcasts reach only a
            // live activity.
            registerReceiver();
            iniciaControles();
        } catch (Exception ex) {
            LogTrace.logCatch(ActivityListaBiblioteca.this, this.getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.biblioteca));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        rv.setLayoutManager(new LinearLayoutManager(ActivityListaBiblioteca.this));
        Spinner spnCategoria = (Spinner) findViewById(R.id.spnbibliotecacategoria);
        spnCategoria.setOnItemSelectedListener(this);
        loading = (ProgressWheel) findViewById(R.id.loading);
        txtNotFound = (TextView) findViewById(R.id.txtNotFound);
        ArrayList<Biblioteca> lista = new ArrayList<>();
        // The categories are read on the main thread while db is still open. After the spinner
        // gets its adapter it reports its first selection through onItemSelected, and that is
        // where the first item query starts.
        lista.addAll(new BibliotecaDAOHelper(db).selectBibliotecaCategoria());
        spnCategoria.setAdapter(new AdapterBibliotecaCategoria(this, lista));
        mLista = new ArrayList<>();
        mRecycle = new RecycleListaBiblioteca(this, mLista);
        rv.setAdapter(mRecycle);
        // Hidden because no query is running yet, so only the empty list and the spinner show.
        hideLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            try {
                ActivityOptions options = ActivityOptions.makeCustomAnimation(ActivityListaBiblioteca.this,
                        R.anim.slide_from_left, R.anim.slide_to_right);
                Intent java = new Intent(ActivityListaBiblioteca.this, ActivityPrincipal.class);
                // CLEAR_TOP closes any activities above an existing ActivityPrincipal, and
                // finish() then removes this screen as well.
                java.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                java.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(java, options.toBundle());
                finish();
                return true;
            } catch (Exception ex) {
                LogTrace.logCatch(this, this.getClass(), ex, true);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(boolean result, String mMensagem) {
        // The net effect is that the not-found text stays visible only when result is false,
        // meaning the query found nothing or failed. The message argument is not displayed.
        txtNotFound.setVisibility(View.VISIBLE);
        if (result) {
            txtNotFound.setVisibility(View.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public void onRetorno(String empresa, String versao, Login login) {

    }

    @Override
    public void onRetorno(String empresa, String versao, ArrayList<Formulario> mListaFormulario) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
        try {
            Biblioteca cat = (Biblioteca) parent.getItemAtPosition(position);
            // A category code of 0 starts no query, so the list keeps whatever it showed before.
            if (cat.getCodBibliotecaCategoria() != 0) {
                // A new Task is made for each selection because an AsyncTask instance can only be
                // executed once.
                new Task(this).execute(cat.getCodBibliotecaCategoria());
            }
        } catch (Exception ex) {
            LogTrace.logCatch(ActivityListaBiblioteca.this, this.getClass(), ex, true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onRetorno(boolean result, Biblioteca mBiblioteca) {
        // This runs only on success. The row is first written through update(), then the in-memory
        // item is marked read with 1 and the list is redrawn. closeDB runs in both branches.
        if (result) {
            try {
                db = SqliteDataBaseHelper.openDB(ActivityListaBiblioteca.this);
                new BibliotecaDAOHelper(db).update(mBiblioteca);
                mBiblioteca.setFlLido(1);
                mRecycle.notifyDataSetChanged();
            } catch (Exception ex) {
                LogTrace.logCatch(this, this.getClass(), ex, true);
            }
        }
        SqliteDataBaseHelper.closeDB(db);
    }

    private void registerReceiver() {
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE_PROGRESS);
        bManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (intent.getAction().equals(MESSAGE_PROGRESS)) {
                    DownloadArquivo vDownloadArquivo = intent.getParcelableExtra("downloadarquivo");
                    if (!vDownloadArquivo.isOnSuccess()) {
                        // Only failures produce a red snackbar. The download state is stored on
                        // the item either way.
                        Util.mensagemSnack((CoordinatorLayout) findViewById(R.id.coord), vDownloadArquivo.getMsgError(), R.color.vermelho, 0);
                    }
                    // The position from the broadcast must index the current mLista. If a new
                    // category selection has cleared the list, get() throws
                    // IndexOutOfBoundsException, which is logged under ERRO_DOWNLOAD.
                    Biblioteca mBiblioteca = mLista.get(vDownloadArquivo.getPosicao().intValue());
                    mBiblioteca.setmDownloadArquivo(vDownloadArquivo);
                    // Only that single row is rebound, so a stream of progress broadcasts does not
                    // redraw the whole list.
                    mRecycle.notifyItemChanged(vDownloadArquivo.getPosicao().intValue());
                }
            } catch (Exception e) {
                Log.e("ERRO_DOWNLOAD", e.getMessage());
            }
        }
    };

    /**
     * Loads the items of one category, passed as params[0], and hands the outcome to the activity
     * through OnCallback.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private Context context;
        private String mMensagem;
        private OnCallback callback;
        private ArrayList<Biblioteca> mResultado = new ArrayList<>();

        public Task(Context pCenario) {
            this.context = pCenario;
            // The cast needs pCenario to implement OnCallback. onItemSelected passes the activity
            // itself, which does.
            callback = (OnCallback) pCenario;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            // Clearing before the query means rows from the previous category disappear while the
            // loading wheel is showing.
            if (mLista != null)
                mLista.clear();
            if (mRecycle != null)
                mRecycle.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            SQLiteDatabase db = null;
            try {
                db = SqliteDataBaseHelper.openDB(context);
                BibliotecaDAOHelper mBibliotecaDAOHelper = new BibliotecaDAOHelper(db);
                // Results go into the task-local mResultado rather than mLista, so the background
                // thread never touches the list the adapter is displaying.
                mResultado.addAll(mBibliotecaDAOHelper.select(params[0]));
                if (!mResultado.isEmpty()) {
                    return true;
                }
            } catch (Exception e) {
                // On failure the string returned by logCatch becomes mMensagem and the method
                // falls through to return false.
                mMensagem = LogTrace.logCatch(context, context.getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideLoading();
            // This runs on the main thread and replaces the list contents even when mResultado is
            // empty. The callback then sets the not-found text and notifies the adapter.
            mLista.clear();
            mLista.addAll(mResultado);
            callback.onRetorno(result, mMensagem);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key it returns false without calling the superclass, so that press gets no
        // default handling. Other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:

                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
