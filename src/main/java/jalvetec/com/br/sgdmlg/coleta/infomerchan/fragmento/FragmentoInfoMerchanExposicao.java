/*
 * Shows a pager page with two spinners, Exposição and Local, and creates or updates the
 * ColetaInfomerchan record linked to mPesquisa from the user's choices. onActivityCreated opens
 * the database, fills both spinners from DAO queries, preselects the stored choices and closes the
 * database. Each press of fabProximo reopens the database, validates both spinners, writes the
 * record and closes it again. The Infomerchan and Pesquisa objects loaded in iniciaControles are
 * the state onClick reuses, so onClick depends on iniciaControles having run. After a save,
 * control goes back to the activity through the OnRetornoViewPager callback set in onAttach.
 */
package jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterCodeData;
import jalvetec.com.br.sgdmlg.adapter.fragmento.AdapterInfoMerchan;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.interfaceretorno.OnRetornoViewPager;
import jalvetec.com.br.sgdmlg.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaInfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg.dao.InfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchan;
import jalvetec.com.br.sgdmlg.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * The fragment is its own click listener, and onClick tells the views apart by identity against
 * the stored fabProximo.
 */
public class FragmentoInfoMerchanExposicao extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach from the host activity; it stays null when the cast fails, since that
     * exception is only logged.
     */
    private OnRetornoViewPager callback;
    private FloatingActionButton fabProximo;
    private Spinner spnExposicao,spnLocal;


    // VARIAVEIS
    private SQLiteDatabase db = null;

    /**
     * Holds only the record built for insertion in onClick.
     */
    private ColetaInfomerchan  mColetaInfoMerchan;
    /**
     * Loaded in iniciaControles and changed in onClick, so the values from one click stay in
     * memory for the next.
     */
    private Infomerchan mInfoMerchan;
    private Pesquisa mPesquisa;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmento_info_merchan_exposicao,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The database is needed only while iniciaControles runs the spinner queries; finally
        // closes it even when setup throws, and the exception is logged instead of propagating.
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
        // Every control is looked up through getView(), so setup stops with a runtime exception if
        // the layout was not inflated.
        if (getView() == null) {
            throw new RuntimeException(getResources().getString(R.string.view_nao_inicializada));
        }

        mPesquisa = new Pesquisa().init(getContext());
        mInfoMerchan = new Infomerchan().init(getContext());

        spnExposicao = (Spinner) getView().findViewById(R.id.spnexposicao);
        spnLocal = (Spinner) getView().findViewById(R.id.spnlocal);
        fabProximo = (FloatingActionButton)getView().findViewById(R.id.fabproximo);
        fabProximo.setOnClickListener(this);

        // Spinner Exposicao
        ArrayList<Infomerchan> listaExposicao = new ArrayList<>();
        InfomerchanDAOHelper mInfoMerchanDAOHelper = new InfomerchanDAOHelper(db);
        listaExposicao.add(mInfoMerchanDAOHelper.selecione());
        listaExposicao.addAll(mInfoMerchanDAOHelper.select(mPesquisa.getCodLoja()));
        AdapterInfoMerchan adapterListaExposicao = new AdapterInfoMerchan(getContext(), listaExposicao);
        spnExposicao.setAdapter(adapterListaExposicao);

        // Spinner Local
        CodeDataDAOHelper helperTipoLocal = new CodeDataDAOHelper(db);
        ArrayList<CodeData> lista = new ArrayList<>();
        lista.add(helperTipoLocal.selecione());
        lista.addAll(helperTipoLocal.lista("INFOMERCHAN_LOCAL"));
        AdapterCodeData adapterLocal= new AdapterCodeData(getContext(), lista);
        spnLocal.setAdapter(adapterLocal);

        // When init returned null, a blank Infomerchan is used and nothing is preselected;
        // otherwise each spinner is set to the entry whose code equals the stored one, and because
        // the loops do not break, the last match wins.
        if (mInfoMerchan == null){
            mInfoMerchan = new Infomerchan();
        }else {
            for (int i = 0; i < listaExposicao.size(); i++) {
                if (listaExposicao.get(i).getCodInfomerchan() == mInfoMerchan.getCodInfomerchan()) {
                    spnExposicao.setSelection(i);
                }
            }

            for (int i = 0; i < lista.size(); i++) {
                // The location is matched by comparing its code string with the code kept on the
                // collect record.
                if (lista.get(i).getCodigo().equals(mInfoMerchan.getmColetaInfoMerchan().getCodInfomerchanLocal())) {
                    spnLocal.setSelection(i);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast ties this page to the activity hosting the pager, and onClick calls it
            // after a save.
            callback = (OnRetornoViewPager)activity;
        }catch (Exception e){
            LogTrace.logCatch(activity, getClass(), e, true);
        }
    }

    /**
     * Builds the fragment with the page index and title stored in its argument bundle under "page"
     * and "titulo".
     */
    public static FragmentoInfoMerchanExposicao newInstance(int page, String title) {
        FragmentoInfoMerchanExposicao fragmento = new FragmentoInfoMerchanExposicao();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putString("titulo", title);
        fragmento.setArguments(args);
        return fragmento;
    }

    @Override
    public void onClick(View view) {
        try {
            db = SqliteDataBaseHelper.openDB(getContext());
            // Only fabProximo is handled; any other view just opens and closes the database.
            if (fabProximo == view) {

                Infomerchan mInfoMerchanSpinner = (Infomerchan)spnExposicao.getSelectedItem();
                CodeData mLocalSpinner = (CodeData)spnLocal.getSelectedItem();

                // The record is written only when both spinner checks return true; the strings
                // passed are the field labels those checks receive.
                if (Util.validaSpinnerExposicaoInfoMerchan(spnExposicao,getContext(),"Exposição") &&
                    Util.validaSpinner(spnLocal,getContext(),"Local")){

                    ColetaInfomerchanDAOHelper mColetaInfoMerchanDAOHelper = new ColetaInfomerchanDAOHelper(db);

                    // Objeto de coleta esta vazio
                    if (mInfoMerchan.getmColetaInfoMerchan() == null) {
                        mColetaInfoMerchan = new ColetaInfomerchan();
                        mColetaInfoMerchan.setCodPesquisa(mPesquisa.getId());
                        mColetaInfoMerchan.setCodInfomerchan(mInfoMerchanSpinner.getCodInfomerchan());
                        mColetaInfoMerchan.setCodInfomerchanLocal(mLocalSpinner.getCodigo());
                        mColetaInfoMerchan.setObservacao("");

                        mInfoMerchan.setCodInfomerchan(mInfoMerchanSpinner.getCodInfomerchan());
                        mInfoMerchan.setDesinfoMerchan(mInfoMerchanSpinner.getDesinfoMerchan());
                        mInfoMerchan.setDesinfoMerchan(mInfoMerchanSpinner.getDesinfoMerchan());
                        mInfoMerchan.setQtdFotos(mInfoMerchanSpinner.getQtdFotos());
                        mInfoMerchan.setDesTipoFoto(mInfoMerchanSpinner.getDesTipoFoto());
                        mInfoMerchan.setmColetaInfoMerchan(mColetaInfoMerchanDAOHelper.insert(mColetaInfoMerchan));
                    }else {
                        // For an existing record, the exposure code, the local code and a cleared
                        // observation are written. The local code on the record follows the spinner.
                        mInfoMerchan.getmColetaInfoMerchan().setCodInfomerchan(mInfoMerchanSpinner.getCodInfomerchan());
                        mInfoMerchan.getmColetaInfoMerchan().setCodInfomerchanLocal(mLocalSpinner.getCodigo());
                        mInfoMerchan.getmColetaInfoMerchan().setObservacao("");
                        mInfoMerchan.setCodInfomerchan(mInfoMerchanSpinner.getCodInfomerchan());
                        mInfoMerchan.setDesinfoMerchan(mInfoMerchanSpinner.getDesinfoMerchan());
                        mInfoMerchan.setQtdFotos(mInfoMerchanSpinner.getQtdFotos());
                        mInfoMerchan.setDesTipoFoto(mInfoMerchanSpinner.getDesTipoFoto());
                        mColetaInfoMerchanDAOHelper.update(mInfoMerchan.getmColetaInfoMerchan());
                    }

                    // The updated object is passed to initReturn before the callback is called
                    // with the info_material string.
                    new Infomerchan().initReturn(getContext(),mInfoMerchan);
                    callback.onRetorno(1,1,getResources().getString(R.string.info_material));
                }
            }
        }catch (Exception e){
            // Any failure while writing is logged and shown, and finally still closes the
            // database.
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }
}
