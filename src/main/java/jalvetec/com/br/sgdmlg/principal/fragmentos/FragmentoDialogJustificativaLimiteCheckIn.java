/*
 * Shows a dialog asking for a reason when a check-in or check-out falls outside its allowed time
 * range, and saves the record locally. onCreateDialog builds the AlertDialog, onCreateView puts
 * the layout into it, and onActivityCreated fills the texts and the reason spinner from the
 * database. onShow points both buttons at onClick. On save, onClick validates the input, reads
 * GPS, inserts a CheckInOut row and, for check-in, a Pesquisa, then offers to send online. If an
 * exception follows the insert, falhaInsert undoes those writes.
 */
package jalvetec.com.br.sgdmlg.principal.fragmentos;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterJustificativa;
import jalvetec.com.br.sgdmlg.dao.CheckInOutDAOHelper;
import jalvetec.com.br.sgdmlg.dao.JustificativaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg.dao.RoteiroDAOHelper;
import jalvetec.com.br.sgdmlg.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg.regras.model.Justificativa;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.servico.GPSTracker;
import jalvetec.com.br.sgdmlg.sincronizacao.tasks.TaskCheckinOnline;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg.util.CompareRangeData;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * The fragment is its own show listener and button click listener, so one onClick handles both
 * dialog buttons.
 */
public class FragmentoDialogJustificativaLimiteCheckIn extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {

    /**
     * Created in onCreateDialog and used afterwards by onCreateView, iniciaControles, onShow and
     * onClick; those steps need it to exist first.
     */
    private AlertDialog mAlertDialog;
    private Button btnGravar, btnCancelar;
    private View mView;
    private Spinner spnMotivo;
    private EditText txtComentario;
    private Roteiro mRoteiro;
    private Pesquisa mPesquisa;
    private CheckInOut mCheckInOut;
    private ArrayList<Justificativa> lista;
    private AdapterJustificativa mAdapter;
    private TextView txtInfo;
    /**
     * Read from the "tipo" argument: 1 means check-in and any other value is shown as check-out;
     * it is also stored on the record and used in falhaInsert's delete.
     */
    private Integer mTipo;
    private Login mLogin;
    private String codeData, timeDefault;
    private Integer diferencaRange;
    /**
     * Field connection opened and closed around iniciaControles and again around each onClick;
     * falhaInsert uses its own local connection instead.
     */
    private SQLiteDatabase db = null;
    private String TAG = "JUSTIFICATIVA_LIMITE_CHECKIN_PRINCIPAL";


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The buttons get null listeners here; onShow later replaces their click handlers.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setTitle("x")
                .setNegativeButton(getResources().getString(R.string.cancelar), null);

