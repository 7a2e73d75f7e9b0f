package jalvetec.com.br.sgdmlg.coleta;

import static jalvetec.com.br.sgdmlg.coleta.ApoioColetaLoja.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.infovendas.ActivityColetaInfoVendasNF;
import jalvetec.com.br.sgdmlg.coleta.infovendas.ActivityColetaInfoVendasSKUs;
import jalvetec.com.br.sgdmlg.coleta.infovendas.ActivityListaInfoVendas;
import jalvetec.com.br.sgdmlg.coleta.infovendas.fragmento.FragmentoDialogInfoVendasListaSku;
import jalvetec.com.br.sgdmlg.coleta.infovendas.fragmento.FragmentoDialogInfoVendasSKU;

/**
 * InfoVendas (vendas por nota fiscal) na loja 1001: a nota com vendedor, CPF, data, hora, número e
 * foto da galeria, o SKU vendido com quantidade, preço unitário e IMEI, e a lista que altera ou
 * exclui a nota.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoVendasTest {

    private static final String IMEI = "490154203237518";

    @Test
    public void notaComSkuVendidoCompletaASecao() throws Exception {
        ActivityColeta lColeta = naLoja(1001);
        ActivityListaInfoVendas lLista = abreSecao(lColeta, R.id.fabinfovendas, ActivityListaInfoVendas.class);
        ActivityColetaInfoVendasSKUs lSkus = gravaNota(lLista, "529.982.247-25", "14:30", "123456");
        vendeSku(lSkus, IMEI);
        assertEquals("CARLOS SILVA|529.982.247-25|14:30|123456|1",
                linhaBanco("SELECT nomeVendedor, cpfVendedor, horarioNota, numNF, pathFoto LIKE '%.jpg' FROM TB_Coleta_InfoVendas"));
        assertEquals("90007|2|1,499.00|49-015420-323751-8", linhaBanco("SELECT codSku, qtdVendida, vlrPrecoUnitario, numeroImei FROM TB_Coleta_InfoVendas_SKU"));

        lSkus.findViewById(R.id.fabSalvar).performClick();
        ActivityListaInfoVendas lVolta = segue(lSkus, ActivityListaInfoVendas.class);
        shadowOf(lVolta).clickMenuItem(android.R.id.home);
        assertFalse(pendencias(segue(lVolta, ActivityColeta.class)).contains("Info Vendas"));
    }

    @Test
    public void notaExigeCamposValidosESkuParaConcluir() throws Exception {
        ActivityColeta lColeta = naLoja(1001);
        ActivityListaInfoVendas lLista = abreSecao(lColeta, R.id.fabinfovendas, ActivityListaInfoVendas.class);
        ActivityColetaInfoVendasNF lNota = segue(clica(lLista, R.id.fabAdicionar), ActivityColetaInfoVendasNF.class);
        String[][] lRecusas = {
                {"111.111.111-11", "14:30", "123456", "Informe um CPF válido."},
                {"", "14:30", "0123", "O número da nota fiscal não pode começar com zero."},
                {"", "25:10", "123456", "Data inválida."},
                {"", "14:30", "123456", "A foto da nota fiscal é obrigatória."}};
        for (String[] lCaso : lRecusas) {
            preencheNota(lNota, lCaso[0], lCaso[1], lCaso[2]);
            lNota.findViewById(R.id.fabSalvar).performClick();
            roda();
            assertEquals(lCaso[3], snack(lNota));
            ficaNaTela(lNota);
        }
        assertEquals(0, Fluxo.conta("TB_Coleta_InfoVendas"));

        // Sem CPF a nota passa; sem SKU vendido a tela não sai e a seção fica pendente.
        ActivityColetaInfoVendasSKUs lSkus = gravaNota(lLista = abreLista(lNota), "", "09:05", "777");
        lSkus.findViewById(R.id.fabSalvar).performClick();
        roda();
        assertEquals("Inclua ao menos um produto vendido.", snack(lSkus));
        shadowOf(lSkus).clickMenuItem(android.R.id.home);
        ActivityListaInfoVendas lDeNovo = abreLista(segue(lSkus, ActivityColetaInfoVendasNF.class));
        shadowOf(lDeNovo).clickMenuItem(android.R.id.home);
        assertTrue(pendencias(segue(lDeNovo, ActivityColeta.class)).contains("Info Vendas (Pendente de preenchimento)"));
    }

    @Test
    public void imeiInvalidoRecusadoEListaAlteraOuExcluiANota() throws Exception {
        ActivityColeta lColeta = naLoja(1001);
        ActivityListaInfoVendas lLista = abreSecao(lColeta, R.id.fabinfovendas, ActivityListaInfoVendas.class);
        ActivityColetaInfoVendasSKUs lSkus = gravaNota(lLista, "", "10:00", "555");
        for (String lImei : new String[]{"490154203237519", "4901542032"}) {
            FragmentoDialogInfoVendasSKU lDialogo = digitaSku(lSkus, lImei);
            botao(lDialogo, DialogInterface.BUTTON_POSITIVE);
            assertTrue(lDialogo.getDialog().isShowing());
            String lAlerta = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertEquals(lImei.length() < 15 ? "O IMEI deve ter 15 dígitos." : "Informe um número de IMEI válido.", lAlerta);
            botao(lDialogo, DialogInterface.BUTTON_NEGATIVE);
        }
        assertEquals(0, Fluxo.conta("TB_Coleta_InfoVendas_SKU"));
        vendeSku(lSkus, IMEI);
        lSkus.findViewById(R.id.fabSalvar).performClick();
        lLista = segue(lSkus, ActivityListaInfoVendas.class);

        // Alterar: a nota volta à tela da nota com os dados gravados, e gravar atualiza a mesma linha.
        FragmentoDialogInfoVendasListaSku lOpcoes = opcoesDaNota(lLista);
        RecyclerView lVendidos = lOpcoes.getView().findViewById(R.id.rv);
        espera(() -> lVendidos.getAdapter().getItemCount() == 1);
        botao(lOpcoes, DialogInterface.BUTTON_POSITIVE);
        ActivityColetaInfoVendasNF lNota = segue(lLista, ActivityColetaInfoVendasNF.class);
        assertEquals("555", ((EditText) lNota.findViewById(R.id.edtNumNF)).getText().toString());
        assertEquals("10:00", ((EditText) lNota.findViewById(R.id.edtHorarioNota)).getText().toString());
        digita(lNota, R.id.edtNumNF, "556");
        lNota.findViewById(R.id.fabSalvar).performClick();
        lSkus = segue(lNota, ActivityColetaInfoVendasSKUs.class);
        assertEquals("1|556|1", linhaBanco("SELECT COUNT(1), numNF, (SELECT COUNT(1) FROM TB_Coleta_InfoVendas_SKU) FROM TB_Coleta_InfoVendas"));

        // Excluir, confirmado, apaga a nota e os seus SKUs.
        lSkus.findViewById(R.id.fabSalvar).performClick();
        lLista = segue(lSkus, ActivityListaInfoVendas.class);
        lOpcoes = opcoesDaNota(lLista);
        botao(lOpcoes, DialogInterface.BUTTON_NEUTRAL);
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        Fluxo.esperaTarefas();
        assertEquals(0, Fluxo.conta("TB_Coleta_InfoVendas") + Fluxo.conta("TB_Coleta_InfoVendas_SKU"));
        assertEquals(0, ((RecyclerView) lLista.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    /** Da lista: nova nota com vendedor, CPF, hora, número, data de hoje e foto da galeria. */
    private static ActivityColetaInfoVendasSKUs gravaNota(ActivityListaInfoVendas pLista, String pCpf, String pHora, String pNumero) throws Exception {
        ActivityColetaInfoVendasNF lNota = segue(clica(pLista, R.id.fabAdicionar), ActivityColetaInfoVendasNF.class);
        preencheNota(lNota, pCpf, pHora, pNumero);
        lNota.findViewById(R.id.imgCamera).performClick();
        responde(lNota, new Intent().setData(Uri.fromFile(foto("nota.jpg"))));
        lNota.findViewById(R.id.fabSalvar).performClick();
        return segue(lNota, ActivityColetaInfoVendasSKUs.class);
    }

    private static void preencheNota(ActivityColetaInfoVendasNF pNota, String pCpf, String pHora, String pNumero) {
        digita(pNota, R.id.edt_nome_vendedor, "Carlos Silva");
        digita(pNota, R.id.edt_cpf_vendedor, pCpf);
        digita(pNota, R.id.edtHorarioNota, pHora);
        digita(pNota, R.id.edtNumNF, pNumero);
        pNota.findViewById(R.id.edtDataNF).performClick();
        roda();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        roda();
    }

    /** Celular > Smartphone, e o diálogo do SKU com quantidade 2, preço e o IMEI digitados. */
    private static FragmentoDialogInfoVendasSKU digitaSku(ActivityColetaInfoVendasSKUs pSkus, String pImei) throws Exception {
        Spinner lSub = pSkus.findViewById(R.id.spnSubCategoria);
        RecyclerView lRv = pSkus.findViewById(R.id.rv);
        if (lRv.getAdapter().getItemCount() == 0) {
            seleciona(pSkus.findViewById(R.id.spnCategoria), 1);
            esperaAte(() -> lSub.getCount() == 2, 20);
            seleciona(lSub, 1);
            esperaAte(() -> lRv.getAdapter().getItemCount() > 0, 30);
        }
        linha(lRv, 0).findViewById(R.id.mrow).performClick();
        FragmentoDialogInfoVendasSKU lDialogo = dialogo(pSkus, "INFOVENDAS_SKU");
        ((EditText) lDialogo.getView().findViewById(R.id.qtdVendida)).setText("2");
        ((EditText) lDialogo.getView().findViewById(R.id.edtValorUnitario)).setText("149900");
        ((EditText) lDialogo.getView().findViewById(R.id.edtimei)).setText(pImei);
        return lDialogo;
    }

    private static void vendeSku(ActivityColetaInfoVendasSKUs pSkus, String pImei) throws Exception {
        FragmentoDialogInfoVendasSKU lDialogo = digitaSku(pSkus, pImei);
        botao(lDialogo, DialogInterface.BUTTON_POSITIVE);
        assertFalse(lDialogo.getDialog() != null && lDialogo.getDialog().isShowing());
    }

    private static FragmentoDialogInfoVendasListaSku opcoesDaNota(ActivityListaInfoVendas pLista) throws Exception {
        RecyclerView lRv = pLista.findViewById(R.id.rv);
        espera(() -> lRv.getAdapter().getItemCount() == 1);
        linha(lRv, 0).findViewById(R.id.mrow).performClick();
        return dialogo(pLista, "INFOVENDAS_LISTA_SKU");
    }

    /** Volta da tela da nota à lista, pelo botão de subir. */
    private static ActivityListaInfoVendas abreLista(ActivityColetaInfoVendasNF pNota) {
        shadowOf(pNota).clickMenuItem(android.R.id.home);
        return segue(pNota, ActivityListaInfoVendas.class);
    }
}
