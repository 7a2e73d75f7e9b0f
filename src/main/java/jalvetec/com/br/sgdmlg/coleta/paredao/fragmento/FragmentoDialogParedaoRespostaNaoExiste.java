/*
 * Dialog fragment for a Paredao flagged as not existing. The user enters a number of screens,
 * builds a grid of empty ColetaParedaoTelas, answers each one through the grid adapter, and saves.
 * show() adds the fragment and keeps the view that opened it. onCreateDialog builds the
 * AlertDialog, onCreateView inflates the layout into it, onActivityCreated wires the controls and
 * reads the "paredao" argument, and onShow takes over both buttons. Task rebuilds mListaTelas from
 * the entered count; saving inserts two ColetaParedao rows plus one row per screen, then notifies
 * the host activity.
 */
package jalvetec.com.br.sgdmlg.coleta.paredao.fragmento;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleDialogoParedaoTelas;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedao;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelas;
import jalvetec.com.br.sgdmlg.regras.model.Paredao;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallbackFragmentParedaoNaoExiste;

public class FragmentoDialogParedaoRespostaNaoExiste extends DialogFragment implements DialogInterface.OnShowListener,
        View.OnClickListener, OnCallbackFragmentParedaoNaoExiste,
        FragmentoDialogParedaoRespostaNaoExisteRespostas.RetornoFreagmentNaoExisteResposta {

    //region ATRIBUTOS
    private EditText edtQuantidadeTelas;
    private TextView txtParedao;
    private SQLiteDatabase db = null;
    /**
     * Tag under which show() adds this fragment to the FragmentManager.
     */
    private String TAG = "PAREDAO_NAO_EXISTE";

    private AlertDialog mAlertDialog;
    private Button btnGravar;
    private Button btnCancelar;
    /**
     * Inflated in onCreateView; it is still unset when onCreateDialog first passes it to the
     * builder, which is why onCreateView sets it on the dialog again.
     */
    private View mView;

    public TextView txtNotFound;

    private Paredao mParedao;

    private ArrayList<ColetaParedaoTelas> mListaTelas;
    private RecycleDialogoParedaoTelas mRecycleSTelas;

    private ProgressWheel loading;
    /**
     * The view that opened the dialog; it is made clickable again when the dialog saves
     * successfully or is cancelled.
     */
    private View vButton;

    /**
     * The count the last Task built; choosing "no" at the overwrite prompt restores the text field
     * to this value.
     */
    private Integer currentTelas = 0;

    //endregion

    //region OVERRIDE CALLBACK
    @Override
    public void onRetorno(boolean valido, String mMensagem) {
        // The not-found text is visible by default and hidden only when Task built at least one
        // screen.
        txtNotFound.setVisibility(View.VISIBLE);

        if (valido) {
            txtNotFound.setVisibility(View.GONE);
        }

        mRecycleSTelas.notifyDataSetChanged();
    }

    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(ArrayList<Produto> mLisProdutos) {

    }

    @Override
    public void onRetornoFragNaoExisteResposta(int codTelas) {

        if (mRecycleSTelas != null) {
            mRecycleSTelas.notifyItemChanged(codTelas);
        }
    }

    //endregion

    //region INTERFACE CALLBACK
    public interface RetornoResultadoFragmentDialog {
        /**
         * The host activity must implement this interface, because a successful save casts
         * getActivity() to it.
         */
        void onFinishUserDialog();
    }
    //endregion

    //region onCreateDialog
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Both buttons get null listeners here and real ones in onShow; a listener set directly on
        // a button stops the AlertDialog from closing itself, so the dialog stays open when
        // validation fails.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setView(mView)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);

        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);

        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;


        return mAlertDialog;
    }
    //endregion

    //region onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragmento_dialog_paredao_nao_existe, container, false);

        // Relies on onCreateDialog having already built mAlertDialog, which the DialogFragment
        // does before it asks for the view.
        mAlertDialog.setView(mView);

        return mView;
    }
    //endregion

    //region onActivityCreated
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // The connection is opened and closed around control setup; finally closes it even
            // when iniciaControles throws.
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        } catch (Exception ex) {
            LogTrace.logCatch(getContext(), getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }

    }
    //endregion

    //region INICIA CONTROLES
    private void iniciaControles() throws Exception {

        // verifica se getView é nulo
        if (getView() == null) {
            // getView() returns the view from onCreateView; without it, none of the lookups below
            // can find their controls.
            throw new RuntimeException(getResources().getString(R.string.view_nao_inicializada));
        }

        RecyclerView mRecycler = getView().findViewById(R.id.rv);
        mRecycler.setHasFixedSize(true);

        // Lays the screens out three per row.
        GridLayoutManager grd = new GridLayoutManager(getContext(), 3);
        mRecycler.setLayoutManager(grd);

        loading = getView().findViewById(R.id.loading);
        txtNotFound = getView().findViewById(R.id.txtNotFound);

        txtParedao = getView().findViewById(R.id.txtparedao);
        edtQuantidadeTelas = getView().findViewById(R.id.edtqtdtelas);

        FloatingActionButton fbAdd = getView().findViewById(R.id.fabincluir);
        fbAdd.setOnClickListener(this);

        ImageView imgmenos = getView().findViewById(R.id.imgmenos);
        imgmenos.setOnClickListener(this);
        ImageView imgmais = getView().findViewById(R.id.imgmais);
        imgmais.setOnClickListener(this);

        mListaTelas = new ArrayList<>();
        mRecycleSTelas = new RecycleDialogoParedaoTelas(this, mListaTelas);
        mRecycler.setAdapter(mRecycleSTelas);

        hideLoading();

        // recebe parâmetros
        if (getArguments().getSerializable("paredao") != null) {
            mParedao = (Paredao) getArguments().getSerializable("paredao");
        }

        txtParedao.setText(mParedao != null ? mParedao.getDesParedao() : "Erro");

    }
    //endregion

    //region LOADING
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }
    //endregion

    //region INICIA DIALOG
    public void show(FragmentManager manager, View v) {

        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, TAG);
            // commitAllowingStateLoss lets the add go through even after the host's state was
            // saved; an IllegalStateException is only logged.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            LogTrace.logCatch(getActivity(), getClass(), ex, true);
        }

        vButton = v;
    }
    //endregion

    //region OVERRIDE ON SHOW
    @Override
    public void onShow(DialogInterface dialog) {

        // The dialog buttons exist only once it is shown, so their listeners are attached here.
        btnGravar = (mAlertDialog).getButton(AlertDialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);

        btnCancelar = (mAlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);

    }
    //endregion

    //region OVERRIDE CLICK
    @Override
    public void onClick(View v) {

        try {
            if (v == btnGravar) {

                db = SqliteDataBaseHelper.openDB(getContext());

                // The 10 passed here is the same cap incluirTelas uses for the plus button.
                if (Util.validaEditTextNumeric(edtQuantidadeTelas, getContext(), 10)) {

                    Integer countRespondidos = 0;

                    // verifica se existem telas vazias
                    for (ColetaParedaoTelas coleta : mListaTelas) {
                        // A screen counts as answered when it has either a motivo code or a SKU
                        // code.
                        if (coleta.getCodMotivo() != null || coleta.getCodSku() != null) {
                            countRespondidos++;
                        }
                    }

                    // With no screens built, this shows the "include screens" warning and writes
                    // nothing.
                    if (mListaTelas.size() <= 0) {
                        Alerta.show(getContext(), getContext().getResources().getString(R.string.atencao),
                                getContext().getResources().getString(R.string.oaredao_telas_obrigatorias_incluir));

                    } else {

                        // Saves only when every screen is answered; for example, 3 screens with 2
                        // answered show the warning and write nothing.
                        if (countRespondidos >= mListaTelas.size()) {

                            // obtém pesquisa
                            Pesquisa pesquisa = new Pesquisa().init(getContext());

                            // cria coleta pai
                            ColetaParedao paredaoPai = new ColetaParedao();
                            // The parent row keeps the flagged wall's own code and qtdTelas, with
                            // FlExisteParedao and FlOutroParedao both 0.
                            paredaoPai.setCodPesquisa(pesquisa.getId());
                            paredaoPai.setCodParedao(mParedao.getCodParedao());
                            paredaoPai.setQtdTelas(mParedao.getQtdTelas());
                            paredaoPai.setFlExisteParedaoLG(1);
                            paredaoPai.setFlExisteParedao(0);
                            paredaoPai.setFlConcorrente(0);
                            paredaoPai.setCodMarca(0);
                            paredaoPai.setFlConcluido(2);
                            paredaoPai.setFlOutroParedao(0);
                            paredaoPai.setCodParedaoSinalizadoNao(mParedao.getCodParedao());

                            // insere o pai
                            ColetaParedaoDAOHelper coletaParedaoDAOHelper = new ColetaParedaoDAOHelper(db);
                            // The parent's generated id is not kept; only the child's id links the
                            // screens.
                            coletaParedaoDAOHelper.insert(paredaoPai);

                            // cria coleta do outro paredão
                            ColetaParedao paredaoFilha = new ColetaParedao();
                            // The child row stands for the other wall: code 0, qtdTelas equal to
                            // the number of built screens, and FlExisteParedao and FlOutroParedao
                            // both 1; both rows point back through CodParedaoSinalizadoNao.
                            paredaoFilha.setCodPesquisa(pesquisa.getId());
                            paredaoFilha.setCodParedao(0);
                            paredaoFilha.setQtdTelas(mListaTelas.size());
                            paredaoFilha.setFlExisteParedaoLG(1);
                            paredaoFilha.setFlExisteParedao(1);
                            paredaoFilha.setFlConcorrente(0);
                            paredaoFilha.setCodMarca(0);
                            paredaoFilha.setFlConcluido(2);
                            paredaoFilha.setFlOutroParedao(1);
                            // The child's id is taken from the value insert returns, converted
                            // through a String into an Integer, and each screen is stamped with it
                            // before its own insert.
                            paredaoFilha.setCodParedaoSinalizadoNao(mParedao.getCodParedao());

                            // insere o outro paredão
                            paredaoFilha.setId(Integer.parseInt(String.valueOf(coletaParedaoDAOHelper.insert(paredaoFilha))));

                            // percorre as telas
                            for (ColetaParedaoTelas coletaParedaoTelas : mListaTelas) {

                                // atualiza o ID
                                coletaParedaoTelas.setIdColetaParedao(paredaoFilha.getId());

                                // salva a tela
                                coletaParedaoDAOHelper.insert(coletaParedaoTelas);

                            }

                            // finaliza o Dialog
                            ((RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog();

                            // Re-enables the launching view before the dialog closes.
                            if (vButton != null) {
                                vButton.setClickable(true);
                            }

                            if ((mAlertDialog != null) && mAlertDialog.isShowing()) {
                                mAlertDialog.dismiss();
                            }

                        } else {
                            Alerta.show(getContext(), getContext().getResources().getString(R.string.atencao),
                                    getContext().getResources().getString(R.string.oaredao_telas_obrigatorias));
                        }
                    }
                }
            } else if (v == btnCancelar) {
                // Cancel only re-enables the launching view and closes the dialog; nothing is
                // written.
                if (vButton != null) {
                    vButton.setClickable(true);
                }

                if ((mAlertDialog != null) && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
            } else if (v.getId() == R.id.imgmenos) {

                incluirTelas(false);

            } else if (v.getId() == R.id.imgmais) {

                incluirTelas(true);

            } else if (v.getId() == R.id.fabincluir) {

                // Rebuilding the grid would discard the current screens and their answers, so the
                // user is asked to confirm first when screens already exist.
                if (Util.validaEditTex(edtQuantidadeTelas, getContext())) {

                    // verifica se existe tela
                    if (mListaTelas.size() > 0) {

                        // confirmação de overwrite
                        Alerta.showT(getContext(), getContext().getResources().getString(R.string.atencao),
                                getContext().getResources().getString(R.string.oaredao_telas_incluidas),
                                getContext().getResources().getString(R.string.sim),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {
                                            // Text that is not a number makes Integer.parseInt
                                            // throw here, and the exception is logged.
                                            new Task(FragmentoDialogParedaoRespostaNaoExiste.this).execute(Integer.parseInt(edtQuantidadeTelas.getText().toString()));
                                        } catch (Exception ex) {
                                            LogTrace.logCatch(getContext(), getContext().getClass(), ex, true);
                                        }
                                    }
                                },
                                getContext().getResources().getString(R.string.nao),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Restores the count of the screens that are kept, so the
                                        // field matches the grid.
                                        edtQuantidadeTelas.setText(String.valueOf(currentTelas));
                                        dialog.dismiss();
                                    }
                                });

                    } else {
                        // No screens exist yet, so the grid is built without asking.
                        new Task(FragmentoDialogParedaoRespostaNaoExiste.this).execute(Integer.parseInt(edtQuantidadeTelas.getText().toString()));
                    }
                }
            }
        } catch (Exception ex) {
            LogTrace.logCatch(getContext(), getContext().getClass(), ex, true);
        } finally {
            // Runs after every click, not only after save.
            SqliteDataBaseHelper.closeDB(db);
        }
    }
    //endregion

    //region ALTERA QUANTIDADE DE TELAS
    private void incluirTelas(boolean adicionar) throws Exception {

        // Any text that is not a number makes parseInt throw, and onClick's catch handles it.
        String result = edtQuantidadeTelas.getText().toString();

        if (adicionar) {
            // Empty text becomes 1, "10" stays "10", and "4" becomes "5".
            edtQuantidadeTelas.setText(String.valueOf(result.length() <= 0 ? 1 : Integer.parseInt(result) == 10 ? result : (Integer.parseInt(result) + 1)));
        } else {
            // The lower bound is 1: "3" becomes "2", while "1" and empty text stay unchanged.
            if (result.length() > 0) {
                if (Integer.parseInt(result) > 1) {
                    edtQuantidadeTelas.setText(String.valueOf(Integer.parseInt(result) - 1));
                }
            }
        }

    }
    //endregion

    //region TASK
    public class Task extends AsyncTask<Integer, Void, Boolean> {
        // Its own connection: the code that starts the task closes the outer db in its finally.
        private SQLiteDatabase db = null;

        Context context;
        String mMensagem = "";
        /**
         * Built on the worker thread and copied into mListaTelas only in onPostExecute.
         */
        ArrayList<ColetaParedaoTelas> mNovasTelas = new ArrayList<>();
        OnCallbackFragmentParedaoNaoExiste callback;

        /**
         * Takes the fragment both as the source of the context and as the callback, so results
         * land in this fragment's onRetorno.
         */
        public Task(FragmentoDialogParedaoRespostaNaoExiste callback) {
            this.context = callback.getContext();
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // SHOW LOADING
            showLoading();

            // Clears the old screens before building, so the grid is empty while loading; any
            // answers on them are lost.
            if (mListaTelas != null) {
                mListaTelas.clear();
            }
            if (mRecycleSTelas != null) {
                mRecycleSTelas.notifyDataSetChanged();
            }

        }

        @Override
        protected Boolean doInBackground(Integer... integers) {
            try {
                db = SqliteDataBaseHelper.openDB(context);

                ColetaParedaoTelas t = null;

                // Screens are numbered from 1; for example, 3 gives screens 1, 2 and 3. A count of
                // 0 or less builds none, so the task returns false.
                for (int i = 1; i <= integers[0]; i++) {
                    t = new ColetaParedaoTelas();
                    t.setTela(i);
                    mNovasTelas.add(t);
                }

                // Written on the worker thread and read later by the "no" handler of the overwrite
                // prompt.
                currentTelas = integers[0];

                if (!mNovasTelas.isEmpty()) {
                    return true;
                }

            } catch (Exception ex) {
                // The logged text becomes mMensagem, which onRetorno receives.
                mMensagem = LogTrace.logCatch(context, context.getClass(), ex, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean isValid) {
            super.onPostExecute(isValid);

            hideLoading();

            // The list is cleared again before adding, so only the new screens remain even if it
            // changed while the task ran.
            mListaTelas.clear();
            mListaTelas.addAll(mNovasTelas);

            // CALLBACK
            callback.onRetorno(isValid, mMensagem);
        }
    }

    //endregion

}
