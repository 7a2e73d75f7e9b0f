/*
 * Lets the user capture up to five photos for a competitor wall collection record and store them
 * as ColetaParedaoFoto rows. iniciaControles reads the flconcorrente flag and the serialized
 * ColetaParedao from the intent, then starts Task. Task loads the record's stored photos off the
 * UI thread and appends them to mLFotoParedao, the same list the adapter shows. Camera results add
 * new, unsaved photos to that list. Saving rewrites the record's photos and moves on to
 * ActivityColetaParedaoSkuConcorrente, while the toolbar item returns to
 * ActivityColetaParedaoConcorrente without saving.
 */
package jalvetec.com.br.sgdmlg.coleta.paredao.concorrente;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleFotoParedaoConcorrente;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedao;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoFoto;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.UtilCameraNova;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityColetaFotoParedaoConcorrente extends AppCompatActivity implements View.OnClickListener, OnCallback {

    private SQLiteDatabase db = null;
    private ProgressWheel loading;

    /**
     * Value produced for the last captured photo; it is reset to an empty string when the camera
     * is cancelled.
     */
    private String mFoto;
    public TextView txtQtdFotos;

    private FloatingActionButton fabFoto;
    private FloatingActionButton fabSalvar;

    /**
     * Shared with mRecycle, so changes appear after notifyDataSetChanged. It mixes photos loaded
     * from storage with newly captured ones whose idColetaParedao is still 0.
     */
    private ArrayList<ColetaParedaoFoto> mLFotoParedao;
    private RecycleFotoParedaoConcorrente mRecycle;
    /**
     * Set only when Task ended with a non-null list, even an empty one. The save step deletes
     * stored rows only when this is true.
     */
    private boolean mFotosCarregadas = false;

    private CoordinatorLayout mCoord;
    private Integer flConcorrente;
    private ColetaParedao mColetaParedao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_foto_paredao);

        try {
            db = SqliteDataBaseHelper.openDB(this);
            this.iniciaControles();
        } catch (Exception ex){
            LogTrace.logCatch(this, getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.coleta_foto_paredao_concorrente));
        setSupportActionBar(toolbar);

        txtQtdFotos = findViewById(R.id.txtqtdfoto);
        loading = findViewById(R.id.loading);
        mCoord = findViewById(R.id.mcoord);

        fabFoto = findViewById(R.id.fabFoto);
        fabFoto.setOnClickListener(this);
        fabSalvar = findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);

        RecyclerView rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mLFotoParedao = new ArrayList<>();
        mRecycle = new RecycleFotoParedaoConcorrente(this, mLFotoParedao);
        rv.setAdapter(mRecycle);

        final Bundle bundle = getIntent().getExtras();
        flConcorrente = bundle.getInt("flconcorrente");
        mColetaParedao = (ColetaParedao) bundle.getSerializable("coletaparedao");

        // With no ColetaParedao extra, id 0 is queried. A missing extras bundle throws at the
        // reads above and is only logged by onCreate.
        new Task(this).execute(mColetaParedao != null ? mColetaParedao.getId() : 0);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == fabFoto) {
                final BlackListAppUtil blAppUtil = new BlackListAppUtil(this);

                // The camera opens only when the BlackListAppUtil check passes.
                if (blAppUtil.validaBlackLIst()) {
                    // The limit counts what the list holds at the click: with 4 photos one more
                    // may be taken, and at 5 the snackbar shows the limit. Photos that Task
                    // appends later are not counted against it.
                    if (mLFotoParedao.size() < 5) {
                        UtilCameraNova.INSTANCE.retornaCameraCelString(this, 1);
                    } else {
                        Util.mensagemSnack(mCoord, getResources().getString(R.string.limite_max_foto).replace("_MAXIMO", "5"), R.color.vermelho, R.mipmap.ic_snaker_fechar);
                    }
                }
            } else if (v == fabSalvar) {
                // Opened only for the save branch, but the finally block below runs closeDB for
                // either button.
                db = SqliteDataBaseHelper.openDB(this);

                /*
                 *  Valida se o usuario inseriu pelo menos uma foto!
                 */
                boolean valida = mLFotoParedao != null && mLFotoParedao.size() > 0;
                if (valida) {
                    final ColetaParedaoDAOHelper mdao = new ColetaParedaoDAOHelper(db);

                    // The list already holds the previously stored photos. Deleting first and
                    // reinserting all of them keeps stored rows from being duplicated. If the
                    // stored photos were not loaded, the old rows are kept. A null
                    // mColetaParedao throws here and is only logged.
                    if (mFotosCarregadas) {
                        mdao.deletarFotos(mColetaParedao.getId());
                    }

                    // Every photo, loaded or new, gets the header's id and is inserted.
                    for (ColetaParedaoFoto mColFoto : mLFotoParedao) {
                        mColFoto.setIdColetaParedao(mColetaParedao.getId()); //Seta o Id do cabeçalho
                        mdao.insert(mColFoto);
                    }

                    final ActivityOptions options = ActivityOptions.makeCustomAnimation(
                            this, R.anim.slide_from_right, R.anim.slide_to_left);
                    // Passes the same flag and ColetaParedao to the next step, and finish keeps
                    // this screen from staying behind it.
                    final Intent voltar = new Intent(this, ActivityColetaParedaoSkuConcorrente.class);
                    voltar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    voltar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    voltar.putExtra("flconcorrente", flConcorrente);
                    voltar.putExtra("coletaparedao", mColetaParedao);
                    startActivity(voltar, options.toBundle());
                    finish();

                } else {
                    // No photos yet, so the message shows the 1 to 5 range.
                    Util.mensagemSnack(mCoord, getResources().getString(R.string.incluir_foto).replace("_MINIMO", "1").replace("_MAXIMO", "5"), R.color.vermelho, R.mipmap.ic_snaker_fechar);
                }
            }
        } catch (Exception ex){
            LogTrace.logCatch(this, getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Handles every result regardless of requestCode. On RESULT_OK the arquivo extra names the
     * captured file, and if it exists UtilCameraNova turns it into the value kept as nomeFoto
     * before the captured file is deleted. The new photo gets idColetaParedao 0 and flEnviado 0,
     * and the real header id is set only when saving.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                String nomeImagem = extras.getString("arquivo");
                File arquivo = new File(nomeImagem);

                if (arquivo.isFile()) {

                    mFoto = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(Uri.fromFile(new File(nomeImagem)), 0, "Foto_Paredao_Concorrente", this);
                    arquivo.delete();

                    ColetaParedaoFoto mParedaoFoto = new ColetaParedaoFoto();
                    mParedaoFoto.setIdColetaParedao(0);
                    mParedaoFoto.setNomeFoto(mFoto);
                    mParedaoFoto.setFlEnviado(0);
                    mLFotoParedao.add(mParedaoFoto);

                    txtQtdFotos.setText(getResources().getString(R.string.qtd_fotos_capturadas).replace("_FOTO", String.valueOf(mLFotoParedao.size())));
                    mRecycle.notifyDataSetChanged();
                }
            }
            // On cancel only mFoto is reset, and the list is left unchanged.
            if (resultCode == Activity.RESULT_CANCELED) {
                this.mFoto = "";
            }
        } catch (Exception ex){
            LogTrace.logCatch(this, getClass(), ex, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Photos captured here but not yet saved live only in this activity's list, so they
            // are lost when it finishes.
            case R.id.voltar: {
                final ActivityOptions options = ActivityOptions.makeCustomAnimation(
                        this, R.anim.slide_from_left, R.anim.slide_to_right);
                final Intent voltar = new Intent(this, ActivityColetaParedaoConcorrente.class);
                voltar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                voltar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                voltar.putExtra("flconcorrente", flConcorrente);
                voltar.putExtra("coletaparedao", mColetaParedao);
                startActivity(voltar, options.toBundle());
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning false without calling super skips the default back handling, so the toolbar item
     * is the way out.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                break;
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
    public void onRetorno(boolean resultado, String mensagem) {
        if (resultado) {
            txtQtdFotos.setText(getResources().getString(R.string.qtd_fotos_capturadas).replace("_FOTO", String.valueOf(mLFotoParedao.size())));
            mRecycle.notifyDataSetChanged();
        }
    }

    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(String titulo, String mensagem, ArrayList<Formulario> mlFormulario) {

    }

    @Override
    public void onRetorno(String titulo, String mensagem, Login mLogin) {

    }

    /**
     * Loads the stored photos for the id passed to execute. onPreExecute and onPostExecute run on
     * the UI thread and touch the activity's fields, while doInBackground only fills this task's
     * own mFotos.
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {
        /**
         * This task's own connection, separate from the activity's db field.
         */
        private SQLiteDatabase db = null;
        private String mMensagem = "";
        private ArrayList<ColetaParedaoFoto> mFotos = null;

        private Context context;
        private OnCallback callback;

        public Task(Context context){
            this.context = context;
            // The context is cast to OnCallback, so only an activity that implements it can start
            // this task.
            callback = (OnCallback) this.context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {

            Boolean retorno = false;

            try {
                db = SqliteDataBaseHelper.openDB(context);

                ColetaParedaoDAOHelper detalhesdao = new ColetaParedaoDAOHelper(db);
                mFotos = detalhesdao.selectFotos(integers[0]);

                // Reports true only when at least one photo exists, though onPostExecute still
                // treats an empty list as loaded.
                if (!mFotos.isEmpty()) {
                    retorno = true;
                }

            } catch (Exception ex){
                // After a failure mFotos may stay null, so onPostExecute adds nothing and leaves
                // mFotosCarregadas false.
                mMensagem = LogTrace.logCatch(context, context.getClass(), ex, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }

            return retorno;
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            super.onPostExecute(resultado);
            hideLoading();

            // Appends rather than replaces, so photos captured before the load finished stay ahead
            // of the loaded ones.
            if (mFotos != null) {
                mLFotoParedao.addAll(mFotos);
                mFotosCarregadas = true;
            }
            callback.onRetorno(resultado, mMensagem);
        }
    }

}
