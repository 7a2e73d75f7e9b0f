/*
 * Runs the screen where a ColetaMobiliario record is entered or edited: a QR code that is scanned
 * or typed, a brand, an asset of that brand, a location, a condition and two photos, all saved to
 * the local SQLite database. Setup fills the brand, location and condition spinners from the DAO
 * helpers. When an existing record arrives in the intent bundle, setup also preselects its values
 * and shows its photos. Choosing a brand reloads the asset spinner through onItemSelected, and
 * choosing an asset loads its remote picture. Scanner and camera results come back through
 * onActivityResult into the QR field and the photo list, which onClick checks before replacing the
 * stored record and its photos and returning to ActivityListaMobiliario.
 */
package jalvetec.com.br.sgdmlg.coleta.mobiliario;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterCodeData;
import jalvetec.com.br.sgdmlg.adapter.AdapterMobiliario;
import jalvetec.com.br.sgdmlg.adapter.AdapterMobiliarioMarca;
import jalvetec.com.br.sgdmlg.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaMobiliarioDAOHelper;
import jalvetec.com.br.sgdmlg.dao.MobiliarioDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliario;
import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliarioFoto;
import jalvetec.com.br.sgdmlg.regras.model.Mobiliario;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.CarregarImagenFromUrl;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Listens to its own buttons and images for clicks and to the brand and asset spinners for
 * selection changes; the location and condition spinners have no listener and are only read when
 * saving.
 */
