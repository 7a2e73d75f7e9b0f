package jalvetec.com.br.sgdmlg.coleta;

import static jalvetec.com.br.sgdmlg.coleta.ApoioColetaLoja.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.floorshare.ActivityListaFloorShare;
import jalvetec.com.br.sgdmlg.coleta.floorshare.fragmento.FragmentoDialogFloorShare;

/**
 * Floor share na loja 1001: a categoria TV e, dentro dela, a quantidade de cada marca.
 */
@RunWith(RobolectricTestRunner.class)
public class FloorShareTest {

    @Test
    public void quantidadePorMarcaDaCategoriaCompletaASecao() throws Exception {
        ActivityColeta lColeta = naLoja(1001);
        assertTrue(pendencias(lColeta).contains("Floor Share"));
        ActivityListaFloorShare lLista = abreSecao(lColeta, R.id.fabfloorshare, ActivityListaFloorShare.class);
        RecyclerView lRv = lLista.findViewById(R.id.rv);
        espera(() -> lRv.getAdapter().getItemCount() == 1);
        assertEquals("TV", ((TextView) linha(lRv, 0).findViewById(R.id.nome)).getText().toString());
        linha(lRv, 0).performClick();
        espera(() -> lRv.getAdapter().getItemCount() == 2);
        informa(lLista, 0, "4");
        informa(lLista, 1, "3");
        assertEquals("1|10|1|4;1|10|2|3", linhasBanco("SELECT codPesquisa, codPrimeiroNivel, codSegundoNivel, quantidade FROM TB_Coleta_Floor_Share ORDER BY codSegundoNivel"));

        shadowOf(lLista).clickMenuItem(android.R.id.home);
        espera(() -> lRv.getAdapter().getItemCount() == 1 && lLista.nivelTela == 0);
        shadowOf(lLista).clickMenuItem(android.R.id.home);
        assertFalse(pendencias(segue(lLista, ActivityColeta.class)).contains("Floor Share"));
    }

    @Test
    public void quantidadeObrigatoriaENovaGravacaoSubstitui() throws Exception {
        ActivityColeta lColeta = naLoja(1001);
        ActivityListaFloorShare lLista = abreSecao(lColeta, R.id.fabfloorshare, ActivityListaFloorShare.class);
        RecyclerView lRv = lLista.findViewById(R.id.rv);
        espera(() -> lRv.getAdapter().getItemCount() == 1);
        linha(lRv, 0).performClick();
        espera(() -> lRv.getAdapter().getItemCount() == 2);
        FragmentoDialogFloorShare lDialogo = abreMarca(lLista, 0);
        botao(lDialogo, DialogInterface.BUTTON_POSITIVE);
        assertTrue(lDialogo.getDialog().isShowing());
        assertEquals(0, Fluxo.conta("TB_Coleta_Floor_Share"));
        botao(lDialogo, DialogInterface.BUTTON_NEGATIVE);

        informa(lLista, 0, "4");
        // A categoria com só uma das duas marcas fica iniciada; a marca já coletada traz a quantidade.
        shadowOf(lLista).clickMenuItem(android.R.id.home);
        espera(() -> lLista.nivelTela == 0 && lRv.getAdapter().getItemCount() == 1);
        linha(lRv, 0).performClick();
        espera(() -> lRv.getAdapter().getItemCount() == 2);
        FragmentoDialogFloorShare lDeNovo = abreMarca(lLista, 0);
        assertEquals("4", ((EditText) lDeNovo.getView().findViewById(R.id.qtdShare)).getText().toString());
        ((EditText) lDeNovo.getView().findViewById(R.id.qtdShare)).setText("6");
        botao(lDeNovo, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1|6", linhaBanco("SELECT COUNT(1), MAX(quantidade) FROM TB_Coleta_Floor_Share"));
    }

    private static FragmentoDialogFloorShare abreMarca(ActivityListaFloorShare pLista, int pPosicao) {
        linha(pLista.findViewById(R.id.rv), pPosicao).performClick();
        return dialogo(pLista, "FLOORSHARE");
    }

    /** Abre a marca da posição e grava a quantidade. */
    private static void informa(ActivityListaFloorShare pLista, int pPosicao, String pQuantidade) {
        FragmentoDialogFloorShare lDialogo = abreMarca(pLista, pPosicao);
        ((EditText) lDialogo.getView().findViewById(R.id.qtdShare)).setText(pQuantidade);
        botao(lDialogo, DialogInterface.BUTTON_POSITIVE);
        assertFalse(lDialogo.getDialog() != null && lDialogo.getDialog().isShowing());
    }
}
