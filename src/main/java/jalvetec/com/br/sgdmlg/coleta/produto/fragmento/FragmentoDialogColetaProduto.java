/*
 * Shows a dialog for entering and saving one product's collection data to the local SQLite store.
 * The arguments carry the product and its list position. iniciaControles fills the form from the
 * stored collection and shows only the rows the link flags enable. The presence switch, the POP
 * switch and cash-price edits keep row visibility in step. On save, onClick runs a chain of
 * checks, then gravarOsDados replaces the stored record and photos and tells the host activity
 * which position changed; camera results arrive through onActivityResult.
 */
package jalvetec.com.br.sgdmlg.coleta.produto.fragmento;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.adapter.AdapterCodeData;
import jalvetec.com.br.sgdmlg.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ColetaProdutoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.ColetaProdutoFoto;
import jalvetec.com.br.sgdmlg.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.TextWatcherFormater;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.UtilCameraNova;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Acts as its own listener for the dialog show event, button and image clicks, both switches and
 * the cash price text, so each callback compares the source view with the stored fields to pick
 * its branch.
 */
public class FragmentoDialogColetaProduto extends DialogFragment implements DialogInterface.OnShowListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher{


    /**
     * The field is reassigned each time a connection is opened: during setup, for the
     * display-limit lookup in onClick and for the save in gravarOsDados. Each of those closes it
     * again before returning.
     */
    private SQLiteDatabase db=null;
    private ImageView imgFotoProduto,imgEtiqueta;
    private ArrayList<CodeData> mListaCodeData;
    private AdapterCodeData mAdapterMotivo;
    /**
     * Created in onCreateDialog. The setup code sets its view and title, onShow takes its two
     * buttons, and a save or cancel dismisses it.
     */
    private AlertDialog mAlertDialog;
    private Produto mProduto;
    private Spinner spnMotivo,spnEstaNoCd;
    private Pesquisa mPesquisa;
    private Button btnGravar,btnCancelar;
    private View mView;
    private LinearLayout lnPreco,
            lnFrentes,lnEstoque,lnVendas,lnVendasfds,lnFotos,lnTemPop,lnFotoEtiqueta,lnFotoProduto,lnCd,lnPromocional;
    private LinearLayout lnPrazo,lnNegociacao,ln_parcelas,ln_preco_a_vista,ln_preco_promocional,ln_preco_negociacao;
    private LinearLayout lnMotivoBanda;
    private Switch sPresente,sTemPop,spromocao,snegociacao;
    private EditText edtPreco,edtFrentes,edtEstoque, edtVendas, edtVendasfds, edtprecopromocao, edtprecoprazo,edtpreconegociacao, edtprecoavista;
    private Spinner spn_parcelas,spnmotivoBanda;

    private TextView txtMotivo;
    /**
     * Paths of the label and product photos, where an empty string means no photo. The
     * required-photo checks in onClick test this by length. The paths are filled from stored
     * photos at setup and from camera results later.
     */
    private String mFotoEtiqueta = "",mFotoProduto = "";
    private ScrollView mScroll;

    /**
     * List position read from the arguments and handed back unchanged to the host through
     * onFinishUserDialog after a save.
     */
    private Integer position;

    /**
     * View passed to show, made clickable again when the dialog is saved or cancelled.
     */
    private View mViewB;

    //Nome da TAG
    private String TAG = "PRODUTOS";

    //Interface de retorno do Fragment Dialog
    public interface RetornoResultadoFragmentDialog{
        /**
         * Called on the host activity after a successful save, with the position this dialog was
         * opened for. gravarOsDados casts the activity to this type, so the host must implement
         * it.
         */
        void onFinishUserDialog(Integer position);
    }


