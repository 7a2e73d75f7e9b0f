package jalvetec.com.br.sgdmlg.coleta;

import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.linhaBanco;
import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.seleciona;
import static jalvetec.com.br.sgdmlg.coleta.PassosColeta.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.produto.ActivityListaColetaProduto;

/**
 * Coleta de produtos na loja 1001 (cinco SKUs de coleta regular): categoria, subcategoria, marca
 * e SKU, e o diálogo do SKU com os campos que o vínculo liga. O aparelho é brasileiro (pt-BR),
 * como o formato dos preços pede.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class ColetaProdutoTest {

    private ActivityListaColetaProduto mLista;
    private Dialog mSku;

    /** Sobe até a raiz da lista, desce até o SKU e abre o diálogo dele. */
    private void sku(String... pCaminho) {
        while (mLista.nivel > 0) {
            shadowOf(mLista).clickMenuItem(android.R.id.home);
            Fluxo.esperaTarefas();
        }
        for (String lNivel : pCaminho) toca(mLista.findViewById(R.id.rv), lNivel);
        mSku = dialogo(mLista, "PRODUTOS").getDialog();
    }

    /** Digita os textos nos campos, na ordem. */
    private void digita(int[] pCampos, String... pTextos) {
        for (int i = 0; i < pCampos.length; i++) ((EditText) mSku.findViewById(pCampos[i])).setText(pTextos[i]);
    }

    private void clica(int pView) {
        mSku.findViewById(pView).performClick();
    }

    private void salva() {
        botao(dialogo(mLista, "PRODUTOS"), DialogInterface.BUTTON_POSITIVE);
    }

    private static final int[] CONTAGENS = {R.id.edtfrentes, R.id.edtestoque, R.id.edtvendas, R.id.edtvendasfds};

    @Test
    public void coletaOsProdutosDaLojaEASecaoFicaCompleta() throws Exception {
        ActivityColeta lColeta = loja(1001);
        assertTrue(pendencias(lColeta).contains("Produtos"));
        mLista = secao(lColeta, R.id.fabproduto);

        sku("TV", "TV LED", "VÉRTICE", "TV 43 VT43");
        clica(R.id.spresente);
        clica(R.id.spromocao);
        digita(new int[]{R.id.edtprecoavista, R.id.edtprecopromocao, R.id.edtprecoprazo}, "2.199,00", "2.099,00", "2.399,00");
        seleciona(mSku.findViewById(R.id.spn_parcelas), 4);
        digita(CONTAGENS, "2", "3", "4", "1");
        clica(R.id.tempop);
        seleciona(mSku.findViewById(R.id.spn_esta_no_cd), 1);
        clica(R.id.imgfotoproduto);
        fotografa(mLista, "produto.jpg");
        salva();
        assertEquals("1|2|3|4|1|1|1|2.199,00|1|2.099,00|2.399,00|12|0", linhaBanco("SELECT flPresente, frentes, estoque,"
                + " vendas, vendasSabado, temPop, codProdutoCd, precoAVista, flPromocao, precoOriginal, precoPrazo,"
                + " qtdParcelas, codMotivoForaBanda FROM TB_Coleta_Produto WHERE codSku = 90001"));
        String[] lFoto = linhaBanco("SELECT tipoFoto, pathFoto FROM TB_Coleta_Produto_Foto").split("\\|");
        assertEquals("PRODUTO", lFoto[0]);
        assertTrue(new File(lFoto[1]).isFile());

        // Os outros SKUs da loja não estão na gôndola: só "está no CD" é pedido.
        String[][] lAusentes = {{"TV", "TV LED", "HORIZONTE", "TV 50 HZ50"}, {"TV", "TV OLED", "VÉRTICE", "TV 55 VO55"},
                {"REFRIGERADOR", "REFRIGERADOR FROST FREE", "VÉRTICE", "REFRIG. RF400"},
                {"LAVADORA", "LAVADORA FRONTAL", "VÉRTICE", "LAVADORA LF11"}};
        for (String[] lCaminho : lAusentes) {
            sku(lCaminho);
            seleciona(mSku.findViewById(R.id.spn_esta_no_cd), 2);
            salva();
        }
        assertEquals(4, Fluxo.conta("TB_Coleta_Produto", "flPresente = 0 AND codProdutoCd = 2"));

        String lPendencias = pendencias(volta(mLista));
        assertFalse(lPendencias.contains("Produtos"));
        assertTrue(lPendencias.contains("Positivação POP"));
    }

    /** Na loja 1002 o vínculo não pergunta "está no CD" (flEstaNoCd 0): o SKU ausente grava sem ele. */
    @Test
    public void ausenteGravaOndeOCdNaoEPerguntado() throws Exception {
        mLista = secao(loja(1002), R.id.fabproduto);
        sku("TV", "TV LED", "VÉRTICE", "TV 43 VT43");
        assertEquals(View.GONE, mSku.findViewById(R.id.ln_cd).getVisibility());
        salva();
        assertEquals("0|null", linhaBanco("SELECT flPresente, codProdutoCd FROM TB_Coleta_Produto WHERE codSku = 90001"));
    }

    /**
     * O que o diálogo recusa, na ordem em que confere: preço à vista vazio, foto da etiqueta e
     * motivo quando o preço está fora da banda, a prazo abaixo do à vista, frentes acima de
     * QTD_LIMITE_MOSTRUARIO (5), vendas do sábado acima das vendas e a foto do produto. Fora da
     * banda ainda se pode gravar, depois de confirmar.
     */
    @Test
    public void recusaCamposFaltandoEPedeMotivoForaDaBanda() throws Exception {
        mLista = secao(loja(1001), R.id.fabproduto);
        sku("TV", "TV LED", "VÉRTICE", "TV 43 VT43");
        clica(R.id.spresente);
        salva();
        assertNotNull(((EditText) mSku.findViewById(R.id.edtprecoavista)).getError());

        // A cleared price still gets the mask when typed again.
        digita(new int[]{R.id.edtprecoavista}, "1");
        digita(new int[]{R.id.edtprecoavista}, "");
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        digita(new int[]{R.id.edtprecoavista}, "150000");
        assertEquals("1.500,00", ((EditText) mSku.findViewById(R.id.edtprecoavista)).getText().toString());
        assertEquals(View.VISIBLE, mSku.findViewById(R.id.lnfotoetiqueta).getVisibility());
        assertEquals(View.VISIBLE, mSku.findViewById(R.id.lnMotivoBanda).getVisibility());
        salva();
        assertEquals("A foto da Etiqueta é obrigatória.", alerta());
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);

        clica(R.id.imgetiqueta);
        fotografa(mLista, "etiqueta.jpg");
        salva();
        Spinner lMotivo = mSku.findViewById(R.id.spnmotivoBanda);
        assertNotNull(((TextView) lMotivo.getSelectedView()).getError());

        seleciona(lMotivo, 1);
        seleciona(mSku.findViewById(R.id.spn_parcelas), 1);
        seleciona(mSku.findViewById(R.id.spn_esta_no_cd), 1);
        digita(new int[]{R.id.edtprecoprazo}, "1.400,00");
        salva();
        assertEquals(mLista.getString(R.string.maior_a_vista), alerta());
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);

        digita(new int[]{R.id.edtprecoprazo}, "1.600,00");
        digita(CONTAGENS, "6", "3", "4", "7");
        salva();
        assertNotNull(((EditText) mSku.findViewById(R.id.edtfrentes)).getError());

        digita(new int[]{R.id.edtfrentes}, "5");
        salva();
        assertEquals(mLista.getString(R.string.produto_vendasfds_maior_vendas), alerta());
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);

        digita(new int[]{R.id.edtvendasfds}, "1");
        salva();
        assertEquals("A foto do Produto é obrigatória.", alerta());
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Fluxo.conta("TB_Coleta_Produto"));

        clica(R.id.imgfotoproduto);
        fotografa(mLista, "produto.jpg");
        salva();
        assertTrue(alerta().startsWith("O preço informado (R$ 1500.0) está fora da banda"));
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        assertEquals("5|1.500,00|1", linhaBanco("SELECT frentes, precoAVista, codMotivoForaBanda FROM TB_Coleta_Produto"));
        assertEquals("ETIQUETA,PRODUTO", linhaBanco("SELECT group_concat(tipoFoto) FROM TB_Coleta_Produto_Foto"));
    }
}
