/*
 * Shows, adds and saves the photos of one wall collection record, which arrives in the intent
 * extra "coletaparedao". After the views are set up, Task reads the stored photos on a background
 * thread and puts them at the front of mLFotoParedao, the list the horizontal adapter displays,
 * and onRetorno then refreshes the count and the adapter. The photo button checks the block list
 * and the limit of five photos, then calls the camera helper; onActivityResult turns each returned
 * file into a new entry at the end of the list. Saving writes the whole list under the record's id
 * and opens ActivityColetaParedaoListaTelas, while the toolbar's up arrow goes back to
 * ActivityColetaParedaoTelas without saving.
 */
package jalvetec.com.br.sgdmlg.coleta.paredaogeral;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoGeralDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleFotoParedaoGeral;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoGeral;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoGeralFotos;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.UtilCameraNova;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

/**
 * Implements OnCallback so that Task, given this activity as its context, can cast it and report
 * back when loading ends.
 */
public class  ActivityColetaFotoParedaoGeral extends AppCompatActivity implements View.OnClickListener,  OnCallback {
    private ProgressWheel loading;
    /**
     * Opened and closed around each use: the finally blocks in onCreate and onClick close it, and
     * Task uses a connection of its own.
     */
    private SQLiteDatabase db = null;
    private FloatingActionButton fabSalvar,fabFoto;
    private CoordinatorLayout mCoord;
    /**
     * Holds the string returned for the last processed photo; a cancelled capture resets it to "".
     */
    private String mFoto;
    private Integer flConcorrente;
    private ColetaParedaoGeral mColetaParedao;
    public TextView txtQtdFotos;
    /**
     * Shared with the adapter, so it is only changed in place and never reassigned. Stored photos
     * sit at the front and new captures at the end; its size is the count checked against the
     * limit of five.
     */
    private ArrayList<ColetaParedaoGeralFotos> mLFotoParedao;
    private RecycleFotoParedaoGeral mRecycle;
    /**
     * Set in onPostExecute whenever the stored photos were read, even if there were none; stays
     * false when the read failed.
     */
    private boolean mFotosCarregadas = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_foto_paredao);

        // If iniciaControles throws, for example because the extra is missing, the error is logged
        // and the finally still closes the database.
        try {
            db = SqliteDataBaseHelper.openDB(this);
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally{
            SqliteDataBaseHelper.closeDB(this.db);
        }
    }

    private void iniciaControles() throws Exception{
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.coleta_FOTO_paredao));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtQtdFotos                    = (TextView)               findViewById (R.id.txtqtdfoto);

        loading        = (ProgressWheel)     findViewById (R.id.loading);
        mCoord          = (CoordinatorLayout)  findViewById(R.id.mcoord);

        fabFoto     = (FloatingActionButton)findViewById(R.id.fabFoto);
        fabFoto.setOnClickListener(this);

        fabSalvar     = (FloatingActionButton)findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);

        RecyclerView rv = (RecyclerView)findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(llm);

        mLFotoParedao = new ArrayList<ColetaParedaoGeralFotos>();

        // The adapter gets the same list instance, so items added later appear once
        // notifyDataSetChanged is called.
        mRecycle = new RecycleFotoParedaoGeral(this,mLFotoParedao);

        rv.setAdapter(mRecycle);


        // Needs the "coletaparedao" extra; without it this throws and onCreate's catch logs the
        // error.
        this.mColetaParedao = (ColetaParedaoGeral) getIntent().getExtras().getSerializable("coletaparedao");
        Log.i("id",""+mColetaParedao.getId());


        // The list stays empty until onPostExecute adds the stored photos, so a photo taken first
        // is placed after them.
        new Task(this).execute(mColetaParedao.getId());

    }

    @Override
    public void onClick(View view) {

        try {
            if (view == fabSalvar) {
                this.db = SqliteDataBaseHelper.openDB(this);
                // An empty list blocks the save with a message that fills in minimum 1 and maximum
                // 5.
                if (mLFotoParedao != null && mLFotoParedao.size() > 0) {
                    ColetaParedaoGeralDAOHelper coletaParedaoGeralDAOHelper = new ColetaParedaoGeralDAOHelper(this.db);
                    // Saving replaces the stored set. The list already holds the photos loaded by
                    // Task plus the new ones, so the old rows for this id are deleted first and
                    // every item is reinserted. Without the delete, the loaded photos would be
                    // stored twice. If the stored photos were not loaded, the old rows are kept.
                    if (mFotosCarregadas) {
                        coletaParedaoGeralDAOHelper.deletarFotos(mColetaParedao.getId());
                    }
                    for (ColetaParedaoGeralFotos fotos : mLFotoParedao) {
                        Log.i("passei","passei");
                        // New captures carry 0 as their record code, so every item gets the real
                        // id just before it is inserted.
                        fotos.setCodParedaoGeral(mColetaParedao.getId());
                        coletaParedaoGeralDAOHelper.insertFotos(fotos);
                    }
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_right, R.anim.slide_to_left);
                    final Intent intent = new Intent(this, ActivityColetaParedaoListaTelas.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The record is passed on so the next screen can load its TV entries.
                    intent.putExtra("coletaparedao",mColetaParedao);
                    startActivity(intent, options.toBundle());
                    finish();
                } else {
                    Util.mensagemSnack(mCoord, getResources().getString(R.string.incluir_foto).replace("_MINIMO", "1").replace("_MAXIMO", "5"), R.color.vermelho, R.mipmap.ic_snaker_fechar);
                }
            }
            else if (view == fabFoto) {

                BlackListAppUtil blackListAppUtil = new BlackListAppUtil(this);
                if (blackListAppUtil.validaBlackLIst()) {

                    // Loaded and new photos count together: with 3 stored and 2 taken, the size is
                    // 5 and further captures are refused.
                    if (this.mLFotoParedao.size() < 5) {
                        int idCamera = 1;
                        UtilCameraNova utilCamera = UtilCameraNova.INSTANCE;
                        // onActivityResult expects the result to carry the photo's file path in
                        // the "arquivo" extra.
                        utilCamera.retornaCameraCelString(this, idCamera);

                    } else {
                        Util.mensagemSnack(mCoord, getResources().getString(R.string.limite_max_foto).replace("_MAXIMO", "5"), R.color.vermelho, R.mipmap.ic_snaker_fechar);
                    }
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally{
            SqliteDataBaseHelper.closeDB(this.db);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // requestCode is not checked, so any OK result is treated as a camera return.
            if (resultCode == Activity.RESULT_OK) {
                Roteiro mRoteiro = new Roteiro();
                mRoteiro = mRoteiro.init(this);
                String camerafoto = data.getExtras().getString("arquivo");
                File arquivo = new File(camerafoto);
                // A path that does not point to an existing file adds nothing to the list.
                if (arquivo.isFile()) {
                    // The helper gets the file's Uri, the route code and a label, and its return
                    // value becomes the stored foto; only after that is the temporary file
                    // deleted.
                    mFoto = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(Uri.fromFile(new File(camerafoto)), mRoteiro.getCodRoteiro(), "Foto_Coleta_Paredao_Geral", this);
                    arquivo.delete();
                    ColetaParedaoGeralFotos fotosParedao = new ColetaParedaoGeralFotos();
                    // 0 is a placeholder until save sets the record's id; 0 for flEnviado marks
                    // the photo as not yet sent.
                    fotosParedao.setCodParedaoGeral(0);
                    fotosParedao.setFoto(mFoto);
                    fotosParedao.setFlEnviado(0);

                    mLFotoParedao.add(fotosParedao);
                    // _FOTO becomes the list size, so 2 stored photos plus 1 new one show 3.
                    txtQtdFotos.setText(getResources().getString(R.string.qtd_fotos_capturadas).replace("_FOTO", String.valueOf(mLFotoParedao.size())));
                    mRecycle.notifyDataSetChanged();
                }
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                mFoto = "";
            }
        } catch (Exception e) {

            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Going up discards captures that have not been saved, since they exist only in
        // mLFotoParedao.
        if (item.getItemId() == android.R.id.home) {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            final Intent intent = new Intent(this, ActivityColetaParedaoTelas.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("coletaparedao",mColetaParedao);
            startActivity(intent, options.toBundle());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Back key is ignored; navigation goes through the toolbar
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
    }
    private void hideLoading(){
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onRetorno(boolean sucesso, String message) {
        // On failure, meaning no stored rows or an error, the count and adapter are not refreshed
        // here.
        if(sucesso){
            txtQtdFotos.setText(getResources().getString(R.string.qtd_fotos_capturadas).replace("_FOTO", String.valueOf(mLFotoParedao.size())));
            mRecycle.notifyDataSetChanged();
        }
    }
    @Override
    public void onRetorno() {

    }
    @Override
    public void onRetorno(String arquivo, String mensagem, Login mLogin) {

    }
    @Override
    public void onRetorno(String arquivo, String mensagem, ArrayList<Formulario> mLista) {

    }

    /**
     * Inner class, so onPostExecute writes straight to the activity's list and flag on the UI
     * thread.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {

        private String mMensagem = "";
        private SQLiteDatabase db = null;
        private ArrayList<ColetaParedaoGeralFotos> mFotosLidas = null;

        private Context context;
        private OnCallback callback;
        public Task(Context context){
            this.context = context;
            // The context must implement OnCallback, or this cast throws.
            callback = (OnCallback)context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
        protected Boolean doInBackground(Integer... id) {
            try {
                this.db = SqliteDataBaseHelper.openDB(context);
                ColetaParedaoGeralDAOHelper coletaParedaoGeralDAOHelper = new ColetaParedaoGeralDAOHelper(this.db);
                // Photos are read on the background thread and appended to the shared list in
                // onPostExecute, on the UI thread. The adapter is told about them in onRetorno.
                mFotosLidas = new ArrayList<ColetaParedaoGeralFotos>(coletaParedaoGeralDAOHelper.selectFotos(id[0]));
                if (!mFotosLidas.isEmpty()) {
                    return true;
                }
            } catch (Exception e) {
                // The logged message is passed to onRetorno, which ignores it here.
                mMensagem = LogTrace.logCatch(this.context, context.getClass(), e, false);
            }   finally{
                SqliteDataBaseHelper.closeDB(this.db);
            }
            // Reached when the record has no photos or the read failed; mFotosLidas is null only
            // when it failed.
            return false;
        }
        protected void onPostExecute(final Boolean success){
            super.onPostExecute(success);
            if (mFotosLidas != null) {
                // Index 0 puts stored photos before any capture made during loading: capture A,
                // then stored X and Y, gives X, Y, A.
                mLFotoParedao.addAll(0, mFotosLidas);
                // True after an empty read as well, so the next save deletes and rewrites this
                // record's rows.
                mFotosCarregadas = true;
            }
            hideLoading();
            callback.onRetorno(success, mMensagem);
        }
    }

}
