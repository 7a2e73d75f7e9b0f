/*
 * Dialog used to correct the brand, family (subcategory) and SKU recorded for one table position
 * of a planogram collection, then replace the stored row. The caller adds it through show();
 * onCreateDialog builds the AlertDialog and onCreateView puts the inflated layout into it.
 * onActivityCreated then fills the three spinners and preselects the stored values. Brand
 * selection reloads the family list, and family selection reloads the SKU list, both through
 * onItemSelected. The shared db field is opened and closed again around each step.
 */
package jalvetec.com.br.sgdmlg.coleta.planograma.fragmento;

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
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterProdutoMarca;
import jalvetec.com.br.sgdmlg.adapter.AdapterProdutoSku;
import jalvetec.com.br.sgdmlg.adapter.AdapterProdutoSubCategoria;
import jalvetec.com.br.sgdmlg.coleta.planograma.ActivityColetaPlanogramaListaMesas;
import jalvetec.com.br.sgdmlg.dao.ColetaPlanogramaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ProdutoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanogramaMesas;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Acts as its own listener for the dialog being shown, the Save and Cancel buttons, and the brand
 * and family spinners, so each callback branches on which view raised it.
 */
public class FragmentoDialogPlanograma extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Banco de dados usado para ler os produtos e persistir a coleta do planograma.
     */
    private SQLiteDatabase db = null;

    /**
     * Row being edited, read from the arguments; onClick overwrites its codes and status and
     * inserts it again.
     */
    private ColetaPlanogramaMesas mColetaPlanogramaMesas;

    /**
     * Inflated layout; onCreateView hands it to the AlertDialog and iniciaControles looks up the
     * spinners in it.
     */
    private View mView;

    private Button btnGravar;

    private Button btnCancelar;

    private AlertDialog mAlertDialog;

    private Spinner spnMarca;

    private Spinner spnSubCategoria;

    private Spinner spnSku;

    /**
     * Used only as the fragment tag when show() adds this dialog.
     */
    private String TAG = "PAREDAO_NAO_EXISTE_RESPOSTAS";

    /**
     * Backing list of the family adapter, so it is cleared and refilled in place and then
     * notifyDataSetChanged is called instead of setting a new adapter.
     */
    private ArrayList<Produto> mListaSubCategoria;

    private AdapterProdutoSubCategoria mAdapterProdutoSubCategoria;

    private ArrayList<Produto> mListaProdutoSku;

    private AdapterProdutoSku mAdapterProdutoSku;

    /**
     * False until the first brand event has run; that first event preselects the stored family and
     * later events reset the family spinner to position 0.
     */
    private boolean isFirstTime = false;

    /**
     * Same one-shot flag for the family spinner, so only the first family event preselects the
     * stored SKU.
     */
    private boolean isFirstTimeSku = false;

    /**
     * View passed to show(); it is made clickable again when the dialog closes through Save or
     * Cancel.
     */
    private View vButton;

    private ActivityColetaPlanogramaListaMesas mFragNaoExiste;

    /**
     * List position from the arguments, passed back through onRetorno after a save.
     */
    private int mPosition;

    /*------------------------------------------------------------------------------------------------------------------
     * INICIO DA CLASSE
     * ----------------------------------------------------------------------------------------------------------------*/
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The database is opened for each selection event and closed in the finally block,
            // even when an exception is logged.
            db = SqliteDataBaseHelper.openDB(getContext());

            ProdutoDAOHelper produtoDAOHelper = new ProdutoDAOHelper(db);

            if (parent.equals(spnMarca)) { // spinner da marca

                Produto produto = (Produto) parent.getSelectedItem();

                spnSubCategoria.setEnabled(true);
                spnSku.setEnabled(true);

                // Both dependent lists drop back to just their leading entries, so a brand with
                // code 0, or a competitor brand, leaves them with nothing else.
                mListaSubCategoria.clear();
                mListaProdutoSku.clear();

                mListaSubCategoria.add(produtoDAOHelper.selecioneSubCategoria());
                mListaProdutoSku.add(produtoDAOHelper.selecioneSku());

                if (produto.getCodMarca() != 0) { // se a marca for diferente de zero, então traz as subcategorias da marca

                    if (produto.getFlConcorrente() == 0) { // não for concorrente, que sejam exibidos os elementos no spinner

                        mListaSubCategoria.clear();
                        mListaSubCategoria.add(produtoDAOHelper.selecioneSubCategoria());
                        mListaSubCategoria.addAll(produtoDAOHelper.selecCategoriasFromCodMarca(produto.getCodMarca(), produto.getFlConcorrente()));

                        // There is no break, so if several families share the stored code, the
                        // last match is the one selected.
                        if (!isFirstTime) {
                            for (int i = 0; i < mListaSubCategoria.size(); i++) {
                                if (mListaSubCategoria.get(i).getCodSubCategoria().equals(mColetaPlanogramaMesas.getCodFamilia())) {
                                    spnSubCategoria.setSelection(i);
                                }
                            }
                        }
                    } else { // se  a marca for concorrente, então os respectivos skys devem ser desabilitados

                        // For a competitor brand the family and SKU spinners are disabled, and
                        // onClick skips their validation for such brands.
                        spnSubCategoria.setEnabled(false);
                        spnSku.setEnabled(false);

                    }
                }

                mAdapterProdutoSubCategoria.notifyDataSetChanged();
                mAdapterProdutoSku.notifyDataSetChanged();
                // On later brand changes the family goes back to the leading entry, which fires a
                // family event that rebuilds the SKU list.
                if (isFirstTime) {
                    spnSubCategoria.setSelection(0);
                }
                isFirstTime = true;

            } else if (parent.equals(spnSubCategoria)) { //spinner da familia

                // The brand is read from the brand spinner because SKUs are filtered by brand and
                // family together.
                Produto produto = (Produto) spnMarca.getSelectedItem();
                Produto produto_subCategoria = (Produto) parent.getSelectedItem();

                mListaProdutoSku.clear();
                mListaProdutoSku.add(produtoDAOHelper.selecioneSku());

                // A family code of 0 leaves only the leading SKU entry, so no SKU can be chosen
                // until a real family is picked.
                if (produto_subCategoria.getCodSubCategoria() != 0) { // se subcategoria for diferente de zero, então traz os skus da marca e subcategoria
                    mListaProdutoSku.addAll(produtoDAOHelper.selectSkuFromCodMarcaAndSubCategoria(produto.getCodMarca(), produto_subCategoria.getCodSubCategoria()));
                }

                if(!isFirstTimeSku){

                    for(int c = 0; c < mListaProdutoSku.size() ; c++ ){
                        if(mListaProdutoSku.get(c).getCodSku().equals(mColetaPlanogramaMesas.getCodSku())){
                            spnSku.setSelection(c);
                        }
                    }
                }

                isFirstTimeSku = true;
                mAdapterProdutoSku.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(),getClass(),e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Both buttons get null listeners here; onShow later puts this fragment on them, so a
        // click that fails validation does not close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setView(mView)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);

        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        builder.setTitle("Planograma");

        // O AlertDialog é gerado pela classe Builder
        mAlertDialog = builder.create();
        // Olha só: ajustamos um "listener" para o dialogo para obter o evento onShow
        //garantindo dessa maneira que esse dialogo já foi mostrado na tela
        //e não apenas montado na memória
        mAlertDialog.setOnShowListener(this);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This runs after onCreateDialog has set mAlertDialog; the builder's setView there
        // received mView before it was inflated, so the layout is set again here.
        mView = inflater.inflate(R.layout.fragmento_dialog_planograma, container, false);

        mAlertDialog.setView(mView);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        try {
            // The connection is opened before iniciaControles because the DAO reads in it use this
            // db; it is closed once the spinners are filled.
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(getContext(),getClass(),e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Valida se a view foi inicializada e carrega os spinners de marca, familia e sku
     * a partir dos argumentos recebidos.
     * @throws Exception
     */
    private void iniciaControles() throws Exception {

        // The spinners cannot be looked up without an inflated layout, so setup stops with an
        // exception that the caller logs.
        if (getView() == null) {
            throw new RuntimeException(getResources().getString(R.string.view_nao_inicializada));
        }
        spnMarca = (Spinner) mView.findViewById(R.id.pngMarca);
        spnMarca.setOnItemSelectedListener(this);

        spnSubCategoria = (Spinner) mView.findViewById(R.id.spnCategoria);
        spnSubCategoria.setOnItemSelectedListener(this);

        spnSku = (Spinner) mView.findViewById(R.id.spnsku);

        // The login supplies the BU code used to load the initial family list.
        final Login login = new Login().init(getContext());//busca informação global

        ProdutoDAOHelper produtoDAOHelper = new ProdutoDAOHelper(db);

        // The brand list starts with the entry from selecioneMarca, followed by every brand, so
        // positions line up with what the spinner shows.
        ArrayList<Produto> mLista_Marca = new ArrayList<>();
        mLista_Marca.add(produtoDAOHelper.selecioneMarca());
        mLista_Marca.addAll(produtoDAOHelper.selecMarcas());
        AdapterProdutoMarca mAdapterProduto = new AdapterProdutoMarca(getContext(), mLista_Marca);
        spnMarca.setAdapter(mAdapterProduto);

        if (getArguments() == null) {
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }

        // The key string must match the one the caller used when building the arguments, or the
        // row is null and the family and SKU lists are never built.
        mColetaPlanogramaMesas = (ColetaPlanogramaMesas) getArguments().getSerializable("coletaplanograamesas");

        mPosition = getArguments().getInt("position");

        // The initial family list is filtered by BU and the SKU list by the stored family. The
        // first brand event replaces both lists.
        if(mColetaPlanogramaMesas != null){
            mListaSubCategoria = new ArrayList<>();
            mListaSubCategoria.add(produtoDAOHelper.selecioneSubCategoria());
            mListaSubCategoria.addAll(produtoDAOHelper.selectSubCategoriaPlanograma(login.getCodBU()));

            mAdapterProdutoSubCategoria = new AdapterProdutoSubCategoria(getContext(), mListaSubCategoria);
            spnSubCategoria.setAdapter(mAdapterProdutoSubCategoria);

            mListaProdutoSku = new ArrayList<>();
            mListaProdutoSku.add(produtoDAOHelper.selecioneSku());
            mListaProdutoSku.addAll(produtoDAOHelper.selectSku(mColetaPlanogramaMesas.getCodFamilia()));

            mAdapterProdutoSku = new AdapterProdutoSku(getContext(), mListaProdutoSku);
            spnSku.setAdapter(mAdapterProdutoSku);

            // Selecting the stored brand triggers the brand event that loads and preselects the
            // family, which in turn preselects the SKU.
            for (int i = 0; i < mLista_Marca.size(); i++) {
                if (mLista_Marca.get(i).getCodMarca().equals(mColetaPlanogramaMesas.getCodMarca())) {
                    spnMarca.setSelection(i);
                }
            }
        }
    }

    public void show(FragmentManager fm, View v, ActivityColetaPlanogramaListaMesas fragNaoExiste) {
        try {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, TAG);
            // commitAllowingStateLoss lets the dialog be added even after the host has saved its
            // state; an IllegalStateException is only logged.
            ft.commitAllowingStateLoss();

            mFragNaoExiste = fragNaoExiste;
        } catch (IllegalStateException e) {
            LogTrace.logCatch(getActivity(),getClass(),e, true);
        }
        // The activity reference is kept only when the commit did not throw, but the view is
        // stored in either case.
        vButton = v;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The buttons exist only once the dialog is shown, which is why their listeners are
        // attached here rather than in onCreateDialog.
        btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);

        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btnGravar) {

                db = SqliteDataBaseHelper.openDB(getContext());

                Produto produtoMarca = (Produto) spnMarca.getSelectedItem();
                Produto produtoSubCategoria = (Produto) spnSubCategoria.getSelectedItem();
                Produto produtoSku = (Produto) spnSku.getSelectedItem();

                // Each validation that fails returns early, leaving the dialog open; the finally
                // block still closes the database.
                if (Util.validaSpinnerProdutoMarca(spnMarca, getContext(),
                        "Marca")) {

                    if (produtoMarca.getFlConcorrente() == 0) {

                        if (!Util.validaSpinnerProdutoSubCategoria(spnSubCategoria, getContext(),
                                "Familia")) {
                            return;
                        }

                        if (!Util.validaSpinnerProdutoSku(spnSku, getContext(),
                                "Sku")) {
                            return;
                        }
                    }
                } else {
                    return;
                }

                // For a competitor brand, the family and SKU stored are whatever the disabled
                // spinners show, normally their leading entries.
                mColetaPlanogramaMesas.setCodMarca(produtoMarca.getCodMarca());
                mColetaPlanogramaMesas.setCodFamilia(produtoSubCategoria.getCodSubCategoria());
                mColetaPlanogramaMesas.setCodSku(produtoSku.getCodSku());
                // Status 2 is written on every save from this dialog.
                mColetaPlanogramaMesas.setStatus(2);

                //Exclui o registro da posição da mesa para
                // logo em seguida ser criado um novo registro corrigido
                ColetaPlanogramaDAOHelper coletaPlanogramaDAOHelper = new ColetaPlanogramaDAOHelper(db);
                // The old row is found by collection id and table position. After it is deleted,
                // the edited object is inserted and takes the new id.
                coletaPlanogramaDAOHelper.deletarPosicaoMesa(mColetaPlanogramaMesas.getIdColetaPlanograma(), mColetaPlanogramaMesas.getPosicao());

                //Insere o novo registro
                mColetaPlanogramaMesas.setId(coletaPlanogramaDAOHelper.insert(mColetaPlanogramaMesas));

                // If show() was not used, or its commit failed, the host activity is used as the
                // callback target when it is the table list activity.
                if (mFragNaoExiste == null && getActivity() instanceof ActivityColetaPlanogramaListaMesas) {
                    mFragNaoExiste = (ActivityColetaPlanogramaListaMesas) getActivity();
                }
                if (mFragNaoExiste != null) {
                    mFragNaoExiste.onRetorno(mPosition);
                }

                if (vButton != null) {
                    vButton.setClickable(true);
                }

                // Both paths dismiss only a dialog that is still showing, so a repeated click does
                // not dismiss it twice.
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }

            } else if (v == btnCancelar) {

                if (vButton != null) {
                    vButton.setClickable(true);
                }

                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getContext().getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Callback that receives the list position of the edited row after a successful save.
     */
    public interface RetornoFragmentoMesas {

        void onRetorno(int pos);
    }
}
