/*
 * Collects a new MobiliarioNovo record, or edits one passed in, for the current Pesquisa and saves
 * it through ColetaMobiliarioNovoDAOHelper. onCreate builds the screen in a fixed order: it loads
 * the barcode links, fills the BU, type and exposure-place spinners, and last, when an edited
 * record arrives in the intent extras, copies its values onto the controls. A barcode that is
 * typed or returned by SpotScan is looked up in the loaded links to pick a BU. The BU spinner then
 * reloads the type list, and vinculoLeitura with imputaData carries the wanted type across that
 * reload. The camera result sets the photo path, and saving validates the fields, writes the
 * record and returns to ActivityListaMobiliarioNovo.
 */
package jalvetec.com.br.sgdmlg.coleta.mobiliarionovo;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.jalvetec.spotscan.SpotScan;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterCodeData;
import jalvetec.com.br.sgdmlg.adapter.AdapterVinculoBarcodeBu;
import jalvetec.com.br.sgdmlg.adapter.AdapterVinculoBarcodeSku;
import jalvetec.com.br.sgdmlg.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaMobiliarioNovoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.VinculoBarcodeDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.MobiliarioNovo;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.regras.model.VinculoBarcode;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.UtilCameraNova;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * The activity is its own listener for the BU spinner's selections and for edtCodigoBarras text
 * changes, so onItemSelected and onTextChanged both work on the shared fields below.
 */
public class ActivityColetaMobiliarioNovo extends AppCompatActivity implements AdapterView.OnItemSelectedListener, TextWatcher {

    private FloatingActionButton fabScan;
    private FloatingActionButton fabSalvar;
    private ImageView ivMobiliario;
    private EditText edtCodigoBarras;

    private Switch s_exposto;
    private Switch s_alvaria;

    private LinearLayout llExposicao;

    private Spinner spnBu;
    private Spinner spnTipoMovel;
    private Spinner spnLocalExposicao;

    /**
     * Shared handle that each step opens again before use and closes in its own finally block or
     * in its caller's; no method assumes it is still open.
     */
    private SQLiteDatabase db;

    private Pesquisa mPesquisa;

    /**
     * mFoto is the path that gravar saves. mFotoTemp keeps the last accepted photo, so a cancelled
     * camera result restores mFoto from it. An empty mFoto fails validation while the exposure
     * section is shown.
     */
    private String mFoto = "";
    private String mFotoTemp = "";

    /**
     * Each spinner list holds a SELECIONE placeholder at position 0, followed by database rows.
     * mLTodosBarcodes holds every barcode link and serves only to look up typed or scanned codes.
     */
    private ArrayList<CodeData> mLCDLocal = new ArrayList<>();
    private ArrayList<VinculoBarcode> mLBus = new ArrayList<>();
    private ArrayList<VinculoBarcode> mLSkus = new ArrayList<>();
    private ArrayList<VinculoBarcode> mLTodosBarcodes = new ArrayList<>();

