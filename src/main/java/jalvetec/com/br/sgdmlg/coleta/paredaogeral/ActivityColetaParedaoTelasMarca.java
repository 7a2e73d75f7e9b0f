/*
 * Edits one screen entry of a wall record: the user picks a category for the parent record's brand
 * and a screen size, then saves and returns to the screen list. Setup needs the
 * "coletaParedaoTelasMarca" extra. Its parent id loads the wall record, whose brand filters the
 * categories, and sizes come from the "POLEGADA" code list. Choosing the category labelled "SEM TV
 * EXPOSTA" replaces the size list with a single entry of that label and skips the size check on
 * save. Any other category restores the full saved size list and keeps the chosen size where
 * possible.
 */
package jalvetec.com.br.sgdmlg.coleta.paredaogeral;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterCodeData;
import jalvetec.com.br.sgdmlg.adapter.AdapterParedaoCategoria;
import jalvetec.com.br.sgdmlg.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoGeralDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ParedaoCategoriaDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoGeral;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelasMarca;
import jalvetec.com.br.sgdmlg.regras.model.ParedaoCategoria;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class ActivityColetaParedaoTelasMarca extends AppCompatActivity
		implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private SQLiteDatabase db = null;
	
	// Lista de Categorias
	private ArrayList<ParedaoCategoria> mListaProdutoCategoria = null;
	/**
	 * mListaCodeData is what the size spinner shows and gets swapped out. mListaCodeDataSvd keeps
	 * the full size list without the placeholder so it can be restored.
	 */
	private ArrayList<CodeData> mListaCodeData, mListaCodeDataSvd;
	/**
	 * Set to "SEM TV EXPOSTA" while that category is selected and null otherwise. onClick reads it
	 * to decide whether a size is required.
	 */
	private String noTvValue;
	
	// Classe Adapter
	private AdapterParedaoCategoria mAdapterCategoria = null;
	private AdapterCodeData mAdapterCodeData = null;
	
	private Spinner spnCategorias, spnPolegadas;
	
	// Classes
	private Pesquisa mPesquisa;
	private ColetaParedaoGeral mColetaParedao;
	private ColetaParedaoTelasMarca mColetaParedaoTelasMarcas;

	private FloatingActionButton fabSalvar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView(R.layout.activity_coleta_paredao_geral_final);
		
		try {
			db = SqliteDataBaseHelper.openDB(ActivityColetaParedaoTelasMarca.this);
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

		spnCategorias = (Spinner) findViewById(R.id.spn_paredao_geral_categoria);
		// Registered before the adapter and preselection, so selections made during setup also
		// reach onItemSelected and rebuild the size list.
		spnCategorias.setOnItemSelectedListener(this);
		spnPolegadas = (Spinner) findViewById(R.id.spn_paredao_polegada);

		fabSalvar = (FloatingActionButton) findViewById (R.id.fab_paredao_coleta_salvar);
		fabSalvar.setOnClickListener(this);
		
		Bundle extras = getIntent().getExtras();
		if (extras.getSerializable("coletaParedaoTelasMarca") != null) {
			mColetaParedaoTelasMarcas = (ColetaParedaoTelasMarca) extras.getSerializable("coletaParedaoTelasMarca");
		}

		// Carrega os Dadaos da tabela Parêdão Geral
		ColetaParedaoGeralDAOHelper mColetaGeral = new ColetaParedaoGeralDAOHelper(db);
		// Requires the incoming entry. Without the extra this dereference throws, and onCreate's
		// catch logs it; the null check further down does not guard this line.
		mColetaParedao = mColetaGeral.selParedao(mColetaParedaoTelasMarcas.getCodParedaoGeral());

		// Carrega os Dadaos da tabela Categoria
		ParedaoCategoriaDAOHelper paredaoCategoria = new ParedaoCategoriaDAOHelper(db);
		mListaProdutoCategoria = new ArrayList<>();

		mListaProdutoCategoria.add(selectCategoria());
		// Only the categories of the parent record's brand are offered, after a placeholder at
		// index 0.
		mListaProdutoCategoria.addAll (paredaoCategoria.selectParedaoCategoria(mColetaParedao.getCodMarca()));
		mAdapterCategoria = new AdapterParedaoCategoria(this, mListaProdutoCategoria);

		spnCategorias.setAdapter(mAdapterCategoria);

		// Preenche a lista de Polegadas
		CodeDataDAOHelper mCodeDataDAOHelper = new CodeDataDAOHelper(db);

		mListaCodeData = new ArrayList<>();

		mListaCodeData.add(selectCodeData());
		mListaCodeData.addAll(mCodeDataDAOHelper.lista ("POLEGADA"));
		mAdapterCodeData = new AdapterCodeData(this, mListaCodeData);

		spnPolegadas.setAdapter(mAdapterCodeData);

		mListaCodeDataSvd = new ArrayList<>();
		// A second query fills the backup list that onItemSelected copies from when restoring
		// sizes.
		mListaCodeDataSvd.addAll(mCodeDataDAOHelper.lista ("POLEGADA"));

		mPesquisa = new Pesquisa().init(this);
		
		if (mColetaParedaoTelasMarcas != null) {
			// No break, so the last matching category wins.
			for (int i=0; i < mListaProdutoCategoria.size(); i++) {
				if (mListaProdutoCategoria.get (i).getCodCategoria ().equals (mColetaParedaoTelasMarcas.getCodCategoria ())) {
					spnCategorias.setSelection (i);
				}
			}

			// This preselected size survives the category callback: onItemSelected reads the
			// current size before swapping adapters and reselects it by code.
			for (int i=0; i < mListaCodeData.size(); i++) {
				if (mListaCodeData.get (i).getCodigo ().equals (mColetaParedaoTelasMarcas.getCodPolegadas ())) {
					spnPolegadas.setSelection (i);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		try {
			if (v == fabSalvar) {
					db = SqliteDataBaseHelper.openDB(ActivityColetaParedaoTelasMarca.this);

					if (Util.validaSpinnerParedaoCategoria (spnCategorias, ActivityColetaParedaoTelasMarca.this, "Marca")) {

						// With the no-TV category selected, the size check is skipped, and the
						// size spinner holds only the entry with code 0, which is saved as the
						// size.
						if(noTvValue != null  && noTvValue.equals("SEM TV EXPOSTA")){
							Log.d("faz nada", "faz nada");


						}else{
							if (!Util.validaSpinner (spnPolegadas, ActivityColetaParedaoTelasMarca.this, "Marca")) {
								// Returning here still runs the finally block, which closes the
								// handle.
								return;
							}
						}

						ParedaoCategoria paredaoCategoria = (ParedaoCategoria) spnCategorias.getSelectedItem ();
						CodeData codeData = (CodeData) spnPolegadas.getSelectedItem ();

						ColetaParedaoGeralDAOHelper mColetaDAO = new ColetaParedaoGeralDAOHelper(db);

						ColetaParedaoTelasMarca coletaParedaoTelasMarca = new ColetaParedaoTelasMarca();
						// Reuses the incoming entry's id so updateTelas targets the same screen
						// row.
						coletaParedaoTelasMarca.setId(mColetaParedaoTelasMarcas.getId());
						coletaParedaoTelasMarca.setCodCategoria(paredaoCategoria.getCodCategoria());
						coletaParedaoTelasMarca.setCodPolegadas(codeData.getCodigo());
						coletaParedaoTelasMarca.setDesCategoria(paredaoCategoria.getDesCategoria());
						coletaParedaoTelasMarca.setDesPolegadas(codeData.getDescricao());

						mColetaDAO.updateTelas(coletaParedaoTelasMarca);


						Intent mIntent;
						ActivityOptions options = ActivityOptions.makeCustomAnimation(
								this, R.anim.slide_from_right, R.anim.slide_to_left
						);

						mIntent = new Intent (ActivityColetaParedaoTelasMarca.this, ActivityColetaParedaoListaTelas.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Forwards the parent wall record, not the edited entry, because the list
						// screen works from the parent.
						mIntent.putExtra("coletaparedao", mColetaParedao);
						startActivity(mIntent, options.toBundle());

						finish ();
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

			// Up returns to the screen list without saving the current choices.
			mIntent = new Intent (ActivityColetaParedaoTelasMarca.this, ActivityColetaParedaoListaTelas.class);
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
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key yields false without reaching super. Every other key gets the default
		// handling.
		return !(keyCode == KeyEvent.KEYCODE_BACK) && super.onKeyDown(keyCode, event);

	}

	/**
	 * Placeholder category with code 0 shown first in the category spinner.
	 */
	private ParedaoCategoria selectCategoria() {

		ParedaoCategoria categoria = new ParedaoCategoria();
		categoria.setCodCategoria(0);
		categoria.setDesCategoria("SELECIONE");

		return categoria;
	}

	/**
	 * Placeholder size with code 0 shown first in the size spinner. The restore path matches on
	 * this code.
	 */
	private CodeData selectCodeData() {

		CodeData data = new CodeData();
		data.setCodigo(0);
		data.setDescricao("SELECIONE");

		return data;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


			// Only the category spinner drives the size list.
			if (parent.equals(spnCategorias)) {

				// The no-TV case is recognised by exact description text, not by a category code.
				if (mListaProdutoCategoria.get(position).getDesCategoria().equals("SEM TV EXPOSTA")) {

					noTvValue = "SEM TV EXPOSTA";

					CodeData  data = new CodeData();
					data.setCodigo(0);
					data.setDescricao("SEM TV EXPOSTA");

					// Replacing the adapter resets the size selection to its first entry, so a
					// previously chosen size is dropped here.
					mListaCodeData = new ArrayList<>();
					mListaCodeData.add(data);
					mAdapterCodeData = new AdapterCodeData(this, mListaCodeData);
					spnPolegadas.setAdapter(mAdapterCodeData);


				}else{
					try {
						noTvValue = null;
						// The current size is read before the adapter swap because the swap resets
						// the selection. Example: if the size with code 42 was selected, the loop
						// finds code 42 in the rebuilt list and reselects it. Coming from the
						// no-TV list, its code 0 matches the placeholder at index 0.
						CodeData selAtual = (CodeData) spnPolegadas.getSelectedItem();
						mListaCodeData = new ArrayList<>();
						mListaCodeData.add(selectCodeData());
						mListaCodeData.addAll(mListaCodeDataSvd);
						mAdapterCodeData = new AdapterCodeData(this, mListaCodeData);
						spnPolegadas.setAdapter(mAdapterCodeData);
						if (selAtual != null) {
							for (int i=0; i < mListaCodeData.size(); i++) {
								if (mListaCodeData.get (i).getCodigo ().equals (selAtual.getCodigo ())) {
									spnPolegadas.setSelection (i);
								}
							}
						}
					}catch(Exception e){
						// Failures while rebuilding are only printed, leaving whatever adapter
						// state was reached.
						e.printStackTrace();
					}

				}

				// Applies to whichever adapter was just installed in either branch.
				mAdapterCodeData.notifyDataSetChanged();

			}
	}

	/**
	 * Nothing to do when no category is selected.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
