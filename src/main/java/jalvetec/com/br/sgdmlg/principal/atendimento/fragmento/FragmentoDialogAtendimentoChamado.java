/*
 * Lets the user open a support ticket from a dialog: department, attendance type, optionally
 * network, store and product, a description and one attachment. onCreateDialog builds the
 * AlertDialog, onCreateView gives it the inflated layout, onActivityCreated fills the spinners
 * from SQLite and onShow takes over the two buttons. Spinner choices cascade: department reloads
 * attendance types, network reloads stores, and the type's store flag shows or hides the store
 * panel. Saving validates, builds an AtendimentoChamado with one detail, confirms and hands it to
 * TaskEnviarChamado, whose result arrives in onRetorno. Every handler opens the shared db field
 * and closes it in finally.
 */
package jalvetec.com.br.sgdmlg.principal.atendimento.fragmento;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterDepartamento;
import jalvetec.com.br.sgdmlg.adapter.AdapterRedeLojaLoja;
import jalvetec.com.br.sgdmlg.adapter.AdapterRedeLojaRede;
import jalvetec.com.br.sgdmlg.adapter.AdapterTipoAtendimento;
import jalvetec.com.br.sgdmlg.dao.AtendimentoChamadoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.DepartamentoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.RedeLojaDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamado;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamadoDetalhe;
import jalvetec.com.br.sgdmlg.regras.model.Departamento;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.RedeLoja;
import jalvetec.com.br.sgdmlg.sincronizacao.tasks.TaskEnviarChamado;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Support;
import jalvetec.com.br.sgdmlg.util.SupportImagem;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallbackChamado;

/**
 * Acts as its own listener for dialog show, clicks, spinner selection and the send task's
 * callback, so one instance holds all the state below.
 */
public class FragmentoDialogAtendimentoChamado extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener, AdapterView.OnItemSelectedListener, OnCallbackChamado {

    /**
     * mView is the inflated form; mViewB is a view handed in by show() that the Cancel button
     * makes clickable again.
     */
    private View mView, mViewB;

    private Button btnCancelar, btnGravar;

    /**
     * imgAttach both shows the chosen attachment and acts as the button to pick, view or remove
     * it; txtNomeArquivo shows the chosen file's name.
     */
    private ImageView imgAttach;
    private EditText edtProduto, edtDescricao;
    private Spinner spnDepartamento, spnTipoAtendimento, spnLoja, spnRede;
    /**
     * Panel holding the network and store spinners and the product field; its visibility decides
     * whether those fields are validated and saved.
     */
    private LinearLayout lnRedeLojaProduto;
    private TextView txtNomeArquivo;
    private ArrayList<Departamento>mListaDepartamento;
    /**
     * Attendance types are held as Departamento objects; this list is refilled in place whenever
     * the department changes, so its adapter only needs notifyDataSetChanged.
     */
    private ArrayList<Departamento>mListaTipoDepartamento;
    private ArrayList<RedeLoja>mListaRede;
    /**
     * Starts with only the placeholder and is refilled in place each time a network is chosen.
     */
    private ArrayList<RedeLoja>mListaLoja;
    private AtendimentoChamado mAtendimento;
    private AdapterDepartamento mAdapterDepartamento;
    private AdapterTipoAtendimento mAdapterTipoAtendimento ;
    private AdapterRedeLojaRede mAdapterRede;
    private AdapterRedeLojaLoja mAdapterLoja;
    private Login mLogin;
    /**
     * Created in onCreateDialog and used by later callbacks for setView, the title, the buttons
     * and dismissal, so those callbacks rely on onCreateDialog having run first.
     */
    private AlertDialog mAlertDialog;
    /**
     * Shared by every callback; each one opens it on entry and closes it in finally, so no
     * connection is kept between events.
     */
    private SQLiteDatabase db = null;
    /**
     * mAnexo holds the absolute path of the chosen attachment and is reset to empty when it is
     * removed or rejected; TAG is the tag the fragment is added under in show().
     */
    private String mAnexo = "", TAG = "ATENDIMENTO_CHAMADO_ADD";

