/*
 * Dialog in which the user justifies a visit: they pick a Justificativa reason from a spinner
 * filled from the database, write a comment, and take a photo when the chosen reason requires one.
 * It needs arguments with a "codedata" string and a serializable "roteiro". On save it checks the
 * input, reads a GPS location, then writes a type-1 CheckInOut, sets the route status to 1,
 * inserts the Pesquisa and starts ActivityColeta through initPesquisa. If any of this throws,
 * falhaInsert reverts those records. Tapping the image starts a camera flow whose result comes
 * back in onActivityResult and is stored on mPesquisa, the object the save step fills and inserts.
 */
package jalvetec.com.br.sgdmlg.principal.fragmentos;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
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
import jalvetec.com.br.sgdmlg.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg.dao.CheckInOutDAOHelper;
import jalvetec.com.br.sgdmlg.dao.JustificativaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg.regras.model.Justificativa;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.servico.GPSTracker;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Support;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.UtilCameraNova;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogJustificativa extends DialogFragment implements
        DialogInterface.OnShowListener, View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    private SQLiteDatabase db = null;
    private View mView = null;
    private AlertDialog mAlertDialog;

    //OBJETOS
    private CheckInOut mCheckInOut = null;
    private Login mLogin = null;
    private Roteiro mRoteiro = null;
    private Pesquisa mPesquisa = null;
    /**
     * Holds the path from the camera helper and later the processed path from onActivityResult;
     * save checks mPesquisa.getFoto(), not this field.
     */
    private String foto = null; // endereço da foto tirada

    //CONTROLES
    private Spinner spnMotivo;
    private EditText txtComentario;
    private Button btnCancelar;
    private Button btnGravar;
    private ImageView imgJustificativa;
    private ArrayList<Justificativa> lista;
    private AdapterJustificativa mAdapter;
    private String tipo;
    private String TAG = "JUSTIFICATIVA_PRINCIPAL";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);
        builder.setPositiveButton(getResources().getString(R.string.salvar),
                null);

        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(
                R.layout.fragmento_dialogo_justificativa, container,
                false);

        mAlertDialog.setView(mView);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            db = SqliteDataBaseHelper.openDB(getContext());

            iniciaControles();

        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {

        // getView is non-null only after onCreateView has returned mView, which the findViewById
        // calls below rely on.
        if (getView() == null) {
            throw new RuntimeException(getResources().getString(R.string.view_nao_inicializada));
        }

        spnMotivo = mView.findViewById(R.id.spnMotivo);
        spnMotivo.setOnItemSelectedListener(this);
        txtComentario = mView.findViewById(R.id.coleta_txtComentario);
        imgJustificativa = mView.findViewById(R.id.imgjustificativa);
        imgJustificativa.setOnClickListener(this);

        // Created before the arguments are read so that a photo result can be attached to it
        // before save fills the other fields.
        mPesquisa = new Pesquisa();

        // Recebe Bundle
        if (getArguments() != null) {
            tipo = getArguments().getString("codedata");
            mRoteiro = (Roteiro) getArguments().getSerializable(
                    "roteiro");
        } else {
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }

        mLogin = new Login().init(getContext());

        // Without a route the dialog cannot save, so this error dismisses it and returns before
        // the spinner gets an adapter.
        if (mRoteiro == null) {
            Alerta.showErro(getContext(), getResources().getString(R.string.roteiro),
                    getResources().getString(R.string.erro_roteiro),
                    getResources().getString(R.string.voltar_roteiro), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mAlertDialog.dismiss();
                        }
                    });
            return;
        }

        JustificativaDAOHelper dao = new JustificativaDAOHelper(db);
        // Runs on the connection opened in onActivityCreated, before that method's finally closes
        // it.
        lista = dao.selectColeta();

        mAdapter = new AdapterJustificativa(getContext(), lista);
        spnMotivo.setAdapter(mAdapter);

    }

    /**
     * Exibe Dialog
     *
     * @param manager Gerenciador
     */
    public void show(FragmentManager manager) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, TAG);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogTrace.logCatch(getActivity(), getClass(), e, true);
        }

    }

    @Override
    public void onShow(DialogInterface dialog) {

        // Ajusta a aparencia do Dialog
        Support.ajustaAlertDialog(mAlertDialog);

        // Replacing the listener after show stops the automatic dismiss, so a failed validation
        // leaves the dialog open.
        btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);

        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            // Every click opens a connection, including Cancel and the photo tap, and the finally
            // closes it even on an early return.
            db = SqliteDataBaseHelper.openDB(getContext());
            if (view == btnGravar) {

                // Both checks must pass, and && short-circuits, so the comment check is skipped
                // when no valid reason is selected.
                if (!(Util.validaSpinnerJustificativa(spnMotivo, getContext(),"Tipo Justificativa")
                        && Util.validaEditText(txtComentario, getContext(),10)
                )) {
                    return;
                }

                // The image is visible only for reasons with flFoto == 1 (see onItemSelected).
                // Throwing here goes to the catch, which for the save button calls falhaInsert.
                if((imgJustificativa.getVisibility() == View.VISIBLE) && mPesquisa.getFoto() == null){
                    throw new RuntimeException(getResources().getString(R.string.foto_obrigatoria));
                }

                //APENAS INFORMAÇÔES
                Justificativa j = (Justificativa)spnMotivo.getSelectedItem();

                GPSTracker gps = new GPSTracker(getContext());
                Location location = gps.getLocation();
                // A null location aborts the save by the same throw-to-catch path, before anything
                // is inserted.
                if (location == null) {
                    throw new RuntimeException(getResources().getString(R.string.erro_latlong_justificativa));
                }

                // Prepara check in/out
                mCheckInOut = new CheckInOut();
                mCheckInOut.setCodLoja(mRoteiro.getCodLoja());
                mCheckInOut.setCodPessoa(mRoteiro.getCodPessoa());
                mCheckInOut.setDataCheckinOut(Util
                        .retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                mCheckInOut.setLatitude(String.valueOf(location.getLatitude()));
                mCheckInOut.setLongitude(String.valueOf(location
                        .getLongitude()));
                // Type 1 is the value falhaInsert later uses to find and delete this check-in.
                mCheckInOut.setTipoCheckinOut(1);
                mCheckInOut.setNivelBateria(String.valueOf(Util.getBatteryLevel(getContext())));
                mCheckInOut.setFlEnviado(0);

                //SALVA PESQUISA
                mPesquisa.setCodLoja(mRoteiro.getCodLoja());
                mPesquisa.setCodPessoa(mRoteiro.getCodPessoa());
                mPesquisa.setCodBU(mLogin.getCodBU());
                // Formatted separately from the check-in timestamp, so the two times can differ
                // slightly.
                mPesquisa.setData(Util
                        .retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                mPesquisa.setFlEnviado(0);
                mPesquisa.setCodJustificativa(j.getCodJustificativa());
                mPesquisa.setDesJustificativa(txtComentario.getText().toString());


                RoteiroDAOHelper roteiroDAOHelper = new RoteiroDAOHelper(db);
                PesquisaDAOHelper pesquisaDAOHelper = new PesquisaDAOHelper(db);
                CheckInOutDAOHelper daoCheckInOut = new CheckInOutDAOHelper(db);

                // The order is check-in, then route status 1, then the Pesquisa, and initPesquisa
                // gets the saved Pesquisa as insert reads it back. If any step throws, falhaInsert
                // undoes all three, whichever of them ran.
                daoCheckInOut.insert(mCheckInOut);
                roteiroDAOHelper.updateStatusColetaRoteiro(mRoteiro.getCodLoja(),
                        1);
                Pesquisa p = new Pesquisa();
                Pesquisa id = pesquisaDAOHelper.insert(mPesquisa);
                p.initPesquisa(getContext(), id,true,ActivityColeta.class);

            } else if (view == btnCancelar) {
                new Roteiro().logout(getContext(), false,null);
                mAlertDialog.dismiss();
            } else if (view == imgJustificativa) {
                BlackListAppUtil blutil = new BlackListAppUtil(getContext());
                if (blutil.validaBlackLIst()) {
                    foto = Util.retornaCameraCelStringJ(this, getContext(),"Foto_Justificativa",1);
                }

            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
            // Only the save path rolls back; exceptions from Cancel or the photo tap are only
            // logged.
            if (view == btnGravar) {
                falhaInsert();
            }
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }

    }


    /**
     * Undoes a save by codPessoa and codLoja from mRoteiro. It resets the route status to 0,
     * deletes the Pesquisa and the type-1 check-in, then calls Pesquisa.logout. It opens and
     * closes its own connection. Any exception here is only logged.
     */
    private void falhaInsert(){
        try {
            db = SqliteDataBaseHelper.openDB(getContext());
            RoteiroDAOHelper roteiroDAOHelper = new RoteiroDAOHelper(db);
            PesquisaDAOHelper pesquisaDAOHelper = new PesquisaDAOHelper(db);
            CheckInOutDAOHelper daoCheckInOut = new CheckInOutDAOHelper(db);
            roteiroDAOHelper.updateStatusColetaRoteiro(mRoteiro.getCodLoja(), 0);
            pesquisaDAOHelper.delete(mRoteiro.getCodPessoa(), mRoteiro.getCodLoja());
            daoCheckInOut.delete(mRoteiro.getCodPessoa(), mRoteiro.getCodLoja(),1);
            Pesquisa p = new Pesquisa();
            p.logout(getContext(),false);
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            Justificativa j = (Justificativa) adapterView.getItemAtPosition(i);
            // Hiding first and showing only when flFoto == 1 means that switching to a reason
            // without a photo hides the image again.
            imgJustificativa.setVisibility(View.GONE);
            if (j.getFlFoto() == 1) {
                imgJustificativa.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // If the result carries no data or extras, the exception is caught and logged, and
            // mPesquisa keeps no photo.
            String arquivo = data.getExtras().getString("arquivo");
            File file = new File(arquivo);
            if (file.isFile()) {
                Uri uri = Uri.fromFile(new File(arquivo));
                // The helper's processed copy becomes the stored photo, and the captured file is
                // deleted afterwards.
                foto = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(uri, 0, "Foto_Justificativa", getContext());
                file.delete();
                mPesquisa.setFoto(foto);
                // Marks the new photo as not yet sent, in the same way that flEnviado is set to 0
                // for the other records.
                mPesquisa.setFlFotoEnviada(0);
                Util.mostraImagem(imgJustificativa,foto);
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
