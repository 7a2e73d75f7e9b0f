package jalvetec.com.br.sgdmlg.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ApoioColeta;
import jalvetec.com.br.sgdmlg.download.DownloadArquivosChamado;
import jalvetec.com.br.sgdmlg.principal.atendimento.ActivityListaChamado;
import jalvetec.com.br.sgdmlg.principal.atendimento.ActivityListaChamadoDetalhado;
import jalvetec.com.br.sgdmlg.sincronizacao.servico.ServicoAtendimento;
import servidor.ServidorLocal;

/**
 * Support tickets from the drawer: opening one, the thread (read marks, attachments, replies), the
 * refresh and search of the list, and the background news.
 */
@RunWith(RobolectricTestRunner.class)
public class ChamadoTest {

    @Before
    public void prepara() throws Exception {
        Fluxo.prepara();
        ApoioGaveta.limpaFileProvider();
    }

    /** A new ticket: department, type with store, network, store, product, description and a photo. */
    @Test
    public void abreChamadoComAnexo() throws Exception {
        ActivityListaChamado lista = ApoioGaveta.abre(Fluxo.entraESincroniza(), R.id.atendimento);
        View dialogo = novoChamado(lista);
        preenche(dialogo, 2, 1, "Faltou o cartaz da TV na loja");
        ApoioGaveta.escolhe(dialogo.findViewById(R.id.spnrede), 1);
        ApoioGaveta.escolhe(dialogo.findViewById(R.id.spnloja), 1);
        ((EditText) dialogo.findViewById(R.id.edtproduto)).setText("TV 43 VT43");
        anexa(lista, dialogo.findViewById(R.id.imgattach), ApoioColeta.foto("cartaz.jpg"));
        assertEquals("cartaz.jpg", ApoioGaveta.texto(dialogo, R.id.txtnomearquivo));
        salva(lista);
        ApoioColeta.respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        Fluxo.esperaTarefas();

        JsonObject chamado = ServidorLocal.chamados().get(0);
        assertEquals(1001, chamado.get("codLoja").getAsInt());
        assertEquals(3, chamado.get("codTipoAtendimento").getAsInt());
        assertEquals("TV 43 VT43", chamado.get("desProduto").getAsString());
        assertEquals("cartaz.jpg", chamado.getAsJsonArray("mListaDetalhe").get(0).getAsJsonObject().get("anexo").getAsString());
        assertEquals("cartaz.jpg", ServidorLocal.arquivos().get(0).getName());
        assertEquals(1, Fluxo.conta("TB_Atendimento_Chamado", "codLoja = 1001 AND flStatus = 0"));
        assertEquals(3, ((RecyclerView) lista.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    /** The dialog's rules: the store only for types that ask, a new network clears the store, 10 characters at least, the allowed kinds of file. */
    @Test
    public void regrasDoNovoChamado() throws Exception {
        ActivityListaChamado lista = ApoioGaveta.abre(Fluxo.entraESincroniza(), R.id.atendimento);
        View dialogo = novoChamado(lista);
        preenche(dialogo, 2, 1, "Sem cartaz");
        assertEquals(View.VISIBLE, dialogo.findViewById(R.id.lnredelojaproduto).getVisibility());
        ApoioGaveta.escolhe(dialogo.findViewById(R.id.spnrede), 1);
        ApoioGaveta.escolhe(dialogo.findViewById(R.id.spnloja), 1);
        ApoioGaveta.escolhe(dialogo.findViewById(R.id.spnrede), 2);
        assertEquals(0, ((Spinner) dialogo.findViewById(R.id.spnloja)).getSelectedItemPosition());
        preenche(dialogo, 1, 1, "Travou");
        assertEquals(View.GONE, dialogo.findViewById(R.id.lnredelojaproduto).getVisibility());
        salva(lista);
        assertEquals(lista.getString(R.string.minimo_caracteres).replace("_CARAC", "10"),
                ((EditText) dialogo.findViewById(R.id.edtdescricao)).getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        File texto = new File(lista.getCacheDir(), "anotacoes.txt");
        Files.write(texto.toPath(), "texto".getBytes(StandardCharsets.UTF_8));
        anexa(lista, dialogo.findViewById(R.id.imgattach), texto);
        assertEquals(lista.getString(R.string.arquivo_formato), ApoioRoteiro.alerta());
        assertEquals("", ApoioGaveta.texto(dialogo, R.id.txtnomearquivo));
        File planilha = new File(lista.getCacheDir(), "precos.xlsx");
        Files.write(planilha.toPath(), new byte[]{1, 2, 3});
        anexa(lista, dialogo.findViewById(R.id.imgattach), planilha);
        assertEquals("precos.xlsx", ApoioGaveta.texto(dialogo, R.id.txtnomearquivo));
        assertEquals(R.drawable.ic_excel, shadowOf(((ImageView) dialogo.findViewById(R.id.imgattach)).getDrawable()).getCreatedFromResId());
    }

    /** The thread is read here and on the server, its attachment downloads and opens, a reply goes out. */
    @Test
    public void conversaDoChamado() throws Exception {
        ActivityListaChamado lista = ApoioGaveta.abre(Fluxo.entraESincroniza(), R.id.atendimento);
        assertEquals("1", naoLidas(lista, 0));
        ActivityListaChamadoDetalhado conversa = abreConversa(lista, 0);
        RecyclerView mensagens = conversa.findViewById(R.id.rv);
        assertEquals(2, mensagens.getAdapter().getItemCount());
        assertEquals("Suporte TI", ApoioGaveta.texto(ApoioColeta.linha(mensagens, 1), R.id.nome));
        assertEquals(0, Fluxo.conta("TB_Atendimento_Chamado_Detalhe", "codAtendimento = 8001 AND flLido = 0"));
        assertTrue(ServidorLocal.recebidos("lido_atendimento").get(0).contains("80012"));

        ApoioColeta.linha(mensagens, 1).findViewById(R.id.imgattach).performClick();
        ApoioColeta.respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        Robolectric.buildService(DownloadArquivosChamado.class, ApoioGaveta.servico(DownloadArquivosChamado.class)).create().startCommand(0, 1);
        Fluxo.espera(() -> icone(ApoioColeta.linha(mensagens, 1)) == R.drawable.ic_pdf);
        File baixado = new File(conversa.getExternalFilesDir(null), "arquivo_download/80012/passo_a_passo.pdf");
        assertTrue(new String(Files.readAllBytes(baixado.toPath()), StandardCharsets.UTF_8).startsWith("%PDF"));
        ApoioColeta.linha(mensagens, 1).findViewById(R.id.imgattach).performClick();
        Intent visualizador = ApoioGaveta.externa();
        assertEquals(Intent.ACTION_VIEW, visualizador.getAction());
        assertEquals("jalvetec.com.br.sgdmlg.provider", visualizador.getData().getAuthority());
        assertTrue(visualizador.getData().getPath().endsWith("arquivo_download/80012/passo_a_passo.pdf"));

        ((EditText) conversa.findViewById(R.id.edtmensagem)).setText("Segui o passo a passo e funcionou.");
        anexa(conversa, conversa.findViewById(R.id.lnMessage).findViewById(R.id.imgattach), ApoioColeta.foto("tela.jpg"));
        conversa.findViewById(R.id.imgsend).performClick();
        ApoioColeta.respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        Fluxo.esperaTarefas();
        assertEquals(3, mensagens.getAdapter().getItemCount());
        JsonObject resposta = ServidorLocal.chamados().get(0).getAsJsonArray("mListaDetalhe").get(0).getAsJsonObject();
        assertEquals("Segui o passo a passo e funcionou.", resposta.get("descricao").getAsString());
        assertEquals("tela.jpg", resposta.get("anexo").getAsString());
        assertEquals("tela.jpg", ServidorLocal.arquivos().get(0).getName());

        shadowOf(conversa).clickMenuItem(R.id.voltar);
        lista = Fluxo.abre(Fluxo.proxima(conversa));
        Fluxo.esperaTarefas();
        assertEquals("", naoLidas(lista, 0));
    }

    /** The search: accents and case ignored; the menu's refresh brings the support's reply. */
    @Test
    public void buscaEAtualizaChamados() throws Exception {
        ActivityListaChamado lista = ApoioGaveta.abre(Fluxo.entraESincroniza(), R.id.atendimento);
        RecyclerView chamados = lista.findViewById(R.id.rv);
        SearchView busca = (SearchView) ((Toolbar) lista.findViewById(R.id.toolbar)).getMenu().findItem(R.id.procurar).getActionView();
        busca.setQuery("CAMERA", true);
        assertEquals(1, chamados.getAdapter().getItemCount());
        assertEquals("TI", ApoioGaveta.texto(ApoioColeta.linha(chamados, 0), R.id.tipochamado));
        busca.setQuery("", false);
        assertEquals(2, chamados.getAdapter().getItemCount());

        ServidorLocal.respondeChamado(8001, "Conseguiu resolver?");
        shadowOf(lista).clickMenuItem(R.id.atualizar);
        Fluxo.esperaTarefas();
        assertEquals(3, Fluxo.conta("TB_Atendimento_Chamado_Detalhe", "codAtendimento = 8001"));
        assertEquals("2", naoLidas(lista, 0));
    }

    /** The service the main screen starts asks for news; the open thread reloads and a notification shows. */
    @Test
    public void avisaNovidadeNoChamado() throws Exception {
        ServidorLocal.configura("TRACKER", "30000");
        ActivityPrincipal principal = Fluxo.entraESincroniza();
        Intent servico = ApoioGaveta.servico(ServicoAtendimento.class);
        ActivityListaChamado lista = ApoioGaveta.abre(principal, R.id.atendimento);
        ActivityListaChamadoDetalhado conversa = abreConversa(lista, 0);
        RecyclerView mensagens = conversa.findViewById(R.id.rv);
        assertEquals(2, mensagens.getAdapter().getItemCount());

        ServidorLocal.respondeChamado(8001, "Conseguiu resolver?");
        entregaNasTelas(() -> Robolectric.buildService(ServicoAtendimento.class, servico).create(), principal, lista, conversa);
        assertEquals("CHAMADO", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getStringExtra("Data"));
        Fluxo.espera(() -> mensagens.getAdapter().getItemCount() == 3);
        assertEquals("Conseguiu resolver?", ApoioGaveta.texto(ApoioColeta.linha(mensagens, 2), R.id.mensagem));
        assertEquals(1, ServidorLocal.recebidos("notificacao").size());
        NotificationManager avisos = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(avisos).getAllNotifications().size());
        assertEquals(lista.getString(R.string.nova_mensagem), shadowOf(avisos.getActiveNotifications()[0].getNotification()).getContentText());
    }

    private static View novoChamado(ActivityListaChamado pLista) {
        pLista.findViewById(R.id.fabadd).performClick();
        ApoioColeta.roda();
        return pLista.getSupportFragmentManager().findFragmentByTag("ATENDIMENTO_CHAMADO_ADD").getView();
    }

    private static void preenche(View pDialogo, int pDepartamento, int pTipo, String pDescricao) {
        ApoioGaveta.escolhe(pDialogo.findViewById(R.id.spndepartamento), pDepartamento);
        ApoioGaveta.escolhe(pDialogo.findViewById(R.id.spntipoatendimento), pTipo);
        ((EditText) pDialogo.findViewById(R.id.edtdescricao)).setText(pDescricao);
    }

    private static void salva(ActivityListaChamado pLista) {
        AlertDialog lDialogo = (AlertDialog) ((androidx.fragment.app.DialogFragment) pLista.getSupportFragmentManager()
                .findFragmentByTag("ATENDIMENTO_CHAMADO_ADD")).getDialog();
        lDialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApoioColeta.roda();
    }

    /** Toca no clipe e escolhe o arquivo no seletor de arquivos do aparelho. */
    private static void anexa(Activity pTela, View pClipe, File pArquivo) {
        pClipe.performClick();
        ApoioColeta.roda();
        IntentForResult lSeletor;
        do lSeletor = shadowOf(pTela).getNextStartedActivityForResult();
        while (!Intent.ACTION_CHOOSER.equals(lSeletor.intent.getAction()));
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) lSeletor.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(pTela).receiveResult(lSeletor.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pArquivo)));
        ApoioColeta.roda();
    }

