/*
 * Shows a dialog for one sales note, the ColetaInfoVendas passed in the arguments bundle, that
 * lists its sold products and offers close, edit and delete. onCreateDialog builds an AlertDialog
 * with three buttons, onCreateView inflates the list layout into it, and onActivityCreated binds
 * the views and starts Task, which reads the products from SQLite off the UI thread. Task adds
 * them to the list the adapter holds and reports back through onRetorno, which shows or hides the
 * empty-list text. onShow takes over the button clicks so that only onClick closes the dialog;
 * edit finishes the hosting activity, and delete notifies it through
 * RetornoResultadoFragmentDialog.
 */
package jalvetec.com.br.sgdmlg.coleta.infovendas.fragmento;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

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
import jalvetec.com.br.sgdmlg.coleta.infovendas.ActivityColetaInfoVendasNF;
import jalvetec.com.br.sgdmlg.dao.ColetaInfoVendasDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ProdutoDAOHelper;
import jalvetec.com.br.sgdmlg.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg.recycle.RecycleDialogInfoVendasListaSKUVendidos;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

/**
 * Serves as its own show listener, button click listener and Task callback; of the four onRetorno
 * overloads only the two-argument one does any work.
 */
public class FragmentoDialogInfoVendasListaSku extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener, OnCallback {

