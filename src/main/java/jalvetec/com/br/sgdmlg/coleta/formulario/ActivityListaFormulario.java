/*
 * Shows the forms of the current survey and store as a list. onCreate builds the toolbar, progress
 * wheel, "not found" text and RecyclerView in iniciaControles, then starts Task. Task shows the
 * wheel, reads the forms from SQLite off the main thread and, back on the main thread, appends
 * them to the adapter's list and toggles the "not found" text. iniciaControles must run before
 * Task is built, because the Task constructor touches the wheel and the text, and doInBackground
 * reads mPesquisa.
 */
package jalvetec.com.br.sgdmlg.coleta.formulario;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaFormulario;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class ActivityListaFormulario extends AppCompatActivity {

	public Toolbar toolbar;
	private SQLiteDatabase db = null;
	private Pesquisa mPesquisa;
	private TextView txtNotFound;
	private ProgressWheel loading;
	private RecyclerView recyclerView;
	private ArrayList<Formulario> mLista;
	private RecyclerView.LayoutManager mLayoutManager;
	private RecycleListaFormulario mRecycle;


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

	/**
	 * The back key gets false and is not passed to the superclass, so the default back handling is
	 * skipped. The way out of this screen is the toolbar up button, handled in
	 * onOptionsItemSelected.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void iniciaControles() throws Exception{
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.app_name));
		toolbar.setSubtitle(getResources().getString(R.string.formulario));
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		loading = (ProgressWheel) this.findViewById(R.id.loading);
		txtNotFound = (TextView) this.findViewById(R.id.txtNotFound);

		recyclerView = (RecyclerView) findViewById(R.id.rv);
		recyclerView.setHasFixedSize(true);

		mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);

		// This is the list given to the adapter, and Task later appends to it before calling
		// notifyDataSetChanged, so it starts empty rather than null.
		mLista = new ArrayList();
		mRecycle = new RecycleListaFormulario(this, mLista);
		recyclerView.setAdapter(mRecycle);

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
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up returns to ActivityColeta with CLEAR_TOP and NEW_TASK and a left-to-right slide, then
		// finishes this screen.
		if (item.getItemId() == android.R.id.home) {
			ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left,
					R.anim.slide_to_right);
			Intent intent = new Intent(this, ActivityColeta.class);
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
		private Context context;
		private ArrayList<Formulario> mFormularioTask;

		public Task(Context context) {
			this.context = context;
			showLoading();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			Boolean flRetorno = false;

			try {
				db = SqliteDataBaseHelper.openDB(context);
				FormularioDAOHelper mFormularioDAOHelper = new FormularioDAOHelper(db);
				mFormularioTask = new ArrayList<Formulario>();
				mFormularioTask.addAll(mFormularioDAOHelper.select(mPesquisa.getId(), mPesquisa.getCodLoja()));

				// An empty result counts as false, the same as a thrown exception, whose logged
				// message is kept in mMensagem.
				flRetorno = !mFormularioTask.isEmpty();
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
			hideLoading();
			// The text is made visible first and hidden only on success, so both an empty result
			// and an error leave it shown.
			txtNotFound.setVisibility(View.VISIBLE);
			if(result){
				txtNotFound.setVisibility(View.GONE);
			}

			// mFormularioTask is still null when openDB or the DAO constructor throws before it is
			// created, so this guard skips the copy in that case.
			if(mFormularioTask != null){
				mLista.addAll(mFormularioTask);
			}
			mRecycle.notifyDataSetChanged();
		}
	}
}
