/*
 * Edits one ColetaParedaoTelas record in a dialog: a switch marks whether the product is present,
 * and three spinners pick a sub-category, a SKU filtered by that sub-category, and a reason code.
 * The caller passes the record and a paredão code in the arguments and then calls show.
 * onCreateDialog, onCreateView and onActivityCreated build the dialog, fill the spinners from
 * SQLite and restore the saved choices. Choosing a sub-category reloads the SKU list and decides
 * whether the reason section is shown, and the switch toggles the same sections. Saving checks the
 * visible inputs, replaces the stored row by a delete then an insert, writes the result back into
 * the passed record and notifies the host activity.
 */
package jalvetec.com.br.sgdmlg.coleta.paredao.projeto.fragmento;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterCodeData;
import jalvetec.com.br.sgdmlg.adapter.AdapterProduto;
import jalvetec.com.br.sgdmlg.adapter.AdapterProdutoSku;
import jalvetec.com.br.sgdmlg.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ProdutoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelas;
import jalvetec.com.br.sgdmlg.regras.model.ParedaoSubCategoria;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogColetaParedaoTelas extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    private Button btnCancelar,btnGravar;
    /**
     * viewB is a view of the caller, stored by show and made clickable again when the dialog is
     * saved or cancelled.
     */
    private View viewB,mView;
    private Spinner spnsubcategoria,spnsku,spnmotivo;
    private Switch ppresente;
    private LinearLayout lnpresente,lnmotivo;
    /**
     * The SKU adapter holds this same list, so it is changed in place and the adapter is then
     * notified, never replaced.
     */
    private ArrayList<Produto> mListaProdutoSku;
    private AdapterProdutoSku mAdapterProdutoSku;
    private AlertDialog mAlertDialog;
    /**
     * Record read from the arguments; a save overwrites its fields and sets its status to 2 before
     * the host is notified.
     */
    private ColetaParedaoTelas mColetaParedaoTelas;
    /**
     * Sub-category registered for this paredão and tela, or null; while it is the selected
     * sub-category, the reason and the information text stay hidden.
     */
    private ParedaoSubCategoria mParedaoSubCategoria;
    private TextView txtinformativo;
    /**
     * Each handler opens the database on entry and closes it in its finally block, so no
     * connection stays open between callbacks.
     */
    private SQLiteDatabase db = null;

    private String TAG = "PAREDAO_TELAS";

    /**
     * Stays false until onItemSelected has handled the sub-category spinner once; only during that
     * first call is the saved SKU restored.
     */
    private boolean isFirstTime = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // The buttons get null listeners here and real ones in onShow, so a click runs onClick
        // without the automatic dismiss, and a failed check keeps the dialog open.
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar),null);

        mAlertDialog.setPositiveButton(getResources().getString(R.string.salvar), null);

        // Placeholder title, replaced at the end of iniciaControles by "Tela " plus the record's
        // tela.
        mAlertDialog.setTitle("x");

        this.mAlertDialog = mAlertDialog.create();

        this.mAlertDialog.setOnShowListener(this);

        return this.mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragmento_dialog_paredao_coleta_tela, container, false);

        // A DialogFragment runs onCreateDialog before onCreateView, so mAlertDialog already exists
        // when the layout is attached to it.
        mAlertDialog.setView(mView);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try{
            // An exception while loading is logged rather than thrown, which can leave the dialog
            // only partly filled; the finally block closes the database in both cases.
            db = SqliteDataBaseHelper.openDB(getContext());
            
            iniciaControles();

        }catch(Exception ex){
            LogTrace.logCatch(getContext(), this.getClass(), ex, true);

        }finally{
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception{

        lnpresente = (LinearLayout) mView.findViewById(R.id.lnpresente);

        lnpresente.setVisibility(View.GONE);

        lnmotivo = (LinearLayout) mView.findViewById(R.id.lnmotivo);

        lnmotivo.setVisibility(View.VISIBLE);

        ppresente = (Switch) mView.findViewById(R.id.ppresente);

        ppresente.setOnCheckedChangeListener(this);

        spnsubcategoria = (Spinner) mView.findViewById(R.id.pngsubcategoria);

        spnsubcategoria.setOnItemSelectedListener(this);

        txtinformativo = (TextView) mView.findViewById(R.id.txtinformativo);

        txtinformativo.setVisibility(View.GONE);

        spnsku = (Spinner) mView.findViewById(R.id.spnsku);

        spnmotivo = (Spinner) mView.findViewById(R.id.spnmotivo);

        ProdutoDAOHelper pDAO = new ProdutoDAOHelper(db);

        ArrayList<Produto> produtoList = new ArrayList<>();

        // Each spinner list starts with a placeholder whose code is 0, and later code treats code
        // 0 as "nothing chosen".
        produtoList.add(this.select());

        produtoList.addAll(pDAO.selectProdutoSubCategoria());

        AdapterProduto adapterProduto = new AdapterProduto(getContext(), produtoList);

        spnsubcategoria.setAdapter(adapterProduto);

        mListaProdutoSku  = new ArrayList<>();

        // Only the placeholder at first; onItemSelected fills the SKUs once a sub-category is
        // selected.
        mListaProdutoSku.add(this.selectSku());

        mAdapterProdutoSku = new AdapterProdutoSku(getContext(), mListaProdutoSku);

        spnsku.setAdapter(mAdapterProdutoSku);


        CodeDataDAOHelper cDAO = new CodeDataDAOHelper(db);
        ArrayList<CodeData> lstMotivo = new ArrayList<>();

        lstMotivo.add(this.selectCode());

        // Reasons are the code table entries of the "PAREDAO_MOTIVO" group.
        lstMotivo.addAll(cDAO.lista("PAREDAO_MOTIVO"));

        AdapterCodeData adapterMotivos = new AdapterCodeData(getContext(),lstMotivo);

        spnmotivo.setAdapter(adapterMotivos);

        // Both the record under "coletaparedaotelas" and the int "codparedao" come from the
        // arguments, so the dialog needs them before it is shown.
        if(this.getArguments() == null)
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));

        mColetaParedaoTelas = (ColetaParedaoTelas) this.getArguments().getSerializable("coletaparedaotelas");

        Integer codParedao = this.getArguments().getInt("codparedao");

        ParedaoDAOHelper paredaoDAO = new ParedaoDAOHelper(db);

        mParedaoSubCategoria = paredaoDAO.selectSubCategoria(codParedao, mColetaParedaoTelas.getTela());

        // A null flag marks a screen never saved, so nothing is restored; a flag of 1 restores the
        // switch and the sub-category, and the reason is restored for any non-null flag.
        if(mColetaParedaoTelas != null && mColetaParedaoTelas.getFlProdutoExiste() != null) {

            if (mColetaParedaoTelas.getFlProdutoExiste() == 1) {

                // This fires onCheckedChanged, which sets the section visibility; the following
                // setSelection later triggers onItemSelected, which restores the saved SKU.
                ppresente.setChecked(true);

                for (int i = 0; i < produtoList.size(); i++) {

                    // The loop does not stop at a match, so the last equal code wins; with no
                    // match the placeholder stays selected.
                    if (produtoList.get(i).getCodSubCategoria().equals(mColetaParedaoTelas.getCodSubCategoria()) )
                        spnsubcategoria.setSelection(i);
                }

            }

            for (int i = 0; i < lstMotivo.size(); i++) {

                if (lstMotivo.get(i).getCodigo().equals(mColetaParedaoTelas.getCodMotivo()))
                    spnmotivo.setSelection(i);

            }
        }

        mAlertDialog.setTitle("Tela " + (mColetaParedaoTelas != null ? mColetaParedaoTelas.getTela() : "Erro"));

    }

    public void show(FragmentManager fm, View viewB){
        try{

            // commitAllowingStateLoss lets the fragment be added even after the activity has saved
            // its state, at the cost of that addition not being restored later.
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, TAG);
            ft.commitAllowingStateLoss();

        }catch(IllegalStateException ex){
            LogTrace.logCatch(getContext(), this.getClass(), ex, true);
        }

        this.viewB = viewB;

    }

    @Override
    public void onShow(DialogInterface dialog) {

        // The dialog's buttons only exist once it is shown, which is why the listeners are
        // attached here and not in onCreateDialog.
        btnGravar = ((AlertDialog) mAlertDialog).getButton(AlertDialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);

        btnCancelar = ((AlertDialog) mAlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try{

            // Only the save branch opens the database; cancel just re-enables viewB and dismisses.
            if(v == btnGravar){

                db = SqliteDataBaseHelper.openDB(getContext());

                // Sub-category and SKU are checked only while the switch is on, and the reason
                // only while its section is visible, matching which values are stored below.
                if(ppresente.isChecked())
                    if (!Util.validaSpinnerProduto(spnsubcategoria, getContext(), "Sub Categoria"))
                        return;

                if(ppresente.isChecked())
                    if (!Util.validaSpinnerProdutoSku(spnsku, getContext(), "Sku"))
                        return;

                if(lnmotivo.getVisibility() == View.VISIBLE)
                    if(!Util.validaSpinner(spnmotivo, getContext(), "Motivo"))
                        return;

                Produto mProduto = (Produto) spnsubcategoria.getSelectedItem();

                Produto mProdutoSKU = (Produto) spnsku.getSelectedItem();

                CodeData mMotivo = (CodeData) spnmotivo.getSelectedItem();

                ColetaParedaoTelas coletaParedaoTelas = new ColetaParedaoTelas();

                // A record without an id is saved with id 0.
                coletaParedaoTelas.setId((mColetaParedaoTelas.getId() != null)? mColetaParedaoTelas.getId() : 0);
                coletaParedaoTelas.setIdColetaParedao(mColetaParedaoTelas.getIdColetaParedao());
                coletaParedaoTelas.setFlProdutoExiste(ppresente.isChecked() ? 1 : 0);
                coletaParedaoTelas.setTela(mColetaParedaoTelas.getTela());
                coletaParedaoTelas.setCodSubCategoria(ppresente.isChecked()? mProduto.getCodSubCategoria() : null);
                coletaParedaoTelas.setCodSku(ppresente.isChecked()? mProdutoSKU.getCodSku() : null);
                coletaParedaoTelas.setCodMotivo(lnmotivo.getVisibility() == View.VISIBLE? mMotivo.getCodigo() : null);

                ColetaParedaoDAOHelper coletaParedaoDao = new ColetaParedaoDAOHelper(db);

                // Saving replaces the row: for example a record with id 12 is deleted, then
                // reinserted, and the new id from insert becomes the record's id.
                coletaParedaoDao.deletarTelas(coletaParedaoTelas.getId());

                Integer idNovo = coletaParedaoDao.insert(coletaParedaoTelas);

                coletaParedaoTelas.setId(idNovo);

                mColetaParedaoTelas.setId(coletaParedaoTelas.getId());
                mColetaParedaoTelas.setIdColetaParedao(coletaParedaoTelas.getIdColetaParedao());
                mColetaParedaoTelas.setFlProdutoExiste(coletaParedaoTelas.getFlProdutoExiste());
                mColetaParedaoTelas.setTela(coletaParedaoTelas.getTela());
                mColetaParedaoTelas.setCodSubCategoria(coletaParedaoTelas.getCodSubCategoria());
                mColetaParedaoTelas.setCodSku(coletaParedaoTelas.getCodSku());
                mColetaParedaoTelas.setCodMotivo(coletaParedaoTelas.getCodMotivo());

                mColetaParedaoTelas.setStatus(2);
                
                // The host activity has to implement RetornoResultadoFragmentDialog; if it does
                // not, the cast throws, the catch logs it and the dialog stays open although the
                // row is already saved.
                RetornoResultadoFragmentDialog resultado = (RetornoResultadoFragmentDialog) getActivity();
                resultado.onFinishUserDialog();

                if(viewB != null)
                    viewB.setClickable(true);

                if(mAlertDialog != null && mAlertDialog.isShowing()){
                    mAlertDialog.dismiss();
                }

            }else if(v == btnCancelar){

                if(viewB != null)
                    viewB.setClickable(true);

                if(mAlertDialog != null && mAlertDialog.isShowing()){
                    mAlertDialog.dismiss();
                }

            }
        }catch(Exception ex){
            LogTrace.logCatch(getContext(), this.getClass(), ex, true);

        }finally{
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        try{

            // Only the sub-category spinner is handled; selections on the SKU and reason spinners
            // do nothing here.
            if(parent.equals(spnsubcategoria)){

                db = SqliteDataBaseHelper.openDB(getContext());

                Produto selecionado = (Produto) spnsubcategoria.getSelectedItem();

                ProdutoDAOHelper produtoDAO = new ProdutoDAOHelper(db);
                
                // Cleared in place and refilled with the placeholder plus the SKUs of the chosen
                // sub-category; the placeholder (code 0) gets no SKUs.
                if(mListaProdutoSku != null){
                    mListaProdutoSku.clear();
                }
                
                mListaProdutoSku.add(selectSku());
                
                if(selecionado != null && selecionado.getCodSubCategoria() != 0)
                    mListaProdutoSku.addAll(produtoDAO.selectSku(selecionado.getCodSubCategoria()));

                // Reason and information text show only for a real sub-category other than the
                // registered one; for example, with registered sub-category 5, choosing 7 shows
                // them, while choosing 5 or the placeholder hides them.
                if(selecionado.getCodSubCategoria() == 0) {
                    lnmotivo.setVisibility(View.GONE);
                    txtinformativo.setVisibility(View.GONE);
                }else{
                    lnmotivo.setVisibility(View.VISIBLE);
                    txtinformativo.setVisibility(View.VISIBLE);
                }

                if(mParedaoSubCategoria != null && selecionado.getCodSubCategoria() != 0) {
                    if (selecionado.getCodSubCategoria().equals(mParedaoSubCategoria.getCodSubCategoria())) {
                        txtinformativo.setVisibility(View.GONE);
                        lnmotivo.setVisibility(View.GONE);
                    }
                }

                // Every change of sub-category resets the SKU to the placeholder, so a SKU from
                // the previous sub-category is never left selected.
                if(mListaProdutoSku.size() > 0)
                    spnsku.setSelection(0);

                // The saved SKU is restored only on the first selection
                if(!isFirstTime) {

                    if (mColetaParedaoTelas != null && mColetaParedaoTelas.getFlProdutoExiste() != null) {

                        for (int j = 0; j < mListaProdutoSku.size(); j++) {

                            if (mListaProdutoSku.get(j).getCodSku().equals(mColetaParedaoTelas.getCodSku()))
                                spnsku.setSelection(j);
                        }
                    }
                }

                // After the first call, later sub-category changes keep the placeholder SKU
                // instead of restoring the saved one.
                isFirstTime = true;

                // Needed because the list was changed in place behind the adapter.
                if(mAdapterProdutoSku != null)
                    mAdapterProdutoSku.notifyDataSetChanged();


            }

        }catch(Exception ex){
            LogTrace.logCatch(getContext(), this.getClass(), ex, true);

        }finally{
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Placeholder sub-category with code 0; onItemSelected and onCheckedChanged compare against 0
     * to detect it.
     */
    private Produto select() {

        Produto mProduto = new Produto();
        mProduto.setCodSubCategoria(0);
        mProduto.setDesSubCategoria("SELECIONE");

        return mProduto;
    }

    /**
     * Placeholder SKU with code 0, always first in mListaProdutoSku.
     */
    private Produto selectSku() {

        Produto mProduto = new Produto();
        mProduto.setCodSku(0);
        mProduto.setDesSku("SELECIONE");

        return mProduto;
    }

    /**
     * Placeholder reason with code 0, first in the reason spinner; onCheckedChanged selects it to
     * clear the reason.
     */
    private CodeData selectCode() {

        CodeData mCodeData = new CodeData();
        mCodeData.setCodigo(0);
        mCodeData.setDescricao("SELECIONE");

        return mCodeData;
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Both sections are hidden first so that each branch only turns on what it needs; when
        // unchecked, a save stores null sub-category and SKU and requires a reason.
        try{

            // When checked, the reason is reset to its placeholder and shown only for a selected
            // sub-category other than the registered one. When unchecked, the
            // reason section is shown and the information text is hidden.
            lnpresente.setVisibility(View.GONE);

            lnmotivo.setVisibility(View.GONE);

            if(isChecked)
            {
                spnmotivo.setSelection(0);
                lnpresente.setVisibility(View.VISIBLE);
                lnmotivo.setVisibility(View.GONE);
                Produto selecionado = (Produto) spnsubcategoria.getSelectedItem();
                if(selecionado != null && selecionado.getCodSubCategoria() != 0
                        && (mParedaoSubCategoria == null || !selecionado.getCodSubCategoria().equals(mParedaoSubCategoria.getCodSubCategoria()))) {
                    lnmotivo.setVisibility(View.VISIBLE);
                    txtinformativo.setVisibility(View.VISIBLE);
                }
            }else{
                txtinformativo.setVisibility(View.GONE);
                lnmotivo.setVisibility(View.VISIBLE);
            }


        }catch(Exception ex){
            LogTrace.logCatch(buttonView.getContext(), buttonView.getContext().getClass(), ex, true);
        }
    }

    /**
     * Callback the host activity implements; onClick calls it only after a successful save.
     */
    public static interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }
}
