package jalvetec.com.br.sgdmlg.coleta;

import static jalvetec.com.br.sgdmlg.coleta.ApoioColetaLoja.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Function;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.planograma.ActivityColetaPlanogramaFoto;
import jalvetec.com.br.sgdmlg.coleta.planograma.ActivityColetaPlanogramaListaMesas;
import jalvetec.com.br.sgdmlg.coleta.planograma.ActivityColetaPlanogramaQtdPosicoes;
import jalvetec.com.br.sgdmlg.coleta.planograma.ActivityListaPlanograma;
import jalvetec.com.br.sgdmlg.coleta.planograma.fragmento.FragmentoDialogPlanograma;
import jalvetec.com.br.sgdmlg.principal.ActivityMapa;
import jalvetec.com.br.sgdmlg.regras.model.Produto;

/**
 * Planograma: o número de posições da mesa, as fotos e a marca, família e SKU de cada posição
 * (loja 1001), e a resposta "não existe" dada no checkout de uma loja só com planograma (1007).
 */
@RunWith(RobolectricTestRunner.class)
public class PlanogramaTest {

    @Test
    public void posicoesFotosEProdutosCompletamOPlanograma() throws Exception {
        ActivityColeta lColeta = naLoja(1001);
        ActivityColetaPlanogramaListaMesas lMesas = mesas(lColeta, "2");
        RecyclerView lRv = lMesas.findViewById(R.id.rv);
        espera(() -> lRv.getAdapter().getItemCount() == 2);
        FragmentoDialogPlanograma lPosicao = posicao(lMesas, 0, "Vértice");
        escolhe(lPosicao.getView().findViewById(R.id.spnCategoria), p -> p.getDesSubCategoria(), "Smartphone");
        escolhe(lPosicao.getView().findViewById(R.id.spnsku), p -> p.getDesSku(), "Smart VS12");
        botao(lPosicao, DialogInterface.BUTTON_POSITIVE);
        // Marca concorrente: família e SKU ficam desligados e não são pedidos.
        FragmentoDialogPlanograma lConcorrente = posicao(lMesas, 1, "Horizonte");
        assertFalse(lConcorrente.getView().findViewById(R.id.spnsku).isEnabled());
        botao(lConcorrente, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1|1|401|90007;2|2|0|0", linhasBanco("SELECT posicao, codMarca, codFamilia, codSku FROM TB_Coleta_Planograma_Mesas ORDER BY posicao"));

        lMesas.findViewById(R.id.fabSalvar).performClick();
        ActivityListaPlanograma lLista = segue(lMesas, ActivityListaPlanograma.class);
        assertEquals("1|2|2|1", linhaBanco("SELECT flExistePlanograma, qtdPosicoes, flConcluido, "
                + "(SELECT COUNT(1) FROM TB_Coleta_Planograma_Fotos WHERE nomeFoto LIKE '%.jpg') FROM TB_Coleta_Planograma"));
        shadowOf(lLista).clickMenuItem(android.R.id.home);
        assertFalse(pendencias(segue(lLista, ActivityColeta.class)).contains("Planograma"));
    }

    @Test
    public void posicaoSemSkuNaoGravaEOPlanogramaFicaPendente() throws Exception {
        ActivityColeta lColeta = naLoja(1001);
        ActivityColetaPlanogramaListaMesas lMesas = mesas(lColeta, "1");
        RecyclerView lRv = lMesas.findViewById(R.id.rv);
        espera(() -> lRv.getAdapter().getItemCount() == 1);
        lMesas.findViewById(R.id.fabSalvar).performClick();
        assertEquals("Preencha todas as mesas do planograma.", snack(lMesas));
        ficaNaTela(lMesas);

        FragmentoDialogPlanograma lPosicao = posicao(lMesas, 0, "Vértice");
        escolhe(lPosicao.getView().findViewById(R.id.spnCategoria), p -> p.getDesSubCategoria(), "Smartphone");
        botao(lPosicao, DialogInterface.BUTTON_POSITIVE);
        assertTrue(lPosicao.getDialog().isShowing());
        assertEquals(0, Fluxo.conta("TB_Coleta_Planograma_Mesas"));
        botao(lPosicao, DialogInterface.BUTTON_NEGATIVE);

        // Volta pelas telas do planograma até a visita: a mesa ainda aberta é pendência.
        shadowOf(lMesas).clickMenuItem(android.R.id.home);
        ActivityColetaPlanogramaFoto lFoto = segue(lMesas, ActivityColetaPlanogramaFoto.class);
        shadowOf(lFoto).clickMenuItem(android.R.id.home);
        ActivityColetaPlanogramaQtdPosicoes lQtd = segue(lFoto, ActivityColetaPlanogramaQtdPosicoes.class);
        assertFalse(lQtd.findViewById(R.id.edt_planogramas_qtds).isEnabled());
        shadowOf(lQtd).clickMenuItem(android.R.id.home);
        ActivityListaPlanograma lLista = segue(lQtd, ActivityListaPlanograma.class);
        shadowOf(lLista).clickMenuItem(android.R.id.home);
        assertTrue(pendencias(segue(lLista, ActivityColeta.class)).contains("Pendências na coleta Planograma"));
    }

    @Test
    public void naoExisteNoCheckoutGravaOPlanogramaVazio() throws Exception {
        ActivityColeta lColeta = naLoja(1007);
        lColeta.findViewById(R.id.fabcheckout).performClick();
        respondeAlerta(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("0|0|2", linhaBanco("SELECT flExistePlanograma, qtdPosicoes, flConcluido FROM TB_Coleta_Planograma"));
        // Com o planograma respondido, o checkout segue para o mapa.
        lColeta.findViewById(R.id.fabcheckout).performClick();
        Intent lMapa = Fluxo.proxima(lColeta);
        assertEquals(ActivityMapa.class.getName(), lMapa.getComponent().getClassName());
        assertEquals(2, lMapa.getIntExtra("tipo", 0));
    }

    /** Da visita: novo planograma com pQtd posições e uma foto, até a lista de posições. */
    private static ActivityColetaPlanogramaListaMesas mesas(ActivityColeta pColeta, String pQtd) throws Exception {
        ActivityListaPlanograma lLista = abreSecao(pColeta, R.id.fabplanograma, ActivityListaPlanograma.class);
        ActivityColetaPlanogramaQtdPosicoes lQtd = abreSecao(lLista, R.id.fabadd, ActivityColetaPlanogramaQtdPosicoes.class);
        ((EditText) lQtd.findViewById(R.id.edt_planogramas_qtds)).setText(pQtd);
        ActivityColetaPlanogramaFoto lFoto = abreSecao(lQtd, R.id.fabSalvar, ActivityColetaPlanogramaFoto.class);
        lFoto.findViewById(R.id.fabFoto).performClick();
        responde(lFoto, new Intent().putExtra("arquivo", foto("mesa.jpg").getAbsolutePath()));
        return abreSecao(lFoto, R.id.fabSalvar, ActivityColetaPlanogramaListaMesas.class);
    }

    /** Abre a posição da lista e escolhe a marca. */
    private static FragmentoDialogPlanograma posicao(ActivityColetaPlanogramaListaMesas pMesas, int pPosicao, String pMarca) throws Exception {
        linha(pMesas.findViewById(R.id.rv), pPosicao).findViewById(R.id.mrow).performClick();
        FragmentoDialogPlanograma lDialogo = dialogo(pMesas, "PAREDAO_NAO_EXISTE_RESPOSTAS");
        escolhe(lDialogo.getView().findViewById(R.id.pngMarca), p -> p.getDesMarca(), pMarca);
        return lDialogo;
    }

    /** Escolhe no spinner o produto cujo campo tem o texto dado. */
    private static void escolhe(Spinner pSpinner, Function<Produto, String> pCampo, String pTexto) throws Exception {
        int[] lPosicao = {-1};
        // A lista do spinner é montada pela escolha anterior.
        esperaAte(() -> {
            for (int i = 0; i < pSpinner.getCount(); i++) {
                if (pTexto.equals(pCampo.apply((Produto) pSpinner.getItemAtPosition(i)))) lPosicao[0] = i;
            }
            return lPosicao[0] >= 0;
        }, 20);
        seleciona(pSpinner, lPosicao[0]);
    }
}
