/*
 * Shows a non-cancelable dialog that lists CalendarioRoteiro rows in a RecyclerView, at one of two
 * levels held in nivel: level 0 loads dao.select() and level nonzero loads dao.select(dataVisita).
 * The calls run in this order: show adds the fragment, onCreateDialog builds the AlertDialog,
 * onCreateView attaches the inflated layout to it, onActivityCreated sets up the list and starts
 * the first load, and onShow wires the buttons. Loading runs in the inner Task on its own
 * connection. Its onPostExecute refills the same mLista instance the adapter was given and then
 * notifies the adapter. The Voltar button returns from level 1 to level 0 and reloads.
 */
package jalvetec.com.br.sgdmlg.principal.fragmentos;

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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.CalendarioRoteiroDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleDialogoCalendarioRoteiro;
import jalvetec.com.br.sgdmlg.regras.model.CalendarioRoteiro;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogCalendarioRoteiro extends DialogFragment implements
        DialogInterface.OnShowListener, View.OnClickListener {

    private SQLiteDatabase db = null; // Banco para acesso a dados
    private View mView = null;
    public AlertDialog mAlertDialog;
    private RecycleDialogoCalendarioRoteiro mRecycle;
    private ArrayList<CalendarioRoteiro> mLista;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    public Button btnVoltar;

    private Button btnCancelar;

    /**
     * Passed to Task as its only parameter: 0 runs the parameterless select, and any other value
     * runs select(dataVisita).
     */
    public Integer nivel = 0;//MASTER = 0 ; DETALHE = 1;
    /**
     * Set by show and re-enabled when Fechar closes the dialog, so the caller can disable it while
     * the dialog is open.
     */
    private View viewB; //VIEW PARA HADLER DO DIALOG
    /**
     * Read only by the level-nonzero query, so it has to be set before a load at that level.
     */
    public String dataVisita = "";
    private String TAG = "CALENDARIO_ROTEIRO";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The null listeners only create the two buttons; onShow replaces their click listeners so
        // that clicks go to onClick.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getContext(), R.style.MyAlertDialogStyle_Calendario)
                .setIcon(null).setTitle("x").setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.fechar), null);
        builder.setPositiveButton(getResources().getString(R.string.voltar), null);
        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(
                R.layout.fragmento_dialog_calendario_roteiro, container,
                false);

        // onCreateDialog has already run by this point, so mAlertDialog exists and gets this
        // layout as its content.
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
            // This connection only frames the setup; the list rows themselves come from the
            // connection Task opens.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {

        recyclerView = mView.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        mLista = new ArrayList<>();
        // The adapter keeps this exact list instance, which is why Task clears and refills it
        // instead of assigning a new list.
        mRecycle = new RecycleDialogoCalendarioRoteiro(this, mLista);
        recyclerView.setAdapter(mRecycle);
        mAlertDialog.setTitle(getContext().getResources().getString(R.string.dialog_calendario_roteiro));
        // Uses whatever nivel holds now; the field is public, so a caller can set it before show.
        carregaTask(nivel);
    }

    /**
     * Exibe Dialog
     *
     * @param manager Gerenciador
     */
    public void show(FragmentManager manager, View v) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, TAG);
            // Allowing state loss lets the dialog be added even after the host has saved its
            // state; any IllegalStateException is only logged, and viewB is still stored.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogTrace.logCatch(getActivity(), getClass(), e, true);
        }
        viewB = v;
    }

    @Override
    public void onShow(DialogInterface dialog) {

        // Overriding the listener after the dialog is shown replaces AlertDialog's automatic
        // dismiss, so Voltar can change level without closing the dialog.
        btnVoltar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnVoltar.setOnClickListener(this);

        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);

        // At level 0 there is nothing to go back to, so Voltar is hidden.
        if(nivel == 0 && btnVoltar != null){
            btnVoltar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == btnCancelar) {
                if (viewB != null) {
                    viewB.setEnabled(true);
                }
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            } else if (view == btnVoltar && nivel == 1) {
                if (btnVoltar != null) {
                    btnVoltar.setVisibility(View.GONE);
                }
                mAlertDialog.setTitle(getContext().getResources().getString(R.string.dialog_calendario_roteiro));
                nivel = 0;
                carregaTask(nivel);
            }

        } catch (Exception e) {
            LogTrace.logCatch(getActivity(), getClass(), e, true);
        }
    }

    public void carregaTask(Integer nivel) {
        // Each load builds a new Task because an AsyncTask instance can execute only once.
        new Task(getActivity()).execute(nivel);
    }

    public class Task extends AsyncTask<Integer, Void, Boolean> {
        // Its own connection: the code that starts the task closes the outer db in its finally.
        private SQLiteDatabase db = null;
        private ArrayList<CalendarioRoteiro> mListaTask;
        private Context mContext;

        public Task(Context ctx) {
            mContext = ctx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {

            try {

                db = SqliteDataBaseHelper.openDB(mContext);

                CalendarioRoteiroDAOHelper dao = new CalendarioRoteiroDAOHelper(db);

                // integers[0] is the nivel handed to carregaTask, not the field.
                if(integers[0] == 0)
                {
                    mListaTask = dao.select();
                }else{
                    mListaTask = dao.select(dataVisita);
                }

                // True only for a non-empty result, but onPostExecute refreshes the list whatever
                // this returns.
                return mListaTask != null && !mListaTask.isEmpty();

            } catch (Exception e) {
                LogTrace.logCatch(mContext, getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // When the query failed or returned null, the list is just cleared, so the adapter
            // shows an empty list.
            if(mLista != null){
                mLista.clear();
                if(mListaTask != null){
                    mLista.addAll(mListaTask);
                }
            }
            mRecycle.notifyDataSetChanged();
        }
    }
}
