/*
 * Edits one sold SKU of a sales note. The dialog receives a Produto and its ColetaInfoVendas
 * through the arguments bundle, prefills quantity, unit price and IMEI from the product's
 * ColetaInfoVendasSKU, and shows the IMEI field only when getCodBu() is 2. Saving validates the
 * fields, checks the IMEI length against the VALIDA_IMEI setting and AlgoritimoLunh, and then
 * deletes and reinserts the SKU record; Excluir deletes it. After a save or delete the hosting
 * activity is notified through RetornoResultadoFragmentDialog and the dialog closes. Every click
 * opens and closes its own database connection.
 */
package jalvetec.com.br.sgdmlg.coleta.infovendas.fragmento;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ColetaInfoVendasSKUDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.AlgoritimoLunh;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.TextWatcherFormater;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class FragmentoDialogInfoVendasSKU extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {

    /**
     * The hosting activity must implement this; it is cast from getActivity() after a save or a
     * delete.
     */
    public interface RetornoResultadoFragmentDialog {
        void onFinishUserDialog();
    }

    private Button btnGravar, btnCancelar, btnExcluir;
    private SQLiteDatabase db = null;
    private String TAG = "INFOVENDAS_SKU";
    private AlertDialog mAlertDialog;
    private View mView, mViewB;
    private Produto mProduto;
    private Pesquisa mPesquisa;
    private EditText edtQuantidade, edtValorUnitario;
    private TextView txtIMEI;
    private MaskedEditText edtNumeroImei;
    private ColetaInfoVendas mColetaInfoVendas;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setNegativeButton(getResources().getString(R.string.cancelar) , null);
        builder.setNeutralButton(getResources().getString(R.string.excluir), null);
        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        builder.setTitle("X"); //Altera de acordo com o nome do Produto
        mAlertDialog = builder.create();
        mAlertDialog.setOnShowListener(this);
        return mAlertDialog;
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmento_dialog_info_vendas_sku, container, false);
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            db = SqliteDataBaseHelper.openDB(getContext());
            iniciaControles();
        } catch (Exception e) {
            LogTrace.logCatch(getContext(), getClass(), e, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /**
     * The TextWatcherFormater is attached before any text is set, so a prefilled price also passes
     * through it. The arguments must hold "produto" and "coletaInfoVendas", and no arguments at
     * all throws. Quantity is prefilled only when the SKU id is not -1; price and IMEI are
     * prefilled only when they are non-null and non-empty.
     */
    private void iniciaControles() throws Exception {

        edtQuantidade = (EditText) mView.findViewById(R.id.qtdVendida);
        edtValorUnitario = (EditText) mView.findViewById(R.id.edtValorUnitario);
        txtIMEI = (TextView) mView.findViewById(R.id.txtimei);
        edtNumeroImei = (MaskedEditText) mView.findViewById(R.id.edtimei);
        edtValorUnitario.addTextChangedListener(new TextWatcherFormater(getContext(),edtValorUnitario));

        mPesquisa = new Pesquisa().init(getContext());

                if (getArguments() == null) {
                    throw new RuntimeException(getResources().getString(R.string.erro_bundle));
                }

                mProduto = (Produto) getArguments().getSerializable("produto");
                mColetaInfoVendas = (ColetaInfoVendas) getArguments().getSerializable("coletaInfoVendas");

                if (mProduto != null && mProduto.getColetaInfoVendasSKU().getId() != -1) {
                    edtQuantidade.setText(mProduto.getColetaInfoVendasSKU().getQtdVendida().toString());
                }

                if (mProduto != null && mProduto.getColetaInfoVendasSKU().getVlrPrecoUnitario() != null
                        && !mProduto.getColetaInfoVendasSKU().getVlrPrecoUnitario().equals("")) {
                    edtValorUnitario.setText(mProduto.getColetaInfoVendasSKU().getVlrPrecoUnitario());
                }

                if (mProduto != null && mProduto.getColetaInfoVendasSKU().getNumeroImei() != null
                        && !mProduto.getColetaInfoVendasSKU().getNumeroImei().equals("")) {
                    edtNumeroImei.setText(mProduto.getColetaInfoVendasSKU().getNumeroImei());
                }


                // A code of 2 shows the IMEI label and field; onClick later reads that visibility
                // to decide whether the IMEI is validated and stored.
                if (mProduto.getCodBu() == 2) {
                    txtIMEI.setVisibility(View.VISIBLE);
                    edtNumeroImei.setVisibility(View.VISIBLE);
                } else {
                    txtIMEI.setVisibility(View.GONE);
                    edtNumeroImei.setVisibility(View.GONE);
                }

                // The product's mobile description replaces the "X" title set in onCreateDialog.
                mAlertDialog.setTitle(mProduto.getDesSkuMobile());

    }

    /**
     * Adds the fragment with commitAllowingStateLoss and keeps the caller's view so it can be made
     * clickable again when the dialog closes.
     */
    public void show(FragmentManager fragmentManager, View view) {
        try {
            final FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, TAG);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
            LogTrace.logCatch(getContext(), getClass(), ignored, true);
        }
        this.mViewB = view;
    }

    /**
     * The buttons exist only after show; taking over their click listeners stops the automatic
     * dismiss, so validation failures keep the dialog open.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        btnGravar = (Button) mAlertDialog.getButton(Dialog.BUTTON_POSITIVE);
        btnGravar.setOnClickListener(this);
        btnCancelar = (Button) mAlertDialog.getButton(Dialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);
        btnExcluir = mAlertDialog.getButton(Dialog.BUTTON_NEUTRAL);
        btnExcluir.setOnClickListener(this);
    }

    /**
     * All three buttons share one connection opened here and closed in finally. Any exception,
     * such as parseInt on a non-numeric quantity, is logged and the dialog stays open.
     */
    @Override
    public void onClick(final View v) {
        try {
            db = SqliteDataBaseHelper.openDB(getContext());
            ColetaInfoVendasSKUDAOHelper mColetaInfoVendasSKUDaoHelper  = new ColetaInfoVendasSKUDAOHelper(db);
            //Grava somente os campos preenchidos
            if (v == btnGravar) {
                // Quantity and price must pass validaEditText; the 15-length IMEI check runs only
                // while the IMEI field is visible, and otherwise that term is true.
                if (Util.validaEditText(edtQuantidade, getContext(), 0) && Util.validaEditText(edtValorUnitario, getContext(), 0)
                        && (edtNumeroImei.getVisibility() == View.VISIBLE ? Util.validaEditTextNumericImei(edtNumeroImei, getContext(), 15) : true)) {

                    // VALIDA_IMEI holds a minimum digit count; if the setting is absent it stays
                    // 0, which turns the length check off. Example: a setting of 15 and input
                    // "12345-678" strip to 8 digits, and 8 < 15 raises the length alert without
                    // saving.
                    Configuracao IMEIValidator = new ConfiguracaoDAOHelper(db).select("VALIDA_IMEI");
                    int imei_validator = 0;

                    if(IMEIValidator != null) {
                        // A non-numeric setting makes parseInt throw, and onClick's catch logs it.
                        imei_validator = Integer.parseInt(IMEIValidator.getDescricaoConfiguracao());
                    }

                    if (edtNumeroImei.getVisibility()== View.VISIBLE && imei_validator != 0 && (edtNumeroImei.getText().toString().replaceAll("-","").length() < imei_validator)) {
                        // The "_NUMERO" token in the message is replaced with the configured digit
                        // count.
                        Alerta.show(getContext(), getResources().getString(R.string.atencao), getResources().getString(R.string.imei_valida_qtd_caracteres).replace("_NUMERO",String.valueOf(imei_validator)));
                    }else if (edtNumeroImei.getVisibility()== View.VISIBLE  && !new AlgoritimoLunh().validar(edtNumeroImei.getText().toString().replaceAll("-","").trim())){
                        Alerta.show(getContext(), getResources().getString(R.string.atencao), getResources().getString(R.string.imei_numero_valido));
                    } else {
                        //Adiciona o ID Coleta Info Vendas
                        mProduto.getColetaInfoVendasSKU().setIdColetaInfoVendas(mColetaInfoVendas.getId());
                        // Links the record to the note and the SKU before writing. A hidden IMEI
                        // field stores "0", and a save sets status 2.
                        mProduto.getColetaInfoVendasSKU().setCodSku(mProduto.getCodSku());
                        mProduto.getColetaInfoVendasSKU().setQtdVendida(Integer.parseInt(edtQuantidade.getText().toString()));
                        mProduto.getColetaInfoVendasSKU().setVlrPrecoUnitario(edtValorUnitario.getText().toString());
                        mProduto.getColetaInfoVendasSKU().setNumeroImei(edtNumeroImei.getVisibility() == View.VISIBLE ? (edtNumeroImei.getText().toString()) : "0");
                        mProduto.getColetaInfoVendasSKU().setFlStatus(2);
                            //Exclui o SKU Vendido para reinserir novamente ou inserir novo
                            mColetaInfoVendasSKUDaoHelper.delete(mProduto.getColetaInfoVendasSKU());
                        //Grava SKU Vendido e recebe o ID
                        Long retorno = mColetaInfoVendasSKUDaoHelper.insert(mProduto.getColetaInfoVendasSKU());
                        // insert returns the new row id as a Long; it is converted through its
                        // string form to int and stored back in the SKU object.
                        mProduto.getColetaInfoVendasSKU().setId(Integer.parseInt(String.valueOf(retorno)));
                        ((RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog();
                        // Reached only after a successful write; on a validation alert the dialog
                        // and the trigger view stay as they were.
                        if (mViewB != null) mViewB.setClickable(true);
                        if (mAlertDialog != null && mAlertDialog.isShowing()) mAlertDialog.dismiss();
                    }
                }
            } else if (v == btnCancelar) {
                if (mViewB != null) mViewB.setClickable(true);
                if (mAlertDialog != null && mAlertDialog.isShowing()) mAlertDialog.dismiss();
            } else if (v == btnExcluir) {
                // The status is set to 0 on the SKU object before delete, and then the activity is
                // notified and the dialog closed.
                mProduto.getColetaInfoVendasSKU().setFlStatus(0);
                mColetaInfoVendasSKUDaoHelper.delete(mProduto.getColetaInfoVendasSKU());
                ((RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog();
                if (mViewB != null) mViewB.setClickable(true);
                if (mAlertDialog != null && mAlertDialog.isShowing()) mAlertDialog.dismiss();
            }
        } catch (Exception ex) {
            LogTrace.logCatch(getContext(), getClass(), ex, true);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

}
