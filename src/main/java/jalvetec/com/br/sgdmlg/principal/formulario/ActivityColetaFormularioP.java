/*
 * Shows a survey form one question at a time, then validates and stores each answer and moves
 * forward or back through the questions. onCreate binds the views and starts Task, which builds
 * the question view from the first entry of mFormulario's question list and attaches it to
 * containerFormulario. The save button runs valida, then gravar, which writes through
 * ColetaFormularioDAOHelper and ends in finalizaOuEncaminhaProximaPergunta; that method either
 * leaves the screen or loads the next question and runs Task again. The back button walks to the
 * previous question the same way, and camera or gallery results fill the answer of a photo
 * question. The shared state is mFormulario, mPesquisa, pView and the db handle, which each
 * database step closes and reopens.
 */
package jalvetec.com.br.sgdmlg.principal.formulario;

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

import com.google.android.material.appbar.AppBarLayout;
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
import jalvetec.com.br.sgdmlg.util.UtilCameraNova;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Acts as the click listener for both floating buttons and for the photo image view found in the
 * current question, and tells them apart by object identity in onClick.
 */
public class ActivityColetaFormularioP extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the current database handle; every database step closes any previous handle and opens
     * a fresh one first, so no step relies on an older connection.
     */
    private  SQLiteDatabase db                  = null;
    public   static          RecycleFormularioSelecao adapterFormularioSelecao = null;
    private  Toolbar toolbar;
    private  TextView lblNotFound;
    private  ProgressWheel loading;
    private  LinearLayout containerFormulario;
    /**
     * The view of the question on screen; Task's constructor removes it from containerFormulario
     * and onPostExecute adds its replacement, so only one question view is attached at a time.
     */
    private  View pView;
    private  FloatingActionButton fabVoltar, fabSalvar;

    /**
     * Built in iniciarControles before the first Task runs; its id and store code key every DAO
     * lookup and write below.
     */
    private Pesquisa mPesquisa;
    /**
     * Holds the current question set; the code reads only index 0 for type, subtype and bounds,
     * while select questions use the whole list as their options.
     */
    private Formulario mFormulario;
    /**
     * Set by valida as it goes, so when valida returns false this holds the reason for the last
     * check it reached.
     */
    private String mMensagem;
    /**
     * Copied by gravar from the last answered question; finalizaOuEncaminhaProximaPergunta ends
     * the form when it equals 2.
     */
    private Integer mOrdem;
    private Integer mSequencia;
    /**
     * Screen to return to, read from the "classfrom" extra; stays null when the extra is absent,
     * and then leaving only finishes this activity.
     */
    private Class mClasseFrom;

    /**
     * Set by seImagem to the first ImageView among the question view's direct children; camera and
     * gallery results are drawn into it.
     */
    private ImageView imageViewFotoCameraGaleria = null;

    /**
     * Last image file chosen from the camera or the gallery.
     */
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coleta_formulario);
        try
        {
            // Must run before Task is created, because Task's constructor calls showLoading, which
            // uses the buttons and the progress wheel bound here, and doInBackground reads
            // mFormulario set here.
            iniciarControles();
            new Task(this).execute();
        }
        catch (Exception ex)
        {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }


    private void iniciarControles() throws Exception
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.formulario));
        setSupportActionBar(toolbar);
        loading            = (ProgressWheel) findViewById(R.id.loading);
        lblNotFound        = (TextView)findViewById(R.id.lblNotFound);
        fabVoltar          = (FloatingActionButton)findViewById(R.id.fabVoltar);
        fabSalvar          = (FloatingActionButton)findViewById(R.id.fabSalvar);
        containerFormulario = (LinearLayout)findViewById(R.id.containerFormulario);
        fabVoltar.setOnClickListener(this);
        fabSalvar.setOnClickListener(this);
        mPesquisa       = new Pesquisa().initFormulario(this);
        mFormulario     = new Formulario().init(this);
        // Only the subtitle is guarded; Task and every handler below read mFormulario without a
        // null check.
        if (mFormulario != null)
        {
            toolbar.setSubtitle(mFormulario.getDesFormulario());
        }
        if (getIntent().getSerializableExtra("classfrom") != null)
            mClasseFrom     = (Class)getIntent().getSerializableExtra("classfrom");
    }

    private void showLoading()
    {
        // Disables both buttons while a question is loading, so save or back cannot act on a
        // half-replaced form; hideLoading re-enables them.
        fabVoltar.setClickable(false);
        fabVoltar.setEnabled(false);
        fabSalvar.setClickable(false);
        fabSalvar.setEnabled(false);
        loading.setVisibility(View.VISIBLE);
        lblNotFound.setVisibility(View.GONE);
    }

    private void hideLoading()
    {
        loading.setVisibility(View.GONE);
        fabVoltar.setClickable(true);
        fabVoltar.setEnabled(true);
        fabSalvar.setClickable(true);
        fabSalvar.setEnabled(true);
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            if (v == fabSalvar)
            {
                // valida also sets mMensagem, so the alert shows the specific reason the answer
                // was rejected.
                if (valida())
                    gravar();
                else
                    Alerta.show(this, getResources().getString(R.string.atencao), mMensagem);
            }
            else if (v == fabVoltar)
            {
                saiOuVoltaUmaPergunta();
            }
            else if (v == imageViewFotoCameraGaleria) {
                // The size check protects get(0) when the question list is empty.
                if (mFormulario.getmLFormularioPerguntas().size() > 0 && imageViewFotoCameraGaleria != null) {
                    // The first question's subtype, upper-cased, picks the camera or the gallery;
                    // valueOf throws for a name outside EnumTipoPhoto, and the catch below logs
                    // it. Request codes 1 and 2 are the ones onActivityResult matches.
                    switch (EnumTipo.EnumTipoPhoto.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase())) {
                        case FOTOCAMERA: {
                            UtilCameraNova.INSTANCE.retornaCameraCelString(this, 1);
                            break;
                        }
                        case FOTOGALLERY: {
                            SupportImagem.abrirGaleria(ActivityColetaFormularioP.this, Integer.valueOf(2));
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    /**
     * On the first question of the form (flPrimeira 1) it leaves for mClasseFrom and finishes.
     * Otherwise it asks the DAO for the previous question, passes it to Formulario.initRedirect
     * and rebuilds the screen with a new Task. The handle is closed in finally.
     */
    private void saiOuVoltaUmaPergunta()
    {
        try
        {
            SqliteDataBaseHelper.closeDB(db);
            db = SqliteDataBaseHelper.openDB(this);
            if (mFormulario.getmLFormularioPerguntas().get(0).getFlPrimeira() == 1)
            {
                if (mClasseFrom != null) {
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
                    Intent i = new Intent(this, mClasseFrom);
                    // CLEAR_TOP makes the target activity come to the top of the task when an
                    // instance already exists, rather than stacking a new copy over this one.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i, options.toBundle());
                }
                finish();
            }
            else
            {
                mFormulario = new ColetaFormularioDAOHelper(db).selectQuestaoAnterior(mPesquisa.getId(), mPesquisa.getCodLoja(), mFormulario, 2, 0);
                new Formulario().initRedirect(this, mFormulario, false, null, null);
                new Task(this).execute();
            }
        }
        catch (Exception ex)
        {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
        finally {SqliteDataBaseHelper.closeDB(db);}
    }

    /**
     * Relies on gravar having set mOrdem and mSequencia. When mOrdem is 2 the question is marked
     * with status 2 and the screen is left. Otherwise the DAO selects the next question from
     * mSequencia, and the screen is rebuilt with it.
     */
    private void finalizaOuEncaminhaProximaPergunta()
    {
        try
        {
            SqliteDataBaseHelper.closeDB(db);
            db = SqliteDataBaseHelper.openDB(this);
            ColetaFormularioDAOHelper daColetaFormulario =  new ColetaFormularioDAOHelper(db);
            if (mOrdem.intValue() == 2)
            {
                // Passes status 2 here; the edit-confirmation path in gravar passes 1 for the same
                // question.
                daColetaFormulario.updateConcluidoOuAlterado(mFormulario.getmLFormularioPerguntas().get(0), 2);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_right, R.anim.slide_to_left);
                Intent intent = null;
                // mClasseFrom is the default destination, but flValidaNota 1 replaces it with the
                // note-validation screen, which receives the whole form. When neither applies, the
                // activity only finishes.
                if (mClasseFrom != null)
                    intent = new Intent(this, mClasseFrom);
                if (mFormulario.getFlValidaNota() == 1) {
                    intent = new Intent(this, ActivityValidaNotaFormularioP.class);
                    intent.putExtra("formulario", mFormulario);
                }
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent, options.toBundle());
                }
                finish();
            }
            else
            {
                 mFormulario =  daColetaFormulario.selectProximaQuestao(mPesquisa.getId(), mPesquisa.getCodLoja(),mFormulario,mSequencia, 2);
                new Formulario().initRedirect(this, mFormulario, false, null, null);
                new Task(this).execute();
            }
        }
        catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
        finally {SqliteDataBaseHelper.closeDB(db);}
    }

    /**
     * Stores the answer in four steps: make sure a header row exists, attach it to every question,
     * take the routing values from the answers, then store by question type. Select questions may
     * first ask the user to confirm an edit. Any exception, including a failed number parse or an
     * unknown type name, is logged by the catch below.
     */
    private void gravar()
    {
        try
        {
            Long   idCabecalho               = null;
            SqliteDataBaseHelper.closeDB(db);
            db = SqliteDataBaseHelper.openDB(this);
            ColetaFormularioDAOHelper daColetaFormulario =  new ColetaFormularioDAOHelper(db);
            // A header counts as missing when it is null or its id is 0. Only then is a new header
            // inserted; when one exists, idCabecalho stays null and the existing header is kept.
            if (mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho() == null || mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId().intValue() == 0)
                idCabecalho = daColetaFormulario.insert(mFormulario, mPesquisa.getId());
            if (idCabecalho != null)
            {
                // Re-reads the inserted header by its id and sets it on every question, so each
                // answer written below refers to the same header.
                FormularioColetaCabecalho formularioColetaCabecalho = daColetaFormulario.select(idCabecalho);
                for (int i = 0; i < mFormulario.getmLFormularioPerguntas().size() ; i ++) {
                    mFormulario.getmLFormularioPerguntas().get(i).setFormularioColetaCabecalho(formularioColetaCabecalho);
                }
            }

            // The last answered entry wins. Example: options with sequence 3 and 5 where only the
            // second is checked gives mSequencia 5, so that option's route picks the next
            // question.
            for (FormularioPerguntas formularioPerguntas : mFormulario.getmLFormularioPerguntas()) {
                if ((formularioPerguntas.getFormularioColetaResposta().getDesResposta() != null && !formularioPerguntas.getFormularioColetaResposta().getDesResposta().toString().trim().equals("")) ||
                        formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1) {
                    mOrdem = formularioPerguntas.getOrdem();
                    mSequencia = formularioPerguntas.getSequencia();
                }
            }

         // For a select question the outcome depends on consultaSelect. When it returns false,
         // every checked option is inserted and navigation continues. When it returns true and
         // validaSelect also returns true, the user must confirm an edit first. When validaSelect
         // returns false, the code moves on without writing.
         if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta().toString().toUpperCase()) == EnumTipo.SELECT) {
                        if (!daColetaFormulario.consultaSelect(mFormulario, mPesquisa.getId())) {
                            for (FormularioPerguntas formularioPerguntas : mFormulario.getmLFormularioPerguntas()) {
                                if (formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1) {
                                    daColetaFormulario.insert(formularioPerguntas);
                                }
                            }
                            finalizaOuEncaminhaProximaPergunta();
                        } else {
                            if (daColetaFormulario.validaSelect(mFormulario, mPesquisa.getId())) {
                                // The dialog does not block, so gravar returns at once and the
                                // stored answer only changes if the user presses yes. "No" only
                                // dismisses, and the user stays on the question.
                                Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.coleta_formulario_edicao_pergunta), getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            daColetaFormulario.updateConcluidoOuAlterado(mFormulario.getmLFormularioPerguntas().get(0), 1);
                                            daColetaFormulario.deletaPerguntas(mFormulario, mPesquisa.getId());
                                            finalizaOuEncaminhaProximaPergunta();
                                        } catch (Exception ex) {
                                            LogTrace.logCatch(ActivityColetaFormularioP.this, getClass(), ex, true);
                                        }
                                    }
                                }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            } else
                                finalizaOuEncaminhaProximaPergunta();
                        }
                    } else if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta().toString().toUpperCase()) == EnumTipo.TEXT) {
                        // The range check applies only to a PRECO subtype whose minimum and
                        // maximum are both non-empty; any other text answer is stored directly.
                        if (mFormulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toString().toUpperCase().equals("PRECO")
                                && mFormulario.getmLFormularioPerguntas().get(0).getVlrMinimo() != null && !mFormulario.getmLFormularioPerguntas().get(0).getVlrMinimo().toString().equals("")
                                && mFormulario.getmLFormularioPerguntas().get(0).getVlrMaximo() != null && !mFormulario.getmLFormularioPerguntas().get(0).getVlrMaximo().toString().equals("")) {
                            // The answer loses "R$", its dots and then its comma turns into a
                            // decimal point, while the bounds only swap comma for point. Example:
                            // "R$ 1.234,56" becomes " 1234.56", which parseDouble reads as
                            // 1234.56, and a bound of "10,5" reads as 10.5. Text that still isn't
                            // a number throws, and the outer catch logs it.
                            if (Double.parseDouble(String.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().replace("R$","").replace(".", "").replace(",", "."))) < Double.parseDouble(String.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getVlrMinimo().replace(",", ".")))
                                    || Double.parseDouble(String.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().replace("R$","").replace(".", "").replace(",", "."))) > Double.parseDouble(String.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getVlrMaximo().replace(",", ".")))) {
                                StringBuffer stringBuffer = new StringBuffer();
                                // Fills the template's placeholders with the raw typed price and
                                // the bounds as stored, not with the parsed numbers.
                                String mensagem = getResources().getString(R.string.valida_preco).replace("_PRECO", mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString())
                                        .replace("_BANDA_MINIMA", mFormulario.getmLFormularioPerguntas().get(0).getVlrMinimo().toString())
                                        .replace("_BANDA_MAXIMA", mFormulario.getmLFormularioPerguntas().get(0).getVlrMaximo().toString());
                                stringBuffer.append(mensagem);
                                // An out-of-range price can still be stored if the user confirms;
                                // "no" leaves it unsaved on screen.
                                Alerta.show(this, getResources().getString(R.string.atencao), stringBuffer.toString(), getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        inserirDadosTexto();
                                    }
                                }, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                inserirDadosTexto();
                            }
                        } else {
                            inserirDadosTexto();
                        }
                    } else if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta().toString().toUpperCase()) == EnumTipo.PHOTO) {
                        // A photo answer is stored like a text answer because onActivityResult
                        // puts the image's file path into desResposta.
                        inserirDadosTexto();
                    }
        }
        catch (Exception ex)
        {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    /**
     * Stores only the first question's answer: an update when selectValidaTexto returns true,
     * otherwise an insert. Then it hands over to finalizaOuEncaminhaProximaPergunta.
     */
    private void inserirDadosTexto(){
        try
        {
            SqliteDataBaseHelper.closeDB(db);
            db = SqliteDataBaseHelper.openDB(this);
            ColetaFormularioDAOHelper daColetaFormulario =  new ColetaFormularioDAOHelper(db);
            if (daColetaFormulario.selectValidaTexto(mFormulario, mPesquisa.getId()))
                daColetaFormulario.update(mFormulario.getmLFormularioPerguntas().get(0));
            else
                daColetaFormulario.insert(mFormulario.getmLFormularioPerguntas().get(0));
            finalizaOuEncaminhaProximaPergunta();
        }
        catch (Exception ex)
        {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    private boolean valida() throws Exception
    {
        // Generic text, which stays as the message when the question type matches none of the
        // three branches.
        mMensagem = "Erro ao validar os dados";
        if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta().toUpperCase()) == EnumTipo.TEXT)
        {
            // Blank or null text fails with the required-field message before any format check.
            mMensagem = getResources().getString(R.string.campo_obrigatorio);
            if (mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta() != null && !mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString().trim().equals(""))
            {
                // Set before the switch, with _TIPO replaced by the upper-cased subtype, such as
                // "CPF", so a failed format check reports which format was expected. The subtype
                // must name an EnumTipoText constant, or valueOf throws into onClick's catch.
                mMensagem = getResources().getString(R.string.coleta_cpf_cnpj_data_formato).replace("_TIPO", mFormulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toUpperCase());
                switch ( EnumTipo.EnumTipoText.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoSubPergunta().toUpperCase()) )
                {
                    case CNPJ:
                    {
                        // Mask characters are stripped with unmask before the document check, so
                        // formatted and plain input are both checked.
                        return DocumentValid.isValidTin(DocumentValid.unmask(mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString()));
                    }
                    case CPF:
                    {
                        return DocumentValid.isValidSsn(DocumentValid.unmask(mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString()));
                    }
                    case DATA:
                    {
                        return DocumentValid.validaData(mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString());
                    }
                    default:
                    {
                        // Subtypes without a format rule, such as PRECO, pass here; the price
                        // range is checked later in gravar.
                        return true;
                    }
                }
            }
            return false;
        }
        else if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta().toUpperCase()) == EnumTipo.SELECT)
        {
            mMensagem = getResources().getString(R.string.coleta_formulario_obrigatorio_selecao);
            // Passes as soon as one option of the question set is checked.
            for (FormularioPerguntas formularioPerguntas : mFormulario.getmLFormularioPerguntas()) {
                if (formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1) {
                    return true;
                }
            }
            return false;
        }
        else if (EnumTipo.valueOf(mFormulario.getmLFormularioPerguntas().get(0).getTipoPergunta().toUpperCase()) == EnumTipo.PHOTO)
        {
            mMensagem = getResources().getString(R.string.foto_obrigatoria);
            // Passes only when onActivityResult has stored a non-blank image path as the answer.
            if (mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta() != null && !mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getDesResposta().toString().trim().equals(""))
                return true;
            return false;
        }
        return false;
    }

    /**
     * Builds and shows the current question. The constructor runs on the calling thread, removing
     * the old view and showing the loader. doInBackground builds the view for the first question's
     * type, and onPostExecute attaches it or, on failure, shows the configuration error.
     */
    public class Task extends AsyncTask<Void, Void, Boolean> {

        /**
         * Shadows the activity's mMensagem, so load errors never overwrite the validation message.
         */
        private String mMensagem = "Erro ao carregar o formulário";
        private Context mContext;

        Task(Context context)
        {
            mContext = context;
            if (pView != null) containerFormulario.removeView(pView);
            showLoading();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            try {
                // Fixed 500 ms pause before the view is built.
                Thread.sleep(500);
                // A null list fails here; an empty list throws on get(0), which the catch turns
                // into false.
                if (mFormulario.getmLFormularioPerguntas() != null) {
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
                        // A question type the enum knows but this switch does not build counts as
                        // a load failure.
                        default:
                            return false;
                    }
                    if (pView != null)
                        return true;
                }
                return false;
            }
            catch (Exception ex)
            {
                mMensagem = LogTrace.logCatch(mContext, getClass(), ex, false);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // Runs on both outcomes, so the buttons are enabled again before the failure branch
            // hides them.
            hideLoading();
            if (result)
            {
              // Runs before addView so the image click listener is in place when the question
              // appears.
              seImagem();
              lblNotFound.setVisibility(View.GONE);
              containerFormulario.addView(pView);
            }
            else
            {
                lblNotFound.setVisibility(View.VISIBLE);
                fabVoltar.setVisibility(View.GONE);
                fabSalvar.setVisibility(View.GONE);
                // Nulls the form after a failed load; the only way on is the dialog's OK, which
                // leaves this screen.
                mFormulario = null;
                AlertaDesconfiguracao();
            }
        }
    }

    // Localiza a imagem da pergunta e registra o clique para abrir a câmera ou a galeria
    private void seImagem()
    {
        try
        {
            if (pView != null) {
                // Assumes the question view is a LinearLayout and searches only its direct
                // children; when none is an ImageView, the field keeps whatever it held before.
                LinearLayout linearLayout = (LinearLayout) this.pView;
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    View view = linearLayout.getChildAt(i);
                    if (view instanceof ImageView) {
                        imageViewFotoCameraGaleria = (ImageView) view;
                        break;
                    }
                }
                if (imageViewFotoCameraGaleria != null)
                    imageViewFotoCameraGaleria.setOnClickListener(this);
            }
        }
        catch (Exception ex)
        {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
                // Camera result (request 1): the returned intent carries the file path in the
                // "arquivo" extra. The path from retornaCaminhoFotoURINew becomes the answer file,
                // and the original file is deleted.
                if (resultCode == RESULT_OK && requestCode == 1)
                {
                    String caminhoArquivo = data.getExtras().getString("arquivo");
                    File file = new File(caminhoArquivo);
                    if (file.isFile())
                    {
                        File file1 = new File(UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(Uri.fromFile(new File(caminhoArquivo)), 0, "Foto_Formulario_Camera", this));
                        file.delete();
                        photo = file1;
                        if (photo.isFile())
                        {
                            // Sets the 256 by 144 preview bitmap, the answer text and the photo
                            // path on the first question's answer, which makes valida's photo
                            // check pass.
                            mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().setFotoBitmap(SupportImagem.ajustOrientation(photo, 256, 144));
                            mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().setDesResposta(photo.getAbsolutePath());
                            mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().setFotoPath(photo.getAbsolutePath());
                            if (imageViewFotoCameraGaleria != null)
                            {
                                // Widens the image view to fill its parent and centre-crops the
                                // chosen photo in place of its placeholder.
                                AppBarLayout.LayoutParams layoutParams = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, AppBarLayout.LayoutParams.MATCH_PARENT);
                                imageViewFotoCameraGaleria.setLayoutParams(layoutParams);
                                imageViewFotoCameraGaleria.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageViewFotoCameraGaleria.setImageBitmap(mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getFotoBitmap());
                            }
                        }
                    }
                }

                // Gallery result (request 2): the chosen image's URI comes from data.getData() and
                // is turned into a file path the same way, but the source image is not deleted.
                if (resultCode == RESULT_OK && requestCode == 2)
                {
                    File file = new File(UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(data.getData(), 0, "Foto_Formulario_Galeria", this));
                    photo = file;
                    if (photo.isFile())
                    {
                        mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().setFotoBitmap(SupportImagem.ajustOrientation(photo, 256, 144));
                        mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().setDesResposta(photo.getAbsolutePath());
                        mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().setFotoPath(photo.getAbsolutePath());
                        if (imageViewFotoCameraGaleria != null)
                        {
                            AppBarLayout.LayoutParams layoutParams = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, AppBarLayout.LayoutParams.MATCH_PARENT);
                            imageViewFotoCameraGaleria.setLayoutParams(layoutParams);
                            imageViewFotoCameraGaleria.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageViewFotoCameraGaleria.setImageBitmap(mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getFotoBitmap());
                        }
                    }
                }
        }
        catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    /**
     * The OK button is the dialog's only action; it opens the form list with CLEAR_TOP and
     * finishes this activity.
     */
    private void AlertaDesconfiguracao()
    {
        try
        {
            Alerta.showErro(this, getResources().getString(R.string.atencao), "O Formulário apresenta erro na configuração, favor contatar o administrator.", "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(ActivityColetaFormularioP.this, R.anim.slide_from_left, R.anim.slide_to_right);
                        Intent i = new Intent(ActivityColetaFormularioP.this, ActivityListaFormularioP.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i, options.toBundle());
                        finish();
                    }
                    catch (Exception ex)
                    {
                        LogTrace.logCatch(ActivityColetaFormularioP.this, getClass(), ex, true);
                    }
                }
            });
        }
        catch (Exception ex)
        {
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // The back key is handled here without calling the superclass, so the system back action
        // does not run; leaving goes through fabVoltar, which steps back one question at a time.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            return false;
        }
        return super.onKeyDown(keyCode, evt);
    }
}
