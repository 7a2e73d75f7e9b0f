/*
 * Shows the message thread of one support ticket passed in the launching intent, lets the user add
 * a message with an optional attachment, and shows file-download progress on the listed messages.
 * On creation the views are set up, the local download receiver is registered and the inner Task
 * loads the ticket's messages from SQLite off the main thread into the shared mLista, which the
 * adapter displays. The load result comes back through onRetorno(boolean, String), which also
 * marks messages as read in the local database and through TaskAtendimentoLido. Sending builds a
 * one-message copy of the ticket and hands it to TaskEnviarChamado after confirmation;
 * onRetorno(AtendimentoChamado) stores the returned messages, appends them and resets the
 * composer. The attach button opens a file picker, whose result is handled in onActivityResult,
 * or, when a file is already chosen, offers to remove or view it.
 */
package jalvetec.com.br.sgdmlg.principal.atendimento;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.AtendimentoChamadoDAOHelper;
import jalvetec.com.br.sgdmlg.download.DownloadArquivosChamado;
import jalvetec.com.br.sgdmlg.recycle.RecycleListaChamadoDetalhe;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamado;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamadoDetalhe;
import jalvetec.com.br.sgdmlg.regras.model.DownloadArquivo;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.servico.broadcast.BroadCastReceived;
import jalvetec.com.br.sgdmlg.sincronizacao.tasks.TaskAtendimentoLido;
import jalvetec.com.br.sgdmlg.sincronizacao.tasks.TaskEnviarChamado;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportImagem;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallbackChamado;

/**
 * The activity is its own OnCallbackChamado: Task casts the context it receives to this interface,
 * so any context handed to Task must implement it.
 */
public class ActivityListaChamadoDetalhado extends AppCompatActivity implements View.OnClickListener, OnCallbackChamado  {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The adapter holds this same list instance. Task clears and refills it,
     * onRetorno(AtendimentoChamado) appends to it, and the download receiver indexes into it by
     * position, so each change needs a notify call on mRecycle to appear.
     */
    private ArrayList<AtendimentoChamadoDetalhe> mLista;
    /**
     * Read from the "bundle" extra in iniciaControles and null when that extra lacks it; sending,
     * loading and marking as read all dereference it.
     */
    private AtendimentoChamado mAtendimentoChamado;
    private RecycleListaChamadoDetalhe mRecycle;
    private Login mLogin;
    private ImageView imgAttach, imgSend;
    /**
     * Path of the chosen attachment, or empty when none is chosen; it is cleared after a send
     * returns, after removal, and after a rejected or failed pick.
     */
    private String mAnexo = "";
    private EditText edtMensagem;
    /**
     * Each method that touches the database opens and closes this handle itself; Task keeps its
     * own handle in a separate field.
     */
    private SQLiteDatabase db = null;
    /**
     * mReceiver is a global receiver for NOTIFICACAO; broadcastReceiver is a local receiver for
     * download progress, registered in registerReceiver().
     */
    private BroadcastReceiver mReceiver,broadcastReceiver;
    public static final String mBroadCastString = "NOTIFICACAO";

    private ProgressWheel loading;
    public TextView txtNotFound;

