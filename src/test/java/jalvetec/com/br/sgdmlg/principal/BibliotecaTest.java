package jalvetec.com.br.sgdmlg.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ApoioColeta;
import jalvetec.com.br.sgdmlg.download.DownloadArquivosBiblioteca;
import jalvetec.com.br.sgdmlg.principal.biblioteca.ActivityListaBiblioteca;
import servidor.ServidorLocal;

/** The document library from the drawer: categories, download, opening and the read mark. */
@RunWith(RobolectricTestRunner.class)
public class BibliotecaTest {

    @Before
    public void prepara() throws Exception {
        Fluxo.prepara();
        ApoioGaveta.limpaFileProvider();
        // As on a device: the public Documents folder inside the external storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** Filter, download, open through the FileProvider; the first opening marks it read and the badge drops. */
    @Test
    public void baixaELeUmDocumento() throws Exception {
        ActivityPrincipal principal = Fluxo.entraESincroniza();
        assertEquals("3", ApoioGaveta.contador(principal, R.id.biblioteca));
        ActivityListaBiblioteca lista = ApoioGaveta.abre(principal, R.id.biblioteca);
        Spinner categorias = lista.findViewById(R.id.spnbibliotecacategoria);
        RecyclerView documentos = lista.findViewById(R.id.rv);
        ApoioGaveta.escolhe(categorias, 2);
        assertEquals(1, documentos.getAdapter().getItemCount());
        assertTrue(nome(documentos, 0).startsWith("Tabela de preços da semana"));
        ApoioGaveta.escolhe(categorias, 1);
        assertEquals(2, documentos.getAdapter().getItemCount());
        assertTrue(nome(documentos, 1).startsWith("Política de visitas"));

        ApoioColeta.linha(documentos, 1).findViewById(R.id.download).performClick();
        ApoioColeta.respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        Robolectric.buildService(DownloadArquivosBiblioteca.class, ApoioGaveta.servico(DownloadArquivosBiblioteca.class)).create().startCommand(0, 1);
        Fluxo.espera(() -> ApoioColeta.linha(documentos, 1).findViewById(R.id.download).getVisibility() == View.GONE
                && ApoioColeta.linha(documentos, 1).findViewById(R.id.download_progress).getVisibility() == View.GONE);
        File baixado = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "arquivo_download/politica_visitas.txt");
        assertTrue(new String(Files.readAllBytes(baixado.toPath()), StandardCharsets.UTF_8).startsWith("Política de visitas"));

        ApoioColeta.linha(documentos, 1).performClick();
        Fluxo.esperaTarefas();
        Intent visualizador = ApoioGaveta.externa();
        assertEquals(Intent.ACTION_VIEW, visualizador.getAction());
        assertEquals("jalvetec.com.br.sgdmlg.provider", visualizador.getData().getAuthority());
        assertTrue(visualizador.getData().getPath().endsWith("/politica_visitas.txt"));
        assertEquals(1, ServidorLocal.recebidos("lido_biblioteca").size());
        assertTrue(ServidorLocal.recebidos("lido_biblioteca").get(0).contains("\"codBiblioteca\":2"));
        assertEquals(1, Fluxo.conta("TB_Biblioteca", "codBiblioteca = 2 AND flLido = 1"));
        ApoioColeta.linha(documentos, 1).performClick();
        Fluxo.esperaTarefas();
        assertEquals(1, ServidorLocal.recebidos("lido_biblioteca").size());

        shadowOf(lista).clickMenuItem(android.R.id.home);
        principal = Fluxo.abre(Fluxo.proxima(lista));
        assertEquals("2", ApoioGaveta.contador(principal, R.id.biblioteca));
    }

    private static String nome(RecyclerView pLista, int pLinha) {
        return ApoioGaveta.texto(ApoioColeta.linha(pLista, pLinha), R.id.nome);
    }
}
