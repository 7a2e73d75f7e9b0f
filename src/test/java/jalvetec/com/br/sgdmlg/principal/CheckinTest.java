package jalvetec.com.br.sgdmlg.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalTime;
import java.util.List;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg.principal.fragmentos.FragmentoDialogJustificativaLimiteCheckIn;
import servidor.ServidorLocal;

/**
 * Check-in and check-out on the map screen: stored, sent to the server, the collection screen
 * opens; and the rules they rest on (distance, automatic time, time window, one store at a time).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinTest {

    @Before
    public void prepara() {
        Fluxo.prepara();
    }

    @Test
    public void checkinGravaEnviaEAbreAColeta() {
        ActivityColeta coleta = Fluxo.entraNaLoja(1003);

        assertEquals("Loja: Loja Pinheiros", coleta.getSupportActionBar().getSubtitle());
        assertEquals(1, Fluxo.conta("TB_CheckInOut", "codLoja = 1003 AND tipo = 1 AND flEnviado = 1 AND bateria = '80.0'"));
        assertEquals(1, Fluxo.conta("TB_Pesquisa", "codLoja = 1003 AND codRoteiro = 5003"));
        assertEquals(1, Fluxo.conta("TB_Roteiro", "codLoja = 1003 AND flColeta = 1"));
        List<JsonObject> enviados = ServidorLocal.checkins();
        assertEquals(1, enviados.size());
        assertEquals(1003, enviados.get(0).get("codLoja").getAsInt());
        assertEquals(1, enviados.get(0).get("tipoCheckinOut").getAsInt());
        assertEquals(-23.5667, enviados.get(0).get("latitude").getAsDouble(), 1e-6);
    }

    @Test
    public void checkoutDeLojaSemSecoesPeloMapa() {
        ActivityColeta coleta = Fluxo.entraNaLoja(1003);

        coleta.findViewById(R.id.fabcheckout).performClick();
        Intent intent = Fluxo.proxima(coleta);
        assertEquals(2, intent.getIntExtra("tipo", 0));
        ActivityMapa mapa = Fluxo.abre(intent);
        Fluxo.esperaTarefas();
        assertEquals("CHECKOUT", mapa.getSupportActionBar().getSubtitle());
        mapa.findViewById(R.id.fabSalvarMap).performClick();
        ApoioRoteiro.botao(AlertDialog.BUTTON_POSITIVE);

        assertEquals(ActivityColeta.class.getName(), Fluxo.proxima(mapa).getComponent().getClassName());
        assertEquals(1, Fluxo.conta("TB_CheckInOut", "codLoja = 1003 AND tipo = 2 AND flEnviado = 1"));
        assertEquals(2, ServidorLocal.checkins().get(1).get("tipoCheckinOut").getAsInt());
    }

    /** Too far from the store, or without automatic date and time: refused, nothing stored or sent. */
    @Test
    public void longeDaLojaOuSemHoraAutomaticaNaoFazCheckin() {
        ActivityListaRoteiro lista = ApoioRoteiro.abreRoteiro(Fluxo.entraESincroniza());
        double[] loja = ApoioRoteiro.coordenadas(1003);
        // About 330 m north of the store; the limit (CHECKIN) is 200 m.
        ApoioRoteiro.aparelhoEm(loja[0] + 0.003, loja[1]);
        ActivityMapa mapa = ApoioRoteiro.mapa(lista, 1003);
        mapa.findViewById(R.id.fabSalvarMap).performClick();
        ApoioRoteiro.botao(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Você está longe da loja Loja Pinheiros. Aproxime-se para fazer o CHECKIN.", ApoioRoteiro.alerta());
        assertTrue(ApoioRoteiro.nenhumaTela(mapa));

        ApoioRoteiro.aparelhoEm(loja[0], loja[1]);
        Settings.Global.putInt(mapa.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        mapa.findViewById(R.id.fabSalvarMap).performClick();
        ApoioRoteiro.botao(AlertDialog.BUTTON_POSITIVE);
        assertEquals(mapa.getString(R.string.data_hora_aumtomaticas), ApoioRoteiro.alerta());

        assertEquals(0, Fluxo.conta("TB_CheckInOut"));
        assertEquals(0, Fluxo.conta("TB_Roteiro", "flColeta <> 0"));
        assertTrue(ServidorLocal.checkins().isEmpty());
    }

    private int mCodLoja;

    /** Outside the time window the check-in asks for a delay reason, then is stored with it and sent. */
    @Test
    public void foraDoHorarioPedeJustificativa() {
        ActivityMapa mapa = justificaForaDoHorario();
        ApoioRoteiro.botao(AlertDialog.BUTTON_POSITIVE);

        assertEquals(ActivityColeta.class.getName(), Fluxo.proxima(mapa).getComponent().getClassName());
        assertEquals(1, Fluxo.conta("TB_CheckInOut", "codLoja = ? AND codJustificativa = 3 AND flEnviado = 1",
                String.valueOf(mCodLoja)));
        assertEquals("Trânsito na marginal", ServidorLocal.checkins().get(0).get("desJustificativa").getAsString());
    }

    /** "Não" on the send prompt closes the reason dialog too, with the check-in kept unsent. */
    @Test
    public void justificativaNaoEnviadaFechaODialogo() {
        ActivityMapa mapa = justificaForaDoHorario();
        ApoioRoteiro.botao(AlertDialog.BUTTON_NEGATIVE);

        assertNull(mapa.getSupportFragmentManager().findFragmentByTag("JUSTIFICATIVA_LIMITE_CHECKIN_PRINCIPAL"));
        assertEquals(1, Fluxo.conta("TB_CheckInOut", "codLoja = ? AND codJustificativa = 3 AND flEnviado = 0",
                String.valueOf(mCodLoja)));
    }

    /** Check-in at a store away from its start time, with the first delay reason and a comment, up to the send prompt. */
    private ActivityMapa justificaForaDoHorario() {
        ServidorLocal.configura("LIMITE TEMPO CHECKIN", "1");
        ActivityListaRoteiro lista = ApoioRoteiro.abreRoteiro(Fluxo.entraESincroniza());
        // A store whose start time (14:00, else 08:00) is more than five minutes away from now.
        mCodLoja = Math.abs(LocalTime.now().toSecondOfDay() - 14 * 3600) > 300 ? 1003 : 1001;
        double[] loja = ApoioRoteiro.coordenadas(mCodLoja);
        ApoioRoteiro.aparelhoEm(loja[0], loja[1]);
        ActivityMapa mapa = ApoioRoteiro.mapa(lista, mCodLoja);
        mapa.findViewById(R.id.fabSalvarMap).performClick();
        Fluxo.esperaTarefas();

        FragmentoDialogJustificativaLimiteCheckIn dialogo = (FragmentoDialogJustificativaLimiteCheckIn)
                mapa.getSupportFragmentManager().findFragmentByTag("JUSTIFICATIVA_LIMITE_CHECKIN_PRINCIPAL");
        androidx.appcompat.app.AlertDialog janela = (androidx.appcompat.app.AlertDialog) dialogo.requireDialog();
        Spinner motivo = janela.findViewById(R.id.spnMotivo);
        assertEquals(3, motivo.getCount()); // "Selecione" and the two delay reasons
        motivo.setSelection(1);
        ((EditText) janela.findViewById(R.id.coleta_txtComentario)).setText("Trânsito na marginal");
        janela.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return mapa;
    }

    /** While a checked-in store lacks its check-out, another store can't be started. */
    @Test
    public void umaLojaDeCadaVez() {
        ActivityColeta coleta = Fluxo.entraNaLoja(1003);
        shadowOf(coleta).clickMenuItem(android.R.id.home);
        ActivityListaRoteiro lista = Fluxo.abre(Fluxo.proxima(coleta));
        Fluxo.esperaTarefas();
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();

        ApoioRoteiro.linha(lista, 1001).findViewById(R.id.mrow).performClick();
        Fluxo.esperaTarefas();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == antes);
        assertTrue(ApoioRoteiro.nenhumaTela(lista));
        assertEquals(0, Fluxo.conta("TB_CheckInOut", "codLoja = 1001"));
    }
}
