/*
 * Shows one question of a survey form at a time and walks the user through the questions. The Task
 * builds the question's view in the background and places it in containerFormulario. On save,
 * valida checks the answer, gravar stores it through ColetaFormularioDAOHelper, and
 * finalizaOuEncaminhaProximaPergunta either loads the next question or leaves the form. The back
 * button loads the previous question the same way. All of these methods share mFormulario, whose
 * first question decides the type, subtype and limits, and pView, the view on screen. mMensagem,
 * mOrdem and mSequencia carry results from one step to the next, so valida must run before the
 * message is shown and gravar before the next question is chosen.
 */
package jalvetec.com.br.sgdmlg.coleta.formulario;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ColetaFormularioDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleFormularioSelecao;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.FormularioColetaCabecalho;
import jalvetec.com.br.sgdmlg.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.DocumentValid;
import jalvetec.com.br.sgdmlg.util.EnumTipo;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.MontaPerguntasFormulario;
import jalvetec.com.br.sgdmlg.util.SupportImagem;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.UtilCameraNova;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Both floating buttons and the photo ImageView send their clicks to the single onClick of this
 * class, which tells them apart by comparing the view reference.
 */
public class ActivityColetaFormulario extends AppCompatActivity implements View.OnClickListener {

    /*CONTROLES DE LAYOUT*/
    private Toolbar toolbar;
    /**
     * Holds at most one question view at a time; the Task constructor removes the previous pView
     * before a new one is built.
     */
    private LinearLayout containerFormulario;
    private FloatingActionButton fabVoltar, fabSalvar;
    /**
     * Set by seImagem only when the current question view has an ImageView as a direct child;
     * onClick compares against it to open the camera or the gallery.
     */
    private ImageView imageViewFotoCameraGaleria = null;
    private ProgressWheel loading;
    private TextView lblNotFound;
    /**
     * The question view that doInBackground built and onPostExecute added; read again by seImagem
     * and by the next Task constructor.
     */
    private View pView;

    /*OBJETOS DO SISTEMA*/
    private SQLiteDatabase db = null;
    private Pesquisa mPesquisa;
    /**
     * The question currently shown. Its first FormularioPerguntas gives the type, subtype, limits
     * and header, and the rest of the list holds the options for select questions. DAO navigation
     * calls replace it, and a failed Task sets it to null.
     */
    private Formulario mFormulario;
    public static RecycleFormularioSelecao adapterFormularioSelecao;
    private Integer codSku = 0;
    /**
     * Written by valida before each return so onClick can show the reason for a false result.
     */
    private String mMensagem;
    /**
     * mOrdem and mSequencia come from the last answered option found in gravar; mOrdem == 2 ends
     * the form and mSequencia picks the next question.
     */
    private Integer mOrdem;
    private Integer mSequencia;
    /**
     * Path returned by retornaCaminhoFotoURINew for the chosen picture; set to empty when the
     * picker is cancelled.
     */
    private String mFoto;
    /**
     * Activity to return to, read from the "classfrom" extra; it stays null when that extra is
     * absent.
     */
    private Class mClasseFrom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controls must be bound before the Task starts, because its constructor and
        // onPreExecute use containerFormulario, the buttons and the loading wheel.
        setContentView(R.layout.layout_coleta_formulario);
        try {
            iniciarControles();
            new Task(this).execute();
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }

