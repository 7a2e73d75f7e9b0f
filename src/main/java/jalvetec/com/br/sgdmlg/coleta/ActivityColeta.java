/*
 * Runs the store-visit collection menu. It loads the current survey and route, then sets each
 * module button from the route's flags and the rows already saved in SQLite: it greys the button
 * out, leaves it plain, or shows a done icon. Tapping a module opens its list screen. Check-out
 * and transmission first run a completeness check that lists pending modules. They then require at
 * least one wall-display and one planogram row, and offer to save a row stating none exists. The
 * shared db field is opened and closed around each unit of work, so every DAO helper must be built
 * while it is open.
 */
package jalvetec.com.br.sgdmlg.coleta;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.floorshare.ActivityListaFloorShare;
import jalvetec.com.br.sgdmlg.coleta.formulario.ActivityListaFormulario;
import jalvetec.com.br.sgdmlg.coleta.fotoExecucao.ActivityListaFotoExecucao;
import jalvetec.com.br.sgdmlg.coleta.imei.ActivityListaImei;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.ActivityListaInfomerchan;
import jalvetec.com.br.sgdmlg.coleta.infovendas.ActivityListaInfoVendas;
import jalvetec.com.br.sgdmlg.coleta.justificativa.FragmentoDialogJustificativa;
import jalvetec.com.br.sgdmlg.coleta.mobiliarionovo.ActivityListaMobiliarioNovo;
import jalvetec.com.br.sgdmlg.coleta.paredaogeral.ActivityListaParedaoGeral;
import jalvetec.com.br.sgdmlg.coleta.planograma.ActivityListaPlanograma;
import jalvetec.com.br.sgdmlg.coleta.positivacao.ActivityListaMateriais;
import jalvetec.com.br.sgdmlg.coleta.produto.ActivityListaColetaProduto;
import jalvetec.com.br.sgdmlg.dao.CheckInOutDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaFotoExecucaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaImeiDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaInfoVendasDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaMobiliarioNovoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoGeralDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaPlanogramaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaProdutoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg.dao.InfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.PositivacaoPopDAOHelper;
import jalvetec.com.br.sgdmlg.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg.dao.VinculoFloorShareDAOHelper;
import jalvetec.com.br.sgdmlg.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg.principal.ActivityMapa;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoGeral;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanograma;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.MobiliarioNovo;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.servico.broadcast.BroadCastReceived;
import jalvetec.com.br.sgdmlg.sincronizacao.tasks.TaskEnviarDados;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallbackShowView;

/**
 * Serves as the click listener for every menu button and as the receiver of several callback
 * interfaces. Of those callback methods, only onFinishUserDialog and the no-argument onRetorno do
 * any work here.
 */
