/*
 * A dialog for choosing a justification reason from a spinner, typing a comment and, for some
 * reasons, taking a photo, all saved into a Pesquisa record. The caller uses show(), which adds
 * the fragment and stores the Pesquisa and the view that opened the dialog. onCreateDialog builds
 * the AlertDialog, onCreateView attaches the layout to it, onActivityCreated fills the spinner
 * from the database, and onShow hands both dialog buttons to onClick. The database is opened and
 * closed around each step that needs it. After a save, the hosting activity is notified through
 * RetornoResultadoFragmentDialog.
 */
package jalvetec.com.br.sgdmlg.coleta.justificativa;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterJustificativa;
import jalvetec.com.br.sgdmlg.dao.JustificativaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.Justificativa;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.UtilCameraNova;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogJustificativa extends DialogFragment implements DialogInterface.OnShowListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Reopened at the start of each onClick and each onActivityCreated, and closed in their
     * finally blocks, so it is not held open between calls.
     */
    private SQLiteDatabase db = null;

    /**
     * Path of the last photo taken here; it is also copied into mPesquisa.
     */
    private String foto = null;

    /**
     * Set by show(); iniciaControles and onActivityResult dereference it without a null check.
     */
    private Pesquisa mPesquisa;
    private AdapterJustificativa mAdapter;
    private ArrayList<Justificativa> mLista;

    private View mView;

    private Spinner spnMotivo;
    private EditText txtComentario;
    private ImageView imgJustificativa;

    private Button btnGravar;
    private Button btnCancelar;
    private AlertDialog mAlertDialog;
    /**
     * View passed by the caller; it is made clickable again after a save or a cancel.
     */
    private View vJustificativa;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Both buttons get null listeners here and real ones in onShow, so a click that fails
        // validation does not close the dialog on its own.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setIcon(null).
                setNegativeButton(getResources().getString(R.string.cancelar), null);
        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);

        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialogo_justificativa, container, false);
        // The inflated layout becomes the AlertDialog's content, since onCreateDialog built the
        // dialog without a view.
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The connection is needed only while iniciaControles reads the reasons; finally
            // closes it even when loading fails, and the failure is only logged.
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(getContext(),getClass(),e,true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {

        this.spnMotivo = mView.findViewById(R.id.spnMotivo);
        spnMotivo.setOnItemSelectedListener(this);

        this.txtComentario = mView.findViewById(R.id.coleta_txtComentario);

        this.imgJustificativa = mView.findViewById(R.id.imgjustificativa);
        imgJustificativa.setOnClickListener(this);

        JustificativaDAOHelper oDao = new JustificativaDAOHelper(db);

        this.mLista = oDao.selectColeta();
        mAdapter = new AdapterJustificativa(getContext(), mLista);
        spnMotivo.setAdapter(mAdapter);

        Justificativa pJustificativa = null;

        // Selects the list entry whose code matches the stored one. For stored code 5 with list
        // codes 3, 5, 7, position 1 is selected; if codes repeat, the last match wins.
        if (mPesquisa.getCodJustificativa() != null) {
            for (int i = 0; i < mLista.size(); i++) {
                if (mLista.get(i).getCodJustificativa().equals(mPesquisa.getCodJustificativa())) {
                    pJustificativa = (Justificativa) mLista.get(i);
                    spnMotivo.setSelection(i);
                }
            }
        }

        if (mPesquisa.getDesJustificativa() != null) {
            // Only a non-empty stored comment is restored, and it is shown in upper case.
            if (mPesquisa.getDesJustificativa().toString().length() > 0) {
                txtComentario.setText(mPesquisa.getDesJustificativa().toUpperCase());
            }
        }

        // The photo control is shown only when the matched reason has flFoto equal to 1; no match,
        // a null flag or 0 hides it.
        imgJustificativa.setVisibility(pJustificativa != null && pJustificativa.getFlFoto() != null && pJustificativa
                .getFlFoto() == 1
                ? View.VISIBLE : View.GONE);

        if (mPesquisa.getFoto() != null && !mPesquisa.getFoto().equals("")) {
            Util.mostraImagem(imgJustificativa, mPesquisa.getFoto().toString());
        }
    }

    private String TAG = "JUSTIFICATIVA";

    /**
     * The commit is only scheduled, so the fields assigned below are set before the fragment's
     * lifecycle callbacks read them.
     */
    public void show(FragmentManager fragmentManager, Pesquisa pPesquisa, View vJustificativa) {

        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, TAG);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogTrace.logCatch(getContext(),getClass(),e,true);
        }
        this.mPesquisa = pPesquisa;
        this.vJustificativa = vJustificativa;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // AlertDialog returns its buttons only once the dialog exists, which is why they are
        // fetched here rather than in onCreateDialog.
        this.btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        this.btnGravar.setOnClickListener(this);

        this.btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        this.btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {

            this.db = SqliteDataBaseHelper.openDB(getContext());

            // The clicked view is matched by reference against the two dialog buttons and the
            // image.
            if (v == btnGravar) {

                if (mPesquisa == null) {
                    throw new RuntimeException(getResources().getString(R.string.erro_dados));
                }

                // Both checks must pass. If either fails, nothing is saved and the dialog stays
                // open.
                if (Util.validaSpinnerJustificativa(spnMotivo, getContext(), "Tipo Justificativa") &&
                        Util.validaEditText(txtComentario, getContext(), 10)) {

                    // A visible photo control means the reason demands a photo. Throwing skips the
                    // save, the catch below logs it, and the dialog stays open.
                    if (imgJustificativa.getVisibility() == View.VISIBLE) {
                        if (mPesquisa.getFoto() == null || mPesquisa.getFoto().equals("")) {
                            throw new RuntimeException(getResources().getString(R.string.foto_obrigatoria));
                        }
                    }

                    Justificativa pJustificativa = (Justificativa) spnMotivo.getSelectedItem();
                    mPesquisa.setCodJustificativa(pJustificativa.getCodJustificativa());
                    mPesquisa.setDesJustificativa(txtComentario.getText().toString());

                    PesquisaDAOHelper oDao = new PesquisaDAOHelper(db);
                    // The result of oDao.update is passed straight to initPesquisa.
                    new Pesquisa().initPesquisa(getContext(),oDao.update(mPesquisa),false,null);

                    ((RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog();

                    // Re-enables the caller's view before the dialog closes, matching the cancel
                    // path.
                    if(this.vJustificativa!=null) {
                        this.vJustificativa.setClickable(true);
                    }
                    if(mAlertDialog!=null && mAlertDialog.isShowing()){
                        mAlertDialog.dismiss();
                    }
                }

            } else if (v == btnCancelar) {


                // Cancel saves nothing and instead calls Roteiro.logout before closing.
                Roteiro oRoteiro = new Roteiro();
                oRoteiro.logout(getContext(),false,null);

                if(this.vJustificativa!=null) {
                    this.vJustificativa.setClickable(true);
                }

                if(mAlertDialog!=null && mAlertDialog.isShowing()){
                    mAlertDialog.dismiss();
                }

            }
            else if(v==imgJustificativa){
                // Opens the camera with request code 1; the file comes back in onActivityResult.
                UtilCameraNova.INSTANCE.retornaCameraCelStringFragment(this,1);
            }

        } catch (Exception e) {
            LogTrace.logCatch(getContext(),getClass(),e,true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
        try {
            Justificativa pJustificativa = (Justificativa) adapterView.getItemAtPosition(position);

            // Hidden first, then shown only when flFoto is 1. A null flag throws on unboxing,
            // which is caught and logged, leaving the control hidden.
            imgJustificativa.setVisibility(View.GONE);

            if (pJustificativa.getFlFoto() == 1) {
                imgJustificativa.setVisibility(View.VISIBLE);
            }
        } catch (Exception exc) {
            LogTrace.logCatch(getContext(),getClass(),exc,true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            Roteiro oRot = new Roteiro().init(getContext());

            // requestCode and resultCode are not checked. A missing intent or "arquivo" extra
            // throws, and the catch only logs it.
            String caminho = data.getExtras().getString("arquivo");
            File arquivo = new File(caminho);

            if (arquivo.isFile()) {
                // The captured file is stored under a new path built with the route code, and the
                // temporary capture file is deleted afterwards.
                foto = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(Uri.fromFile(new File(caminho)), oRot.getCodRoteiro(), "Foto_Justificativa", getContext());

                arquivo.delete();

                mPesquisa.setFoto(foto);
                // FlFotoEnviada is reset to 0 for the new photo.
                mPesquisa.setFlFotoEnviada(0);
                Util.mostraImagem(imgJustificativa, foto);
            }

        } catch (Exception exc) {
            LogTrace.logCatch(getContext(),getClass(),exc,true);
        }
    }

    /**
     * The hosting activity must implement this. onClick casts getActivity() to it, and a failed
     * cast is caught and logged after the record is already updated.
     */
    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }
}