    /**
     * Left empty; only onTextChanged reacts to edits of the cash price.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Turns the typed cash price into a number by removing the currency sign and the thousands
        // dots, then turning the decimal comma into a point, so 1.234,56 becomes 1234.56. Empty
        // text counts as 0.0.
        Double vlpresenteValor = s.toString().length() <= 0 ? 0.0 : Double.parseDouble(String.valueOf(s.toString().replace("R$", "").replace(".", "").replace(",", ".")));

        // The band check runs only for a positive price on a present product whose link enables
        // the cash price, and only when both the minimum and the maximum are set to something
        // other than "0". In every other case all photo rows and the band-reason row are hidden.
        if (vlpresenteValor > 0 && sPresente.isChecked() &&
                mProduto.getVinculoProduto().getFlPrecoAvista() == 1 &&
                mProduto.getVinculoProduto().getPrecoMinimo().toString().length() >= 1 && !mProduto.getVinculoProduto().getPrecoMinimo().toString().equals("0") &&
                mProduto.getVinculoProduto().getPrecoMaximo().toString().length() >= 1 && !mProduto.getVinculoProduto().getPrecoMaximo().toString().equals("0")) {

            // A price outside the band shows the photo rows and the band-reason row that the link
            // flags enable. With minimum 5 and maximum 10, a typed 12 or 3 shows them and a typed
            // 7 hides them.
            if (vlpresenteValor < Double.parseDouble(mProduto.getVinculoProduto().getPrecoMinimo()) || (vlpresenteValor > Double.parseDouble(mProduto.getVinculoProduto().getPrecoMaximo()) && vlpresenteValor > 0 ) ) {
                lnFotos.setVisibility(((mProduto.getVinculoProduto().getFlFotoEtiqueta() != null && mProduto.getVinculoProduto().getFlFotoEtiqueta() == 1)
                        || (mProduto.getVinculoProduto().getFlFotoProduto() != null && mProduto.getVinculoProduto().getFlFotoProduto() == 1)) ? View.VISIBLE : View.GONE);
                lnFotoEtiqueta.setVisibility((mProduto.getVinculoProduto().getFlFotoEtiqueta() != null && mProduto.getVinculoProduto().getFlFotoEtiqueta() == 1)? View.VISIBLE : View.GONE);
                lnFotoProduto.setVisibility((mProduto.getVinculoProduto().getFlFotoProduto() != null && mProduto.getVinculoProduto().getFlFotoProduto() == 1)? View.VISIBLE : View.GONE);
                lnMotivoBanda.setVisibility((mProduto.getVinculoProduto().getFlMotivo() != null && mProduto.getVinculoProduto().getFlMotivo() == 1)? View.VISIBLE : View.GONE);
            }
            else
            {
                // The price is back inside the band, so the extra photos and reason are no longer
                // asked for.
                lnFotos.setVisibility(View.GONE);
                lnFotoEtiqueta.setVisibility(View.GONE);
                lnFotoProduto.setVisibility(View.GONE);
                lnMotivoBanda.setVisibility(View.GONE);
            }
        }
        else
        {
            lnFotos.setVisibility(View.GONE);
            lnFotoEtiqueta.setVisibility(View.GONE);
            lnFotoProduto.setVisibility(View.GONE);
            lnMotivoBanda.setVisibility(View.GONE);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Both buttons get null listeners here. onShow later replaces their click handlers so a
        // failed check can keep the dialog open.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(null)
                .setView(mView)
                .setNegativeButton(getResources().getString(R.string.cancelar), null);

        builder.setPositiveButton(getResources().getString(R.string.salvar), null);
        // The title is replaced by the product SKU at the end of iniciaControles.
        builder.setTitle("x");

        mAlertDialog = builder.create();
        // onShow runs once the dialog is displayed, which is when its buttons can be fetched.
        mAlertDialog.setOnShowListener(this);

        return mAlertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form layout and also gives it to the dialog. The fragment builds that
        // dialog in onCreateDialog before this method runs, so mAlertDialog already exists here.
        mView = inflater.inflate(R.layout.fragmento_dialog_coleta_produto, container, false);
        mAlertDialog.setView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Setup opens the database, builds the form and closes the database in finally. Every DAO
        // helper created during setup must therefore finish its queries inside iniciaControles.
        // Any exception, including missing arguments, is logged rather than rethrown.
        super.onActivityCreated(savedInstanceState);

        try {
            db = SqliteDataBaseHelper.openDB(getContext());

            //Inicia Componentes da Tela
            iniciaControles();
        }catch (Exception e){
            //Trata Mensagem de Erro
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }
        finally {
            //Fecha Conexao SQLITE
            SqliteDataBaseHelper.closeDB(db);
        }
    }
    //Metodo para Instanciar e Definir as acoes dos controles.
    private void iniciaControles() throws Exception{

        // Builds every control, loads the spinners from code data and copies the product's stored
        // collection into the form. It is called once from onActivityCreated while the database is
        // open. These base rows start hidden and are shown again further down according to
        // presence and the link flags.
        lnPreco = (LinearLayout) mView.findViewById(R.id.lnpreco); lnPreco.setVisibility(View.GONE);
        lnFrentes = (LinearLayout) mView.findViewById(R.id.lnfrentes); lnFrentes.setVisibility(View.GONE);
        lnEstoque = (LinearLayout) mView.findViewById(R.id.lnestoque); lnEstoque.setVisibility(View.GONE);
        lnVendas = (LinearLayout) mView.findViewById(R.id.lnvendas); lnVendas.setVisibility(View.GONE);
        lnVendasfds = (LinearLayout) mView.findViewById(R.id.lnvendasfds); lnVendasfds.setVisibility(View.GONE);
        lnFotos = (LinearLayout) mView.findViewById(R.id.lnfotos); lnFotos.setVisibility(View.GONE);
        lnTemPop = (LinearLayout) mView.findViewById(R.id.lntempop); lnTemPop.setVisibility(View.GONE);
        lnFotoEtiqueta = (LinearLayout) mView.findViewById(R.id.lnfotoetiqueta); lnFotoEtiqueta.setVisibility(View.GONE);
        lnFotoProduto = (LinearLayout) mView.findViewById(R.id.lnfotoproduto); lnFotoProduto.setVisibility(View.GONE);
        // Not hidden here: it keeps the layout's visibility unless getFlEstaNoCd is 0 further
        // below.
        lnCd = mView.findViewById(R.id.ln_cd);
        mScroll = (ScrollView) mView.findViewById(R.id.mscroll);

        // Both switches report to onCheckedChanged. The presence switch is checked later from
        // stored data, which runs that callback when the state changes.
        sPresente = (Switch) mView.findViewById(R.id.spresente); sPresente.setOnCheckedChangeListener(this);
        sTemPop = (Switch) mView.findViewById(R.id.tempop); sTemPop.setOnCheckedChangeListener(this);

        txtMotivo = (TextView) mView.findViewById(R.id.txtmotivo);

        edtPreco = (EditText) mView.findViewById(R.id.edtpreco);
        // Formats the price text as it is typed. The length filter caps it at 12 characters,
        // formatting included.
        edtPreco.addTextChangedListener(new TextWatcherFormater(getActivity(), edtPreco));
        //valida tamanho maximo
        edtPreco.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });

        edtFrentes = (EditText) mView.findViewById(R.id.edtfrentes);
        edtEstoque = (EditText) mView.findViewById(R.id.edtestoque);
        edtVendas = (EditText) mView.findViewById(R.id.edtvendas);
        edtVendasfds = (EditText) mView.findViewById(R.id.edtvendasfds);
        spnMotivo = (Spinner) mView.findViewById(R.id.spnmotivo);
        spnEstaNoCd = mView.findViewById(R.id.spn_esta_no_cd);

        imgEtiqueta = (ImageView) mView.findViewById(R.id.imgetiqueta);
        imgEtiqueta.setOnClickListener(this);
        imgFotoProduto = (ImageView) mView.findViewById(R.id.imgfotoproduto);
        imgFotoProduto.setOnClickListener(this);

        // Missing arguments throw, and onActivityCreated catches and logs that, leaving the form
        // unfilled.
        if(getArguments() != null){
            //Recupera o Produto passada no Fragment Dialog
            mProduto = (Produto) getArguments().getSerializable("produto");
            // Bundle.getInt gives 0 when the key is absent.
            position = getArguments().getInt("position");
        }
        else {
            throw new RuntimeException(getResources().getString(R.string.erro_bundle));
        }
        //Recupera Objeto de Pesquisa
        mPesquisa = new Pesquisa().init(getActivity());

        // Without a research object or a product, the error branch below sends the user back to
        // the route list.
        if(mPesquisa != null && mProduto != null){

            // Each stored value is shown only when the product was saved as present; for an absent
            // product the field starts empty.
            edtPreco.setText((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1) && mProduto.getColetaProduto().getPreco()!= null?
                    mProduto.getColetaProduto().getPreco().toString() : "");


            //PRECO AVISTA
            ln_preco_a_vista = (LinearLayout) mView.findViewById(R.id.ln_preco_a_vista);
            // The cash price row is visible only when the product is present and the link enables
            // the cash price. This watcher is added after setText below, so filling the stored
            // value does not run the band logic in onTextChanged; the setup does that check itself
            // further down.
            edtprecoavista = (EditText) mView.findViewById(R.id.edtprecoavista);
            edtprecoavista.addTextChangedListener(new TextWatcherFormater(getActivity(), edtprecoavista));
            edtprecoavista.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });

            //verificar se mostra na tela
            ln_preco_a_vista.setVisibility(mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1
                    && mProduto.getVinculoProduto().getFlPrecoAvista() != null && mProduto.getVinculoProduto().getFlPrecoAvista() == 1
                    ? View.VISIBLE : View.GONE);

            // Preço à vista valor
            edtprecoavista.setText((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                    && mProduto.getColetaProduto().getPrecoAVista()!= null ? mProduto.getColetaProduto().getPrecoAVista().toString() : "");
            // -- PRECO AVISTA -- //

            edtprecoavista.addTextChangedListener(this);


            ///MOTIVO FORA BANDA
           lnMotivoBanda = (LinearLayout) mView.findViewById(R.id.lnMotivoBanda);
            // The band-reason spinner lists the item from selecione first and then the
            // MOTIVO_PRODUTO_BANDA codes, so index 0 is that selecione item.
            spnmotivoBanda = (Spinner) mView.findViewById(R.id.spnmotivoBanda);

            ArrayList<CodeData> listaItems = new ArrayList<CodeData>();

            // Every helper built during setup shares the single open connection, which is closed
            // after iniciaControles returns.
            CodeDataDAOHelper db2 = new CodeDataDAOHelper(db);

            listaItems.add(db2.selecione());
            listaItems.addAll(db2.lista("MOTIVO_PRODUTO_BANDA"));

            AdapterCodeData adapterMotivo = new AdapterCodeData(getContext(), listaItems);
            spnmotivoBanda.setAdapter(adapterMotivo);

            // The loop has no break, so the last item whose code equals the stored reason is
            // selected. With no match the spinner stays on index 0, the selecione item.
            for(int i = 0; i < listaItems.size(); i++){
                if(Objects.equals(listaItems.get(i).getCodigo(),(mProduto.getColetaProduto().getCodMotivoForaBanda() ))){
                    spnmotivoBanda.setSelection(i);
                }
            }


            //PROMOCIONAL
            lnPromocional = (LinearLayout) mView.findViewById(R.id.lnPromocional);
            edtprecopromocao = (EditText) mView.findViewById(R.id.edtprecopromocao);
            ln_preco_promocional = (LinearLayout) mView.findViewById(R.id.ln_preco_promocional);
            edtprecopromocao.addTextChangedListener(new TextWatcherFormater(getActivity(), edtprecopromocao));
            //valida tamanho maximo
            edtprecopromocao.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
            spromocao = (Switch) mView.findViewById(R.id.spromocao);
            // The promotional price row follows this switch. The listener is set before the switch
            // is checked from stored data, so a stored promotion opens the row.
            spromocao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    ln_preco_promocional.setVisibility(isChecked? View.VISIBLE : View.GONE);
                }
            });

            //verificar se mostra na tela
            lnPromocional.setVisibility(mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1
                    && mProduto.getVinculoProduto().getFlPrecoPromocao() != null && mProduto.getVinculoProduto().getFlPrecoPromocao() == 1
                    ? View.VISIBLE : View.GONE);

            // Preço promocional valor
            edtprecopromocao.setText((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                    && mProduto.getColetaProduto().getPrecoOriginal()!= null ? mProduto.getColetaProduto().getPrecoOriginal().toString() : "");
            // Checked only for a present product with a stored promotion flag of 1, and the
            // listener above then shows the promotional price row.
            spromocao.setChecked((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                    && mProduto.getColetaProduto().getFlPromocao() != null && mProduto.getColetaProduto().getFlPromocao() == 1);
            // -- PROMOCIONAL -- //



            // PREÇO A PRAZO
            lnPrazo = (LinearLayout) mView.findViewById(R.id.lnPrazo);
            // The term price row uses the same formatter and the same 12-character cap. It is
            // visible only for a present product whose link enables the term price.
            edtprecoprazo = (EditText) mView.findViewById(R.id.edtprecoprazo);
            edtprecoprazo.addTextChangedListener(new TextWatcherFormater(getActivity(), edtprecoprazo));
            //valida tamanho maximo
            edtprecoprazo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });

            //verificar se mostra na tela
            lnPrazo.setVisibility(mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1
                    && mProduto.getVinculoProduto().getFlPrecoPrazo() != null && mProduto.getVinculoProduto().getFlPrecoPrazo() == 1
                    ? View.VISIBLE : View.GONE);

            // Preço à prazo valor
            edtprecoprazo.setText((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                    && mProduto.getColetaProduto().getPrecoPrazo()!= null ? mProduto.getColetaProduto().getPrecoPrazo().toString() : "");
            // -- PREÇO A PRAZO -- //


            //PARCELAS
            ln_parcelas = (LinearLayout) mView.findViewById(R.id.ln_parcelas);
            // Shown for a present product whose link enables the installment count. The spinner
            // lists the selecione item and then the PARCELA codes from lista2.
            spn_parcelas = (Spinner) mView.findViewById(R.id.spn_parcelas);

            //verificar se mostra na tela
            ln_parcelas.setVisibility(mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1
                    && mProduto.getVinculoProduto().getFlQtdParcelas() != null && mProduto.getVinculoProduto().getFlQtdParcelas() == 1
                    ? View.VISIBLE : View.GONE);

            //// Carrega Parcelas
            CodeDataDAOHelper db4 = new CodeDataDAOHelper(db);
            ArrayList<CodeData> listaItems4 = new ArrayList<CodeData>();
            listaItems4.add(db4.selecione());
            listaItems4.addAll(db4.lista2("PARCELA"));
            AdapterCodeData adapterMotivo2 = new AdapterCodeData(getContext(), listaItems4);
            spn_parcelas.setAdapter(adapterMotivo2);
            /// -- Carrega Parcelas -- ///

            //seleciona a parcela
            if (mProduto.getColetaProduto().getQtdParcelas() != null) {
                // Uses the same last-match selection as the band reason. The loop is skipped when
                // no count is stored, leaving index 0.
                for (int i = 0; i < listaItems4.size(); i++) {
                    if (Objects.equals(listaItems4.get(i).getCodigo(), (mProduto.getColetaProduto().getQtdParcelas()))) {
                        spn_parcelas.setSelection(i);
                    }
                }
            }
            // -- PARCELAS -- //


            //PRECO NEGOCIACAO
            ln_preco_negociacao = (LinearLayout) mView.findViewById(R.id.ln_preco_negociacao);
            edtpreconegociacao = (EditText) mView.findViewById(R.id.edtpreconegociacao);
            edtpreconegociacao.addTextChangedListener(new TextWatcherFormater(getActivity(), edtpreconegociacao));
            //valida tamanho maximo
            edtpreconegociacao.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });

            snegociacao = (Switch) mView.findViewById(R.id.snegociacao);
            lnNegociacao = (LinearLayout) mView.findViewById(R.id.lnNegociacao);

            // Works like the promotion switch: the negotiation price row follows this switch, and
            // the stored flag checks it further down, after this listener exists.
            snegociacao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    ln_preco_negociacao.setVisibility(isChecked? View.VISIBLE : View.GONE);
                }
            });

            //verificar se mostra na tela
            lnNegociacao.setVisibility(mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1
                    && mProduto.getVinculoProduto().getFlNegociacaoGerente() != null && mProduto.getVinculoProduto().getFlNegociacaoGerente() == 1
                    ? View.VISIBLE : View.GONE);

            // Preço negociação valor
            edtpreconegociacao.setText((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                    && mProduto.getColetaProduto().getPrecoNegociacao()!= null ? mProduto.getColetaProduto().getPrecoNegociacao().toString() : "");


            // Checked for a present product whose stored negotiation flag is 1, which opens the
            // negotiation price row through the listener above.
            snegociacao.setChecked((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                    && mProduto.getColetaProduto().getFlNegociacao() != null && mProduto.getColetaProduto().getFlNegociacao() == 1);
            // -- PRECO NEGOCIACAO -- //

            sPresente.setChecked((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1));

            // Frentes
            lnFrentes.setVisibility((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                    && mProduto.getVinculoProduto().getFlFrentes() != null &&  mProduto.getVinculoProduto().getFlFrentes()== 1 ? View.VISIBLE : View.GONE);
            // By this point every row that onCheckedChanged touches has been looked up, which the
            // presence switch needs when its callback runs. The frentes, estoque, vendas and
            // vendas FDS rows are then set again from presence and the link flags, so the result
            // is the same whether or not the callback ran. Stored values are shown only for a
            // present product.
            edtFrentes.setText((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                    && mProduto.getColetaProduto().getFrentes()!= null ? mProduto.getColetaProduto().getFrentes().toString() : "");

            // Estoque
            lnEstoque.setVisibility((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                    && mProduto.getVinculoProduto().getFlEstoque() != null && mProduto.getVinculoProduto().getFlEstoque() == 1? View.VISIBLE : View.GONE);
            edtEstoque.setText((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                    && mProduto.getColetaProduto().getEstoque()!= null ? mProduto.getColetaProduto().getEstoque().toString() : "");

            // Vendas
            lnVendas.setVisibility((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                    && mProduto.getVinculoProduto().getFlVendas() != null && mProduto.getVinculoProduto().getFlVendas()== 1 ? View.VISIBLE : View.GONE);
            edtVendas.setText((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                    && mProduto.getColetaProduto().getVendas()!= null ? mProduto.getColetaProduto().getVendas().toString() : "");

            //Vendas FDS
            lnVendasfds.setVisibility((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                    && mProduto.getVinculoProduto().getFlVendasSabado() != null && mProduto.getVinculoProduto().getFlVendasSabado()== 1 ? View.VISIBLE : View.GONE);
            // The vendas FDS row depends on the link's getFlVendasSabado flag.
            edtVendasfds.setText((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                    && mProduto.getColetaProduto().getVendasSabado()!= null ? mProduto.getColetaProduto().getVendasSabado().toString() : "");

            //origem da chamada das bandas
            Double vlpresenteValor =  edtprecoavista.getText().toString().length() <= 0 ? 0.0 : Double.parseDouble(String.valueOf(edtprecoavista.getText().toString().replace("R$","").replace(".","").replace(",",".")));

            // Repeats the band check from onTextChanged for the stored cash price, so the photo
            // and band-reason rows are right when the dialog opens. Unlike onTextChanged, no
            // positive value is required here: an empty cash price counts as 0.0 and so falls
            // below any set minimum.
            if (sPresente.isChecked() && mProduto.getVinculoProduto().getFlPrecoAvista() == 1 &&
                    mProduto.getVinculoProduto().getPrecoMinimo().toString().length() >= 1 && !mProduto.getVinculoProduto().getPrecoMinimo().toString().equals("0") &&
                    mProduto.getVinculoProduto().getPrecoMaximo().toString().length() >= 1 && !mProduto.getVinculoProduto().getPrecoMaximo().toString().equals("0")) {

                if (vlpresenteValor < Double.parseDouble(mProduto.getVinculoProduto().getPrecoMinimo()) || vlpresenteValor > Double.parseDouble(mProduto.getVinculoProduto().getPrecoMaximo()) ) {
                    // The photo block also requires presence here, which the outer condition
                    // already guarantees.
                    lnFotos.setVisibility((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                            && ((mProduto.getVinculoProduto().getFlFotoEtiqueta() != null && mProduto.getVinculoProduto().getFlFotoEtiqueta() == 1) ||
                            (mProduto.getVinculoProduto().getFlFotoProduto() != null && mProduto.getVinculoProduto().getFlFotoProduto() == 1)) ? View.VISIBLE : View.GONE);
                    lnFotoEtiqueta.setVisibility((mProduto.getVinculoProduto().getFlFotoEtiqueta() != null && mProduto.getVinculoProduto().getFlFotoEtiqueta() == 1)? View.VISIBLE : View.GONE);
                    lnFotoProduto.setVisibility((mProduto.getVinculoProduto().getFlFotoProduto() != null && mProduto.getVinculoProduto().getFlFotoProduto() == 1)? View.VISIBLE : View.GONE);
                    lnMotivoBanda.setVisibility((mProduto.getVinculoProduto().getFlMotivo() != null && mProduto.getVinculoProduto().getFlMotivo() == 1)? View.VISIBLE : View.GONE);
                }
                else
                {
                    // When the outer condition fails none of these rows is touched. They keep the
                    // state set at the top of this method or by the layout.
                    lnFotos.setVisibility(View.GONE);
                    lnFotoEtiqueta.setVisibility(View.GONE);
                    lnFotoProduto.setVisibility(View.GONE);
                    lnMotivoBanda.setVisibility(View.GONE);
                }

            }

            // Mostra as fotos
            if(mProduto.getColetaProduto().getmLColetaProdutoFoto() != null  )
            {
                // Stored photos fill the previews and the paths. Any type other than ETIQUETA is
                // treated as the product photo, and a later photo of the same type overwrites an
                // earlier one.
                for (ColetaProdutoFoto  coleta:mProduto.getColetaProduto().getmLColetaProdutoFoto() ) {

                    if(coleta.getTipoFoto().equals("ETIQUETA"))
                    {
                        Util.mostraImagem(imgEtiqueta, coleta.getPathFoto());
                        mFotoEtiqueta =   coleta.getPathFoto();
                    }
                    else
                    {
                        Util.mostraImagem(imgFotoProduto,  coleta.getPathFoto());
                        mFotoProduto =  coleta.getPathFoto();
                    }
                }
            }
            // Tem POP
            lnTemPop.setVisibility((mProduto.getColetaProduto().getFlPresente() != null && mProduto.getColetaProduto().getFlPresente() == 1)
                    && mProduto.getVinculoProduto().getFlTemPop() != null && mProduto.getVinculoProduto().getFlTemPop() == 1? View.VISIBLE : View.GONE);
            // POP is checked from stored data regardless of presence. Because the listener is
            // already set, this also toggles the POP reason label and spinner.
            sTemPop.setChecked(mProduto.getColetaProduto().getTemPop() != null && mProduto.getColetaProduto().getTemPop() == 1);

            // The POP reason list has no selecione entry, so its first real reason is the default
            // selection.
            mListaCodeData = new ArrayList<>();

            // Carrega a lista de Motivos da CodeData
            mListaCodeData = db2.lista("POP_MOTIVO");

            //Cria AdapterCodeData e Dispara para o Combo de Motivos.
            mAdapterMotivo = new AdapterCodeData(getContext(), mListaCodeData);

            spnMotivo.setAdapter(mAdapterMotivo);

            //Lista dos produtos CD
            CodeDataDAOHelper db3 = new CodeDataDAOHelper(db);

            // The CD spinner lists the selecione item and then the PRODUTO_CD codes.
            ArrayList<CodeData> listaEstaNoCd = new ArrayList<>();
            listaEstaNoCd.add(db3.selecione());
            listaEstaNoCd.addAll(db3.lista("PRODUTO_CD"));
            AdapterCodeData adEstaNoCd = new AdapterCodeData(getContext(), listaEstaNoCd);

            spnEstaNoCd.setAdapter(adEstaNoCd);

            //Verifica se o produto possui Motivo e Seleciona o mesmo se houver
            if(mProduto.getColetaProduto().getCodMotivo() != null){

                // Last match wins here, as in the other spinners; with no stored code the
                // selection stays at index 0.
                for(int i = 0; i < mListaCodeData.size(); i++){
                    if(Objects.equals(mListaCodeData.get(i).getCodigo(), mProduto.getColetaProduto().getCodMotivo())){
                        spnMotivo.setSelection(i);
                    }
                }
            }

            if(mProduto.getColetaProduto().getCodProdutoCd() != null){
                for(int i = 0; i < listaEstaNoCd.size(); i++){
                    if(Objects.equals(listaEstaNoCd.get(i).getCodigo(), mProduto.getColetaProduto().getCodProdutoCd())){
                        spnEstaNoCd.setSelection(i);
                    }
                }
            }

            // Hides the CD row only when the flag is 0. For any other value the row keeps its
            // layout visibility, and both save paths test that visibility.
            if(mProduto.getVinculoProduto().getFlEstaNoCd() == 0){
                lnCd.setVisibility(View.GONE);
            }

            //Alimenta TItulo com SKU do Produto
            mAlertDialog.setTitle("Sku: " + mProduto.getDesSku());

        }
        else {
            //Exibe Mensagem de Erro se nao foi possivel recuperar o Roteiro
            Alerta.showErro(getContext(), getResources().getString(R.string.roteiro), getResources().getString(R.string.erro_roteiro), getResources().getString(R.string.voltar_roteiro), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Returns to the route list with the slide animation, clearing the activities
                    // above it, and finishes the current one.
                    ActivityOptions lTransition =  ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_from_left, R.anim.slide_to_right);

                    Intent iLista = new Intent(getActivity(), ActivityListaRoteiro.class);
                    iLista.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    iLista.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(iLista, lTransition.toBundle());
                    getActivity().finish();
                }
            });
        }
    }

    //Fragmento de resposta
    public void show(FragmentManager manager, View pView) {

        // Adds this fragment under TAG with commitAllowingStateLoss, so the call can still go
        // through after the host has saved its state. An IllegalStateException is logged. pView is
        // stored either way and made clickable again when the dialog closes.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, TAG);
            ft.commitAllowingStateLoss();
        }
        catch (IllegalStateException e){
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }

        mViewB = pView;
    }

    //Evento OnShow do Fragment Dialog
    @Override
    public void onShow(DialogInterface dialog) {

        //Recuperando o botao positivo do dialogo de alerta do fragment
        btnGravar = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Setting handlers on the shown buttons stops the AlertDialog from dismissing itself on
        // every click. Both buttons now go to onClick, which dismisses only after a save or a
        // cancel.
        btnGravar.setOnClickListener(this);

        //Recuperando o botao negativo do dialogo de alerta do fragment
        btnCancelar = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnCancelar.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every exception in the click handling, including number parsing of the fields, is logged
        // instead of propagated, and the dialog stays open.
        try{

            if(v == btnGravar){

                // A present product goes through the full chain of checks below, each returning on
                // the first failure. An absent product only needs the CD spinner.
                if (sPresente.isChecked()) {

                    //valida o preço à vista
                    if (ln_preco_a_vista.getVisibility() == View.VISIBLE) {
                        // The cash price is validated only while its row shows, and
                        // validaEditTextProduto gets the scroll view along with the field.
                        if (!Util.validaEditTextProduto(edtprecoavista, getActivity(), mScroll)) {
                            return;
                        }
                    }

                    // A required label photo is enforced only while both the photo block and the
                    // label row show, which happens when the cash price is outside the band. The
                    // message fills _FOTO with "da Etiqueta".
                    if (sPresente.isChecked() && mProduto.getVinculoProduto().getFlFotoEtiqueta()== 1 && mFotoEtiqueta.length() <= 0 && lnFotoEtiqueta.getVisibility() == View.VISIBLE && lnFotos.getVisibility() == View.VISIBLE ) {
                        Alerta.show(getContext(),getResources().getString(R.string.atencao), getResources().getString(R.string.produto_foto_obrigatoria).replace("_FOTO", "da Etiqueta"));
                        imgEtiqueta.requestFocus();
                        return;
                    }


                    //valida o motivo fora da banda
                    if (lnMotivoBanda.getVisibility() == View.VISIBLE) {
                        // The band-reason row shows only for an out-of-band price, so this check
                        // runs only then.
                        if(!Util.validaSpinner(spnmotivoBanda, getActivity(), "MOTIVO BANDA")){
                            return;
                        }
                    }

                    //valida o preço promocional
                    if (lnPromocional.getVisibility() == View.VISIBLE && ln_preco_promocional.getVisibility() == View.VISIBLE) {
                        // The promotional price is checked only when both the section and its
                        // switch-controlled price row show; the negotiation price below follows
                        // the same rule.
                        if (!Util.validaEditTextProduto(edtprecopromocao, getActivity(), mScroll)) {
                            return;
                        }
                    }

                    //valida o preço à prazo
                    if (lnPrazo.getVisibility() == View.VISIBLE) {
                        if (!Util.validaEditTextProduto(edtprecoprazo, getActivity(), mScroll)) {
                            return;
                        }
                    }
                    //quantidade de parcelas
                    if (ln_parcelas.getVisibility() == View.VISIBLE) {
                        // Installments are checked with validaSpinnerProduto2 while the parcelas
                        // row shows.
                        if( !Util.validaSpinnerProduto2(spn_parcelas, getActivity(), "PARCELAS")){
                            return;
                        }
                    }
                    //preço negociação
                    if (lnNegociacao.getVisibility() == View.VISIBLE && ln_preco_negociacao.getVisibility() == View.VISIBLE) {
                        if (!Util.validaEditTextProduto(edtpreconegociacao, getActivity(), mScroll)) {
                            return;
                        }
                    }

                    /// VALIDA SE O PRECO A VISTA TEM VALOR MAIS BAIXO DO QUE O PRECO A PRAZO
                    if (!edtprecoavista.getText().toString().isEmpty() && edtprecoavista.getText().toString() != "" && !edtprecoprazo.getText().toString().isEmpty() && edtprecoprazo.getText().toString() != "" ) {

                        // Runs only when both prices have text, and parses them the same way as
                        // onTextChanged. A term price below the cash price is rejected, so 90,00
                        // term against 100,00 cash fails, while equal prices pass.
                        Double vlpresenteValor = Double.parseDouble(edtprecoavista.getText().toString().replace("R$", "").replace(".", "").replace(",", "."));
                        Double vlprecoprazo = Double.parseDouble(edtprecoprazo.getText().toString().replace("R$", "").replace(".", "").replace(",", "."));

                        if (vlprecoprazo < vlpresenteValor) {
                            Alerta.show(getContext(), getContext().getResources().getString(R.string.atencao), getContext().getResources().getString(R.string.maior_a_vista));
                            return;
                        }
                    }



                    // All five fields go through validaEditTextProduto whether their rows are
                    // shown or not. Then frentes + estoque must be above zero: 0 + 0 is rejected
                    // and 0 + 3 passes. A hidden row counts as 0, and the sum rule applies only
                    // while at least one of the two rows is shown.
                    if(Util.validaEditTextProduto(edtPreco, getActivity(), mScroll) &&
                            Util.validaEditTextProduto(edtFrentes, getActivity(), mScroll) &&
                            Util.validaEditTextProduto(edtEstoque, getActivity(), mScroll) &&
                            Util.validaEditTextProduto(edtVendas, getActivity(), mScroll) &&
                            Util.validaEditTextProduto(edtVendasfds, getActivity(), mScroll)){

                        //valida
                        Integer vltotal = (lnFrentes.getVisibility() == View.VISIBLE ? Integer.parseInt(edtFrentes.getText().toString()) : 0) + (lnEstoque.getVisibility() == View.VISIBLE ? Integer.parseInt(edtEstoque.getText().toString() ) : 0);

                        //valida os digitados
                        if(vltotal <=0 && (lnFrentes.getVisibility() == View.VISIBLE || lnEstoque.getVisibility() == View.VISIBLE)){
                            // Returns before any database access, so a failed sum opens no
                            // connection.
                            Alerta.show(getContext(),getContext().getResources().getString(R.string.atencao), getContext().getResources().getString(R.string.produto_estoque_frentes_soma_maior_zero));
                            return;
                        }

                        //conecta DB
                        db = SqliteDataBaseHelper.openDB(getActivity());

                        //carrega localmente
                        ConfiguracaoDAOHelper c = new ConfiguracaoDAOHelper(db);
                        // The display limit comes from the QTD_LIMITE_MOSTRUARIO setting, whose
                        // description text is parsed as the limit. Without that setting the limit
                        // check is skipped.
                        Configuracao conf = c.select("QTD_LIMITE_MOSTRUARIO");

                        //Fecha Conexao SQLITE
                        SqliteDataBaseHelper.closeDB(db);

                        //se tiver quantidade limite de mostruarios, e tiver mostrando o campo
                        if(conf != null && lnFrentes.getVisibility() ==  View.VISIBLE ){

                            //verifica o limite de mostruarios
                            if( !Util.validaEditTextQtdMostruario(edtFrentes, getContext(), Integer.valueOf(conf.getDescricaoConfiguracao())))
                            {
                                // Applies only while the frentes row shows, comparing the typed
                                // frentes with that limit.
                                return;
                            }
                        }

                        // Vendas FDS Sabado não pode ser maior àa quantidade digitada vendas
                        if(sPresente.isChecked() && mProduto.getVinculoProduto().getFlVendas() == 1 && mProduto.getVinculoProduto().getFlVendasSabado() == 1 &&  (Integer.parseInt(String.valueOf(edtVendasfds.getText().toString())) > Integer.parseInt(String.valueOf(edtVendas.getText().toString()))))
                        {
                            // When both sales flags are set, weekend sales above total sales are
                            // rejected: 5 against 3 fails and 3 against 3 passes.
                            Alerta.show(getContext(),getResources().getString(R.string.atencao), getResources().getString(R.string.produto_vendasfds_maior_vendas));
                            return;
                        }

                        // Foto do produto obrigatória!

                        if (sPresente.isChecked() && mProduto.getVinculoProduto().getFlFotoProduto()== 1 && mFotoProduto.length() <= 0) {
                            // The product photo is required for a present product with the flag
                            // set. Unlike the label photo, there is no visibility test.
                            Alerta.show(getContext(),getResources().getString(R.string.atencao), getResources().getString(R.string.produto_foto_obrigatoria).replace("_FOTO", "do Produto"));
                            imgFotoProduto.requestFocus();
                            return;
                        }

                        //VERIFICA REGRA DE POP

                        if(sPresente.isChecked() && mProduto.getVinculoProduto().getFlTemPop()== 1 && !sTemPop.isChecked()) {

                            //MOTIVO DO POP
                            if(!Util.validaSpinnerProduto(spnMotivo, getContext(), "Motivo POP", mScroll)){
                                // A POP reason must be chosen only when the link requires POP and
                                // the switch says there is none.
                                return;
                            }
                        }

                        //verifica se o produto está no CD
                        if(mProduto.getVinculoProduto().getFlEstaNoCd() == 1 && lnCd.getVisibility() == View.VISIBLE)
                        {
                            // The CD spinner is checked when the link flag is 1 and its row shows.
                            if(!Util.validaSpinner(spnEstaNoCd, getContext(), "Produto CD")) {
                                return;
                            }
                        }

                        ///cria variavel de preço a vista digitado
                        Double vlpresenteValor = ln_preco_a_vista.getVisibility() == View.VISIBLE && edtprecoavista.getText().toString().length() > 0 ?  Double.parseDouble(String.valueOf(edtprecoavista.getText().toString().replace("R$","").replace(".","").replace(",","."))) : 0.0;

                        // VERIFICAR REGRA DE ESTAR FORA DA BANDA DOS CONCORRENTES
                        //é produto da nossa industria, é preço, tem banda maxima e minima
                        if(sPresente.isChecked() && mProduto.getFlConcorrente() == 0 && mProduto.getVinculoProduto().getFlPreco() == 1 &&
                                mProduto.getVinculoProduto().getPrecoMinimo().toString().length() >= 1 && !mProduto.getVinculoProduto().getPrecoMinimo().toString().equals("0") &&
                                mProduto.getVinculoProduto().getPrecoMaximo().toString().length() >= 1 && !mProduto.getVinculoProduto().getPrecoMaximo().toString().equals("0") &&

                                (vlpresenteValor <  Double.parseDouble(mProduto.getVinculoProduto().getPrecoMinimo())  ||
                                        vlpresenteValor >  Double.parseDouble(mProduto.getVinculoProduto().getPrecoMaximo())  )) {

                            // For an own product (getFlConcorrente 0) with the price flag and a
                            // set band, a cash price outside the band needs confirmation. The
                            // price is 0.0 when its row is hidden or empty, so with minimum 5 and
                            // maximum 10 that also asks. The message fills _DIGITADO, _MINIMA and
                            // _MAXIMA with Double text such as 12.0, 5.0 and 10.0.
                            Alerta.show(getContext(), getResources().getString(R.string.atencao), getResources().getString(R.string.alerta_banda_preco).replace("_DIGITADO", String.valueOf(vlpresenteValor))
                                    .replace("_MINIMA", String.valueOf(Double.parseDouble(mProduto.getVinculoProduto().getPrecoMinimo().toString()) )).replace("_MAXIMA", String.valueOf(Double.parseDouble(mProduto.getVinculoProduto().getPrecoMaximo().toString() ))), getResources().getString(R.string.gravar),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // The confirm button saves despite the band;
                                                // cancelar closes only this alert and leaves the
                                                // form open.
                                                gravarOsDados();
                                            }
                                            catch (Exception ex)
                                            {
                                                LogTrace.logCatch(getContext(), getClass(), ex, true);
                                            }
                                        }
                                    },
                                    getResources().getString(R.string.cancelar),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            // Returns while the alert is open, so the save happens only from its
                            // confirm button.
                            return;
                        }
                        else // FINAL - REGRA DA BANDA
                        {
                            // A price inside the band, or a product without a band, is saved
                            // directly.
                            gravarOsDados();
                        }
                        // -- FINAL REGRA BANDA

                    }
                }
                else
                {
                    // For a product not present, only the CD spinner is validated, and only while
                    // the CD row shows.
                    if (lnCd.getVisibility() != View.VISIBLE || Util.validaSpinner(spnEstaNoCd, getContext(), "Produto CD")) {
                        // Fields of an absent product are not validated; gravarOsDados stores them
                        // as null, empty or 0 because their rows are hidden.
                        gravarOsDados();
                    }
                }
            }
            else if(v == btnCancelar){
                if(mViewB != null){
                    // Restores the caller's view before closing, the same as after a save.
                    mViewB.setClickable(true);
                }
                if(mAlertDialog != null && mAlertDialog.isShowing()){
                    mAlertDialog.dismiss();
                }
            }
            else if(v == imgEtiqueta){
                // Request codes 1 and 2 tell onActivityResult which photo a camera result belongs
                // to.
                UtilCameraNova.INSTANCE.retornaCameraCelStringFragment(this, 1);
            }

            else if(v == imgFotoProduto){
                UtilCameraNova.INSTANCE.retornaCameraCelStringFragment(this,2);
            }
        }
        catch (Exception e){
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }
    }

    // GRAVAO OS DADOS
    private void gravarOsDados() throws Exception
    {
        //Abre conexao com SQLITE
        db = SqliteDataBaseHelper.openDB(getActivity());
        // Writes the form into the product's collection object, replaces its stored row and photo
        // rows, and reports the position back to the host. The database is opened just before this
        // try and closed in finally, also when a throw ends the save. Callers log anything thrown.
        try {

        //Recupera Spinner de Motivo
        CodeData codeDataMotivo = (CodeData) spnMotivo.getSelectedItem();
        //Recupera Spinner de EstaNoCd
        CodeData codeDataEstaNoCd = (CodeData) spnEstaNoCd.getSelectedItem();


        ColetaProdutoDAOHelper dao = new ColetaProdutoDAOHelper(db);

        if(mProduto != null && mProduto.getColetaProduto() != null){

            // A photo list is created only when the link needs a photo. It is then emptied, so it
            // ends up holding only the photo rows inserted below.
            if ( (mProduto.getVinculoProduto().getFlFotoProduto()== 1 ||  mProduto.getVinculoProduto().getFlFotoEtiqueta()== 1) && mProduto.getColetaProduto().getmLColetaProdutoFoto() == null ) {

                // objeto
                mProduto.getColetaProduto().setmLColetaProdutoFoto(new ArrayList<ColetaProdutoFoto>());
            }

            //separo duas fotos no mesmo produto(etiqueta e produto)
            if (mProduto.getColetaProduto().getmLColetaProdutoFoto() != null) {
                mProduto.getColetaProduto().getmLColetaProdutoFoto().clear();
            }

            ///Monta objeto de ColetaProduto e salva na variavel global
            mProduto.getColetaProduto().setCodPesquisa(mPesquisa.getId());
            // Values come only from rows that show. A hidden numeric row stores null, a hidden
            // optional price stores "", and a hidden installment row stores 0. Integer.parseInt on
            // a visible row depends on onClick's validation having passed first.
            mProduto.getColetaProduto().setFlPresente(sPresente.isChecked() ? 1 : 0);
            // lnPreco is hidden at setup and never made visible in this class, so preco is stored
            // as null.
            mProduto.getColetaProduto().setPreco(lnPreco.getVisibility() == View.VISIBLE ? edtPreco.getText().toString() : null);
            mProduto.getColetaProduto().setFrentes(lnFrentes.getVisibility() == View.VISIBLE ? Integer.parseInt(edtFrentes.getText().toString()) : null);
            mProduto.getColetaProduto().setEstoque(lnEstoque.getVisibility() == View.VISIBLE ? Integer.parseInt(edtEstoque.getText().toString()) : null);
            mProduto.getColetaProduto().setVendas(lnVendas.getVisibility() == View.VISIBLE ? Integer.parseInt(edtVendas.getText().toString()) : null);
            mProduto.getColetaProduto().setVendasSabado(lnVendasfds.getVisibility() == View.VISIBLE ?  Integer.parseInt(edtVendasfds.getText().toString()) : null);

            // TemPop is 1 only when the POP row shows and its switch is on. The POP reason is
            // stored only for a shown row whose switch is off.
            mProduto.getColetaProduto().setTemPop((lnTemPop.getVisibility() == View.VISIBLE && sTemPop.isChecked()) ? 1 : 0);
            mProduto.getColetaProduto().setCodMotivo((lnTemPop.getVisibility() == View.VISIBLE && !sTemPop.isChecked()) ? codeDataMotivo.getCodigo() : null);
            // The CD code is kept only when its row shows and the link flag is 1.
            mProduto.getColetaProduto().setCodProdutoCd((lnCd.getVisibility() == View.VISIBLE && mProduto.getVinculoProduto().getFlEstaNoCd() == 1) ? codeDataEstaNoCd.getCodigo() : null);


            mProduto.getColetaProduto().setCodMarca(mProduto.getCodMarca());
            mProduto.getColetaProduto().setCodCategoria(mProduto.getCodCategoria());
            mProduto.getColetaProduto().setCodSubCategoria(mProduto.getCodSubCategoria());
            mProduto.getColetaProduto().setCodSku(mProduto.getCodSku());

            // Cleared so the record counts as not yet sent.
            mProduto.getColetaProduto().setFlEnviado(0);

            //GRAVA OS DADOS OPCIONAIS
            mProduto.getColetaProduto().setPrecoAVista(ln_preco_a_vista.getVisibility() == View.VISIBLE ?  edtprecoavista.getText().toString() : "");
            mProduto.getColetaProduto().setPrecoOriginal(lnPromocional.getVisibility() == View.VISIBLE  && ln_preco_promocional.getVisibility() == View.VISIBLE ? edtprecopromocao.getText().toString() : "" );

            mProduto.getColetaProduto().setPrecoPrazo(lnPrazo.getVisibility() == View.VISIBLE ? edtprecoprazo.getText().toString() : "");
            mProduto.getColetaProduto().setPrecoNegociacao(lnNegociacao.getVisibility() == View.VISIBLE && ln_preco_negociacao.getVisibility() == View.VISIBLE ? edtpreconegociacao.getText().toString() : "");
            mProduto.getColetaProduto().setQtdParcelas(ln_parcelas.getVisibility() == View.VISIBLE ? ((CodeData) spn_parcelas.getSelectedItem()).getCodigo() : 0);

            //GRAVA OS SWITCH DO PROMOCIONAL E NEGOCIACAO
            mProduto.getColetaProduto().setFlPromocao(lnPromocional.getVisibility() == View.VISIBLE && spromocao.isChecked() ? 1 : 0);
            mProduto.getColetaProduto().setFlNegociacao(lnNegociacao.getVisibility() == View.VISIBLE && snegociacao.isChecked() ? 1 : 0);
            // The band reason is stored only for a shown band-reason row on a present product;
            // otherwise it is 0.
            mProduto.getColetaProduto().setCodMotivoForaBanda(lnMotivoBanda.getVisibility() == View.VISIBLE  && sPresente.isChecked() ? ((CodeData) spnmotivoBanda.getSelectedItem()).getCodigo() : 0);

            //Salva no SQLITE
            dao.delete(mProduto.getColetaProduto());
            // The old record and its photos are deleted before the insert, so saving the same
            // product twice leaves a single record.
            dao.deleteFotos(mProduto.getColetaProduto());


            // The id returned by insert is turned into an int through its text form and kept on
            // the object for the photo rows.
            mProduto.getColetaProduto().setId(Integer.parseInt(String.valueOf(dao.insert(mProduto.getColetaProduto()))));

            //salva foto --

            //se o produto requer a foto da etiqueta e o campo esta visivel
            if(sPresente.isChecked() && mProduto.getVinculoProduto().getFlFotoEtiqueta()== 1 && lnFotoEtiqueta.getVisibility() == View.VISIBLE)
            {
                // A label photo row is written only while the label row shows, so a label photo
                // taken while the price is in band is not stored.
                ColetaProdutoFoto f = new ColetaProdutoFoto();
                f.setIdColetaProduto( mProduto.getColetaProduto().getId());
                f.setTipoFoto("ETIQUETA");
                f.setPathFoto(mFotoEtiqueta);
                f.setFlEnviado(0);
                f.setId(Integer.parseInt(String.valueOf(dao.insertFoto(f))));

                //salva no objeto
                mProduto.getColetaProduto().getmLColetaProdutoFoto().add(f);

            }

              //se o produto requer a foto do produto
              if(sPresente.isChecked() && mProduto.getVinculoProduto().getFlFotoProduto()== 1 )
            {
                // The product photo row is written whenever the product is present and the flag is
                // 1, using the current path, which onClick required to be non-empty.
                ColetaProdutoFoto f = new ColetaProdutoFoto();
                f.setIdColetaProduto( mProduto.getColetaProduto().getId());
                f.setTipoFoto("PRODUTO");
                f.setPathFoto(mFotoProduto);
                f.setFlEnviado(0);
                f.setId(Integer.parseInt(String.valueOf(dao.insertFoto(f))));
                //salva no objeto
                mProduto.getColetaProduto().getmLColetaProdutoFoto().add(f);

            }

            // Status 2 is set on the object after the database writes have finished.
            mProduto.getColetaProduto().setStatus(2);

            //Chama o evento do Fragment Dialog
            ((RetornoResultadoFragmentDialog) getActivity()).onFinishUserDialog(position);

            //Fecha o Dialog
            if(mViewB != null){
                mViewB.setClickable(true);
            }
            if(mAlertDialog != null && mAlertDialog.isShowing()){
                mAlertDialog.dismiss();
            }
        }
        else{
            // Without a product or a collection object nothing is written, and the error message
            // is thrown to the caller.
            throw new RuntimeException(getResources().getString(R.string.erro_gravar));
        }
        }
        finally {
            //Fecha Conexao SQLITE
            SqliteDataBaseHelper.closeDB(db);
        }

    }


    /// Evento de quando clicar no Check da Tela
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try{
            // Checking presence shows each row whose link flag is 1. The label photo row and the
            // band-reason row are left to the band checks, and lnPreco is never shown.
            if (buttonView == sPresente) {
                if (isChecked) {
                    // The flags are compared after unboxing, so each one must be non-null here,
                    // unlike the null-checked tests in setup.
                    if (mProduto.getVinculoProduto().getFlFrentes() == 1) {
                        lnFrentes.setVisibility(View.VISIBLE);
                    }
                    if (mProduto.getVinculoProduto().getFlEstoque() == 1) {
                        lnEstoque.setVisibility(View.VISIBLE);
                    }
                    if (mProduto.getVinculoProduto().getFlVendas() == 1) {
                        lnVendas.setVisibility(View.VISIBLE);
                    }
                    if (mProduto.getVinculoProduto().getFlVendasSabado() == 1) {
                        lnVendasfds.setVisibility(View.VISIBLE);
                    }
                    if (mProduto.getVinculoProduto().getFlFotoEtiqueta() == 1 || mProduto.getVinculoProduto().getFlFotoProduto() == 1) {
                        lnFotos.setVisibility(View.VISIBLE);
                    }
                    if (mProduto.getVinculoProduto().getFlFotoProduto() == 1) {
                        lnFotoProduto.setVisibility(View.VISIBLE);
                    }

                    if (mProduto.getVinculoProduto().getFlTemPop() == 1) {
                        lnTemPop.setVisibility(View.VISIBLE);
                    }
                    if (mProduto.getVinculoProduto().getFlPrecoAvista() == 1) {
                        ln_preco_a_vista.setVisibility(View.VISIBLE);
                    }
                    if (mProduto.getVinculoProduto().getFlPrecoPromocao() == 1) {
                        lnPromocional.setVisibility(View.VISIBLE);
                    }
                    if (mProduto.getVinculoProduto().getFlPrecoPrazo() == 1) {
                        lnPrazo.setVisibility(View.VISIBLE);
                    }
                    if (mProduto.getVinculoProduto().getFlQtdParcelas() == 1) {
                        ln_parcelas.setVisibility(View.VISIBLE);
                    }
                    if (mProduto.getVinculoProduto().getFlNegociacaoGerente() == 1) {
                        lnNegociacao.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Unchecking hides every presence-dependent row listed here, but the
                    // band-reason and CD rows are not touched. Typed values stay in the fields but
                    // are not saved, because their rows are hidden.
                    lnPreco.setVisibility(View.GONE);
                    lnFrentes.setVisibility(View.GONE);
                    lnEstoque.setVisibility(View.GONE);
                    lnVendas.setVisibility(View.GONE);
                    lnVendasfds.setVisibility(View.GONE);
                    lnFotos.setVisibility(View.GONE);
                    lnTemPop.setVisibility(View.GONE);
                    lnFotoEtiqueta.setVisibility(View.GONE);
                    lnFotoProduto.setVisibility(View.GONE);

                    ln_preco_a_vista.setVisibility(View.GONE);
                    lnPromocional.setVisibility(View.GONE);
                    lnPrazo.setVisibility(View.GONE);
                    ln_parcelas.setVisibility(View.GONE);
                    lnNegociacao.setVisibility(View.GONE);
                }
            }

            else if(buttonView == sTemPop){
                // With POP present the reason label and spinner are hidden; with POP absent they
                // show, matching the POP reason check in onClick.
                if(isChecked){
                    txtMotivo.setVisibility(View.GONE);
                    spnMotivo.setVisibility(View.GONE);
                } else {
                    txtMotivo.setVisibility(View.VISIBLE);
                    spnMotivo.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e){
            //Trata Mensagem de Erro
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }
    }

    @Override
    public void onDetach() {
        // Drops the product and research references once the fragment is detached.
        super.onDetach();

        if(mProduto != null){
            mProduto = null;
        }

        if(mPesquisa != null){
            mPesquisa = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the label photo and request 2 the product photo, as started from onClick.
        // Each result carries the captured file path in the arquivo extra.
        try {
            //Objeto para recuperar a existencia do Roteiro
            Roteiro mRoteiro = new Roteiro().init(getContext());

            //Recupera Activity Atual
            Activity mActivity = getActivity();

            //Verifica se houve retorno da camera de celular
            if (resultCode == mActivity.RESULT_OK && requestCode == 1) {
                //Recupera Caminho do Arquivo da Camera
                String imagePath = data.getExtras().getString("arquivo");
                //Cria arquivo da foto capturada pela camera
                File lFile = new File(imagePath);
                //Verifica se o arquivo existe
                if (lFile.isFile()) {
                    // The file goes to retornaCaminhoFotoURINew with the route code and a name
                    // prefix, and the returned path becomes mFotoEtiqueta. The captured file is
                    // then deleted and the preview reloaded. A path that is not a file leaves the
                    // old photo in place.
                    Uri imageUri = Uri.fromFile(new File(imagePath));

                    //Chama metodo que cria bitmap e retorna caminho da foto dentro do Roteiro.
                    mFotoEtiqueta = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(imageUri, mRoteiro.getCodRoteiro(),"Foto_Produto_Etiqueta", getContext());
                    //Delete imagem da pasta inicial
                    lFile.delete();
                    //Carrega imagem e mostra na View
                    Util.mostraImagem(imgEtiqueta, mFotoEtiqueta);
                }
            }

            if (resultCode == mActivity.RESULT_OK && requestCode == 2) {

                //Recupera Caminho do Arquivo da Camera
                String imagePath = data.getExtras().getString("arquivo");
                //Cria arquivo da foto capturada pela camera
                File lFile = new File(imagePath);
                //Verifica se o arquivo existe
                if (lFile.isFile()) {
                    // Same steps for the product photo, with the Foto_Produto prefix.
                    Uri imageUri = Uri.fromFile(new File(imagePath));

                    //Chama metodo que cria bitmap e retorna caminho da foto dentro do Roteiro.
                    mFotoProduto = UtilCameraNova.INSTANCE.retornaCaminhoFotoURINew(imageUri, mRoteiro.getCodRoteiro(),"Foto_Produto", getContext());
                    //Delete imagem da pasta inicial
                    lFile.delete();
                    //Carrega imagem e mostra na View
                    Util.mostraImagem(imgFotoProduto, mFotoProduto);
                }
            }

            // A cancelled capture clears that path even if a photo was taken earlier, so a
            // required-photo check in onClick fails until a new photo is taken.
            if (resultCode == mActivity.RESULT_CANCELED && requestCode == 1) {
                mFotoEtiqueta = "";
            }
            if (resultCode == mActivity.RESULT_CANCELED && requestCode == 2) {
                mFotoProduto = "";
            }

        } catch (Exception e) {
            // Failures such as a missing extra are logged, and the dialog stays open.
            LogTrace.logCatch(getContext(), getClass(), e, true);
        }
    }

}
