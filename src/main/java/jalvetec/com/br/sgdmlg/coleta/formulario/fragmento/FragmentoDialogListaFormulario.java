/*
 * Shows a dialog listing the forms stored in SQLite for the current survey and the form passed in
 * the arguments. onCreateDialog builds an AlertDialog with only a close button, onCreateView puts
 * the inflated layout inside it, and onActivityCreated then wires the list and starts Task. Task
 * queries the database off the main thread, and onPostExecute appends the rows to mLista, which
 * the adapter shares, then shows either the list or the not-found text. show adds the fragment
 * through a transaction and keeps a view that is made clickable again when the dialog is closed.
 */
package jalvetec.com.br.sgdmlg.coleta.formulario.fragmento;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg.recycle.RecycleDialogoListaFormulario;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Interface da fragment para dialog (chama o pop)
 */
public class FragmentoDialogListaFormulario extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {
    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }

    /**********************************************************************************************/
    private SQLiteDatabase db = null;

    private AlertDialog mAlertDialog;                   //AlertDialog
    /**
     * Used by show as the fragment's tag in the FragmentManager.
     */
    private String TAG = "FORMULARIO";
    private View mView;                    //View dentro do AlertDialog
    /**
     * Assigned in show and made clickable again by onClick when the close button is pressed.
     */
    private View mViewB;                   //Over botão.

    private Button btnCancelar;                 //Botão Cancelar
    private EditText edtQuantidade;             //Edt personalizado de quantidade.
    private Button btnGravar;                   //Botão Gravar

    private Pesquisa mPesquisa;
    private Formulario mFormulario;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private RecycleDialogoListaFormulario mRecycle;
    private ArrayList<Formulario> mLista;
    private ProgressWheel loading;
    private TextView txtNotFound;
    /**********************************************************************************************/
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The button gets a null listener here because onShow replaces its click listener, so
        // closing goes through this.onClick rather than the dialog's default dismissal.
        AlertDialog.Builder adb = new AlertDialog.Builder(getContext()).setIcon(null).setNegativeButton(getResources().getString(R.string.fechar), null);
        // A title is set before create so the dialog builds its title area; onShow later replaces
        // the text.
        adb.setTitle("X");


        mAlertDialog = adb.create();
        // Buttons exist only once the dialog is shown, which is why the close-button wiring
        // happens in onShow.
        mAlertDialog.setOnShowListener(this);

        return mAlertDialog;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialog_lista_formulario, container, false);
        // Places the fragment's layout inside the AlertDialog's content instead of leaving it as a
        // separate fragment view.
        mAlertDialog.setView(mView);

        return mView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any failure during setup, including missing arguments, is logged here, and the list is
        // then left unwired.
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
        edtQuantidade = (EditText) mView.findViewById(R.id.qtdShare);

        if (getArguments() == null) {
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }

        // The caller must store the Formulario under the key "formulario"; Task reads its code.
        this.mFormulario = (Formulario) getArguments().getSerializable("formulario");

        this.mPesquisa = new Pesquisa().init(getContext());
        // Without a current survey, an error alert offers a way back to the route list, and the
        // early return means the list and Task are never set up.
        if (this.mPesquisa == null) {
            Alerta.showErro(getContext(),
                    getResources().getString(R.string.atencao),
                    getResources().getString(R.string.erro_pesquisa),
                    getResources().getString(R.string.voltar_roteiro), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityOptions options = ActivityOptions.makeCustomAnimation(getContext(),
                                    R.anim.slide_from_left, R.anim.slide_to_right);

                            Intent mIntent = new Intent(getActivity(), ActivityListaRoteiro.class);
                            // CLEAR_TOP brings an existing ActivityListaRoteiro forward and
                            // removes activities above it; the hosting activity is then finished.
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(mIntent, options.toBundle());

                            getActivity().finish();
                        }
                    });

            return;
        }

        this.loading = (ProgressWheel) mView.findViewById(R.id.loading);
        this.txtNotFound = (TextView) mView.findViewById(R.id.txtNotFound);

        recyclerView = (RecyclerView) mView.findViewById(R.id.rv);

        // Tells RecyclerView that content changes do not change its own size, so it can skip some
        // layout passes.
        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(mLayoutManager);

        // This list is the adapter's data; Task appends to this same instance, so
        // notifyDataSetChanged is enough to show new rows.
        mLista = new ArrayList<>();

        mRecycle = new RecycleDialogoListaFormulario(getActivity(), mLista);
        recyclerView.setAdapter(mRecycle);

        // Must come after loading and txtNotFound are looked up, because Task's constructor calls
        // showLoading on the main thread.
        new Task(getContext()).execute();

    }

    public void show(FragmentManager fm, View viewB) {
        try {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, this.TAG);
            // Allows the add even after the activity state is saved; if the transaction still
            // throws IllegalStateException, it is logged and mViewB is still stored.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogTrace.logCatch(getActivity(), getClass(), e, true);
        }

        this.mViewB = viewB;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The negative button is the one built with the "fechar" text in onCreateDialog.
        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);

        mAlertDialog.setTitle(getResources().getString(R.string.formulario));
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);

        this.txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        try {
            db = SqliteDataBaseHelper.openDB(getContext());

            // Only the close button is registered with this listener, so other views fall through
            // with no effect.
            if (view == this.btnCancelar) {
                mViewB.setClickable(true);

                this.mAlertDialog.dismiss();

            }

        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }


    /**
     * Inner class so it can read mPesquisa and mFormulario and update the fragment's views and
     * list; it returns true only when the query gives at least one row.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {
        public SQLiteDatabase db = null;
        private Context context;

        private String mMensagem = "";

        private ArrayList<Formulario> mFormularioTask;

        public Task(Context context) {
            this.context = context;

            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... obj) {
            try {
                db = SqliteDataBaseHelper.openDB(this.context);
                FormularioDAOHelper formularioHelper = new FormularioDAOHelper(db);

                // Filters by survey id, store code and form code, with the fixed last argument 1.
                this.mFormularioTask = formularioHelper.selectM(mPesquisa.getId(), mPesquisa.getCodLoja(),
                        mFormulario.getCodFormulario(), 1);

                if (this.mFormularioTask.isEmpty()) {
                    return false;
                }

                return true;
            } catch (Exception e) {
                // On error, the logged message is kept, and false makes onPostExecute show the
                // not-found text.
                this.mMensagem = LogTrace.logCatch(this.context, getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean sucesso) {
            super.onPostExecute(sucesso);

            hideLoading();
            // The not-found text is visible by default and hidden only on success, so both an
            // empty result and an error show it.
            txtNotFound.setVisibility(View.VISIBLE);
            if (sucesso) {
                txtNotFound.setVisibility(View.GONE);
                // Rows are added only on success, because mFormularioTask is unset if the query
                // threw.
                mLista.addAll(this.mFormularioTask);
            }

            mRecycle.notifyDataSetChanged();
        }
    }
    /**********************************************************************************************/
}
