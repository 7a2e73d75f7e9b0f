package jalvetec.com.br.sgdmlg.servico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.coleta.ApoioColeta;
import jalvetec.com.br.sgdmlg.principal.ApoioRoteiro;
import jalvetec.com.br.sgdmlg.sincronizacao.servico.ServicoTracker;
import servidor.ServidorLocal;

/**
 * Background GPS tracking: the main screen starts ServicoTracker; each tick stores the position
 * and the battery level in TB_Tracker and uploads the unsent rows.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @Test
    public void telaPrincipalIniciaORastreadorQueGravaEEnvia() throws Exception {
        Fluxo.prepara();
        ApoioRoteiro.aparelhoEm(-23.55, -46.63);
        Fluxo.entraESincroniza();

        // Android runs the service the main screen started.
        Intent iniciado;
        do {
            iniciado = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("o rastreador não foi iniciado", iniciado);
        } while (!iniciado.getComponent().getClassName().equals(ServicoTracker.class.getName()));
        Robolectric.buildService(ServicoTracker.class, iniciado).create().startCommand(0, 1);

        Fluxo.espera(() -> Fluxo.conta("TB_Tracker", "flTrackerEnviado = 1") == 1);
        assertEquals("101|-23.55|-46.63|80.0", ApoioColeta.linhaBanco(
                "SELECT codPessoa, latitude, longitude, bateria FROM TB_Tracker"));
        List<String> enviados = ServidorLocal.recebidos("tracker");
        assertEquals(1, enviados.size());
        JsonObject posicao = JsonParser.parseString(enviados.get(0)).getAsJsonObject();
        assertEquals(101, posicao.get("codPessoa").getAsInt());
        assertTrue(posicao.get("dtaTracker").getAsString().startsWith(java.time.LocalDate.now().toString()));
    }
}