    /**
     * Action of the local broadcasts that carry a DownloadArquivo under the "downloadarquivo"
     * extra.
     */
    public static final String MESSAGE_PROGRESS = "message_progress_download";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lista_chamado_detalhe);
        try {
            // Closing this handle in finally does not affect the load, because Task opens its own
            // connection in the background.
            db = SqliteDataBaseHelper.openDB(this);
            // Must run before Task, since Task's constructor calls showLoading and onPreExecute
            // uses mRecycle. If it throws, for example when the bundle is missing, the catch skips
            // registerReceiver and the load, and the list stays empty.
            iniciaControles();
            registerReceiver();
            new Task(this).execute();

        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void iniciaControles() throws Exception {

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.nome_app));

        loading = findViewById(R.id.loading);
        txtNotFound = findViewById(R.id.txtNotFound);

        imgAttach = findViewById(R.id.imgattach);
        imgAttach.setOnClickListener(this);

        imgSend = findViewById(R.id.imgsend);
        imgSend.setOnClickListener(this);


        edtMensagem = findViewById(R.id.edtmensagem);

        recyclerView = findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));

        mLogin = new Login().init(this);

        mLista = new ArrayList<>();

        // The adapter also receives the logged-in person's code from Login.
        mRecycle = new RecycleListaChamadoDetalhe(this,  mLista,mLogin.getCodPessoa());
        recyclerView.setAdapter(mRecycle);

        mReceiver = new BroadCastReceived();
        IntentFilter inf = new IntentFilter();
        inf.addAction(mBroadCastString);

        // Registered before the bundle check, so it is already registered when that check throws;
        // onDestroy unregisters it in that case as well.
        registerReceiver(mReceiver, inf);
        Bundle pBundle = getIntent().getBundleExtra("bundle");
        if (pBundle != null) {
            mAtendimentoChamado = (AtendimentoChamado) pBundle.getSerializable("atendimento");
            if(mAtendimentoChamado != null){
                // A ticket with status 2 hides the message input area, which leaves no send or
                // attach controls.
                if (mAtendimentoChamado.getFlStatus() == 2) {
                    findViewById(R.id.lnMessage).setVisibility(View.GONE);
                }
            }
            // Falls back to "ERRO" when the bundle carries no ticket.
            toolbar.setTitle(mAtendimentoChamado!=null?mAtendimentoChamado.getDesDepartamento():"ERRO");
            toolbar.setSubtitle(mAtendimentoChamado!=null?mAtendimentoChamado.getDesTipoDepartamento():"ERRO");
        }else {
            // Thrown before setSupportActionBar and caught in onCreate, which logs it.
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }
       setSupportActionBar(toolbar);
    }

    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
        txtNotFound.setVisibility(View.GONE);
    }
    private void hideLoading(){
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onRetorno(boolean sucesso,String mensagem) {
        try {
            db = SqliteDataBaseHelper.openDB(this);
            // The not-found label is shown by default and hidden on success or when the list has
            // items. Example: a load with no rows and no error gives sucesso false, an empty
            // message and an empty list, so the label stays visible and no alert appears.
            txtNotFound.setVisibility(View.VISIBLE);
            if(sucesso) {
                txtNotFound.setVisibility(View.GONE);
            }

            if (mensagem.length() > 0) {
                Alerta.show(this, getResources().getString(R.string.atencao), mensagem);
            }

            if(mLista.size() > 0){
                txtNotFound.setVisibility(View.GONE);
                // Scrolls toward the end so the newest message is in view.
                recyclerView.smoothScrollToPosition(mLista.size());
            }
            AtendimentoChamadoDAOHelper dao = new AtendimentoChamadoDAOHelper(db);
            // Marks the person's messages as read in the local database before the same is done
            // remotely on the next line.
            dao.updateLido(mLogin.getCodPessoa());

            // Tells the server that this ticket's messages were read by the logged-in person.
            new TaskAtendimentoLido(this, mAtendimentoChamado.getCodAtendimento()).execute(mLogin.getCodPessoa());

            mRecycle.notifyDataSetChanged();
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onRetorno(AtendimentoChamado chamado) {
        try {
            db = SqliteDataBaseHelper.openDB(this);
            // Stored locally before being appended, so a later reload through Task shows them too.
            // If the insert throws, the list is not appended and the composer keeps its text and
            // attachment.
            new AtendimentoChamadoDAOHelper(db).inserir(chamado.getmListaDetalhe());
            mLista.addAll(chamado.getmListaDetalhe());

            if(mLista.size() > 0){
                recyclerView.smoothScrollToPosition(mLista.size());
            }

            // Resets the composer: the attachment path, the text and the default attach icon,
            // which the attach button compares against.
            mAnexo = "";
            edtMensagem.setText("");
            imgAttach.setImageDrawable(getResources().getDrawable(R.drawable.ic_attach_preto));
            mRecycle.notifyDataSetChanged();
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }


    @Override
    public void onClick(View v) {

        try {

            if(v == imgSend){
                // If validation fails, nothing is built and nothing is sent.
                if(!Util.validaEditText(edtMensagem,this,10)){
                    return;
                }

                final Login login = new Login().init(this);
                // Builds the message code from the current time as a 14-digit number, so two
                // messages created in the same second get the same code.
                Long codDetalhe =  Long.parseLong(String.valueOf(Util.retornaDataFormat("yyyyMMddHHmmss")));
                String dataAtual = Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss");
                // Builds a fresh ticket that copies only the header fields, so that its detail
                // list can carry just the new message, without touching mAtendimentoChamado.
                final AtendimentoChamado atendimentoChamado = new AtendimentoChamado();
                atendimentoChamado.setCodAtendimento(mAtendimentoChamado.getCodAtendimento());
                atendimentoChamado.setCodPessoa(mAtendimentoChamado.getCodPessoa());
                atendimentoChamado.setData(mAtendimentoChamado.getData());
                atendimentoChamado.setCodDepartamento(mAtendimentoChamado.getCodDepartamento());
                atendimentoChamado.setCodTipoAtendimento(mAtendimentoChamado.getCodTipoAtendimento());
                atendimentoChamado.setFlStatus(mAtendimentoChamado.getFlStatus());
                atendimentoChamado.setQtdFlNaoLida(0);

                AtendimentoChamadoDetalhe detalhe = new AtendimentoChamadoDetalhe();
                detalhe.setCodAtendimentoDetalhe(codDetalhe);
                detalhe.setCodAtendimento(mAtendimentoChamado.getCodAtendimento());
                detalhe.setData(dataAtual);
                detalhe.setDescricao(edtMensagem.getText().toString());
                detalhe.setAnexo(mAnexo);
                String[] resultado = mAnexo.split("\\.");
                // The file type is the text after the last dot, so a path ending in "foto.jpg"
                // gives "jpg"; a path without a dot gives the whole path.
                detalhe.setTipoAnexo(resultado[resultado.length-1]);
                detalhe.setDataAnexo(Util.retornaDataFoto(mAnexo,this));
                detalhe.setCodPessoa(login.getCodPessoa());
                detalhe.setNomPessoa(login.getNomPessoa());
                detalhe.setFlLido(0);

                atendimentoChamado.setmListaDetalhe(new ArrayList<AtendimentoChamadoDetalhe>());

                if(atendimentoChamado.getmListaDetalhe() != null){
                    atendimentoChamado.getmListaDetalhe().clear();
                }

                // The ticket sent carries exactly one detail, the message being composed.
                atendimentoChamado.getmListaDetalhe().add(detalhe);

                // Nothing is sent until the user confirms; choosing "no" only dismisses the
                // dialog.
                Alerta.show(this, getResources().getString(R.string.chamado), getResources().getString(R.string.enviar_mensagem),
                    getResources().getString(R.string.sim),
                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                       // The activity is passed as the context, and the third
                                       // argument is null.
                                       new TaskEnviarChamado(ActivityListaChamadoDetalhado.this, atendimentoChamado,null).execute();
                                    } catch (Exception e) {
                                        LogTrace.logCatch(ActivityListaChamadoDetalhado.this, getClass(), e, true);
                                    }
                                }
                            },
                    getResources().getString(R.string.nao),
                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });


            }else if(v == imgAttach){
                // When the blacklist check fails, neither the picker nor the attachment dialogs
                // open.
                if(!new BlackListAppUtil(this).validaBlackLIst()){
                    return;
                }else{
                    // With an attachment already chosen, the button manages that file instead of
                    // picking a new one.
                    if(mAnexo != null && mAnexo.length() > 0){
                        final File file = new File(mAnexo);
                        if(!file.isFile())
                            throw new RuntimeException(getResources().getString(R.string.nao_e_arquivo));

                        boolean isSuportImagem = true;
                        // The icon still being the default attach icon counts as no supported
                        // file, and the method then returns without a dialog.
                        if (imgAttach.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.ic_attach_preto).getConstantState())) {
                            isSuportImagem = false;
                        }

                        // Unlike onActivityResult, the extension test here runs on the name as
                        // returned by Util.retonarNomeFoto.
                        if(isSuportImagem && contains(Util.retonarNomeFoto(new File(mAnexo).getName()))) {

                            // Word and Excel files can only be removed, because no preview is
                            // offered for them.
                            if( file.getName().contains(".doc") ||  file.getName().contains(".docx") ||
                                    file.getName().contains(".xls") ||  file.getName().contains(".xlsx")){
                                    Alerta.show(this, getResources().getString(R.string.excluir),
                                        getResources().getString(R.string.msg_deseja_excluir),
                                        getResources().getString(R.string.excluir),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mAnexo = "";
                                                imgAttach.setImageDrawable(getResources().getDrawable(R.drawable.ic_attach_preto));
                                            }
                                        },
                                        getResources().getString(R.string.cancelar),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                            }else {
                                // Images and PDFs get three choices: remove, view or cancel.
                                Alerta.show(this, getResources().getString(R.string.excluir_visualizar),
                                    getResources().getString(R.string.oq_deseja),
                                getResources().getString(R.string.excluir),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mAnexo = "";
                                        imgAttach.setImageDrawable(getResources().getDrawable(R.drawable.ic_attach_preto));
                                    }
                                },
                                getResources().getString(R.string.visualizar),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // The file goes through
                                                    // SupportImagem.ajustOrientation with 640 and 480
                                                    // before it is shown in the gallery.
                                                    Util.showImageGallery(ActivityListaChamadoDetalhado.this,SupportImagem.ajustOrientation(file, 640, 480));
                                                } catch (Exception e) {
                                                    LogTrace.logCatch(ActivityListaChamadoDetalhado.this, getClass(), e, true);
                                                }
                                            }
                                        },
                                getResources().getString(R.string.cancelar),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                            }
                        }
                        // Returns whenever an attachment is set, so the picker opens only when
                        // mAnexo is empty; to change the file, the user must remove the current
                        // one first.
                        return;
                    }

                    // Request code 1 is the one onActivityResult checks for.
                    SupportImagem.abrirDiretorioArquivo(this, 1);
                }
            }

        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                try {
                    // Resolves the returned URI to a file path; any failure here or below clears
                    // mAnexo in the catch.
                    mAnexo = Util.retornaPathImage(intent.getData(), this);
                    final File file = new File(mAnexo);
                    if(!file.isFile())
                        throw new RuntimeException(getResources().getString(R.string.nao_e_arquivo));

                    if(contains(file.getName())) {
                        // The extension tests use substring matches, checked in this order: Word,
                        // Excel, PDF, then image. A name containing both ".doc" and ".pdf" gets
                        // the Word icon.
                        if(file.getName().contains(".doc") || file.getName().contains(".docx")) {//WORD
                            Util.mostraImagemDrawable(imgAttach,getResources().getDrawable(R.drawable.ic_word));
                        }else if(file.getName().contains(".xls") || file.getName().contains(".xlsx")) {//EXCEL
                            Util.mostraImagemDrawable(imgAttach,getResources().getDrawable(R.drawable.ic_excel));
                        }else if(file.getName().contains(".pdf")) {//PDF
                            Util.mostraImagemDrawable(imgAttach,getResources().getDrawable(R.drawable.ic_pdf));
                        }else//imagem
                            Util.mostraImagem(imgAttach,mAnexo);

                    }else {
                        // Names that contain none of the accepted extensions raise this alert
                        // and clear the picked path.
                        mAnexo = "";
                        Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.arquivo_formato));
                    }
                } catch (Exception e) {
                    mAnexo = "";
                    LogTrace.logCatch(this, getClass(), e, true);
                }
            }
        }
    }

    /**
     * Reloads the thread. The context must implement OnCallbackChamado, and the call must come
     * from the main thread, because the Task constructor changes views.
     */
    public void carregaTask(Context context){

        new Task(context).execute();
    }

    /**
     * Loads the ticket's messages from SQLite in the background into mListaTask, moves them into
     * mLista on the main thread, then reports through onRetorno(boolean, String).
     */
    public class Task extends AsyncTask<Integer,Void,Boolean> {

        public SQLiteDatabase db = null;
        private String mMensagem = "";
        private OnCallbackChamado callback;
        private Context context;
        private ArrayList<AtendimentoChamadoDetalhe> mListaTask;

        public Task(Context context) {
            this.context = context;
            // Runs on whichever thread constructs the Task, since it is called from the
            // constructor rather than from onPreExecute.
            showLoading();
            // Throws ClassCastException if the context does not implement OnCallbackChamado.
            callback = (OnCallbackChamado) context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing before the load keeps a reload from showing every message twice.
            if(mLista != null){
                mLista.clear();
                mRecycle.notifyDataSetChanged();
            }
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                db = SqliteDataBaseHelper.openDB(context);

                AtendimentoChamadoDAOHelper dao =
                        new AtendimentoChamadoDAOHelper(db);

                // Selects the details of the ticket held by the activity, passing the activity as
                // context.
                mListaTask = dao.select(mAtendimentoChamado.getCodAtendimento(),ActivityListaChamadoDetalhado.this);

                // Success means at least one message was found; an empty result returns false
                // without an error message.
                if (!mListaTask.isEmpty()) {
                    return true;
                }

            } catch (Exception e) {
                // The text returned by logCatch becomes the message that onRetorno shows in an
                // alert.
                mMensagem = LogTrace.logCatch(context, getClass(), e, false);
            }finally {
                SqliteDataBaseHelper.closeDB(db);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean sucesso) {
            super.onPostExecute(sucesso);
            // mListaTask stays null when the select threw, and then nothing is added.
            if (mListaTask != null) {
                mLista.addAll(mListaTask);
            }
            hideLoading();
            // The callback runs after mLista is filled, so its size check and scroll see the
            // loaded rows.
            callback.onRetorno(sucesso, mMensagem);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_voltar,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The "voltar" item returns to ActivityListaChamado with a slide animation and finishes
        // this screen.
        if (item.getItemId() == R.id.voltar) {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(
                    ActivityListaChamadoDetalhado.this, R.anim.slide_from_left,
                    R.anim.slide_to_right);
            Intent intent = new Intent(ActivityListaChamadoDetalhado.this, ActivityListaChamado.class);
            // CLEAR_TOP brings back an existing ActivityListaChamado in the task and removes the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent, options.toBundle());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to the superclass, so its default back handling is skipped
        // and the menu item is the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //trata evento do botao voltar
            return false;//retorna falso para segurar o botao voltar
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean contains(String mNome) throws Exception {

        // Accepted extensions, each tested as a substring of the name.
        String[] extensoes = {".docx",".doc",".xlsx",".xls",".jpeg",".jpg",".png",".pdf"};

        boolean isContains = false;

        for(int i = 0; i < extensoes.length; i++) {
            // Matches anywhere in the name, not only at its end, and the first match ends the
            // loop. A null name throws here.
            if (mNome.toString().contains(extensoes[i])) {
                isContains = true;
                break;
            }
        }

        return isContains;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in iniciaControles.
        if(mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        // The local download receiver is unregistered whenever it was created.
        if (broadcastReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }


    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void registerReceiver(){

            // Applies download progress to the message at the position carried by the broadcast,
            // then redraws only that row.
            broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Acts only on MESSAGE_PROGRESS, the one action in its filter.
                    if(intent.getAction().equals(MESSAGE_PROGRESS)){

                        DownloadArquivo arquivo = intent.getParcelableExtra("downloadarquivo");


                        // A failed download shows its error in a red snackbar, and the row is
                        // still updated with the failed state below.
                        if(!arquivo.isOnSuccess()){
                            Util.mensagemSnack((CoordinatorLayout)findViewById(R.id.coord),
                                    arquivo.getMsgError(),R.color.vermelho,0);
                        }
                        /*Atualiza lista que esta em holder*/
                        AtendimentoChamadoDetalhe detalhe = mLista.get(arquivo.getPosicao());
                        // The position must index mLista; if the list was reloaded in between, get
                        // throws and the catch logs it.
                        detalhe.setmDownloadArquivo(arquivo);
                        mRecycle.notifyItemChanged(arquivo.getPosicao());

                    }


                }catch (Exception e){
                    // Errors are only logged under the ERRO_DOWNLOAD tag, so a bad broadcast does
                    // not reach the user.
                    Log.e("ERRO_DOWNLOAD",e.getMessage());
                }

            }
        };
            /**
             * Registrando o Receiver.
             */
            IntentFilter intentFilter = new IntentFilter(MESSAGE_PROGRESS);
            // Registered through LocalBroadcastManager, so only broadcasts sent through it within
            // the app arrive here; onDestroy unregisters it the same way.
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }
}
