/*
 * Shows a save/cancel dialog for one ColetaMobiliario record, passed in the arguments, and records
 * either its return outcome or why it is not present. onCreateDialog builds the AlertDialog,
 * onCreateView inflates the layout into it, and onActivityCreated opens the database just long
 * enough to fill three lookup spinners and prefill them from the record. onShow takes over both
 * buttons so that onClick can validate before anything is dismissed; saving writes the chosen
 * fields and the return photo, then notifies the host activity through
 * RetornoResultadoFragmentDialog. Photo capture starts from the image click and is settled in
 * onActivityResult.
 */
package jalvetec.com.br.sgdmlg.coleta.mobiliario.fragmento;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterCodeData;
import jalvetec.com.br.sgdmlg.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaMobiliarioDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliario;
import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliarioFoto;
import jalvetec.com.br.sgdmlg.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogListaMobiliario extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Switch sPermanece;
    /**
     * Record being edited, deserialized from the "coletaMobiliario" argument and changed in place
     * when saving.
     */
    private ColetaMobiliario mColetaMobiliario;
    private Spinner spnMotivo, spnSituacao, spnNaoPresente;
    private Button btnGravar, btnCancelar;
    private TextView txtMotivo;
    private EditText edtObs;
    private LinearLayout lnSim, lnNao, lnNaoPresente;
    /**
     * Opened at the start of each database-using step and closed in that step's finally block, so
     * it is not held between callbacks.
     */
    private SQLiteDatabase db = null;
    private View mView;
    private AlertDialog mAlertDialog;
    private ScrollView mScroll;
    /**
     * Path of the current photo; an empty string means no photo, which blocks saving when the
     * asset is marked present.
     */
    private String mFotoAtivo = "";
    /**
     * Last confirmed photo path, used by onActivityResult to roll mFotoAtivo back after a
     * cancelled or different capture request.
     */
    private String mFotoAtivoTemp;
    private ImageView imgAtivo;
    private String TAG = "MOBILIARIO";
    /**
     * Mode from the "tipo" argument: 0 shows only the not-present spinner, 1 shows the present
     * switch with its two sections.
     */
    private Integer mTipo;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both buttons get null listeners here because onShow replaces their click handlers, so
        // the dialog closes only when onClick calls dismiss and stays open when validation fails.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext())
                        .setIcon(null)
                        .setView(mView)
                        .setNegativeButton(getResources().getString(R.string.cancelar), null);
        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        builder.setTitle("x");

        mAlertDialog = builder.create();

        mAlertDialog.setOnShowListener(this);

        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialog_lista_mobiliario, container, false);
        // mAlertDialog must already exist here; the view is attached now because the builder
        // received mView before it was inflated.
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
            // Runs even when iniciaControles throws, so a failed setup does not leave the database
            // open; the exception is only logged.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Wires every widget, loads the lookup lists and prefills from the record; callers must have
     * opened db first.
     */
    private void iniciaControles() throws Exception {

        if (getView() == null) {
            throw new RuntimeException(getResources().getString(R.string.view_nao_inicializada));
        }


        lnNaoPresente = (LinearLayout) mView.findViewById(R.id.lnnaopresente);
        lnSim = (LinearLayout) mView.findViewById(R.id.lnsim);
        // Hidden at the start; onCheckedChanged decides which of lnSim and lnNao is shown once the
        // switch changes.
        lnSim.setVisibility(View.GONE);
        lnNao = (LinearLayout) mView.findViewById(R.id.lnnao);

        mScroll = (ScrollView) mView.findViewById(R.id.mscroll);

        sPermanece = (Switch) mView.findViewById(R.id.sppermanece);
        // Registered before the prefill below, so setChecked(true) fires onCheckedChanged and
        // shows the present section.
        sPermanece.setOnCheckedChangeListener(this);

        spnMotivo = (Spinner) mView.findViewById(R.id.spnmotivo);
        spnSituacao = (Spinner) mView.findViewById(R.id.spnsituacao);

        spnNaoPresente = (Spinner) mView.findViewById(R.id.spnnaopresente);

        edtObs = (EditText) mView.findViewById(R.id.edtobs);

        imgAtivo = (ImageView) mView.findViewById(R.id.imgfotoativo);
        imgAtivo.setOnClickListener(this);

        if(getArguments()==null){
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }

        CodeDataDAOHelper cDAO = new CodeDataDAOHelper(db);
        ArrayList<CodeData> listaSituacao = new ArrayList<CodeData>();

        // Each list starts with the code-0 placeholder, so a spinner position equals a list index
        // and an unmatched record leaves position 0 selected.
        listaSituacao.add(selecione());
        listaSituacao.addAll(cDAO.lista("MOBILIARIO_SITUACAO"));

        ArrayList<CodeData> listaMotivo = new ArrayList<CodeData>();

        listaMotivo.add(selecione());
        listaMotivo.addAll(cDAO.lista("MOBILIARIO_MOTIVO"));

        ArrayList<CodeData> listaNaoPresente = new ArrayList<CodeData>();

        listaNaoPresente.add(selecione());
        listaNaoPresente.addAll(cDAO.lista("MOBILIARIO_NAO_PRESENTE"));

        AdapterCodeData adapterSituacao = new AdapterCodeData(getContext(), listaSituacao);
        AdapterCodeData adapterMotivo = new AdapterCodeData(getContext(), listaMotivo);
        AdapterCodeData adapterNaoPresente = new AdapterCodeData(getContext(), listaNaoPresente);

        spnMotivo.setAdapter(adapterMotivo);
        spnSituacao.setAdapter(adapterSituacao);
        spnNaoPresente.setAdapter(adapterNaoPresente);

        mColetaMobiliario = (ColetaMobiliario) getArguments().getSerializable("coletaMobiliario");
        // Bundle.getInt returns 0 when the key is missing, which selects the not-present mode.
        mTipo = getArguments().getInt("tipo");

        if(mTipo==0){
            lnSim.setVisibility(View.GONE);
            lnNao.setVisibility(View.GONE);
            sPermanece.setVisibility(View.GONE);
        }else {
            lnNaoPresente.setVisibility(View.GONE);
        }

        //se foi selecionado sim, marca o switch
        if(mTipo==1 && mColetaMobiliario!=null && mColetaMobiliario.getAtivoPresente()!=null && mColetaMobiliario.getAtivoPresente()==1){
           sPermanece.setChecked(true);
        }

        //se foi selecionado nao
        if(mTipo==1 && mColetaMobiliario!=null && mColetaMobiliario.getAtivoPresente()!=null && mColetaMobiliario.getAtivoPresente()==0){
            // Every matching code moves the selection, so with duplicates the last match wins.
            for (int i = 0; i < listaMotivo.size(); i++) {
                if(listaMotivo.get(i).getCodigo().equals(mColetaMobiliario.getCodMotivoRetorno())){
                    spnMotivo.setSelection(i);
                }
            }
            edtObs.setText(mColetaMobiliario.getObservacao().toString());
        }

        //se foi selecionado sim
        if(mTipo==1 && mColetaMobiliario!=null && mColetaMobiliario.getAtivoPresente()!=null && mColetaMobiliario.getAtivoPresente()==1) {
            for (int i = 0; i < listaSituacao.size(); i++) {
                if(listaSituacao.get(i).getCodigo().equals(mColetaMobiliario.getCodSituacaoRetorno())){
                    spnSituacao.setSelection(i);
                }
            }
            // Loads the stored return photo and copies it into both path fields, so a later
            // cancelled capture restores this photo instead of clearing it.
            ColetaMobiliarioDAOHelper coletaMobiliarioDAOHelper = new ColetaMobiliarioDAOHelper(db);
            String pathFoto = coletaMobiliarioDAOHelper.selectFotoRetorno(mColetaMobiliario.getId());
            mFotoAtivo = pathFoto;
            mFotoAtivoTemp = pathFoto;
            Util.mostraImagem(imgAtivo,pathFoto);
        }

        //origem de tipo nao presente
        if(mTipo==0 && mColetaMobiliario!=null){
            // Same index lookup as above, matching the record's not-present reason code against
            // the list.
            for(int i = 0; i<listaNaoPresente.size(); i++){
                if(listaNaoPresente.get(i).getCodigo().equals(mColetaMobiliario.getCodMotivoNaoPresente())){
                    spnNaoPresente.setSelection(i);
                }
            }
        }

        String titulo = "Ativo: "+mColetaMobiliario.getDesAtivo();

        mAlertDialog.setTitle(titulo);



    }

    public interface RetornoResultadoFragmentDialog {
        public void onFinishUserDialog();
    }

    /**
     * commitAllowingStateLoss lets the add go through after the host saved its state, at the cost
     * of the transaction possibly being lost on restore; an IllegalStateException is only logged.
     */
    public void show(FragmentManager fragmentManager) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, TAG);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogTrace.logCatch(getActivity(), this.getClass(), e, true);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Buttons are fetched only once shown, and setting this fragment as their listener drops
        // the builder's auto-dismiss.
        btnGravar = mAlertDialog.getButton(Dialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);

        btnCancelar = mAlertDialog.getButton(Dialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btnGravar) {
                // Opened before validation; the early returns still pass through finally, which
                // closes it.
                db = SqliteDataBaseHelper.openDB(getContext());

                // Validation order: photo when present, then reason and note when absent,
                // situation when present, then the record itself, then the not-present reason in
                // mode 0; each failure returns with the dialog still open.
                if(mTipo==1 && sPermanece.isChecked() && mFotoAtivo.length()<=0){
                    Util.mensagemSnack(mScroll, getResources().getString(R.string.foto_obrigatoria), R.color.vermelho, R.mipmap.ic_snaker_fechar_branco);
                    return;
                }

                if(mTipo==1 && !sPermanece.isChecked()) {
                   if( !Util.validaSpinner(spnMotivo, getContext(), "MOTIVO") || !Util.validaEditText(edtObs, getContext(), 10))
                       return;
                }

                if(mTipo==1 && sPermanece.isChecked()){
                    if(!Util.validaSpinner(spnSituacao,getContext(), "SITUAÇÃO")) {
                        return;
                    }
                }

                if(mColetaMobiliario==null){
                    throw new RuntimeException(getContext().getResources().getString(R.string.erro_dados));
                }

                if(mTipo==0){
                    if(!Util.validaSpinner(spnNaoPresente, getContext(), "MOTIVO NAO PRESENTE")){
                        return;
                    }
                }

                CodeData motivo = (CodeData) spnMotivo.getSelectedItem();
                CodeData situacao = (CodeData) spnSituacao.getSelectedItem();
                CodeData naoPresente = (CodeData) spnNaoPresente.getSelectedItem();

                // Mode 1 with the switch on stores present=1 with the situation code and clears
                // reason and note; switch off stores present=0 with reason and trimmed note; mode
                // 0 stores present=0 and only the not-present code.
                mColetaMobiliario.setAtivoPresente(mTipo==1 && sPermanece.isChecked() ? 1 : 0);
                mColetaMobiliario.setCodMotivoRetorno(mTipo==1 && !sPermanece.isChecked() ? motivo.getCodigo() : null);
                mColetaMobiliario.setObservacao(mTipo==1 && !sPermanece.isChecked() ? edtObs.getText().toString().trim() : null  );
                mColetaMobiliario.setCodSituacao(mTipo==1 && sPermanece.isChecked() ? situacao.getCodigo() : null);
                mColetaMobiliario.setCodMotivoNaoPresente(mTipo==0? naoPresente.getCodigo() : null);

                ColetaMobiliarioDAOHelper dh = new ColetaMobiliarioDAOHelper(db);

                ColetaMobiliarioFoto mf = null;

                // A photo row is built only for a present asset, tagged RETORNO, not yet sent, and
                // linked by the record id.
                if(mTipo==1 && sPermanece.isChecked()) {
                    mf = new ColetaMobiliarioFoto();
                    mf.setTipoFoto("RETORNO");
                    mf.setPathFoto(mFotoAtivo);
                    mf.setFlEnviado(0);
                    mf.setIdColetaMobiliario(mColetaMobiliario.getId());
                }

                // Runs whether or not a new photo exists and before the insert, so the new row is
                // never removed by it.
                dh.deletarFotosRetorno(mColetaMobiliario.getId());

                if(mf!=null) {
                    dh.insertFoto(mf);
                }

                dh.updateRetorno(mColetaMobiliario);

                ((FragmentoDialogListaMobiliario.RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog();
                // Host is notified before the dialog closes; the cast fails with a logged
                // exception if the activity lacks the interface.
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            } else if (v == btnCancelar) {
                ((FragmentoDialogListaMobiliario.RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog();

                // Cancel also notifies the host, so it refreshes whether or not anything was
                // saved.
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            } else if (v == imgAtivo) {
                BlackListAppUtil blackListAppUtil = new BlackListAppUtil(getContext());
                // The camera starts only when this check returns true; otherwise the click does
                // nothing.
                if (blackListAppUtil.validaBlackLIst()) {
                    // The returned path is stored at once, before the capture finishes;
                    // onActivityResult under request code 1 either confirms it into mFotoAtivoTemp
                    // or rolls it back.
                    mFotoAtivo = Util.retornaCameraCelStringFragMobiliario(this, getContext(), "Foto_Situacao_Ativo", 1);
                    return;
                }
            }
        } catch (Exception es) {
            LogTrace.logCatch(getContext(), getContext().getClass(), es, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }




    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Switch on shows the situation and photo section and hides the reason section; switch
            // off does the reverse.
            if (buttonView == sPermanece) {
                if (isChecked) {
                    lnSim.setVisibility(View.VISIBLE);
                    lnNao.setVisibility(View.GONE);
                } else {
                    lnSim.setVisibility(View.GONE);
                    lnNao.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception es) {
            LogTrace.logCatch(getContext(), getClass(), es, true);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // A successful capture shows the image only when the file exists, but confirms the
            // path in either case.
            if (resultCode == getActivity().RESULT_OK && requestCode == 1) {
                File arquivo = new File(mFotoAtivo);

                if (arquivo.isFile()) {
                    Util.mostraImagem(imgAtivo, mFotoAtivo);
                }

                mFotoAtivoTemp  = mFotoAtivo;
            }

            if (requestCode == 0 || (requestCode == 1 && resultCode != getActivity().RESULT_OK)){
                // Under request code 0, or a cancelled request code 1, the last confirmed path comes back. A path of 5 characters
                // or fewer counts as none and clears the photo.
                if(mFotoAtivoTemp!=null && mFotoAtivoTemp.length()>5){
                    mFotoAtivo = mFotoAtivoTemp;
                }else{
                    mFotoAtivo = "";
                }
            }


        } catch (Exception es) {
            LogTrace.logCatch(getContext(), getActivity().getClass(), es, true);
        }
    }


    /**
     * Placeholder entry with code 0, put at index 0 of every spinner list.
     */
    private CodeData selecione() {
        CodeData cd = new CodeData();
        cd.setCodigo(0);
        cd.setDescricao("SELECIONE");
        return cd;
    }
}