    /**
     * The hosting activity must implement this, because the delete path casts getActivity() to it;
     * an activity that does not implement it raises ClassCastException, which the surrounding
     * catch logs.
     */
    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }

    private Button btnCancelar, btnExcluir, btnAlterar;
    private SQLiteDatabase db = null;
    /**
     * Tag under which show adds this fragment to the FragmentManager.
     */
    private String TAG = "INFOVENDAS_LISTA_SKU";
    private AlertDialog mAlertDialog;
    /**
     * mViewB is the view handed to show; the cancel and delete paths make it clickable again when
     * they close the dialog.
     */
    private View mView, mViewB;
    private Pesquisa mPesquisa;
    private TextView txtNotFound;
    private RecycleDialogInfoVendasListaSKUVendidos mRecycle;
    private ArrayList<Produto> mLista;
    private RecyclerView recyclerView;
    private ProgressWheel loading;
    private RecyclerView.LayoutManager mLayoutManager;
    private ColetaInfoVendas coletaInfoVendas;

    /**
     * Task callback: bool is true only when at least one product was found. The empty text is
     * shown first and hidden on success, and then the adapter is told to redraw the list that
     * onPostExecute has just filled. For example, zero rows give false, so the "not found" text
     * stays visible over an empty list.
     */
    @Override
    public void onRetorno(boolean bool, String strMensagem) {
        txtNotFound.setVisibility(View.VISIBLE);
        if (bool) {
            txtNotFound.setVisibility(View.GONE);
        }
        mRecycle.notifyDataSetChanged();
    }

    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(String result, String strTask, Login obj) {

    }

    @Override
    public void onRetorno(String strNomeTask, String resultado, ArrayList<Formulario> lForms) {

    }

    /**
     * The buttons get null listeners here; onShow later replaces their click handling so that a
     * click does not close the dialog on its own.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.fechar) , null)
                .setPositiveButton(getResources().getString(R.string.alterar), null)
                .setNeutralButton(getResources().getString(R.string.excluir), null);
        // Overwritten in iniciaControles by the SKU-list title once the arguments have been read.
        builder.setTitle("X");
        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the same view becomes the AlertDialog's content and
        // stays in mView for the view lookups in iniciaControles.
        mView = inflater.inflate(R.layout.fragmento_dialog_info_vendas_lista_sku, container, false);
        mAlertDialog.setView(mView);
        return mView;
    }

    /**
     * The database is opened for the duration of iniciaControles and closed in finally, even when
     * it throws; errors are logged and not rethrown, so a failure here leaves the dialog up
     * without its list.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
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

    /**
     * Precondition: the arguments must hold a ColetaInfoVendas under "coletaInfoVendas", and no
     * arguments at all throws. If Pesquisa cannot be set up, an error alert sends the user back to
     * the route list and no list is built. Otherwise it binds the views, creates the empty list
     * shared with the adapter, sets the message with the note number and starts Task.
     */
    private void iniciaControles() throws Exception {

        if (getArguments() == null) {
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }

                coletaInfoVendas = (ColetaInfoVendas) getArguments().getSerializable("coletaInfoVendas");
                mPesquisa = new Pesquisa().init(getContext());
                if (mPesquisa == null) {
                    Alerta.showErro(getContext(), getResources().getString(R.string.atencao), getResources().getString(R.string.erro_pesquisa), getResources().getString(R.string.voltar_roteiro), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the top of the back stack and starting in a new task
                            // returns to the route list; the current activity is then finished.
                            ActivityOptions options = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.slide_from_left, R.anim.slide_to_right);
                            Intent in = new Intent(getContext(), ActivityListaRoteiro.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(in, options.toBundle());
                            getActivity().finish();
                        }
                    });
                    return;
                }
                loading = (ProgressWheel) mView.findViewById(R.id.loading);
                txtNotFound = (TextView) mView.findViewById(R.id.txtNotFound);
                recyclerView = (RecyclerView) mView.findViewById(R.id.rv);
                recyclerView.setHasFixedSize(true);
                mLayoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager((LinearLayoutManager) mLayoutManager);
                // The adapter and Task share this one list instance; Task adds into it, so it must
                // not be replaced once the adapter has been created.
                mLista = new ArrayList<>();
                mRecycle = new RecycleDialogInfoVendasListaSKUVendidos(getActivity(), mLista, coletaInfoVendas);
                recyclerView.setAdapter(mRecycle);
                // For example, note number 123 gives "O que deseja fazer com a NF 123 ?".
                mAlertDialog.setMessage("O que deseja fazer com a NF " + coletaInfoVendas.getNumNF() + " ?");
                mAlertDialog.setTitle(getContext().getResources().getString(R.string.infovendas_sku));
                // Task's constructor calls showLoading, so this must run after loading and
                // txtNotFound have been bound.
                new Task(getContext()).execute();
    }

    /**
     * commitAllowingStateLoss lets the fragment be added even after the activity has saved its
     * state. The view passed in is stored so it can be made clickable again when the dialog
     * closes.
     */
    public void show(FragmentManager fragmentManager, View view) {
        try {
            final FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, TAG);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
            LogTrace.logCatch(getContext(), getClass(), ignored, true);
        }
        this.mViewB = view;
    }

    /**
     * The dialog buttons exist only once the dialog is shown, so the listeners are set here.
     * Replacing each button's own click listener stops the automatic dismiss, and onClick decides
     * when to close.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        btnCancelar = (Button) mAlertDialog.getButton(Dialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
        btnExcluir = (Button) mAlertDialog.getButton(Dialog.BUTTON_NEUTRAL);
        btnExcluir.setOnClickListener(this);
        btnAlterar = mAlertDialog.getButton(Dialog.BUTTON_POSITIVE);
        btnAlterar.setOnClickListener(this);
    }

    /**
     * Hides the empty-list text while the wheel is visible, so the two are never shown together.
     */
    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }
    private void hideLoading(){
        loading.setVisibility(View.GONE);
    }


    /**
     * Dispatches on which button was pressed. Cancel restores the trigger view and dismisses. Edit
     * opens the note form with the same ColetaInfoVendas and finishes the current activity. Delete
     * first asks for confirmation, and only on "sim" removes the note, notifies the activity and
     * closes.
     */
    @Override
    public void onClick(final View v) {
        if (v == btnCancelar) {
            if (mViewB != null) mViewB.setClickable(true);
            if (mAlertDialog != null && mAlertDialog.isShowing()) mAlertDialog.dismiss();
        }else if(v == btnAlterar){
            //Abre a tela de alteração da Nota
            ActivityOptions options = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.slide_from_right, R.anim.slide_to_left);
            Intent in = new Intent(getContext(), ActivityColetaInfoVendasNF.class);
            in.putExtra("coletaInfoVendas", coletaInfoVendas);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(in, options.toBundle());
            getActivity().finish();
        }else if (v == btnExcluir){
            Alerta.show(getContext(), getActivity().getResources().getString(R.string.atencao), "Deseja realmente excluir a NF "+ coletaInfoVendas.getNumNF()+" ?", getActivity().getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    try {
                        // The confirmation handler opens its own connection into the fragment's db
                        // field; finally closes it whether the delete succeeds or throws.
                        db = SqliteDataBaseHelper.openDB(getActivity());
                        //Exclui a NF
                         new ColetaInfoVendasDAOHelper(db).delete(coletaInfoVendas);
                        ((RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog();
                        if (mViewB != null) mViewB.setClickable(true);
                        if (mAlertDialog != null && mAlertDialog.isShowing()) mAlertDialog.dismiss();
                    } catch (Exception ex) {
                        LogTrace.logCatch(getContext(), getClass(), ex, true);
                    } finally {
                        SqliteDataBaseHelper.closeDB(db);
                    }
                }
            });

        }
    }


    /**
     * doInBackground loads the products recorded for the current note, and onPostExecute, on the
     * UI thread, merges them into the shared list and reports through the callback. A result of
     * false covers both an empty result and a failure; on failure the error text is in mMensagem.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private Context context;
        /**
         * Shadows the fragment's db field, so the background connection is held only here.
         */
        public SQLiteDatabase db = null;
        private String mMensagem;
        private ArrayList<Produto> mLProdutosTask;
        private OnCallback callback;

        public Task(Context ctx) {
            // Stays empty on success; it is set to the logged error text when the query throws and
            // is then passed to onRetorno.
            mMensagem = "";
            context = ctx;
            // The result is delivered to the enclosing fragment, which implements OnCallback.
            callback = FragmentoDialogInfoVendasListaSku.this;
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... arg0) {
            try {

                db = SqliteDataBaseHelper.openDB(context);
                   //Busca os produtos coletados para a Coleta
                   mLProdutosTask = new ProdutoDAOHelper(db).selProdutosInfoVendasSkuVendidos(coletaInfoVendas.getId());

                // Results are appended in onPostExecute to the list the adapter holds. The list is
                // never cleared, so each run adds to what is already there.

                if (!mLProdutosTask.isEmpty()) {
                    return true;
                } else return false;

            } catch (Exception e) {
                // mLProdutosTask stays null when the query throws, which onPostExecute checks
                // before adding.
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
                return false;
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
        }

        @Override
        protected void onPostExecute(Boolean params) {
            super.onPostExecute(params);
            hideLoading();
            // After a failed query nothing is added, but onRetorno still runs with false so the
            // empty text appears.
            if (mLProdutosTask != null) mLista.addAll(mLProdutosTask);
            callback.onRetorno(params, mMensagem);
        }
    }
}
