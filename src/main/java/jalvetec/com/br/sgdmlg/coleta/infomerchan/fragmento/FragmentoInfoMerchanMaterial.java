/*
 * Shows the materials of the current Infomerchan collection in a RecyclerView page, lets the user
 * add more through a dialog, and on the forward button replaces the stored materials with the
 * on-screen list. onActivityCreated binds the views, hands the adapter an empty list and starts
 * Task, which copies the materials already held by the Infomerchan model into that same list on
 * the UI thread. carregar appends single items to it. Back and forward are reported to the host
 * activity through the OnRetornoViewPager captured in onAttach, so onAttach has to run before any
 * button is clicked.
 */
package jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.interfaceretorno.OnRetornoViewPager;
import jalvetec.com.br.sgdmlg.dao.ColetaInfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleInfomerchanIncluirMaterial;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchanMaterial;
import jalvetec.com.br.sgdmlg.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * All three floating buttons share this one listener, and onClick tells them apart by comparing
 * the clicked view with each field.
 */
public class FragmentoInfoMerchanMaterial extends Fragment implements View.OnClickListener {

    private RecycleInfomerchanIncluirMaterial mRecycle;
    /**
     * Created once in iniciaControles and handed to the adapter; after that it is only changed in
     * place with clear, addAll and add, never reassigned.
     */
    private ArrayList<ColetaInfomerchanMaterial> mListaMaterial;
    private Infomerchan mInfoMerchan;
    private Pesquisa mPesquisa;
    /**
     * Opened at the start and closed in finally of each setup or click handler, so it is not held
     * open between calls.
     */
    private SQLiteDatabase db = null;
    private FloatingActionButton fabVoltar, fabProximo , fabIncluir;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressWheel loading;
    /**
     * Set in onAttach from the host activity; if the activity does not implement
     * OnRetornoViewPager, the failed cast is logged and this stays null.
     */
    private OnRetornoViewPager callback;
    public TextView txtNotFound;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmento_info_merchan_material,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The database is closed in finally whether or not setup throws, and any exception is only
        // logged, so the page can be left with some views bound and others not.
        super.onActivityCreated(savedInstanceState);

