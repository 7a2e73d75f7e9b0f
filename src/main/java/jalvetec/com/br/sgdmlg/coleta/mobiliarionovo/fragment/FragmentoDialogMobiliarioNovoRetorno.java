/*
 * Shows a dialog where the user records whether an existing MobiliarioNovo is still present: with
 * a photo if it is, or with a reason picked from a spinner if it isn't. The switch controls which
 * of the two panels is visible, and validation checks whichever panel is showing. The item and its
 * list position arrive in the arguments and pre-fill the controls. Save stores the result in
 * SQLite, then tells the host activity through RetornoResultadoFragmentDialog which row changed.
 * The lifecycle order matters: onCreateDialog builds mAlertDialog, onCreateView attaches the
 * layout to it, onActivityCreated fills the controls, and onShow takes over the buttons.
 */
package jalvetec.com.br.sgdmlg.coleta.mobiliarionovo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterCodeData;
import jalvetec.com.br.sgdmlg.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaMobiliarioNovoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.MobiliarioNovo;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.UtilCameraNova;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogMobiliarioNovoRetorno extends DialogFragment implements DialogInterface.OnShowListener {

    private Switch s_presente;
    private SQLiteDatabase db = null;
    private String TAG = "PRODUTOS";
    private View mView, mViewB;
    /**
     * mFoto is the path used on save. mFotoTemp keeps the last good path, so a cancelled camera
     * run can restore it.
     */
    private String mFoto = "", mFotoTemp = "";
    private ImageView imgMobiliarioRetorno;
    private AlertDialog mAlertDialog;
    private Button btnGravar, btnCancelar;
    private MobiliarioNovo mobiliarioNovo = null;
    private Spinner spnMotivo;
    private ArrayList<CodeData> mLMotivo = new ArrayList<>();
    private LinearLayout lnFotoMobiliario, lnMotivoMobiliario;
    private Integer position = 0;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Both buttons start with null listeners; onShow replaces them so the dialog stays open
        // when validation fails.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setIcon(null).setView(mView)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);
        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        // A non-empty title here makes the dialog lay out its title area, so the later setTitle in
        // setUpRetorno has somewhere to show.
        builder.setTitle("x");
        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialog_coleta_mobiliario_retorno, container, false);
        // onCreateDialog ran before this with mView still null, so the inflated layout is attached
        // to the dialog here.
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            // Closes whichever connection db holds at this point, which is the one setUpSpiner
            // reopened.
            SqliteDataBaseHelper.closeDB(db);
        }
    }


    private void iniciaControles() throws Exception {
        // setUpRetorno must come last, since it reads the switch, image, spinner and motive list
        // the earlier steps create. Its setChecked fires the switch listener only when the checked
        // state actually changes.
        setUpSwitch();
        setUpClick();
        setUpSpiner();
        setUpRetorno();
    }

    private void setUpSwitch() {
        s_presente = mView.findViewById(R.id.s_presente);
        lnFotoMobiliario = mView.findViewById(R.id.lnFotoMobiliario);
        lnMotivoMobiliario = mView.findViewById(R.id.lnMotivoMobiliario);
        s_presente.setOnCheckedChangeListener((compoundButton, mStatus) -> {
            lnFotoMobiliario.setVisibility(mStatus ? View.VISIBLE : View.GONE);
            lnMotivoMobiliario.setVisibility(mStatus ? View.GONE : View.VISIBLE);
        });
    }

    private void setUpClick() {
        imgMobiliarioRetorno = mView.findViewById(R.id.ivMobiliarioFotoRetorno);
        // Request code 1 is the one onActivityResult matches when the photo comes back.
        imgMobiliarioRetorno.setOnClickListener(view -> UtilCameraNova.INSTANCE.retornaCameraCelStringFragment(this, 1));
    }

    private void setUpSpiner() throws Exception {
        // Replaces the connection opened in onActivityCreated, leaving the new one in db for that
        // method's finally block.
        SqliteDataBaseHelper.closeDB(db);
        db = SqliteDataBaseHelper.openDB(getContext());
        spnMotivo = mView.findViewById(R.id.spnmotivo);
        CodeDataDAOHelper codeDataDAOHelper = new CodeDataDAOHelper(db);
        // The placeholder sits at index 0 with code 0, ahead of the stored reasons.
        mLMotivo.add(selecione());
        mLMotivo.addAll(codeDataDAOHelper.lista("MOTIVO_MOBILIARIO"));
        AdapterCodeData spinnerArrayAdapter = new AdapterCodeData(getContext(), mLMotivo);
        spnMotivo.setAdapter(spinnerArrayAdapter);
    }

    private void setUpRetorno() throws Exception {
        // If no arguments were set, this throws, and onActivityCreated logs the exception. A
        // missing "position" reads as 0.
        mobiliarioNovo = (MobiliarioNovo) this.getArguments().getSerializable("mobiliarioNovo");
        position = this.getArguments().getInt("position");
        if (mobiliarioNovo != null) {
            mAlertDialog.setTitle(mobiliarioNovo.getDesTipoMovel());
            s_presente.setChecked(mobiliarioNovo.getFlExiste() == 1);
            mFoto = mobiliarioNovo.getFoto();
            mFotoTemp = mFoto;
            Util.mostraImagem(imgMobiliarioRetorno, mFoto);
            // There is no break, so the last matching entry wins. With no match, the spinner keeps
            // its default selection.
            for (int i = 0; i < mLMotivo.size(); i++) {
                if (mLMotivo.get(i).getCodigo().equals(mobiliarioNovo.getCodMotivo())) {
                    spnMotivo.setSelection(i);
                }
            }
        }
    }

    public void show(@NonNull FragmentManager fragmentManager, View view) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, TAG);
            // Committing with state loss avoids an IllegalStateException if the host has already
            // saved its state.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }
        mViewB = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Setting the listener on the button after the dialog is shown bypasses the dialog's
        // automatic dismiss, so Save closes it only through gravarOsDados.
        btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(view -> {
            try {
                if (validaCampos()) {
                    gravarOsDados();
                }
            } catch (Exception e) {
                LogTrace.logCatch(getContext(), getClass(), e, true);
            }
        });

        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(view -> {
            dismiss();
        });
    }

    private Boolean validaCampos() throws Exception {
        // Panel visibility mirrors the switch: a present item needs a photo, an absent one needs a
        // reason.
        if (lnFotoMobiliario.getVisibility() == View.VISIBLE) {
            if (mFoto.isEmpty()) {
                Alerta.show(getContext(), getString(R.string.atencao), getString(R.string.foto_obrigatoria));
                return false;
            }
        }
        if (lnMotivoMobiliario.getVisibility() == View.VISIBLE) {
            return Util.validaSpinner(spnMotivo, getContext(), "MOTIVO MOBILIARIO");
        }
        return true;
    }

    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog(Integer position);
    }

    private void gravarOsDados() throws Exception {
        CodeData codeData = (CodeData) spnMotivo.getSelectedItem();
        // Example: switch on keeps mFoto and stores flExiste 1 with codMotivo 0. Switch off clears
        // the photo, stores flExiste 0 and takes the code from the selected spinner entry.
        mobiliarioNovo.setFoto(s_presente.isChecked() ? mFoto : "");
        mobiliarioNovo.setFlFotoEnviada(0);
        mobiliarioNovo.setFlExiste(s_presente.isChecked() ? 1 : 0);
        mobiliarioNovo.setCodMotivo(!s_presente.isChecked() ? codeData.getCodigo() : 0);
        mobiliarioNovo.setFlColetaRealizada(1);
        mobiliarioNovo.setStatus(2);
        // A separate connection is opened for the update and closed in finally, even when
        // updateRetorno throws.
        SQLiteDatabase dbRetorno = SqliteDataBaseHelper.openDB(getContext());
        try {
            new ColetaMobiliarioNovoDAOHelper(dbRetorno).updateRetorno(mobiliarioNovo);
        } finally {
            SqliteDataBaseHelper.closeDB(dbRetorno);
        }
        // The host must implement RetornoResultadoFragmentDialog, or this cast throws;
        // ActivityListaMobiliarioNovo does.
        RetornoResultadoFragmentDialog activity = (RetornoResultadoFragmentDialog) getActivity();
        activity.onFinishUserDialog(position);
        dismiss();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                Roteiro roteiro = new Roteiro().init(getContext());
                if (requestCode == 1) {
                    // The camera returns a temporary file path in the "arquivo" extra. It is
                    // stored under a new path built with the route code, then deleted.
                    String caminho = data.getExtras().getString("arquivo");
                    File arquivo = new File(caminho);
                    if (arquivo.isFile()) {
                        mFoto = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(Uri.fromFile(arquivo), roteiro.getCodRoteiro(), "Foto_Mobiliario_Retorno", getContext());
                        arquivo.delete();
                        mFotoTemp = mFoto;
                        Util.mostraImagem(imgMobiliarioRetorno, mFotoTemp);
                    }
                }
            } else {
                switch (requestCode) {
                    case 1:
                        // On cancel or failure, mFoto is reset to the last accepted photo.
                        mFoto = mFotoTemp;
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }
    }

    /**
     * Builds the "SELECIONE" entry with code 0 and an empty type. setUpSpiner places it first in
     * the spinner.
     */
    public CodeData selecione() throws Exception {
        CodeData mCodeData = new CodeData();
        mCodeData.setTipo("");
        mCodeData.setCodigo(0);
        mCodeData.setDescricao("SELECIONE");
        return mCodeData;
    }

}
