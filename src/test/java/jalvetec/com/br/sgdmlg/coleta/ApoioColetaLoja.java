package jalvetec.com.br.sgdmlg.coleta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Apoio dos testes das seções da loja (InfoVendas, InfoMerchan, floor share, planograma): a tela
 * da visita, a seção aberta pelo seu botão e as pendências que o checkout aponta.
 */
final class ApoioColetaLoja {

    private ApoioColetaLoja() {
    }

    interface Trabalho {
        void executa(SQLiteDatabase db) throws Exception;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void banco(Trabalho pTrabalho) throws Exception {
        SQLiteDatabase db = SqliteDataBaseHelper.openDB(app());
        try {
            pTrabalho.executa(db);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /** As colunas da primeira linha da consulta separadas por "|", ou null sem linha. */
    static String linhaBanco(String pSql) throws Exception {
        String lLinhas = linhasBanco(pSql);
        return lLinhas.isEmpty() ? null : lLinhas.split(";")[0];
    }

    /** Todas as linhas da consulta, colunas separadas por "|" e linhas por ";". */
    static String linhasBanco(String pSql) throws Exception {
        StringBuilder sb = new StringBuilder();
        banco(db -> {
            try (Cursor c = db.rawQuery(pSql, null)) {
                while (c.moveToNext()) {
                    sb.append(sb.length() > 0 ? ";" : "");
                    for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
                }
            }
        });
        return sb.toString();
    }

    static void roda() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Roda a fila da tela até a condição valer (tarefas em segundo plano), por até 20 s. */
    static void espera(BooleanSupplier pCondicao) {
        Fluxo.espera(pCondicao);
    }

    /** Como espera, por até pSegundos. */
    static void esperaAte(BooleanSupplier pCondicao, int pSegundos) throws InterruptedException {
        long lFim = System.currentTimeMillis() + pSegundos * 1000L;
        while (true) {
            // O relógio da tela anda junto: quadros de desenho e avisos seguem seu curso.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (pCondicao.getAsBoolean()) return;
            assertTrue("condição não atingida em " + pSegundos + " s", System.currentTimeMillis() < lFim);
            Thread.sleep(20);
        }
    }

    /** Escolhe o item do spinner; a escolha chega à tela no quadro seguinte. */
    static void seleciona(Spinner pSpinner, int pPosicao) {
        pSpinner.setSelection(pPosicao);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A linha da posição, já desenhada. */
    static View linha(RecyclerView pLista, int pPosicao) {
        roda();
        pLista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pLista.layout(0, 0, 1080, 1920);
        return pLista.findViewHolderForAdapterPosition(pPosicao).itemView;
    }

    /** Uma foto JPEG pequena de verdade, como a câmera ou a galeria gravam. */
    static File foto(String pNome) throws Exception {
        File lArquivo = new File(app().getCacheDir(), pNome);
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", lArquivo);
        return lArquivo;
    }

    /** Toca o botão (DialogInterface.BUTTON_*) do último alerta aberto. */
    static void respondeAlerta(int pBotao) {
        roda();
        ShadowAlertDialog.getLatestAlertDialog().getButton(pBotao).performClick();
        roda();
    }

    /** Toca o botão (DialogInterface.BUTTON_*) do diálogo do fragmento. */
    static void botao(DialogFragment pDialogo, int pBotao) {
        ((androidx.appcompat.app.AlertDialog) pDialogo.getDialog()).getButton(pBotao).performClick();
        roda();
    }

    /** Entra, sincroniza e faz o check-in na loja: a tela da visita (ActivityColeta). */
    static ActivityColeta naLoja(int pCodLoja) {
        Fluxo.prepara();
        return Fluxo.entraNaLoja(pCodLoja);
    }

    /** Toca o botão da seção e abre a tela que ele inicia. */
    static <T extends Activity> T abreSecao(Activity pTela, int pBotao, Class<T> pEsperada) {
        pTela.findViewById(pBotao).performClick();
        return segue(pTela, pEsperada);
    }

    /** Abre a próxima tela que pTela iniciou, conferindo a classe. */
    static <T extends Activity> T segue(Activity pTela, Class<T> pEsperada) {
        Intent lProxima = Fluxo.proxima(pTela);
        assertEquals(pEsperada.getName(), lProxima.getComponent().getClassName());
        return Fluxo.abre(lProxima);
    }

    /** Apaga o campo e digita o texto (as máscaras formatam o que é digitado). */
    static void digita(Activity pTela, int pCampo, String pTexto) {
        EditText lCampo = pTela.findViewById(pCampo);
        lCampo.setText("");
        lCampo.setText(pTexto);
    }

    /** Toca a view da tela e devolve a tela. */
    static <T extends Activity> T clica(T pTela, int pView) {
        pTela.findViewById(pView).performClick();
        return pTela;
    }

    /** O texto do aviso (Snackbar) mostrado na tela, ou null. */
    static String snack(Activity pTela) {
        TextView lTexto = null;
        for (int i = 0; i < 50 && lTexto == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            lTexto = ultimo(pTela.getWindow().getDecorView(), null);
        }
        // O aviso some sozinho: o próximo aparece no lugar dele.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return lTexto == null ? null : lTexto.getText().toString();
    }

    private static TextView ultimo(View pView, TextView pAchado) {
        if (pView.getId() == com.google.android.material.R.id.snackbar_text) return (TextView) pView;
        if (pView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
                pAchado = ultimo(((ViewGroup) pView).getChildAt(i), pAchado);
            }
        }
        return pAchado;
    }

    /** Nenhuma tela nova (fora o aviso de carregamento) foi aberta. */
    static void ficaNaTela(Activity pTela) {
        Intent i;
        while ((i = shadowOf(pTela).getNextStartedActivity()) != null) {
            assertTrue(i.toString(), i.getComponent().getClassName().endsWith(".Loading"));
        }
    }

    /** As pendências que o checkout da visita mostra (o texto do alerta). */
    static String pendencias(ActivityColeta pColeta) {
        pColeta.findViewById(R.id.fabcheckout).performClick();
        roda();
        AlertDialog lAlerta = ShadowAlertDialog.getLatestAlertDialog();
        String lTexto = String.valueOf(shadowOf(lAlerta).getMessage());
        lAlerta.dismiss();
        return lTexto;
    }

    /** Responde, como o aparelho, à tela aberta para resultado (câmera ou galeria). */
    static void responde(Activity pTela, Intent pResultado) {
        Intent lPedido = pedido(pTela);
        assertNotNull("nenhuma tela aberta para resultado", lPedido);
        shadowOf(pTela).receiveResult(lPedido, Activity.RESULT_OK, pResultado);
        roda();
        // A tela da câmera ou da galeria já respondeu: sai da fila das telas abertas.
        while (shadowOf(pTela).getNextStartedActivity() != null) ;
    }

    /** A próxima tela aberta para resultado (as abertas sem resultado ficam de fora), ou null. */
    static Intent pedido(Activity pTela) {
        ShadowActivity.IntentForResult i;
        while ((i = shadowOf(pTela).getNextStartedActivityForResult()) != null) {
            if (i.requestCode >= 0) return i.intent;
        }
        return null;
    }

    /** O diálogo (DialogFragment) aberto na tela com a etiqueta dada. */
    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T dialogo(FragmentActivity pTela, String pEtiqueta) {
        roda();
        T lDialogo = (T) pTela.getSupportFragmentManager().findFragmentByTag(pEtiqueta);
        assertNotNull(pEtiqueta, lDialogo);
        return lDialogo;
    }
}
