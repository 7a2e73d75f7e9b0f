package jalvetec.com.br.sgdmlg.coleta;

import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import jalvetec.com.br.sgdmlg.dao.ColetaMobiliarioDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliario;
import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliarioFoto;
import jalvetec.com.br.sgdmlg.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.sincronizacao.tasks.TaskEnviarDados_Retrofit_ResponseBody;
import servidor.ServidorLocal;

/**
 * O envio de todas as fotos pendentes da pesquisa num só pedido (TaskEnviarDados_Retrofit_ResponseBody),
 * rodado pela tela da visita, para o substituto do servidor.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvioFotosPesquisaTest {

    private Pesquisa mPesquisa;

    @Before
    public void dados() throws Exception {
        ServidorLocal.inicia();
        ServidorLocal.limpa();
        mPesquisa = pesquisaDoDia(10);
        banco(db -> new ConfiguracaoDAOHelper(db).insert(new Gson().fromJson(
                "{tipoConfiguracao: 'TAMANHO FOTO', descricaoConfiguracao: '800X600'}", Configuracao.class)));
    }

    /** Um ativo coletado com as fotos dadas, gravadas na pasta do app. */
    private void coletaComFotos(String... pNomes) throws Exception {
        banco(db -> {
            ColetaMobiliarioDAOHelper lDao = new ColetaMobiliarioDAOHelper(db);
            long lId = lDao.insert(new Gson().fromJson("{codLoja: 10, flExisteMobiliario: 1, flTipoPesquisa: 0, codPesquisa: "
                    + mPesquisa.getId() + "}", ColetaMobiliario.class));
            for (String lNome : pNomes) {
                File lArquivo = new File(app().getExternalFilesDir(null), lNome);
                Files.copy(foto(lNome).toPath(), lArquivo.toPath());
                lDao.insertFoto(new Gson().fromJson("{tipoFoto: 'ATIVO', flEnviado: 0, idColetaMobiliario: " + lId
                        + ", pathFoto: '" + lArquivo.getAbsolutePath() + "'}", ColetaMobiliarioFoto.class));
            }
        });
    }

    private void envia() throws Exception {
        ActivityColeta lTela = Robolectric.buildActivity(ActivityColeta.class).setup().get();
        TaskEnviarDados_Retrofit_ResponseBody lTask = new TaskEnviarDados_Retrofit_ResponseBody(lTela, mPesquisa);
        lTask.execute();
        espera(() -> lTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void enviaAsFotosPendentesNumPedidoComALoja() throws Exception {
        coletaComFotos("ativo_a.jpg", "ativo_b.jpg");
        envia();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        List<String> lNomes = ServidorLocal.fotos().stream().map(File::getName).sorted().collect(Collectors.toList());
        assertEquals(List.of("ativo_a.jpg", "ativo_b.jpg"), lNomes);
        assertTrue(ServidorLocal.recebidos("foto").get(0).contains("\"codLoja\":\"10\""));
        // Este envio não marca as fotos como enviadas.
        assertEquals("0", linhaBanco("SELECT MAX(flEnviado) FROM TB_Coleta_Mobiliario_Foto"));
    }

    @Test
    public void fotoQueFaltaNoAparelhoCancelaOEnvioInteiro() throws Exception {
        coletaComFotos("ativo_a.jpg", "ativo_b.jpg");
        new File(app().getExternalFilesDir(null), "ativo_b.jpg").delete();
        envia();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Foto Mobiliario"));
        assertTrue(ServidorLocal.fotos().isEmpty());
    }
}
