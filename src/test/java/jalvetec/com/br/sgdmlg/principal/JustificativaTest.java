package jalvetec.com.br.sgdmlg.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg.coleta.ApoioColeta;
import jalvetec.com.br.sgdmlg.principal.fragmentos.FragmentoDialogJustificativa;

/**
 * Justifying a missed visit from the route list: reason, comment, photo when the reason asks for
 * one; the visit then opens with only transmission enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class JustificativaTest {

    private ActivityListaRoteiro mLista;

    @Before
    public void prepara() {
        Fluxo.prepara();
        mLista = ApoioRoteiro.abreRoteiro(Fluxo.entraESincroniza());
        double[] loja = ApoioRoteiro.coordenadas(1002);
        ApoioRoteiro.aparelhoEm(loja[0], loja[1]);
    }

    @Test
    public void justificaVisitaEAbreSoComTransmissao() {
        justifica(2, "Gerente ausente hoje");

        ActivityColeta coleta = Fluxo.abre(Fluxo.proxima(mLista));
        Fluxo.esperaTarefas();
        assertEquals(1, Fluxo.conta("TB_Pesquisa", "codLoja = 1002 AND codJustificativa = 2 AND desJustificativa = ?",
                "Gerente ausente hoje"));
        assertEquals(1, Fluxo.conta("TB_CheckInOut", "codLoja = 1002 AND tipo = 1"));
        assertEquals(1, Fluxo.conta("TB_Roteiro", "codLoja = 1002 AND flColeta = 1"));
        for (int id : new int[]{R.id.fabproduto, R.id.fabpop, R.id.fabformulario, R.id.fabfotoexecucao,
                R.id.fabinfovendas, R.id.fabcheckout}) {
            assertFalse(coleta.getResources().getResourceEntryName(id), coleta.findViewById(id).isClickable());
        }
        assertTrue(coleta.findViewById(R.id.fabtransmissao).isClickable());
    }

    /** The comment needs ten characters; a reason with flFoto needs the photo. */
    @Test
    public void comentarioMinimoEFotoDoMotivo() throws Exception {
        AlertDialog dialogo = justifica(2, "Fechada");
        assertTrue(dialogo.isShowing());
        assertNotNull(((EditText) dialogo.findViewById(R.id.coleta_txtComentario)).getError());
        assertEquals(0, Fluxo.conta("TB_Pesquisa"));

        // "Loja fechada" asks for a photo: without it nothing is stored.
        Spinner motivo = dialogo.findViewById(R.id.spnMotivo);
        motivo.setSelection(1);
        Fluxo.esperaTarefas();
        View foto = dialogo.findViewById(R.id.imgjustificativa);
        assertEquals(View.VISIBLE, foto.getVisibility());
        ((EditText) dialogo.findViewById(R.id.coleta_txtComentario)).setText("Loja fechada para balanço");
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fluxo.esperaTarefas();
        assertEquals(mLista.getString(R.string.foto_obrigatoria), ApoioRoteiro.alerta());
        assertEquals(0, Fluxo.conta("TB_Pesquisa") + Fluxo.conta("TB_CheckInOut"));

        // With the camera's photo the visit is stored with it.
        foto.performClick();
        Intent camera = Fluxo.proxima(mLista);
        assertEquals("com.jalvetec.spotcamera.SpotCamera", camera.getComponent().getClassName());
        shadowOf(mLista).receiveResult(camera, Activity.RESULT_OK, ApoioColeta.retornoCamera("camera.jpg"));
        Fluxo.esperaTarefas();
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fluxo.esperaTarefas();
        assertEquals(ActivityColeta.class.getName(), Fluxo.proxima(mLista).getComponent().getClassName());
        String caminho = ApoioColeta.linhaBanco("SELECT foto FROM TB_Pesquisa WHERE codLoja = 1002 AND codJustificativa = 1");
        assertTrue(caminho, new File(caminho).isFile());
    }

    /** Route row -> Justificar -> reason (position in the list) and comment -> Salvar. */
    private AlertDialog justifica(int pMotivo, String pComentario) {
        ApoioRoteiro.tocaLoja(mLista, 1002, AlertDialog.BUTTON_NEGATIVE);
        FragmentoDialogJustificativa fragmento = (FragmentoDialogJustificativa)
                mLista.getSupportFragmentManager().findFragmentByTag("JUSTIFICATIVA_PRINCIPAL");
        AlertDialog dialogo = (AlertDialog) fragmento.requireDialog();
        ((Spinner) dialogo.findViewById(R.id.spnMotivo)).setSelection(pMotivo);
        ((EditText) dialogo.findViewById(R.id.coleta_txtComentario)).setText(pComentario);
        Fluxo.esperaTarefas();
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fluxo.esperaTarefas();
        return dialogo;
    }
}
