/*
 * Shows a dialog with three chained spinners (category, subcategory, SKU) and hands the chosen SKU
 * back to the calling FragmentoInfoMerchanSku as a new ColetaInfomerchanSku. show() adds the
 * fragment and keeps the caller and the view that opened it. onActivityCreated reads the
 * "infomerchan" and "lista" arguments and loads the categories. onItemSelected then loads
 * subcategories for a chosen category and SKUs for a chosen subcategory, opening and closing a
 * database connection on each selection. Save checks all three spinners in order before building
 * the record, and onDetach drops the references the dialog holds.
 */
package jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento;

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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterCodeData;
import jalvetec.com.br.sgdmlg.dao.InfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchanSku;
import jalvetec.com.br.sgdmlg.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogColetaSku extends DialogFragment implements
        DialogInterface.OnShowListener,View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Shared by onActivityCreated and onItemSelected; each opens it and closes it in its own
     * finally block, so it is never kept open between callbacks.
     */
    private SQLiteDatabase db = null;
    private View mView;
    private Button btnCancelar;
    private Button btnGravar;
    private LinearLayout lnFotos;
    private Spinner spnCategoria;
    private Spinner spnSubCategoria;
    private Spinner spnSku;
    private AdapterCodeData mAdapterCategoria;
    private AdapterCodeData mAdapterSubCategoria;
    private AdapterCodeData mAdapterSku;
    private Pesquisa mPesquisa;
    private AlertDialog mAlertDialog;
    private Infomerchan mInfomerchan;
    private String TAG = "INFOMERCHAN_SKU";
    /**
     * The view passed to show(); made clickable again only on a successful Save or on Cancel.
     */
    private View viewB;
    /**
     * Caller that receives the new SKU record; set only by show(), and cleared in onDetach.
     */
    private FragmentoInfoMerchanSku mFrag;
    private ArrayList<ColetaInfomerchanSku> mLIstaSku;
    private ArrayList<CodeData> mListaSubCategoria;
    private ArrayList<CodeData> mLSku;
    /**
     * Comma-separated codes of SKUs already collected, built once in iniciaControles and passed to
     * every SKU query so the query knows what is already in the list.
     */
    private String mLcodSkuCadastrados;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(null)
                .setView(mView)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);
        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        // Overwritten with the infomerchan description at the end of iniciaControles.
        builder.setTitle("x");
        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialog_infomerchan_produto, container, false);
        // onCreateDialog has already run at this point, so mAlertDialog is available to take the
        // layout.
        mAlertDialog.setView(mView);
        return mView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Recreated by the system (after a rotation, say), the dialog has lost the caller and the
        // button that show() gave it, so it closes instead of staying open with neither.
        if (mFrag == null) {
            dismiss();
            return;
        }
        try {
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), this.getClass(), e, true);

        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {
        lnFotos = (LinearLayout) mView.findViewById(R.id.lnInfomerchanTodo);
        spnCategoria = (Spinner) mView.findViewById(R.id.imSpnCategoria);
        // All three spinners share this fragment as their selection listener; onItemSelected tells
        // them apart by the AdapterView it receives.
        spnCategoria.setOnItemSelectedListener(this);
        spnSubCategoria = (Spinner) mView.findViewById(R.id.imSpnSubCategoria);
        spnSubCategoria.setOnItemSelectedListener(this);
        spnSku = (Spinner) mView.findViewById(R.id.imSpnSku);
        spnSku.setOnItemSelectedListener(this);
        mPesquisa = new Pesquisa().init(getContext());
        if (getArguments() == null) {
            throw new RuntimeException(this.getResources().getString(R.string.erro_dados));
        }
        mInfomerchan = (Infomerchan) getArguments().getSerializable("infomerchan");
        mLIstaSku = (ArrayList<ColetaInfomerchanSku>) getArguments().getSerializable("lista");
        // Códigos dos SKUs já coletados, separados por vírgula
        mLcodSkuCadastrados = "";
        if (mLIstaSku != null) {
            if (mLIstaSku.size() > 0) {
                for (int i = 0; i < mLIstaSku.size(); i++) {
                    mLcodSkuCadastrados += mLIstaSku.get(i).getCodSku() + ",";
                }
            }
        }
        ArrayList<CodeData> listaCategoria = new ArrayList<>();
        InfomerchanDAOHelper DAOHelper = new InfomerchanDAOHelper(db);
        listaCategoria.add(codeDataSelecione());
        listaCategoria = DAOHelper.selectCategoria(mPesquisa.getCodLoja(), mInfomerchan.getCodInfomerchan());
        // Setting the category adapter makes the spinner report its first item as selected, which
        // runs onItemSelected for the category branch.
        mAdapterCategoria = new AdapterCodeData(getContext(), listaCategoria);
        spnCategoria.setAdapter(mAdapterCategoria);
        // Subcategory and SKU lists start empty and are filled only through onItemSelected.
        mListaSubCategoria = new ArrayList<>();
        mLSku = new ArrayList<>();

        // Runs only if every step above succeeded; otherwise the exception propagates to
        // onActivityCreated.
        mAlertDialog.setTitle(mInfomerchan.getDesinfoMerchan().toString());

    }

    public void show(FragmentManager fragmentManager, View v, FragmentoInfoMerchanSku frag) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, TAG);
            // The fragment is attached later on the main thread, so viewB and mFrag below are
            // assigned before onActivityCreated runs.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogTrace.logCatch(getActivity(), this.getClass(), e, true);
        }
        viewB = v;
        mFrag = frag;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Taking over the button listeners stops the AlertDialog from closing itself on every
        // click, so validation in onClick can keep it open.
        btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);
        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        try{
            db = SqliteDataBaseHelper.openDB(getContext());
            InfomerchanDAOHelper DAOHelper = new InfomerchanDAOHelper(db);
            // Both selections are read on every call because the subcategory branch also needs the
            // current category code for the SKU query.
            CodeData mCodeCategoria = (CodeData) spnCategoria.getSelectedItem();
            CodeData mCodeSubCategoria = (CodeData) spnSubCategoria.getSelectedItem();
            if (adapterView.equals(spnCategoria)) {
                if(mCodeCategoria != null){
                    if(mCodeCategoria.getCodigo() != null){
                        // An entry with code 0, such as the one built by codeDataSelecione, loads
                        // nothing and leaves the previous subcategory adapter in place.
                        if(mCodeCategoria.getCodigo() != 0){
                            mListaSubCategoria = DAOHelper.selectSubCategoria(mPesquisa.getCodLoja(), mInfomerchan.getCodInfomerchan(),
                                    mCodeCategoria.getCodigo());
                            mAdapterSubCategoria = new AdapterCodeData(getContext(), mListaSubCategoria);
                            spnSubCategoria.setAdapter(mAdapterSubCategoria);
                        }
                    }
                }

            }
        // Selections on the SKU spinner match neither branch and only open and close the
        // connection.
        if (adapterView.equals(spnSubCategoria)) {
            if(mCodeSubCategoria != null){
                if(mCodeSubCategoria.getCodigo() != null){
                    if(mCodeSubCategoria.getCodigo() != 0){
                        // The SKU query is filtered by both the category and the subcategory
                        // currently selected and receives the already-collected codes.
                        mLSku = DAOHelper.selectSku(mPesquisa.getCodLoja(), mInfomerchan.getCodInfomerchan(),mCodeCategoria.getCodigo(),
                                mCodeSubCategoria.getCodigo(), mLcodSkuCadastrados);
                        mAdapterSku = new AdapterCodeData(getContext(), mLSku);
                        spnSku.setAdapter(mAdapterSku);
                    }
                }
            }

        }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), this.getClass(), e, true);
        } finally {
            // Closed on every selection, so each callback works on its own short-lived connection.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    public void onClick(View view) {
        try {
            if (view == btnGravar) {
                    // Checked in order category, subcategory, SKU; the first failure returns and
                    // the dialog stays open.
                    if (!Util.validaSpinner(spnCategoria, getContext(), "Categoria")) {
                        return;
                    }
                    if (!Util.validaSpinner(spnSubCategoria, getContext(), "Sub Categoria")) {
                        return;
                    }
                    if (!Util.validaSpinner(spnSku, getContext(), "Sku")) {
                        return;
                    }
                    CodeData vSku = (CodeData) spnSku.getSelectedItem();
                    // The parent code comes from a freshly initialised Infomerchan, not from the
                    // one read from the arguments.
                    mInfomerchan = new Infomerchan().init(getContext());
                    ColetaInfomerchanSku coletaInfoMerchanSku = new ColetaInfomerchanSku();
                    coletaInfoMerchanSku.setCodPesquisaInfomerchan(mInfomerchan.getmColetaInfoMerchan().getId());
                    coletaInfoMerchanSku.setCodSku(vSku.getCodigo());
                    coletaInfoMerchanSku.setDesSku(vSku.getDescricao());
                    // The record goes to the caller before the dialog closes; if carregar throws,
                    // the error is logged and the dialog stays open.
                    mFrag.carregar(coletaInfoMerchanSku);
                    mAlertDialog.dismiss();
                    viewB.setClickable(true);
            }else if(view == btnCancelar){
                viewB.setClickable(true);
                mAlertDialog.dismiss();
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), this.getClass(), e, true);
        }
    }



    @Override
    public void onDetach() {
        // Dropping these references means the detached dialog no longer holds the caller fragment,
        // the adapters or the loaded lists.
        super.onDetach();
        if(mPesquisa != null){
            mPesquisa = null;
        }
        if(mAdapterCategoria != null){
            mAdapterCategoria = null;
        }
        if(mAdapterSubCategoria != null){
            mAdapterSubCategoria = null;
        }
        if(mAdapterSku != null){
            mAdapterSku = null;
        }
        if(mLIstaSku != null){
            mLIstaSku = null;
        }
        if(mListaSubCategoria != null){
            mListaSubCategoria = null;
        }
        if(mFrag != null){
            mFrag = null;
        }
        if(mInfomerchan != null){
            mInfomerchan = null;
        }
    }

    /**
     * Builds an entry with code 0 and the text "SELECIONE"; code 0 is the value onItemSelected
     * skips when loading the next level.
     */
    public CodeData codeDataSelecione() {
        CodeData codeData = new CodeData();
        codeData.setCodigo(0);
        codeData.setDescricao("SELECIONE");
        return codeData;
    }

    /**
     * Callback contract taking one ColetaInfomerchanSku; this dialog itself delivers its result
     * through mFrag.carregar.
     */
    public interface RetornoResultadoFragmentDialog{
        void onFinishUserDialog(ColetaInfomerchanSku lista);
    }

}
