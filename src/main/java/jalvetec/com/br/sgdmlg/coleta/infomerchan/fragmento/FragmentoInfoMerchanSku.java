/*
 * Shows the SKUs of the current Infomerchan collection in a RecyclerView page, lets the user add
 * SKUs through a dialog, and on the forward button replaces the stored SKUs with the on-screen
 * list. Setup binds the views, gives the adapter an empty list and starts Task, which copies the
 * model's saved SKUs into that list on the UI thread, while carregar appends single items. Back
 * and forward are reported through the OnRetornoViewPager captured in onAttach, and the forward
 * title carries the collection's photo type.
 */
package jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento;

import android.app.Activity;
import android.content.Context;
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
import jalvetec.com.br.sgdmlg.coleta.infomerchan.interfaceretorno.OnRetornoViewPager;
import jalvetec.com.br.sgdmlg.dao.ColetaInfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleInfomerchanIncluirSku;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchanSku;
import jalvetec.com.br.sgdmlg.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * All three floating buttons share this listener, and onClick compares the clicked view with each
 * field to pick the action.
 */
public class FragmentoInfoMerchanSku extends Fragment implements View.OnClickListener {

    private RecycleInfomerchanIncluirSku mRecycle;
    /**
     * Created once in iniciaControles and given to the adapter; afterwards it is only changed in
     * place, so the adapter always holds the current items.
     */
    private ArrayList<ColetaInfomerchanSku> mListaSku;
    private Infomerchan mInfoMerchan;
    private SQLiteDatabase db = null;
    private FloatingActionButton fabVoltar,fabProximo,fabIncluir;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressWheel loading;
    /**
     * Set in onAttach; if the host activity does not implement OnRetornoViewPager, the failed cast
     * is logged and this stays null.
     */
    private OnRetornoViewPager callbackVP;
    public TextView txtNotFound;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmento_info_merchan_sku,container,false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The database is closed in finally even when setup throws, and exceptions are only
        // logged.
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

        // The lookups below depend on the view inflated by onCreateView.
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

        recyclerView = (RecyclerView)getView().findViewById(R.id.rvmaterial);
        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        mListaSku = new ArrayList<>();
        // The adapter is built with this fragment and the same list instance that Task and
        // carregar later fill.
        mRecycle = new RecycleInfomerchanIncluirSku(this,getContext(),mListaSku);
        recyclerView.setAdapter(mRecycle);

        mInfoMerchan = null;
        // Read by Task in the background to get the SKUs already saved for this collection.
        mInfoMerchan = new Infomerchan().init(getContext());

