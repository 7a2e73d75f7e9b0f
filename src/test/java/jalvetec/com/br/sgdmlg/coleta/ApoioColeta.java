package jalvetec.com.br.sgdmlg.coleta;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import jalvetec.com.br.sgdmlg.dao.CodeDataDAOHelper;
import jalvetec.com.br.sgdmlg.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Apoio dos testes das telas de coleta: o banco do app (preenchido pelos DAOs, como a
 * sincronização), a visita do dia nas preferências, a espera das tasks e os cliques nos diálogos.
 */
public final class ApoioColeta {

    private ApoioColeta() {
    }

    public interface Trabalho {
        void executa(SQLiteDatabase db) throws Exception;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Roda o trabalho com o banco do app aberto. */
    public static void banco(Trabalho pTrabalho) throws Exception {
        SQLiteDatabase db = SqliteDataBaseHelper.openDB(app());
        try {
            pTrabalho.executa(db);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    /** As colunas da primeira linha da consulta separadas por "|", ou null sem linha. */
    public static String linhaBanco(String pSql) throws Exception {
        StringBuilder lLinha = new StringBuilder();
        banco(db -> {
            try (Cursor c = db.rawQuery(pSql, null)) {
                for (int i = 0; c.moveToFirst() && i < c.getColumnCount(); i++) {
                    lLinha.append(i > 0 ? "|" : "").append(c.getString(i));
                }
            }
        });
        return lLinha.length() > 0 ? lLinha.toString() : null;
    }

    /**
     * Login do promotor, roteiro da loja (todas as coletas ligadas) e a pesquisa de hoje, gravada
     * em TB_Pesquisa e nas preferências, como depois do check-in.
     */
    public static Pesquisa pesquisaDoDia(int pCodLoja) throws Exception {
        // O FileProvider guarda as pastas num cache estático; cada teste tem pastas novas.
        Field lCache = FileProvider.class.getDeclaredField("sCache");
        lCache.setAccessible(true);
        ((Map<?, ?>) lCache.get(null)).clear();
        new Login().initRedirect(app(), new Gson().fromJson("{codPessoa: 7, codBU: 3}", Login.class), false);
        new Roteiro().initRoteiroRetorn(app(), new Gson().fromJson("{codRoteiro: 1, codPessoa: 7, codLoja: " + pCodLoja
                + ", nomeLoja: 'LOJA', flInfoMerchan: 1, flParedao: 1, flParedaoLG: 1, flMobiliario: 1, flFloorShare: 1, "
                + "flInfoVendas: 1, flPlanograma: 1, flColeta: 1, flImei: 1, flPositivacaoPop: 1, flProduto: 1, "
                + "flQuestionario: 1, flFotoExecucao: 1}", Roteiro.class));
        Pesquisa lPesquisa = new Gson().fromJson("{codPessoa: 7, codBU: 3, codRoteiro: 1, flFotoEnviada: 0, flEnviado: 0}", Pesquisa.class);
        lPesquisa.setCodLoja(pCodLoja);
        lPesquisa.setData(Util.retornaDataFormat("yyyy-MM-dd kk:mm:ss.SSS"));
        Pesquisa[] lGravada = {null};
        banco(db -> lGravada[0] = new PesquisaDAOHelper(db).insert(lPesquisa));
        return new Pesquisa().initPesquisaReturn(app(), lGravada[0]);
    }

    public static void codeData(String pTipo, int pCodigo, String pDescricao) throws Exception {
        CodeData lCodeData = new Gson().fromJson("{tipo: '" + pTipo + "', codigo: " + pCodigo + ", descricao: '" + pDescricao + "'}", CodeData.class);
        banco(db -> new CodeDataDAOHelper(db).insert(lCodeData));
    }

    public static void roda() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Roda a fila da tela até a condição valer (tasks em segundo plano), por até 10 s. */
    public static void espera(BooleanSupplier pCondicao) throws Exception {
        long lFim = System.currentTimeMillis() + 10000;
        roda();
        while (!pCondicao.getAsBoolean() && System.currentTimeMillis() < lFim) {
            Thread.sleep(20);
            roda();
        }
        assertTrue("condição não atingida em 10 s", pCondicao.getAsBoolean());
    }

    /** Abre a tela que o intent pede, como o Android. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T abre(Intent pIntent) throws Exception {
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(pIntent.getComponent().getClassName()), pIntent).setup().get();
    }

    /** Clica no botão (DialogInterface.BUTTON_*) do último alerta aberto. */
    public static void respondeAlerta(int pBotao) {
        roda();
        ShadowAlertDialog.getLatestAlertDialog().getButton(pBotao).performClick();
        roda();
    }

    /** O diálogo do fragmento com a tag, já aberto. */
    public static AlertDialog dialogoAberto(FragmentActivity pTela, String pTag) {
        roda();
        return (AlertDialog) ((DialogFragment) pTela.getSupportFragmentManager().findFragmentByTag(pTag)).getDialog();
    }

    public static void salva(AlertDialog pDialogo) {
        pDialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        roda();
    }

    /** A linha da posição, já desenhada. */
    public static View linha(RecyclerView pLista, int pPosicao) {
        roda();
        pLista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pLista.layout(0, 0, 1080, 1920);
        return pLista.findViewHolderForAdapterPosition(pPosicao).itemView;
    }

    /** Clica na view pId da linha da posição. */
    public static void clicaLinha(RecyclerView pLista, int pPosicao, int pId) {
        linha(pLista, pPosicao).findViewById(pId).performClick();
        roda();
    }

    public static void seleciona(Spinner pSpinner, int pPosicao) {
        pSpinner.setSelection(pPosicao);
        roda();
    }

    /** Uma foto JPEG pequena de verdade, como a câmera grava. */
    public static File foto(String pNome) throws Exception {
        File lArquivo = new File(app().getCacheDir(), pNome);
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", lArquivo);
        return lArquivo;
    }

    /** O retorno da câmera do app (SpotCamera): a foto no extra "arquivo". */
    public static Intent retornoCamera(String pNome) throws Exception {
        return new Intent().putExtra("arquivo", foto(pNome).getAbsolutePath());
    }
}