        try{
            db = SqliteDataBaseHelper.openDB(getContext());

            iniciaControles();
        }catch (Exception e){
            LogTrace.logCatch(getContext(),getClass(),e,true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws  Exception {

        // Every findViewById below depends on the view inflated by onCreateView.
        if(getView() == null){
            throw new RuntimeException(getResources().getString(R.string.view_nao_inicializada));
        }

        fabVoltar = (FloatingActionButton)getView().findViewById(R.id.fabvoltar);
        fabVoltar.setOnClickListener(this);

        fabProximo = (FloatingActionButton)getView().findViewById(R.id.fabproximo);
        fabProximo.setOnClickListener(this);

        fabIncluir = (FloatingActionButton)getView().findViewById(R.id.fabincluir);
        fabIncluir.setOnClickListener(this);

        loading = (ProgressWheel)getView().findViewById(R.id.loading);

        txtNotFound = (TextView)getView().findViewById(R.id.txtNotFound);

        mPesquisa = new Pesquisa().init(getContext());
        // When Pesquisa.init yields null an error dialog offers a return to ActivityColeta, while
        // the rest of the setup below still runs.
        if(mPesquisa == null){
            Alerta.showErro(getContext(),getResources().getString(R.string.roteiro),getResources().getString(R.string.erro_roteiro), getResources().getString(R.string.voltar_coleta), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    Intent intent = new Intent(getContext(),ActivityColeta.class);
                    // CLEAR_TOP reuses an existing ActivityColeta and removes the activities above
                    // it; this activity is then finished.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
        }

        recyclerView = (RecyclerView)getView().findViewById(R.id.rvmaterial);
        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        mListaMaterial = new ArrayList<>();
        // The adapter gets this fragment as well as the list, and sees later changes only because
        // the same list instance is kept.
        mRecycle = new RecycleInfomerchanIncluirMaterial(FragmentoInfoMerchanMaterial.this,getContext(),mListaMaterial);
        recyclerView.setAdapter(mRecycle);

        mInfoMerchan = null;
        // Loaded here so that Task can read the previously saved materials from it.
        mInfoMerchan = new Infomerchan().init(getContext());

        // The Task constructor calls showLoading on the UI thread before the background work
        // starts.
        new Task(getContext()).execute();

    }

    /**
     * Page and title go into the arguments bundle; nothing in this class reads them back.
     */
    public static  FragmentoInfoMerchanMaterial newInstance(int page, String titulo){
        FragmentoInfoMerchanMaterial fragmento = new FragmentoInfoMerchanMaterial();
        Bundle args = new Bundle();
        args.putInt("page",page);
        args.putString("titulo",titulo);
        fragmento.setArguments(args);
        return fragmento;
    }

    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
        // The not-found text is hidden so it never shows beside the spinner.
        txtNotFound.setVisibility(View.GONE);
    }

    private  void hideLoading(){
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        try{
            // The database is opened for every click, even the ones that only navigate, and closed
            // again in finally.
            db = SqliteDataBaseHelper.openDB(getContext());

            if(v == fabVoltar){
                callback.onRetorno(1,0,getResources().getString(R.string.info_campanha));
            }else if(v == fabProximo){

                // Forward needs at least one material; with an empty list a red snackbar shows the
                // material_obrigatorio message and the page stays where it is.
                if(!mListaMaterial.isEmpty()){

                    mInfoMerchan = null;
                    // The model is loaded fresh so the save works on its current state rather than
                    // on the copy taken during setup.
                    mInfoMerchan = new Infomerchan().init(getContext());

                    // substitui os materiais gravados pelos da lista atual
                    ColetaInfomerchanDAOHelper dao = new ColetaInfomerchanDAOHelper(db);
                    dao.deletarMateriais(mInfoMerchan.getmColetaInfoMerchan().getId());

                    // When the model has no material list, rows are still written to the database
                    // but the in-memory model is not updated.
                    if(mInfoMerchan.getmColetaInfoMerchan().getmLMaterial() != null){
                        mInfoMerchan.getmColetaInfoMerchan().getmLMaterial().clear();
                    }

                    // For example, with three items on screen: the stored materials for this
                    // collection id are deleted, three inserts run, and the model list ends up
                    // with the three objects returned by insertMateriais, in screen order.
                    for (ColetaInfomerchanMaterial item:mListaMaterial) {
                        ColetaInfomerchanMaterial inserido = dao.insertMateriais(item);
                        if(mInfoMerchan.getmColetaInfoMerchan().getmLMaterial() != null){
                            mInfoMerchan.getmColetaInfoMerchan().getmLMaterial().add(inserido);
                        }
                    }

                    // The updated model goes to initReturn on a new Infomerchan before the page
                    // moves on.
                    new Infomerchan().initReturn(getContext(),mInfoMerchan);

                    callback.onRetorno(1,1,getResources().getString(R.string.info_sku));
                }else{

                    Snackbar snackbar = Snackbar.make(v, getResources().getString(R.string.material_obrigatorio), Snackbar.LENGTH_SHORT);
                    View view = snackbar.getView();
                    view.setBackgroundResource(R.color.vermelho);
                    TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_snaker_fechar_branco, 0);
                    textView.setGravity(Gravity.CENTER);
                    snackbar.show();
                }


            }else if(v == fabIncluir){
                // Made unclickable before the dialog opens, so a second tap cannot open another
                // one; both the button and this fragment are passed to the dialog's show.
                fabIncluir.setClickable(false);
                Bundle mBundle = new Bundle();
                // The dialog receives a freshly loaded model and the current on-screen list, both
                // as Serializable values.
                mBundle.putSerializable("infomerchan",new Infomerchan().init(getContext()));
                mBundle.putSerializable("lista",mListaMaterial);

                FragmentoDialogColetaMateriais dialog = new FragmentoDialogColetaMateriais();
                dialog.setCancelable(false);
                dialog.setArguments(mBundle);
                dialog.show(getActivity().getSupportFragmentManager(),fabIncluir,this);
            }

        }catch (Exception e){
            LogTrace.logCatch(getContext(),getClass(),e,true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }


    /**
     * Only reads from memory in doInBackground; every view change happens in onPostExecute on the
     * UI thread.
     */
    public class Task extends AsyncTask<Integer, Void,Boolean> {

        private String mMensagem = "";
        private ArrayList<ColetaInfomerchanMaterial> mCarregados = null;
        public SQLiteDatabase db = null;
        private Context context;

        public Task(Context context) {
            this.context = context;

            showLoading();

        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try{
                // If any link in this chain is null, mCarregados stays null and the adapter list
                // is left unchanged.
                if(mInfoMerchan != null && mInfoMerchan.getmColetaInfoMerchan() != null
                        && mInfoMerchan.getmColetaInfoMerchan().getmLMaterial() != null){

                    // The items are copied here and moved into the adapter's list in onPostExecute.
                    mCarregados = new ArrayList<>(mInfoMerchan.getmColetaInfoMerchan().getmLMaterial());
                }

                return true;

            }catch (Exception e){
                mMensagem = LogTrace.logCatch(context, getClass(), e,false);

            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if(result){
                // Clearing and refilling keeps the same list instance the adapter was built
                // with, so notifyDataSetChanged below shows the loaded items.
                if(mCarregados != null){
                    mListaMaterial.clear();
                    mListaMaterial.addAll(mCarregados);
                }
                // Success is narrowed to whether the list has any item, so an empty saved list
                // shows the not-found text; an exception gives false and shows it too.
                result = !mListaMaterial.isEmpty();
            }

            hideLoading();

            // Visible by default and hidden only when result is true.
            txtNotFound.setVisibility(View.VISIBLE);
            if(result){
                txtNotFound.setVisibility(View.GONE);
            }

            mRecycle.notifyDataSetChanged();

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            callback = (OnRetornoViewPager)activity;
        }catch (Exception e){
            LogTrace.logCatch(activity,getClass(),e,true);
        }
    }

    /**
     * Appends one material and refreshes the adapter; the list is never empty after the add, so
     * the not-found text always ends up hidden.
     */
    public void carregar(ColetaInfomerchanMaterial item){

        try{
            mListaMaterial.add(item);

            txtNotFound.setVisibility(View.VISIBLE);
            if(mListaMaterial.size() > 0){
                txtNotFound.setVisibility(View.GONE);
            }

            mRecycle.notifyDataSetChanged();

        }catch (Exception e){
            LogTrace.logCatch(getContext(),getClass(),e,true);
        }
    }
}
