/*
 * Captures or edits one IMEI record for the current survey. The user picks a subcategory and a SKU
 * from spinners, takes the visit date from a calendar dialog, types or scans the IMEI, adds a
 * required photo from the camera or gallery, and may give a seller name and CPF. iniciaControles
 * fills the views and, when a ColetaImei arrives under "coletaimei", loads it for editing. Picking
 * a subcategory reloads the SKU spinner through onItemSelected. Camera, gallery and scanner
 * results come back through onActivityResult, and the date comes back through onDataPass. Saving
 * runs a chain of checks, replaces the stored record and returns to ActivityListaImei.
 */
package jalvetec.com.br.sgdmlg.coleta.imei;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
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

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterProdutoSku;
import jalvetec.com.br.sgdmlg.adapter.AdapterProdutoSubCategoria;
import jalvetec.com.br.sgdmlg.coleta.imei.fragmento.FragmentDialogCalendario;
import jalvetec.com.br.sgdmlg.dao.ColetaImeiDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ProdutoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaImei;
import jalvetec.com.br.sgdmlg.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.AlgoritimoLunh;
import jalvetec.com.br.sgdmlg.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg.util.DocumentValid;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.MaskEditUtil;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.UtilCameraNova;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class ActivityColetaImei extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, FragmentDialogCalendario.OnDataPass {
    private EditText edtDataVisita;
    private EditText edtImei;
    private Spinner spnSubCategoria;
    private Spinner spnSku;
    private CoordinatorLayout mCoord;
    private SQLiteDatabase db = null;
    private ColetaImei mColetaImei;
    private AdapterProdutoSku mAdapterSku;
    private ArrayList<Produto> mListaSku;
    private FloatingActionButton fabSalvar, fabFoto, fabImei;
    /**
     * mFoto is the path of the photo that will be saved. While it is empty, saving is refused with
     * a snack message.
     */
    private String mFoto = "";
    /**
     * mFotoTemp is the last photo loaded or set by a result on this screen. A cancelled camera
     * request restores mFoto from it.
     */
    private String mFotoTemp = "";
    private ImageView imgFoto;
    private EditText edtNomeVendedor, edtCpfVendedor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_imei);
        try {
            // The handle is opened before iniciaControles, which reads the configuration and the
            // product lists with it. finally closes it even when setup throws.
            db = SqliteDataBaseHelper.openDB(this);
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    private void iniciaControles() throws Exception {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.imei_coleta));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        spnSubCategoria = findViewById(R.id.spnsubcategoria);
        spnSubCategoria.setOnItemSelectedListener(this);
        spnSku = findViewById(R.id.spnsku);
        edtDataVisita = findViewById(R.id.edtDataVisita);
        // A null key listener stops the date from being typed. Clicking the field opens the
        // calendar dialog instead.
        edtDataVisita.setKeyListener(null);
        edtDataVisita.setOnClickListener(this);
        edtNomeVendedor = findViewById(R.id.edt_nome_vendedor);
        edtCpfVendedor = findViewById(R.id.edt_cpf_vendedor);
        edtCpfVendedor.addTextChangedListener(MaskEditUtil.mask(edtCpfVendedor, "###.###.###-##"));
        fabSalvar = findViewById(R.id.fabsalvar);
        fabSalvar.setOnClickListener(this);
        fabFoto = findViewById(R.id.fabfoto);
        fabFoto.setOnClickListener(this);
        fabImei = findViewById(R.id.fabimei);
        fabImei.setOnClickListener(this);
        edtImei = findViewById(R.id.edtimei);
        imgFoto = findViewById(R.id.imgfoto);
        mCoord = findViewById(R.id.mCoord);
        Configuracao configuracao = new ConfiguracaoDAOHelper(db).select("VALIDA_IMEI");
        // The VALIDA_IMEI row holds a character count, and a missing row gives 0, which means no
        // length rule. Integer.parseInt throws on a non-numeric value, and that ends setup in
        // onCreate's catch. For example, "15" caps the field at 15 characters here, and save also
        // requires at least 15.
        int ValidaImeiQnt = configuracao != null ? Integer.parseInt(configuracao.getDescricaoConfiguracao()) : 0;
        if (ValidaImeiQnt != 0) {
            edtImei.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ValidaImeiQnt)});
        }
        ProdutoDAOHelper produtoDAOHelper = new ProdutoDAOHelper(db);
        ArrayList<Produto> mLista = new ArrayList<>();
        // The first entry comes from selecioneSubCategoria, and the IMEI subcategories follow it.
        // onItemSelected ignores any entry whose subcategory code is 0.
        mLista.add(produtoDAOHelper.selecioneSubCategoria());
        mLista.addAll(produtoDAOHelper.selectProdutoSubCategoriaImei());
        AdapterProdutoSubCategoria mAdapterSubCategoria = new AdapterProdutoSubCategoria(this, mLista);
        spnSubCategoria.setAdapter(mAdapterSubCategoria);
        mListaSku = new ArrayList<>();
        // The SKU spinner starts with only the entry from selecioneSku. It is refilled when a
        // subcategory is chosen.
        mListaSku.add(produtoDAOHelper.selecioneSku());
        mAdapterSku = new AdapterProdutoSku(this, mListaSku);
        spnSku.setAdapter(mAdapterSku);
        if (getIntent().getExtras() != null) {
            mColetaImei = (ColetaImei) getIntent().getExtras().getSerializable("coletaimei");
        }
        if (mColetaImei != null) {
            // Every match calls setSelection, so the last match wins, and with no match the
            // spinner stays at position 0. A selection change fires onItemSelected, which reloads
            // the SKUs and selects the record's SKU.
            for (int i = 0; i < mLista.size(); i++) {
                if (mLista.get(i).getCodSubCategoria().equals(mColetaImei.getCodSubCategoria())) {
                    spnSubCategoria.setSelection(i);
                }
            }
            edtImei.setText(mColetaImei.getImei());
            edtDataVisita.setText(mColetaImei.getDtaVisita());
            edtNomeVendedor.setText(mColetaImei.getNomeVendedor());
            edtCpfVendedor.setText(mColetaImei.getCpfVendedor());
            mFoto = mColetaImei.getPathFoto();
            // mFotoTemp starts at the stored photo, so cancelling the camera while editing keeps
            // the original picture.
            mFotoTemp = mFoto;
            Util.mostraImagem(imgFoto, mFoto);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == fabSalvar) {
                // A handle is opened only for saving, but the finally below closes db after every
                // click branch.
                db = SqliteDataBaseHelper.openDB(this);
                Produto produtoSubCategoria = (Produto) spnSubCategoria.getSelectedItem();
                Produto produtoSku = (Produto) spnSku.getSelectedItem();
                // The checks run in this order and stop at the first failure: subcategory, SKU,
                // date, IMEI with 15 passed to Util.validaEditTextImei, photo, CPF, configured
                // length, and last AlgoritimoLunh.
                if (Util.validaSpinnerProdutoSubCategoria(spnSubCategoria, this, "Sub Categoria")) {
                    if (Util.validaSpinnerProdutoSku(spnSku, this, "Sku")) {
                        if (Util.validaEditText(edtDataVisita, this)) {
                            if (Util.validaEditTextImei(edtImei, this, 15)) {
                                if (mFoto.length() <= 0) {
                                    Util.mensagemSnack(mCoord, getResources().getString(R.string.foto_obrigatoria), R.color.vermelho, 0);
                                } else {
                                    // The CPF is optional. It is checked only when something was
                                    // typed, and the check runs on the text after
                                    // DocumentValid.unmask.
                                    if (edtCpfVendedor.length() > 0 && !DocumentValid.isValidSsn(DocumentValid.unmask(edtCpfVendedor.getText().toString().trim()))) {
                                        Util.mensagemSnack(view, view.getContext().getResources().getString(R.string.dados_cpf_valido), R.color.vermelho, 0);
                                    } else {
                                        // The configuration is read again at save time with the
                                        // handle opened above, not reused from setup.
                                        Configuracao configuracao = new ConfiguracaoDAOHelper(db).select("VALIDA_IMEI");
                                        int ValidaImeiQnt = configuracao != null ? Integer.parseInt(configuracao.getDescricaoConfiguracao()) : 0;
                                        // With a count of 15 and a 14-character IMEI, this fails
                                        // and the message below shows 15 in place of "_NUMERO". A
                                        // count of 0 skips the length rule entirely.
                                        if (ValidaImeiQnt == 0 || edtImei.getText().toString().length() >= ValidaImeiQnt) {
                                            if (new AlgoritimoLunh().validar(edtImei.getText().toString())) {
                                                ColetaImei imei = new ColetaImei();
                                                // A new record gets id 0, while an edited one keeps
                                                // its own id.
                                                int idimei = mColetaImei != null ? mColetaImei.getId() : 0;
                                                imei.setId(idimei);
                                                // The survey id comes from Pesquisa.init at save
                                                // time, not from the record being edited.
                                                imei.setCodPesquisa(new Pesquisa().init(this).getId());
                                                imei.setCodSubCategoria(produtoSubCategoria.getCodSubCategoria());
                                                imei.setCodSku(produtoSku.getCodSku());
                                                imei.setImei(edtImei.getText().toString().trim());
                                                imei.setDtaVisita(edtDataVisita.getText().toString().trim());
                                                imei.setPathFoto(mFoto);
                                                imei.setNomeVendedor(edtNomeVendedor.getText().toString().isEmpty() ? "" : edtNomeVendedor.getText().toString());
                                                // The CPF is stored as it appears in the field, with
                                                // whatever the mask has inserted. Only the check
                                                // above uses the unmasked text.
                                                imei.setCpfVendedor(!edtCpfVendedor.getText().toString().isEmpty() ? edtCpfVendedor.getText().toString() : "");
                                                // FlEnviado is set to 0 on every save, edits
                                                // included.
                                                imei.setFlEnviado(0);
                                                ColetaImeiDAOHelper dao = new ColetaImeiDAOHelper(db);
                                                // Deleting by id before inserting replaces an edited
                                                // record instead of adding a second one. For a new
                                                // record, deletar is called with id 0.
                                                dao.deletar(imei.getId());
                                                dao.insert(imei);
                                                ActivityOptions transitionAnimation = ActivityOptions.
                                                        makeCustomAnimation(this, R.anim.slide_from_right, R.anim.slide_to_left);
                                                // After a save, the list screen is started with
                                                // CLEAR_TOP and this screen finishes.
                                                Intent intent = new Intent(this, ActivityListaImei.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent, transitionAnimation.toBundle());
                                                finish();
                                            } else {
                                                Util.mensagemSnack(mCoord, getResources().getString(R.string.imei_numero_valido), R.color.vermelho, 0);
                                            }
                                        } else {
                                            Util.mensagemSnack(mCoord, getResources().getString(R.string.imei_valida_qtd_caracteres).replace("_NUMERO", String.valueOf(ValidaImeiQnt)), R.color.vermelho, 0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (view == fabImei) {
                // The scan result does not come back here. It reaches onActivityResult, where
                // IntentIntegrator.parseActivityResult reads it and fills edtImei.
                IntentIntegrator integrator = new IntentIntegrator(ActivityColetaImei.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("Imei");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(false);
                integrator.setOrientationLocked(false);
                integrator.setBarcodeImageEnabled(true);
                integrator.initiateScan();
            } else if (view == fabFoto && new BlackListAppUtil(this).validaBlackLIst()) {
                Alerta.showT(
                        this,
                        getResources().getString(R.string.imei_capturar_foto),
                        getResources().getString(R.string.imei_escolha_fot),
                        getResources().getString(R.string.camera),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                try {
                                    // Request code 1 matches the camera branches in
                                    // onActivityResult, as 2 does for the gallery below.
                                    UtilCameraNova.INSTANCE.retornaCameraCelString(ActivityColetaImei.this,1);
                                } catch (Exception e) {
                                    LogTrace.logCatch(ActivityColetaImei.this, getClass(), e, true);
                                }
                            }
                        },
                        getResources().getString(R.string.galeria),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                try {
                                    Util.abrirGaleria(ActivityColetaImei.this, ActivityColetaImei.this, 2);
                                } catch (Exception e) {
                                    LogTrace.logCatch(ActivityColetaImei.this, getClass(), e, true);
                                }
                            }
                        },
                        getResources().getString(R.string.cancelar),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else if (view == edtDataVisita) {
                // The dialog cannot be cancelled. The date it picks comes back through onDataPass,
                // and "Data da Venda" is only the fragment tag.
                view.setFocusable(true);
                FragmentDialogCalendario mFragmentDialogCalendario = new FragmentDialogCalendario();
                mFragmentDialogCalendario.setCancelable(false);
                mFragmentDialogCalendario.show(getSupportFragmentManager(), "Data da Venda");
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onDataPass(String data) {
        // The null check skips the update if the date field has not been bound yet.
        if (edtDataVisita != null) {
            edtDataVisita.setText(data);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // Only spnSubCategoria registers this listener in iniciaControles, so any other
            // spinner falls through without change.
            if (adapterView.equals(spnSubCategoria)) {
                Produto produtoSubCategoria = (Produto) spnSubCategoria.getSelectedItem();
                // An entry with code 0 leaves the SKU list as it was.
                if (produtoSubCategoria.getCodSubCategoria() != 0) {
                    db = SqliteDataBaseHelper.openDB(this);
                    ProdutoDAOHelper produtoDAOHelper = new ProdutoDAOHelper(db);
                    // mAdapterSku was built on mListaSku, so the list is cleared and refilled, and
                    // the adapter is notified after the refill.
                    if (mListaSku != null) {
                        mListaSku.clear();
                    }
                    mListaSku.add(produtoDAOHelper.selecioneSku());
                    mListaSku.addAll(produtoDAOHelper.selectSkuImei(produtoSubCategoria.getCodSubCategoria()));
                    // In edit mode, the record's SKU is selected again after each reload. If the
                    // new subcategory does not contain that SKU, the selection is left unchanged.
                    if (mColetaImei != null) {
                        for (int k = 0; k < mListaSku.size(); k++) {
                            if (mListaSku.get(k).getCodSku().equals(mColetaImei.getCodSku())) {
                                spnSku.setSelection(k);
                            }
                        }
                    }
                    mAdapterSku.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            Roteiro roteiro = new Roteiro().init(this);
            // request 1: camera, request 2: gallery
            if (resultCode == RESULT_OK && requestCode == 2) {
                // The gallery URI is turned into the stored path by retornaCaminhoFotoURINew,
                // using the route code from Roteiro and the label "Foto_Coleta_Imei".
                mFoto = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(intent.getData(), roteiro.getCodRoteiro(), "Foto_Coleta_Imei", this);
                Util.mostraImagem(imgFoto, mFoto);
                // mFotoTemp keeps the last photo loaded or set by a result on this screen. A cancelled
                // camera request puts mFoto back to it.
                mFotoTemp = mFoto;
            }
            if (resultCode == RESULT_OK && requestCode == 1) {
                // The camera returns its file path under the extra "arquivo". Missing extras
                // throw, and the catch below logs that.
                String resultado = intent.getExtras().getString("arquivo");
                File f = new File(resultado);
                // A camera path that is not a regular file leaves the photo unchanged.
                if (f.isFile()) {
                    mFoto = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(Uri.fromFile(new File(resultado)), roteiro.getCodRoteiro(), "Foto_Coleta_Imei", this);
                    // The camera's file is deleted once retornaCaminhoFotoURINew has produced the
                    // path kept in mFoto.
                    f.delete();
                    Util.mostraImagem(imgFoto, mFoto);
                    mFotoTemp = mFoto;
                }
            }
            if (resultCode == RESULT_CANCELED && requestCode == 1) {
                mFoto = mFotoTemp;
            }
            //captura leitura q código de barras
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (result != null) {
                if (result.getContents() == null) {
                    Util.mensagemSnack(mCoord, getResources().getString(R.string.foto_qrcode_cancelada), R.color.vermelho, R.mipmap.ic_snaker_fechar_branco);
                } else {
                    edtImei.setText(result.getContents().toString().toUpperCase());
                }
            }
            super.onActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item goes back to the list without saving anything entered here.
        if (id == android.R.id.home) {
            ActivityOptions transitionAnimation = ActivityOptions.
                    makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            Intent intent = new Intent(this, ActivityListaImei.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent, transitionAnimation.toBundle());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns false before super.onKeyDown is reached, so the Activity's own
        // key-down handling of that key is skipped. Leaving the screen goes through save or the
        // toolbar's home item.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
