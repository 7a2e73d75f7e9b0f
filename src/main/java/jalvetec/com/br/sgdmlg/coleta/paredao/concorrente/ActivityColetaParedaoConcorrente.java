/*
 * Lets the user pick a brand from a spinner and enter a screen count, then saves or updates a
 * ColetaParedao row and opens the photo screen. onCreate opens the database and calls
 * iniciaControles, which fills the spinner and, when a "coletaparedao" extra is present, preloads
 * that record for editing. onClick validates the input, inserts a new record or updates a changed
 * one, and forwards the record with the "flconcorrente" value. The db field is opened at the start
 * of each handler and closed in its finally block.
 */
package jalvetec.com.br.sgdmlg.coleta.paredao.concorrente;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterProdutoMarca;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ProdutoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedao;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class ActivityColetaParedaoConcorrente extends AppCompatActivity implements View.OnClickListener {

    private Spinner spnMarca;
    private EditText edtQtdTelas;
    private FloatingActionButton fabSalvar;
    private String mFoto;
    private Pesquisa mPesquisa;
    private ColetaParedao mColetaParedao;
    private AdapterProdutoMarca mAdapterProduto;
    private ArrayList<Produto> mListaProdutoMarca;
    /**
     * Read from the "flconcorrente" extra and passed unchanged to whichever screen is opened next.
     */
    private Integer flConcorrente;
    /**
     * Shared by onCreate and onClick; each opens its own connection into this field and closes it
     * before returning.
     */
    private SQLiteDatabase db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_paredao_concorrente);
        try {
            // Opened before iniciaControles because ProdutoDAOHelper reads the brand list through
            // this connection.
            db = SqliteDataBaseHelper.openDB(this);
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            // Runs even if setup throws, so the connection is never left open after onCreate.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    //cria as acoes dos controles
    private void iniciaControles() throws Exception {
        //titulo da toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.paredao_coleta_concorrente));
        setSupportActionBar(toolbar);

        spnMarca = findViewById(R.id.spnmarca);
        edtQtdTelas = findViewById(R.id.edtqtdtelas);
        fabSalvar = findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        flConcorrente = bundle.getInt("flconcorrente");
        // A non-null record means edit mode; null means a new record will be inserted on save.
        if (bundle.getSerializable("coletaparedao") != null)
            mColetaParedao = (ColetaParedao) bundle.getSerializable("coletaparedao");

        mPesquisa = new Pesquisa().init(this);

        ProdutoDAOHelper produtoDAOHelper = new ProdutoDAOHelper(db);
        mListaProdutoMarca = new ArrayList<>();
        // The placeholder always sits at position 0, so real brands start at index 1 and edit-mode
        // selection can never match a real brand at index 0.
        mListaProdutoMarca.add(select());
        mListaProdutoMarca.addAll(produtoDAOHelper.selectProdutoMarcaConcorrente());
        mAdapterProduto = new AdapterProdutoMarca(this, mListaProdutoMarca);
        spnMarca.setAdapter(mAdapterProduto);

        if (mColetaParedao != null) {
            // The loop does not break, so if several entries share the stored brand code, the last
            // matching index is the one selected.
            for (int i = 0; i < mListaProdutoMarca.size(); i++) {
                if (mListaProdutoMarca.get(i).getCodMarca().equals(mColetaParedao.getCodMarca())) {
                    spnMarca.setSelection(i);
                }
            }

            // Assumes the edited record carries a non-null screen count; a null would throw and be
            // logged by onCreate's catch.
            edtQtdTelas.setText(mColetaParedao.getQtdTelas().toString());
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == fabSalvar) {
                db = SqliteDataBaseHelper.openDB(this);
                // Both validators must pass before anything is built or written; a failure leaves
                // the screen open.
                if (Util.validaSpinnerProdutoMarca(spnMarca, this, "Marca")) {
                    if (Util.validaEditTextNumeric(edtQtdTelas, this, 15)) {
                        Produto produto = (Produto) spnMarca.getSelectedItem();
                        ColetaParedao coletaParedao = new ColetaParedao();
                        // Reusing the edited record's id makes the later update hit the same row;
                        // new records start at 0 and get their real id after insert.
                        coletaParedao.setId(mColetaParedao != null ? mColetaParedao.getId() : 0);
                        // These fields get fixed values regardless of user input; only brand and
                        // screen count come from the form.
                        coletaParedao.setCodParedao(0);
                        coletaParedao.setCodPesquisa(mPesquisa.getId());
                        coletaParedao.setQtdTelas(Integer.parseInt(edtQtdTelas.getText().toString()));
                        coletaParedao.setFlConcorrente(flConcorrente);
                        coletaParedao.setCodMarca(produto.getCodMarca());
                        coletaParedao.setFlExisteParedao(1);
                        coletaParedao.setFlExisteParedaoLG(0);
                        coletaParedao.setFlConcluido(1);
                        coletaParedao.setFlOutroParedao(0);

                        ColetaParedaoDAOHelper coletaParedaoDAOHelper = new ColetaParedaoDAOHelper(db);

                        if (mColetaParedao == null) {
                            // The insert result is converted to an int through its string form,
                            // for example 42 becomes "42" and then 42, so the saved id travels to
                            // the photo screen.
                            coletaParedao.setId(Integer.parseInt(String.valueOf(coletaParedaoDAOHelper.insert(coletaParedao))));
                            mColetaParedao = coletaParedao;
                        } else {
                            // Writes only when the brand or count changed; for example, stored
                            // brand 3 with 5 screens, resubmitted as brand 3 with 5, skips both
                            // updates and forwards the old record.
                            if (!produto.getCodMarca().equals(mColetaParedao.getCodMarca()) ||
                                    Integer.parseInt(edtQtdTelas.getText().toString()) != mColetaParedao.getQtdTelas()) {
                                coletaParedaoDAOHelper.update(coletaParedao);
                                // Called after update, on the same id, so the status change
                                // applies to the row just rewritten.
                                coletaParedaoDAOHelper.updateStatus_1(coletaParedao.getId());
                                mColetaParedao = coletaParedao;
                            }
                        }

                        ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
                                R.anim.slide_from_right, R.anim.slide_to_left);
                        Intent it = new Intent(this, ActivityColetaFotoParedaoConcorrente.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("flconcorrente", flConcorrente);
                        it.putExtra("coletaparedao", mColetaParedao);
                        startActivity(it, options.toBundle());
                        // Finishing removes this form from the back stack once the user moves on
                        // to the photo step.
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally {
            // Closes the connection even when validation failed and nothing was saved.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returns to the list with only the flag; no record is passed back.
        if (id == R.id.voltar) {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
                    R.anim.slide_from_left, R.anim.slide_to_right);
            Intent it = new Intent(this, ActivityListaParedaoConcorrente.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("flconcorrente", flConcorrente);
            startActivity(it, options.toBundle());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means the hardware back key is not handled here;
        // the toolbar "voltar" item provides navigation back.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the "SELECIONE" entry with brand code 0, used as the spinner's first choice.
     */
    private Produto select() {
        Produto produto = new Produto();
        produto.setCodMarca(0);
        produto.setDesMarca("SELECIONE");
        return produto;
    }
}