    /**
     * Type to select once the type list for the chosen BU is loaded; imputaData is true while that
     * selection is still pending.
     */
    private VinculoBarcode vinculoLeitura = null;
    private Boolean imputaData = false;
    /**
     * Record passed in for editing, or null for a new collection; its id decides whether gravar
     * deletes before it inserts.
     */
    private MobiliarioNovo coletaMobiliarioNovo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_mobiliario_novo);

        try
        {
            // The setup steps replace this handle, and finally closes it whether setup succeeded
            // or not; a failure is logged and leaves the screen partly set up.
            db = SqliteDataBaseHelper.openDB(this);
            mPesquisa = new Pesquisa().init(this);
            this.iniciaControles();
        }
        catch (Exception e)
        {
            LogTrace.logCatch(this, getClass(), e, true);
        }
        finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * The order matters. setUpRetorno runs last because it writes to edtCodigoBarras, the
     * switches, ivMobiliario and the spinners, which the earlier steps look up. setUpText attaches
     * the text listener before that, so the barcode lookup in onTextChanged also runs for an
     * edited record.
     */
    private void iniciaControles() throws Exception
    {
        this.setUpListaBarCodes();
        this.setUpToolbar();
        this.setUpSpinners();
        this.setUpText();
        this.setUpSwitches();
        this.setUpClicks();
        this.setUpRetorno();
    }

    /**
     * Loads every barcode link once, through a freshly reopened handle; later lookups in
     * onTextChanged read this list and make no query.
     */
    private void setUpListaBarCodes() throws Exception
    {
        SqliteDataBaseHelper.closeDB(db);
        db = SqliteDataBaseHelper.openDB(this);
        VinculoBarcodeDAOHelper vinculoBarcodeDAOHelper = new VinculoBarcodeDAOHelper(db);
        mLTodosBarcodes.addAll(vinculoBarcodeDAOHelper.selectAllBarcodes());
    }

    private void setUpToolbar() throws Exception
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.mobiliario));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setUpSpinners() throws Exception
    {
        SqliteDataBaseHelper.closeDB(db);
        db = SqliteDataBaseHelper.openDB(this);

        spnBu                   = (Spinner) findViewById(R.id.spnBu);
        spnTipoMovel            = (Spinner) findViewById(R.id.spnTipoMovel);
        spnLocalExposicao       = (Spinner) findViewById(R.id.spnLocalExposicao);

        CodeDataDAOHelper codeDataDAOHelper = new CodeDataDAOHelper(db);
        VinculoBarcodeDAOHelper vinculoBarcodeDAOHelper = new VinculoBarcodeDAOHelper(db);

        // Each list gets its SELECIONE entry first, so setSelection(0) clears a spinner. Types are
        // not loaded here: mLSkus holds only its placeholder until onItemSelected loads the types
        // of the chosen BU.
        mLCDLocal.add(selecione());
        mLCDLocal.addAll(codeDataDAOHelper.lista("MOBILIARIO_LOCAL"));

        mLBus.add(selecioneBarcode());
        mLBus.addAll(vinculoBarcodeDAOHelper.select());

        mLSkus.add(selecioneBarcodeSku());

        AdapterCodeData adapterLocal = new AdapterCodeData(this, mLCDLocal);
        spnLocalExposicao.setAdapter(adapterLocal);

        AdapterVinculoBarcodeBu adapterBu = new AdapterVinculoBarcodeBu(this, mLBus);
        spnBu.setAdapter(adapterBu);
        // Only the BU spinner is wired to this listener; the type and place selections are read at
        // save time.
        spnBu.setOnItemSelectedListener(this);

        AdapterVinculoBarcodeSku adapterSku = new AdapterVinculoBarcodeSku(this, mLSkus);
        spnTipoMovel.setAdapter(adapterSku);
    }

    private void setUpClicks()
    {
        fabScan         = (FloatingActionButton) findViewById(R.id.fabScan);
        fabSalvar       = (FloatingActionButton) findViewById(R.id.fabSalvar);
        ivMobiliario    = (ImageView) findViewById(R.id.imgMobiliario);

        fabScan.setOnClickListener((view) ->
        {
            // Request code 1 marks a scan; onActivityResult reads the code from the datascan extra
            // into edtCodigoBarras.
            Intent intent = new Intent(this, SpotScan.class);
            startActivityForResult(intent, 1);
        });

        fabSalvar.setOnClickListener((view)->
        {
            // The handle that gravar opens is closed here, even when validation or the insert
            // throws.
            try
            {
                if(this.validaCampos())
                {
                    this.gravar();
                }
            }
            catch (Exception e)
            {
                LogTrace.logCatch(this, getClass(), e, true);
            }
            finally
            {
                SqliteDataBaseHelper.closeDB(db);
            }
        });

        ivMobiliario.setOnClickListener((view)->
        {
            // Request code 2 marks a photo; onActivityResult handles both a taken photo and a
            // cancelled one.
            UtilCameraNova.INSTANCE.retornaCameraCelString(this, 2);
        });

    }

    /**
     * Setting the barcode text fires onTextChanged first, which may already choose a BU from
     * mLTodosBarcodes. The record's own BU, type, flags, photo and place then override that
     * choice.
     */
    private void setUpRetorno() throws Exception
    {
        if (getIntent().getExtras() != null)
        {
            coletaMobiliarioNovo = (MobiliarioNovo) getIntent().getExtras().getSerializable("coletaMobiliarioNovo");
            if (coletaMobiliarioNovo != null)
            {
                edtCodigoBarras.setText(coletaMobiliarioNovo.getCodigoBarras());

                // The loops do not stop at a match, so with duplicate codes the last matching
                // position is selected; no match leaves the current position.
                for (int i = 0; i < mLBus.size(); i++) {
                    if (mLBus.get(i).getCodBu().equals(coletaMobiliarioNovo.getCodBu())) {
                        spnBu.setSelection(i);
                    }
                }

                // The type list may still hold only its placeholder here, because onItemSelected
                // refills it after the BU changes. Setting vinculoLeitura and imputaData lets that
                // handler select the record's type once the list is loaded.
                vinculoLeitura = new VinculoBarcode();
                vinculoLeitura.setCodSku(coletaMobiliarioNovo.getCodTipoMovel());
                imputaData = true;

                for (int i = 0; i < mLSkus.size(); i++) {
                    if (mLSkus.get(i).getCodSku().equals(coletaMobiliarioNovo.getCodTipoMovel())) {
                        spnTipoMovel.setSelection(i);
                    }
                }

                // A change of state here runs the switch listener, which shows or hides
                // llExposicao and so decides whether photo and place are required.
                s_exposto.setChecked(coletaMobiliarioNovo.getFlExposto() == 1);

                mFoto = coletaMobiliarioNovo.getFoto();
                mFotoTemp = coletaMobiliarioNovo.getFoto();

                Util.mostraImagem(ivMobiliario, coletaMobiliarioNovo.getFoto());

                for (int i = 0; i < mLCDLocal.size(); i++)
                {
                    if (mLCDLocal.get(i).getCodigo().equals(coletaMobiliarioNovo.getCodLocalExposicao()))
                    {
                        spnLocalExposicao.setSelection(i);
                    }
                }

                s_alvaria.setChecked(coletaMobiliarioNovo.getFlAvaria() == 1);
            }
        }
    }

    private void setUpText() {
        edtCodigoBarras = (EditText) findViewById(R.id.edtCodigoBarras);
        edtCodigoBarras.addTextChangedListener(this);
    }

    private void setUpSwitches() {

        s_exposto       = (Switch)  findViewById(R.id.s_exposto);
        s_alvaria       = (Switch)  findViewById(R.id.s_alvaria);
        llExposicao     = (LinearLayout) findViewById(R.id.llExposicao);

        // llExposicao visibility follows the switch; validaCampos reads that visibility, and
        // gravar reads the switch itself.
        s_exposto.setOnCheckedChangeListener((compoundButton, b) -> {
                llExposicao.setVisibility(b ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * The checks run in order, and the first failure returns false. The barcode is checked only
     * while its field is visible. A missing photo or place fails only while llExposicao is
     * visible.
     */
    private Boolean validaCampos() throws  Exception
    {
        Boolean retorno = false;

        if(edtCodigoBarras.getVisibility() == View.VISIBLE && !Util.validaEditTextConstraint(edtCodigoBarras, this))
        {
            return retorno;
        }

        if(!Util.validaSpinnerVinculoBarcodeBu(spnBu, this)){ return retorno; }
        if(!Util.validaSpinnerVinculoBarcodeSku(spnTipoMovel, this)){ return retorno; }

        if(mFoto.isEmpty() && llExposicao.getVisibility() == View.VISIBLE)
        {
            Alerta.show(this, getString(R.string.atencao), getString(R.string.foto_obrigatoria));
            return retorno;
        }

        if(!Util.validaSpinner(spnLocalExposicao, this, "Local Exposição")&& llExposicao.getVisibility() == View.VISIBLE)
        {
            return retorno;
        }

        retorno = true;

        return retorno;
    }

    private void gravar() throws Exception {

        // mLocal may still be the placeholder when s_exposto is off; its code is then ignored and
        // 0 is stored.
        VinculoBarcode mBu = (VinculoBarcode) spnBu.getSelectedItem();
        VinculoBarcode mSku = (VinculoBarcode) spnTipoMovel.getSelectedItem();
        CodeData mLocal = (CodeData) spnLocalExposicao.getSelectedItem();

        MobiliarioNovo mobiliarioNovo = new MobiliarioNovo();

        // An edit keeps the old id; a new record gets 0, which skips the delete below.
        mobiliarioNovo.setId(coletaMobiliarioNovo != null ? coletaMobiliarioNovo.getId() : 0);
        mobiliarioNovo.setCodPesquisa(mPesquisa.getId());
        // A hidden barcode field is stored as an empty string, and damage counts only while its
        // switch is visible.
        mobiliarioNovo.setCodigoBarras(edtCodigoBarras.getVisibility() == View.VISIBLE ? edtCodigoBarras.getText().toString() : "");
        mobiliarioNovo.setCodBu(mBu.getCodBu());
        mobiliarioNovo.setCodTipoMovel(mSku.getCodSku());
        mobiliarioNovo.setFlExposto(s_exposto.isChecked() ? 1 : 0);
        mobiliarioNovo.setFlAvaria(s_alvaria.getVisibility() == View.VISIBLE && s_alvaria.isChecked() ? 1 : 0);
        mobiliarioNovo.setCodLocalExposicao(s_exposto.isChecked() ? mLocal.getCodigo() : 0);
        mobiliarioNovo.setFoto(mFoto);
        mobiliarioNovo.setFlColetaRealizada(1);
        mobiliarioNovo.setFlRetorno(0);
        mobiliarioNovo.setFlFotoEnviada(0);
        mobiliarioNovo.setCodMotivo(0);
        mobiliarioNovo.setCodLoja(mPesquisa.getCodLoja());
        // A new UUID is generated on every save, including when an edited record is replaced.
        mobiliarioNovo.setChaveMobiliarioTI(UUID.randomUUID().toString());
        mobiliarioNovo.setFlExiste(1);

        // Opened here and closed by the finally block of the fabSalvar handler.
        db = SqliteDataBaseHelper.openDB(this);
        ColetaMobiliarioNovoDAOHelper dao = new ColetaMobiliarioNovoDAOHelper(db);

        // An edit is stored as a delete of the passed-in record followed by a fresh insert.
        if(mobiliarioNovo.getId() != null && mobiliarioNovo.getId() > 0)
        {
            dao.delete(coletaMobiliarioNovo);
        }

        dao.insert(mobiliarioNovo);

        this.closeActivity();
    }

    /**
     * Returns to ActivityListaMobiliarioNovo with CLEAR_TOP, NEW_TASK and a slide animation, then
     * finishes this screen; the toolbar home button does the same.
     */
    private void closeActivity()
    {
        ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
                R.anim.slide_from_left,
                R.anim.slide_to_right);

        Intent intent = new Intent(this, ActivityListaMobiliarioNovo.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent, options.toBundle());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            // The Roteiro code is used only for the photo path, but Roteiro is initialised for
            // every result.
            Roteiro mRoteiro = new Roteiro().init(this);

            // Setting the text runs onTextChanged, which looks the code up and selects its BU and
            // type.
            if (resultCode == SpotScan.RESULTADO_SCAN && requestCode == 1) {
                String codigoBarras = data.getExtras().get("datascan").toString();
                edtCodigoBarras.setText(codigoBarras);
            }

            if(resultCode == RESULT_OK) {
                if (requestCode == 2) {

                    // The camera returns a file path in arquivo. UtilCameraNova builds the stored
                    // photo path from it with the route code and the Foto_Mobiliario label, and
                    // the returned file is then deleted.
                    String foto = data.getExtras().getString("arquivo");

                    File mFileFoto = new File(foto);

                    // If the returned path is not a file, the previous photo stays.
                    if (mFileFoto.isFile()) {

                        Uri fileUri = Uri.fromFile(new File(foto));
                        mFoto = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(fileUri, mRoteiro.getCodRoteiro(), "Foto_Mobiliario", this);
                        mFileFoto.delete();

                        mFotoTemp = mFoto;

                        Util.mostraImagem(ivMobiliario, mFotoTemp);
                    }
                }
            }
            else{
                // A cancelled or failed photo puts mFoto back to the last accepted photo.
                if (requestCode == 2)
                {
                    mFoto = mFotoTemp;
                }
            }
        }
        catch (Exception e)
        {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
                    R.anim.slide_from_left,
                    R.anim.slide_to_right);

            Intent intent = new Intent(this, ActivityListaMobiliarioNovo.class);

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
        // The back key is not passed to the superclass, so this method does not start the
        // Activity's default back handling; the toolbar home button and a successful save both
        // return to the list screen.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs when the BU spinner settles on a position, including the placeholder. It reloads mLSkus
     * with the placeholder plus that BU's types and resets the type to the placeholder; for the
     * placeholder BU, codBu 0 goes to selectSku.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try
        {
            if(adapterView == spnBu)
            {
                VinculoBarcode mBu = (VinculoBarcode)spnBu.getSelectedItem();

                db = SqliteDataBaseHelper.openDB(this);
                VinculoBarcodeDAOHelper dados = new VinculoBarcodeDAOHelper(db);

                mLSkus.clear();
                mLSkus.add(selecioneBarcodeSku());
                mLSkus.addAll(dados.selectSku(mBu.getCodBu()));
                spnTipoMovel.setSelection(0);

                // A scanned or typed barcode has already chosen the BU in inputBuTipo. Its type
                // is normally selected here, once the type list for that BU is loaded. The flag is
                // then cleared so later manual BU changes do not reapply it.
                if(vinculoLeitura != null && imputaData)
                {
                    //IMPUTANDO O TIPO DE LEITURA
                    for (int index = 0; index < mLSkus.size(); index++) {
                        if (mLSkus.get(index).getCodSku().equals(vinculoLeitura.getCodSku())) {
                            spnTipoMovel.setSelection(index);
                        }
                    }

                    imputaData = false;
                }
            }
        }
        catch (Exception e)
        {
            LogTrace.logCatch(this, getClass(), e, true);
        }
        finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    /**
     * Placeholder for the place spinner; its codigo 0 matches the code gravar stores when the item
     * is not exposed.
     */
    public CodeData selecione() throws Exception
    {
        CodeData codeData = new CodeData();
        codeData.setTipo("");
        codeData.setCodigo(0);
        codeData.setDescricao("SELECIONE");

        return codeData;
    }

    /**
     * When this entry is selected, onItemSelected passes its codBu 0 to selectSku.
     */
    public VinculoBarcode selecioneBarcode() throws Exception
    {
        VinculoBarcode vinculoBarcode = new VinculoBarcode();
        vinculoBarcode.setCodBu(0);
        vinculoBarcode.setDesBu("SELECIONE");

        return vinculoBarcode;
    }

    /**
     * An empty codSku, not null, lets the loops that compare getCodSku() with equals run over
     * position 0 without failing.
     */
    public VinculoBarcode selecioneBarcodeSku() throws Exception
    {
        VinculoBarcode vinculoBarcode = new VinculoBarcode();
        vinculoBarcode.setCodBu(0);
        vinculoBarcode.setDesBu("SELECIONE");
        vinculoBarcode.setCodSku("");
        vinculoBarcode.setDesSku("SELECIONE");

        return vinculoBarcode;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    /**
     * Runs on every edit, including text set by a scan or by setUpRetorno. Both spinners are reset
     * to their placeholders first, so text that matches no barcode leaves BU and type unselected.
     * An exact match in mLTodosBarcodes selects its BU through inputBuTipo.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
        int buAnterior = spnBu.getSelectedItemPosition();
        spnBu.setSelection(0);
        spnTipoMovel.setSelection(0);

        //DADOS DEVE IMPUTAR O TIPO DE LEITURA

        if(charSequence.length() > 0)
        {
            // Every entry is compared, so if the same barcode appears twice, the later entry's BU
            // wins.
            for (int index = 0; index < mLTodosBarcodes.size(); index++) {
                if (mLTodosBarcodes.get(index).getBarCode().equals(charSequence.toString())) {
                    spnBu.setSelection(0);
                    inputBuTipo(mLTodosBarcodes.get(index));
                }
            }

            // When the matched BU is the one selected before, the spinner ends on its old
            // position, and onItemSelected may not run again to reload the types. The type is then
            // picked here from the mLSkus already loaded.
            if (vinculoLeitura != null && imputaData && spnBu.getSelectedItemPosition() == buAnterior) {
                for (int index = 0; index < mLSkus.size(); index++) {
                    if (mLSkus.get(index).getCodSku().equals(vinculoLeitura.getCodSku())) {
                        spnTipoMovel.setSelection(index);
                    }
                }

                imputaData = false;
            }
        }
    }

    /**
     * Stores the matched link as the pending type and selects its BU. The type itself is applied
     * later, by onItemSelected or by the same-BU branch in onTextChanged. If no BU matches, the
     * spinner stays at the placeholder where onTextChanged left it.
     */
    private void inputBuTipo(VinculoBarcode vinculoBarcode)
    {
        vinculoLeitura = vinculoBarcode;
        imputaData = true;

        for (int i = 0; i < mLBus.size(); i++) {
            if (mLBus.get(i).getCodBu().equals(vinculoBarcode.getCodBu())) {
                spnBu.setSelection(i);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) { }
}