public class ActivityColeta extends AppCompatActivity implements FragmentoDialogJustificativa.RetornoResultadoFragmentDialog, View.OnClickListener, OnCallback, OnCallbackShowView {
    /**
     * Module buttons. iniciaControles points each one at this activity's onClick.
     * validadJustificativa may then make a button unclickable, tint it grey, or swap its icon for
     * the matching done icon.
     */
    private FloatingActionButton fabProduto;
    private FloatingActionButton fabPop;
    private FloatingActionButton fabFormulario;
    private FloatingActionButton fabFotoExecucao;
    private FloatingActionButton fabInfoVendas;
    private FloatingActionButton fabInfoMerchan;
    private FloatingActionButton fabMobiliario;
    private FloatingActionButton fabFloorShare;
    private FloatingActionButton fabParedao;
    /**
     * validadJustificativa never touches this button, so transmission stays clickable even for a
     * justified visit or a route with every module flag off.
     */
    private FloatingActionButton fabTransmissao;
    /**
     * Disabled and shown as done once a check-in/out row exists for the route's store and person.
     */
    private FloatingActionButton fabCheckout;
    /**
     * The current survey. Its id scopes nearly every DAO query here, and its store and person
     * codes scope the check-in/out lookups in validaPreenchimento. validaObjetos reloads it from
     * the database when it is null.
     */
    public Pesquisa mPesquisa;
    /**
     * The route entry for the store. Each of its Fl* flags is compared with 0 to disable a module
     * and with 1 to check that module's saved data.
     */
    public Roteiro mRoteiro;
    /**
     * Starts empty. validaPreenchimento writes it whenever it returns false, and the check-out and
     * transmission alerts show it.
     */
    private String mMensagemAlerta = "";
    /**
     * A single connection reference shared by every method. Each entry point (onCreate, onClick,
     * onFinishUserDialog, onRetorno, dialog callbacks) assigns a fresh connection and closes it in
     * a finally, so it is closed between user actions.
     */
    private SQLiteDatabase db = null;
    /**
     * The intent action the receiver registered in iniciaControles listens for.
     */
    public static final String mBroadCastString = "NOTIFICACAO";
    /**
     * Registered in iniciaControles and unregistered in onDestroy. It stays null if setup fails
     * before registration.
     */
    private BroadcastReceiver mReceiver;
    private FloatingActionButton fabImei;
    private FloatingActionButton fabplanograma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coleta);
        try {
            // The database must be open before iniciaControles, because the button states are read
            // from it. The finally closes it even when setup fails. That failure is only logged,
            // which can leave the screen partly initialised.
            db = SqliteDataBaseHelper.openDB(this);
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {
        // Both objects are built from this context. If either ends up null, validaObjetos later
        // queries it from the database using the other one's store and person codes.
        mPesquisa = new Pesquisa().init(this);
        mRoteiro = new Roteiro().init(this);
        Toolbar toolbar = findViewById(R.id.toolbar);

        fabProduto = findViewById(R.id.fabproduto);
        fabProduto.setOnClickListener(this);

        fabPop = findViewById(R.id.fabpop);
        fabPop.setOnClickListener(this);

        fabFormulario = findViewById(R.id.fabformulario);
        fabFormulario.setOnClickListener(this);

        fabFotoExecucao = findViewById(R.id.fabfotoexecucao);
        fabFotoExecucao.setOnClickListener(this);

        fabInfoVendas = findViewById(R.id.fabinfovendas);
        fabInfoVendas.setOnClickListener(this);

        fabInfoMerchan = findViewById(R.id.fabinfomerchan);
        fabInfoMerchan.setOnClickListener(this);

        fabMobiliario = findViewById(R.id.fabmobiliario);
        fabMobiliario.setOnClickListener(this);

        fabFloorShare = findViewById(R.id.fabfloorshare);
        fabFloorShare.setOnClickListener(this);


        fabParedao = findViewById(R.id.fabparedao);
        fabParedao.setOnClickListener(this);

        fabImei = findViewById(R.id.fabimei);
        fabImei.setOnClickListener(this);

        fabCheckout = findViewById(R.id.fabcheckout);
        fabCheckout.setOnClickListener(this);

        fabTransmissao = findViewById(R.id.fabtransmissao);
        fabTransmissao.setOnClickListener(this);

        fabplanograma = findViewById(R.id.fabplanograma);
        fabplanograma.setOnClickListener(this);
        // Registration comes after every button is wired. An exception thrown earlier therefore
        // leaves mReceiver null, and onDestroy then skips unregistering.
        mReceiver = new BroadCastReceived();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mBroadCastString);
        registerReceiver(mReceiver, intentFilter);
        // Must run after all button fields are assigned, because it changes them. It also runs
        // before the subtitle is set, because validaObjetos inside it can replace mRoteiro with a
        // copy loaded from the database.
        validadJustificativa();
        toolbar.setSubtitle("Loja: " + mRoteiro.getNomeLoja());
        setSupportActionBar(toolbar);
        // Shows the Up arrow, which onOptionsItemSelected handles by logging out of the route and
        // the survey.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Sets every button's clickability and icon, and needs db open because all the DAO helpers
     * read through it. A justification code above zero disables all module buttons plus check-out.
     * Otherwise, modules with flag 0 are disabled, and modules with flag 1 get the done icon when
     * their saved data passes the helper's check. Check-out is disabled once a check-in/out row
     * exists.
     */
    private void validadJustificativa() throws Exception {
        validaObjetos();
        // A null code counts as no justification. The && short-circuits before the second call, so
        // a null Integer is never unboxed.
        if (mPesquisa.getCodJustificativa() != null && mPesquisa.getCodJustificativa() > 0) {
            // Besides disabling the button and tinting it grey, this resets the plain icon, so no
            // done icon survives on a justified visit.
            fabProduto.setClickable(false);
            fabProduto.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabProduto.setImageResource(R.drawable.menu_produto);

            fabPop.setClickable(false);
            fabPop.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabPop.setImageResource(R.drawable.menu_pop);

            fabFormulario.setClickable(false);
            fabFormulario.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabFormulario.setImageResource(R.drawable.menu_questionario);

            fabFotoExecucao.setClickable(false);
            fabFotoExecucao.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabFotoExecucao.setImageResource(R.drawable.menu_foto_execucao);

            fabInfoVendas.setClickable(false);
            fabInfoVendas.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabInfoVendas.setImageResource(R.drawable.menu_info_vendas);

            fabInfoMerchan.setClickable(false);
            fabInfoMerchan.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabInfoMerchan.setImageResource(R.drawable.menu_info_merchan);

            fabMobiliario.setClickable(false);
            fabMobiliario.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabMobiliario.setImageResource(R.drawable.menu_mobiliario);

            fabParedao.setClickable(false);
            fabParedao.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabParedao.setImageResource(R.drawable.menu_paredao);

            fabImei.setClickable(false);
            fabImei.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabImei.setImageResource(R.drawable.menu_imei);

            fabFloorShare.setClickable(false);
            fabFloorShare.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabFloorShare.setImageResource(R.drawable.menu_floor_share);

            fabCheckout.setClickable(false);
            fabCheckout.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabCheckout.setImageResource(R.drawable.menu_checkout);

            fabplanograma.setClickable(false);
            fabplanograma.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            fabplanograma.setImageResource(R.drawable.menu_planograma);

        } else {
            //Se a loja não possui as configurações
            if (mRoteiro.getFlProduto() == 0) {
                fabProduto.setClickable(false);
                fabProduto.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabProduto.setImageResource(R.drawable.menu_produto);
            }
            if (mRoteiro.getFlPositivacaoPop() == 0) {
                fabPop.setClickable(false);
                fabPop.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabPop.setImageResource(R.drawable.menu_pop);
            }
            if (mRoteiro.getFlQuestionario() == 0) {
                fabFormulario.setClickable(false);
                fabFormulario.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabFormulario.setImageResource(R.drawable.menu_questionario);
            }

            if (mRoteiro.getFlFotoExecucao() == 0) {
                fabFotoExecucao.setClickable(false);
                fabFotoExecucao.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabFotoExecucao.setImageResource(R.drawable.menu_foto_execucao);
            }

            if (mRoteiro.getFlInfoVendas() == 0) {
                fabInfoVendas.setClickable(false);
                fabInfoVendas.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabInfoVendas.setImageResource(R.drawable.menu_info_vendas);
            }

            if (mRoteiro.getFlInfoMerchan() == 0) {
                fabInfoMerchan.setClickable(false);
                fabInfoMerchan.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabInfoMerchan.setImageResource(R.drawable.menu_info_merchan);
            }

            if (mRoteiro.getFlMobiliario() == 0) {
                fabMobiliario.setClickable(false);
                fabMobiliario.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabMobiliario.setImageResource(R.drawable.menu_mobiliario);
            }

            if (mRoteiro.getFlParedao() == 0) {
                fabParedao.setClickable(false);
                fabParedao.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabParedao.setImageResource(R.drawable.menu_paredao);
            }

            if (mRoteiro.getFlImei() == 0) {
                fabImei.setClickable(false);
                fabImei.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabImei.setImageResource(R.drawable.menu_imei);
            }

            if (mRoteiro.getFlFloorShare() == 0) {
                fabFloorShare.setClickable(false);
                fabFloorShare.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabFloorShare.setImageResource(R.drawable.menu_floor_share);
            }

            if (mRoteiro.getFlPlanograma() == 0) {
                fabplanograma.setClickable(false);
                fabplanograma.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabplanograma.setImageResource(R.drawable.menu_planograma);
            }

            //Valida se os campos do menu estão preenchidos
            ColetaProdutoDAOHelper coletaProdutoDAOHelper = new ColetaProdutoDAOHelper(db);
            // Only the done icon is set here. An incomplete module keeps whatever icon it already
            // shows.
            if (mRoteiro.getFlProduto() == 1) {
                if (coletaProdutoDAOHelper.validaPreenchimento(mPesquisa.getId(), mPesquisa.getCodLoja())) {
                    fabProduto.setImageResource(R.drawable.menu_produtos_ok);
                }
            }

            PositivacaoPopDAOHelper positivacaoPopDAOHelper = new PositivacaoPopDAOHelper(db);
            if (mRoteiro.getFlPositivacaoPop() == 1) {
                if (positivacaoPopDAOHelper.validaPreenchimento(mPesquisa.getId(), mPesquisa.getCodLoja())) {
                    fabPop.setImageResource(R.drawable.menu_pop_ok);
                }
            }

            FormularioDAOHelper formularioDAOHelper = new FormularioDAOHelper(db);
            if (mRoteiro.getFlQuestionario() == 1) {
                if (formularioDAOHelper.validaPreenchimento(mPesquisa.getId(), mPesquisa.getCodLoja())) {
                    // The form counts as done only when both the single-answer check and the
                    // multiple-answer check pass for the survey and store.
                    if (formularioDAOHelper.validaPreenchimentoMultiplasRespostas(mPesquisa.getId(), mPesquisa.getCodLoja())) {
                        fabFormulario.setImageResource(R.drawable.menu_questionario_ok);
                    }
                }
            }

            ColetaPlanogramaDAOHelper coletaPlanogramaDAOHelper = new ColetaPlanogramaDAOHelper(db);
            if (mRoteiro.getFlPlanograma() == 1) {
                // The icon decision uses the helper's concluded-filling check, keyed only by the
                // survey id.
                if (coletaPlanogramaDAOHelper.validaPreenchimentoConcluido(mPesquisa.getId())) {
                    fabplanograma.setImageResource(R.drawable.menu_planograma_ok);
                }
            }

            ColetaFotoExecucaoDAOHelper coletaFotoExecucaoDAOHelper = new ColetaFotoExecucaoDAOHelper(db);
            if (mRoteiro.getFlFotoExecucao() == 1) {
                // Both outcomes set an icon here, so the plain photo icon comes back whenever the
                // photo check fails.
                if (coletaFotoExecucaoDAOHelper.validadPreenchimento(mPesquisa.getId())) {
                    fabFotoExecucao.setImageResource(R.drawable.menu_foto_execucao_ok);
                } else {
                    fabFotoExecucao.setImageResource(R.drawable.menu_foto_execucao);
                }
            }

            ColetaInfoVendasDAOHelper coletaInfoVendasDAOHelper = new ColetaInfoVendasDAOHelper(db);
            if (mRoteiro.getFlInfoVendas() == 1) {
                // The helper returns a status code. A value of 2 shows the done icon and 0 shows
                // the plain icon. Any other value leaves the icon unchanged; 1 is one such value,
                // and validaPreenchimento treats it as pending.
                Integer validaInfoPendente = coletaInfoVendasDAOHelper.validadPreenchimento(mPesquisa.getId());
                if (validaInfoPendente == 2)
                    fabInfoVendas.setImageResource(R.drawable.menu_info_vendas_ok);
                else if (validaInfoPendente == 0)
                    fabInfoVendas.setImageResource(R.drawable.menu_info_vendas);
            }

            ColetaMobiliarioNovoDAOHelper coletaMobiliarioNovoDAOHelper = new ColetaMobiliarioNovoDAOHelper(db);
            // Queried even when the furniture flag is off. The result matters only when the flag
            // is 1, and then it picks either the plain icon or the done icon.
            boolean validaMobiliario = coletaMobiliarioNovoDAOHelper.validaPreenchimento(mPesquisa.getId());
            if (mRoteiro.getFlMobiliario() == 1) {
                if (!validaMobiliario)
                    fabMobiliario.setImageResource(R.drawable.menu_mobiliario);
                else
                    fabMobiliario.setImageResource(R.drawable.menu_mobiliario_ok);
            }

            InfomerchanDAOHelper infomerchanDAOHelper = new InfomerchanDAOHelper(db);
            // Unlike the other modules, this check does not read the route's info-merchan flag.
            // The done icon needs both the collected-data check and the fill check to pass, and it
            // can be set on a button already greyed out above.
            if (infomerchanDAOHelper.validaPreenchimentoColetado(mPesquisa.getId())) {
                if (infomerchanDAOHelper.validaPreenchimento(mPesquisa.getId()))
                    fabInfoMerchan.setImageResource(R.drawable.menu_info_merchan_ok);
            }

            VinculoFloorShareDAOHelper vinculoFloorShareDAOHelper = new VinculoFloorShareDAOHelper(db);
            if (mRoteiro.getFlFloorShare() == 1) {
                if (vinculoFloorShareDAOHelper.validadaPreenchimento(mPesquisa.getId(), mPesquisa.getCodLoja())) {
                    fabFloorShare.setImageResource(R.drawable.menu_floor_share_ok);
                }
            }

            ColetaParedaoGeralDAOHelper paredaoGeralDAOHelper = new ColetaParedaoGeralDAOHelper(db);
            if (mRoteiro.getFlParedao() == 1) {
                // The module is done only when validaParedoes returns no rows and listaParedoes
                // returns at least one. Counts of 0 and 3 give the done icon, while 2 and 3, or 0
                // and 0, do not.
                ArrayList<ColetaParedaoGeral> paredoes = paredaoGeralDAOHelper.validaParedoes(mPesquisa.getId());
                ArrayList<ColetaParedaoGeral> paredoes_select = paredaoGeralDAOHelper.listaParedoes(mPesquisa.getId());
                if (paredoes.size() == 0)
                    if (paredoes_select.size() > 0) {
                        fabParedao.setImageResource(R.drawable.menu_paredao_ok);
                    }

            }

            ColetaImeiDAOHelper coletaImeiDAOHelper = new ColetaImeiDAOHelper(db);
            if (mRoteiro.getFlImei() == 1) {
                // Any IMEI row for the survey is enough for the done icon.
                if (coletaImeiDAOHelper.select(mPesquisa.getId()).size() > 0) {
                    fabImei.setImageResource(R.drawable.menu_imei_ok);
                }
            }

            CheckInOutDAOHelper checkInOutDAOHelper = new CheckInOutDAOHelper(db);
            // Keyed by the route's store and person rather than the survey id. Once a row exists,
            // check-out is locked and shown as done, so it cannot be run twice.
            if (checkInOutDAOHelper.select(mRoteiro.getCodLoja(), mRoteiro.getCodPessoa()).size() > 0) {
                fabCheckout.setClickable(false);
                fabCheckout.setImageResource(R.drawable.menu_checkout_ok);
                fabCheckout.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
            }
        }
    }

    /**
     * Dispatches by comparing the tapped view with each button field. Module buttons open their
     * list screen and finish this activity, while check-out and transmission validate first. The
     * outer finally closes db as soon as this method returns, which is before any dialog button
     * can be pressed. That is why the dialog callbacks reopen the database themselves.
     */
    @Override
    public void onClick(View v) {
        try {
            // Built once and captured by the dialog callbacks below, so navigation started later
            // from a dialog uses the same right-to-left slide.
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_right, R.anim.slide_to_left);
            if (v == fabProduto) {
                Intent intent = new Intent(this, ActivityListaColetaProduto.class);
                // The flags plus finish() leave the module list as the only screen of this flow.
                // When the user comes back, this activity is created again and rebuilds its icons
                // from the database.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
            } else if (v == fabPop) {
                Intent intent = new Intent(this, ActivityListaMateriais.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
            } else if (v == fabFormulario) {
                Intent intent = new Intent(this, ActivityListaFormulario.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
            } else if (v == fabFotoExecucao) {
                Intent intent = new Intent(this, ActivityListaFotoExecucao.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
            } else if (v == fabInfoVendas) {
                Intent intent = new Intent(this, ActivityListaInfoVendas.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
            } else if (v == fabInfoMerchan) {
                Intent intent = new Intent(this, ActivityListaInfomerchan.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
            } else if (v == fabMobiliario) {
                // Opened here because this branch reads the survey's saved furniture rows before
                // deciding where to go. The outer finally closes it.
                db = SqliteDataBaseHelper.openDB(this);
                ColetaMobiliarioNovoDAOHelper coletaMobiliarioNovoDAOHelper = new ColetaMobiliarioNovoDAOHelper(db);
                ArrayList<MobiliarioNovo> mobiliarioNovos = coletaMobiliarioNovoDAOHelper.selLista(mPesquisa.getId());
                Integer temMobiliariosRetorno = 0;
                // Stops at the first row whose flRetorno is 1. With flags 0, 1, 0 the marker is
                // set on the second row and the loop ends.
                for (int i = 0; i < mobiliarioNovos.size(); i++) {
                    if (mobiliarioNovos.get(i).getFlRetorno() == 1) {
                        temMobiliariosRetorno = 1;
                        break;
                    }
                }
                // When no row has flRetorno 1, the user is asked whether furniture exists. When
                // one does, the answer is taken as yes without asking.
                if (temMobiliariosRetorno == 0) {
                    Alerta.show(this, getString(R.string.mobiliario), getString(R.string.mobiliario_existe),
                            getString(R.string.txt_s_sim),
                            (dialog, which) -> {
                                try {
                                    // The connection has to be opened again, because onClick's
                                    // finally closed it before this button could be tapped.
                                    db = SqliteDataBaseHelper.openDB(this);
                                    new PesquisaDAOHelper(db).updateExisteMobiliario(mPesquisa.getId(), 1);
                                } catch (Exception e) {
                                    LogTrace.logCatch(this, getClass(), e, true);
                                    // Returning here keeps the user on this screen, so the list
                                    // opens only after the flag update succeeds.
                                    return;
                                } finally {
                                    SqliteDataBaseHelper.closeDB(db);
                                }
                                Intent intent = new Intent(this, ActivityListaMobiliarioNovo.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent, options.toBundle());
                                finish();
                            },
                            getString(R.string.nao),
                            (dialog, which) -> {
                                try {
                                    db = SqliteDataBaseHelper.openDB(this);
                                    PesquisaDAOHelper pesquisaDAOHelper = new PesquisaDAOHelper(db);
                                    pesquisaDAOHelper.updateExisteMobiliario(mPesquisa.getId(), 0);
                                    // Answering no stores flag 0 and deletes every furniture row
                                    // of the survey. The code then relaunches this activity, which
                                    // redraws all icons from the new state.
                                    new ColetaMobiliarioNovoDAOHelper(db).deletePesquisa(mPesquisa.getId());
                                } catch (Exception e) {
                                    LogTrace.logCatch(this, getClass(), e, true);
                                    return;
                                } finally {
                                    SqliteDataBaseHelper.closeDB(db);
                                }
                                Intent intent = new Intent(this, ActivityColeta.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent, options.toBundle());
                                finish();
                            }
                    );
                } else {
                    try {
                        // Uses the connection opened at the start of this branch. It is still open
                        // because the outer finally has not run yet.
                        new PesquisaDAOHelper(db).updateExisteMobiliario(mPesquisa.getId(), 1);
                    } catch (Exception e) {
                        LogTrace.logCatch(this, getClass(), e, true);
                        return;
                    }
                    Intent intent = new Intent(this, ActivityListaMobiliarioNovo.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent, options.toBundle());
                    finish();
                }
            } else if (v == fabFloorShare) {
                Intent intent = new Intent(this, ActivityListaFloorShare.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
            } else if (v == fabParedao) {
                Intent intent = new Intent(this, ActivityListaParedaoGeral.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
            } else if (v == fabImei) {
                Intent intent = new Intent(this, ActivityListaImei.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
            } else if (v == fabplanograma) {
                Intent intent = new Intent(this, ActivityListaPlanograma.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
            } else if (v == fabCheckout) {
                // Disabled at once so repeated taps are ignored. The dialog buttons, the success
                // path, the failure alert and the catch below re-enable it.
                fabCheckout.setClickable(false);
                db = SqliteDataBaseHelper.openDB(this);
                // Mode 1 checks every enabled module but leaves out the check-out-record
                // requirement that mode 2 adds.
                if (validaPreenchimento(1)) {

                    if (mRoteiro.getFlParedao() == 1) {
                        // Even when validation passes, the wall-display module needs at least one
                        // listed row. The user either opens that module or records that no wall
                        // display exists.
                        if (!validaPreenchimentoParedao()) {
                            Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.paredao_alerta_sem_preenchimento),
                                    getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            fabCheckout.setClickable(true);
                                            fabParedao.performClick();
                                        }
                                    }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                db = SqliteDataBaseHelper.openDB(ActivityColeta.this);
                                                // Saves a wall-display row for the survey with brand
                                                // code 0, existence flag 0, zero screens and
                                                // concluded flag 2, then shows the done icon. The
                                                // user must tap check-out again to go on.
                                                ColetaParedaoGeral geral = new ColetaParedaoGeral();
                                                geral.setCodMarca(0);
                                                geral.setFlExisteParedao(0);
                                                geral.setDesMarca("NÃO EXISTE PAREDAO");
                                                geral.setCodPesquisa(mPesquisa.getId());
                                                geral.setQtdTelas(0);
                                                geral.setFlConcluido(2);
                                                new ColetaParedaoGeralDAOHelper(db).insert(geral);
                                                fabCheckout.setClickable(true);
                                                fabParedao.setImageResource(R.drawable.menu_paredao_ok);
                                            } catch (Exception e) {
                                                fabCheckout.setClickable(true);
                                                LogTrace.logCatch(ActivityColeta.this, getClass(), e, true);
                                            } finally {
                                                SqliteDataBaseHelper.closeDB(db);
                                            }
                                        }
                                    });
                            // Check-out stops here, and the dialog buttons decide what happens
                            // next.
                            return;
                        }
                    }

                    if (mRoteiro.getFlPlanograma() == 1) {
                        // Same presence gate as the wall display, using any planogram row saved
                        // for the survey.
                        if (!validaPreenchimentoPlanograma()) {
                            Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.planograma_alerta_sem_preenchimento),
                                    getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            fabCheckout.setClickable(true);
                                            fabplanograma.performClick();
                                        }
                                    }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                db = SqliteDataBaseHelper.openDB(ActivityColeta.this);
                                                // Saves a planogram row for the survey with
                                                // existence flag 0, zero positions and concluded
                                                // flag 2, then shows the done icon. Check-out has to
                                                // be tapped again.
                                                ColetaPlanograma coletaPlanograma = new ColetaPlanograma();
                                                coletaPlanograma.setCodPesquisa(mPesquisa.getId());
                                                coletaPlanograma.setFlExistePlanograma(0);
                                                coletaPlanograma.setQtdPosicoes(0);
                                                coletaPlanograma.setFlConcluido(2);
                                                new ColetaPlanogramaDAOHelper(db).insert(coletaPlanograma);
                                                fabCheckout.setClickable(true);
                                                fabplanograma.setImageResource(R.drawable.menu_planograma_ok);
                                            } catch (Exception e) {
                                                fabCheckout.setClickable(true);
                                                LogTrace.logCatch(ActivityColeta.this, getClass(), e, true);
                                            } finally {
                                                SqliteDataBaseHelper.closeDB(db);
                                            }
                                        }
                                    });
                            return;
                        }
                    }
                    fabCheckout.setClickable(true);
                    // Builds a bundle with type 2 and a fixed code text. Roteiro.initRoteiro
                    // receives it together with the current route, the true flag and ActivityMapa
                    // as the target, and takes over from here.
                    Bundle bundle = new Bundle();
                    bundle.putInt("tipo", 2);
                    bundle.putString("codedata", "LIMITE TEMPO CHECKIN");
                    new Roteiro().initRoteiro(this, mRoteiro, true, bundle, ActivityMapa.class);
                } else {
                    // Shows the pending-module list that validaPreenchimento left in
                    // mMensagemAlerta. Closing the alert re-enables check-out.
                    Alerta.showT(this, getResources().getString(R.string.atencao), mMensagemAlerta,
                            getResources().getString(R.string.fechar),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    fabCheckout.setClickable(true);
                                    dialog.dismiss();
                                }
                            });
                }
            } else if (v == fabTransmissao) {
                // The same double-tap guard as check-out, applied to the transmission button.
                fabTransmissao.setClickable(false);
                db = SqliteDataBaseHelper.openDB(this);

                if (mPesquisa != null) {
                    // A justified visit skips every completeness check and goes straight to the
                    // send confirmation.
                    if (mPesquisa.getCodJustificativa() != null && mPesquisa.getCodJustificativa() > 0) {
                        Alerta.showT(this, getResources().getString(R.string.enviar_pesquisa), getResources().getString(R.string.enviar_pesquisa_corpo),
                                getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        fabTransmissao.setClickable(true);
                                        // Starts the send task with this activity and the current
                                        // survey.
                                        new TaskEnviarDados(ActivityColeta.this, mPesquisa).execute();
                                    }
                                }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        fabTransmissao.setClickable(true);
                                        dialog.dismiss();
                                    }
                                });
                        return;
                    }
                }

                // Mode 2 also requires a check-in/out row for the survey's store and person, so
                // transmission cannot pass before check-out has produced one.
                if (validaPreenchimento(2)) {

                    // Same wall-display gate as in check-out, except that the dialog buttons
                    // re-enable transmission instead.
                    if (mRoteiro.getFlParedao() == 1) {
                        if (!validaPreenchimentoParedao()) {
                            Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.paredao_alerta_sem_preenchimento),
                                    getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            fabTransmissao.setClickable(true);
                                            fabParedao.performClick();
                                        }
                                    }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                db = SqliteDataBaseHelper.openDB(ActivityColeta.this);
                                                ColetaParedaoGeral geral = new ColetaParedaoGeral();
                                                geral.setCodMarca(0);
                                                geral.setFlExisteParedao(0);
                                                geral.setDesMarca("NÃO EXISTE PAREDAO");
                                                geral.setCodPesquisa(mPesquisa.getId());
                                                geral.setQtdTelas(0);
                                                geral.setFlConcluido(2);
                                                new ColetaParedaoGeralDAOHelper(db).insert(geral);
                                                fabTransmissao.setClickable(true);
                                                fabParedao.setImageResource(R.drawable.menu_paredao_ok);
                                            } catch (Exception e) {
                                                fabTransmissao.setClickable(true);
                                                LogTrace.logCatch(ActivityColeta.this, getClass(), e, true);
                                            } finally {
                                                SqliteDataBaseHelper.closeDB(db);
                                            }
                                        }
                                    });
                            return;
                        }
                    }


                    // Same planogram gate as in check-out, re-enabling transmission.
                    if (mRoteiro.getFlPlanograma() == 1) {
                        if (!validaPreenchimentoPlanograma()) {
                            Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.planograma_alerta_sem_preenchimento),
                                    getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            fabTransmissao.setClickable(true);
                                            fabplanograma.performClick();
                                        }
                                    }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                db = SqliteDataBaseHelper.openDB(ActivityColeta.this);
                                                ColetaPlanograma coletaPlanograma = new ColetaPlanograma();
                                                coletaPlanograma.setCodPesquisa(mPesquisa.getId());
                                                coletaPlanograma.setFlExistePlanograma(0);
                                                coletaPlanograma.setQtdPosicoes(0);
                                                coletaPlanograma.setFlConcluido(2);
                                                new ColetaPlanogramaDAOHelper(db).insert(coletaPlanograma);
                                                fabTransmissao.setClickable(true);
                                                fabplanograma.setImageResource(R.drawable.menu_planograma_ok);
                                            } catch (Exception e) {
                                                fabTransmissao.setClickable(true);
                                                LogTrace.logCatch(ActivityColeta.this, getClass(), e, true);
                                            } finally {
                                                SqliteDataBaseHelper.closeDB(db);
                                            }
                                        }
                                    });
                            return;
                        }
                    }

                    // Reached only when every check passes. Nothing is sent until the user
                    // confirms.
                    Alerta.showT(this, getResources().getString(R.string.enviar_pesquisa), getResources().getString(R.string.enviar_pesquisa_corpo),
                            getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    fabTransmissao.setClickable(true);
                                    new TaskEnviarDados(ActivityColeta.this, mPesquisa).execute();
                                }
                            }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    fabTransmissao.setClickable(true);
                                    dialog.dismiss();
                                }
                            });
                } else {
                    Alerta.showT(this, getResources().getString(R.string.atencao), mMensagemAlerta,
                            getResources().getString(R.string.fechar),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    fabTransmissao.setClickable(true);
                                    dialog.dismiss();
                                }
                            });
                }
            }
        } catch (Exception e) {
            // Re-enables transmission on any exception, and check-out too when it was the tapped
            // button, so neither button stays locked after a failure.
            fabTransmissao.setClickable(true);
            if (v == fabCheckout)
                fabCheckout.setClickable(true);
            LogTrace.logCatch(this, getClass(), e, true);
        } finally {
            // Runs when onClick returns, before any dialog has been answered, so code that later
            // touches the database must open it again.
            SqliteDataBaseHelper.closeDB(db);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow runs the same two logout calls as the route error dialog, first on a new
        // Roteiro and then on a new Pesquisa.
        switch (item.getItemId()) {
            case android.R.id.home:
                new Roteiro().logout(this, false, null);
                new Pesquisa().logout(this, true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fills in whichever of mRoteiro and mPesquisa is null, loading it from the database with the
     * other object's store and person codes. If both are null, or the lookup yields null, it only
     * shows the route error dialog and returns normally. Requires db to be open.
     */
    private void validaObjetos() throws Exception {
        if (mRoteiro == null && mPesquisa == null) {
            alertaErroRoteiroPesquisa();
            return;
        } else if (mRoteiro == null) {
            RoteiroDAOHelper roteiroDAOHelper = new RoteiroDAOHelper(db);
            // The route is looked up by the survey's store and person codes.
            mRoteiro = new Roteiro().initRoteiroRetorn(this, roteiroDAOHelper.select(mPesquisa.getCodLoja(), mPesquisa.getCodPessoa()));
            if (mRoteiro == null) {
                alertaErroRoteiroPesquisa();
                return;
            }
        }

        if (mPesquisa == null) {
            PesquisaDAOHelper pesquisaDAOHelper = new PesquisaDAOHelper(db);
            // The survey is looked up by the route's store and person codes. When the route was
            // just reloaded above, it is that reloaded route's codes that are used.
            mPesquisa = new Pesquisa().initPesquisaReturn(this, pesquisaDAOHelper.select(mRoteiro.getCodLoja(), mRoteiro.getCodPessoa()));
            if (mPesquisa == null) {
                alertaErroRoteiroPesquisa();
                return;
            }
        }

    }

    /**
     * Shows an error dialog whose only button logs out of the route and the survey, the same way
     * the Up arrow does.
     */
    private void alertaErroRoteiroPesquisa() throws Exception {
        Alerta.showErro(this, getResources().getString(R.string.roteiro),
                getResources().getString(R.string.erro_roteiro), getResources().getString(R.string.voltar_roteiro), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new Roteiro().logout(ActivityColeta.this, false, null);
                        new Pesquisa().logout(ActivityColeta.this, true);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the method returns false without calling the superclass, so Activity's
        // own back handling is not started from here. The user leaves through Up or the module
        // buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callback fired when a dialog finishes. It reopens db and reruns validadJustificativa, so the
     * buttons match mPesquisa's current justification code and saved data.
     */
    @Override
    public void onFinishUserDialog() {
        try {
            db = SqliteDataBaseHelper.openDB(ActivityColeta.this);
            validadJustificativa();
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }

    }

    private boolean validaCheckOut() {
        ArrayList<String> pendencias = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        try {
            CheckInOutDAOHelper checkInOutDAOHelper = new CheckInOutDAOHelper(db);
            if (checkInOutDAOHelper.select(mPesquisa.getCodLoja(), mPesquisa.getCodPessoa()).size() <= 0) {
                pendencias.add("CheckOut");
            }

            if (pendencias.size() > 0) {
                builder.append(getResources().getString(R.string.pendente_preenchimento));
                for (String pendencia :
                        pendencias) {
                    builder.append(pendencia);
                    builder.append("\n");
                }
                mMensagemAlerta = builder.toString();
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
        return false;
    }

    /**
     * Collects the names of pending modules and returns true only when none are found. Otherwise
     * it stores the pendente_preenchimento header followed by one name per line in mMensagemAlerta
     * and returns false. Argument 2 adds the check-in/out row requirement that argument 1 skips.
     * For example, with products and floor share pending, the message is the header, then
     * "Produtos", then "Floor Share". Requires db to be open.
     */
    private boolean validaPreenchimento(Integer integerValidacao) {
        ArrayList<String> pendencias = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        try {
            // May reload mRoteiro or mPesquisa. If one is still null afterwards, the first DAO
            // call throws, and the catch reports the generic error.
            validaObjetos();

            ColetaProdutoDAOHelper coletaProdutoDAOHelper = new ColetaProdutoDAOHelper(db);
            if (mRoteiro.getFlProduto() == 1) {
                if (!coletaProdutoDAOHelper.validaPreenchimento(mPesquisa.getId(), mPesquisa.getCodLoja())) {
                    pendencias.add("Produtos");
                }
            }

            PositivacaoPopDAOHelper positivacaoPopDAOHelper = new PositivacaoPopDAOHelper(db);
            if (mRoteiro.getFlPositivacaoPop() == 1) {
                if (!positivacaoPopDAOHelper.validaPreenchimento(mPesquisa.getId(), mPesquisa.getCodLoja())) {
                    pendencias.add("Positivação POP");
                }
            }

            FormularioDAOHelper formularioDAOHelper = new FormularioDAOHelper(db);
            if (mRoteiro.getFlQuestionario() == 1) {
                // The form is pending if either the single-answer check or the multiple-answer
                // check fails.
                if (!formularioDAOHelper.validaPreenchimento(mPesquisa.getId(), mPesquisa.getCodLoja())
                        || !formularioDAOHelper.validaPreenchimentoMultiplasRespostas(mPesquisa.getId(), mPesquisa.getCodLoja())) {
                    pendencias.add("Formulário");
                }
            }

            ColetaFotoExecucaoDAOHelper coletaFotoExecucaoDAOHelper = new ColetaFotoExecucaoDAOHelper(db);
            if (mRoteiro.getFlFotoExecucao() == 1) {
                if (!coletaFotoExecucaoDAOHelper.validadPreenchimento(mPesquisa.getId())) {
                    pendencias.add("Foto Exposição");
                }
            }

            ColetaInfoVendasDAOHelper coletaInfoVendasDAOHelper = new ColetaInfoVendasDAOHelper(db);
            // Read even when the sales flag is off. Only status 1 counts as pending, so 0 and 2
            // both pass, although only 2 shows the done icon.
            Integer validaInfoVendas = coletaInfoVendasDAOHelper.validadPreenchimento(mPesquisa.getId());
            if (mRoteiro.getFlInfoVendas() == 1) {
                if (validaInfoVendas == 1) {
                    pendencias.add("Info Vendas (Pendente de preenchimento)");
                }
            }

            VinculoFloorShareDAOHelper vinculoFloorShareDAOHelper = new VinculoFloorShareDAOHelper(db);
            if (mRoteiro.getFlFloorShare() == 1) {
                if (!vinculoFloorShareDAOHelper.validadaPreenchimento(mPesquisa.getId(), mPesquisa.getCodLoja())) {
                    pendencias.add("Floor Share");
                }
            }

            InfomerchanDAOHelper infomerchanDAOHelper = new InfomerchanDAOHelper(db);
            // Here the route flag gates the check, whereas the icon logic in validadJustificativa
            // checks info merchan regardless of the flag.
            if (mRoteiro.getFlInfoMerchan() == 1) {
                if (!infomerchanDAOHelper.validaPreenchimento(mPesquisa.getId())) {
                    pendencias.add("Info Merchan (Pendente de preenchimento)");
                }
            }

            ColetaMobiliarioNovoDAOHelper coletaMobiliarioNovoDAOHelper = new ColetaMobiliarioNovoDAOHelper(db);
            // Queried unconditionally, but a failing result only adds "Mobiliario" when the
            // furniture flag is 1.
            Boolean validaMobiliario = coletaMobiliarioNovoDAOHelper.validaPreenchimento(mPesquisa.getId());
            if (!validaMobiliario) {
                if (mRoteiro.getFlMobiliario() == 1) {
                    pendencias.add("Mobiliario");
                }
            }

            // The Integer argument is unboxed for this comparison. Callers pass 1 (check-out) or 2
            // (transmission).
            if (integerValidacao == 2) {
                CheckInOutDAOHelper checkInOutDAOHelper = new CheckInOutDAOHelper(db);
                if (checkInOutDAOHelper.select(mPesquisa.getCodLoja(), mPesquisa.getCodPessoa()).size() <= 0) {
                    pendencias.add("CheckOut");
                }
            }

            ColetaPlanogramaDAOHelper planogramaDAOHelper = new ColetaPlanogramaDAOHelper(db);
            if (mRoteiro.getFlPlanograma() == 1) {
                if (!planogramaDAOHelper.validaPreenchimento(mPesquisa.getId())) {
                    pendencias.add("Pendências na coleta Planograma");
                }
            }

            ColetaParedaoGeralDAOHelper paredaoGeralDAOHelper = new ColetaParedaoGeralDAOHelper(db);
            if (mRoteiro.getFlParedao() == 1) {
                ArrayList<ColetaParedaoGeral> paredoes = paredaoGeralDAOHelper.validaParedoes(mPesquisa.getId());
                ArrayList<ColetaParedaoGeral> paredoes_select = paredaoGeralDAOHelper.listaParedoes(mPesquisa.getId());
                // Pending only when both lists are non-empty. With no rows at all this passes, and
                // the separate presence check in onClick then asks the user about the wall
                // display.
                if (paredoes.size() > 0)
                    if (paredoes_select.size() > 0)
                        pendencias.add("Paredão");
            }

            // Names appear in the order they were checked: products, POP, form, photo, sales,
            // floor share, merchan, furniture, check-out, planogram, wall display.
            if (pendencias.size() > 0) {
                builder.append(getResources().getString(R.string.pendente_preenchimento));
                for (String pendencia :
                        pendencias) {
                    builder.append(pendencia);
                    builder.append("\n");
                }
                mMensagemAlerta = builder.toString();
            } else
                return true;
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
            // On any exception, the alert shows a generic validation error instead of a module
            // list, and the method reports failure.
            mMensagemAlerta = getResources().getString(R.string.erro_dados_valida);
        }
        return false;
    }

    /**
     * True when listaParedoes returns at least one row for the survey, whatever that row contains.
     * Check-out and transmission call it only after validaPreenchimento passes.
     */
    private boolean validaPreenchimentoParedao() throws Exception {
        ColetaParedaoGeralDAOHelper coletaParedaoGeralDAOHelper = new ColetaParedaoGeralDAOHelper(db);
        if (coletaParedaoGeralDAOHelper.listaParedoes(mPesquisa.getId()).size() > 0)
            return true;

        return false;
    }

    /**
     * True when the planogram helper returns any row for the survey, including the row that the
     * "none exists" dialog saves.
     */
    private boolean validaPreenchimentoPlanograma() throws Exception {
        ColetaPlanogramaDAOHelper coletaPlanogramaDAOHelper = new ColetaPlanogramaDAOHelper(db);
        if (coletaPlanogramaDAOHelper.select(mPesquisa.getId()).size() > 0)
            return true;

        return false;
    }

    @Override
    public void onRetorno() {
        try {
            db = SqliteDataBaseHelper.openDB(this);
            RoteiroDAOHelper roteiroDAOHelper = new RoteiroDAOHelper(db);
            roteiroDAOHelper.updateStatusColetaRoteiro(mPesquisa.getCodLoja(), 2);
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            Intent intent = new Intent(this, ActivityListaRoteiro.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent, options.toBundle());
            finish();
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    /**
     * Required by an implemented callback interface; it does nothing in this activity.
     */
    @Override
    public void onRetorno(boolean valido, String messagem) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Required by an implemented callback interface; it ignores the login result.
     */
    @Override
    public void onRetorno(String mensagemCodigo, String msgs, Login login) {

    }

    /**
     * Required by an implemented callback interface; it ignores the list of forms it receives.
     */
    @Override
    public void onRetorno(String mensagemCodigo, String msgs, ArrayList<Formulario> formularios) {

    }

    /**
     * Required by OnCallbackShowView; it does nothing here.
     */
    @Override
    public void onRetornoShow() {

    }
}
