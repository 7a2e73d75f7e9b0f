/*
 * Shows five screen buttons for one paredao collection and enables only those whose screen
 * position has a registered subcategory. onCreate opens the database before iniciaControles,
 * because the DAO lookups need it. iniciaControles greys out all five buttons, reads the paredao,
 * the collection and flconcorrente from the intent extras, then queries positions 1 to 5 and
 * passes each hit to formatarTelas. formatarTelas makes the matching button clickable and stores
 * the subcategory as its tag for onClick. The toolbar's home item returns to
 * ActivityColetaFotoParedao with the same extras, and the save item moves on to
 * ActivityListaParedao.
 */
package jalvetec.com.br.sgdmlg.coleta.paredao.projeto;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedao;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelas;
import jalvetec.com.br.sgdmlg.regras.model.Paredao;
import jalvetec.com.br.sgdmlg.regras.model.ParedaoSubCategoria;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class ActivityColetaParedaoTelas extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened in onCreate and handed to the ParedaoDAOHelper built in iniciaControles.
     */
    private SQLiteDatabase db = null;
    private Toolbar toolbar;
    Integer retorno = 0;
    private CoordinatorLayout mCoord;
    private TextView txtTela1, txtTela2, txtTela3, txtTela4, txtTela5;
    private FloatingActionButton fabTela1, fabTela2, fabTela3, fabTela4, fabTela5;
    private Paredao mParedao;
    /**
     * The subcategories found, in ascending screen position, with at most five entries. The save
     * item counts over this list.
     */
    private ArrayList<ParedaoSubCategoria> mLista;
    private ColetaParedao mColetaParedao;
    private ColetaParedaoTelas mColetaParedaoTelas;
    /**
     * Copied from the "flconcorrente" extra and sent back unchanged when the home item is used.
     */
    private Integer flConcorrente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_paredao_coleta_telas);
        try {
            // Must come before iniciaControles, since its DAO helper is built from db. Any
            // exception in either step is logged here, which can leave the screen only partly set
            // up.
            db = SqliteDataBaseHelper.openDB(this);
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }

    }

    /**
     * Metodo responsavel por criar todos os objetos necessarios
     * tanto de layout como de objetos
     *
     * @throws Exception - Retorna uma exception
     */
    private void iniciaControles() throws Exception {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.coleta_telas_paredao));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mCoord = (CoordinatorLayout) findViewById(R.id.mcoord);

        // Each button starts grey with the inactive icon and not clickable. formatarTelas later
        // changes only clickability and the tag, so colour and icon keep these values.
        fabTela1 = (FloatingActionButton) findViewById(R.id.fabtela_1);
        fabTela1.setOnClickListener(this);
        // Must follow setOnClickListener, because setting a listener makes a view clickable again.
        fabTela1.setClickable(false);
        fabTela1.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
        fabTela1.setImageResource(R.mipmap.ic_monitor_inativo);
        txtTela1 = (TextView) findViewById(R.id.txttela_1);
        txtTela1.setTextColor(getResources().getColor(R.color.cinza));

        fabTela2 = (FloatingActionButton) findViewById(R.id.fabtela_2);
        fabTela2.setOnClickListener(this);
        fabTela2.setClickable(false);
        fabTela2.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
        fabTela2.setImageResource(R.mipmap.ic_monitor_inativo);
        txtTela2 = (TextView) findViewById(R.id.txttela_2);
        txtTela2.setTextColor(getResources().getColor(R.color.cinza));

        fabTela3 = (FloatingActionButton) findViewById(R.id.fabtela_3);
        fabTela3.setOnClickListener(this);
        fabTela3.setClickable(false);
        fabTela3.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
        fabTela3.setImageResource(R.mipmap.ic_monitor_inativo);
        txtTela3 = (TextView) findViewById(R.id.txttela_3);
        txtTela3.setTextColor(getResources().getColor(R.color.cinza));

        fabTela4 = (FloatingActionButton) findViewById(R.id.fabtela_4);
        fabTela4.setOnClickListener(this);
        fabTela4.setClickable(false);
        fabTela4.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
        fabTela4.setImageResource(R.mipmap.ic_monitor_inativo);
        txtTela4 = (TextView) findViewById(R.id.txttela_4);
        txtTela4.setTextColor(getResources().getColor(R.color.cinza));

        fabTela5 = (FloatingActionButton) findViewById(R.id.fabtela_5);
        fabTela5.setOnClickListener(this);
        fabTela5.setClickable(false);
        fabTela5.setBackgroundTintList(getResources().getColorStateList(R.color.cinza));
        fabTela5.setImageResource(R.mipmap.ic_monitor_inativo);
        txtTela5 = (TextView) findViewById(R.id.txttela_5);
        txtTela5.setTextColor(getResources().getColor(R.color.cinza));

        // Expects the extras that ActivityColetaFotoParedao sends. With no extras getExtras
        // returns null, and the resulting exception reaches onCreate's catch.
        Bundle extras = getIntent().getExtras();
        // getInt gives 0 when the key is absent.
        flConcorrente = extras.getInt("flconcorrente");
        mParedao = (Paredao) extras.getSerializable("paredao");
        mColetaParedao = (ColetaParedao) extras.getSerializable("coletaparedao");

        ParedaoDAOHelper mParedaoDAOHelper = new ParedaoDAOHelper(db);

        // The screen positions (1 to 5) of this paredao that have a subcategory registered.
        mLista = new ArrayList<>();
        // Each position is queried on its own, so positions without a subcategory are skipped. For
        // example, hits at positions 2 and 4 give a two-item list and enable only buttons 2 and 4.
        for (int tela = 1; tela <= 5; tela++) {
            ParedaoSubCategoria parSub = mParedaoDAOHelper.selectSubCategoria(mParedao.getCodParedao(), tela);
            if (parSub != null) {
                mLista.add(parSub);
            }
        }

        for (ParedaoSubCategoria parSub : mLista) {
            formatarTelas(parSub);
        }

    }

    @Override
    public void onClick(View view) {
        try {

            // The tapped button becomes unclickable before its tag is read.
            view.setClickable(false);

            ParedaoSubCategoria subCateggoria;
            // Each branch reads the ParedaoSubCategoria that formatarTelas stored as this button's
            // tag.
            if (view == fabTela1) {
                subCateggoria = (ParedaoSubCategoria)view.getTag();
            } else if (view == fabTela2) {
                subCateggoria = (ParedaoSubCategoria) view.getTag();
            } else if (view == fabTela3) {
                subCateggoria = (ParedaoSubCategoria) view.getTag();
            } else if (view == fabTela4) {
                subCateggoria = (ParedaoSubCategoria) view.getTag();
            } else if (view == fabTela5) {
                subCateggoria = (ParedaoSubCategoria) view.getTag();
            }

        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    /**
     * Requires getPosicaoTela to be between 1 and 5. For example, 3 maps to index 2, which is
     * fabTela3, while 0 or 6 throws out of bounds and is caught in onCreate.
     */
    private void formatarTelas(ParedaoSubCategoria mSub) throws Exception {
        // Screen position 1 maps to fabTela1, 2 to fabTela2 and so on. The button keeps its
        // subcategory as the tag that onClick reads.
        FloatingActionButton[] fabTelas = {fabTela1, fabTela2, fabTela3, fabTela4, fabTela5};
        fabTelas[mSub.getPosicaoTela() - 1].setClickable(true);
        fabTelas[mSub.getPosicaoTela() - 1].setTag(mSub);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_salvar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Goes back to the photo screen and passes flconcorrente, paredao and coletaparedao so
        // that screen can rebuild its state. The current activity is then finished.
        if (id == android.R.id.home) {
            ActivityOptions mActivityOptions = ActivityOptions.makeCustomAnimation(ActivityColetaParedaoTelas.this, R.anim.slide_from_left, R.anim.slide_to_right);
            Intent mIntent = new Intent(ActivityColetaParedaoTelas.this, ActivityColetaFotoParedao.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("flconcorrente", flConcorrente);
            mIntent.putExtra("paredao", mParedao);
            mIntent.putExtra("coletaparedao", mColetaParedao);
            startActivity(mIntent, mActivityOptions.toBundle());
            finish();
            return true;
        }
        if (id == R.id.salvar) {
            try {
                Integer contador = 0;
                // contador equals mLista.size() only on the last item, so only that iteration
                // navigates. With three subcategories, iterations 1 and 2 show the fill-screens
                // snackbar and iteration 3 opens the list. With an empty list the loop does
                // nothing.
                for (ParedaoSubCategoria mTela : mLista) {
                    contador++;
                    if(contador < mLista.size()){
                        Util.mensagemSnack(mCoord, getResources().getString(R.string.preencher_telas), R.color.vermelho, R.mipmap.ic_snaker_fechar);
                    } else {
                        ActivityOptions mActivityOptions = ActivityOptions.makeCustomAnimation(ActivityColetaParedaoTelas.this, R.anim.slide_from_right, R.anim.slide_to_left);
                        Intent mIntent = new Intent(ActivityColetaParedaoTelas.this, ActivityListaParedao.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The list screen always gets flconcorrente 1 here, whatever value this
                        // screen received.
                        mIntent.putExtra("flconcorrente", 1);
                        startActivity(mIntent, mActivityOptions.toBundle());
                        finish();
                    }
                }

            } catch (Exception e) {
                LogTrace.logCatch(this, getClass(), e, true);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the back key skips the activity's default
        // handling in onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
