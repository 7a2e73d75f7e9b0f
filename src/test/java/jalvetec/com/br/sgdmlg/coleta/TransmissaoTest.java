package jalvetec.com.br.sgdmlg.coleta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalvetec.spotcamera.SpotCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg.principal.ApoioRoteiro;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import servidor.ServidorLocal;

/**
 * Checkout e transmissão da visita na loja 1006 do roteiro, que só tem mobiliário,
 * paredão e IMEI: fotos enviadas uma a uma e depois a pesquisa; pendências; foto recusada; visita
 * justificada. Traz também o apoio das telas de coleta deste pacote (MobiliarioNovoTest,
 * ParedaoGeralTest, ImeiTest).
 */
@RunWith(RobolectricTestRunner.class)
public class TransmissaoTest {

    static final int LOJA = 1006;

    @After
    public void fim() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void checkoutETransmissaoEnviamAsFotosEDepoisAVisita() throws Exception {
        ActivityColeta coleta = naLoja(LOJA);
        coleta = volta(MobiliarioNovoTest.registra(coleta, "7891000200010", false));
        coleta = volta(ParedaoGeralTest.coleta(coleta, 1));
        coleta = volta(ImeiTest.registra(coleta));
        coleta = checkout(coleta);

        coleta.findViewById(R.id.fabtransmissao).performClick();
        alerta(AlertDialog.BUTTON_POSITIVE);
        Fluxo.esperaTarefas();
        ActivityListaRoteiro roteiro = Fluxo.abre(Fluxo.proxima(coleta));

        List<String> chamadas = ServidorLocal.chamadas().stream()
                .filter(c -> c.contains("salva_foto") || c.contains("Pesquisa")).collect(Collectors.toList());
        assertEquals(List.of("/images/salva_foto_2.php", "/images/salva_foto_2.php", "/mobileretrofit/dadosJsonPesquisa.php"), chamadas);
        List<String> fotos = ServidorLocal.fotos().stream().map(f -> f.getName().replaceAll("_\\d.*", "")).sorted().collect(Collectors.toList());
        assertEquals(List.of("Foto_Coleta_Imei", "Foto_Coleta_Paredao_Geral"), fotos);
        assertEquals("1|1", valor("SELECT (SELECT flEnviado FROM TB_Coleta_Imei), (SELECT flEnviado FROM TB_Coleta_Paredao_Geral_Fotos)"));
        JsonObject pesquisa = ServidorLocal.pesquisas().get(0).getAsJsonObject("PESQUISA");
        assertEquals(LOJA, pesquisa.get("codLoja").getAsInt());
        assertEquals("7891000200010", pesquisa.getAsJsonArray("MOBILIARIO_NOVO").get(0).getAsJsonObject().get("codigoBarras").getAsString());
        assertEquals(1, pesquisa.getAsJsonArray("PAREDAO_NOVO").size());
        assertEquals("490154203237518", pesquisa.getAsJsonArray("IMEI").get(0).getAsJsonObject().get("imei").getAsString());
        assertEquals(2, pesquisa.getAsJsonArray("CHECKINOUT").size());

        assertEquals("2", valor("SELECT flColeta FROM TB_Roteiro WHERE codLoja = ?", String.valueOf(LOJA)));
        Fluxo.esperaTarefas();
        View status = linhaDaLoja(roteiro, "LOJA VILA MARIANA").findViewById(R.id.imgstatus);
        assertEquals(roteiro.getResources().getColor(R.color.concluido), ((ColorDrawable) status.getBackground()).getColor());
    }