    private static ActivityListaChamadoDetalhado abreConversa(ActivityListaChamado pLista, int pLinha) {
        ApoioColeta.linha(pLista.findViewById(R.id.rv), pLinha).findViewById(R.id.mrow).performClick();
        ActivityListaChamadoDetalhado lConversa = Fluxo.abre(Fluxo.proxima(pLista));
        Fluxo.esperaTarefas();
        return lConversa;
    }

    /** O número de mensagens não lidas na linha do chamado ("" quando não há). */
    private static String naoLidas(ActivityListaChamado pLista, int pLinha) {
        View lLinha = ApoioColeta.linha(pLista.findViewById(R.id.rv), pLinha);
        return lLinha.findViewById(R.id.lnnaolidas).getVisibility() == View.VISIBLE
                ? ApoioGaveta.texto(lLinha, R.id.qtd) : "";
    }

    private static int icone(View pLinha) {
        return shadowOf(((ImageView) pLinha.findViewById(R.id.imgattach)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Delivers the app's broadcast as Android does: each screen's receiver (mReceiver) gets its own
     * screen as the context. Robolectric would hand it the sender's context, so the screens'
     * receivers are taken out of its delivery first.
     */
    private static void entregaNasTelas(Runnable pEnvio, Activity... pTelas) throws Exception {
        BroadcastReceiver[] lReceivers = new BroadcastReceiver[pTelas.length];
        for (int i = 0; i < pTelas.length; i++) {
            Field lCampo = pTelas[i].getClass().getDeclaredField("mReceiver");
            lCampo.setAccessible(true);
            lReceivers[i] = (BroadcastReceiver) lCampo.get(pTelas[i]);
            RuntimeEnvironment.getApplication().unregisterReceiver(lReceivers[i]);
        }
        pEnvio.run();
        List<Intent> lEnviados = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Fluxo.espera(() -> !lEnviados.isEmpty());
        for (int i = 0; i < pTelas.length; i++) lReceivers[i].onReceive(pTelas[i], lEnviados.get(0));
    }
}
