package jalvetec.com.br.sgdmlg.coleta.justificativa;

import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg.dao.JustificativaDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.Justificativa;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;

/**
 * O diálogo de justificativa da coleta, mostrado pela tela da visita (ActivityColeta, que recebe a
 * volta): motivo sincronizado, comentário e foto gravados na pesquisa do dia.
 */
@RunWith(RobolectricTestRunner.class)
public class JustificativaColetaTest {

    @Test
    public void justificativaGravaMotivoComentarioEFotoNaPesquisa() throws Exception {
        pesquisaDoDia(10);
        banco(db -> new JustificativaDAOHelper(db).insert(new Gson().fromJson(
                "{codJustificativa: 200, desJustificativa: 'LOJA FECHADA', flJustificaColeta: 1, flJustificaAtraso: 0, flFoto: 1}", Justificativa.class)));
        ActivityColeta lTela = Robolectric.buildActivity(ActivityColeta.class).setup().get();
        AlertDialog lDialogo = mostra(lTela);
        seleciona(lDialogo.findViewById(R.id.spnMotivo), 1);
        ((EditText) lDialogo.findViewById(R.id.coleta_txtComentario)).setText("loja fechada para reforma");
        // O motivo pede foto: sem ela nada é gravado.
        salva(lDialogo);
        assertEquals("null", linhaBanco("SELECT codJustificativa FROM TB_Pesquisa"));

        View lFoto = lDialogo.findViewById(R.id.imgjustificativa);
        assertEquals(View.VISIBLE, lFoto.getVisibility());
        lFoto.performClick();
        roda();
        ShadowActivity lSombra = shadowOf(lTela);
        lSombra.receiveResult(lSombra.getNextStartedActivityForResult().intent, Activity.RESULT_OK, retornoCamera("j.jpg"));
        salva(lDialogo);
        assertFalse(lDialogo.isShowing());
        String[] lGravada = linhaBanco("SELECT codJustificativa, desJustificativa, flFotoEnviada, foto FROM TB_Pesquisa").split("\\|");
        assertEquals("200|loja fechada para reforma|0", lGravada[0] + "|" + lGravada[1] + "|" + lGravada[2]);
        assertTrue(new File(lGravada[3]).isFile());
        assertEquals(200, (int) new Pesquisa().init(app()).getCodJustificativa());

        // Aberto de novo, o diálogo volta com o motivo gravado (código acima de 127) e o comentário.
        lDialogo = mostra(lTela);
        assertEquals(200, (int) ((Justificativa) ((Spinner) lDialogo.findViewById(R.id.spnMotivo)).getSelectedItem()).getCodJustificativa());
        assertEquals("LOJA FECHADA PARA REFORMA", ((EditText) lDialogo.findViewById(R.id.coleta_txtComentario)).getText().toString());
    }

    /** Mostra o diálogo com a pesquisa do dia, como a tela da visita. */
    private static AlertDialog mostra(ActivityColeta pTela) throws Exception {
        FragmentoDialogJustificativa lFragmento = new FragmentoDialogJustificativa();
        lFragmento.show(pTela.getSupportFragmentManager(), new Pesquisa().init(pTela), null);
        roda();
        return (AlertDialog) lFragmento.getDialog();
    }
}