        builder.setPositiveButton(getResources().getString(R.string.salvar), null);

        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);

        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment calls onCreateDialog before onCreateView, so mAlertDialog is already set
        // when the inflated layout is attached to it.
        mView = inflater.inflate(R.layout.fragmento_dialogo_justificativa_limite_checkin, container, false);
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The connection is closed in finally whether or not setup throws; a failure is only
        // logged, so the views may stay unbound and the spinner empty.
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

        mRoteiro = (Roteiro) getArguments().getSerializable("roteiro");
        mLogin = new Login().init(getContext());

        // Without a route nothing can be saved: the error's button closes this dialog, opens the
        // route list and finishes the current activity, and the return leaves the views unbound.
        if (mRoteiro == null) {
            Alerta.showErro(getContext()
                    , getResources().getString(R.string.roteiro)
                    , getResources().getString(R.string.erro_roteiro)
                    , getResources().getString(R.string.voltar_roteiro)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (mAlertDialog != null && mAlertDialog.isShowing()){
                                mAlertDialog.dismiss();
                            }

                            ActivityOptions opts = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.slide_from_left, R.anim.slide_to_right);
                            Intent i = new Intent(getContext(), ActivityListaRoteiro.class);
                            // CLEAR_TOP removes activities above an existing route list instance
                            // in the task, so the user lands back on that list.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i, opts.toBundle());
                            getActivity().finish();

                        }
                    }
            );
            return;
        }

        txtInfo = (TextView) mView.findViewById(R.id.txtinfo);
        spnMotivo = (Spinner) mView.findViewById(R.id.spnMotivo);
        txtComentario = (EditText) mView.findViewById(R.id.coleta_txtComentario);

        mPesquisa = new Pesquisa();

        if (getArguments() != null) {

            // Missing keys default to empty strings and 0; a missing bundle throws, and
            // onActivityCreated catches it.
            codeData = getArguments().getString("codedata", "");
            mTipo = getArguments().getInt("tipo", 0);
            timeDefault = getArguments().getString("timedefault", "");
            diferencaRange = getArguments().getInt("diferencarange", 0);

        } else
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));

        // The "_INTERVALO" token in the string resource is replaced by the range text
        // CompareRangeData builds from timeDefault and diferencaRange.
        txtInfo.setText(getResources().getString(R.string.txt_lbl_justificativa_limite_checkin).replace("_INTERVALO",
                CompareRangeData.getRangeHourBetween(timeDefault, diferencaRange)));

        JustificativaDAOHelper justificativaDB = new JustificativaDAOHelper(db);

        // Reasons come from selectAtraso; the chosen item is checked on save by
        // Util.validaSpinnerJustificativa.
        lista = justificativaDB.selectAtraso();

        mAdapter = new AdapterJustificativa(getContext(), lista);
        spnMotivo.setAdapter(mAdapter);

        // The "_CHECK" token becomes "CHECKIN" when mTipo is 1 and "CHECKOUT" for any other value,
        // e.g. 2 or the default 0.
        mAlertDialog.setTitle(getResources().getString(R.string.txt_title_justificativa_limite_checkin).replace("_CHECK", mTipo == 1 ? "CHECKIN" : "CHECKOUT"));

    }

    /**
     * commitAllowingStateLoss lets the fragment be added even after the activity saved its state,
     * at the cost of the dialog not being restored then; an IllegalStateException is logged rather
     * than thrown.
     */
    public void show(FragmentManager supportFragmentManager) {

        try {

            FragmentTransaction t = supportFragmentManager.beginTransaction();
            t.add(this, TAG);
            t.commitAllowingStateLoss();

        } catch (IllegalStateException ex) {
            LogTrace.logCatch(getActivity(), getClass(), ex, true);
        }

    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The buttons exist only once the dialog is shown. Setting their click listener directly
        // bypasses AlertDialog's automatic dismiss, so a failed validation keeps the dialog open
        // and closing happens only through explicit dismiss calls.
        btnGravar = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);

        btnCancelar = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Becomes true once the CheckInOut row is stored, so the catch block knows whether local
        // writes must be undone.
        boolean inserido = false;

        try {

            db = SqliteDataBaseHelper.openDB(getContext());

            if (v == btnGravar) {

                // The three checks short-circuit in order; if any returns false nothing is written
                // and the dialog stays open.
                if (new BlackListAppUtil(getContext()).validaBlackLIst() &&
                        Util.validaSpinnerJustificativa(spnMotivo, getContext(), "Tipo Justificativa") &&
                        Util.validaEditText(txtComentario, getContext(), 0)) {

                    Justificativa mJustificativa = (Justificativa) spnMotivo.getSelectedItem();

                    GPSTracker gps = new GPSTracker(getContext());
                    Location loc = gps.getLocation();

                    // Saving requires a position; the exception is caught below.
                    if (loc == null) {
                        throw new RuntimeException(getResources().getString(R.string.erro_latlong_justificativa
                        ));
                    }

                    mCheckInOut = new CheckInOut();

                    mCheckInOut.setCodLoja(mRoteiro.getCodLoja());
                    mCheckInOut.setCodPessoa(mRoteiro.getCodPessoa());
                    // Local time with millisecond precision in the given pattern; the Pesquisa
                    // below gets a separate timestamp from a second call.
                    mCheckInOut.setDataCheckinOut(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                    mCheckInOut.setLatitude(String.valueOf(loc.getLatitude()));
                    mCheckInOut.setLongitude(String.valueOf(loc.getLongitude()));
                    mCheckInOut.setTipoCheckinOut(mTipo);
                    mCheckInOut.setNivelBateria(String.valueOf(Util.getBatteryLevel(getContext())));
                    mCheckInOut.setCodJustificativa(mJustificativa.getCodJustificativa());
                    mCheckInOut.setDesJustificativa(txtComentario.getText().toString());
                    // 0 stores the row as not yet sent.
                    mCheckInOut.setFlEnviado(0);

                    RoteiroDAOHelper roteiroDB = new RoteiroDAOHelper(db);
                    PesquisaDAOHelper pesquisaDB = new PesquisaDAOHelper(db);
                    CheckInOutDAOHelper coDB = new CheckInOutDAOHelper(db);

                    // The check-in row is written before the survey and route updates, so any
                    // exception from here on sends the catch block to falhaInsert.
                    coDB.insert(mCheckInOut);
                    inserido = true;

                    // Only check-in creates a survey and sets the route's collection status to 1;
                    // check-out just keeps the row inserted above.
                    if (mTipo == 1) {

                        mPesquisa = new Pesquisa();

                        mPesquisa.setCodLoja(mRoteiro.getCodLoja());
                        mPesquisa.setCodPessoa(mRoteiro.getCodPessoa());
                        mPesquisa.setCodBU(mLogin.getCodBU());
                        mPesquisa.setData(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                        mPesquisa.setFlEnviado(0);

                        // The value returned by pesquisaDB.insert is handed to initPesquisa for
                        // the new survey.
                        new Pesquisa().initPesquisa(getContext(), pesquisaDB.insert(mPesquisa), false,null);

                        roteiroDB.updateStatusColetaRoteiro(mRoteiro.getCodLoja(), 1);

                    }


                    // The record is already stored locally at this point; "yes" starts the online
                    // send, "no" closes this prompt and the dialog and leaves the record unsent.
                    Alerta.show(getContext()
                            , getResources().getString(R.string.atencao)
                            , getResources().getString(R.string.confirma_checkin).replace("_CHECK", mTipo == 1 ? "CHECKIN" : "CHECKOUT").replace("_LOJA", mRoteiro.getNomeLoja().toString())
                            , getResources().getString(R.string.sim)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        // The task gets mTipo and a progress message; a failure to
                                        // start it is logged, and this dialog is dismissed either
                                        // way.
                                        new TaskCheckinOnline(getContext(), mTipo, getResources().getString(R.string.enviando_checkinout)).execute();
                                    } catch (Exception ex) {
                                        LogTrace.logCatch(getContext(), getClass(), ex, true);
                                    }
                                    mAlertDialog.dismiss();
                                }
                            }, getResources().getString(R.string.nao)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both the confirmation prompt and the justification dialog
                                    // are closed; the stored record stays unsent.
                                    dialog.dismiss();
                                    mAlertDialog.dismiss();
                                }
                            });

                }

            } else if (v == btnCancelar) {

                // Cancel writes nothing: it calls Roteiro.logout with false and null, then closes
                // the dialog.
                new Roteiro().logout(getContext(), false,null);
                mAlertDialog.dismiss();

            }

        } catch (Exception e) {
            // Any exception in the save path lands here; before the insert it is only logged,
            // after it the local writes are reversed.
            LogTrace.logCatch(getContext(), getClass(), e, true);
            if (inserido) {
                falhaInsert();
            }
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Reverses the save: route status back to 0, the survey and the check-in/out rows for this
     * person and store deleted, then Pesquisa.logout. The local db shadows the field, so the
     * connection onClick opened is left untouched and is still closed by onClick's finally.
     */
    private void falhaInsert() {

        SQLiteDatabase db = null;

        try {

            db = SqliteDataBaseHelper.openDB(getContext());

            RoteiroDAOHelper mRoteiroDB = new RoteiroDAOHelper(db);
            PesquisaDAOHelper mPesquisaDB = new PesquisaDAOHelper(db);
            CheckInOutDAOHelper mCheckinOutDB = new CheckInOutDAOHelper(db);

            mRoteiroDB.updateStatusColetaRoteiro(mRoteiro.getCodLoja(), 0);
            mPesquisaDB.delete(mRoteiro.getCodPessoa(), mRoteiro.getCodLoja());
            // mTipo limits this delete to rows of the same check-in or check-out type as the
            // failed save.
            mCheckinOutDB.delete(mRoteiro.getCodPessoa(), mRoteiro.getCodLoja(), mTipo);

            new Pesquisa().logout(getContext(),false);

        } catch (Exception ex) {
            LogTrace.logCatch(getContext(), getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

}
