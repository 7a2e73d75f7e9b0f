/*
 * Shows the furniture items of the current survey, read from the local SQLite database, in a
 * RecyclerView, and routes each tapped item either to a QR-code check or to a dialog fragment.
 * Each load runs through Task: onPreExecute empties the shared list, doInBackground queries the
 * DAO on a worker thread, and onPostExecute refills the list and updates the empty label and the
 * add button. The public nivelTela picks the query (0 by survey id, 1 by survey id and codAtivo).
 * The item tapped last is kept in mColetaMobiliario, so that the scan result arriving in
 * onActivityResult can be checked against its QR code. Dialog and refresh callbacks reload with
 * the current nivelTela and codAtivo.
 */
package jalvetec.com.br.sgdmlg.coleta.mobiliario;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg.coleta.mobiliario.fragmento.FragmentoDialogListaMobiliario;
import jalvetec.com.br.sgdmlg.dao.ColetaMobiliarioDAOHelper;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaMobiliario;
import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliario;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallbackMobiliario;

public class ActivityListaMobiliario extends AppCompatActivity implements View.OnClickListener,
		OnCallbackMobiliario, FragmentoDialogListaMobiliario.RetornoResultadoFragmentDialog {

	public Toolbar toolbar;
	public TextView txtNotFound;
	private ProgressWheel loading;
	private FloatingActionButton fabAdd;
	private RecycleListaMobiliario mRecycle;
	private LinearLayout lnListaMobiliario;
	/**
	 * Backing list of the adapter. It is cleared in onPreExecute and refilled in onPostExecute,
	 * both on the UI thread, and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<ColetaMobiliario> mLMobiliario;
	private SQLiteDatabase db = null;
	/**
	 * The item last passed to onRetorno(item, view). onActivityResult reads it after the scanner
	 * returns, so it must be set before a scan starts.
	 */
	private ColetaMobiliario mColetaMobiliario;
	private Animation animOpen, animClose;
	/**
	 * 0 lists by survey only, 1 lists by survey and codAtivo and shows the add button. The up
	 * button turns 1 back into 0.
	 */
	public int nivelTela = 0;
	/**
	 * Sent to ActivityColetaMobiliario by the add button. codAtivo is also passed to reloads from
	 * the callbacks.
	 */
	public Integer codMarca = 0, codAtivo = 0;
	public String desAtivo = "";
	/**
	 * Tracks whether the add button is shown, so that repeated loads at level 1 play the open
	 * animation once.
	 */
	private boolean isOpen = false;
	public Integer position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_mobiliario);
		// Controls must exist before the first Task: its constructor calls showLoading, and
		// onPreExecute uses mRecycle.
		try {
			iniciaControles();	
			carregaTask(0);
		} catch (Exception e) {
			LogTrace.logCatch(this, getClass(), e, true);
		}	
	}
	
	private void iniciaControles() throws Exception {
		// A local variable, so the public toolbar field is not assigned here.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.app_name));
		toolbar.setSubtitle(getResources().getString(R.string.mobiliario));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		lnListaMobiliario = (LinearLayout) findViewById(R.id.lnmobiliario);
		loading = (ProgressWheel) findViewById(R.id.loading);
		txtNotFound = (TextView) findViewById(R.id.txtNotFound);
		fabAdd = (FloatingActionButton) findViewById(R.id.fabAdicionar);
		fabAdd.setOnClickListener(this);
		RecyclerView rvLojas = (RecyclerView) findViewById(R.id.rv);
		rvLojas.setHasFixedSize(true);
		rvLojas.setLayoutManager(new LinearLayoutManager(this));
		mLMobiliario = new ArrayList<ColetaMobiliario>();
		// Later loads change mLMobiliario in place and call notifyDataSetChanged instead of
		// setting a new adapter.
		rvLojas.setAdapter(mRecycle = new RecycleListaMobiliario(this, mLMobiliario));
		animOpen = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
		animClose = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
		// Starts hidden and not clickable, matching the initial level 0.
		animateFab(false);
	}

	/**
	 * Hiding always plays the close animation and clears isOpen. Showing does nothing when isOpen
	 * is already true. Errors are logged, not rethrown.
	 */
	public void animateFab(boolean show) throws Exception {
		try {
			if (!show) {
				fabAdd.startAnimation(animClose);
				fabAdd.setClickable(false);
				isOpen = false;
			} else if (!isOpen) {
				fabAdd.startAnimation(animOpen);
				fabAdd.setClickable(true);
				isOpen = true;
			}
		} catch (Exception e) {
			LogTrace.logCatch(this, getClass(), e, true);
		}
	}

	private void showLoading() {
		loading.setVisibility(View.VISIBLE);
		txtNotFound.setVisibility(View.GONE);
	}

	private void hideLoading() {
		loading.setVisibility(View.GONE);
	}
	
	/**
	 * The codAtivo parameter shadows the field. The values become params[0..2] in doInBackground:
	 * survey id, nivelTela, codAtivo.
	 */
	public void carregaTask(Integer codAtivo) throws Exception {
		Pesquisa mPesquisa = new Pesquisa();
		mPesquisa = mPesquisa.init(this);
		new Task(this).execute(mPesquisa.getId(), nivelTela, codAtivo);
	}
	
	public class Task extends AsyncTask<Integer, Void, Boolean> {

		private Context context;
		public SQLiteDatabase db = null;
		private String mMensagem = "";
		private ArrayList<ColetaMobiliario> mResultado = new ArrayList<ColetaMobiliario>();

		/**
		 * The loading wheel is shown as soon as the task is built, on the creating thread, before
		 * execute is called.
		 */
		public Task(Context ctx) {
			context = ctx;
			showLoading();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears old rows so that the list is empty while the query runs.
			if (mLMobiliario != null)
				mLMobiliario.clear();
			if (mRecycle != null)
				mRecycle.notifyDataSetChanged();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				// A connection is opened per run and closed in finally, even when the query
				// throws.
				db = SqliteDataBaseHelper.openDB(context);
				ColetaMobiliarioDAOHelper mColetaMobiliarioDAOHelper = new ColetaMobiliarioDAOHelper(db);
				// Only levels 0 and 1 query. Any other level leaves mResultado empty, so the
				// method returns false.
				if (params[1] == 0) {
					mResultado.addAll(mColetaMobiliarioDAOHelper.selectMobiliario(params[0]));
				} else if (params[1] == 1) {
					mResultado.addAll(mColetaMobiliarioDAOHelper.select(params[0], params[2]));
				}
				// true only when rows were found. An empty result or an exception gives false, and
				// with false the "not found" label stays visible.
				if (!mResultado.isEmpty()) {
					return true;
				}
			} catch (Exception e) {
				// The logged message is kept for onPostExecute, since an alert can only be shown
				// on the UI thread.
				mMensagem = LogTrace.logCatch(context, getClass(), e, false);
			} finally {
				SqliteDataBaseHelper.closeDB(db);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideLoading();
			try {
				if (nivelTela == 1) {
					animateFab(true);
				} else {
					animateFab(false);
				}
				// The label is shown first and hidden only when rows were found.
				txtNotFound.setVisibility(View.VISIBLE);
				if (result) {
					txtNotFound.setVisibility(View.GONE);
				}
				// Results are gathered in mResultado and copied here, so the worker thread never
				// touches the adapter's list.
				mLMobiliario.addAll(mResultado);
				mRecycle.notifyDataSetChanged();
				if (mMensagem != null && mMensagem.length() > 0) {
					Alerta.show(ActivityListaMobiliario.this, getResources().getString(R.string.atencao), mMensagem);
				}
			} catch (Exception e) {
				LogTrace.logCatch(context, context.getClass(), e, true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fabAdicionar: {
				Bundle bundle = new Bundle();
				// The values travel in a nested Bundle under the extra "bundle", and this screen
				// then finishes.
				bundle.putInt("codativoselecionado", codAtivo);
				bundle.putInt("codmarcaselecionado", codMarca);
				ActivityOptions options = ActivityOptions.makeCustomAnimation(ActivityListaMobiliario.this, R.anim.slide_from_right, R.anim.slide_to_left);
				Intent intent = new Intent(ActivityListaMobiliario.this, ActivityColetaMobiliario.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("bundle", bundle);
				startActivity(intent, options.toBundle());
				finish();
				break;
			}
		}
	}

	@Override
	public void onRetorno() {
		try {
			Pesquisa mPesquisa = new Pesquisa();
			mPesquisa = mPesquisa.init(this);
			new Task(this).execute(mPesquisa.getId(), nivelTela, codAtivo);
		} catch (Exception e) {
			LogTrace.logCatch(this, getClass(), e, true);
		}
	}

	@Override
	public void onRetorno(final ColetaMobiliario mColetaMobiliario, final View view) {
		if (mColetaMobiliario != null) {
			try {
				this.mColetaMobiliario = mColetaMobiliario;
				// -1 means the field has not been filled in yet
				if (this.mColetaMobiliario.getAtivoPresente().intValue() == -1 && this.mColetaMobiliario.getCodMotivoNaoPresente().intValue() == -1) {
					Alerta.show(ActivityListaMobiliario.this, getResources().getString(R.string.atencao),
							getResources().getString(R.string.mobiliario_na_loja),
							getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									try {
										// Scans only QR codes on camera 0. The result comes back
										// through onActivityResult.
										IntentIntegrator intentIntegrator = new IntentIntegrator(ActivityListaMobiliario.this);
										intentIntegrator.setDesiredBarcodeFormats("QR_CODE");
										intentIntegrator.setPrompt("QR Code");
										intentIntegrator.setCameraId(0);
										intentIntegrator.setBeepEnabled(false);
										intentIntegrator.setOrientationLocked(false);
										intentIntegrator.setBarcodeImageEnabled(true);
										intentIntegrator.initiateScan();
									} catch (Exception e) {
										LogTrace.logCatch(ActivityListaMobiliario.this, getClass(), e, true);
									} finally {
										if (view != null) {
											// Re-enabled in finally, so the row is clickable again
											// even when the scanner fails to start.
											view.setClickable(true);
										}
									}
								}
							}, getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									try {
										abrirFragmento(0, mColetaMobiliario, view);
									} catch (Exception e) {
										LogTrace.logCatch(ActivityListaMobiliario.this, getClass(), e, true);
									}
								}
							});
				} else if (this.mColetaMobiliario.getAtivoPresente().intValue() == -1 && this.mColetaMobiliario.getCodMotivoNaoPresente().intValue() != -1) {
					abrirFragmento(0, mColetaMobiliario, view);
				} else if (this.mColetaMobiliario.getAtivoPresente().intValue() != -1 && this.mColetaMobiliario.getCodMotivoNaoPresente().intValue() == -1) {
					abrirFragmento(1, mColetaMobiliario, view);
				}
			} catch (Exception e) {
				LogTrace.logCatch(ActivityListaMobiliario.this, getClass(), e, true);
			}
		}
	}

	private void abrirFragmento(Integer tipo, ColetaMobiliario mColetaMobiliario, View view) throws Exception {
		Bundle bundle = new Bundle();
		bundle.putSerializable("coletaMobiliario", mColetaMobiliario);
		bundle.putInt("tipo", tipo);
		FragmentoDialogListaMobiliario mFragmentoDialogListaMobiliario = new FragmentoDialogListaMobiliario();
		// Back and outside touches do not dismiss the dialog.
		mFragmentoDialogListaMobiliario.setCancelable(false);
		mFragmentoDialogListaMobiliario.setArguments(bundle);
		mFragmentoDialogListaMobiliario.show(getSupportFragmentManager());
		if (view != null) {
			view.setClickable(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Returns null for results that are not scans, which are then passed to super.
			IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (intentResult != null) {
				// Null contents means the scan was cancelled.
				if (intentResult.getContents() == null) {
					Util.mensagemSnack(lnListaMobiliario, getResources().getString(R.string.foto_qrcode_cancelada),
							R.color.vermelho, R.mipmap.ic_snaker_fechar_branco);
				} else {
					String contents = intentResult.getContents().toString();
					// The match ignores case, so a scan "ab12" matches code "AB12". A match opens
					// tipo 1, like abrirFragmento(1, ...).
					if (mColetaMobiliario.getCodQrCode().toString().toUpperCase().equals(contents.toUpperCase())) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("coletaMobiliario", mColetaMobiliario);
						bundle.putInt("tipo", 1);
						FragmentoDialogListaMobiliario mFragmentoDialogListaMobiliario = new FragmentoDialogListaMobiliario();
						mFragmentoDialogListaMobiliario.setCancelable(false);
						mFragmentoDialogListaMobiliario.setArguments(bundle);
						mFragmentoDialogListaMobiliario.show(getSupportFragmentManager());
					} else {
						Alerta.show(ActivityListaMobiliario.this, getResources().getString(R.string.atencao), getResources().getString(R.string.comparar_qrcode));
					}
				}
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			LogTrace.logCatch(ActivityListaMobiliario.this, getClass(), e, true);
		}
	}

	@Override
	public void onFinishUserDialog() {
		try {
			Pesquisa mPesquisa = new Pesquisa();
			mPesquisa = mPesquisa.init(this);
			new Task(this).execute(mPesquisa.getId(), nivelTela, codAtivo);
		} catch (Exception e) {
			LogTrace.logCatch(this, getClass(), e, true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// At level 1, up goes back to level 0 and reloads by survey. At level 0, it opens
			// ActivityColeta and finishes this screen.
			case android.R.id.home: {
				try {
					if (nivelTela == 1) {
						nivelTela = 0;
						carregaTask(0);
					} else {
						ActivityOptions options = ActivityOptions.makeCustomAnimation(ActivityListaMobiliario.this, R.anim.slide_from_left, R.anim.slide_to_right);
						Intent mIntent = new Intent(ActivityListaMobiliario.this, ActivityColeta.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(mIntent, options.toBundle());
						ActivityListaMobiliario.this.finish();
					}
				} catch (Exception e) {
					LogTrace.logCatch(ActivityListaMobiliario.this, ActivityListaMobiliario.this.getClass(), e, true);
					return super.onOptionsItemSelected(item);
				}
			}
		}
		// The up button is reported as handled, except when an exception occurred.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back returns false without calling super, which skips Activity's default back
			// handling, so the toolbar up button is the way out.
			case KeyEvent.KEYCODE_BACK:
				return false;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
}