    /**
     * The host activity must implement this; onRetorno casts getActivity() to it, and if the
     * activity does not, the ClassCastException is caught and logged there.
     */
    public interface RetornoResultadoFragmentDialog{
        public void onFinishUserDialog(AtendimentoChamado mAtendimento);
    }

    /**
     * Shows the message in an alert whatever the value of sucesso.
     */
    @Override
    public void onRetorno(boolean sucesso, String mensagem) {
        Alerta.show(getContext(), getContext().getResources().getString(R.string.atencao), mensagem);
    }

    /**
     * Success path of the send task: keeps the returned ticket, stores it locally, notifies the
     * host activity and closes the form.
     */
    @Override
    public void onRetorno(AtendimentoChamado mAtendimento) {

        try{
            this.mAtendimento = mAtendimento;
            db = SqliteDataBaseHelper.openDB(getContext());
            AtendimentoChamadoDAOHelper mAtendimentoDAOHelper = new AtendimentoChamadoDAOHelper(db);
                // The ticket row is written before its detail list, and the activity is told only
                // after both writes; a failure in either skips the notification and the dismissal.
                mAtendimentoDAOHelper.insert(this.mAtendimento);
                mAtendimentoDAOHelper.inserir(this.mAtendimento.getmListaDetalhe());
            ((RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog(this.mAtendimento);
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getContext().getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }

    }

    /**
     * Both buttons get null listeners here because onShow replaces their click handling; this
     * keeps AlertDialog's automatic dismiss from closing the form when validation fails.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity()).setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);
        alertDialog.setPositiveButton(getResources().getString(R.string.salvar), null);

        mAlertDialog = alertDialog.create();
        // The buttons exist only once the dialog is shown, so they are wired up in onShow rather
        // than here.
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialogo_atendimento_chamado, container, false);
        // mAlertDialog was created in onCreateDialog, which the fragment calls before
        // onCreateView, so it is non-null here.
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The database is open only while iniciaControles reads departments and networks.
        try{
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Finds the views, seeds each list with its placeholder at position 0 and loads departments
     * and networks from the database; attendance types and stores remain placeholder-only until a
     * department or network is chosen.
     */
    private void iniciaControles() throws Exception {
        lnRedeLojaProduto = (LinearLayout) mView.findViewById(R.id.lnredelojaproduto);
        spnDepartamento = (Spinner) mView.findViewById(R.id.spndepartamento);
        spnDepartamento.setOnItemSelectedListener(this);
        spnTipoAtendimento = (Spinner) mView.findViewById(R.id.spntipoatendimento);
        spnTipoAtendimento.setOnItemSelectedListener(this);
        spnRede = (Spinner) mView.findViewById(R.id.spnrede);
        spnRede.setOnItemSelectedListener(this);
        spnLoja = (Spinner) mView.findViewById(R.id.spnloja);
        edtProduto = (EditText) mView.findViewById(R.id.edtproduto);
        edtDescricao = (EditText) mView.findViewById(R.id.edtdescricao);
        imgAttach = (ImageView) mView.findViewById(R.id.imgattach);
        imgAttach.setOnClickListener(this);
        txtNomeArquivo = (TextView) mView.findViewById(R.id.txtnomearquivo);

        // Each placeholder carries code 0 and sits at position 0; onItemSelected and the
        // validation in onClick both work from that first position.
        mListaDepartamento = new ArrayList<>();
        mListaDepartamento.add(selecioneDepartamento());
        mListaTipoDepartamento = new ArrayList<>();
        mListaTipoDepartamento.add(selecioneTipoAtendimento());
        mListaRede = new ArrayList<>();
        mListaRede.add(selecioneRede());
        mListaLoja = new ArrayList<>();
        mListaLoja.add(selecioneLoja());

        DepartamentoDAOHelper mDepartamentoDAOHelper = new DepartamentoDAOHelper(db);
        mListaDepartamento.addAll(mDepartamentoDAOHelper.select());
        mAdapterDepartamento = new AdapterDepartamento(getContext(), mListaDepartamento);
        spnDepartamento.setAdapter(mAdapterDepartamento);

        mAdapterTipoAtendimento = new AdapterTipoAtendimento(getContext(), mListaTipoDepartamento);
        spnTipoAtendimento.setAdapter(mAdapterTipoAtendimento);

        RedeLojaDAOHelper mRedeLojaDAOHelper = new RedeLojaDAOHelper(db);
        mListaRede.addAll(mRedeLojaDAOHelper.select());

        mAdapterRede = new AdapterRedeLojaRede(getContext(), mListaRede);
        spnRede.setAdapter(mAdapterRede);

        mAdapterLoja = new AdapterRedeLojaLoja(getContext(), mListaLoja);
        spnLoja.setAdapter(mAdapterLoja);

        mAlertDialog.setTitle(getContext().getResources().getString(R.string.chamado));
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so the commit is not refused if the host has
     * already saved its state; mViewB is stored even when the transaction throws.
     */
    public void show(FragmentManager fragmentManager, View mViewB) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, TAG);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogTrace.logCatch(getActivity(), getClass(), e, true);
        }

        this.mViewB = mViewB;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Runs once the dialog is visible, the first point where getButton returns the real buttons.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        Support.ajustaAlertDialog(mAlertDialog);

        btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the button's listener means Save no longer dismisses by itself; the dialog
        // closes only through onRetorno or Cancel.
        btnGravar.setOnClickListener(this);

        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    /**
     * Handles Cancel, Save and the attachment icon; any exception, including the "not a file" one
     * thrown below, is caught and logged at the end.
     */
    @Override
    public void onClick(View v) {

        try{
            db = SqliteDataBaseHelper.openDB(getContext());

            if(v == btnCancelar){

                // Restores the click on the view passed to show() before closing.
                if(mViewB != null)mViewB.setClickable(true);
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }

            }else if (v == btnGravar){

                // Validation short-circuits left to right, so only the first failing field is
                // reported; network and store are checked only while the store panel is visible,
                // otherwise that term is true. The description check gets 10 as its limit.
                if(Util.validaSpinnerDepartamento(spnDepartamento, getContext(), "DEPARTAMENTO")

                        && Util.validaSpinnerDepartamento(spnTipoAtendimento, getContext(), "TIPO ATENDIMENTO")

                        && (lnRedeLojaProduto.getVisibility() == View.VISIBLE ?

                        Util.validaSpinnerRedeLojaRede(spnRede, getContext(), "Rede")

                        && Util.validaSpinnerRedeLojaLoja(spnLoja, getContext(), "Loja")
                        : true)

                        && Util.validaEditText(edtDescricao, getContext(), 10)
                        ){

                    mLogin = new Login().init(getContext());

                    Departamento mDepartamento = (Departamento) spnDepartamento.getSelectedItem();
                    Departamento mTipoAtendimento = (Departamento) spnTipoAtendimento.getSelectedItem();
                    // Store item is read even when the panel is hidden, but its code is used only
                    // when the panel is visible.
                    RedeLoja mRedeLojaLoja = (RedeLoja) spnLoja.getSelectedItem();
                    // The code is the current time as 14 digits (year, month, day, hour, minute,
                    // second; HH gives hours 0 to 23), which fits in a long. Two chamados created
                    // in the same second get the same code.
                    Long codigo = Long.parseLong(String.valueOf(Util.retornaDataFormat("yyyyMMddHHmmss")));
                    String hora = Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss");

                    // This local shadows the field of the same name; the confirmation listener
                    // below captures this local, and the field is set only later in onRetorno.
                    AtendimentoChamado mAtendimento = new AtendimentoChamado();
                    mAtendimento.setCodAtendimento(codigo);
                    mAtendimento.setCodPessoa(mLogin.getCodPessoa());
                    mAtendimento.setData(hora);
                    mAtendimento.setCodDepartamento(mDepartamento.getCodDepartamento());
                    mAtendimento.setCodTipoAtendimento(mTipoAtendimento.getCodTipoAtendimento());
                    // The regex "/\/" matches two slashes in a row, so each "//" is removed:
                    // "a//b" becomes "ab", "a/b" stays, "a///b" becomes "a/b".
                    mAtendimento.setPrimeiroComentario(edtDescricao.getText().toString().replaceAll("/\\/", ""));
                    // With the panel hidden the store code is 0 and the product is empty text,
                    // whatever those widgets still hold.
                    mAtendimento.setCodLoja(lnRedeLojaProduto.getVisibility() == View.VISIBLE ? mRedeLojaLoja.getCodLoja() : 0);
                    mAtendimento.setDesProduto(lnRedeLojaProduto.getVisibility() == View.VISIBLE ? edtProduto.getText().toString() : "");
                    mAtendimento.setFlStatus(0);
                    mAtendimento.setQtdFlNaoLida(0);

                    AtendimentoChamadoDetalhe mDetalhes = new AtendimentoChamadoDetalhe();
                    // The detail code is derived from the ticket code: a ticket code ending in
                    // ...58 gives a detail code ending in ...60.
                    mDetalhes.setCodAtendimentoDetalhe(codigo + 2);
                    mDetalhes.setCodAtendimento(codigo);
                    mDetalhes.setData(hora);
                    mDetalhes.setDescricao(edtDescricao.getText().toString().replaceAll("/\\/", ""));
                    mDetalhes.setAnexo(mAnexo);
                    // Attachment type is the text after the last dot: "report.final.pdf" splits
                    // into three parts and gives "pdf"; a name with no dot gives the whole string.
                    String[] tipoAnexo = mAnexo.split("\\.");
                    mDetalhes.setTipoAnexo(tipoAnexo[tipoAnexo.length - 1]);
                    mDetalhes.setDataAnexo(Util.retornaDataFoto(mAnexo, getContext()));
                    mDetalhes.setCodPessoa(mLogin.getCodPessoa());
                    mDetalhes.setNomPessoa(mLogin.getNomPessoa());
                    mDetalhes.setFlLido(0);

                    mAtendimento.setmListaDetalhe(new ArrayList<AtendimentoChamadoDetalhe>());
                    if(mAtendimento.getmListaDetalhe() != null){
                        mAtendimento.getmListaDetalhe().clear();
                    }
                    mAtendimento.getmListaDetalhe().add(mDetalhes);

                    // Nothing is sent until the user confirms; choosing no only closes the
                    // confirmation, leaving the form open and filled.
                    Alerta.show(getContext(), getContext().getResources().getString(R.string.chamado),
                            getContext().getResources().getString(R.string.abrir_chamado),
                            getContext().getResources().getString(R.string.sim),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try{
                                        // The task receives this fragment as its
                                        // OnCallbackChamado, whose two onRetorno methods are
                                        // implemented above.
                                        TaskEnviarChamado mTask = new TaskEnviarChamado(getContext(), mAtendimento, FragmentoDialogAtendimentoChamado.this);
                                        mTask.execute();
                                    } catch (Exception e){
                                        LogTrace.logCatch(getContext(), getClass(), e, true);
                                    }
                                }
                            },
                            getContext().getResources().getString(R.string.nao),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(dialog != null){
                                        dialog.dismiss();
                                    }
                                }
                            });

                }

            }else if (v == imgAttach){
                // All attachment actions are skipped when validaBlackLIst returns false.
                if (new BlackListAppUtil(getContext()).validaBlackLIst()) {
                    // With no attachment yet, the click falls to the else branch at the end and
                    // opens the file picker; with one, it offers removal or viewing.
                    if (mAnexo != null && mAnexo.length() > 0) {
                        final File file = new File(mAnexo);
                        if (file.isFile()) {
                            // The icon still being the plain attach drawable means nothing is
                            // shown, so no menu is offered; constant states are compared because
                            // the drawable objects differ.
                            if (!imgAttach.getDrawable().getConstantState().equals(getContext().getResources().getDrawable(R.drawable.ic_attach_preto).getConstantState())) {
                                if (contains((Util.retonarNomeFoto(new File(mAnexo).getName())))) {
                                    // Office and PDF files can only be removed; other allowed
                                    // names, the images, also offer viewing. The test is a
                                    // substring search, so ".doc" also matches ".docx".
                                    if ( file.getName().contains(".doc") || file.getName().contains(".docx") || file.getName().contains(".xls")|| file.getName().contains(".xlsx") || file.getName().contains(".pdf")) {
                                        Alerta.show(getContext(), getContext().getResources().getString(R.string.excluir),
                                                getContext().getResources().getString(R.string.msg_deseja_excluir),
                                                getContext().getResources().getString(R.string.excluir),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Removing resets the path, icon and file name
                                                        // together, bringing the form back to its
                                                        // no-attachment state.
                                                        mAnexo = "";
                                                        imgAttach.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_attach_preto));
                                                        txtNomeArquivo.setText("");
                                                    }
                                                }, getContext().getResources().getString(R.string.cancelar),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (dialog != null) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                    } else {
                                        Alerta.show(getContext(), getContext().getResources().getString(R.string.excluir_visualizar),
                                                getContext().getResources().getString(R.string.oq_deseja),
                                                getContext().getResources().getString(R.string.excluir),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        mAnexo = "";
                                                        imgAttach.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_attach_preto));
                                                        txtNomeArquivo.setText("");
                                                    }
                                                },
                                                getContext().getResources().getString(R.string.visualizar),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            // mostrar imagem no dispositivo.
                                                            Util.showImageGallery(getContext(), SupportImagem.ajustOrientation(file, 640, 480));

                                                        } catch (Exception e) {
                                                            LogTrace.logCatch(getContext(), getClass(), e, true);
                                                        }
                                                    }
                                                },
                                                getContext().getResources().getString(R.string.cancelar),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (dialog != null) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }
                        } else {
                            // Thrown to reach the outer catch, which logs it; the stored path is
                            // left as it was.
                            throw new RuntimeException(getContext().getResources().getString(R.string.nao_e_arquivo));
                        }
                    } else {
                        // Request code 1 here must match the check in onActivityResult.
                        SupportImagem.abrirDiretorioArquivo(this, 1);
                    }
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Placeholder department with code 0, placed at position 0 of the department list.
     */
    public Departamento selecioneDepartamento() {
        Departamento mDepartamentoSelecao = new Departamento();
        mDepartamentoSelecao.setCodDepartamento(0);
        mDepartamentoSelecao.setDesDepartamento("SELECIONE");
        return mDepartamentoSelecao;
    }

    /**
     * Placeholder attendance type; onItemSelected treats code 0 as "no type chosen" and leaves the
     * store panel as it is.
     */
    public Departamento selecioneTipoAtendimento() {
        Departamento mTipoAtendimentoSelecao = new Departamento();
        mTipoAtendimentoSelecao.setCodTipoAtendimento(0);
        mTipoAtendimentoSelecao.setDesTipoDepartamento("SELECIONE");
        return mTipoAtendimentoSelecao;
    }

    /**
     * Placeholder network with code 0; choosing it reloads stores with code 0.
     */
    private RedeLoja selecioneRede() {
        RedeLoja mRedeSelecao = new RedeLoja();
        mRedeSelecao.setCodRede(0);
        mRedeSelecao.setDesRede("SELECIONE A REDE");
        return mRedeSelecao;
    }

    /**
     * Placeholder store with code 0, always the first store entry.
     */
    private RedeLoja selecioneLoja() {
        RedeLoja mLojaSelecao = new RedeLoja();
        mLojaSelecao.setCodLoja(0);
        mLojaSelecao.setNomeLoja("SELECIONE A LOJA");
        return mLojaSelecao;
    }

    /**
     * Spinner also reports its first selection after it is laid out, so the department and network
     * branches also run when the form opens, with the placeholders selected.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        try{
            db = SqliteDataBaseHelper.openDB(getContext());

            if(parent.equals(spnDepartamento)){
                DepartamentoDAOHelper mDepartamentoDAOHelper = new DepartamentoDAOHelper(db);
                Departamento mDepartamento = (Departamento) spnDepartamento.getSelectedItem();

                // Clearing and refilling the same list object keeps mAdapterTipoAtendimento bound
                // to it; assigning a new list would leave the spinner showing the old items.
                if(mListaTipoDepartamento != null){
                    mListaTipoDepartamento.clear();
                }
                mListaTipoDepartamento.add(selecioneTipoAtendimento());
                // Types are loaded for the selected department's code; for the placeholder that
                // code is 0.
                mListaTipoDepartamento.addAll(mDepartamentoDAOHelper.select(mDepartamento.getCodDepartamento()));

                spnTipoAtendimento.setSelection(0);
                mAdapterTipoAtendimento.notifyDataSetChanged();

                // Changing department always hides the store panel and moves network and store
                // back to their placeholders, since the type that showed the panel has been reset.
                lnRedeLojaProduto.setVisibility(View.GONE);

                if (mListaRede.size() > 0){
                    spnRede.setSelection(0);
                }

                if (mListaLoja.size() > 0) {
                    spnLoja.setSelection(0);
                }

            } else if (parent.equals(spnRede)){
                // Stores for the chosen network replace the old ones; store selection goes back to
                // the placeholder.
                RedeLoja mRede = (RedeLoja) spnRede.getSelectedItem();
                RedeLojaDAOHelper mRedeLojaDAOHelper = new RedeLojaDAOHelper(db);

                if(mListaLoja != null){
                    mListaLoja.clear();
                }
                mListaLoja.add(selecioneLoja());
                mListaLoja.addAll(mRedeLojaDAOHelper.select(mRede.getCodRede()));
                mAdapterLoja.notifyDataSetChanged();
                spnLoja.setSelection(0);

            } else if(parent.equals(spnTipoAtendimento)) {
                Departamento mTipoAtendimento = (Departamento) spnTipoAtendimento.getSelectedItem();

                // Only a real type changes the panel: flag 1 shows network, store and product, any
                // other flag hides them.
                if (mTipoAtendimento.getCodTipoAtendimento() != 0) {
                    if (mTipoAtendimento.getFlLoja() == 1) {
                        lnRedeLojaProduto.setVisibility(View.VISIBLE);
                    } else {
                        lnRedeLojaProduto.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e){
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Handles the picker result started in onClick with request code 1; any other code or a
     * cancelled pick leaves the current attachment untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            try {
                // Sets mAnexo before checking the file, so each failure branch below must reset it
                // to empty.
                mAnexo = Util.retornaPathImage(data.getData(), getContext());
                File file = new File(mAnexo);
                if (file.isFile()) {
                    if (contains(file.getName())) {
                        // Order matters for the icon: ".doc" also matches ".docx" and ".xls"
                        // matches ".xlsx", so each pair shares one branch; a name matching none is
                        // treated as an image and shown from its path.
                        if ( file.getName().contains(".doc") || file.getName().contains(".docx")) {
                            Util.mostraImagemDrawable(imgAttach, getContext().getResources().getDrawable(R.drawable.ic_word));
                        }else if (file.getName().contains(".xls")|| file.getName().contains(".xlsx")) {
                            Util.mostraImagemDrawable(imgAttach, getContext().getResources().getDrawable(R.drawable.ic_excel));
                        }else if (file.getName().contains(".pdf")) {
                            Util.mostraImagemDrawable(imgAttach, getResources().getDrawable(R.drawable.ic_pdf));
                        }
                        else{
                            Util.mostraImagem(imgAttach, mAnexo);
                        };
                        // The file name is shown only for accepted files, and the icon's change
                        // from the plain attach drawable is what onClick later uses to offer view
                        // or remove.
                        txtNomeArquivo.setText(file.getName());
                    } else {
                        // Disallowed extension: warns, drops the path and leaves the previous icon
                        // and name as they are.
                        Alerta.show(getContext(), getContext().getResources().getString(R.string.atencao),
                                getContext().getResources().getString(R.string.arquivo_formato));
                        mAnexo = "";
                        imgAttach.setClickable(true);
                    }
                } else {
                    mAnexo = "";
                    // Not a regular file: the path is dropped and the exception is caught and
                    // logged just below.
                    throw new RuntimeException(getContext().getResources().getString(R.string.nao_e_arquivo));
                }
            } catch (Exception e) {
                LogTrace.logCatch(getContext(), getClass(), e, true);
            }
        }
    }

    /**
     * Returns true on the first listed extension found anywhere in the name by substring search,
     * so "photo.JPG" is rejected (the search is case-sensitive) while "scan.png.bak" is accepted;
     * an empty list match returns false.
     */
    public boolean contains(String name) throws Exception {
        String[] extensions = {".docx", ".doc", ".xlsx", ".xls", ".jpeg", ".jpg", ".png", ".pdf"};
        for (int i = 0; i < extensions.length; i ++) {
            if (name.toString().contains(extensions[i])) {
                return true;
            }
        }
        return false;
    }
}
