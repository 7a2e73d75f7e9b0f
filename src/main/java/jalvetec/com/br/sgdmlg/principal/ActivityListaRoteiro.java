/*
 * Shows a list of Roteiro records read from the local SQLite database, with a toolbar badge
 * counting stored mobile messages. onCreate wires the views and registers a receiver for the
 * NOTIFICACAO action, then starts the inner Task. Task clears the shared mRoteiro list, reads rows
 * on a background thread, appends them on the main thread and reports back through
 * onRetorno(boolean, String), which toggles the not-found text and refreshes the adapter. The
 * adapter holds the same list instance, so the list must be changed in place rather than replaced.
 * The message count is read again each time the options menu is prepared.
 */
package jalvetec.com.br.sgdmlg.principal;

import android.app.ActivityOptions;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.MobileMensagemDAOHelper;
import jalvetec.com.br.sgdmlg.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg.principal.fragmentos.FragmentoDialogCalendarioRoteiro;
import jalvetec.com.br.sgdmlg.principal.mensagem.ActivityListaMensagem;
import jalvetec.com.br.sgdmlg.recycle.RecycleRoteiro;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.servico.broadcast.BroadCastReceived;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityListaRoteiro extends AppCompatActivity implements OnCallback
{
    /**
     * Used only by contadorMensagem, which opens it and closes it in a finally block on every
     * call; Task keeps its own connection.
     */
    private SQLiteDatabase db = null;

    private BroadcastReceiver mReceiver;
    /**
     * The only action added to the receiver's filter, so broadcasts with any other action do not
     * reach mReceiver.
     */
    public static final String mBroadCastString = "NOTIFICACAO";

    private FrameLayout circuloMensagem;
    private TextView contadorMensagem;
    private RecycleRoteiro mRecycle;
    /**
     * Same instance the adapter was built with: Task clears it in onPreExecute and refills it in
     * onPostExecute, both on the main thread.
     */
    private ArrayList<Roteiro> mRoteiro;
    private TextView              txtNotFound;
    private ProgressWheel loading;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_roteiro);

        try
        {
            // Must run before Task is built, because Task's constructor and callbacks use loading,
            // txtNotFound and mRoteiro set up there.
            iniciaControles();

            // The constructor already calls showLoading, so the spinner appears before execute
            // starts the load.
            Task mTask = new Task(this);
            mTask.execute();
        } catch (Exception e)
        {
            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }

    private void iniciaControles() throws Exception
    {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar.setTitle(getResources().getString(R.string.app_name));
        mToolBar.setSubtitle(getResources().getString(R.string.roteiro));
        setSupportActionBar(mToolBar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loading     = (ProgressWheel) findViewById(R.id.loading);
        txtNotFound = (TextView)findViewById(R.id.txtNotFound);

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));

        mRoteiro    = new ArrayList<>();
        // The adapter keeps this list reference; notifyDataSetChanged in onRetorno is how the rows
        // Task adds become visible.
        mRecycle    = new RecycleRoteiro(this, mRoteiro);
        rv.setAdapter(mRecycle);

        /*Iniciando BroadCast*/
        mReceiver 	   = new BroadCastReceived();
        IntentFilter filter = new IntentFilter();
        filter.addAction(mBroadCastString);
        // Paired with unregisterReceiver in onDestroy, which skips the call when mReceiver was
        // never assigned.
        registerReceiver(mReceiver, filter);
    }

    private void showLoading()
    {
        loading.setVisibility(View.VISIBLE);
        // hideLoading does not show this text again; onRetorno decides its visibility from the
        // load result.
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading()
    {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onRetorno()
    {

    }

    @Override
    public void onRetorno(String versao, String mensagem, Login mLogin) {

    }

    /**
     * The not-found text is shown first and hidden only on success, so it stays visible both for
     * an empty table and for a failed read, since Task returns false in both cases.
     */
    @Override
    public void onRetorno(boolean sucesso, String mensagem)
    {
        txtNotFound.setVisibility(View.VISIBLE);

        if (sucesso)
        {
            txtNotFound.setVisibility(View.GONE);
        }

        if (mRecycle != null)
        {
            mRecycle.notifyDataSetChanged();
        }
    }

    @Override
    public void onRetorno(String mensagem, String tipoSincronizacao, ArrayList<Formulario> mReg)
    {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_calendario_roteiro, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        final MenuItem alertMenuItemMensagem = menu.findItem(R.id.mobilemensagem);

        // The item uses a custom action view, and taps on such a view do not reach
        // onOptionsItemSelected by themselves; the listener below forwards them.
        FrameLayout rootViewMensagem = (FrameLayout)alertMenuItemMensagem.getActionView();
        circuloMensagem       = (FrameLayout) rootViewMensagem.findViewById(R.id.view_alert_red_circle);
        contadorMensagem      = (TextView)rootViewMensagem.findViewById(R.id.view_alert_count_textview);
        rootViewMensagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(alertMenuItemMensagem);
            }
        });

        contadorMensagem();

        return super.onPrepareOptionsMenu(menu);
    }

    private void contadorMensagem()
    {
        // Stays 0 when the count throws, which hides the badge.
        Integer quantidade = 0;
        try
        {
            db = SqliteDataBaseHelper.openDB(this);
            quantidade =  new MobileMensagemDAOHelper(db).quantidade();
        } catch (Exception e)
        {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally
        {
            SqliteDataBaseHelper.closeDB(db);
        }

        // For example, 3 stored messages make the red circle visible with "3"; 0 hides it and
        // clears the text.
        circuloMensagem.setVisibility((quantidade > 0) ? View.VISIBLE : View.GONE);
        contadorMensagem.setText((quantidade > 0) ? String.valueOf(quantidade) : "");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        final int itemId = menuItem.getItemId();
        try
        {
            // Up returns to ActivityPrincipal with CLEAR_TOP and closes this screen.
            if (itemId == android.R.id.home)
            {

                ActivityOptions mActivityOptions = ActivityOptions.makeCustomAnimation(ActivityListaRoteiro.this, R.anim.slide_from_left, R.anim.slide_to_right);
                Intent mIntent = new Intent(this, ActivityPrincipal.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent, mActivityOptions.toBundle());
                finish();

                return true;
            } else if (itemId == R.id.calendario)
            {
                // The item's view is disabled before the dialog opens and handed to the dialog's
                // show overload; nothing in this class enables it again.
                final View mView = findViewById(itemId);
                mView.setEnabled(false);

                FragmentoDialogCalendarioRoteiro mDateFragmento = new FragmentoDialogCalendarioRoteiro();
                mDateFragmento.setCancelable(false);
                mDateFragmento.show(getSupportFragmentManager(), mView);
            } else if (itemId == R.id.mobilemensagem)
            {
                ActivityOptions mActivityOptions = ActivityOptions.makeCustomAnimation(ActivityListaRoteiro.this, R.anim.slide_in_up, R.anim.stay);
                Intent mIntent = new Intent(this, ActivityListaMensagem.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent, mActivityOptions.toBundle());
                finish();

                return true;
            }
        } catch (Exception e)
        {
            LogTrace.logCatch(this, this.getClass(), e, true);
        }

        // The calendar branch, unknown items and caught exceptions all end here.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is not passed to the superclass, so the default back handling it starts
        // does not run here; the up item is the route back shown in this class.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mReceiver != null)
        {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Non-static inner class: it reads and writes the activity's views and list directly, so it
     * must run while the activity exists.
     */
    public class Task extends AsyncTask<Void, Void, Boolean>
    {
        private OnCallback callback;
        private Context 			context;
        private SQLiteDatabase 		db				= null;
        private String 				mMensagem	    = "";
        private ArrayList<Roteiro> mRoteiroTask;

        public Task(Context mContext)
        {
            this.context  		= mContext;
            // The context must implement OnCallback, or this cast throws ClassCastException.
            this.callback 		= (OnCallback) mContext;

            showLoading();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mRoteiro != null)
            {
                mRoteiro.clear();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            try
            {
                db = SqliteDataBaseHelper.openDB(context);

                mRoteiroTask = new RoteiroDAOHelper(db).lista();

                // True only when at least one row was read; an empty table or an exception yields
                // false, and on an exception mMensagem holds the text from logCatch.
                if (!mRoteiroTask.isEmpty())
                    return true;
            } catch (Exception e)
            {
                mMensagem = LogTrace.logCatch(context, this.getClass(), e, false);
            } finally
            {
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean sucesso)
        {
            super.onPostExecute(sucesso);

            hideLoading();

            // After an exception mRoteiroTask is still null, so the list stays empty after the
            // clear in onPreExecute.
            if (mRoteiroTask != null)
            {
                mRoteiro.addAll(mRoteiroTask);
            }

            this.callback.onRetorno(sucesso, mMensagem);
        }
    }
}
