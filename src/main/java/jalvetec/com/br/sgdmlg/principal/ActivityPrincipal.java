/*
 * Main screen shown after login: it fills the navigation drawer header and the pending-item
 * badges, and draws the day's chart in a container that is rebuilt on every resume. onCreate opens
 * the SQLite database once for setup and closes it in its finally block; the chart Task, the
 * refresh button and the version callback each open and close their own handle. The floating
 * button starts TaskRoteiro, and the result comes back through the OnCallback methods at the end
 * of the class. Every way out (back key, drawer entry, toolbar item) asks for confirmation and
 * then calls Login.logout.
 */
package jalvetec.com.br.sgdmlg.principal;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.BibliotecaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg.dao.GraficoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg.graficos.GraficoPier;
import jalvetec.com.br.sgdmlg.principal.atendimento.ActivityListaChamado;
import jalvetec.com.br.sgdmlg.principal.biblioteca.ActivityListaBiblioteca;
import jalvetec.com.br.sgdmlg.principal.formulario.ActivityListaFormularioP;
import jalvetec.com.br.sgdmlg.principal.statusinfovendas.ActivityStatusInfoVendas;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Grafico;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.servico.broadcast.BroadCastReceived;
import jalvetec.com.br.sgdmlg.sincronizacao.servico.ServicoAtendimento;
import jalvetec.com.br.sgdmlg.sincronizacao.tasks.TaskLog;
import jalvetec.com.br.sgdmlg.sincronizacao.servico.ServicoTracker;
import jalvetec.com.br.sgdmlg.sincronizacao.tasks.TaskRoteiro;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportBase;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

/**
 * Acts as its own drawer listener, click listener and web-callback target, so TaskRoteiro and the
 * drawer report back to this instance.
 */
