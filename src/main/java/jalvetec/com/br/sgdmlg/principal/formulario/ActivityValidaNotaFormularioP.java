/*
 * Shows the grade for a filled form. onCreate reads the Formulario passed as the "formulario"
 * extra, builds the Pesquisa, shows the spinner and starts the inner Task. On a background thread,
 * Task reads the result rows from SQLite and turns the share of correct rows into a grade out of
 * 10. onPostExecute then picks a message, colour and face by grade band. Task reads mFormulario,
 * mPesquisa and mLista from the activity, so iniciaControles must set them before it calls
 * execute. The device back key does nothing here, and the menu item is the only way back to
 * ActivityListaFormularioP.
 */
package jalvetec.com.br.sgdmlg.principal.formulario;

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
import jalvetec.com.br.sgdmlg.regras.model.FormularioResultado;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class ActivityValidaNotaFormularioP extends AppCompatActivity {
    private SQLiteDatabase db = null;
    private TextView txtMensagem;
    private ImageView imgFace;
    private ProgressWheel loading;
    private Pesquisa mPesquisa;
    private Formulario mFormulario;
    private ArrayList<FormularioResultado> mLista;
    private Integer codFormulario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_valida_nota_formulario);
        try{
            iniciaControles();
        }catch (Exception e){
            LogTrace.logCatch(ActivityValidaNotaFormularioP.this, getClass(), e, true);
        }
    }

    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading(){
        loading.setVisibility(View.GONE);
    }

    private void iniciaControles() throws Exception{
        imgFace = (ImageView) findViewById(R.id.imgFace);
        txtMensagem = (TextView) findViewById(R.id.txtMensagem);
        loading = (ProgressWheel) findViewById(R.id.loading);

        // If the intent has no extras bundle, getExtras() is null and this line throws. The catch
        // in onCreate then logs it, and no Task is started.
        mFormulario = (Formulario)getIntent().getExtras().getSerializable("formulario");
        if(mFormulario == null){
            // Throwing here also stops the Task from starting, so the screen shows only the
            // layout's default state.
            throw new RuntimeException(getResources().getString(R.string.erro_dados));
        }
        // The promoter's forms hang on the Pesquisa kept by initPesquisaFormulario, as in
        // ActivityColetaFormularioP.
        mPesquisa = new Pesquisa().initFormulario(ActivityValidaNotaFormularioP.this);
        mLista = new ArrayList<>();
        showLoading();
        // Task is an inner class, so its background work reads this activity's fields directly.
        new Task(ActivityValidaNotaFormularioP.this).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_voltar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Integer id = item.getItemId();
        if(id == R.id.voltar){
            ActivityOptions opcoes = ActivityOptions.makeCustomAnimation(ActivityValidaNotaFormularioP.this, R.anim.slide_from_left, R.anim.slide_to_right);
            Intent i = new Intent(ActivityValidaNotaFormularioP.this, ActivityListaFormularioP.class);
            // With CLEAR_TOP, an existing list activity comes back to the front, and finish()
            // removes this screen from the stack.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i, opcoes.toBundle());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Bloqueia o botão voltar do aparelho
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Returning false without calling super.onKeyDown means the activity never starts
            // handling the back press.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class Task extends AsyncTask<Void, Void, Boolean> {

        private Context mContext;
        private String mMensagem = "Erro ao calcular a nota!";
        private ArrayList<FormularioResultado> mListaTask;
        private SQLiteDatabase db;
        private Double resultado = 0.0;
        private int resultadoTT = 0;
        private Double valorPergunta = 0.0;

        Task(Context context){
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try{
                db = SqliteDataBaseHelper.openDB(mContext);

                // Rows are selected by form code, Pesquisa id and the header id taken from the
                // first question. An empty question list makes get(0) throw, which lands in the
                // catch below and is reported as a failure.
                mListaTask = new FormularioDAOHelper(db).selectValidaNotaFormulario(mFormulario.getCodFormulario(), mPesquisa.getId(), mFormulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId());
                mLista.addAll(mListaTask);

                // With no rows there is nothing to grade, so onPostExecute shows the error
                // message.
                if(mLista.isEmpty()){
                    return false;
                }else{
                    resultadoTT = mLista.size();
                    // Each row is worth an equal share of 10. For example, 3 rows give 3.333...
                    // per row.
                    valorPergunta = 10.0 / resultadoTT;

                    // Conta as respostas corretas
                    for( int i = 0; i < mLista.size(); i++){
                        // Only answers flagged 1 count. resultado ends as a grade from 0 to 10: 8
                        // correct rows out of 10 give 8.0.
                        if(mLista.get(i).getFlCorreta() == 1){
                            // Sums of the shares need not be exact: 3 correct rows out of 3 give
                            // 9.999..., and onPostExecute rounds this.
                            resultado = resultado + valorPergunta;
                        }
                    }
                }

                return true;
            }catch (Exception e){
                mMensagem = LogTrace.logCatch(mContext, getClass(), e, false);
                return false;
            } finally {
                // The finally block closes the database on every path, including the early return
                // for an empty list and the exception path.
                SqliteDataBaseHelper.closeDB(db);
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            hideLoading();

            try{
                txtMensagem.setVisibility(View.VISIBLE);
                imgFace.setVisibility(View.VISIBLE);

                if(success){

                    // String.format uses the default locale, which may write a comma as the
                    // decimal mark. The replace lets parseDouble read it either way. For example,
                    // 9.999... becomes "10,00" and then 10.0, which lands in the top band.
                    resultado = Double.parseDouble(String.format("%.2f", resultado).replace(",","."));

                    // The bands are: 7 to 10 is green and happy, 5 up to but not including 7 is
                    // orange, and anything else is red and sad. For example, 2 of 3 correct gives
                    // 6.67, which is moderate.
                    if(resultado >= 7.0 && resultado <= 10.0) {
                        txtMensagem.setText(getResources().getString(R.string.resultado_ok).replace("@NOTA", String.format("%.2f",resultado)));
                        txtMensagem.setTextColor(mContext.getResources().getColor(R.color.verde));
                        imgFace.setImageResource(R.drawable.ic_face_happiness);
                    }else if(resultado >= 5.0 && resultado  < 7.0){
                        txtMensagem.setText(getResources().getString(R.string.resultado_moderado).replace("@NOTA", String.format("%.2f",resultado)));
                        txtMensagem.setTextColor(mContext.getResources().getColor(R.color.laranja));
                        imgFace.setImageResource(R.drawable.ic_face_indifferent);
                    }else{
                        txtMensagem.setText(getResources().getString(R.string.resultado_ruim).replace("@NOTA", String.format("%.2f",resultado)));
                        txtMensagem.setTextColor(mContext.getResources().getColor(R.color.vermelho_avaliacao));
                        imgFace.setImageResource(R.drawable.ic_face_sad);
                    }

                }else{
                    // On failure the text colour is left unchanged, and only the message and the
                    // sad face are set.
                    txtMensagem.setText(getResources().getString(R.string.resultado_erro));
                    imgFace.setImageResource(R.drawable.ic_face_sad);
                }
            } catch (Exception e){
                // Any exception while drawing the result falls back to the same error message and
                // face.
                txtMensagem.setText(getResources().getString(R.string.resultado_erro));
                imgFace.setImageResource(R.drawable.ic_face_sad);
            }
        }

    }

}
