/*
 * Lists the SKUs of the current form and lets the user filter them from a toolbar search box. Task
 * clears both lists and reads the SKUs from SQLite off the main thread. It puts every result into
 * mLista, the list shown by the adapter, and into mListaTemp, the full copy that searches read
 * from. It then reports through OnCallback to this activity's onRetorno, which toggles the "not
 * found" text and sets the subtitle. Submitting a query rebuilds mLista from mListaTemp, and
 * clearing the query restores the whole list.
 */
package jalvetec.com.br.sgdmlg.coleta.formulario;

import android.app.ActivityOptions;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaFormularioSku;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.FormularioSku;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityListaFormularioSku extends AppCompatActivity implements SearchView.OnQueryTextListener, OnCallback {

	private SQLiteDatabase db = null;
	private Pesquisa mPesquisa;
	private Formulario mFormulario;
	private TextView txtNotFound;
	private ProgressWheel loading;
	private ArrayList<FormularioSku> mLista;
	/**
	 * Holds every SKU Task loaded. Searches only read it, so clearing the query restores the full
	 * list without another database query.
	 */
	private ArrayList<FormularioSku> mListaTemp;
	private RecycleListaFormularioSku mRecycle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lista_formulario);

		try{
			iniciaControles();
			new Task(this).execute();
		}catch(Exception e){
			LogTrace.logCatch(this, getClass(), e, true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// The back key is not passed to the superclass, so its default handling is skipped;
			// the way back is the toolbar up button.
			case KeyEvent.KEYCODE_BACK:
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void iniciaControles() throws Exception{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.app_name));
		toolbar.setSubtitle(getResources().getString(R.string.formulario_sku));
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		loading = (ProgressWheel) this.findViewById(R.id.loading);
		txtNotFound = (TextView) this.findViewById(R.id.txtNotFound);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
		recyclerView.setHasFixedSize(true);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);

		mLista = new ArrayList();
		mListaTemp = new ArrayList();
		mRecycle = new RecycleListaFormularioSku(this, mLista);
		recyclerView.setAdapter(mRecycle);

		// Both come from init with this context and supply the form code, survey id and store code
		// used by the query in Task.
		mFormulario = new Formulario().init(this);
		mPesquisa = new Pesquisa().init(this);
	}

	private void showLoading(){
		loading.setVisibility(View.VISIBLE);
		txtNotFound.setVisibility(View.GONE);
	}

	private void hideLoading(){
		loading.setVisibility(View.GONE);
	}

	@Override
	public void onRetorno() {

	}

	@Override
	public void onRetorno(boolean result, String mensagem) {
		// result is true only when Task loaded at least one SKU, and those SKUs were added to
		// mLista before this call. So mLista has a first element, and its form description becomes
		// the subtitle.
		txtNotFound.setVisibility(View.VISIBLE);
		if(result) {
			txtNotFound.setVisibility(View.GONE);
			getSupportActionBar().setSubtitle(mLista.get(0).getDesFormulario().toString());
		}
		mRecycle.notifyDataSetChanged();
	}

	@Override
	public void onRetorno(String nomeMetodo, String mensagem, ArrayList<Formulario> mLista) {

	}

	@Override
	public void onRetorno(String nomeMetodo, String mensagem, Login mRetorno) {

	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		try{
			mLista.clear();
			showLoading();

			Util.hideKeyboard(this);

			// An empty submitted query shows the whole list again; otherwise only the SKUs that
			// filter matches are shown.
			if(query.length() <= 0){
				mLista.addAll(mListaTemp);
			}else{
				mLista.addAll(filter(mListaTemp, query));
			}

			txtNotFound.setVisibility(View.VISIBLE);
			if(mLista.size() > 0) {
				txtNotFound.setVisibility(View.GONE);
			}

			hideLoading();

			mRecycle.notifyDataSetChanged();

			return true;
		}catch(Exception e){
			LogTrace.logCatch(this, getClass(), e, true);
			hideLoading();
		}
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		try{
			boolean flTodos = false;

			// While typing, only a cleared box is handled: it brings the full list back. Non-empty
			// text leaves the list unchanged until the query is submitted.
			if(newText.length() <= 0){
				mLista.clear();
				showLoading();
				mLista.addAll(mListaTemp);
				flTodos = true;
			}

			if(flTodos) {
				txtNotFound.setVisibility(View.VISIBLE);
				if (mLista.size() > 0) {
					txtNotFound.setVisibility(View.GONE);
				}

				hideLoading();

				mRecycle.notifyDataSetChanged();
			}

			return true;
		}catch(Exception e){
			LogTrace.logCatch(this, getClass(), e, true);
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_buscar, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = null;
		if (menu.findItem(R.id.buscar)!=null){
			 MenuItem searchItem = menu.findItem(R.id.buscar);
			searchView = (SearchView)searchItem.getActionView();
		}

		if (searchView != null) {
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		}

		// Registering this activity as the listener routes both submit and text-change events to
		// the two methods above.
		searchView.setOnQueryTextListener(this);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up goes back to ActivityListaFormulario with CLEAR_TOP and NEW_TASK and a left-to-right
		// slide, then finishes this screen.
		if (item.getItemId() == android.R.id.home) {
			ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
			Intent intent = new Intent(this, ActivityListaFormulario.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent, options.toBundle());
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public class Task extends AsyncTask<Integer, Void, Boolean> {

		public SQLiteDatabase db = null;
		private String mMensagem = "";
		private List<FormularioSku> mResultado = new ArrayList<>();
		private Context context;
		private OnCallback callback;

		public Task(Context context) {
			this.context = context;
			showLoading();
			// The context passed in is this activity, so the callback made in onPostExecute lands
			// in onRetorno(boolean, String).
			callback = (OnCallback) context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Both lists are emptied before loading so that a second run does not duplicate
			// entries; each is skipped if it has not been built yet.
			if(mLista != null)
				mLista.clear();

			if(mListaTemp != null)
				mListaTemp.clear();

			if(mRecycle != null)
				mRecycle.notifyDataSetChanged();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			Boolean flRetorno = false;

			try {
				db = SqliteDataBaseHelper.openDB(context);
				FormularioDAOHelper mFormularioDAOHelper = new FormularioDAOHelper(db);
				mResultado.addAll(mFormularioDAOHelper.selectSku(mPesquisa.getId(), mPesquisa.getCodLoja(), 4, mFormulario.getCodFormulario()));
				flRetorno = !mResultado.isEmpty();
			}catch(Exception e){
				mMensagem = LogTrace.logCatch(context, getClass(), e, false);
				flRetorno = false;
			}
			finally{
				SqliteDataBaseHelper.closeDB(db);
			}

			return flRetorno;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Both lists get the same entries here on the main thread, before the callback
			// refreshes the view.
			mLista.addAll(mResultado);
			mListaTemp.addAll(mResultado);
			hideLoading();
			callback.onRetorno(result, mMensagem);
		}
	}

	private List<FormularioSku> filter(List<FormularioSku> models, String query) {
		// Matching ignores case and accents. Text is lower-cased, split into base letters and
		// accent marks by NFD, and every non-ASCII character, including those marks, is removed.
		// For example, the query " Açúcar " becomes "acucar" once trimmed, and it matches a
		// description "AÇÚCAR REFINADO" or a category "Açúcar".
		query = Normalizer.normalize(query.toLowerCase(), Normalizer.Form.NFD);
		query = query.replaceAll("[^\\p{ASCII}]", "");
		final List<FormularioSku> filteredModelList = new ArrayList<>();

		for (FormularioSku model : models) {
			final String text = Normalizer.normalize(model.getDesSkuMobile().toLowerCase(), Normalizer.Form.NFD);
			final String textCategoria = Normalizer.normalize(model.getDesCategoria().toLowerCase(), Normalizer.Form.NFD);

			String pattern = text.replaceAll("[^\\p{ASCII}]", "");
			String patternCategoria = textCategoria.replaceAll("[^\\p{ASCII}]", "");

			// A SKU is kept when the query occurs anywhere in its description or its category.
			// Only the query is trimmed; the SKU texts are compared as they are.
			if (pattern.contains(query.trim()) || patternCategoria.contains(query.trim())) {
				filteredModelList.add(model);
			}
		}
		return filteredModelList;
	}
}
