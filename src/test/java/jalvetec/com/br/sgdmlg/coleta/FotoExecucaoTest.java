package jalvetec.com.br.sgdmlg.coleta;

import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.foto;
import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.linhaBanco;
import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.roda;
import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.seleciona;
import static jalvetec.com.br.sgdmlg.coleta.PassosColeta.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.fotoExecucao.ActivityColetaFotoExecucao;
import jalvetec.com.br.sgdmlg.coleta.fotoExecucao.ActivityListaFotoExecucao;

/**
 * Fotos de execução na loja 1001: marca, local de exposição e tipo de execução ("Ponta de
 * gôndola", lista de 1 a 3 fotos; "Montagem de ilha", antes e depois, 2 a 4 fotos).
 */
@RunWith(RobolectricTestRunner.class)
public class FotoExecucaoTest {

    private static void tiraFoto(ActivityColetaFotoExecucao pTela, String pNome) throws Exception {
        pTela.findViewById(R.id.fabFoto).performClick();
        fotografa(pTela, pNome);
    }

    /** O texto do aviso (Snackbar) na tela, que então some, ou null. */
    private static String aviso(Activity pTela) {
        roda();
        TextView lTexto = snack(pTela.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return lTexto == null ? null : lTexto.getText().toString();
    }

    private static TextView snack(View pView) {
        if (pView.getId() == com.google.android.material.R.id.snackbar_text) return (TextView) pView;
        for (int i = 0; pView instanceof ViewGroup && i < ((ViewGroup) pView).getChildCount(); i++) {
            TextView lAchado = snack(((ViewGroup) pView).getChildAt(i));
            if (lAchado != null) return lAchado;
        }
        return null;
    }

    @Test
    public void fotografaAExecucaoEApagaDaLista() throws Exception {
        ActivityColeta lColeta = loja(1001);
        ActivityColetaFotoExecucao lTela = secao(secao(lColeta, R.id.fabfotoexecucao), R.id.fabAdicionar);
        seleciona(lTela.findViewById(R.id.spnMarca), 1);
        seleciona(lTela.findViewById(R.id.spnLocal), 2);
        tiraFoto(lTela, "execucao1.jpg");
        tiraFoto(lTela, "execucao2.jpg");
        ActivityListaFotoExecucao lLista = secao(lTela, R.id.fabSalvar);
        assertEquals("2|3|1", linhaBanco("SELECT codMarca, codLocalExposicao, codTipoExecucao FROM TB_Coleta_Foto_Execucao"));
        assertEquals(2, Fluxo.conta("TB_Coleta_Foto_Execucao_Fotos", "flEnviada = 0"));
        linhaCom(lLista.findViewById(R.id.rv), "1º PONTA DE GÔNDOLA");

        lColeta = volta(lLista);
        String lPendencias = pendencias(lColeta);
        assertFalse(lPendencias.contains("Foto Exposição"));
        assertTrue(lPendencias.contains("Produtos"));

        lLista = secao(lColeta, R.id.fabfotoexecucao);
        toca(lLista.findViewById(R.id.rv), "1º PONTA DE GÔNDOLA");
        respondeAlerta(DialogInterface.BUTTON_NEUTRAL);
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Fluxo.conta("TB_Coleta_Foto_Execucao"));
        assertEquals(0, Fluxo.conta("TB_Coleta_Foto_Execucao_Fotos"));
        assertEquals(View.VISIBLE, lLista.txtNotFound.getVisibility());
    }

    /**
     * O tipo de execução manda nas fotos: nenhuma grava abaixo do mínimo, a câmera não abre no
     * máximo, e o tipo de antes e depois pede a foto de antes (galeria) e a de depois (câmera).
     */
    @Test
    public void contaAsFotosPeloTipoDeExecucao() throws Exception {
        ActivityColetaFotoExecucao lTela = secao(secao(loja(1001), R.id.fabfotoexecucao), R.id.fabAdicionar);
        lTela.findViewById(R.id.fabSalvar).performClick();
        assertEquals("Inclua no mínimo 1 fotos.", aviso(lTela));
        for (int i = 1; i <= 3; i++) tiraFoto(lTela, "execucao" + i + ".jpg");
        lTela.findViewById(R.id.fabFoto).performClick();
        assertNull(paraResultado(lTela));
        assertEquals("Limite máximo de 3 fotos.", aviso(lTela));
        assertEquals(0, Fluxo.conta("TB_Coleta_Foto_Execucao"));

        seleciona(lTela.findViewById(R.id.spnTipo), 1);
        assertEquals(View.VISIBLE, lTela.findViewById(R.id.lnimgcamera).getVisibility());
        lTela.findViewById(R.id.fabSalvar).performClick();
        assertEquals("Inclua no mínimo 2 fotos.", aviso(lTela));
        lTela.findViewById(R.id.antes).performClick();
        ShadowActivity.IntentForResult lGaleria = paraResultado(lTela);
        assertEquals(Intent.ACTION_CHOOSER, lGaleria.intent.getAction());
        shadowOf(lTela).receiveResult(lGaleria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto("antes.jpg"))));
        lTela.findViewById(R.id.depois).performClick();
        fotografa(lTela, "depois.jpg");
        secao(lTela, R.id.fabSalvar);
        assertEquals("2|2", linhaBanco("SELECT e.codTipoExecucao, count(f.id) FROM TB_Coleta_Foto_Execucao e"
                + " JOIN TB_Coleta_Foto_Execucao_Fotos f ON f.idColetaFotoExecucao = e.id"));
    }
}