    @Test
    public void secaoIncompletaFicaPendenteEBloqueiaCheckoutETransmissao() throws Exception {
        ActivityColeta coleta = naLoja(LOJA);
        coleta.findViewById(R.id.fabtransmissao).performClick();
        String pendencias = mensagem();
        assertTrue(pendencias, pendencias.contains("Mobiliario\n") && pendencias.contains("CheckOut\n"));
        alerta(AlertDialog.BUTTON_POSITIVE);

        coleta.findViewById(R.id.fabcheckout).performClick();
        pendencias = mensagem();
        assertTrue(pendencias, pendencias.contains("Mobiliario\n") && !pendencias.contains("CheckOut"));
        alerta(AlertDialog.BUTTON_POSITIVE);
        nadaAbre(coleta);
        assertTrue(ServidorLocal.pesquisas().isEmpty());
        assertEquals(1, ServidorLocal.checkins().size());
    }

    @Test
    public void semParedaoCheckoutSegueEFotoRecusadaParaATransmissao() throws Exception {
        ActivityColeta coleta = naLoja(LOJA);
        coleta = volta(MobiliarioNovoTest.registra(coleta, "7891000100011", true));
        // Sem paredão: "Não" grava o "NÃO EXISTE PAREDAO", e o toque seguinte vai ao mapa.
        coleta.findViewById(R.id.fabcheckout).performClick();
        alerta(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("NÃO EXISTE PAREDAO|0|0|2", valor("SELECT desMarca, qtdTelas, flExisteParedao, flConcluido FROM TB_Coleta_Paredao_Geral"));
        coleta = checkout(coleta);
        ServidorLocal.recusaFotos();

        coleta.findViewById(R.id.fabtransmissao).performClick();
        alerta(AlertDialog.BUTTON_POSITIVE);
        Fluxo.espera(() -> mensagem().equals("Foto recusada."));
        assertTrue(ServidorLocal.pesquisas().isEmpty());
        assertEquals("0|1", valor("SELECT flFotoEnviada, (SELECT flColeta FROM TB_Roteiro WHERE codLoja = ?) FROM TB_Coleta_Mobiliario_Novo", String.valueOf(LOJA)));
    }

    @Test
    public void visitaJustificadaTransmiteSemSecoes() throws Exception {
        // Loja 1003, sem seções: Justificar na lista do roteiro, com o motivo e o comentário.
        naLoja(0);
        ActivityListaRoteiro roteiro = ApoioRoteiro.abreRoteiro(Fluxo.entraESincroniza());
        ApoioRoteiro.aparelhoEm(-23.5667, -46.6920);
        ApoioRoteiro.tocaLoja(roteiro, 1003, AlertDialog.BUTTON_NEGATIVE);
        androidx.appcompat.app.AlertDialog justificativa = (androidx.appcompat.app.AlertDialog) ((DialogFragment)
                roteiro.getSupportFragmentManager().findFragmentByTag("JUSTIFICATIVA_PRINCIPAL")).getDialog();
        escolhe(justificativa.findViewById(R.id.spnMotivo), "Gerente não autorizou a visita");
        ((EditText) justificativa.findViewById(R.id.coleta_txtComentario)).setText("gerente ausente hoje");
        justificativa.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ActivityColeta coleta = Fluxo.abre(Fluxo.proxima(roteiro));
        assertFalse(coleta.findViewById(R.id.fabplanograma).isClickable());

        coleta.findViewById(R.id.fabtransmissao).performClick();
        alerta(AlertDialog.BUTTON_POSITIVE);
        Fluxo.esperaTarefas();
        Fluxo.proxima(coleta); // de volta ao roteiro
        JsonObject pesquisa = ServidorLocal.pesquisas().get(0).getAsJsonObject("PESQUISA");
        assertEquals(1003, pesquisa.get("codLoja").getAsInt());
        assertEquals(2, pesquisa.get("codJustificativa").getAsInt());
        assertEquals("2", valor("SELECT flColeta FROM TB_Roteiro WHERE codLoja = 1003"));
    }

    // ------------------------------------------------------------------ apoio

    /**
     * Check-in na loja a partir do login (loja 0: só o servidor e as permissões). Os Spinners avisam a seleção depois do
     * layout, uma vez, como no aparelho (a sombra do Robolectric avisaria também na hora).
     */
    static ActivityColeta naLoja(int pCodLoja) {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Fluxo.prepara();
        return pCodLoja == 0 ? null : Fluxo.entraNaLoja(pCodLoja);
    }

    /** Checkout pelo mapa (a posição do check-in continua) e a volta à tela da visita. */
    static ActivityColeta checkout(ActivityColeta pColeta) {
        pColeta.findViewById(R.id.fabcheckout).performClick();
        Activity mapa = Fluxo.abre(Fluxo.proxima(pColeta));
        Fluxo.esperaTarefas();
        mapa.findViewById(R.id.fabSalvarMap).performClick();
        Fluxo.esperaTarefas();
        alerta(AlertDialog.BUTTON_POSITIVE);
        return Fluxo.abre(Fluxo.proxima(mapa));
    }

    /** Sobe pela seta da barra (home), como o usuário sai das telas de coleta, e abre a tela seguinte. */
    static <T extends Activity> T volta(Activity pTela) {
        shadowOf(pTela).clickMenuItem(android.R.id.home);
        T tela = Fluxo.abre(Fluxo.proxima(pTela));
        Fluxo.esperaTarefas();
        return tela;
    }

    /** Nenhuma tela nova além do indicador de progresso. */
    static void nadaAbre(Activity pTela) {
        Fluxo.esperaTarefas();
        for (Intent i; (i = shadowOf(pTela).getNextStartedActivity()) != null; )
            assertTrue(i.toString(), i.getComponent().getClassName().endsWith(".Loading"));
    }

    static void roda() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Toca no botão do último alerta aberto. */
    static void alerta(int pBotao) {
        roda();
        ShadowAlertDialog.getLatestAlertDialog().getButton(pBotao).performClick();
        roda();
    }

    static String mensagem() {
        roda();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Escolhe no Spinner o item que mostra o texto. */
    static void escolhe(Spinner pSpinner, String pTexto) {
        for (int i = 0; i < pSpinner.getCount(); i++)
            if (((TextView) pSpinner.getAdapter().getView(i, null, pSpinner)).getText().toString().equals(pTexto)) {
                pSpinner.setSelection(i);
                roda();
                return;
            }
        throw new AssertionError("sem " + pTexto);
    }

    /** A linha já desenhada. */
    static View linha(RecyclerView pLista, int pPosicao) {
        Fluxo.espera(() -> pLista.getAdapter().getItemCount() > pPosicao);
        pLista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        pLista.layout(0, 0, 1080, 4000);
        return pLista.findViewHolderForAdapterPosition(pPosicao).itemView;
    }

    static View linhaDaLoja(ActivityListaRoteiro pRoteiro, String pNome) {
        RecyclerView rv = pRoteiro.findViewById(R.id.rv);
        View[] linha = {null};
        Fluxo.espera(() -> {
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
                if (((TextView) linha(rv, i).findViewById(R.id.nomeloja)).getText().toString().equals(pNome))
                    linha[0] = linha(rv, i);
            return linha[0] != null;
        });
        return linha[0];
    }

    /** Responde à câmera do app (SpotCamera) que a tela abriu: um JPEG de verdade no extra "arquivo". */
    static void camera(Activity pTela) throws Exception {
        Intent pedido = Fluxo.proxima(pTela);
        assertEquals(SpotCamera.class.getName(), pedido.getComponent().getClassName());
        File foto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.jpg");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", foto);
        shadowOf(pTela).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("arquivo", foto.getAbsolutePath()));
        roda();
    }

    /** As colunas da primeira linha separadas por "|", ou null sem linha. */
    static String valor(String pSql, String... pArgs) {
        SQLiteDatabase db = SqliteDataBaseHelper.openDB(RuntimeEnvironment.getApplication());
        try (Cursor c = db.rawQuery(pSql, pArgs)) {
            if (!c.moveToFirst()) return null;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
            return sb.toString();
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }
}
