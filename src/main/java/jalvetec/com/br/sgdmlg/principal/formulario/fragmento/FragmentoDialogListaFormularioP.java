/*
 * Shows a dialog that lists the forms stored for the current Pesquisa. onCreateDialog builds an
 * AlertDialog that has only a close button, and onCreateView attaches the inflated layout to that
 * same dialog. onActivityCreated reads the "formulario" argument and loads the Pesquisa. If there
 * is no Pesquisa, it shows an error whose button returns to ActivityPrincipal. Otherwise it wires
 * a RecyclerView over mLista and starts Task, which queries SQLite off the UI thread and then
 * fills the list and refreshes the adapter. Callers open the dialog through show(fm, v), and the
 * close button makes v clickable again.
 */
package jalvetec.com.br.sgdmlg.principal.formulario.fragmento;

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
import jalvetec.com.br.sgdmlg.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg.recycle.RecycleDialogoListaFormularioP;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Algoritmo:
     1.0. Recupera os dados da chamada.
     2.0. Inicia os controles do dialogo.
     3.0. Busca pela Pesquisa no sqlite.
     4.0. Se houver, volta para o algoritmo 6.0.
     5.0. Se não houver, exibe mensagem de erro e volta para a activity principal.
     6.0. Busca pelos dados para compor a lista.
     7.0. Monta a Lista.*/

public class FragmentoDialogListaFormularioP extends DialogFragment implements Dialog.OnShowListener, View.OnClickListener {
    /**
     * Created in onCreateDialog and used later by onCreateView, onShow and onClick, so it must
     * exist before they run.
     */
    private AlertDialog mAlertDialog;
    private View mView;
    /**
     * The tag under which show() adds this fragment.
     */
    private String TAG = "FORMULARIO_PESSOA";
    /**
     * The view that opened the dialog. onClick makes it clickable again when the dialog closes.
     */
    private View mViewB;
    private Pesquisa mPesquisa;
    private Button btnGravar, btnCancelar;
    private Formulario mFormulario;

    /**
     * Task appends its rows here, and then calls notifyDataSetChanged on the adapter built over
     * this list.
     */
    private ArrayList<Formulario> mLista;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecycleDialogoListaFormularioP mRecycle;
    private TextView txtNotFound;
    private SQLiteDatabase db = null;

    private ProgressWheel loading;
    private EditText edtQuantidade;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.fechar), null);

        String title = "X";

        // onShow replaces this title with R.string.formulario.
        builder.setTitle(title);

        mAlertDialog = builder.create();
        // onShow reaches the negative button, which exists only once the dialog is shown.
        mAlertDialog.setOnShowListener(this);

        return mAlertDialog;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragmento_dialog_lista_formulario, container, false);
        // The layout is set on the dialog built in onCreateDialog before the dialog is shown, so
        // it appears inside the AlertDialog.
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        } catch (Exception e){
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            // The finally block closes the database even when iniciaControles throws.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    //2.0. Inicia os controles do dialogo.
    private void iniciaControles() throws Exception{

        edtQuantidade = (EditText)mView.findViewById(R.id.qtdShare);

        //1.0. Recupera os dados da chamada.
        if(getArguments() == null){
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }

        // If this argument is missing, mFormulario stays null. Task's query then throws, the error
        // is logged, and the not-found text is shown.
        mFormulario = (Formulario)getArguments().getSerializable("formulario");

        //3.0. Busca pela Pesquisa no sqlite.
        mPesquisa = new Pesquisa().initFormulario(getContext());

        //4.0. Se houver, volta para o algoritmo 6.0.
        //                5.0. Se não houver, exibe mensagem de erro e volta para a activity principal.
        if(mPesquisa == null){
            // After this alert the method returns without binding the list views or starting Task.
            Alerta.showErro(getContext(),
                    getResources().getString(R.string.atencao),
                    getResources().getString(R.string.erro_pesquisa),
                    getResources().getString(R.string.voltar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityOptions opcoes = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.slide_from_left, R.anim.slide_to_right);
                            Intent i = new Intent(getActivity(), ActivityPrincipal.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i, opcoes.toBundle());
                            getActivity().finish();
                        }
                    });
            // The spinner, list and adapter are still null after this return. This is why it comes
            // before the view lookups and before Task is created.
            return;
        }

        //6.0. Busca pelos dados para compor a lista.
        loading = (ProgressWheel)mView.findViewById(R.id.loading);
        txtNotFound = (TextView) mView.findViewById(R.id.txtNotFound);

        //7.0. Monta a Lista.
        recyclerView = (RecyclerView) mView.findViewById(R.id.rv);
        //RecyclerView debe ter o mesmo tamanho independente do conteúdo dentro dele
        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getContext());
        LinearLayoutManager llm = (LinearLayoutManager) mLayoutManager;
        recyclerView.setLayoutManager(llm);

        mLista = new ArrayList<>();
        mRecycle = new RecycleDialogoListaFormularioP(getActivity(), mLista);
        recyclerView.setAdapter(mRecycle);

        new Task(getContext()).execute();
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host has saved its state.
     * mViewB is stored whether or not the commit succeeded.
     */
    public void show(final FragmentManager fm, View v){
        try{
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, TAG);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogTrace.logCatch(getActivity(), getClass(), e, true);
        }
        mViewB = v;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        btnCancelar = (Button) mAlertDialog.getButton(Dialog.BUTTON_NEGATIVE);
        // Setting a listener on the dialog's button replaces the default close-on-click. onClick
        // therefore dismisses the dialog itself and first makes mViewB clickable again.
        btnCancelar.setOnClickListener(this);

        mAlertDialog.setTitle(getResources().getString(R.string.formulario));
    }

    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private ArrayList<Formulario> mFormularioTask;
        public SQLiteDatabase db = null;

        private String mMensagem = "";
        private Context context;

        /**
         * The constructor runs on the thread that creates the Task, which is the UI thread in
         * iniciaControles. That is where the spinner is shown before the query starts.
         */
        public Task(Context context){
            this.context = context;
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {

            try{
                db = SqliteDataBaseHelper.openDB(context);

                // Rows are selected by Pesquisa id, store code, form code and the constant 2.
                mFormularioTask = new FormularioDAOHelper(db).selectM(mPesquisa.getId(), mPesquisa.getCodLoja(), mFormulario.getCodFormulario(), 2);

                // An empty result counts as a failure, so onPostExecute keeps the not-found text
                // visible.
                return !mFormularioTask.isEmpty() ? Boolean.TRUE : Boolean.FALSE;
            }catch (Exception e){
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            // This line is reached only after an exception, because every normal path has already
            // returned.
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            hideLoading();

            // The not-found text is shown first and hidden only on success, so it stays visible
            // for both an empty result and an error.
            txtNotFound.setVisibility(View.VISIBLE);

            if(success) {
                txtNotFound.setVisibility(View.GONE);
                mLista.addAll(mFormularioTask);
            }

            // The adapter is refreshed in both cases, so the list redraws whether or not rows were
            // added.
            mRecycle.notifyDataSetChanged();
        }
    }

    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
        // Hides the not-found text so it does not show while a new load is running.
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading(){
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        try {
            db = SqliteDataBaseHelper.openDB(getContext());

            // Only the close button is handled, and clicks on any other view do nothing.
            if(v==btnCancelar) {
                if (mViewB != null) mViewB.setClickable(true);
                // The checks on mAlertDialog and isShowing avoid dismissing a dialog that was
                // never built or is already closed.
                if (mAlertDialog != null && mAlertDialog.isShowing())
                    mAlertDialog.dismiss();
            }
        } catch (Exception e){
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }
}
