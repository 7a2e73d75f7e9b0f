/*
 * Lets the user enter how many positions a planogram collection has and, for a new collection,
 * stores it before moving on to ActivityColetaPlanogramaFoto. When the screen is opened with a
 * ColetaPlanograma under the coletaplanograma extra, the field shows that record's count and
 * cannot be edited, and saving passes the record on without writing it. Without that extra, saving
 * inserts a new record tied to the current Pesquisa and passes the new id forward. The up button
 * returns to ActivityListaPlanograma.
 */
package jalvetec.com.br.sgdmlg.coleta.planograma;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ColetaPlanogramaDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanograma;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class ActivityColetaPlanogramaQtdPosicoes extends AppCompatActivity implements View.OnClickListener{

    private EditText edt_planogramas_qtds;


    //Componentes Objetos Model
    private Pesquisa mPesquisa;
    private ColetaPlanograma mColetaPlanograma;

    private FloatingActionButton fabSalvar;
    //Banco de Dados
    private SQLiteDatabase db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_coleta_planograma_qtds);

        try {

            // Opened and closed around setup only, while onClick opens its own connection when the
            // user saves.
            db = SqliteDataBaseHelper.openDB(this);

            iniciaControles();

        } catch (Exception ex) {

            LogTrace.logCatch(this, getClass(), ex, true);

        } finally {

            SqliteDataBaseHelper.closeDB(db);

        }

    }


    private void iniciaControles() throws Exception {

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.app_name));
        mToolbar.setSubtitle(getResources().getString(R.string.planograma));

        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Campos
        edt_planogramas_qtds = (EditText) findViewById(R.id.edt_planogramas_qtds);

        //Botoes
        fabSalvar = (FloatingActionButton) findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);

        //Recuperando seleções

        Bundle params = this.getIntent().getExtras();

        // With no extras mColetaPlanograma stays null, which later makes onClick insert a new
        // record.
        if (params != null)
            mColetaPlanograma = (ColetaPlanograma) params.getSerializable("coletaplanograma");

        if(mColetaPlanograma != null){
            edt_planogramas_qtds.setText(mColetaPlanograma.getQtdPosicoes().toString());
            // Puts the cursor after the last digit, and the field is then disabled so the count of
            // an existing record cannot be changed.
            edt_planogramas_qtds.setSelection(edt_planogramas_qtds.getText().toString().length());
            edt_planogramas_qtds.setEnabled(false);
        }


        //Recuperando seleções
        mPesquisa = new Pesquisa().init(this);



    }


    @Override
    public void onClick(View v) {

        try {

            if (v == fabSalvar) {
                db = SqliteDataBaseHelper.openDB(this);

                boolean ok = true;

                // The validation result decides whether to go on, and when it fails nothing is
                // saved and the screen stays open.
                ok = Util.validaEditTextNumericPlanograma(edt_planogramas_qtds,this, 50);

                if (ok) {

                    ColetaPlanograma mColeta = new ColetaPlanograma();

                    // An existing record keeps its id, while a new one starts at 0 until insert
                    // returns the stored id.
                    int id = mColetaPlanograma != null ? mColetaPlanograma.getId() : 0;
                    mColeta.setId(id);
                    mColeta.setCodPesquisa(mPesquisa.getId());
                    mColeta.setFlExistePlanograma(1);
                    // parseInt runs after validation, and a value it cannot parse throws an
                    // exception that the catch below logs.
                    mColeta.setQtdPosicoes(Integer.parseInt(edt_planogramas_qtds.getText().toString()));

                    //Concluindo
                    mColeta.setFlConcluido(1);

                    ColetaPlanogramaDAOHelper mDao = new ColetaPlanogramaDAOHelper(db);

                    //Inserindo caso ainda não exista
                    if (mColetaPlanograma == null) {
                        // The insert result is turned into an int through its string form and
                        // becomes the id carried forward, whereas the existing-record path writes
                        // nothing here.
                        mColeta.setId(Integer.parseInt(String.valueOf(mDao.insert(mColeta))));
                        mColetaPlanograma = mColeta;
                    }


                    ActivityOptions options = ActivityOptions.makeCustomAnimation(
                            ActivityColetaPlanogramaQtdPosicoes.this,
                            R.anim.slide_from_right,
                            R.anim.slide_to_left);

                    Intent mInt = new Intent(ActivityColetaPlanogramaQtdPosicoes.this, ActivityColetaPlanogramaFoto.class);

                    mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The next screen receives mColeta, the record built here, which carries the
                    // right id on both paths.
                    mInt.putExtra("coletaplanograma", mColeta);

                    startActivity(mInt, options.toBundle());
                    finish();


                }

            }

        } catch (Exception ex) {
            LogTrace.logCatch(this, getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        if (id == android.R.id.home) {

            ActivityOptions options = ActivityOptions.makeCustomAnimation(
                    ActivityColetaPlanogramaQtdPosicoes.this,
                    R.anim.slide_from_left,
                    R.anim.slide_to_right);

            Intent mInt = new Intent(ActivityColetaPlanogramaQtdPosicoes.this, ActivityListaPlanograma.class);

            mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mInt.putExtra("coletaparedao", mColetaPlanograma);

            startActivity(mInt, options.toBundle());
            finish();

            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the superclass handling of the back key,
        // which leaves the toolbar and the save button as the ways off this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
