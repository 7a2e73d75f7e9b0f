/*
 * Builds the wall-collection brand list: an LG entry that appears only for some routes, and a
 * CONCORRENTE entry that is always present, each with a status read from the local SQLite
 * database. iniciaControles sets up the toolbar and RecyclerView, loads the current Pesquisa into
 * mPesquisa, then calls getmListaParedao, which asks three validation methods for the statuses.
 * Each validation method opens the database into the shared db field, queries a DAO and closes it
 * in finally, so one call has to finish before the next starts. Leaving the screen goes only
 * through the toolbar home item, which reopens ActivityColeta.
 */
package jalvetec.com.br.sgdmlg.coleta.paredao;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaMarcaParedao;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedao;
import jalvetec.com.br.sgdmlg.regras.model.ParedaoMarca;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class ActivityListaMarcaParedao extends AppCompatActivity implements View.OnClickListener  {

    /**
     * Shared by the three validation methods: each call reassigns it and hands it to
     * SqliteDataBaseHelper.closeDB in its finally block.
     */
    private SQLiteDatabase db = null;
    private ProgressWheel loading;
    private FloatingActionButton fabAdd;

    public TextView txtNotFound;

    /**
     * Set once in iniciaControles and read by validaColetaConcorrente, so it must be assigned
     * before the list is built.
     */
    private Pesquisa mPesquisa;
    private ArrayList<ParedaoMarca> mListaMarcaParedao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_marca_paredao);

        // A failure while building the screen is only logged, and the activity stays open with
        // whatever controls were set up before it.
        try {
            this.iniciaControles();
        } catch (Exception ex){
            LogTrace.logCatch(this, getClass(), ex, true);
        }

    }

    private void iniciaControles() throws Exception {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.paredao));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loading = findViewById(R.id.loading);
        txtNotFound = findViewById(R.id.txtNotFound);

        fabAdd = findViewById(R.id.fabadd);
        fabAdd.setOnClickListener(this);

        RecyclerView rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);

        // The list below is built synchronously on the UI thread, so the wheel stays hidden and
        // the not-found text is hidden too.
        hideLoading();

        // Must come before getmListaParedao on the following lines, because
        // validaColetaConcorrente dereferences mPesquisa.
        mPesquisa = new Pesquisa().init(this);

        mListaMarcaParedao = new ArrayList<>();
        mListaMarcaParedao.addAll(this.getmListaParedao());
        rv.setAdapter(new RecycleListaMarcaParedao(this, mListaMarcaParedao));
    }

    @Override
    public void onClick(View v) {

    }

    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }

    private void hideLoading(){
        loading.setVisibility(View.GONE);
        txtNotFound.setVisibility(View.GONE);
    }

    /**
     * Returns one or two entries. LG, with code 0, comes first and only when the current Roteiro
     * has flParedaoLG equal to 1. CONCORRENTE, with code 1, is always added, with
     * flExisteParedaoLG set to -1.
     */
    public ArrayList<ParedaoMarca> getmListaParedao() throws Exception {

        ArrayList<ParedaoMarca> mlparedao = new ArrayList<>();
        Roteiro mroteiro = new Roteiro().init(this);

        //Se for coleta no LG
        Integer resultado = 0;
        // Both LG queries run, but when validaParedaoLGExiste returns 0 the status is forced to 2
        // and the validaParedaoLG result goes unused. Example: flexiste 0 and resultado 1 give
        // status 2, while flexiste 1 and resultado 1 give status 1.
        if (mroteiro.getFlParedaoLG() == 1) {
            Integer flexiste = this.validaColetaProjetoLGExiste();
            resultado = this.validaColetaProjeto();

            ParedaoMarca mProjetoLG = new ParedaoMarca();
            mProjetoLG.setCodigo(0);
            mProjetoLG.setDescricao("LG");
            mProjetoLG.setFlExisteParedaoLG(flexiste);
            if (flexiste == 0) {
                mProjetoLG.setStatus(2);
            } else {
                mProjetoLG.setStatus(resultado);
            }

            mlparedao.add(mProjetoLG);
        }

        ParedaoMarca mProjetoConcorrente = new ParedaoMarca();
        mProjetoConcorrente.setCodigo(1);
        mProjetoConcorrente.setDescricao("CONCORRENTE");
        mProjetoConcorrente.setStatus(this.validaColetaConcorrente());
        mProjetoConcorrente.setFlExisteParedaoLG(-1);
        mlparedao.add(mProjetoConcorrente);

        return mlparedao;
    }

    /**
     * Returns the DAO result for the current Pesquisa id and store code. If anything throws, it
     * logs the exception and returns 0.
     */
    public Integer validaColetaProjeto(){

        Integer resultado = 0;

        try {
            db = SqliteDataBaseHelper.openDB(this);

            ParedaoDAOHelper parlg = new ParedaoDAOHelper(db);
            Pesquisa mpesquisa = new Pesquisa().init(this);

            resultado = parlg.validaParedaoLG(mpesquisa.getId(), mpesquisa.getCodLoja());
        }catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }

        return resultado;
    }

    /**
     * Same pattern, keyed only by the Pesquisa id. A failure also yields 0, which getmListaParedao
     * then treats as no LG wall and marks with status 2.
     */
    public Integer validaColetaProjetoLGExiste(){

        Integer resultado = 0;

        try {
            db = SqliteDataBaseHelper.openDB(this);

            ParedaoDAOHelper parlg = new ParedaoDAOHelper(db);
            Pesquisa mpesquisa = new Pesquisa().init(this);

            resultado = parlg.validaParedaoLGExiste(mpesquisa.getId());
        }catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }

        return resultado;
    }

    /**
     * Status from the competitor rows: 0 when there are none or the query fails, 2 when every row
     * has flConcluido of at least 2, otherwise 1. Example: flags 2, 3 and 1 give concluidos 2,
     * which is less than qtd 3, so the status is 1.
     */
    public Integer validaColetaConcorrente()  {
        Integer resultado = 0;

        try {
            db = SqliteDataBaseHelper.openDB(this);

            ColetaParedaoDAOHelper mparedao = new ColetaParedaoDAOHelper(db);
            ArrayList<ColetaParedao> mlparedao = mparedao.selectConcorrente(mPesquisa.getId());

            Integer qtd = mlparedao.size();
            Integer concluidos = 0;

            for (ColetaParedao mPar : mlparedao) {
                if (mPar.getFlConcluido() >= 2) {
                    concluidos += 1;
                }

            }

            if (qtd != 0) {
                if (concluidos >= qtd) {
                    resultado = 2;
                } else {
                    resultado = 1;
                }
            }

        }catch (Exception ex){
            LogTrace.logCatch(this, getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }

        return resultado;
    }

    /**
     * CLEAR_TOP removes the activities above an existing ActivityColeta in the task, and finish
     * closes this screen behind the slide animation.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                final ActivityOptions options = ActivityOptions.makeCustomAnimation(
                        this, R.anim.slide_from_left, R.anim.slide_to_right);
                final Intent voltar = new Intent(this, ActivityColeta.class);
                voltar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                voltar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(voltar, options.toBundle());
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning false for the back key without calling super skips the default back handling, so
     * the toolbar home item is the way out.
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

}
