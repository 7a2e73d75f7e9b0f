/*
 * Edits one photo-execution record. The user picks a brand, a display location and an execution
 * type from spinners filled from the local SQLite database. Depending on the selected type's photo
 * mode, photos are taken either as a free list in a horizontal RecyclerView or as a single
 * before/after pair. The record to edit arrives as a serializable intent extra, and when present
 * its selections and photos are restored. Captures and gallery picks come back through
 * onActivityResult under request codes 1, 2 and 3. Saving checks the spinners and the type's
 * minimum photo count, deletes and re-inserts the record, then returns to the list activity.
 */
package jalvetec.com.br.sgdmlg.coleta.fotoExecucao;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaFotoExecucaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.TipoExecucaoDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleFotoExecucao;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.ColetaFotoExecucao;
import jalvetec.com.br.sgdmlg.regras.model.ColetaFotoExecucaoFotos;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.TipoExecucao;
import jalvetec.com.br.sgdmlg.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportImagem;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.UtilCameraNova;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class ActivityColetaFotoExecucao extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener{
    private Spinner spnMarca,spnLocal;
    private Spinner spnTipo;
    private ImageView imgAntes,imgDepois;
    private ArrayList<CodeData> mListaMarca;
    private ArrayList<CodeData> mListaLocal;
    private ArrayList<TipoExecucao> mTipoExecucaos;
    private FloatingActionButton fabSalvar,fabFoto;
    /**
     * Path returned for the latest list capture (request code 1) before it is wrapped in a photo
     * object.
     */
    private String mFoto;
    /**
     * Shared by onCreate and onClick. Each of them opens it and closes it in its finally block, so
     * it is only usable inside one callback.
     */
    private SQLiteDatabase db = null;
    private Toolbar toolbar;

    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private RecycleFotoExecucao mRecycle;
    /**
     * This is the list bound to the adapter and the list that gets saved. The type spinner's
     * listener clears it on every selection.
     */
    private ArrayList<ColetaFotoExecucaoFotos> mLFotoExecucaoFoto;
    /**
     * Keeps the photos of the record being edited so they can be put back whenever its original
     * type is selected again.
     */
    private ArrayList<ColetaFotoExecucaoFotos> mLFotoExecucaoFotoTemp;
    private ColetaFotoExecucao mColetaFotoExecucao;
    /**
     * Before/after holders for a type whose photo mode is 2. They enter the saved list only at
     * save time.
     */
    private ColetaFotoExecucaoFotos cFotoAntes;
    private ColetaFotoExecucaoFotos cFotoDepois;
    private String mFotoAntes;
    private String mFotoDepois;
    private Pesquisa mPesquisa;

    private LinearLayout lnrecycle,lnimgcamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_foto_execucao);

        try {
            // The DAO helpers built in iniciaControles use this connection only during this call,
            // because finally closes it right after.
            db = SqliteDataBaseHelper.openDB(ActivityColetaFotoExecucao.this);
            iniciaControles();

        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }


    @SuppressWarnings("ConstantConditions")
    private void iniciaControles() throws Exception {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.foto_execucao));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A null extra leaves the spinners at their first items and both photo lists empty, as for
        // a new record.
        mColetaFotoExecucao = (ColetaFotoExecucao) getIntent().getExtras().getSerializable("coletaFotoExecucao");

        lnrecycle = findViewById(R.id.lnrecycle);
        lnimgcamera = findViewById(R.id.lnimgcamera);

        spnMarca = findViewById(R.id.spnMarca);
        spnTipo = findViewById(R.id.spnTipo);
        spnTipo.setOnItemSelectedListener(this);
        spnLocal = findViewById(R.id.spnLocal);
        imgAntes = findViewById(R.id.antes);
        imgAntes.setOnClickListener(this);
        imgDepois = findViewById(R.id.depois);
        imgDepois.setOnClickListener(this);
        fabFoto = (FloatingActionButton) findViewById(R.id.fabFoto);
        fabFoto.setOnClickListener(this);
        fabSalvar = (FloatingActionButton) findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(mLayoutManager);
        mLFotoExecucaoFoto = new ArrayList<>();
        mLFotoExecucaoFotoTemp = new ArrayList<>();
        // The adapter holds mLFotoExecucaoFoto itself, so later changes to that list appear only
        // after notifyDataSetChanged.
        mRecycle = new RecycleFotoExecucao(ActivityColetaFotoExecucao.this, mLFotoExecucaoFoto);
        recyclerView.setAdapter(mRecycle);

        mPesquisa = new Pesquisa().init(ActivityColetaFotoExecucao.this);

        CodeDataDAOHelper codeDataDAOHelper = new CodeDataDAOHelper(db);
        mListaMarca = codeDataDAOHelper.lista("MARCAS");
        ArrayAdapter<CodeData> dataMarcaArrayAdapter = new ArrayAdapter<>(ActivityColetaFotoExecucao.this,
                android.R.layout.simple_list_item_1, mListaMarca);
        dataMarcaArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMarca.setAdapter(dataMarcaArrayAdapter);

        mListaLocal = codeDataDAOHelper.lista("TIPO_LOCAL_EXPOSICAO");
        ArrayAdapter<CodeData> dataLocalArrayAdapter = new ArrayAdapter<>(ActivityColetaFotoExecucao.this,
                android.R.layout.simple_list_item_1, mListaLocal);
        dataLocalArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnLocal.setAdapter(dataLocalArrayAdapter);

        TipoExecucaoDAOHelper executorDAOHelper = new TipoExecucaoDAOHelper(db);
        mTipoExecucaos = executorDAOHelper.sel();
        ArrayAdapter<TipoExecucao> dataTipoArrayAdapter = new ArrayAdapter<>(ActivityColetaFotoExecucao.this,
                android.R.layout.simple_list_item_1, mTipoExecucaos);
        dataTipoArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnTipo.setAdapter(dataTipoArrayAdapter);

        cFotoAntes = new ColetaFotoExecucaoFotos();
        cFotoDepois = new ColetaFotoExecucaoFotos();


        // Restoring happens only when the record carries a type code. Each loop selects the last
        // matching index, and a code with no match leaves that spinner at position 0.
        if (mColetaFotoExecucao != null){
            if (mColetaFotoExecucao.getCodTipoExecucao() != null){
                for(int i=0;i < mListaMarca.size();i++){
                    if (mListaMarca.get(i).getCodigo().equals(mColetaFotoExecucao.getCodMarca())){
                        spnMarca.setSelection(i);
                    }
                }

                for(int i=0;i < mListaLocal.size();i++){
                    if (mListaLocal.get(i).getCodigo().equals(mColetaFotoExecucao.getCodLocalExposicao())){
                        spnLocal.setSelection(i);
                    }
                }

                for(int i=0;i < mTipoExecucaos.size();i++){
                    if (mTipoExecucaos.get(i).getCodTipoExecucao().equals(mColetaFotoExecucao.getCodTipoExecucao())){
                        spnTipo.setSelection(i);
                    }
                }

                // Both lists get the saved photos. When the type spinner reports its selection,
                // its listener clears the first list and refills it from the copy, so the copy is
                // what keeps the originals.
                mLFotoExecucaoFoto.addAll(mColetaFotoExecucao.getColetaFotoExecucaoFotosArrayList());
                mLFotoExecucaoFotoTemp.addAll(mColetaFotoExecucao.getColetaFotoExecucaoFotosArrayList());

                mRecycle.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(final View view) {
        try {
            db = SqliteDataBaseHelper.openDB(ActivityColetaFotoExecucao.this);
            // Read once for every branch below. It is null when the type list is empty.
            final TipoExecucao tipoExecucao  = (TipoExecucao) spnTipo.getSelectedItem();

            if (view == fabSalvar){
                final CodeData marca = (CodeData) spnMarca.getSelectedItem();
                final CodeData local = (CodeData) spnLocal.getSelectedItem();
                // The checks run in order (brand, type, then location) and stop at the first one
                // that returns false.
                boolean permitir = true;
                if (!Util.validaSpinnerFotoExecucaoCodeData(spnMarca, ActivityColetaFotoExecucao.this,"MARCA")){
                    permitir = false;
                }

                if (permitir && !Util.validaSpinnerFotoExecucaoTipo(spnTipo, ActivityColetaFotoExecucao.this, "TIPO EXECUÇÃO")){
                    permitir = false;
                }

                if (permitir && !Util.validaSpinnerFotoExecucaoCodeData(spnLocal, ActivityColetaFotoExecucao.this, "LOCAL")) {
                    permitir = false;
                }

                if (permitir){
                    // The before/after pair replaces the whole list only when both paths are
                    // non-empty and the type's photo mode is 2. Otherwise the list filled through
                    // the camera button is saved as it is. Example: mode 2 with both photos gives
                    // a list of two, which passes a minimum of 2.
                    if (cFotoAntes.getPathFoto() != null){
                        if (cFotoAntes.getPathFoto().toString().length() > 0 && cFotoDepois.getPathFoto() != null){
                            if (cFotoDepois.getPathFoto().toString().length() > 0 && tipoExecucao != null){
                                if (tipoExecucao.getCodTipoFoto() == 2){
                                    if (mLFotoExecucaoFoto != null){
                                        mLFotoExecucaoFoto.clear();
                                    }
                                    mLFotoExecucaoFoto.add(cFotoAntes);
                                    mLFotoExecucaoFoto.add(cFotoDepois);
                                }
                            }
                        }
                    }

                    // Example: with qtdFotoMin 3 and only two photos, nothing is written and the
                    // red snackbar below names the minimum.
                    if (mLFotoExecucaoFoto.size() >= tipoExecucao.getQtdFotoMin()){
                        ColetaFotoExecucaoDAOHelper coletaFotoExecucaoDAOHelper = new ColetaFotoExecucaoDAOHelper(db);
                        ColetaFotoExecucao coletaFotoExecucao = new ColetaFotoExecucao();

                        // A new record gets id 0. An edited record keeps its id, so the delete
                        // below removes the old row before the insert writes the current state
                        // with its photos.
                        coletaFotoExecucao.setId(mColetaFotoExecucao != null ? mColetaFotoExecucao.getId() : 0);
                        coletaFotoExecucao.setCodPesquisa(mPesquisa.getId());
                        coletaFotoExecucao.setCodMarca(marca.getCodigo());
                        coletaFotoExecucao.setCodLocalExposicao(local.getCodigo());
                        coletaFotoExecucao.setCodTipoExecucao(tipoExecucao.getCodTipoExecucao());
                        coletaFotoExecucao.setColetaFotoExecucaoFotosArrayList(mLFotoExecucaoFoto);

//                        SERÁ EXCUIDO E INSERIDO NOVAMETE
                        coletaFotoExecucaoDAOHelper.delete(coletaFotoExecucao);
                        coletaFotoExecucaoDAOHelper.insert(coletaFotoExecucao);

                        ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_right,R.anim.slide_to_left);
                        Intent i = new Intent(ActivityColetaFotoExecucao.this, ActivityListaFotoExecucao.class);
                        // CLEAR_TOP brings an existing list activity to the front and drops
                        // activities above it. finish then closes this screen.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i, options.toBundle());

                        finish();

                    }else{
                        // The "_MINIMO" placeholder in the message resource is replaced by the
                        // type's minimum count.
                        Snackbar mensagem = Snackbar.make(view, getResources().getString(R.string.msg_foto_limite_minimo).replace("_MINIMO", String.valueOf(tipoExecucao.getQtdFotoMin())), Snackbar.LENGTH_LONG);
                        View sbView = mensagem.getView();
                        sbView.setBackgroundResource(R.color.vermelho);
                        final TextView mTextView = sbView.findViewById(R.id.snackbar_text);
                        mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_snaker_fechar_branco, 0);
                        mTextView.setGravity(Gravity.CENTER);
                        mensagem.show();
                    }


                }
            }else if (view == fabFoto){
                // The camera flow runs only when the BlackListAppUtil check returns true;
                // otherwise the tap does nothing.
                if (new BlackListAppUtil(this).validaBlackLIst()){
                    String mensagem = "";
                    // A type code of 0 gives the required-field message. Otherwise a list already
                    // at the type's maximum gives the limit message, with "_MAXIMO" replaced.
                    // Example: max 5 with five photos blocks a sixth.
                    if (tipoExecucao.getCodTipoExecucao() == 0){
                        mensagem =  getResources().getString(R.string.msg_foto_campo_obrigatorio);
                    }else{
                        if (mLFotoExecucaoFoto.size() >= tipoExecucao.getQtdFotoMax()){
                            mensagem = getResources().getString(R.string.msg_foto_limite_maximo).replace("_MAXIMO", String.valueOf(tipoExecucao.getQtdFotoMax()));
                        }
                    }

                    // With no error the message stays empty (length 0) and the camera opens under
                    // request code 1, whose result is appended to the list.
                    if (mensagem.toString().length() > 5){
                        Snackbar snackbar = Snackbar.make(view, mensagem, Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        sbView.setBackgroundResource(R.color.vermelho);
                        final TextView mTextView = (TextView) sbView.findViewById(R.id.snackbar_text);
                        mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_snaker_fechar_branco, 0);
                        mTextView.setGravity(Gravity.CENTER);
                        snackbar.show();
                    }else{
                        UtilCameraNova.INSTANCE.retornaCameraCelString(ActivityColetaFotoExecucao.this, 1);
                    }
                }
            }else if (view == imgAntes){
                // The before photo comes from the gallery (request 2) and the after photo from the
                // camera (request 3).
                SupportImagem.abrirGaleria(ActivityColetaFotoExecucao.this, Integer.valueOf(2));
            }else if (view == imgDepois){
                UtilCameraNova.INSTANCE.retornaCameraCelString(ActivityColetaFotoExecucao.this, 3);

            }
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);

        // Cancelled or failed captures are ignored.
        if(resultCode == RESULT_OK){
            try {
                // Requests 1 and 3 read the captured file path from the "arquivo" extra. They act
                // only if that file exists, store the path returned by retornaCaminhoFotoURINew,
                // then delete the captured file.
                if (requestCode == 1){
                    String path = data.getExtras().getString("arquivo");
                    File file = new File(path);
                    if(file.isFile()) {
                        Uri fileProviderUri = Uri.fromFile(new File(path));
                        mFoto =  UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(fileProviderUri, 0, "Foto_Foto_Execucao_Lista", ActivityColetaFotoExecucao.this);
                        file.delete();

                        ColetaFotoExecucaoFotos coletaFotoExecucao = new ColetaFotoExecucaoFotos();
                        coletaFotoExecucao.setPathFoto(mFoto);
                        coletaFotoExecucao.setFlEnviada(0);
                        // The new photo is marked with flEnviada 0 and appended to the adapter's
                        // list.
                        mLFotoExecucaoFoto.add(coletaFotoExecucao);
                        mRecycle.notifyDataSetChanged();
                    }
                }

                if (requestCode == 2){
                    // The gallery result is used through its content Uri directly, so there is no
                    // captured file to delete here.
                    mFotoAntes = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(data.getData(), 0, "Foto_Foto_Execucao_Antes", ActivityColetaFotoExecucao.this);
                    cFotoAntes.setPathFoto(mFotoAntes);
                    cFotoAntes.setFlEnviada(0);
                    Util.mostraImagem(imgAntes, mFotoAntes);
                }

                if (requestCode == 3){
                    String path = data.getExtras().getString("arquivo");
                    File file = new File(path);
                    if(file.isFile()) {
                        Uri fileProviderUri = Uri.fromFile(new File(path));
                        mFotoDepois = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(fileProviderUri, 0, "Foto_Foto_Execucao_Depois", ActivityColetaFotoExecucao.this);
                        file.delete();
                        // A new after photo replaces any earlier one in the holder. The saved list
                        // changes only at save time.
                        cFotoDepois.setPathFoto(mFotoDepois);
                        cFotoDepois.setFlEnviada(0);
                        Util.mostraImagem(imgDepois, mFotoDepois);
                    }
                }
            } catch (Exception e) {
                LogTrace.logCatch(this, getClass(), e, true);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button returns to the list with the reverse slide animation and saves nothing.
        if (item.getItemId() == android.R.id.home) {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left,R.anim.slide_to_right);
            Intent i = new Intent(ActivityColetaFotoExecucao.this, ActivityListaFotoExecucao.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i, options.toBundle());
            finish();
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the superclass's default back-key handling,
        // so leaving this screen goes through the toolbar home button or a save.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View one, int i, long l) {
        try {
            // Every type change first hides both photo sections and empties the list, so photos
            // taken under one type never carry over to another.
            TipoExecucao tipoExecucao = (TipoExecucao) adapterView.getItemAtPosition(i);
            lnimgcamera.setVisibility(View.GONE);
            lnrecycle.setVisibility(View.GONE);

            if (mLFotoExecucaoFoto != null){
                mLFotoExecucaoFoto.clear();
            }

            if (mColetaFotoExecucao != null){
                // Saved list photos come back only when the chosen type is the record's original
                // type and its photo mode is neither 2 nor 0. In that case the before/after paths
                // are also cleared.
                if (tipoExecucao.getCodTipoExecucao().equals(mColetaFotoExecucao.getCodTipoExecucao())){
                    if (tipoExecucao.getCodTipoFoto() != 2 && tipoExecucao.getCodTipoFoto() != 0){
                        mLFotoExecucaoFoto.addAll(mLFotoExecucaoFotoTemp);
                        mFotoAntes = null;
                        mFotoDepois = null;
                    }
                }
            }


            if (mColetaFotoExecucao != null){
                // For the original type in mode 2, the first two saved photos become the before
                // and after photos and are shown in their image views.
                if (tipoExecucao.getCodTipoExecucao().equals(mColetaFotoExecucao.getCodTipoExecucao()) && tipoExecucao.getCodTipoFoto() == 2){
                    if (mLFotoExecucaoFotoTemp.get(0) != null){
                        cFotoAntes = mLFotoExecucaoFotoTemp.get(0);
                        mFotoAntes =  mLFotoExecucaoFotoTemp.get(0).getPathFoto();
                        Util.mostraImagem(imgAntes, mFotoAntes);
                    }
                    if (mLFotoExecucaoFotoTemp.get(1) != null){
                        cFotoDepois = mLFotoExecucaoFotoTemp.get(1);
                        mFotoDepois =  mLFotoExecucaoFotoTemp.get(1).getPathFoto();
                        Util.mostraImagem(imgDepois, mFotoDepois);
                    }
                }
            }

            // Mode 2 shows the before/after images and greys out and disables the camera button.
            // Other nonzero modes show the list and enable the button. Mode 0 shows neither
            // section but leaves the button enabled.
            if (tipoExecucao != null && tipoExecucao.getCodTipoFoto() == 2){
                lnimgcamera.setVisibility(View.VISIBLE);
                fabFoto.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
                fabFoto.setImageResource(R.mipmap.ic_camera_inativa);
                fabFoto.setClickable(false);

            } else if (tipoExecucao != null && (tipoExecucao.getCodTipoFoto() != 2 && tipoExecucao.getCodTipoFoto() != 0)){
                lnrecycle.setVisibility(View.VISIBLE);
                fabFoto.setBackgroundTintList(getResources().getColorStateList(R.color.botoes));
                fabFoto.setClickable(true);

            }else{
                fabFoto.setBackgroundTintList(getResources().getColorStateList(R.color.botoes));
                fabFoto.setClickable(true);
            }

            // Refreshes the adapter after the list was cleared and possibly refilled above.
            mRecycle.notifyDataSetChanged();
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
