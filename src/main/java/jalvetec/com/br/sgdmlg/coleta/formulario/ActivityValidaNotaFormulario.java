/*
 * Works out and shows the score of a filled-in form. The form arrives as the serializable extra
 * "formulario"; if it is missing, iniciaControles throws, onCreate logs the error, and no score is
 * computed. Otherwise Task reads the stored results for that form, survey and collection header
 * off the main thread and counts the correct ones on a 0 to 10 scale. On the main thread,
 * onPostExecute then picks the message, colour and face image for the score's band, or shows an
 * error text when nothing was loaded or the query failed.
 */
package jalvetec.com.br.sgdmlg.coleta.formulario;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.FormularioDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg.regras.model.FormularioResultado;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class ActivityValidaNotaFormulario extends AppCompatActivity {

	private SQLiteDatabase db = null;
	private Formulario mFormulario;
	private ImageView imgFace;
	private TextView txtMensagem;
	private ProgressWheel loading;
	private ArrayList<FormularioResultado> mLista;
	private Pesquisa mPesquisa;
	private Integer codFormulario;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_valida_nota_formulario);

		try{
			iniciaControles();
		}catch(Exception e){
			LogTrace.logCatch(this, getClass(), e, true);
		}
	}

	private void showLoading(){
		loading.setVisibility(View.VISIBLE);
	}

	private void hideLoading(){
		loading.setVisibility(View.GONE);
	}

	private void iniciaControles()throws Exception{
		imgFace = (ImageView) findViewById(R.id.imgFace);
		txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		loading = (ProgressWheel) findViewById(R.id.loading);

		mFormulario = (Formulario) getIntent().getExtras().getSerializable("formulario");

		//verifica se o formulário está nulo
		if(mFormulario == null){
			throw new RuntimeException(getResources().getString(R.string.erro_dados));
		}

		mPesquisa =  new Pesquisa().init(this);

		// The score is worked out in the background from the answers stored for this form.
		mLista = new ArrayList<>();
		showLoading();
		new Task(this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_voltar, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The voltar item returns to ActivityListaFormulario with CLEAR_TOP and NEW_TASK and a
		// left-to-right slide, then finishes this screen.
		if (item.getItemId() == R.id.voltar) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The back key is not passed to the superclass, so its default handling is
				// skipped; the voltar menu item is the way back.
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class Task extends AsyncTask<Void, Void, Boolean> {

		private String mMensagem = "Erro ao calcular a nota!";
		private Context mContext;
		private SQLiteDatabase db;
		private ArrayList<FormularioResultado> mListaTask;
		private Double resultado = 0d;
		private int resultadoTT = 0;
		private Double valorPergunta = 0d;


		Task(Context context){
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try{
				db = SqliteDataBaseHelper.openDB(mContext);

				// The collection header id is taken from the first question in the form's question
				// list, so the form has to carry at least one question with its header set.
				mListaTask = new FormularioDAOHelper(db).selectValidaNotaFormulario(mFormulario.getCodFormulario(),
						mPesquisa.getId(),
						((FormularioPerguntas) mFormulario.getmLFormularioPerguntas().get(0)).getFormularioColetaCabecalho().getId());

				// The rows go into the activity's mLista from the background thread. An empty list
				// returns false, which onPostExecute shows as the error text.
				mLista.addAll(mListaTask);

				if(mLista.isEmpty()){
					return false;
				}

				resultadoTT = mLista.size();

				// resultado counts rows with getFlCorreta() == 1 and is then scaled to 0-10 by
				// resultadoTT, the row total. For example, 8 correct out of 10 rows gives resultado 8.0
				// and resultadoTT 10.
				for(int i = 0; i < mLista.size(); i++) {
					if(mLista.get(i).getFlCorreta() == 1){
						resultado++;
					}
				}
				// Multiplying the count by 10 before dividing by the row total gives the 0 to 10
				// score: 3 correct of 4 rows gives 30 / 4 = 7.5. The count can never exceed the
				// total, so the score never passes 10.
				resultado = resultado * 10 / resultadoTT;

				return true;
			}catch (Exception e){
				// An exception is logged and its message kept in mMensagem; the code then falls
				// through to return false once finally has closed the database.
				mMensagem = LogTrace.logCatch(mContext, getClass(), e, false);
			}finally {
				SqliteDataBaseHelper.closeDB(db);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			hideLoading();

			txtMensagem.setVisibility(View.VISIBLE);
			imgFace.setVisibility(View.VISIBLE);

			if(result) {
				//arredonda a nota para duas casas
				resultado = Double.parseDouble(String.format("%.2f", resultado).replace(",", "."));
				// Bands: 7 to 10 is green with a happy face; 5 up to just under 7 is orange with
				// an indifferent face, where 6.67 lands; anything lower is red with a sad face.
				// Each message has its @NOTA placeholder replaced by the two-decimal score.
				if (resultado >= 7 && resultado <= 10) {
					txtMensagem.setText(getResources().getString(R.string.resultado_ok).replace("@NOTA", String.format("%.2f", resultado)));
					txtMensagem.setTextColor(mContext.getResources().getColor(R.color.verde));
					imgFace.setImageResource(R.drawable.ic_face_happiness);
				} else if (resultado >= 5 && resultado < 7) {
					txtMensagem.setText(getResources().getString(R.string.resultado_moderado).replace("@NOTA", String.format("%.2f", resultado)));
					txtMensagem.setTextColor(mContext.getResources().getColor(R.color.laranja));
					imgFace.setImageResource(R.drawable.ic_face_indifferent);
				} else {
					txtMensagem.setText(getResources().getString(R.string.resultado_ruim).replace("@NOTA", String.format("%.2f", resultado)));
					txtMensagem.setTextColor(mContext.getResources().getColor(R.color.vermelho_avaliacao));
					imgFace.setImageResource(R.drawable.ic_face_sad);
				}
			}else{
				// Both an empty result and an exception end here, showing the error text with a
				// sad face.
				txtMensagem.setText(getResources().getString(R.string.resultado_erro));
				imgFace.setImageResource(R.drawable.ic_face_sad);
			}

		}
	}
}