        new Task(getContext()).execute();

    }

    /**
     * Page and title are stored as arguments, but this class never reads them back.
     */
    public static  FragmentoInfoMerchanSku newInstance(int page, String titulo){
        FragmentoInfoMerchanSku fragmento = new FragmentoInfoMerchanSku();
        Bundle args = new Bundle();
        args.putInt("page",page);
        args.putString("titulo",titulo);
        fragmento.setArguments(args);
        return fragmento;
    }

    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
        // The not-found text is hidden while the spinner runs.
        txtNotFound.setVisibility(View.GONE);
    }

    private  void hideLoading(){
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        try{
            // Opened for every click, including pure navigation, and closed in finally.
            db = SqliteDataBaseHelper.openDB(getContext());

            if(v == fabVoltar){
                callbackVP.onRetorno(1,0,getResources().getString(R.string.info_material));
            }else if(v == fabProximo){

                // Forward needs at least one SKU; otherwise a red snackbar with sku_obrigatorio
                // appears and nothing is saved.
                if(!mListaSku.isEmpty()){

                    mInfoMerchan = null;
                    // Reloaded so the save starts from the current saved state.
                    mInfoMerchan = new Infomerchan().init(getContext());

                    // substitui os SKUs gravados pelos da lista atual
                    ColetaInfomerchanDAOHelper dao = new ColetaInfomerchanDAOHelper(db);
                    dao.deletaSku(mInfoMerchan.getmColetaInfoMerchan().getId());

                    // A null SKU list on the model still lets the inserts below run, but the model
                    // itself is not updated.
                    if(mInfoMerchan.getmColetaInfoMerchan().getmListaSku() != null){
                        mInfoMerchan.getmColetaInfoMerchan().getmListaSku().clear();
                    }

                    // For two SKUs on screen: the stored SKUs for this collection id are deleted,
                    // two insertSku calls run, and the model list holds the two returned objects
                    // in screen order.
                    for (ColetaInfomerchanSku item:mListaSku) {
                        ColetaInfomerchanSku inserido = dao.insertSku(item);
                        if(mInfoMerchan.getmColetaInfoMerchan().getmListaSku() != null){
                            mInfoMerchan.getmColetaInfoMerchan().getmListaSku().add(inserido);
                        }
                    }

                    // The updated model goes to initReturn before the page moves on.
                    new Infomerchan().initReturn(getContext(),mInfoMerchan);

                    // Every _TIPO in the info_foto text is replaced by the model's photo type, so
                    // getDesTipoFoto must not be null here.
                    callbackVP.onRetorno(1,1,getResources().getString(R.string.info_foto).replace("_TIPO", mInfoMerchan.getDesTipoFoto().toString()));

                }else{
                    Snackbar snackbar = Snackbar.make(v, getResources().getString(R.string.sku_obrigatorio), Snackbar.LENGTH_SHORT);
                    View view = snackbar.getView();
                    view.setBackgroundResource(R.color.vermelho);
                    TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_snaker_fechar_branco, 0);
                    textView.setGravity(Gravity.CENTER);
                    snackbar.show();
                }


            }else if(v == fabIncluir){
                // Made unclickable before the dialog opens, so repeated taps cannot stack dialogs.
                fabIncluir.setClickable(false);
                Bundle mBundle = new Bundle();
                // The dialog receives a freshly loaded model and the current SKU list as
                // Serializable values.
                mBundle.putSerializable("infomerchan",new Infomerchan().init(getContext()));
                mBundle.putSerializable("lista",mListaSku);

                FragmentoDialogColetaSku dialog = new FragmentoDialogColetaSku();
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


    public class Task extends AsyncTask<Integer, Void,Boolean> {

        private String mMensagem = "";
        private ArrayList<ColetaInfomerchanSku> mCarregados = null;
        public SQLiteDatabase db = null;
        private Context context;

        public Task(Context context) {
            this.context = context;

            showLoading();

        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try{
                // A null anywhere in this chain leaves mCarregados null, so the adapter list is
                // kept as it was.
                if(mInfoMerchan != null && mInfoMerchan.getmColetaInfoMerchan() != null
                        && mInfoMerchan.getmColetaInfoMerchan().getmListaSku() != null){

                    // The loaded SKUs are copied here and moved into the adapter's list on
                    // the UI thread, so the later refresh reflects them.
                    mCarregados = new ArrayList<>(mInfoMerchan.getmColetaInfoMerchan().getmListaSku());
                }

                // Unlike the material page, an empty saved list already counts as a failure here.
                if(mCarregados == null || mCarregados.isEmpty()){
                    return false;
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

            hideLoading();

            // This runs whatever the result was, so a saved but empty list still clears the screen
            // list; for example, two saved SKUs give result true, fill the list and hide the
            // not-found text.
            if(mCarregados != null){
                mListaSku.clear();
                mListaSku.addAll(mCarregados);
            }

            // Visible by default and hidden only on a true result; an exception also leaves it
            // shown.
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
            callbackVP = (OnRetornoViewPager)activity;
        }catch (Exception e){
            LogTrace.logCatch(activity,getClass(),e,true);
        }
    }

    /**
     * Appends one SKU and refreshes the adapter; after the add the list is never empty, so the
     * not-found text always ends up hidden.
     */
    public void carregar(ColetaInfomerchanSku item){

        try{

            mListaSku.add(item);

            txtNotFound.setVisibility(View.VISIBLE);
            if(mListaSku.size() > 0){
                txtNotFound.setVisibility(View.GONE);
            }

            mRecycle.notifyDataSetChanged();

        }catch (Exception e){
            LogTrace.logCatch(getContext(),getClass(),e,true);
        }
    }
}
