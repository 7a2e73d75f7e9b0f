/*
 * Shows, in a dialog, the SKU entries of a StatusInfoVendas passed in the fragment arguments under
 * "statusinfovendas". onCreateDialog builds the AlertDialog with only a close button, onCreateView
 * puts the inflated layout inside it, and onActivityCreated reads the arguments, wires the
 * RecyclerView and starts Task. Task copies the entries off the UI thread, then appends them to
 * the adapter's list and shows or hides the not-found text. Callers open it through show(manager,
 * view). The close button makes that view clickable again before dismissing. mAlertDialog is
 * created first and is then used by every later step, so this order must hold.
 */
package jalvetec.com.br.sgdmlg.principal.statusinfovendas.fragmento;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.recycle.RecycleDialogoListaStatusInfoVendasSku;
import jalvetec.com.br.sgdmlg.regras.model.StatusInfoVendas;
import jalvetec.com.br.sgdmlg.regras.model.StatusInfoVendasSku;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogListaStatusInfoVendasSku extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener{

    /**
     * Inflated layout. Every child view in iniciaControles is looked up through it, so
     * iniciaControles can only run after onCreateView.
     */
    private View mView;
    /**
     * View handed to show; the close path makes it clickable again.
     */
    private View mViewB;

    /**
     * Created in onCreateDialog and used by onCreateView, iniciaControles, onShow and onClick, so
     * it must exist before any of them run.
     */
    private AlertDialog mAlertDialog;

    private ProgressWheel loading;

    /**
     * Opened and closed in onActivityCreated and onClick, and also passed to closeDB at the end of
     * Task's background work.
     */
    private SQLiteDatabase db = null;

    private RecyclerView recyclerView;
    private RecycleDialogoListaStatusInfoVendasSku mRecycle;
    /**
     * The same list object is held by mRecycle, so anything added here appears after
     * notifyDataSetChanged. Only Task.onPostExecute fills it.
     */
    private ArrayList<StatusInfoVendasSku> mLista;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView txtNotFound;

    private EditText edtQuantidade;

    private Button btnCancelar;
    private Button btnGravar;

    private StatusInfoVendas mStatusInfoVendas;

    /**
     * Tag under which show adds this fragment to the FragmentManager.
     */
    private String TAG = "FORMULARIO_STATUS_INFOVENDAS_SKU";

    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The negative button gets a null listener here. onShow later replaces its click listener,
        // so closing goes through onClick.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.fechar), null);

        // The title is set at build time and is replaced in iniciaControles by the note number or
        // a fixed label.
        alertDialog.setTitle("X");

        mAlertDialog = alertDialog.create();
        // The dialog's buttons can only be fetched once it is shown, so button wiring waits for
        // onShow.
        mAlertDialog.setOnShowListener(this);

        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialog_lista_status_infovendas_sku, container, false);

        // Relies on mAlertDialog from onCreateDialog, which DialogFragment calls before
        // onCreateView.
        mAlertDialog.setView(mView);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {

            // Any exception from argument reading or view setup is logged through LogTrace, and
            // the finally block closes the handle either way.
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();

        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {

        // Missing arguments raise a RuntimeException. onActivityCreated catches and logs it, so no
        // list or Task is set up.
        if (getArguments() != null) {
            mStatusInfoVendas = (StatusInfoVendas) getArguments().getSerializable("statusinfovendas");
        } else {
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }

        loading = (ProgressWheel) mView.findViewById(R.id.loading);
        txtNotFound = (TextView) mView.findViewById(R.id.txtNotFound);

        recyclerView = (RecyclerView) mView.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(mLayoutManager);
        mLista = new ArrayList<>();
        // The adapter gets the mLista reference itself, not a copy, so later additions to mLista
        // reach it.
        mRecycle = new RecycleDialogoListaStatusInfoVendasSku(getActivity(), mLista);
        recyclerView.setAdapter(mRecycle);

        // The Task constructor calls showLoading on this thread, so loading and txtNotFound must
        // be looked up before this line.
        Task mTask = new Task(getContext(), mStatusInfoVendas.getmLStatusInfoVendasSku());
        mTask.execute();

        // Example: a note number of 123 gives "Nota: 123", and a null number gives "InfoVendas
        // Sku".
        mAlertDialog.setTitle(mStatusInfoVendas.getNumeroNota() != null ? "Nota: " + mStatusInfoVendas.getNumeroNota() : "InfoVendas Sku");
    }

    /**
     * commitAllowingStateLoss lets the add commit even after the host saved its state. An
     * IllegalStateException is logged, and mViewB is still stored.
     */
    public void show(FragmentManager manager, View view) {

        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, TAG);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogTrace.logCatch(getActivity(), getClass(), e, true);
        }
        mViewB = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Overrides the button's click handling so a close runs through onClick instead of the
        // builder's null listener.
        btnCancelar = (Button) mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {

        try {

            db = SqliteDataBaseHelper.openDB(getContext());

            // Only the close button is handled. A click on any other view just opens and closes
            // db.
            if (view == btnCancelar) {
                if (mViewB != null) {
                    mViewB.setClickable(true);
                }

                // Dismisses only if the dialog exists and is still showing, so a repeated click
                // does nothing more.
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * The constructor runs on the calling thread and shows the spinner. doInBackground fills
     * mCopia, and onPostExecute publishes it to mLista on the UI thread.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private Context context;
        private ArrayList<StatusInfoVendasSku> mListaTask;
        private String mMensagem = "";
        /**
         * Private buffer filled in the background. It is handed to mLista only in onPostExecute,
         * so the adapter's list is never touched off the UI thread.
         */
        private ArrayList<StatusInfoVendasSku> mCopia = new ArrayList<>();

        public Task(Context c, ArrayList<StatusInfoVendasSku> lista) {
            context = c;
            mListaTask = lista;
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {

            boolean result = false;

            try {

                // A null list throws a NullPointerException here. The catch sets result to false
                // and stores the LogTrace message in mMensagem.
                mCopia.addAll(mListaTask);

                // Example: three entries give true, and zero entries give false.
                result = mCopia.isEmpty() ? false : true;

            } catch (Exception e) {
                result = false;
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            } finally {

                SqliteDataBaseHelper.closeDB(db);
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideLoading();
            // The not-found text is shown by default and hidden only when result is true, so an
            // empty or failed load leaves it visible.
            txtNotFound.setVisibility(View.VISIBLE);

            if (result) {
                txtNotFound.setVisibility(View.GONE);
            }

            // Runs even on failure, when mCopia is empty and nothing is added.
            mLista.addAll(mCopia);

            mRecycle.notifyDataSetChanged();
        }
    }

}