public class ActivityPrincipal extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, OnCallback {
    private FloatingActionButton fabAtualizar;
    private Login mLogin;
    private DrawerLayout drawer;
    /**
     * Shared by onCreate, onClick and the version callback; each of them opens it and closes it in
     * a finally block, so it must not be kept open between calls.
     */
    private SQLiteDatabase db = null;
    private LinearLayout mContainer;
    /**
     * Chart view currently in mContainer, kept so the next Task can remove it before adding a new
     * one.
     */
    private View mView;
    private BroadcastReceiver mReceiver;
    private Toolbar toolbar;
    /**
     * Action name the receiver is registered for; a broadcast must carry exactly this action to
     * reach it.
     */
    public static final String mBroadCastString = "NOTIFICACAO";
    private TextView mViewFormularioP;
    public static NavigationView mNavView;
    private ProgressWheel loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_principal);
        try {
            // The handle opened here is read by iniciaControles through the db field, so opening
            // must come first; finally closes it even when setup throws.
            this.db = SqliteDataBaseHelper.openDB(ActivityPrincipal.this);
            iniciaControles();
            // Setup ends with the spinner hidden; the Task started in onResume shows it again
            // while the chart loads.
            hideLoading();
        } catch (Exception e) {
            LogTrace.logCatch(ActivityPrincipal.this, this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);

        loading = (ProgressWheel) findViewById(R.id.loading);
        mContainer = (LinearLayout) findViewById(R.id.container_grafico);

        fabAtualizar = (FloatingActionButton) findViewById(R.id.fabAtualizar);
        fabAtualizar.setOnClickListener(this);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's hamburger icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        mNavView = (NavigationView) findViewById(R.id.nav_view);
        mNavView.setNavigationItemSelectedListener(this);
        // LISTA DE FORMULÁRIOS PENDENTES
        TextView actionViewFormulario = (TextView) mNavView.getMenu().findItem(R.id.nav_formulario).getActionView();
        // LISTA DE BIBLIOTECAS PENDENTES
        TextView actionViewBiblioteca = (TextView) mNavView.getMenu().findItem(R.id.biblioteca).getActionView();

        // Badges get text only when the count is above zero, so with nothing pending the action
        // view keeps whatever the layout gives it.
        Integer quantidadeFormulario = new FormularioDAOHelper(db).count();
        if (quantidadeFormulario > 0) {
            actionViewFormulario.setText(String.valueOf(quantidadeFormulario));
        }

        int quantidadeBiblioteca = new BibliotecaDAOHelper(db).select();
        if (quantidadeBiblioteca > 0) {
            actionViewBiblioteca.setText(String.valueOf(quantidadeBiblioteca));

        }

        // The header falls back to "Promotor" and an empty BU when no login is found.
        this.mLogin = new Login().init(ActivityPrincipal.this);
        View headerView = mNavView.getHeaderView(0);
        TextView nomeView = (TextView) headerView.findViewById(R.id.nome);
        TextView buView = (TextView) headerView.findViewById(R.id.txtBU);
        TextView versaoView = (TextView) headerView.findViewById(R.id.txtVersao);
        nomeView.setText(mLogin != null ? mLogin.getNomPessoa().toString().toUpperCase() : "Promotor");
        buView.setText(mLogin != null ? mLogin.getDesBU() : "");

        // Strips the "Versão " prefix and fills the _VERSAO placeholder; e.g. a header text
        // "Versão _VERSAO" with versionName 2.3 becomes "v2.3".
        versaoView.setText(versaoView.getText().toString().replace("Vers\u00e3o ", "").replace("_VERSAO", String.format("v%1$s", SupportBase.getInfoApp(ActivityPrincipal.this).versionName)).toString());

        // INICIANDO O RECEIVED
        mReceiver = new BroadCastReceived();
        IntentFilter filter = new IntentFilter();
        filter.addAction(mBroadCastString);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(mReceiver, filter);
        // With the promoter logged in: ticket news are fetched in the background (ServicoAtendimento
        // feeds the receiver above), and the error log kept by LogTrace goes to the server.
        startService(new Intent(this, ServicoAtendimento.class));
        new TaskLog(this, LogTrace.caminhoLog(this)).execute();
    }

    @Override
    protected void onStart() {
        // Runs every time the screen becomes visible again; startService on a service that is
        // already running only delivers another start request to it and does not create a second
        // instance.
        super.onStart();
        // Background GPS tracking of the logged-in promoter (every TRACKER minutes).
        startService(new Intent(this, ServicoTracker.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws the chart of today's visits each time the screen shows, e.g. after the sync's
        // Loading screen closes.
        new Task(ActivityPrincipal.this).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where iniciaControles threw before the receiver was
        // created.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }


    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so the back key never closes the screen on its own;
        // it only opens the exit confirmation, and Yes logs the user out.
        Alerta.show(ActivityPrincipal.this, getResources().getString(R.string.atencao), getResources().getString(R.string.sair_sistema).replace("_SISTEMA", getResources().getString(R.string.app_name)), getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                new Login().logout(ActivityPrincipal.this, true);
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Built once for all branches; only the navigation cases pass it to startActivity.
        ActivityOptions options = ActivityOptions.makeCustomAnimation(ActivityPrincipal.this, R.anim.slide_from_right, R.anim.slide_to_left);
        Intent intent;
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each screen entry starts its target with the slide animation and then finishes this
        // activity, so returning here means starting it again; nav_sair opens the same exit
        // confirmation as the back key.
        switch (id) {
            case R.id.nav_formulario:
                intent = new Intent(this, ActivityListaFormularioP.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
                break;
            case R.id.atendimento:
                intent = new Intent(this, ActivityListaChamado.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
                break;
            case R.id.nav_roteiro:
                intent = new Intent(this, ActivityListaRoteiro.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
                break;
            case R.id.biblioteca:
                intent = new Intent(this, ActivityListaBiblioteca.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
                break;
            case R.id.nav_status_infovendas:
                intent = new Intent(this, ActivityStatusInfoVendas.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
                break;
            case R.id.nav_sair:

                Alerta.show(ActivityPrincipal.this, getResources().getString(R.string.atencao), getResources().getString(R.string.sair_sistema).replace("_SISTEMA", getResources().getString(R.string.app_name)), getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new Login().logout(ActivityPrincipal.this, true);
                    }
                });

                break;

            default:
                break;
        }
        // Returning false tells NavigationView not to mark the tapped item as selected.
        return false;
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * Loads the chart data off the main thread and adds the chart view when done; one instance is
     * created on each onResume.
     */
    public class Task extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private Grafico mGraficoTask;
        private String mMensagem = "";
        private SQLiteDatabase db = null;

        /**
         * The constructor runs on the thread that creates the task (onResume, the UI thread), so
         * the spinner is shown and the old chart removed before the background work starts;
         * without the removal, charts would pile up on each resume.
         */
        public Task(final Context context) {
            this.context = context;
            showLoading();
            if (mView != null) {
                mContainer.removeView(mView);
            }
        }

        protected Boolean doInBackground(Void... parans) {
            try {
                // A handle of its own, opened and closed entirely within this background work.
                db = SqliteDataBaseHelper.openDB(context);
                // Set before the query so that a select returning null still yields a message; an
                // exception replaces it with the text LogTrace.logCatch returns.
                this.mMensagem = context.getResources().getString(R.string.erro_grafico);
                this.mGraficoTask = new GraficoDAOHelper(db).select();
                // True only when a Grafico was read; a null result and an exception both end in
                // false.
                if (this.mGraficoTask != null) {
                    return true;
                }
            } catch (Exception e) {
                this.mMensagem = LogTrace.logCatch(context, this.getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        protected void onPostExecute(Boolean sucesso) {
            ActivityPrincipal.this.hideLoading();
            try {
                if (sucesso) {
                    // The new view is stored in mView so the next Task can take it out of the
                    // container.
                    mView = new GraficoPier(context).addData(this.mGraficoTask);
                    mContainer.addView(mView);
                } else {
                    // On failure the red snackbar shows either the generic chart error or the
                    // logged exception text.
                    Util.mensagemSnack(drawer, this.mMensagem, R.color.vermelho, R.mipmap.ic_snaker_fechar_branco);
                }

            } catch (Exception e) {
                LogTrace.logCatch(context, this.getClass(), e, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the refresh button is handled; clicks from any other view do nothing.
            if (v == fabAtualizar) {
                db = SqliteDataBaseHelper.openDB(ActivityPrincipal.this);
                // The route count decides the flow: with saved routes, the user must confirm
                // before TaskRoteiro runs; with none, it starts at once.
                int quantidadeRoteiro = new RoteiroDAOHelper(db).lista().size();
                if (quantidadeRoteiro > 0) {
                    Alerta.show(ActivityPrincipal.this, getResources().getString(R.string.atencao), getResources().getString(R.string.roteiro_atualizado_sincronizacao), getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TaskRoteiro task = new TaskRoteiro(ActivityPrincipal.this);
                            // The mobile user and password from the stored login are passed to
                            // TaskRoteiro as its two string arguments.
                            task.execute(mLogin.getUsuarioMobile().toString(), mLogin.getSenhaMobile().toString());
                        }
                    }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    TaskRoteiro task = new TaskRoteiro(ActivityPrincipal.this);
                    task.execute(mLogin.getUsuarioMobile().toString(), mLogin.getSenhaMobile().toString());
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(ActivityPrincipal.this, this.getClass(), e, true);
        } finally {
            // Closes the handle as soon as the count is read, before the dialog is answered; the
            // dialog callbacks do not use db.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onRetorno(boolean sucesso, String mensagem) {
        try {

            Util.mensagemSnack(drawer, mensagem, R.color.vermelho, R.mipmap.ic_snaker_fechar_branco);
        } catch (Exception e) {
            LogTrace.logCatch(ActivityPrincipal.this, this.getClass(), e, true);
        }

    }

    @Override
    public void onRetorno() {
    }

    @Override
    public void onRetorno(String opcao, String versao, Login login) {
    }

    @Override
    public void onRetorno(String versao, String mensagem, ArrayList<Formulario> lista) {
        try {
            // A server version different from the installed versionName (compared as text, so
            // "1.0" and "1.00" differ) leads to the update dialog; an equal version refreshes the
            // drawer badges.
            if (!versao.toString().equals(String.valueOf(SupportBase.getInfoApp(ActivityPrincipal.this).versionName))) {
                // Fills _PROJETO, _VERSAO and _MENSAGEM in the download text and replaces _ROTEIRO
                // with an empty string.
                Alerta.showNovaVersao(ActivityPrincipal.this, getResources().getString(R.string.title_download).replace("_PROJETO", getResources().getString(R.string.app_name)), getResources().getString(R.string.download_descricao).replace("_VERSAO", versao).replace("_PROJETO", getResources().getString(R.string.app_name)).replace("_MENSAGEM", mensagem.toString()).replace("_ROTEIRO", ""), getResources().getString(R.string.instalar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Installing first logs out without the flag onBackPressed uses, then
                        // opens ActivityDownload with the BU code and description and finishes
                        // this screen.
                        new Login().logout(ActivityPrincipal.this, false);
                        // passagem de parametros
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(ActivityPrincipal.this, R.anim.slide_from_right, R.anim.slide_to_left);
                        Intent mIntent = new Intent(ActivityPrincipal.this, ActivityDownload.class);
                        mIntent.putExtra("codBU", mLogin.getCodBU());
                        mIntent.putExtra("desBU", mLogin.getDesBU());
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mIntent, options.toBundle());
                        ActivityPrincipal.this.finish();
                    }
                });
            } else {
                // Same badge counts as in iniciaControles, read again so the drawer reflects the
                // data after the update, followed by a green success snackbar.
                db = SqliteDataBaseHelper.openDB(this);
                // LISTA DE FORMULÁRIOS PENDENTES
                TextView actionViewFormulario = (TextView) mNavView.getMenu().findItem(R.id.nav_formulario).getActionView();
                // LISTA DE BIBLIOTECAS PENDENTES
                TextView actionViewBiblioteca = (TextView) mNavView.getMenu().findItem(R.id.biblioteca).getActionView();

                Integer quantidadeFormulario = new FormularioDAOHelper(db).count();
                if (quantidadeFormulario > 0) {
                    actionViewFormulario.setText(String.valueOf(quantidadeFormulario));
                }

                int quantidadeBiblioteca = new BibliotecaDAOHelper(db).select();
                if (quantidadeBiblioteca > 0) {
                    actionViewBiblioteca.setText(String.valueOf(quantidadeBiblioteca));

                }
                Util.mensagemSnack(drawer, getResources().getString(R.string.roteiro_atualizado), R.color.verde, R.mipmap.ic_ok_branco);
            }
        } catch (Exception e) {
            LogTrace.logCatch(ActivityPrincipal.this, this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sair, menu);
        // Returning true makes the action bar show the inflated exit item.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.sair) {
            // Same confirmation as the back key; returning true marks the sair item as handled,
            // and any other item goes to the superclass.
            Alerta.show(ActivityPrincipal.this, getResources().getString(R.string.atencao), getResources().getString(R.string.sair_sistema).replace("_SISTEMA", getResources().getString(R.string.app_name)), getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    new Login().logout(ActivityPrincipal.this, true);
                }
            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
