/*
 * Lists the survey forms for the logged-in person and sends them once they are complete.
 * iniciaControles finds or creates a Pesquisa with store code 0 for that person. A Task then reads
 * that survey's forms in the background and adds them to mLista, the list behind the RecyclerView.
 * The Task has to start after iniciaControles, because its constructor uses the loading views and
 * doInBackground reads mPesquisa. The send menu item checks the forms in the database before it
 * asks for confirmation and starts TaskEnviarDadosFormularioPromotor.
 */
package jalvetec.com.br.sgdmlg.principal.formulario;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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
import jalvetec.com.br.sgdmlg.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaFormularioP;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.sincronizacao.tasks.TaskEnviarDadosFormularioPromotor;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class ActivityListaFormularioP extends AppCompatActivity {

    private SQLiteDatabase db = null;
    /**
     * The survey with store code 0 for the logged-in person. The Task and the send action both
     * read its id and store code.
     */
    private Pesquisa mPesquisa;
    private Login mLogin;
    private ArrayList<Formulario> mLista;
    private RecycleListaFormularioP mRecycle;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView txtNotFound;
    private ProgressWheel loading;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_formulario);
        try {
            // This connection serves the lookups and insert in iniciaControles and is closed in
            // finally. The Task opens its own connection on its worker thread.
            db = SqliteDataBaseHelper.openDB(this);
            iniciaControles();
            // Started only after iniciaControles has set mPesquisa and the loading views.
            new Task(this).execute();
        } catch (Exception ex) {
            LogTrace.logCatch(ActivityListaFormularioP.this, this.getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.formulario));
        toolbar.setNavigationIcon(R.drawable.ic_voltar);
        setSupportActionBar(toolbar);
        loading = (ProgressWheel) findViewById(R.id.loading);
        txtNotFound = (TextView) findViewById(R.id.txtNotFound);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(ActivityListaFormularioP.this);
        recyclerView.setLayoutManager(mLayoutManager);
        mLista = new ArrayList<>();
        mRecycle = new RecycleListaFormularioP(ActivityListaFormularioP.this, mLista);
        recyclerView.setAdapter(mRecycle);

        mLogin = new Login().init(ActivityListaFormularioP.this);

        PesquisaDAOHelper mDAOHelper = new PesquisaDAOHelper(db);
        // Looks up an existing survey for store code 0 and this person, so reopening the screen
        // reuses it instead of creating another.
        mPesquisa = mDAOHelper.select(0, mLogin.getCodPessoa());
        if (mPesquisa != null) {
            new Pesquisa().initPesquisaFormulario(ActivityListaFormularioP.this, mPesquisa, false, null);
        } else {
            mPesquisa = new Pesquisa();
            mPesquisa.setCodLoja(0);
            mPesquisa.setCodPessoa(mLogin.getCodPessoa());
            mPesquisa.setCodRota(mLogin.getCodRota());
            mPesquisa.setCodBU(mLogin.getCodBU());
            // The timestamp has millisecond precision in the pattern year-month-day
            // hours:minutes:seconds.milliseconds.
            mPesquisa.setData(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
            // A sent flag of 0 marks the new survey as not yet sent.
            mPesquisa.setFlEnviado(0);

            // Whatever insert() returns is passed to initPesquisaFormulario, the same way the
            // found survey is in the branch above.
            new Pesquisa().initPesquisaFormulario(ActivityListaFormularioP.this, mDAOHelper.insert(mPesquisa), false, null);
        }
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_enviar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.enviar:
                try {
                    // The DAO checks run synchronously on this connection before finally closes
                    // it. The confirmation callback runs later and gets only the activity and
                    // mPesquisa.
                    db = SqliteDataBaseHelper.openDB(ActivityListaFormularioP.this);
                    if (mLogin != null) {
                        // With an empty list or a null login, nothing is checked or shown, and the
                        // item still counts as handled.
                        if (mLista.size() > 0) {
                            FormularioDAOHelper mFormularioDAOHelper = new FormularioDAOHelper(db);
                            //verifica se todos os formulários foram preenchidos
                            if (mFormularioDAOHelper.validaPreenchimentoPromotor(mPesquisa.getId(), 0)) {
                                // Confirmation is asked for only when validaFormularioEnvio
                                // returns false. When it returns true, the already-sent alert is
                                // shown instead.
                                if (!mFormularioDAOHelper.validaFormularioEnvio(mPesquisa.getId(), 0)) {
                                    Alerta.show(this, getResources().getString(R.string.atencao),
                                            getResources().getString(R.string.envio_formulario),
                                            getResources().getString(R.string.sim),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Started only after the user taps yes.
                                                    new TaskEnviarDadosFormularioPromotor(ActivityListaFormularioP.this, mPesquisa).execute();
                                                }
                                            },
                                            getResources().getString(R.string.nao),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                } else {
                                    Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.preenchimento_enviado));
                                }
                            } else {
                                Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.preenchimento_formulario));
                            }
                        }
                    }
                } catch (Exception ex) {
                    LogTrace.logCatch(this, this.getClass(), ex, true);
                } finally {
                    SqliteDataBaseHelper.closeDB(db);
                }
                return true;
            case android.R.id.home:
                // Pesquisa.logout runs with false before the app returns to ActivityPrincipal.
                new Pesquisa().logout(ActivityListaFormularioP.this, false);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(ActivityListaFormularioP.this,
                        R.anim.slide_from_left, R.anim.slide_to_right);
                Intent intent = new Intent(ActivityListaFormularioP.this, ActivityPrincipal.class);
                // CLEAR_TOP closes any activities above an existing ActivityPrincipal, and
                // finish() then removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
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

    /**
     * execute() is called with no arguments, so params is never read. The query uses mPesquisa
     * from the enclosing activity.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private Context context;
        /**
         * This field shadows the activity's db, so the task opens and closes its own connection.
         */
        public SQLiteDatabase db = null;
        private String mMensagem = "";
        private ArrayList<Formulario> mFormularioTask;

        public Task(Context pCenario) {
            this.context = pCenario;
            // The constructor runs on the main thread from onCreate, so the loading wheel shows
            // before the background work starts.
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                db = SqliteDataBaseHelper.openDB(context);
                FormularioDAOHelper mFormularioDAOHelper = new FormularioDAOHelper(db);
                // The results are appended to mLista in onPostExecute. The Task starts once, from
                // onCreate, when mLista is still empty.
                mFormularioTask = new ArrayList<>(mFormularioDAOHelper.selectPromotor(mPesquisa.getId(), mPesquisa.getCodLoja()));
                // It returns true only when at least one form was found. An exception leaves
                // mFormularioTask null and returns false.
                if (!mFormularioTask.isEmpty()) {
                    return true;
                }
            } catch (Exception e) {
                // The string returned by logCatch is kept in mMensagem, but onPostExecute does not
                // read it.
                mMensagem = LogTrace.logCatch(context, this.getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideLoading();
            // The not-found text is visible exactly when result is false, whether nothing was
            // found or the query failed.
            if (result) {
                txtNotFound.setVisibility(View.GONE);
            } else {
                txtNotFound.setVisibility(View.VISIBLE);
            }
            // The null check covers the case where an exception struck before the list was built.
            // The adapter is notified either way.
            if (mFormularioTask != null) {
                mLista.addAll(mFormularioTask);
            }
            mRecycle.notifyDataSetChanged();
        }
    }
}
