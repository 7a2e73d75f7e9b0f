/*
 * Lets the user record one ColetaParedaoTelas answer in a dialog: a switch chooses between naming
 * the subcategory and SKU found, or picking a reason from the PAREDAO_MOTIVO codes. Saving writes
 * that choice into the record taken from the arguments and reports the record's position back to
 * the calling fragment. Callers must open it through show(), which stores the caller and the
 * button view. After that, onCreateDialog builds the AlertDialog, onCreateView puts the inflated
 * layout into it, onActivityCreated fills the spinners from SQLite and restores any saved answer,
 * and onShow takes over both buttons. Each method that touches the database opens and closes the
 * shared db field itself.
 */
package jalvetec.com.br.sgdmlg.coleta.paredao.fragmento;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterCodeData;
import jalvetec.com.br.sgdmlg.adapter.AdapterProdutoSku;
import jalvetec.com.br.sgdmlg.adapter.AdapterProdutoSubCategoria;
import jalvetec.com.br.sgdmlg.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ProdutoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelas;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * The fragment is its own listener for the dialog showing, both dialog buttons, the subcategory
 * spinner and the presence switch.
 */
public class FragmentoDialogParedaoRespostaNaoExisteRespostas extends DialogFragment
        implements DialogInterface.OnShowListener, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    private Button btnGravar, btnCancelar;
    private ColetaParedaoTelas mColetaParedaoTelas;
    private AlertDialog mAlertDialog;
    private SQLiteDatabase db = null;
    private FragmentoDialogParedaoRespostaNaoExiste mFragNaoExiste;
    private int mPosition;
    private View vButton;
    private Spinner spnSubCategoria, spnSku, spnMotivo;
    private AdapterProdutoSku mAdapterProdutoSku;
    private ArrayList<Produto> mListaProdutoSku;
    private View mView;

    private LinearLayout lnMotivo, lnPresente;
    private Switch pPresente;

    /**
     * Tag under which show() adds this fragment to the FragmentManager.
     */
    private String TAG = "PAREDAO_NAO_EXISTE_RESPOSTAS";
    /**
     * Starts false and turns true after the first subcategory load that reaches the SKU refill, so
     * the saved SKU is restored only on that first load and later user choices are not overridden.
     */
    private boolean isFirstTime = false;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // Only the subcategory spinner has this listener, but the check keeps other spinners
            // from refilling the SKU list.
            if (adapterView.equals(spnSubCategoria)) {
                db = SqliteDataBaseHelper.openDB(getContext());

                Produto produto = (Produto) spnSubCategoria.getSelectedItem();
                ProdutoDAOHelper produtoDAOHelper = new ProdutoDAOHelper(db);

                // A subcategory code of 0 leaves the SKU list as it was, so choosing that entry
                // does not reload SKUs.
                if (produto.getCodSubCategoria() != 0) {
                    if (mListaProdutoSku != null) {
                        mListaProdutoSku.clear();
                    }
                    if (produto != null && produto.getCodSubCategoria() != 0) {
                        // The selecioneSku entry goes first, so position 0 of the SKU spinner
                        // holds it and the real SKUs start at position 1.
                        mListaProdutoSku.add(produtoDAOHelper.selecioneSku());
                        mListaProdutoSku.addAll(produtoDAOHelper.selectSku(produto.getCodSubCategoria()));
                    }

                    // On the first load, restore the previously saved SKU
                    if(!isFirstTime && mColetaParedaoTelas != null && mColetaParedaoTelas.getFlProdutoExiste() != null) {
                        for (int i1 = 0; i1 < mListaProdutoSku.size(); i1++) {
                            if(mListaProdutoSku.get(i1).getCodSku().equals(mColetaParedaoTelas.getCodSku())) {
                                spnSku.setSelection(i1);
                            }
                        }
                    }
                    isFirstTime = true;
                    // The adapter wraps mListaProdutoSku itself, so it only needs to be told that
                    // the list changed.
                    mAdapterProdutoSku.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }
        finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        try {
            // Both panels are hidden first so exactly one is visible afterwards: checked shows the
            // product panel, unchecked shows the reason panel.
            lnPresente.setVisibility(View.GONE);
            lnMotivo.setVisibility(View.GONE);
            if(checked) {
                lnPresente.setVisibility(View.VISIBLE);
            }
            else {
                lnMotivo.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e) {
            LogTrace.logCatch(compoundButton.getContext(), compoundButton.getContext().getClass(), e, true);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The buttons get null listeners here because onShow replaces their click handling with
        // this fragment's onClick.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setView(mView)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);
        builder.setPositiveButton(getResources().getString(R.string.salvar), null);

        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);

        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragmento_dialog_paredao_coleta_tela_respostas, container, false);
        // DialogFragment calls onCreateDialog before onCreateView, so on first creation the
        // builder got a null mView and the layout must be set on the dialog here.
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Recreated by the system (after a rotation, say), the dialog has lost the caller that
        // show() gave it, so it closes instead of taking an answer that could not be returned.
        if (mFragNaoExiste == null) {
            dismiss();
            return;
        }

        try {
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();

        }
        catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }
        finally {
            SqliteDataBaseHelper.closeDB(db);
        }

    }

    private void iniciaControles() throws  Exception {
        // getView() returns the view from onCreateView; without it the lookups below would fail,
        // so the exception ends setup and is logged by onActivityCreated.
        if(getView() == null) {
            throw new RuntimeException(getResources().getString(R.string.view_nao_inicializada));
        }

        lnPresente = mView.findViewById(R.id.lnpresente);
        // These starting visibilities match an unchecked switch, which shows only the reason
        // panel.
        lnPresente.setVisibility(View.GONE);

        lnMotivo = mView.findViewById(R.id.lnmotivo);
        lnMotivo.setVisibility(View.VISIBLE);

        pPresente = mView.findViewById(R.id.ppresente);
        pPresente.setOnCheckedChangeListener(this);

        spnSubCategoria = mView.findViewById(R.id.pngsubcategoria);
        spnSubCategoria.setOnItemSelectedListener(this);

        spnSku = mView.findViewById(R.id.spnsku);
        spnMotivo = mView.findViewById(R.id.spnmotivo);

        Login mLogin = new Login().init(getContext());

        ProdutoDAOHelper produtoDAOHelper = new ProdutoDAOHelper(db);
        ArrayList<Produto> listaSubCategoria = new ArrayList<>();
        // Subcategories are limited to the business unit code of the logged-in user.
        listaSubCategoria.addAll(produtoDAOHelper.selectSubCategoria(mLogin.getCodBU()));
        AdapterProdutoSubCategoria adapterProdutoSubCategoria = new AdapterProdutoSubCategoria(getContext(), listaSubCategoria);
        spnSubCategoria.setAdapter(adapterProdutoSubCategoria);

        mListaProdutoSku = new ArrayList<>();
        // The SKU list starts with only the prompt entry; onItemSelected fills it once a
        // subcategory is chosen.
        mListaProdutoSku.add(produtoDAOHelper.selecioneSku());
        mAdapterProdutoSku = new AdapterProdutoSku(getContext(), mListaProdutoSku);
        spnSku.setAdapter(mAdapterProdutoSku);

        CodeDataDAOHelper codeDataDAOHelper = new CodeDataDAOHelper(db);
        ArrayList<CodeData> lista = new ArrayList<>();
        lista.add(codeDataDAOHelper.selecione());
        // The reason spinner also starts with a prompt entry, followed by every code in the
        // PAREDAO_MOTIVO group.
        lista.addAll(codeDataDAOHelper.lista("PAREDAO_MOTIVO"));

        AdapterCodeData mAdapterCodeData = new AdapterCodeData(getContext(), lista);
        spnMotivo.setAdapter(mAdapterCodeData);

        // The record and its position arrive only through the arguments, under the keys
        // "coletaparedaotelas" and "position".
        if(getArguments() == null) {
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }

        mColetaParedaoTelas = (ColetaParedaoTelas) getArguments().getSerializable("coletaparedaotelas");
        mPosition = getArguments().getInt("position");

        // A null flag means no answer was saved yet, so the dialog keeps its empty prompts.
        if (mColetaParedaoTelas != null && mColetaParedaoTelas.getFlProdutoExiste() != null) {
            if(mColetaParedaoTelas.getFlProdutoExiste() == 1) {
                // Checking the switch fires onCheckedChanged, which swaps to the product panel.
                pPresente.setChecked(true);
                for (int i1 = 0; i1 < listaSubCategoria.size(); i1++) {
                    if(listaSubCategoria.get(i1).getCodSubCategoria().equals(mColetaParedaoTelas.getCodSubCategoria())) {
                        // Selecting the saved subcategory leads onItemSelected to load its SKUs,
                        // and that is where the saved SKU is restored.
                        spnSubCategoria.setSelection(i1);
                    }
                }
            }
            else{
                for (int i1 = 0; i1 < lista.size(); i1++) {
                    if(lista.get(i1).getCodigo().equals(mColetaParedaoTelas.getCodMotivo())) {
                        spnMotivo.setSelection(i1);
                    }
                }
            }

        }

        // When no record arrived, the title reads "Tela Erro" instead of a screen number.
        mAlertDialog.setTitle("Tela " + (mColetaParedaoTelas != null ? mColetaParedaoTelas.getTela() : "Erro" ));
    }

    public  void show(FragmentManager fm, View view, FragmentoDialogParedaoRespostaNaoExiste fragmentoDialogParedaoRespostaNaoExiste) {
        try {
            FragmentTransaction mFragmentTransaction = fm.beginTransaction();

            mFragmentTransaction.add(this, TAG);
            // The commit only schedules the transaction, so the fields set below are in place
            // before onActivityCreated runs. State loss is allowed so the dialog can be opened
            // even after the activity saved its state.
            mFragmentTransaction.commitAllowingStateLoss();

            mFragNaoExiste = fragmentoDialogParedaoRespostaNaoExiste;

        }
        catch (IllegalStateException e) {
            LogTrace.logCatch(getActivity(), getClass(), e,true);
        }
        // Stored even when the commit failed, so the save and cancel paths can make this view
        // clickable again.
        vButton = view;

    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // With its own click listener, a button no longer closes the dialog by itself, so a failed
        // validation leaves it open.
        btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);

        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        try{
            if(view == btnGravar) {
                db = SqliteDataBaseHelper.openDB(getContext());
                // In product mode, both the subcategory and the SKU must pass validation; in
                // reason mode, the reason must pass, but only while its panel is visible.
                if ((pPresente.isChecked() && !Util.validaSpinnerProduto(spnSubCategoria, getContext(), "Sub Categoria") ||
                        pPresente.isChecked() && !Util.validaSpinnerProdutoSku(spnSku, getContext(), "Sku")) ||
                        (!pPresente.isChecked() && lnMotivo.getVisibility() == View.VISIBLE && !Util.validaSpinner(spnMotivo, getContext(), "Motivo"))) {

                    // Returning keeps the dialog open, and the finally block still closes the
                    // database.
                    return;
                }

                Produto mProduto = (Produto) spnSubCategoria.getSelectedItem();
                Produto mProdutoSKu = (Produto) spnSku.getSelectedItem();
                CodeData mCodeData = (CodeData) spnMotivo.getSelectedItem();
                
                mColetaParedaoTelas.setTela(mColetaParedaoTelas.getTela());
                // The fields of the mode not chosen are set to 0. For example, a present product
                // stores its subcategory and SKU with reason 0, and an absent one stores only the
                // reason.
                mColetaParedaoTelas.setFlProdutoExiste(pPresente.isChecked() ? 1 : 0);
                mColetaParedaoTelas.setCodSubCategoria(pPresente.isChecked() ? mProduto.getCodSubCategoria() : 0);
                mColetaParedaoTelas.setCodSku(pPresente.isChecked() ? mProdutoSKu.getCodSku() : 0);
                mColetaParedaoTelas.setCodMotivo(pPresente.isChecked() ? 0 : mCodeData.getCodigo());

                // The caller gets back the same position it passed in the arguments, so it can
                // find the record it edited.
                mFragNaoExiste.onRetornoFragNaoExisteResposta(mPosition);
                
                if (vButton != null){
                    vButton.setClickable(true);
                }
                if (mAlertDialog != null && mAlertDialog.isShowing()){
                    mAlertDialog.dismiss();
                }

            }
            else if(view == btnCancelar) {
                // Cancel leaves the record untouched and only frees the caller's view and closes
                // the dialog.
                if (vButton != null) {
                    vButton.setClickable(true);
                }
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        }
        catch (Exception e) {
            LogTrace.logCatch(getContext(), getContext().getClass(), e, true);
        }
        finally {
            SqliteDataBaseHelper.closeDB(db);
        }

    }

    /**
     * Callback contract that carries the list position of the answered record, matching the method
     * called on the caller after a save.
     */
    public interface RetornoFreagmentNaoExisteResposta {
        public void onRetornoFragNaoExisteResposta(int posicao);
    }
}
