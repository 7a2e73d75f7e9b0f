/*
 * Collects the photos for the loaded Infomerchan, keeps them in a list shown in a horizontal
 * RecyclerView, and writes them to the database on save. iniciaControles wires the three buttons
 * and the adapter, loads the Infomerchan object and starts Task, which copies any photos already
 * stored on its collect record into the list. fabFoto starts a capture with request code 1, and
 * onActivityResult turns each returned file into a new unsaved entry. fabSalvar replaces every
 * stored photo of the record with the current list. mListaFoto is the one list shared by the
 * adapter, Task, the capture result and the save, and the photo limits come from getQtdFotos and
 * getDesTipoFoto on the loaded object.
 */
package jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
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

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.interfaceretorno.OnRetornoViewPager;
import jalvetec.com.br.sgdmlg.dao.ColetaInfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleInfoMerchanFoto;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoMerchanFoto;
import jalvetec.com.br.sgdmlg.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.UtilCameraNova;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Button clicks go to onClick, which compares the view with each stored button.
 */
public class FragmentoInfoMerchanFotos extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and called after a save or when fabVoltar is pressed.
     */
    private OnRetornoViewPager callbackVP;
    private RecycleInfoMerchanFoto mRecycle;
    private FloatingActionButton fabFoto, fabVoltar, fabSalvar;


    // VARIAVEIS
    private SQLiteDatabase db = null;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    // OBJETOS
    private Infomerchan mInfoMerchan;
    private Pesquisa mPesquisa;

    private ColetaInfoMerchanFoto mColetaInfoMerchanFoto;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than reassigned; a new list would leave the adapter showing the old one.
     */
    private ArrayList<ColetaInfoMerchanFoto> mListaFoto;

    /**
     * Path returned by UtilCameraNova for the last captured photo.
     */
    private String mFoto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmento_info_merchan_foto,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The photo load runs in Task and reads only the in-memory object, so closing the database
        // in finally does not affect it.
        try {
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        }catch (Exception e){
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {
        if (getView() == null) {
            throw new RuntimeException(getResources().getString(R.string.view_nao_inicializada));
        }

        fabFoto = (FloatingActionButton)getView().findViewById(R.id.fabFoto);
        fabFoto.setOnClickListener(this);
        fabSalvar = (FloatingActionButton)getView().findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);
        fabVoltar = (FloatingActionButton)getView().findViewById(R.id.fabvoltar);
        fabVoltar.setOnClickListener(this);

        recyclerView = (RecyclerView) getView().findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(mLayoutManager);

        // Starts empty and is filled by Task once the stored photos are read.
        mListaFoto = new ArrayList<>();
        mRecycle = new RecycleInfoMerchanFoto(getContext(),mListaFoto);
        recyclerView.setAdapter(mRecycle);

        mInfoMerchan = null;
        // The photo limits and the collect record id used in onClick and onActivityResult come
        // from this loaded object.
        mInfoMerchan = new Infomerchan().init(getContext());

        new Task(getContext()).execute();
    }

    /**
     * Reads the stored photos off the UI thread and applies them in onPostExecute, which AsyncTask
     * runs on the main thread, so mListaFoto and the adapter are changed only there.
     */
    public class Task extends AsyncTask<Integer,Void,Boolean> {
        private Context context;
        private String mMensagem = "";
        public SQLiteDatabase db = null;
        private ArrayList<ColetaInfoMerchanFoto> mNova = null;
        public Task (Context context){
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {
            try {
                // Each link of the chain is checked because the record or its photo list may be
                // absent; in that case mNova stays null.
                if (mInfoMerchan != null && mInfoMerchan.getmColetaInfoMerchan() != null && mInfoMerchan.getmColetaInfoMerchan().getmLFoto() != null){
                    mNova = new ArrayList<>(mInfoMerchan.getmColetaInfoMerchan().getmLFoto());
                }

                // Gives true when there are photos to show, taking mNova when it exists and the
                // current list otherwise; onPostExecute does not read the result.
                if (mNova != null ? !mNova.isEmpty() : !mListaFoto.isEmpty()){
                    return true;
                }
                return false;
            }catch (Exception e){
                // Errors are logged without being shown and the task reports false, leaving mNova
                // as set so far.
                mMensagem = LogTrace.logCatch(context,getClass(),e,false);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The list is replaced only when a stored photo list was found, so a record without
            // one keeps whatever the user already captured.
            if (mNova != null) {
                mListaFoto.clear();
                mListaFoto.addAll(mNova);
            }
            mRecycle.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbackVP = (OnRetornoViewPager)activity;
        }catch (Exception e){
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }
    }

    public static FragmentoInfoMerchanFotos newInstance(int page, String title) {
        FragmentoInfoMerchanFotos fragmento = new FragmentoInfoMerchanFotos();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putString("titulo", title);
        fragmento.setArguments(args);
        return fragmento;
    }

    @Override
    public void onClick(View v) {
        try {
            db = SqliteDataBaseHelper.openDB(getContext());
            if (fabSalvar == v) {
                // Saving with an empty list is refused with a message that shows the limit from
                // getQtdFotos.
                if (mListaFoto.size() > 0) {
                    // A photo type containing ANTES or DEPOIS, in any case, needs exactly
                    // getQtdFotos photos: with a limit of 2 and one photo, the message shows 2 and
                    // nothing is saved. Other types save any count from 1 up.
                    if ((mInfoMerchan.getDesTipoFoto().toUpperCase().contains("ANTES") || mInfoMerchan.getDesTipoFoto().toUpperCase().contains("DEPOIS")) && !(mListaFoto.size() == mInfoMerchan.getQtdFotos())) {
                        Snackbar snackbar = Snackbar.make(v, getContext().getResources().getString(R.string.info_foto_antes_depois).replace("_QTD", mInfoMerchan.getQtdFotos().toString()), Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundResource(R.color.vermelho);
                        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_snaker_fechar_branco, 0);
                        textView.setGravity(Gravity.CENTER);
                        snackbar.show();
                    } else {
                        // The object is reloaded before writing, so the collect record id comes
                        // from the stored state.
                        mInfoMerchan = null;
                        mInfoMerchan = new Infomerchan().init(getContext());

                        ColetaInfomerchanDAOHelper mColetaInfoMerchanDAOHelper = new ColetaInfomerchanDAOHelper(db);
                        // Every stored photo of the record is deleted first and the current list
                        // is inserted again, so the stored rows end up matching the list. The
                        // in-memory photo list is rebuilt from the inserted objects when it
                        // exists.
                        mColetaInfoMerchanDAOHelper.deletaFoto(mInfoMerchan.getmColetaInfoMerchan().getId());
                        if (mInfoMerchan.getmColetaInfoMerchan().getmLFoto() != null) {
                            mInfoMerchan.getmColetaInfoMerchan().getmLFoto().clear();
                        }

                        for (ColetaInfoMerchanFoto m : mListaFoto) {
                            ColetaInfoMerchanFoto mNovaFoto = mColetaInfoMerchanDAOHelper.insertFoto(m);
                            if (mInfoMerchan.getmColetaInfoMerchan().getmLFoto() != null) {
                                mInfoMerchan.getmColetaInfoMerchan().getmLFoto().add(mNovaFoto);
                            }
                        }
                        // After the save, the callback is called with an empty title.
                        callbackVP.onRetorno(1, 2, "");
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(v, getContext().getResources().getString(R.string.info_limite_fot).replace("_MAXIMO",mInfoMerchan.getQtdFotos().toString()), Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.color.vermelho);
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_snaker_fechar_branco, 0);
                    textView.setGravity(Gravity.CENTER);
                    snackbar.show();
                }
            } else if (fabFoto == v) {
                // A new photo is refused once the list reaches getQtdFotos: with 3 allowed and 3
                // taken, the message appears, while an empty list always opens the camera.
                if (mListaFoto.size() > 0 && mListaFoto.size() >= mInfoMerchan.getQtdFotos()) {
                    Snackbar snackbar = Snackbar.make(v, getContext().getResources().getString(R.string.info_limite_fot_permitida).replace("_QUANT",mInfoMerchan.getQtdFotos().toString()), Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.color.vermelho);
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_snaker_fechar_branco, 0);
                    textView.setGravity(Gravity.CENTER);
                    snackbar.show();
                }else {
                    // onActivityResult matches the request code 1 passed here.
                    UtilCameraNova.INSTANCE.retornaCameraCelStringFragment(this,1);
                }
            } else if (v == fabVoltar) {
                // fabVoltar calls the callback with the info_sku string.
                callbackVP.onRetorno(1,0,getResources().getString(R.string.info_sku));
            }
        }catch (Exception e){
            LogTrace.logCatch(getContext(),getClass(),e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Roteiro mRoteiro = new Roteiro().init(getContext());

            // Only successful returns with request code 1 add a photo; a cancelled capture leaves
            // the list unchanged.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode){
                    case 1:
                        String caminhoArquivo = data.getExtras().getString("arquivo");

                        File file = new File(caminhoArquivo);
                        // The captured file is passed as a URI together with
                        // mRoteiro.getCodRoteiro() and the label Foto_InfoMerchan, the returned
                        // path is kept in mFoto, and the captured file is then deleted.
                        if (file.isFile()) {
                            mFoto = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(Uri.fromFile(new File(caminhoArquivo)), mRoteiro.getCodRoteiro(), "Foto_InfoMerchan", getContext());
                            file.delete();

                            // The entry is linked to the collect record id and gets 0 as its sent
                            // flag; it stays only in memory until fabSalvar writes the list.
                            mColetaInfoMerchanFoto = new ColetaInfoMerchanFoto();
                            mColetaInfoMerchanFoto.setCodPesquisaInfomerchan(mInfoMerchan.getmColetaInfoMerchan().getId());
                            mColetaInfoMerchanFoto.setPathFoto(mFoto);
                            mColetaInfoMerchanFoto.setFlFotoEnviada(0);

                            mListaFoto.add(mColetaInfoMerchanFoto);
                            mRecycle.notifyDataSetChanged();
                        }
                }
            }
        }catch (Exception e){
            LogTrace.logCatch(getActivity(), getClass(), e, true);
        }
    }
}
