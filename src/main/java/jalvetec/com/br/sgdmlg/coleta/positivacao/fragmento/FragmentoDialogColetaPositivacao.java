/*
 * A dialog that records whether one material is present at the store, and saves that answer to
 * SQLite. `onCreateDialog` builds the `AlertDialog` and `onCreateView` attaches the inflated
 * layout to it. `onActivityCreated` then fills the reason and situation spinners from code tables
 * and restores any earlier answer from the `PositivacaoPop` passed in the arguments. The switch
 * chooses between the "present" section (situation, note, photo) and the "absent" section
 * (reason). Saving validates the section in use, writes the record, calls the host's
 * `onFinishUserDialog`, makes the opening view clickable again and dismisses. The host activity
 * must implement `RetornoResultadoFragmentDialog`, and the arguments must hold the material under
 * `"positivacaoPop"`.
 */
package jalvetec.com.br.sgdmlg.coleta.positivacao.fragmento;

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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterCodeData;
import jalvetec.com.br.sgdmlg.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaPositivacaoPopDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.PositivacaoPop;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.UtilCameraNova;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogColetaPositivacao extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private SQLiteDatabase db = null;
    private View mView;
    /**
     * Built in `onCreateDialog` and used by `onCreateView`, so `onCreateDialog` must have run
     * first.
     */
    private AlertDialog mAlertDialog;
    private Button btnGravar;
    private Button btnCancelar;
    private LinearLayout lnNao;
    private LinearLayout lnSim;
    private Switch sPresente;
    /**
     * The view that opened the dialog; it is made clickable again on save or cancel.
     */
    private View viewB;
    private EditText edtObs;
    private Spinner spnMotivo;
    private Spinner spnSituacao;
    private AdapterCodeData mAdapterMotivo;
    private AdapterCodeData mAdapterSituacao;
    private ArrayList<CodeData> listaMotivo;
    private ArrayList<CodeData> listaSituacao;
    private ImageView imgFoto;
    private PositivacaoPop mPositivacaoPop;
    private Pesquisa mPesquisa;
    private String nomeFoto;
    /**
     * Tag under which `show` adds this fragment.
     */
    private String TAG = "POSITIVACAO";


    public FragmentoDialogColetaPositivacao() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Buttons get null listeners here; `onShow` installs the real handlers once the buttons
        // exist.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);
        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        builder.setTitle("x");
        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialog_coleta_positivacao, container, false);
        // The inflated layout becomes the body of the `AlertDialog` built in `onCreateDialog`.
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // The connection is needed only while the code lists load in `iniciaControles`; the
            // finally block closes it even when loading fails.
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();

        } catch (Exception erro) {
            LogTrace.logCatch(getContext(), this.getClass(), erro, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {
        lnNao = (LinearLayout) mView.findViewById(R.id.lnPositivacaoNao);
        // Both sections start hidden and are shown below only once the stored answer is known.
        lnNao.setVisibility(View.GONE);
        lnSim = (LinearLayout) mView.findViewById(R.id.lnPositivacaoSim);
        lnSim.setVisibility(View.GONE);
        sPresente = (Switch) mView.findViewById(R.id.spoppresente);
        sPresente.setOnCheckedChangeListener(this);
        spnMotivo = mView.findViewById(R.id.spnMotivoPositivacao);
        spnSituacao = mView.findViewById(R.id.SpnSituacaoPositivacao);
        edtObs = mView.findViewById(R.id.edtObservacaoPositivacao);
        imgFoto = mView.findViewById(R.id.imgFotoPositivacao);
        imgFoto.setOnClickListener(this);

        CodeDataDAOHelper codeDAO = new CodeDataDAOHelper(db);
        // Reason codes for the "absent" case; the next list holds situation codes for the
        // "present" case.
        listaMotivo = codeDAO.lista("POP_MOTIVO");
        mAdapterMotivo = new AdapterCodeData(getContext(), listaMotivo);
        spnMotivo.setAdapter(mAdapterMotivo);
        listaSituacao = codeDAO.lista("POP_SITUACAO");
        mAdapterSituacao = new AdapterCodeData(getContext(), listaSituacao);
        spnSituacao.setAdapter(mAdapterSituacao);

        try {
            if (getArguments() == null) throw new RuntimeException(getResources().getString(R.string.erro_bundle));
            mPositivacaoPop = (PositivacaoPop) getArguments().getSerializable("positivacaoPop");
            mPesquisa = new Pesquisa().init(getContext());
            // Worked cases: a stored flag of 1 checks the switch and shows only the "present"
            // section; 0 leaves it unchecked and shows only the "absent" section; null shows
            // neither. Setting the switch also fires `onCheckedChanged` when the state changes,
            // but the visibility lines that follow set both sections explicitly.
            sPresente.setChecked(mPositivacaoPop.getColetaPositivacaoPop().getFlPresente() != null && mPositivacaoPop.getColetaPositivacaoPop().getFlPresente() == 1);
            lnSim.setVisibility(mPositivacaoPop.getColetaPositivacaoPop().getFlPresente() != null && mPositivacaoPop.getColetaPositivacaoPop().getFlPresente() == 1 ? View.VISIBLE : View.GONE);

            edtObs.setText(mPositivacaoPop.getColetaPositivacaoPop().getObservacao() != null ? mPositivacaoPop.getColetaPositivacaoPop().getObservacao().toString() : "");

            if (mPositivacaoPop.getColetaPositivacaoPop().getSituacao() != null) {
                // The loop does not stop at a match, so if several entries match, the last one is
                // selected.
                for (int pos = 0; pos < listaSituacao.size(); pos++) {
                    if (listaSituacao.get(pos).getCodigo() == mPositivacaoPop.getColetaPositivacaoPop().getSituacao()) {
                            spnSituacao.setSelection(pos);                    }
                }
            }

            if (mPositivacaoPop.getColetaPositivacaoPop().getFoto() != null) {
                Util.mostraImagem(imgFoto, mPositivacaoPop.getColetaPositivacaoPop().getFoto());
            }

            lnNao.setVisibility(mPositivacaoPop.getColetaPositivacaoPop().getFlPresente() != null && mPositivacaoPop.getColetaPositivacaoPop().getFlPresente() == 0 ? View.VISIBLE : View.GONE);

            if (mPositivacaoPop.getColetaPositivacaoPop().getMotivo() != null) {
                for (int pos = 0; pos < listaMotivo.size(); pos++) {

                    if (listaMotivo.get(pos).getCodigo() == mPositivacaoPop.getColetaPositivacaoPop().getMotivo()) {
                        spnMotivo.setSelection(pos);

                    }
                }
            }


            // Sets the dialog title to the material description.
            mAlertDialog.setTitle("Material: " + mPositivacaoPop.getDesPositivacaoPop());

        } catch (Exception erro) {
            // Rethrown so the catch in `onActivityCreated` logs it.
            throw erro;
        }
    }

    /**
     * `commitAllowingStateLoss` avoids an `IllegalStateException` if the host already saved its
     * state. The commit is only scheduled, so `viewB` is set before the dialog can be used.
     */
    public void show(FragmentManager fragmentManager, View view) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, TAG);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException erro) {
            LogTrace.logCatch(getContext(), this.getClass(), erro, true);
        }
        viewB = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The buttons exist only once the dialog is shown. Replacing their click listeners stops
        // `AlertDialog` from dismissing on its own, so a failed check keeps the dialog open.
        btnGravar = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);
        btnCancelar = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        try {

            if (v == btnGravar) {
                // Absent needs a reason; present needs a situation and a photo. A missing photo
                // throws into the catch below, which logs it and leaves the dialog open.
                if (!sPresente.isChecked() && !Util.validaSpinner(spnMotivo, getContext(), "MOTIVOPOP"))
                    return;
                if (sPresente.isChecked() && !Util.validaSpinner(spnSituacao, getContext(), "SITUACAOPOP"))
                    return;
                if (sPresente.isChecked() && mPositivacaoPop.getColetaPositivacaoPop().getFoto() == null)
                    throw new RuntimeException(getResources().getString(R.string.foto_obrigatoria));
                gravarOsDados(mPositivacaoPop);
            } else if (v == imgFoto) {
                BlackListAppUtil verificaApp = new BlackListAppUtil(getContext());
                // The camera is opened only if the app check passes.
                if (!verificaApp.validaBlackLIst()) {
                    return;
                }
                // Request code 1 is the one `onActivityResult` checks for.
                UtilCameraNova.INSTANCE.retornaCameraCelStringFragment(this, 1);

            } else if (v == btnCancelar) {
                /**
                 * Antes de fechar o dialog o botao é liberado para outra chamada
                 */
                if (viewB != null) {
                    viewB.setClickable(true);
                }
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }

        } catch (Exception erro) {
            LogTrace.logCatch(getContext(), this.getClass(), erro, true);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            getActivity();
            // Only a successful result for request code 1 is handled. The path comes from the
            // `"arquivo"` extra, and a missing file is ignored.
            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                Roteiro roteiro = new Roteiro().init(getContext());
                String caminhoArquivo = data.getExtras().getString("arquivo");
                File mFile = new File(caminhoArquivo);
                if (mFile.isFile()) {
                    // The image is handed to the camera utility with the route code and a name
                    // prefix. The returned name is stored on the record and shown, and the
                    // temporary file is then deleted.
                    nomeFoto = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(Uri.fromFile(new File(caminhoArquivo)), roteiro.getCodRoteiro(), "Foto_Coleta_Positivacao", getContext());
                    mFile.delete();

                    mPositivacaoPop.getColetaPositivacaoPop().setFoto(nomeFoto);
                    Util.mostraImagem(imgFoto, nomeFoto);
                }
            }

        } catch (Exception erro) {
            LogTrace.logCatch(getContext(), this.getClass(), erro, true);
        }
    }

    private void gravarOsDados(PositivacaoPop positivacaoPop) throws Exception {

        // Opened for the write and closed at the end of this method.
        db = SqliteDataBaseHelper.openDB(getContext());

        ColetaPositivacaoPopDAOHelper coletaPositivacaoDAO = new ColetaPositivacaoPopDAOHelper(db);

        CodeData codeDataMotivo = (CodeData) spnMotivo.getSelectedItem();
        CodeData codeDataSituacao = (CodeData) spnSituacao.getSelectedItem();

        // The switch decides which fields are kept. Present: flag 1, photo, note and situation are
        // kept and the reason is null. Absent: flag 0, the reason is kept and photo, note and
        // situation are null.
        positivacaoPop.getColetaPositivacaoPop().setCodPesquisa(mPesquisa.getId());
        positivacaoPop.getColetaPositivacaoPop().setCodPositivacaoPop(mPositivacaoPop.getCodPositivacaoPoP());
        positivacaoPop.getColetaPositivacaoPop().setFlPresente(sPresente.isChecked() ? 1 : 0);
        positivacaoPop.getColetaPositivacaoPop().setFoto(sPresente.isChecked() ? mPositivacaoPop.getColetaPositivacaoPop().getFoto() : null);
        positivacaoPop.getColetaPositivacaoPop().setObservacao(sPresente.isChecked() ? edtObs.getText().toString() : null);
        positivacaoPop.getColetaPositivacaoPop().setMotivo(!sPresente.isChecked() ? codeDataMotivo.getCodigo() : null);
        positivacaoPop.getColetaPositivacaoPop().setSituacao(sPresente.isChecked() ? codeDataSituacao.getCodigo() : null);
        // Reset to 0 on every save.
        positivacaoPop.getColetaPositivacaoPop().setFlFotoEnviado(0);

        // Runs before the insert, so saving an answered material again does not just add a second
        // record next to the first.
        coletaPositivacaoDAO.delete(positivacaoPop.getColetaPositivacaoPop());

        coletaPositivacaoDAO.insert(positivacaoPop);
        // Status 2 is set on the material object after the write.
        mPositivacaoPop.setStatusColeta(2);


        // Throws `ClassCastException` if the host activity does not implement the interface.
        RetornoResultadoFragmentDialog activity = (RetornoResultadoFragmentDialog) getActivity();

        activity.onFinishUserDialog();

        if (viewB != null) {
            viewB.setClickable(true);
        }

        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        SqliteDataBaseHelper.closeDB(db);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            if (isChecked) {
                lnSim.setVisibility(View.VISIBLE);
                lnNao.setVisibility(View.GONE);
            } else {
                lnSim.setVisibility(View.GONE);
                lnNao.setVisibility(View.VISIBLE);
            }
        } catch (Exception erro) {
            LogTrace.logCatch(getContext(), this.getClass(), erro, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }


    /**
     * Implemented by the host activity so it can refresh its view after a save.
     */
    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }
}
