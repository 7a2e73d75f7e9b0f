/*
 * Shows a dialog where the user picks one material from a spinner and hands a new material record
 * back to the calling FragmentoInfoMerchanMaterial. show() adds the fragment and stores the caller
 * and the view that opened it. onCreateDialog builds the AlertDialog, onCreateView attaches the
 * layout, and onActivityCreated fills the spinner from the database using the "infomerchan" and
 * "lista" arguments. Button listeners are attached in onShow, and Save validates the choice,
 * builds the record, calls carregar, closes the dialog and makes the opening view clickable again.
 */
package jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import jalvetec.com.br.sgdmlg.adapter.AdapterInfoMerchanMaterial;
import jalvetec.com.br.sgdmlg.dao.InfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchanMaterial;
import jalvetec.com.br.sgdmlg.regras.model.InfoMerchanVinculoMaterial;
import jalvetec.com.br.sgdmlg.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogColetaMateriais extends DialogFragment implements
        DialogInterface.OnShowListener,View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Open only while onActivityCreated runs iniciaControles; the finally block there closes it,
     * so no later callback can use it.
     */
    private SQLiteDatabase db = null;
    private View mView;
    private Button btnCancelar;
    private Button btnGravar;
    private LinearLayout lnFotos;
    private Spinner spnMateriais;
    private Pesquisa mPesquisa;
    private AlertDialog mAlertDialog;
    private Infomerchan mInfomerchan;
    private AdapterInfoMerchanMaterial mAdapterMateriais;
    private String TAG = "INFOMERCHAN_MATERIAIS";
    /**
     * The view passed to show(); it is made clickable again only when Save succeeds or Cancel is
     * pressed.
     */
    private View viewB;
    private ColetaInfomerchanMaterial mColetaInfoMerchanMaterial;
    /**
     * Receives the new record through carregar(); set only by show(), so it is null when the
     * system recreates the dialog.
     */
    private FragmentoInfoMerchanMaterial merchanMaterial;
    private ArrayList<ColetaInfomerchanMaterial> mListaMaterial;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);
        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        // This title is overwritten with the infomerchan description at the end of
        // iniciaControles, once the arguments have been read.
        builder.setTitle("x");
        mAlertDialog = builder.create();
        // The buttons do not exist until the dialog is shown, so their click handlers are wired in
        // onShow.
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialog_infomerchan_materiais, container, false);
        // DialogFragment calls onCreateDialog before onCreateView, so mAlertDialog already exists
        // when the inflated layout is attached to it here.
        mAlertDialog.setView(mView);
        return mView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Recreated by the system (after a rotation, say), the dialog has lost the caller and the
        // button that show() gave it, so it closes instead of staying open with neither.
        if (merchanMaterial == null) {
            dismiss();
            return;
        }
        try {
            // A failed query or missing arguments are only logged; the dialog stays open with
            // whatever was loaded, and the connection is closed either way.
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
        spnMateriais = (Spinner) mView.findViewById(R.id.imSpnMateriais);
        mPesquisa = new Pesquisa().init(getContext());
        // Both the infomerchan and the list of collected materials come from the arguments, so
        // without them nothing can be loaded; the exception is caught and logged by
        // onActivityCreated.
        if (getArguments() == null) {
            throw new RuntimeException(this.getResources().getString(R.string.erro_dados));
        }
        mInfomerchan = (Infomerchan) getArguments().getSerializable("infomerchan");
        mListaMaterial = (ArrayList<ColetaInfomerchanMaterial>) getArguments().getSerializable("lista");

        // Códigos dos materiais já coletados, separados por vírgula
        String mListaCodMaterial = "";
        // Example: collected codes 12 and 34 give "12,34," with a trailing comma; a null or empty
        // list leaves the string empty.
        if (mListaMaterial != null) {
            if (mListaMaterial.size() > 0) {
                for (int i = 0; i < mListaMaterial.size(); i++) {
                    mListaCodMaterial += mListaMaterial.get(i).getCodMaterial() + ",";
                }
            }
        }
        ArrayList<InfoMerchanVinculoMaterial> listaMaterial = new ArrayList<>();
        InfomerchanDAOHelper DAOHelper = new InfomerchanDAOHelper(db);
        // The query takes the store code, the infomerchan code and the comma-separated codes
        // already collected; its result becomes the spinner's contents.
        listaMaterial = DAOHelper.selectMaterial(mPesquisa.getCodLoja(), mInfomerchan.getCodInfomerchan(), mListaCodMaterial);

        mAdapterMateriais = new AdapterInfoMerchanMaterial(getContext(), listaMaterial);
        spnMateriais.setAdapter(mAdapterMateriais);
        mAlertDialog.setTitle(mInfomerchan.getDesinfoMerchan().toString());

    }

    public void show(FragmentManager fragmentManager, View v, FragmentoInfoMerchanMaterial merchanMaterial ) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, TAG);
            // The commit runs the fragment's lifecycle later on the main thread, so the two fields
            // set below are in place before onActivityCreated checks merchanMaterial.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogTrace.logCatch(getActivity(), this.getClass(), e, true);
        }
        viewB = v;
        this.merchanMaterial = merchanMaterial;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Replacing the AlertDialog's own button listeners means a click no longer closes the
        // dialog by itself, so a failed validation in onClick leaves it open.
        btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);
        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        try {
            if (view == btnGravar) {
                    // When the spinner check fails, the method returns before anything is built
                    // and the dialog stays open.
                    if (!Util.validaSpinnerInfoMaterial(spnMateriais, getContext(), "SITUACAOPOP")) {
                        return;
                    }
                    // The parent code comes from a freshly initialised Infomerchan rather than the
                    // one read from the arguments.
                    mInfomerchan = new Infomerchan().init(getContext());
                    mColetaInfoMerchanMaterial = new ColetaInfomerchanMaterial();
                    InfoMerchanVinculoMaterial vMaterial = (InfoMerchanVinculoMaterial) spnMateriais.getSelectedItem();
                    mColetaInfoMerchanMaterial.setCodPesquisaInfomerchan(mInfomerchan.getmColetaInfoMerchan().getId());
                    mColetaInfoMerchanMaterial.setCodMaterial(vMaterial.getCodMaterial());
                    mColetaInfoMerchanMaterial.setDesMaterial(vMaterial.getDesMaterial());
                    // A new material record always starts with quantity zero.
                    mColetaInfoMerchanMaterial.setQtd(0);
                    merchanMaterial.carregar(mColetaInfoMerchanMaterial);
                    mAlertDialog.dismiss();
                    // The record is handed to the caller before dismissing, so an exception in
                    // carregar is logged and leaves the dialog open.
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
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }
}
