/*
 * Collects the invoice details for a sales-info record: seller name and CPF, invoice date, number
 * and time, a required photo, and an optional online-purchase flag. iniciaControles fills the form
 * from the "coletaInfoVendas" extra when that record already has an invoice number. A photo picked
 * from the gallery returns through onActivityResult and is stored on the working object
 * coletaInfoVendas. Save runs a chain of checks, then updates or inserts through the DAO. It then
 * opens ActivityColetaInfoVendasSKUs with the saved record and finishes this screen.
 */
package jalvetec.com.br.sgdmlg.coleta.infovendas;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ColetaInfoVendasDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg.util.DataDialog;
import jalvetec.com.br.sgdmlg.util.DocumentValid;
import jalvetec.com.br.sgdmlg.util.FormataData;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.MaskEditUtil;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.UtilCameraNova;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class ActivityColetaInfoVendasNF extends AppCompatActivity implements View.OnClickListener {

    private EditText edtNomeVendedor, edtCpfVendedor, edtDataNF, edtNumNF,edtValorNF,edtHorarioNota;
    private Pesquisa mPesquisa;
    private LinearLayout viewnf;
    /**
     * Record received through the intent; a non-null invoice number marks edit mode.
     */
    private ColetaInfoVendas mColetaInfoVendas;
    private ImageView imgCamera;
    /**
     * Working object filled on save; its photo path is what the photo-required check reads.
     */
    private ColetaInfoVendas coletaInfoVendas;
    /**
     * Opened at the start of every click and closed in onClick's finally block.
     */
    private SQLiteDatabase db = null;
    private String mFoto = "";
    private FloatingActionButton fabSalvar;
    private Toolbar toolbar;
    private Switch s_compra_online;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta_infovendas);
        // Setup failures are logged through LogTrace instead of crashing the screen, so the form
        // can be left partly initialised.
        try {
            iniciaControles();
        } catch (Exception ex) {
            LogTrace.logCatch(this, this.getClass(), ex, true);
        }
    }

    /**
     * Método que inicia todos os controles dessa Activity
     *
     * @throws Exception Exception
     */
    private void iniciaControles() throws Exception {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.infovendas));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() returns null when no extras were passed, and the resulting exception ends
        // setup early in onCreate's catch.
        mColetaInfoVendas = (ColetaInfoVendas) getIntent().getExtras().getSerializable("coletaInfoVendas");
        coletaInfoVendas = new ColetaInfoVendas();
        s_compra_online = findViewById(R.id.s_compra_online);
        Roteiro roteiro = new Roteiro().init(this);

        // The switch appears only when the route flag equals 1; while hidden it always saves 0.
        if (roteiro.getFlInfoVendasCompraOnline() == 1) {
            s_compra_online.setVisibility(View.VISIBLE);
        } else {
            s_compra_online.setVisibility(View.GONE);
        }

        viewnf = findViewById(R.id.viewnf);
        edtDataNF = findViewById(R.id.edtDataNF);
        // Removing the key listener blocks typing, so the date can only be set through the
        // DataDialog click listener.
        edtDataNF.setKeyListener(null);
        edtDataNF.setOnClickListener(new DataDialog(edtDataNF, this));

        edtNomeVendedor = findViewById(R.id.edt_nome_vendedor);

        edtCpfVendedor = findViewById(R.id.edt_cpf_vendedor);
        // The mask formats the CPF while typing; save strips it with unmask before validating.
        edtCpfVendedor.addTextChangedListener(MaskEditUtil.mask(edtCpfVendedor, "###.###.###-##"));

        imgCamera = findViewById(R.id.imgCamera);
        imgCamera.setOnClickListener(this);

        edtNumNF = findViewById(R.id.edtNumNF);

        //Horario Nota
        edtHorarioNota = findViewById(R.id.edtHorarioNota);
        // The mask yields five characters, HH:MM, which save relies on when it reads
        // substring(0,2) and substring(3,5).
        edtHorarioNota.addTextChangedListener(MaskEditUtil.mask(edtHorarioNota, "##:##"));

        // The same edit-mode test is repeated on save to choose between update and insert.
        if (mColetaInfoVendas != null && mColetaInfoVendas.getNumNF() != null) {
            edtNomeVendedor.setText(mColetaInfoVendas.getNomeVendedor());
            edtCpfVendedor.setText(mColetaInfoVendas.getCpfVendedor());
            edtDataNF.setText(mColetaInfoVendas.getDataNF());
            edtNumNF.setText(mColetaInfoVendas.getNumNF());
            mFoto = mColetaInfoVendas.getPathFoto();
            edtHorarioNota.setText(mColetaInfoVendas.getHoraNota());
            // Copies the existing photo path so an edited record passes the photo-required check
            // without a new photo.
            coletaInfoVendas.setPathFoto(mColetaInfoVendas.getPathFoto());
            s_compra_online.setChecked(mColetaInfoVendas.getFlCompraOnline() == 1);
            File file = new File(mColetaInfoVendas.getPathFoto());
            // The thumbnail is shown only when the stored path points to an existing regular file.
            if (file.isFile()) {
                Util.mostraImagem(imgCamera, mFoto);
            }
        }

        fabSalvar = findViewById(R.id.fabSalvar);
        fabSalvar.setOnClickListener(this);

        // Supplies the id saved as codPesquisa on the record.
        mPesquisa = new Pesquisa().init(this);
    }

    @Override
    public void onClick(View view) {
        try {

            // The database is opened even for a camera tap, which does not use it.
            db = SqliteDataBaseHelper.openDB(this);
            ColetaInfoVendasDAOHelper coletaInfoVendasDAO = new ColetaInfoVendasDAOHelper(db);

            if (view == imgCamera) {
                BlackListAppUtil appUtil = new BlackListAppUtil(this);
                // The gallery opens only when validaBlackLIst returns true; request code 1 is the
                // one onActivityResult handles.
                if (appUtil.validaBlackLIst()) {
                    Util.abrirGaleria(this, ActivityColetaInfoVendasNF.this, 1);
                }
            } else if (view == fabSalvar) {

                // CPF is optional and is validated only when something was typed.
                if (edtCpfVendedor.length() > 0 && !DocumentValid.isValidSsn(DocumentValid.unmask(edtCpfVendedor.getText().toString().trim()))) {
                    Util.mensagemSnack(view, view.getContext().getResources().getString(R.string.dados_cpf_valido), R.color.vermelho, 0);
                } else if (!Util.validaEditText(edtDataNF, ActivityColetaInfoVendasNF.this, 0)) {

                } else if (!Util.validaEditText(edtNumNF, ActivityColetaInfoVendasNF.this, 0)) {

                } else if (!edtNumNF.getText().toString().trim().matches("^[1-9 ][0-9 ]*$")) {
                    // The trimmed number must start with 1-9 and contain only digits or spaces, so
                    // "0123" reaches this message and "123" passes.
                    Util.mensagemSnack(view, view.getContext().getResources().getString(R.string.dados_nf_comeca_zero), R.color.vermelho, 0);
                } else if (edtHorarioNota.getText().toString().isEmpty() || edtHorarioNota.getText().toString() == null || edtHorarioNota.getText().toString().length() < 5) {
                    // A partial time such as "12:3" is shorter than five characters and is
                    // rejected.
                    Util.mensagemSnack(view, getResources().getString(R.string.snaker_data_invalida), R.color.vermelho, R.mipmap.ic_snaker_fechar_branco);
                } else if (Integer.parseInt(edtHorarioNota.getText().toString().substring(0, 2)) > 23 || Integer.parseInt(edtHorarioNota.getText().toString().substring(3, 5)) > 59) {
                    // Hour above 23 or minute above 59 is rejected, so "24:00" and "12:60" both
                    // fail.
                    Util.mensagemSnack(view, getResources().getString(R.string.snaker_data_invalida), R.color.vermelho, R.mipmap.ic_snaker_fechar_branco);
                } else if (coletaInfoVendas.getPathFoto() == null) {
                    // The photo path is set only by a gallery result or by edit-mode loading.
                    Util.mensagemSnack(view, getResources().getString(R.string.snaker_foto_obrigatorio), R.color.vermelho, R.mipmap.ic_snaker_fechar_branco);
                } else {

                    // Blank name and CPF are saved as empty strings; the name is stored in upper
                    // case.
                    String vendedor = "";
                    String cpf = "";
                    if (edtNomeVendedor.getText().toString().length() > 0) {
                        vendedor = edtNomeVendedor.getText().toString();
                    }

                    if (edtCpfVendedor.getText().toString().length() > 0) {
                        cpf = edtCpfVendedor.getText().toString();
                    }
                    coletaInfoVendas.setCodPesquisa(mPesquisa.getId());
                    coletaInfoVendas.setNomeVendedor(vendedor.toUpperCase());
                    coletaInfoVendas.setCpfVendedor(cpf);
                    coletaInfoVendas.setDataNF(edtDataNF.getText().toString());
                    coletaInfoVendas.setNumNF(edtNumNF.getText().toString().trim().toUpperCase());
                    coletaInfoVendas.setDataHoraInsert(FormataData.retornaDataFormat(FormataData.SQL_3));
                    coletaInfoVendas.setHoraNota(edtHorarioNota.getText().toString());
                    // The invoice value is not collected on this screen and is saved as an empty
                    // string.
                    coletaInfoVendas.setVlrNF("");

                    // Each save marks the record as not sent, including re-saves of an edited one.
                    coletaInfoVendas.setFlEnviada(0);
                    // The online flag is 1 only when the switch is visible and checked.
                    coletaInfoVendas.setFlCompraOnline(s_compra_online.getVisibility() == View.VISIBLE && s_compra_online.isChecked() ? 1 : 0);

                    if (mColetaInfoVendas != null && mColetaInfoVendas.getNumNF() != null) {
                        // Reusing the original id makes the update target the received record;
                        // after an insert the returned id is stored so the next screen gets it.
                        coletaInfoVendas.setId(mColetaInfoVendas.getId());
                        coletaInfoVendasDAO.update(coletaInfoVendas);
                    } else {
                        coletaInfoVendas.setId(coletaInfoVendasDAO.insert(coletaInfoVendas));
                    }

                    ActivityOptions opts = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_right, R.anim.slide_to_left);
                    Intent intent = new Intent(ActivityColetaInfoVendasNF.this, ActivityColetaInfoVendasSKUs.class);
                    intent.putExtra("coletaInfoVendas", coletaInfoVendas);
                    // With these flags and finish(), this screen is removed from the back stack
                    // once the SKU screen opens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent, opts.toBundle());
                    finish();
                }
            }

        } catch (Exception ex) {
            LogTrace.logCatch(this, this.getClass(), ex, true);
        } finally {
            // Runs after success and after a caught failure alike, so the per-click connection is
            // always released.
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes explicitly to ActivityListaInfoVendas with a reverse slide instead of
        // the default up navigation.
        if (item.getItemId() == android.R.id.home) {
            ActivityOptions opts = ActivityOptions.makeCustomAnimation(this, R.anim.slide_from_left, R.anim.slide_to_right);
            Intent intent = new Intent(this, ActivityListaInfoVendas.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent, opts.toBundle());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key skips super.onKeyDown, so the default back handling that starts there does
        // not run; the toolbar arrow is the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        try {
            Roteiro roteiro = new Roteiro().init(this);
            // A cancelled pick or any other request code leaves the current photo untouched.
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    // Builds the photo path from the returned URI, the route code and the
                    // "Foto_Coleta_Infovendas" prefix.
                    mFoto = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(result.getData(), roteiro.getCodRoteiro(), "Foto_Coleta_Infovendas", this);
                    // Storing the path on the working object is what lets the save photo check
                    // pass.
                    coletaInfoVendas.setPathFoto(mFoto);
                    Util.mostraImagem(imgCamera, mFoto);
                }
            }
        } catch (Exception ex) {
            LogTrace.logCatch(this, this.getClass(), ex, true);
        }
    }
}
