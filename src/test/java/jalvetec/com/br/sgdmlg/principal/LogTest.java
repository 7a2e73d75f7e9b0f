package jalvetec.com.br.sgdmlg.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import servidor.ServidorLocal;

/** The error log LogTrace keeps on the device goes to the server once the promoter is in. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

    /** A refused login is logged; the next login uploads the log under the person's name and deletes it. */
    @Test
    public void enviaOLogDeErrosAoEntrar() throws Exception {
        Fluxo.prepara();
        File log = new File(LogTrace.caminhoLog(Fluxo.digitaLogin(Fluxo.USUARIO, "senha errada")));
        assertTrue(log.isFile());
        assertTrue(ServidorLocal.recebidos("log").isEmpty());

        Fluxo.entra();
        Fluxo.esperaTarefas();
        assertFalse(log.isFile());
        List<String> recebidos = ServidorLocal.recebidos("log");
        assertEquals(1, recebidos.size());
        assertEquals("txt_log_lg_101.txt", JsonParser.parseString(recebidos.get(0)).getAsJsonObject().get("nome").getAsString());
        String caminho = JsonParser.parseString(recebidos.get(0)).getAsJsonObject().get("caminho").getAsString();
        assertTrue(new String(Files.readAllBytes(new File(caminho).toPath()), StandardCharsets.UTF_8).contains("Login ou senha inválidos!"));
    }
}
