/*
 * Collects 1 to 5 photos for one ColetaPlanograma, shows them in a horizontal list and saves them
 * to SQLite. iniciaControles reads the ColetaPlanograma from the intent extra "coletaplanograma"
 * and starts Task. Task loads any stored photos into mLFotoPlanograma, the list the adapter holds,
 * and sets mFotosGravadasLidas. The camera button starts capture, and onActivityResult appends
 * each new photo to the same list. The save button rewrites the rows and moves on to
 * ActivityColetaPlanogramaListaMesas, while the up button returns to
 * ActivityColetaPlanogramaQtdPosicoes with the same object.
 */
package jalvetec.com.br.sgdmlg.coleta.planograma;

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
import jalvetec.com.br.sgdmlg.dao.ColetaPlanogramaDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleFotoPlanograma;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanograma;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanogramaFoto;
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
 * Classe ActivityColetaPlanogramaFoto
 * <br>Classe que controla a inserção de fotos no Planograma.</br>
 *
 */

public class ActivityColetaPlanogramaFoto extends AppCompatActivity implements View.OnClickListener, OnCallback {

    private ProgressWheel loading;
    public TextView txtQtdFotos;
    private FloatingActionButton fabFoto;
    private FloatingActionButton fabSalvar;
    /**
     * Holds the path of the last photo added; a cancelled capture resets it to an empty string.
     */
    private String mFoto;
    private ColetaPlanograma mColetaPlanograma;
    private SQLiteDatabase db = null;
    private RecycleFotoPlanograma mRecycle;
    private ArrayList<ColetaPlanogramaFoto> mLFotoPlanograma;
    /**
     * Set only in Task.onPostExecute when the query returned a list, even an empty one; onClick
     * uses it to decide whether stored rows are deleted before inserting.
     */
    private boolean mFotosGravadasLidas = false;
    /**
     * Anchor view for the snack messages about the minimum and maximum photo count.
     */
    private CoordinatorLayout mCoord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_foto_planograma);

        try {
            // The connection is closed in finally even when iniciaControles throws; Task opens its
            // own connection.
            db = SqliteDataBaseHelper.openDB(ActivityColetaPlanogramaFoto.this);
            iniciaControles();
        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }

    }

    private void iniciaControles() {

        // configuração do toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.planograma));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        txtQtdFotos = findViewById(R.id.txtqtdfoto);
        loading = findViewById(R.id.loading);
        mCoord = findViewById(R.id.mcoord);
        fabFoto = findViewById(R.id.fabFoto);
        fabFoto.setOnClickListener(this);
        fabSalvar = findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);

        RecyclerView rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager mLayountManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(mLayountManager);

        mLFotoPlanograma = new ArrayList<>();
        mRecycle = new RecycleFotoPlanograma(ActivityColetaPlanogramaFoto.this, mLFotoPlanograma);
        rv.setAdapter(mRecycle);
        /*recebe o objeto passado pela tela anterior*/
        Bundle extras = getIntent().getExtras();
        // If the intent carries no extras, getExtras() returns null and this call throws; onCreate
        // catches and logs the exception.
        mColetaPlanograma = (ColetaPlanograma) extras.getSerializable("coletaplanograma");


        if (mColetaPlanograma != null) {
            Log.i("id", "" + mColetaPlanograma.getId());
            // The ColetaPlanograma id is Task's only parameter and is read there as integers[0].
            new Task(ActivityColetaPlanogramaFoto.this).execute(mColetaPlanograma.getId());
        } else {
            Log.i("mColetaPlanogramaNull", "null");
        }

    }

    @Override
    public void onClick(View view) {
        try {
            if (view == fabSalvar) {
                db = SqliteDataBaseHelper.openDB(ActivityColetaPlanogramaFoto.this);
                // A null or empty list skips saving entirely and only shows the snack with the 1
                // to 5 limits.
                boolean existeFoto = (mLFotoPlanograma != null && mLFotoPlanograma.size() > 0);
                if (existeFoto) {
                    ColetaPlanogramaDAOHelper coletaPlanogramaDAO = new ColetaPlanogramaDAOHelper(db);
                    // Once the stored photos were loaded, all of them are deleted before the
                    // current list is inserted. The saved set then equals the on-screen list,
                    // including photos that were loaded and then kept. If the stored photos were
                    // not loaded, the old rows are kept.
                    if (mFotosGravadasLidas) {
                        coletaPlanogramaDAO.deletarFotos(mColetaPlanograma.getId());
                    }
                    for (ColetaPlanogramaFoto fp : mLFotoPlanograma) {
                        Log.i("passei", "passei");
                        // Newly captured photos carry id 0 from onActivityResult, so every photo
                        // gets the real id here right before its insert.
                        fp.setIdColetaPlanograma(mColetaPlanograma.getId());
                        coletaPlanogramaDAO.insertFotos(fp);
                    }


                    // Navigation happens only after all inserts; an exception during an insert
                    // jumps to the catch, and the screen stays open.
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(
                            this, R.anim.slide_from_right,
                            R.anim.slide_to_left);
                    Intent i = new Intent(this, ActivityColetaPlanogramaListaMesas.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("coletaplanograma", mColetaPlanograma);
                    startActivity(i, options.toBundle());
                    finish();



                } else {
                    // The placeholders "_MINIMO" and "_MAXIMO" in the string resource are replaced
                    // by 1 and 5.
                    Util.mensagemSnack(mCoord,
                            getResources().getString(R.string.incluir_foto).replace("_MINIMO", "1").replace("_MAXIMO", "5"),
                            R.color.vermelho,
                            R.mipmap.ic_snaker_fechar);
                }

            } else if (view == fabFoto) { // clicar no botao de camera

                BlackListAppUtil blackListAppUtil = new BlackListAppUtil(this);
                // When validaBlackLIst returns false, this method neither opens the camera nor
                // shows a message.
                if (blackListAppUtil.validaBlackLIst()) {
                    // Counts every photo in the list, loaded or new. With 4 photos the camera
                    // opens for a fifth; with 5, only the snack with maximum 5 is shown.
                    if (mLFotoPlanograma.size() < 5) {
                        // Request code 1 is passed, but onActivityResult does not check
                        // requestCode.
                        UtilCameraNova.INSTANCE.retornaCameraCelString(ActivityColetaPlanogramaFoto.this, 1);
                    } else {
                        Util.mensagemSnack(mCoord,
                                getResources().getString(R.string.limite_max_foto).replace("_MAXIMO", "5"),
                                R.color.vermelho,
                                R.mipmap.ic_snaker_fechar);
                    }
                }


            }


        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        } finally {
            // Runs after every click, including the camera branch, which never opens a connection
            // itself.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * * <b>Método onActivityResult</b>
     * <p>Método para tratar o retorno do processo de tirada de foto gerando um path para salvar a foto.</p>
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Any OK result is treated as a photo capture, whatever its request code.
            if (resultCode == RESULT_OK) {

                Roteiro mRoteiro = new Roteiro().init(this);

                // The capture flow must return the temporary file path in the "arquivo" extra. A
                // missing extra or null data throws, and the catch below logs it.
                String arquivo = data.getExtras().getString("arquivo");
                File foto = new File(arquivo);
                if (foto.isFile()) {

                    // caminho da foto
                    mFoto = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(Uri.fromFile(new File(arquivo)), mRoteiro.getCodRoteiro(), "Foto_Coleta_Planograma", this);
                    foto.delete();


                    ColetaPlanogramaFoto coletaPlanogramaFoto = new ColetaPlanogramaFoto();
                    // Id 0 stays in place until save sets the real id; flEnviado 0 marks the photo
                    // as new.
                    coletaPlanogramaFoto.setIdColetaPlanograma(0);
                    coletaPlanogramaFoto.setNomeFoto(mFoto);
                    coletaPlanogramaFoto.setFlEnviado(0);

                    mLFotoPlanograma.add(coletaPlanogramaFoto);

                    // "_FOTO" becomes the list size; for example, the third capture shows 3.
                    txtQtdFotos.setText(getResources().getString(R.string.qtd_fotos_capturadas).replace("_FOTO", String.valueOf(mLFotoPlanograma.size())));
                    mRecycle.notifyDataSetChanged();


                }

            }
            // A cancelled capture leaves the list unchanged and only clears mFoto.
            if (resultCode == RESULT_CANCELED) {
                mFoto = "";
            }

        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button reopens ActivityColetaPlanogramaQtdPosicoes and passes the
        // ColetaPlanograma back under the same extra key.
        if (item.getItemId() == android.R.id.home) {

            ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            Intent i = new Intent(this, ActivityColetaPlanogramaQtdPosicoes.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("coletaplanograma", mColetaPlanograma);
            startActivity(i, options.toBundle());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }


    /**
     * Método de resposta do botão de voltar o toque no dispositivo.
     *
     * @param keyCode  código do botão.
     * @param keyEvent evento associado ao botão utilizado.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        // The back key returns false without calling the superclass, so the default back handling
        // is skipped and the up button is the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return false;

        }
        return super.onKeyDown(keyCode, keyEvent);
    }


    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onRetorno() {

    }

    @Override
    public void onRetorno(boolean status, String mensagem) {

        // True means Task loaded at least one stored photo. On false, the count text and the
        // adapter are left as they were.
        if (status) {
            txtQtdFotos.setText(getResources().getString(R.string.qtd_fotos_capturadas).replace("_FOTO", String.valueOf(mLFotoPlanograma.size())));
            mRecycle.notifyDataSetChanged();
        }
    }

    @Override
    public void onRetorno(String titulo, String mensagem, Login login) {

    }

    @Override
    public void onRetorno(String titulo, String mensagem, ArrayList<Formulario> mFormulario) {

    }

    /**
     * Loads the stored photos for the id given to execute and reports back through the activity's
     * onRetorno(boolean, String).
     */
    public class Task extends AsyncTask<Integer, Void, Boolean> {
        private OnCallback callback;
        private Context context;
        /**
         * This field shadows the activity's db, so this connection is opened and closed
         * independently of the ones in onCreate and onClick.
         */
        private SQLiteDatabase db = null;
        private String mMensagem = "";
        /**
         * Stays null if the query throws, and in that case onPostExecute leaves
         * mFotosGravadasLidas false.
         */
        private ArrayList<ColetaPlanogramaFoto> mFotosCarregadas = null;

        /**
         * Construtor do Task
         *
         * @param context
         */
        public Task(Context context) {
            this.context = context;
            callback = (OnCallback) context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();

        }

        @Override
        protected Boolean doInBackground(Integer... integers) {
            try {
                db = SqliteDataBaseHelper.openDB(context);
                ColetaPlanogramaDAOHelper coletaPlanogramaDAO = new ColetaPlanogramaDAOHelper(db);
                // Stored photos are appended in onPostExecute to the same list the adapter holds.
                // Because of that, they count toward the limit of 5 and are rewritten on save.
                mFotosCarregadas = coletaPlanogramaDAO.selectFotos(integers[0]);

                // An empty list returns false but is still non-null. With 0 stored rows,
                // onPostExecute adds nothing yet sets the flag to true.
                if (!mFotosCarregadas.isEmpty()) {
                    return true;
                }
            } catch (Exception ex) {
                // logCatch's return value becomes the message handed to onRetorno.
                mMensagem = LogTrace.logCatch(context, context.getClass(), ex, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            hideLoading();
            if (mFotosCarregadas != null) {
                // Runs on the main thread before the callback, so onRetorno's count and
                // notifyDataSetChanged include the loaded photos.
                mLFotoPlanograma.addAll(mFotosCarregadas);
                mFotosGravadasLidas = true;
            }
            callback.onRetorno(aBoolean, mMensagem);
        }
    }
}
