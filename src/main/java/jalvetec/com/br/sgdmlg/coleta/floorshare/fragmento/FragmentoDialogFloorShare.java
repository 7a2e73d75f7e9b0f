/*
 * Dialog for entering the floor-share quantity of one category and brand link and saving it to
 * SQLite. The caller puts a Serializable "vinculoFloorShare" and an int "position" in the
 * arguments and opens it with show(fm, view). onCreateDialog builds the AlertDialog, onCreateView
 * inflates the form into it, onActivityCreated reads the arguments and fills the form, and onShow
 * attaches the buttons to onClick. Saving stores the quantity and survey id on the link, replaces
 * its record through ColetaFloorShareDAOHelper, and tells the host activity to redraw the row at
 * position.
 */
package jalvetec.com.br.sgdmlg.coleta.floorshare.fragmento;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ColetaFloorShareDAOHelper;
import jalvetec.com.br.sgdmlg.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.VinculoFloorShare;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogFloorShare extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {

    private SQLiteDatabase db = null;

    private View mView;
    private EditText edtQuantidade;
    private AlertDialog mAlertDialog;
    private Button btnGravar, btnCancelar;
    private VinculoFloorShare mVinculoFloorShare;
    private Pesquisa mPesquisa;
    private Integer position;
    private View mViewClick;
    /**
     * Tag under which show adds this fragment.
     */
    private String TAG = "FLOORSHARE";

    /**
     * The host activity must implement this, because onClick casts getActivity() to it after a
     * save.
     */
    public interface RetornoResultadoFragmentDialog{
        void onFinishUserDialog(Integer position);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both buttons get null listeners here; onShow puts its own click listener on each button,
        // so a click runs onClick and the dialog closes only when onClick dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);

        builder.setPositiveButton(getResources().getString(R.string.salvar),null);

        // Placeholder title; iniciaControles replaces it with the category and brand.
        builder.setTitle("x");

        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);

        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragmento_dialog_floor_share, container, false);

        // Needs mAlertDialog, which onCreateDialog creates before onCreateView runs.
        mAlertDialog.setView(mView);

        return  mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try{

            db = SqliteDataBaseHelper.openDB(getContext());

            iniciaControles();

        }catch(Exception e){
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }finally{
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {

        mPesquisa = new Pesquisa().init(getContext());

        // mView was set in onCreateView, which runs before onActivityCreated.
        edtQuantidade = mView.findViewById(R.id.qtdShare);

        // Missing arguments throw; the catch in onActivityCreated logs the error and the form
        // stays unfilled.
        if(getArguments() == null)
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));

        mVinculoFloorShare = (VinculoFloorShare) getArguments().getSerializable("vinculoFloorShare");

        // getInt returns 0 when the key is absent.
        position = getArguments().getInt("position");

        // If the survey or link is missing, shows an error whose button opens
        // ActivityListaRoteiro, clears the screens above it and closes this activity; the form is
        // not filled.
        if(mPesquisa == null || mVinculoFloorShare == null){

            Alerta.showErro(getContext(), getResources().getString(R.string.atencao), getResources().getString(R.string.erro_pesquisa), getResources().getString(R.string.voltar_roteiro), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.slide_from_left, R.anim.slide_to_right);

                    Intent it = new Intent(getActivity(), ActivityListaRoteiro.class);

                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(it,options.toBundle());
                    getActivity().finish();
                }
            });

            return;
        }

        // Only a quantity of zero or more is copied into the field; a negative quantity leaves it
        // empty.
        if(mVinculoFloorShare.getColetaFloorShare().getQuantidade() >= 0)
            edtQuantidade.setText(mVinculoFloorShare.getColetaFloorShare().getQuantidade().toString());

        // The title becomes category and brand, for example a category of Drinks and a brand of
        // Acme gives "Drinks - Acme".
        mAlertDialog.setTitle(mVinculoFloorShare.getDesCategoria() + " - " + mVinculoFloorShare.getDesMarca());
    }

    public void show(FragmentManager fm, View view){

        try{

            FragmentTransaction ft = fm.beginTransaction();

            ft.add(this, TAG);

            // commitAllowingStateLoss lets the add go through even after the activity state is
            // saved, at the cost that the dialog may not come back after a restore.
            ft.commitAllowingStateLoss();

        } catch (IllegalStateException e) {
            LogTrace.logCatch(getActivity(), getClass(), e, true);
        }

        // Kept so that save or cancel can make the clicked view clickable again.
        mViewClick = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // AlertDialog buttons exist only once the dialog is shown, which is why they are fetched
        // here and not in onCreateDialog.
        btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);

        btnCancelar =  mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        try{

            // The database is opened for every click, including cancel, and closed in the finally
            // block.
            db = SqliteDataBaseHelper.openDB(getContext());

            if(v == btnGravar){

                if(mVinculoFloorShare == null)
                    throw new RuntimeException(getResources().getString(R.string.erro_gravar));

                // When validaEditText returns false nothing is saved and the dialog stays open.
                if(Util.validaEditText(edtQuantidade, getContext())){

                    mVinculoFloorShare.getColetaFloorShare().setCodPesquisa(mPesquisa.getId());
                    // parseInt throws on text that is not a whole number; the catch below logs it
                    // and the dialog stays open.
                    mVinculoFloorShare.getColetaFloorShare().setQuantidade(Integer.parseInt(edtQuantidade.getText().toString()));

                    mVinculoFloorShare.setStatusColeta(2);

                    ColetaFloorShareDAOHelper mColetaFloorShareDAOHelper = new ColetaFloorShareDAOHelper(db);

                    // delete is called before insert for the same link object.
                    mColetaFloorShareDAOHelper.delete(mVinculoFloorShare);
                    mColetaFloorShareDAOHelper.insert(mVinculoFloorShare);

                    ((RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog(position);

                    if(mViewClick != null)
                        mViewClick.setClickable(true);

                    // Dismissed only after the record is written and the host is notified.
                    mAlertDialog.dismiss();
                }

            }else if(v == btnCancelar){
                if(mViewClick != null)
                    mViewClick.setClickable(true);
                mAlertDialog.dismiss();
            }

        }catch(Exception e){
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }finally{
            SqliteDataBaseHelper.closeDB(db);
        }
    }
}
