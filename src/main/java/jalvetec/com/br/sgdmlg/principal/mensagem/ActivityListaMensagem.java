/*
 * Shows the stored messages in a list. onCreate wires the toolbar, progress wheel, not-found text
 * and RecyclerView, then starts the inner Task. Task shows the wheel when it is built and reads
 * the rows off the UI thread. It then appends them to the list the adapter holds and reports back
 * through onRetorno, which decides whether the not-found text shows and refreshes the adapter. The
 * close menu item returns to ActivityListaRoteiro.
 */
package jalvetec.com.br.sgdmlg.principal.mensagem;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.MobileMensagemDAOHelper;
import jalvetec.com.br.sgdmlg.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg.recycle.RecycleMobileMensagem;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.MobileMensagem;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

/**
 * Implements OnCallback so Task can cast its Context to it; only the onRetorno(boolean, String)
 * overload has a body, the other three are empty.
 */
public class ActivityListaMensagem extends AppCompatActivity implements OnCallback {

    public LinearLayout mContainer;
    private SQLiteDatabase db = null;

    private TextView txtNotFound;
    private ProgressWheel loading;
    private RecyclerView rv;
    private Toolbar toolbar;

    /**
     * Created in iniciaControles and handed to the adapter there; Task only appends to this same
     * instance, so replacing it would leave the adapter showing a different list.
     */
    private ArrayList<MobileMensagem> mMobileMensagem;
    private RecycleMobileMensagem mRecycle;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_roteiro);
        try {

            iniciaControles();
            // Must come after iniciaControles, because the Task constructor calls showLoading and
            // onPostExecute fills mMobileMensagem, and both need what iniciaControles sets up.
            new Task(this).execute();

        } catch (Exception e) {
            LogTrace.logCatch(ActivityListaMensagem.this, getClass(), e, true);
        }
    }

    private void iniciaControles() throws Exception {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.mobile_mensagem));
        setSupportActionBar(toolbar);

        loading = (ProgressWheel) findViewById(R.id.loading);
        txtNotFound = (TextView) findViewById(R.id.txtNotFound);
        mContainer = (LinearLayout) findViewById(R.id.container);

        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        rv.addItemDecoration(dividerItemDecoration);

        mMobileMensagem = new ArrayList<MobileMensagem>();
        mRecycle = new RecycleMobileMensagem(this, mMobileMensagem);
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
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRetorno(boolean aBoolean, String pMensagem) {
        // The net effect is that the not-found text shows only when aBoolean is false, which
        // covers both an empty read and a read that threw; pMensagem is not used here.
        txtNotFound.setVisibility(View.VISIBLE);
        if (aBoolean) {
            txtNotFound.setVisibility(View.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fechar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.fechar) {

            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(this, R.anim.stay, R.anim.slide_to_bottom);
            Intent intent = new Intent(this, ActivityListaRoteiro.class);
            // CLEAR_TOP finishes any activities above an existing ActivityListaRoteiro in the
            // task, so that screen is brought back rather than stacked again; finish() then also
            // closes this screen.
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
        // which leaves closing this screen to the close item; every other key falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reads every message on a background thread, then adds them on the UI thread to mMobileMensagem,
     * the list the adapter shows. It returns true only when the read found any message.
     */
    public class Task extends AsyncTask<Void, Void, Boolean> {

        private SQLiteDatabase db = null;
        private ArrayList<MobileMensagem> mMobileMensagemTask;
        private String mMensagem = "";
        private Context context;
        private OnCallback callback;

        public Task(Context context) {

            this.context = context;
            // The cast throws ClassCastException unless context implements OnCallback, so the task
            // must be given an activity like this one.
            this.callback = (OnCallback) context;

            // showLoading changes views, so the task must be constructed on the UI thread.
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Void... param) {

            try {

                db = SqliteDataBaseHelper.openDB(context);

                MobileMensagemDAOHelper dao = new MobileMensagemDAOHelper(db);
                mMobileMensagemTask = dao.select();
                // The rows are added to the list shared with the adapter in onPostExecute; the
                // adapter is told of the change only in onRetorno.

                if (!mMobileMensagemTask.isEmpty()) {
                    return true;
                }

            } catch (Exception e) {
                // On failure the logged message is kept for onRetorno and the method falls through
                // to return false; if select threw, mMobileMensagemTask stays null, which
                // onPostExecute checks before adding.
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
            hideLoading();
            if (mMobileMensagemTask != null) {
                mMobileMensagem.addAll(mMobileMensagemTask);
            }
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