    /**
     * Binds the views, loads the survey and the form through their init(this) calls, and sets the
     * toolbar text from the form.
     */
    private void iniciarControles() throws Exception {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.formulario));
        setSupportActionBar(toolbar);

        setSupportActionBar(toolbar);

        loading = (ProgressWheel) findViewById(R.id.loading);
        lblNotFound = (TextView) findViewById(R.id.lblNotFound);

        fabVoltar = (FloatingActionButton) findViewById(R.id.fabVoltar);
        fabSalvar = (FloatingActionButton) findViewById(R.id.fabSalvar);
        containerFormulario = (LinearLayout) findViewById(R.id.containerFormulario);

        fabVoltar.setOnClickListener(this);
        fabSalvar.setOnClickListener(this);

        mPesquisa = new Pesquisa().init(this);
        mFormulario = new Formulario().init(this);

        // When there is an SKU, the form description becomes the title and the SKU description the
        // subtitle; without one, the form description goes in the subtitle and the title stays on
        // the string resource.
        if (mFormulario != null) {
            if (mFormulario.getmFormularioSku() != null) {
                toolbar.setTitle(mFormulario.getDesFormulario());
                toolbar.setSubtitle(mFormulario.getmFormularioSku().getDesSku().toString());
            } else {
                toolbar.setSubtitle(mFormulario.getDesFormulario());
            }
        }

        if (getIntent().getSerializableExtra("classfrom") != null)
            mClasseFrom = (Class) getIntent().getSerializableExtra("classfrom");
    }

    /**
     * Turns off both buttons while a question view is built, so save and back cannot act on a view
     * that is being replaced.
     */
    private void showLoading() {
        fabVoltar.setClickable(false);
        fabVoltar.setEnabled(false);

        fabSalvar.setClickable(false);
        fabSalvar.setEnabled(false);

        loading.setVisibility(View.VISIBLE);
        lblNotFound.setVisibility(View.GONE);
    }

    /**
     * Turns the buttons back on but leaves lblNotFound alone; onPostExecute sets it afterwards.
     */
    private void hideLoading() {
        loading.setVisibility(View.GONE);

        fabVoltar.setClickable(true);
        fabVoltar.setEnabled(true);

        fabSalvar.setClickable(true);
        fabSalvar.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        try {
            // Save runs valida first; on false, the message that valida left in mMensagem is shown
            // instead of storing anything.
            if (v == fabSalvar) {
                if (valida()) {
                    gravar();
                } else {
                    Alerta.show(this, getResources().getString(R.string.atencao), mMensagem);
                }
            } else if (v == fabVoltar) {
                saiOuVoltaUmaPergunta();
            } else if (v == imageViewFotoCameraGaleria) {
                // The first question's subtype chooses the camera (request 1) or the gallery
                // (request 2), and onActivityResult matches these codes. A subtype outside
                // EnumTipoPhoto makes valueOf throw, which the catch below logs.
                if (mFormulario.getmLFormularioPerguntas().size() > 0) {
                    switch (EnumTipo.EnumTipoPhoto.valueOf(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getTipoSubPergunta().toString().toUpperCase())) {
                        case FOTOCAMERA:
                            UtilCameraNova.INSTANCE.retornaCameraCelString(this, 1);
                            break;
                        case FOTOGALLERY:
                            SupportImagem.abrirGaleria(this, 2);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }

    /**
     * Goes one question back, or leaves the form when the current question is the first one.
     */
    private void saiOuVoltaUmaPergunta() {
        try {
            db = SqliteDataBaseHelper.openDB(this);

            // flPrimeira == 1 marks the first question; the user then returns to mClasseFrom, and
            // CLEAR_TOP with NEW_TASK clears the activities above it.
            if (((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFlPrimeira() == 1) {
                ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
                Intent intent = new Intent(this, mClasseFrom);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
            } else {
                ColetaFormularioDAOHelper daColetaFormulario = new ColetaFormularioDAOHelper(db);
                // The SKU code is passed as 0 when the form has no SKU.
                mFormulario = daColetaFormulario.selectQuestaoAnterior(mPesquisa.getId(), mPesquisa.getCodLoja(), mFormulario, mFormulario.getCodTipoFormulario(), mFormulario.getmFormularioSku() != null ? mFormulario.getmFormularioSku().getCodSku() : 0);

                // initFormulario decides whether the loaded question can be shown; when it returns
                // false, the configuration error alert appears instead of a new Task.
                if (new Formulario().initFormulario(this, mFormulario, false, null)) {
                    new Task(this).execute();
                } else {
                    AlertaDesconfiguracao();
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            // The connection is closed even after a Task has started, because the Task does not
            // use db.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Called after an answer is stored; it reads mOrdem and mSequencia, so gravar must have set
     * them first.
     */
    private void finalizaOuEncaminhaProximaPergunta() {
        try {
            db = SqliteDataBaseHelper.openDB(this);

            ColetaFormularioDAOHelper daColetaFormulario = new ColetaFormularioDAOHelper(db);

            // Order 2 ends the form: the first question is marked with status 2 through
            // updateConcluidoOuAlterado before the user leaves.
            if (mOrdem == 2) {

                daColetaFormulario.updateConcluidoOuAlterado(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)), 2);

                ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_right, R.anim.slide_to_left);
                Intent intent = new Intent(ActivityColetaFormulario.this, mClasseFrom);

                // A form with flValidaNota == 1 goes to ActivityValidaNotaFormulario, carrying the
                // form as an extra, instead of back to mClasseFrom.
                if (mFormulario.getFlValidaNota() == 1) {
                    intent = new Intent(ActivityColetaFormulario.this, ActivityValidaNotaFormulario.class);
                    intent.putExtra("formulario", mFormulario);
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, options.toBundle());
                finish();
            } else {

                // Otherwise the next question is loaded from the last answered sequence and shown
                // through a new Task, or the configuration error appears.
                mFormulario = daColetaFormulario.selectProximaQuestao(mPesquisa.getId(), mPesquisa.getCodLoja(), mFormulario, mSequencia, 1, 4);

                if (new Formulario().initFormulario(this, mFormulario, false, null)) {
                    new Task(this).execute();
                } else {
                    AlertaDesconfiguracao();
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Makes sure an answer header exists, refreshes the SKU limits, works out the order and
     * sequence of the answer, and then stores the answer by question type, asking for confirmation
     * when needed.
     */
    private void gravar() {
        SQLiteDatabase dbGravar = null;
        try {
            dbGravar = SqliteDataBaseHelper.openDB(this);

            final ColetaFormularioDAOHelper daColetaFormulario = new ColetaFormularioDAOHelper(dbGravar);

            Long formularioColetaCabecalhoId = null;

            // A header is inserted only when the first question has none or its id is 0; otherwise
            // the existing header is kept.
            if (((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaCabecalho() == null || ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaCabecalho().getId() == 0) {
                formularioColetaCabecalhoId = daColetaFormulario.insert(mFormulario, mPesquisa.getId());
            }

            // The new header is loaded back and attached to every question in the list, so each
            // answer inserted below refers to the same header.
            if (formularioColetaCabecalhoId != null) {
                FormularioColetaCabecalho formularioColetaCabecalho = daColetaFormulario.select(formularioColetaCabecalhoId);

                for (int y = 0; y < mFormulario.getmLFormularioPerguntas().size(); y++) {
                    ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(y)).setFormularioColetaCabecalho(formularioColetaCabecalho);
                }
            }

            // A header with an SKU code other than 0 reloads the SKU, and the PRECOBANDA checks
            // below read its minimum and maximum.
            if (((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaCabecalho().getCodSku() != 0) {
                mFormulario.setmFormularioSku(daColetaFormulario.selectSku(mPesquisa.getId(), mPesquisa.getCodLoja(), 4, mFormulario.getCodFormulario(), ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaCabecalho().getCodSku()));
            }

            // && binds tighter than ||, so an option counts as answered when its text is non-blank
            // or it is checked. The last answered option in list order wins: options with
            // sequences 3 (checked) and 5 (unchecked) leave mSequencia at 3.
            for (FormularioPerguntas p : mFormulario.getmLFormularioPerguntas()) {
                if (p.getFormularioColetaResposta().getDesResposta() != null && !p.getFormularioColetaResposta().getDesResposta().toString().trim().equals("") || p.getFormularioColetaResposta().getFlChecked() == 1) {
                    mOrdem = p.getOrdem();
                    mSequencia = p.getSequencia();
                }
            }

            switch (EnumTipo.valueOf(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getTipoPergunta().toString().toUpperCase())) {
                case TEXT:
                    // PRECO compares the answer with the question's own limits. The answer is
                    // cleaned before parsing: "R$1.234,50" loses "R$" and the dot, then the comma
                    // becomes a dot, which gives 1234.5. A value out of range asks for
                    // confirmation, and "Sim" stores it anyway.
                    if (((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getTipoSubPergunta().toString().toUpperCase().equals("PRECO") && (((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getVlrMinimo() != null && !(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getVlrMinimo().toString().equals(""))) && (((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getVlrMaximo() != null && !(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getVlrMaximo().toString().equals(""))) && ((Double.parseDouble(String.valueOf((((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta().replace("R$", "").replace(".", "").replace(",", "."))))) < (Double.parseDouble(String.valueOf((((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getVlrMinimo().replace(",", "."))))) || ((Double.parseDouble(String.valueOf((((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta().replace("R$", "").replace(".", "").replace(",", "."))))) > (Double.parseDouble(String.valueOf((((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getVlrMaximo().replace(",", ".")))))))) {
                        StringBuffer mensagem = new StringBuffer().append(getResources().getString(R.string.valida_preco)
                                .replace("_PRECO", ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta().toString())
                                .replace("_BANDA_MINIMA", ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getVlrMinimo().toString())
                                .replace("_BANDA_MAXIMA", ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getVlrMaximo().toString()));

                        Alerta.show(this, getResources().getString(R.string.atencao), mensagem.toString(), getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                inserirDadosTexto();
                            }
                        }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // PRECOBANDA uses the SKU's limits instead. The check is skipped when
                        // either limit is null or prints as "0.00", and then the answer is stored
                        // directly.
                        if (((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getTipoSubPergunta().toString().toUpperCase().equals("PRECOBANDA") && mFormulario.getmFormularioSku() != null) {
                            if ((mFormulario.getmFormularioSku().getVlrMin() != null && !mFormulario.getmFormularioSku().getVlrMin().toString().equals("0.00")) && (mFormulario.getmFormularioSku().getVlrMax() != null && !mFormulario.getmFormularioSku().getVlrMax().toString().equals("0.00"))
                                    && ((Double.parseDouble(String.valueOf((((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta().replace("R$", "").replace(".", "").replace(",", ".")))) < mFormulario.getmFormularioSku().getVlrMin())
                                    || (Double.parseDouble(String.valueOf((((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta().replace("R$", "").replace(".", "").replace(",", ".")))) > mFormulario.getmFormularioSku().getVlrMax()))) {

                                StringBuffer mensagem = new StringBuffer().append(getResources().getString(R.string.valida_preco)
                                        .replace("_PRECO", ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta().toString())
                                        .replace("_BANDA_MINIMA", mFormulario.getmFormularioSku().getVlrMin().toString())
                                        .replace("_BANDA_MAXIMA", mFormulario.getmFormularioSku().getVlrMax().toString()));

                                Alerta.show(this, getResources().getString(R.string.atencao), mensagem.toString(), getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        inserirDadosTexto();
                                    }
                                }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                inserirDadosTexto();
                            }
                        } else {
                            // PRECOBANDATRAVA runs the same range check as PRECOBANDA, but the
                            // alert has no buttons, so an out-of-range price is not stored and the
                            // user stays on the question.
                            if (((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getTipoSubPergunta().toString().toUpperCase().equals("PRECOBANDATRAVA") && mFormulario.getmFormularioSku() != null) {
                                if ((mFormulario.getmFormularioSku().getVlrMin() != null && !mFormulario.getmFormularioSku().getVlrMin().toString().equals("0.00")) && (mFormulario.getmFormularioSku().getVlrMax() != null && !mFormulario.getmFormularioSku().getVlrMax().toString().equals("0.00"))
                                        && ((Double.parseDouble(String.valueOf((((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta().replace("R$", "").replace(".", "").replace(",", ".")))) < mFormulario.getmFormularioSku().getVlrMin())
                                        || (Double.parseDouble(String.valueOf((((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta().replace("R$", "").replace(".", "").replace(",", ".")))) > mFormulario.getmFormularioSku().getVlrMax()))) {

                                    StringBuffer mensagem = new StringBuffer().append(getResources().getString(R.string.valida_preco_trava)
                                            .replace("_PRECO", ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta().toString())
                                            .replace("_BANDA_MINIMA", mFormulario.getmFormularioSku().getVlrMin().toString())
                                            .replace("_BANDA_MAXIMA", mFormulario.getmFormularioSku().getVlrMax().toString()));

                                    Alerta.show(this, getResources().getString(R.string.atencao), mensagem.toString());
                                } else {
                                    inserirDadosTexto();
                                }
                            } else {
                                inserirDadosTexto();
                            }
                        }
                    }

                    break;
                case SELECT:

                    // With no stored selection for this form, each checked option is inserted as
                    // its own answer before the flow moves on.
                    if (!daColetaFormulario.consultaSelect(mFormulario, mPesquisa.getId())) {
                        for (FormularioPerguntas p : mFormulario.getmLFormularioPerguntas()) {
                            if (p.getFormularioColetaResposta().getFlChecked() == 1) {
                                daColetaFormulario.insert(p);
                            }
                        }

                        finalizaOuEncaminhaProximaPergunta();
                    } else {
                        // When a stored selection exists and validaSelect reports a change, the
                        // user must confirm. "Sim" flags the first question with status 1,
                        // deletes this form's stored answers (deletaPerguntas inserts the checked
                        // options again) before moving on. Without a change, the flow just
                        // advances.
                        if (daColetaFormulario.validaSelect(mFormulario, mPesquisa.getId())) {

                            Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.coleta_formulario_edicao_pergunta), getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    SQLiteDatabase dbAlteracao = null;
                                    try {
                                        dbAlteracao = SqliteDataBaseHelper.openDB(ActivityColetaFormulario.this);
                                        ColetaFormularioDAOHelper daAlteracao = new ColetaFormularioDAOHelper(dbAlteracao);
                                        daAlteracao.updateConcluidoOuAlterado(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)), 1);
                                        daAlteracao.deletaPerguntas(mFormulario, mPesquisa.getId());

                                        finalizaOuEncaminhaProximaPergunta();
                                    } catch (Exception ex) {
                                        LogTrace.logCatch(ActivityColetaFormulario.this, this.getClass(), ex, true);
                                    } finally {
                                        SqliteDataBaseHelper.closeDB(dbAlteracao);
                                    }
                                }
                            }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            finalizaOuEncaminhaProximaPergunta();
                        }
                    }
                    break;
                // The photo path is stored in the first question's desResposta, so it is saved
                // through the same path as a text answer.
                case PHOTO:

                    inserirDadosTexto();
                    break;
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            // dbGravar is closed when gravar returns, so the dialog callbacks open their own
            // connections: inserirDadosTexto opens dbTexto and the "Sim" handler opens
            // dbAlteracao.
            SqliteDataBaseHelper.closeDB(dbGravar);
        }
    }

    /**
     * Stores only the first question's answer. It updates the existing row when selectValidaTexto
     * finds one and inserts otherwise, then moves on.
     */
    private void inserirDadosTexto() {
        SQLiteDatabase dbTexto = null;
        try {
            dbTexto = SqliteDataBaseHelper.openDB(this);

            ColetaFormularioDAOHelper daColetaFormulario = new ColetaFormularioDAOHelper(dbTexto);
            if (daColetaFormulario.selectValidaTexto(mFormulario, mPesquisa.getId())) {
                daColetaFormulario.update(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)));
            } else {
                daColetaFormulario.insert(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)));
            }

            finalizaOuEncaminhaProximaPergunta();
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(dbTexto);
        }
    }

    /**
     * Returns whether the current answer may be saved and sets mMensagem step by step, so it
     * always matches the check that failed.
     */
    private boolean valida() throws Exception {
        mMensagem = "Erro ao validar os dados";

        switch (EnumTipo.valueOf(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getTipoPergunta().toUpperCase())) {
            case TEXT:
                mMensagem = getResources().getString(R.string.campo_obrigatorio);

                // A text answer that is null or blank fails with the required-field message.
                if (((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta() != null && !((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta().toString().trim().equals("")) {

                    // A subtype outside EnumTipoText makes valueOf throw; the exception goes up to
                    // onClick's catch.
                    final EnumTipo.EnumTipoText enumTipoText = EnumTipo.EnumTipoText.valueOf(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getTipoSubPergunta().toUpperCase());

                    if (enumTipoText == EnumTipo.EnumTipoText.NUMERIC) {
                        // NUMERIC answers are checked against both limits, inclusive, only when
                        // both limits are non-empty. Commas in the limits become dots, but the
                        // answer is parsed as typed. Example: with limits "1,5" and "10", an
                        // answer of "12" fails and the message shows 1.5 and 10.0.
                        if (((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getVlrMinimo() != null && ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getVlrMinimo().length() > 0 && ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getVlrMaximo() != null && ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getVlrMaximo().length() > 0) {
                            Double valorInformado = Double.valueOf(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta());
                            Double minimo = Double.valueOf(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getVlrMinimo().replaceAll(",", "."));
                            Double maximo = Double.valueOf(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getVlrMaximo().replaceAll(",", "."));

                            if (valorInformado < minimo || valorInformado > maximo) {
                                mMensagem = String.format("Por favor, informe um valor entre o mínimo e máximo.\n\nValor mínimo: %s\nValor máximo: %s", minimo, maximo);

                                return false;
                            }
                        }
                    }

                    // From here on the message names the subtype, with _TIPO replaced by its
                    // upper-case name.
                    mMensagem = getResources().getString(R.string.coleta_cpf_cnpj_data_formato).replace("_TIPO", ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getTipoSubPergunta().toUpperCase());

                    // Only CPF, CNPJ and DATA are checked further: the first two after
                    // DocumentValid.unmask, the date as typed. Every other subtype returns true.
                    switch (EnumTipo.EnumTipoText.valueOf(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getTipoSubPergunta().toUpperCase())) {
                        case CPF:
                            return DocumentValid.isValidSsn(DocumentValid.unmask(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta().toString()));
                        case CNPJ:
                            return DocumentValid.isValidTin(DocumentValid.unmask(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta().toString()));
                        case DATA:
                            return DocumentValid.validaData(((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta().toString());

                    }

                    return true;
                } else {
                    return false;
                }
            case SELECT:
                mMensagem = getResources().getString(R.string.coleta_formulario_obrigatorio_selecao);

                // A select question passes as soon as any option is checked.
                for (FormularioPerguntas p : mFormulario.getmLFormularioPerguntas()) {
                    if (p.getFormularioColetaResposta().getFlChecked() == 1) {
                        return true;
                    }
                }

                return false;
            case PHOTO:
                mMensagem = getResources().getString(R.string.foto_obrigatoria);

                // A photo question passes once onActivityResult has put a non-blank path in the
                // first answer.
                if (((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta() != null && !((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().getDesResposta().toString().trim().equals("")) {
                    return true;
                } else {
                    return false;
                }
        }

        // Any question type not handled above is refused.
        return false;
    }

    /**
     * Looks for an ImageView among the direct children of the current question view and takes the
     * first one found. Nested ImageViews are not searched, and when none is found the field keeps
     * its old value.
     */
    private void seImagem() {
        try {
            if (pView != null) {
                LinearLayout vwg = (LinearLayout) pView;

                for (int j = 0; j < vwg.getChildCount(); j++) {

                    View nextChild = vwg.getChildAt(j);

                    if (nextChild instanceof ImageView) {
                        imageViewFotoCameraGaleria = (ImageView) nextChild;
                        break;
                    }
                }

                if (imageViewFotoCameraGaleria != null)
                    imageViewFotoCameraGaleria.setOnClickListener(this);

            }
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Camera result: the file path comes in the "arquivo" extra. The result is used only
            // when that path is a real file, and it is turned into mFoto.
            if (resultCode == RESULT_OK && requestCode == 1) {

                String caminhoArquivo = data.getExtras().getString("arquivo");
                File imageBitmap = new File(caminhoArquivo);

                if (imageBitmap.isFile()) {
                    mFoto = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(Uri.fromFile(new File(caminhoArquivo)), 0, "Foto_Formulario_Camera", this);

                    // The camera file is deleted once mFoto has been produced; the answer keeps
                    // mFoto, not caminhoArquivo.
                    imageBitmap.delete();

                    // Both desResposta and fotoPath of the first question get the photo path; a
                    // null or empty mFoto leaves the answer unchanged.
                    if (mFoto != null && mFoto.length() >= 1) {

                        ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().setDesResposta(mFoto);
                        ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().setFotoPath(mFoto);

                        if (imageViewFotoCameraGaleria != null)
                            Util.mostraImagem(imageViewFotoCameraGaleria, mFoto);
                    }
                }

            }

            // Gallery result: the picked URI goes through the same conversion and is stored in the
            // answer the same way.
            if (resultCode == RESULT_OK && requestCode == 2) {
                Uri caminhoArquivo = data.getData();
                mFoto = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(caminhoArquivo, 0, "Foto_Formulario_Galeria", this);

                if (mFoto != null && mFoto.length() >= 1) {

                    ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().setDesResposta(mFoto);
                    ((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().setFotoPath(mFoto);

                    if (imageViewFotoCameraGaleria != null)
                        Util.mostraImagem(imageViewFotoCameraGaleria, mFoto);
                }
            }

            // A cancel only clears mFoto; any photo already stored in the answer stays, so valida
            // can still pass.
            if (resultCode == RESULT_CANCELED) {
                this.mFoto = "";
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        }


    }

    /**
     * Shows the configuration error; OK goes to ActivityListaFormulario, clears the activities
     * above it and closes this screen.
     */
    private void AlertaDesconfiguracao() {
        try {
            Alerta.showErro(ActivityColetaFormulario.this, getResources().getString(R.string.atencao), "O Formulário apresenta erro na configuração, favor contatar o administrator.", "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(ActivityColetaFormulario.this, R.anim.slide_from_left, R.anim.slide_to_right);
                    Intent intent = new Intent(ActivityColetaFormulario.this, ActivityListaFormulario.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent, options.toBundle());
                    finish();
                }
            });
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns false without reaching super, while other keys get the default
        // handling; going back here happens through fabVoltar and saiOuVoltaUmaPergunta.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the current question's view in the background while the loading wheel shows, then
     * attaches it or sends the user to the configuration error. Each question change starts a new
     * Task.
     */
    public class Task extends AsyncTask<Void, Void, Boolean> {
        private String mMensagem = "Erro ao carregar o formulário";
        private Context mContext;

        Task(Context pContext) {
            mContext = pContext;

            // The Task is created on the UI thread, so the old question view is removed there
            // before the new one is built; the addView in onPostExecute then lays out the new
            // view.
            if (pView != null) {
                containerFormulario.removeViewInLayout(pView);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoading();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {

                Thread.sleep(200);

                // A null question list gives false. An empty list makes get(0) throw, which the
                // catch turns into false.
                if (mFormulario.getmLFormularioPerguntas() != null) {

                    // The question type chooses which MontaPerguntasFormulario builder creates the
                    // view; any other type, or a null view, counts as a failure.
                    switch (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta().toUpperCase())) {
                        case TEXT:
                            pView = new MontaPerguntasFormulario(mContext).criarPerguntaTexto(mFormulario);
                            break;
                        case SELECT:
                            pView = new MontaPerguntasFormulario(mContext).criarPerguntaSelecaoSimples(mFormulario);

                            break;
                        case PHOTO:
                            pView = new MontaPerguntasFormulario(mContext).criarPerguntaPhoto(mFormulario);

                            break;
                        default:
                            return false;
                    }

                    if (pView != null) {
                        return true;
                    } else {
                        return false;
                    }
                }

                return false;
            } catch (Exception e) {
                // On failure, the message returned by logCatch is stored in the Task's own
                // mMensagem, which hides the activity field of the same name.
                mMensagem = LogTrace.logCatch(mContext, this.getClass(), e, false);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hideLoading();

            if (result) {
                // seImagem runs before the view is added, so a photo question already has its
                // click listener when it appears.
                seImagem();
                lblNotFound.setVisibility(View.GONE);
                containerFormulario.addView(pView);
            } else {
                // On failure both buttons are hidden and mFormulario is cleared, leaving the
                // alert's OK as the way out.
                lblNotFound.setVisibility(View.VISIBLE);
                fabVoltar.setVisibility(View.GONE);
                fabSalvar.setVisibility(View.GONE);
                mFormulario = null;
                AlertaDesconfiguracao();
            }

        }
    }

}