public class ActivityColetaMobiliario extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    private FloatingActionButton fabQrCode, fabSalvar;
    private Spinner spnMarca,spnAtivo,spnSituacao,spnLocal;
    private ImageView imgEtiqueta,imgAtivo,imgFotoMobiliario;
    private CoordinatorLayout mCoord,mCoordFoto;
    private EditText edtQrCode;
    private ProgressWheel loading;
    /**
     * Paths returned by Util.retornaCameraCelString when a capture starts; onActivityResult reads
     * them back for request codes 1 and 2, so each must be set before its camera result arrives.
     */
    private String mFotoEtiqueta = "",mFotoAtivo = "";
    /**
     * Record passed in the bundle when editing, null for a new collection; its id decides which
     * stored row and photos onClick deletes before inserting again.
     */
    private ColetaMobiliario mColetaMobiliario;
    /**
     * Photos waiting to be written with the record on save; removeFotoTipo keeps a new capture
     * from stacking on an older photo of the same type.
     */
    private ArrayList<ColetaMobiliarioFoto> mListaFotos;
    /**
     * Backing list of mAdapterMobiliario; onItemSelected clears and refills this same instance, so
     * the adapter must keep it and be notified after each change.
     */
    private ArrayList<Mobiliario> mLMobiliario;
    /**
     * Preset brand and asset codes from the bundle; they stay null when the bundle holds 0 or
     * nothing, and when set they lock the matching spinner.
     */
    private Integer codMarca,codAtivo;
    private AdapterMobiliario mAdapterMobiliario;
    private Pesquisa mPesquisa;
    /**
     * Shared handle that each handler needing the database opens itself and closes in its own
     * finally block, so it is not held open between events.
     */
    private SQLiteDatabase db = null;
    /**
     * True until the first load of assets for a real brand in onItemSelected, the only load that
     * applies the preset or stored asset.
     */
    private boolean isFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_mobiliario);

        // The database is open only while setup runs; later spinner and click events open it again
        // themselves.
        try {
            db = SqliteDataBaseHelper.openDB(this);
            iniciaControles();
        }catch (Exception e){
            // A setup failure, including a parse error in the preselection loops, is logged here
            // and leaves the rest of the screen uninitialised.
            LogTrace.logCatch(this,this.getClass(),e,true);

        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * Works in a fixed order: read the bundle, bind views, fill the lists, attach adapters, then
     * apply preset and stored selections, which need the adapters in place. It requires db to be
     * open, because the DAO helpers query it here.
     */
    private void iniciaControles() throws Exception {
        //CONFIGURA TOOLBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.mobiliario));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //CAPTURA DADOS DA INTENT
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if(bundle != null){
            if(bundle.getSerializable("coletamobiliario") != null){
                mColetaMobiliario = (ColetaMobiliario) bundle.getSerializable("coletamobiliario");
            }
        }

        if(bundle != null){
            // A code of 0 is treated the same as a missing one, so 0 is never a preset brand.
            if(bundle.getInt("codmarcaselecionado",0) != 0){
                codMarca = bundle.getInt("codmarcaselecionado");
            }
        }

        if(bundle != null){
            if(bundle.getInt("codativoselecionado",0) != 0){
                codAtivo = bundle.getInt("codativoselecionado");
            }
        }

        //BUSCA CONTROLES
        fabQrCode = (FloatingActionButton) findViewById(R.id.fabQrCode);
        fabQrCode.setOnClickListener(this);

        fabSalvar = (FloatingActionButton) findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);

        spnMarca = (Spinner) findViewById(R.id.spnmarca);
        spnMarca.setOnItemSelectedListener(this);

        spnAtivo = (Spinner) findViewById(R.id.spnativo);
        spnAtivo.setOnItemSelectedListener(this);

        spnLocal = (Spinner) findViewById(R.id.spnlocal);

        spnSituacao = (Spinner) findViewById(R.id.spnsituacao);

        imgEtiqueta = (ImageView) findViewById(R.id.imgetiqueta);
        imgEtiqueta.setOnClickListener(this);

        imgAtivo = (ImageView) findViewById(R.id.imgativo);
        imgAtivo.setOnClickListener(this);

        imgFotoMobiliario = (ImageView) findViewById(R.id.imgfotomobiliario);
        imgFotoMobiliario.setOnClickListener(this);

        loading = (ProgressWheel) findViewById(R.id.loading);

        edtQrCode = (EditText) findViewById(R.id.edtQrCode);

        mCoord = (CoordinatorLayout) findViewById(R.id.coord);
        mCoordFoto = (CoordinatorLayout) findViewById(R.id.coordfoto);

        // Only the asset list is a field, because it is the only list refilled after setup; lAtivo
        // holds the location entries.
        mLMobiliario = new ArrayList<>();
        ArrayList<Mobiliario> lMobiliarioM = new ArrayList<>();
        ArrayList<CodeData> lAtivo = new ArrayList<>();
        ArrayList<CodeData> lSituacao = new ArrayList<>();

        mPesquisa = new Pesquisa().init(this);
        CodeDataDAOHelper codeDataDAOHelper = new CodeDataDAOHelper(db);
        MobiliarioDAOHelper mobiliarioDAOHelper = new MobiliarioDAOHelper(db);

        //MARCA ATIVO
        lMobiliarioM.add(selecioneMobiliarioMarca());
        lMobiliarioM.addAll(mobiliarioDAOHelper.selectMarca());

        //ATIVO
        mLMobiliario.add(selecioneMobiliario());

        //CARREGA LOCAL
        lAtivo.add(selecione());
        lAtivo.addAll(codeDataDAOHelper.lista("MOBILIARIO_LOCAL"));

        //CARREGA SITUACAO
        lSituacao.add(selecione());
        lSituacao.addAll(codeDataDAOHelper.lista("MOBILIARIO_SITUACAO"));

        //CONFIGURA ADAPTER MARCA
        AdapterMobiliarioMarca adapterMobiliarioMarca = new AdapterMobiliarioMarca(this,lMobiliarioM);
        spnMarca.setAdapter(adapterMobiliarioMarca);

        // The placeholder has brand code 0 and codMarca is non-zero here, so only a real brand can
        // match; once it is found the spinner is locked.
        if(codMarca != null && codMarca != 0){
            for (int i=0;i<lMobiliarioM.size();i++) {
                if (lMobiliarioM.get(i).getCodMarca().equals(codMarca)) {
                    spnMarca.setSelection(i);
                    spnMarca.setClickable(false);
                    spnMarca.setEnabled(false);
                    break;
                }
            }
        }

        //CONFIGURA ADAPTER ATIVO
        mAdapterMobiliario = new AdapterMobiliario(this,mLMobiliario);
        spnAtivo.setAdapter(mAdapterMobiliario);

        //CONFIGURA ADAPTER CARREGA LOCAL
        AdapterCodeData adapterLocal = new AdapterCodeData(this,lAtivo);
        spnLocal.setAdapter(adapterLocal);

        //CONFIGURA ADAPTER SITUACAO
        AdapterCodeData adapterSituacao = new AdapterCodeData(this,lSituacao);
        spnSituacao.setAdapter(adapterSituacao);

        //CARREGA DADOS DA COLETA EXISTENTE
        mListaFotos = new ArrayList<>();
        // When editing, these selections run after the preset brand above and can override it. The
        // loops do not break, so if a code appears twice the last index wins. The String.valueOf
        // and parseInt pair compares codes as ints whatever their boxed type; a null code becomes
        // the text "null", parseInt throws, and setup stops in onCreate's catch.
        if(mColetaMobiliario != null){
            edtQrCode.setText(mColetaMobiliario.getCodQrCode());
            for(int i=0;i<lMobiliarioM.size();i++){
                if(Integer.parseInt(String.valueOf(mColetaMobiliario.getCodMarca())) == Integer.parseInt(String.valueOf(lMobiliarioM.get(i).getCodMarca())) ){
                    spnMarca.setSelection(i);
                }
            }

            for(int i=0;i<lAtivo.size();i++){
                if(Integer.parseInt(String.valueOf(mColetaMobiliario.getCodLocal())) == Integer.parseInt(String.valueOf(lAtivo.get(i).getCodigo())) ){
                    spnLocal.setSelection(i);
                }
            }

            for(int i=0;i<lSituacao.size();i++){
                if(Integer.parseInt(String.valueOf(mColetaMobiliario.getCodSituacao())) == Integer.parseInt(String.valueOf(lSituacao.get(i).getCodigo())) ){
                    spnSituacao.setSelection(i);
                }
            }

            //FOTOS
            for (ColetaMobiliarioFoto f:mColetaMobiliario.getmLColetaMobiliarioFoto()) {
                if(f.getTipoFoto().equals("ETIQUETA")){
                    Util.mostraImagem(imgEtiqueta,f.getPathFoto());
                }else{
                    Util.mostraImagem(imgAtivo,f.getPathFoto());
                }
                mListaFotos.add(f);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            //CAPTURA DADOS DO QR CODE OU DA CAMERA
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                // Null contents means the scan was cancelled or returned nothing; the QR field
                // keeps its previous text.
                if (scanResult.getContents() == null) {
                    Util.mensagemSnack(mCoord,getResources().getString(R.string.foto_qrcode_cancelada), R.color.vermelho, R.mipmap.ic_snaker_fechar_branco);
                } else {
                    edtQrCode.setText(scanResult.getContents());
                }
            }else {
                // A cancelled capture leaves the list and the image unchanged, so the earlier
                // photo of that type stays.
                if (resultCode == RESULT_OK) {
                    if (requestCode == 1) {
                        // The file path was chosen before the camera opened and kept in
                        // mFotoEtiqueta, so only a RESULT_OK return turns it into a photo entry.
                        // Each capture replaces any earlier entry of the same type in the list.
                        ColetaMobiliarioFoto coletaMobiliarioFoto = new ColetaMobiliarioFoto();
                        coletaMobiliarioFoto.setTipoFoto("ETIQUETA");
                        coletaMobiliarioFoto.setPathFoto(mFotoEtiqueta);
                        coletaMobiliarioFoto.setFlEnviado(0);
                        removeFotoTipo("ETIQUETA");
                        mListaFotos.add(coletaMobiliarioFoto);
                        Util.mostraImagem(imgEtiqueta,mFotoEtiqueta);
                    }
                    if (requestCode == 2) {
                        ColetaMobiliarioFoto coletaMobiliarioFoto = new ColetaMobiliarioFoto();
                        coletaMobiliarioFoto.setTipoFoto("ATIVO");
                        coletaMobiliarioFoto.setPathFoto(mFotoAtivo);
                        coletaMobiliarioFoto.setFlEnviado(0);
                        removeFotoTipo("ATIVO");
                        mListaFotos.add(coletaMobiliarioFoto);
                        Util.mostraImagem(imgAtivo,mFotoAtivo);
                    }
                }
                // Only non-scanner results reach the base implementation.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }catch (Exception e){
            LogTrace.logCatch(this,this.getClass(),e,true);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            db = SqliteDataBaseHelper.openDB(this);
            if(v == fabQrCode){
                // Restricts the scan to QR codes on camera 0, with no beep and free orientation;
                // the result arrives in onActivityResult.
                IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                intentIntegrator.setDesiredBarcodeFormats("QR_CODE");
                intentIntegrator.setPrompt("QR Code");
                intentIntegrator.setCameraId(0);
                intentIntegrator.setBeepEnabled(false);
                intentIntegrator.setOrientationLocked(false);
                intentIntegrator.setBarcodeImageEnabled(true);
                intentIntegrator.initiateScan();

            }else if(v == fabSalvar) {
                // Checks run in this order: QR text, brand, asset, location, condition, then
                // photos. The first failing check ends the save before anything is written.
                if (Util.validaEditText(edtQrCode, this, 0)) {
                    if (Util.validaSpinnerMobiliarioMarca(spnMarca, this, "MARCA")) {
                        if (Util.validaSpinnerMobiliario(spnAtivo, this, "ATIVO")) {
                            if (Util.validaSpinner(spnLocal, this, "LOCAL")) {
                                if (Util.validaSpinner(spnSituacao, this, "SITUACAO")) {
                                    if(mListaFotos.size() > 0){
                                        // Bit 1 marks an ETIQUETA photo and bit 2 an ATIVO photo,
                                        // so copies of one type can never reach 3. Example:
                                        // ETIQUETA then ATIVO gives 0|1=1, then 1|2=3 and the save
                                        // goes on; two ETIQUETA photos give 1 and it is refused.
                                        // Types are matched with contains here, unlike the exact
                                        // match in removeFotoTipo.
                                        int totalfoto = 0;

                                        //CONTA FOTOS DE ETIQUETA E DE ATIVO
                                        for (ColetaMobiliarioFoto f: mListaFotos) {
                                            if(f.getTipoFoto().toString().contains("ETIQUETA")){
                                                totalfoto = totalfoto | 1;
                                            }
                                            if(f.getTipoFoto().toString().contains("ATIVO")){
                                                totalfoto = totalfoto | 2;
                                            }
                                        }

                                        // At least one ETIQUETA photo and one ATIVO photo are
                                        // required.
                                        if(totalfoto == 3){
                                            //RECUPERAR DADOS
                                            Mobiliario mobiliarioMarca = (Mobiliario)spnMarca.getSelectedItem();
                                            Mobiliario ativo = (Mobiliario)spnAtivo.getSelectedItem();
                                            CodeData local = (CodeData)spnLocal.getSelectedItem();
                                            CodeData situacao = (CodeData)spnSituacao.getSelectedItem();

                                            //GRAVA DADOS NO BANCO LOCAL
                                            ColetaMobiliarioDAOHelper coletaMobiliarioDAOHelper = new ColetaMobiliarioDAOHelper(db);

                                            ColetaMobiliario coletaMobiliario = new ColetaMobiliario();
                                            // An edited record keeps its id for the delete steps
                                            // below; a new one uses 0.
                                            coletaMobiliario.setId(mColetaMobiliario != null ? mColetaMobiliario.getId().intValue() : 0);
                                            coletaMobiliario.setCodLoja(mPesquisa.getCodLoja());
                                            // Every save from this screen starts the server codes
                                            // at 0 and sets the existence flag to 1.
                                            coletaMobiliario.setCodPesquisaServidor(0);
                                            coletaMobiliario.setCodMobiliarioServidor(0);
                                            coletaMobiliario.setCodPesquisa(mPesquisa.getId());
                                            coletaMobiliario.setFlExisteMobiliario(1);
                                            // The QR text is stored trimmed and upper-cased, so
                                            // codes that differ only in case or surrounding spaces
                                            // are saved the same.
                                            coletaMobiliario.setCodQrCode(edtQrCode.getText().toString().trim().toUpperCase());
                                            coletaMobiliario.setCodMarca(mobiliarioMarca.getCodMarca());
                                            coletaMobiliario.setCodAtivo(ativo.getCodMobiliario());
                                            coletaMobiliario.setCodLocal(local.getCodigo());
                                            coletaMobiliario.setCodSituacao(situacao.getCodigo());
                                            coletaMobiliario.setFlTipoPesquisa(0);

                                            //EXCLUI REGISTRO ANTERIOR (UPDATE)
                                            coletaMobiliarioDAOHelper.deletar(coletaMobiliario.getId());

                                            //EXCLUI FOTOS ANTERIORES (UPDATE)
                                            coletaMobiliarioDAOHelper.deletarFotos(coletaMobiliario.getId());

                                            //GRAVA DADOS (UPDATE / INSERT)
                                            coletaMobiliario.setId(Integer.parseInt(String.valueOf(coletaMobiliarioDAOHelper.insert(coletaMobiliario))));

                                            //GRAVA FOTOS
                                            for (ColetaMobiliarioFoto f:mListaFotos) {
                                                f.setIdColetaMobiliario(coletaMobiliario.getId());
                                                coletaMobiliarioDAOHelper.insertFoto(f);
                                            }

                                            //CHAMA PROXIMA TELA
                                            ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_right, R.anim.slide_to_left);
                                            Intent it = new Intent(this, ActivityListaMobiliario.class);
                                            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(it, options.toBundle());
                                            finish();
                                        }else{
                                            Alerta.show(this,getResources().getString(R.string.atencao),getResources().getString(R.string.mobiliario_foto_obrigatoria));
                                        }
                                    }else{
                                        Util.mensagemSnack(mCoord,getResources().getString(R.string.foto_obrigatoria), R.color.vermelho, R.mipmap.ic_snaker_fechar_branco);
                                    }
                                }
                            }
                        }
                    }
                }
            }else if(v == imgEtiqueta){
                // The path is stored before the camera app returns; request code 1 routes the
                // result to the ETIQUETA branch of onActivityResult.
                mFotoEtiqueta = Util.retornaCameraCelString(this,this,"Foto_Ativo_Etiqueta", 1);
            }else if(v == imgAtivo){
                // Request code 2 routes the result to the ATIVO branch of onActivityResult.
                mFotoAtivo = Util.retornaCameraCelString(this,this,"Foto_Ativo", 2);
            }else if(v == imgFotoMobiliario){
                // Tapping the asset picture opens its image only when a real asset is selected,
                // not the placeholder.
                Mobiliario mobiliario =  (Mobiliario)spnAtivo.getSelectedItem();
                if(mobiliario.getCodMobiliario() != 0){
                    Util.showImageFromUrl(this,mobiliario.getFoto());
                }
            }
        }catch (Exception e){
            LogTrace.logCatch(this,this.getClass(),e,true);

        }finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow returns to the list with the reverse slide animation and closes
        // this screen without saving.
        if(item.getItemId() == android.R.id.home){
            //CHAMA PROXIMA TELA
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            Intent it = new Intent(this, ActivityListaMobiliario.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it, options.toBundle());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns before super.onKeyDown runs, so the base class's back handling from
        // that call is skipped; the screen is left through the up arrow or a successful save.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Placeholder for the location and condition spinners, where code 0 marks no choice.
     */
    public CodeData selecione()throws Exception{
        CodeData codeData = new CodeData();
        codeData.setTipo("");
        codeData.setCodigo(0);
        codeData.setDescricao("SELECIONE");
        return codeData;
    }

    /**
     * Placeholder for the asset spinner; onItemSelected and the picture click skip asset code 0.
     */
    public Mobiliario selecioneMobiliario()throws Exception{
        Mobiliario mobiliario = new Mobiliario();
        mobiliario.setCodMobiliario(0);
        mobiliario.setDesMobiliario("SELECIONE");
        return mobiliario;
    }

    /**
     * Placeholder brand; its code 0 keeps onItemSelected from querying assets.
     */
    public Mobiliario selecioneMobiliarioMarca()throws Exception{
        Mobiliario mobiliario = new Mobiliario();
        mobiliario.setCodMarca(0);
        mobiliario.setDesMarca("SELECIONE");
        return mobiliario;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (parent.equals(spnMarca)) {
                Mobiliario m = (Mobiliario) spnMarca.getSelectedItem();

                // The list is cleared and refilled in place so that mAdapterMobiliario, which
                // holds the same list, sees the change once notified.
                if (mLMobiliario != null) {
                    mLMobiliario.clear();
                }
                mLMobiliario.add(selecioneMobiliario());

                // For the placeholder brand only the asset placeholder remains and the database is
                // not opened.
                if (m.getCodMarca() != 0) {
                    db = SqliteDataBaseHelper.openDB(this);
                    MobiliarioDAOHelper mobiliarioDAOHelper = new MobiliarioDAOHelper(db);
                    mLMobiliario.addAll(mobiliarioDAOHelper.select(m.getCodMarca()));
                    mAdapterMobiliario.notifyDataSetChanged();

                    // Any brand change resets the asset to the placeholder. The asset passed in
                    // the intent is reapplied and locked only on the first brand load. Without
                    // one, an edited record's stored asset is selected on that load, unlocked.
                    spnAtivo.setSelection(0);
                    // The preset codAtivo takes precedence over the edited record's asset. The
                    // preset is matched with equals on the boxed code, the stored asset by
                    // comparing text forms.
                    if(isFirstTime){
                        if(codAtivo != null && codAtivo != 0){
                            for (int i=0;i<mLMobiliario.size();i++) {
                                if (mLMobiliario.get(i).getCodMobiliario().equals(codAtivo)) {
                                    spnAtivo.setSelection(i);
                                    spnAtivo.setEnabled(false);
                                    spnAtivo.setClickable(false);
                                    break;
                                }
                            }
                        }else if(mColetaMobiliario != null){
                            for (int i=0;i<mLMobiliario.size();i++) {
                                if (String.valueOf(mLMobiliario.get(i).getCodMobiliario()).equals(String.valueOf(mColetaMobiliario.getCodAtivo()))) {
                                    spnAtivo.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }

                    // Set only after a real brand load, so placeholder events before it do not use
                    // up the first-load step.
                    isFirstTime = false;
                }
                // This second notify covers the placeholder path, where the list shrank without
                // the notify above.
                mAdapterMobiliario.notifyDataSetChanged();
            } else if (parent.equals(spnAtivo)) {
                // A real asset shows the picture area and loads its remote image into it with the
                // wheel visible; the placeholder hides that area.
                Mobiliario mobiliario = (Mobiliario)spnAtivo.getSelectedItem();
                if(mobiliario.getCodMobiliario() != 0){
                    mCoordFoto.setVisibility(View.VISIBLE);
                    showLoading();
                    new CarregarImagenFromUrl().buscar(this, mobiliario.getFoto(), imgFotoMobiliario, loading);
                }else{
                    mCoordFoto.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            LogTrace.logCatch(this,this.getClass(),e,true);

        }finally {
            // Closes whatever the shared field holds, whether or not this call opened it.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void showLoading(){
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Walks from the end so removing an item does not shift indexes still to be visited. Every
     * entry whose type equals tipo exactly is removed, so after the add in onActivityResult that
     * type has a single entry.
     */
    private void removeFotoTipo(String tipo){
        for (int i = mListaFotos.size() - 1; i >= 0; i--) {
            if (tipo.equals(mListaFotos.get(i).getTipoFoto())) {
                mListaFotos.remove(i);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
