/*
 * Lets the user pick a brand and a screen count for a wall survey record, saves it, and moves on
 * to the photo screen. onCreate opens the database and fills the brand spinner with a placeholder
 * followed by the brands from ParedaoCategoriaDAOHelper. When a record arrives in the
 * "coletaparedao" extra, it preselects that record's brand and count. On save, the record is
 * inserted or updated, its screen rows are rebuilt when the count changed, and the saved record is
 * passed on in the same extra. Each handler opens its own database handle and closes it in its
 * finally block.
 */
package jalvetec.com.br.sgdmlg.coleta.paredaogeral;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterParedaoMarca;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoGeralDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ParedaoCategoriaDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoGeral;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelasMarca;
import jalvetec.com.br.sgdmlg.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg.regras.model.ParedaoCategoria;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class ActivityColetaParedaoTelas extends AppCompatActivity
		implements View.OnClickListener {
	
	/**
	 * Holds the handle only between an open and the matching finally close, so it is never valid
	 * outside onCreate or onClick.
	 */
	private SQLiteDatabase db = null;
	
	// Lista de Categorias
	private ArrayList<ParedaoCategoria> mListaProdutoMarca = null;
	
	// Classe Adapter
	private AdapterParedaoMarca mAdapterProduto = null;
	
	private Spinner spnMarcas;
	private EditText edtQtdTelas;
	
	private Integer flConcorrente;
	private String mFoto;
	
	// Classes
	private Pesquisa mPesquisa;
	private ColetaParedaoGeral mColetaParedao;
	
	private FloatingActionButton fabSalvar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView(R.layout.activity_coleta_paredao_telas);
		
		try {
			// The handle lives only for setup, and the finally block closes it whether or not
			// setup throws.
			db = SqliteDataBaseHelper.openDB(ActivityColetaParedaoTelas.this);
			iniciaControles();
		} catch (Exception e) {
			LogTrace.logCatch(this, getClass(), e, true);
		} finally {
			SqliteDataBaseHelper.closeDB(db);
		}
	}
	
	private void iniciaControles() throws Exception {

		Toolbar toolbar = findViewById (R.id.toolbar);
		toolbar.setTitle (getResources ().getString (R.string.app_name));
		toolbar.setSubtitle (getResources ().getString (R.string.paredao_geral));
		setSupportActionBar (toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		spnMarcas = (Spinner) findViewById(R.id.spn_paredao_marca);
		edtQtdTelas =  (EditText) findViewById(R.id.edt_paredao_geral_telas);

		fabSalvar = findViewById (R.id.fabSalvar);
		fabSalvar.setOnClickListener(this);
		
		Bundle extras = getIntent().getExtras();
		// Assumes the starting intent carries extras. Without the "coletaparedao" entry, the
		// screen opens for a new record and mColetaParedao stays null.
		if (extras.getSerializable("coletaparedao") != null) {
			mColetaParedao = (ColetaParedaoGeral) extras.getSerializable("coletaparedao");
		}

		// Carrega os Dadaos da tabela Categoria
		ParedaoCategoriaDAOHelper paredaoCategoria = new ParedaoCategoriaDAOHelper(db);
		mListaProdutoMarca = new ArrayList<>();

		// The placeholder, with code 0, goes at index 0, so the spinner positions are the DAO list
		// shifted by one.
		mListaProdutoMarca.add(select());
		mListaProdutoMarca.addAll (paredaoCategoria.selectProdutoMarca());
		mAdapterProduto = new AdapterParedaoMarca(this, mListaProdutoMarca);
		
		spnMarcas.setAdapter(mAdapterProduto);

		mPesquisa = new Pesquisa().init(this);
		
		if (mColetaParedao != null) {
			// The loop does not break, so if several entries share the code the last one wins. If
			// none match, the placeholder stays selected.
			for (int i=0; i < mListaProdutoMarca.size(); i++) {
				if (mListaProdutoMarca.get (i).getCodMarca().equals(mColetaParedao.getCodMarca())) {
					spnMarcas.setSelection (i);
				}
			}

			// Assumes an incoming record always has a non-null screen count.
			edtQtdTelas.setText(mColetaParedao.getQtdTelas().toString());
		}
	}

	@Override
	public void onClick(View v) {

		try {
			if (v == fabSalvar) {

					db = SqliteDataBaseHelper.openDB(ActivityColetaParedaoTelas.this);
					// busca QTD MAX DE TELAS PARAMETRO
					ConfiguracaoDAOHelper mConfigDAO = new ConfiguracaoDAOHelper(db);
					Configuracao mConfig = mConfigDAO.select("PAREDAO_QTD_TELAS");

					// Falls back to 20 when there is no PAREDAO_QTD_TELAS configuration row. A
					// non-numeric description makes parseInt throw, which the catch below logs,
					// and nothing is saved.
					int qtdTelasMax = 20;

					if(mConfig != null){
						qtdTelasMax = Integer.parseInt(mConfig.getDescricaoConfiguracao());
					}


					if (Util.validaSpinnerParedaoMarca (spnMarcas, ActivityColetaParedaoTelas.this, "Marca") && Util.validaEditTextNumeric(edtQtdTelas, ActivityColetaParedaoTelas.this, qtdTelasMax)) {

						ParedaoCategoria paredaoCategoria = (ParedaoCategoria) spnMarcas.getSelectedItem ();

						ColetaParedaoGeral coletaParedaoGeral = new ColetaParedaoGeral ();
						// Id 0 marks a record not yet stored. An edited record keeps its id so the
						// later update hits the same row.
						coletaParedaoGeral.setId (mColetaParedao != null ? mColetaParedao.getId () : 0);
						coletaParedaoGeral.setCodPesquisa (mPesquisa.getId ());
						coletaParedaoGeral.setFlExisteParedao (1);
						coletaParedaoGeral.setCodMarca(paredaoCategoria.getCodMarca());
						coletaParedaoGeral.setDesMarca (paredaoCategoria.getDesMarca());
						coletaParedaoGeral.setQtdTelas (Integer.parseInt (edtQtdTelas.getText ().toString ()));
						coletaParedaoGeral.setFlConcluido(1);

						ColetaParedaoGeralDAOHelper mColetaDAO = new ColetaParedaoGeralDAOHelper(db);

						if(mColetaParedao == null){
							long qtd = mColetaDAO.insert(coletaParedaoGeral);
							// The long row id returned by insert is narrowed to int through a
							// string round trip, and the new record becomes the current one.
							coletaParedaoGeral.setId(Integer.parseInt(String.valueOf(qtd)));
							mColetaParedao = coletaParedaoGeral;
						}


						ArrayList<ColetaParedaoTelasMarca> telas = mColetaDAO.selectTelas(mColetaParedao.getId());

						// Example: the record has 3 screen rows and the user enters 5. The status
						// is rolled back, the 3 rows are deleted and the list is emptied, so the
						// loop below creates rows at positions 1 to 5. With the same count of 3,
						// the existing rows and their data are kept.
						if(Integer.parseInt(edtQtdTelas.getText ().toString ()) != telas.size() && telas.size() > 0){
							mColetaDAO.updateVoltaStatus(mColetaParedao);
							mColetaDAO.deletarTelas(mColetaParedao.getId());
							telas = new ArrayList<>();
						}

						if(telas.size() == 0){

							// Positions start at 1 and run up to the entered count inclusive.
							for(int  i = 1; i <= Integer.parseInt(edtQtdTelas.getText().toString()); i++){

								ColetaParedaoTelasMarca telasMarca = new ColetaParedaoTelasMarca();
								telasMarca.setCodParedaoGeral(mColetaParedao.getId());
								telasMarca.setPosicao(i);

								mColetaDAO.insertTelas(telasMarca);
							}
						}

						// By this point mColetaParedao is set on both paths, so the update also
						// runs right after an insert. The stored copy is then replaced by the
						// freshly built one that carries the id.
						if(mColetaParedao != null){
							mColetaDAO.updateColetaGeral(coletaParedaoGeral);
							mColetaParedao = coletaParedaoGeral;
						}

						Intent mIntent;
						ActivityOptions options = ActivityOptions.makeCustomAnimation(
								this, R.anim.slide_from_right, R.anim.slide_to_left
						);

						// The photo screen receives the saved record, including its id.
						mIntent = new Intent (ActivityColetaParedaoTelas.this, ActivityColetaFotoParedaoGeral.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.putExtra("coletaparedao", mColetaParedao);
						startActivity(mIntent, options.toBundle());

						finish();
					}
			}
		} catch (Exception e) {
			LogTrace.logCatch(this, getClass(), e, true);
		} finally {
			SqliteDataBaseHelper.closeDB(db);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id;

		id = item.getItemId ();

		// Respond to the action bar's Up/Home button
		if (id == android.R.id.home) {
			Intent mIntent;
			ActivityOptions options = ActivityOptions.makeCustomAnimation(
					this, R.anim.slide_from_left, R.anim.slide_to_right
			);

			// Up returns to the list screen without saving. For a new record nothing has been
			// stored yet, so the extra carries null.
			mIntent = new Intent (ActivityColetaParedaoTelas.this, ActivityListaParedaoGeral.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra("coletaparedao", mColetaParedao);
			startActivity(mIntent, options.toBundle());

			finish();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean resultado = false;
		// The back key skips super.onKeyDown, so the activity's default back handling is not
		// started from here. Leaving happens through Up or save.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				break;
			}
			default:
				resultado = super.onKeyDown(keyCode, event);
				break;
		}

		return resultado;
	}

	/**
	 * Builds the "SELECIONE" entry with brand code 0 that heads the brand spinner.
	 */
	private ParedaoCategoria select() {

		ParedaoCategoria categoria = new ParedaoCategoria();
		categoria.setCodMarca(0);
		categoria.setDesMarca("SELECIONE");

		return categoria;
	}
}
