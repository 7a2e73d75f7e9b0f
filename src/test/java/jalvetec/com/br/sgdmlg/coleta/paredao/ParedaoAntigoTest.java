package jalvetec.com.br.sgdmlg.coleta.paredao;

import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.paredao.concorrente.ActivityColetaFotoParedaoConcorrente;
import jalvetec.com.br.sgdmlg.coleta.paredao.concorrente.ActivityColetaParedaoConcorrente;
import jalvetec.com.br.sgdmlg.coleta.paredao.concorrente.ActivityColetaParedaoSkuConcorrente;
import jalvetec.com.br.sgdmlg.coleta.paredao.concorrente.ActivityListaParedaoConcorrente;
import jalvetec.com.br.sgdmlg.coleta.paredao.projeto.ActivityColetaFotoParedao;
import jalvetec.com.br.sgdmlg.coleta.paredao.projeto.ActivityColetaParedaoListaTelas;
import jalvetec.com.br.sgdmlg.coleta.paredao.projeto.ActivityColetaParedaoTelas;
import jalvetec.com.br.sgdmlg.coleta.paredao.projeto.ActivityListaParedao;
import jalvetec.com.br.sgdmlg.dao.ParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.dao.ProdutoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.Paredao;
import jalvetec.com.br.sgdmlg.regras.model.ParedaoSubCategoria;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.regras.model.VinculoLojaParedao;

/**
 * O módulo antigo de paredão, aberto direto: as marcas (LG e concorrente), o paredão do projeto
 * ligado à loja (fotos e telas), o paredão que não existe (telas do outro paredão) e o paredão
 * concorrente (marca, fotos e SKUs).
 */
@RunWith(RobolectricTestRunner.class)
public class ParedaoAntigoTest {

    @Before
    public void dados() throws Exception {
        pesquisaDoDia(10);
        Gson lGson = new Gson();
        banco(db -> {
            ParedaoDAOHelper lDao = new ParedaoDAOHelper(db);
            lDao.insert(lGson.fromJson("{codParedao: 3, desParedao: 'PAREDAO TV', qtdTelas: 2, qtdFotoMin: 1, qtdFotoMax: 5, urlImagem: ''}", Paredao.class));
            lDao.insert(lGson.fromJson("{codParedao: 3, posicaoTela: 2, codSubCategoria: 11}", ParedaoSubCategoria.class));
            lDao.insert(lGson.fromJson("{codLoja: 10, codParedao: 3}", VinculoLojaParedao.class));
            for (String lProduto : new String[]{"codMarca: 1, codSubCategoria: 11, codSku: 100, flConcorrente: 0",
                    "codMarca: 9, codSubCategoria: 12, codSku: 200, flConcorrente: 1"}) {
                new ProdutoDAOHelper(db).insert(lGson.fromJson("{codBu: 3, desMarca: 'MARCA', desCategoria: 'TV', "
                        + "desSubCategoria: 'SUB', desSku: 'SKU', flParedao: '1', " + lProduto + "}", Produto.class));
            }
        });
        codeData("PAREDAO_MOTIVO", 1, "FALTA DE PRODUTO");
    }

    @Test
    public void marcasListaLGEConcorrenteEGravaLGSemParedao() throws Exception {
        ActivityListaMarcaParedao lTela = Robolectric.buildActivity(ActivityListaMarcaParedao.class).setup().get();
        RecyclerView lLista = lTela.findViewById(R.id.rv);
        assertEquals(2, lLista.getAdapter().getItemCount());
        clicaLinha(lLista, 0, R.id.mrow);
        respondeAlerta(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("0|0|2", linhaBanco("SELECT codParedao, flExisteParedaoLG, flConcluido FROM TB_Coleta_Paredao"));
        clicaLinha(lLista, 1, R.id.mrow);
        Intent lProxima = shadowOf(lTela).getNextStartedActivity();
        assertEquals(ActivityListaParedaoConcorrente.class.getName(), lProxima.getComponent().getClassName());
        assertEquals(1, lProxima.getIntExtra("flconcorrente", -1));
    }

    @Test
    public void projetoGravaFotosETelasEConcluiOParedao() throws Exception {
        ActivityListaParedao lLista = listaProjeto();
        clicaLinha(lLista.findViewById(R.id.rv), 0, R.id.mrow);
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        ActivityColetaFotoParedao lFotos = abre(shadowOf(lLista).getNextStartedActivity());
        tiraFoto(lFotos);
        lFotos.findViewById(R.id.fabSalvar).performClick();
        assertEquals("3|2|1|1|0", linhaBanco("SELECT codParedao, qtdTelas, flExisteParedao, flConcluido, flConcorrente FROM TB_Coleta_Paredao"));
        assertTrue(new File(linhaBanco("SELECT nomeFoto FROM TB_Coleta_Paredao_Fotos")).isFile());

        ActivityColetaParedaoListaTelas lTelas = abre(shadowOf(lFotos).getNextStartedActivity());
        RecyclerView lRv = lTelas.findViewById(R.id.rv);
        espera(() -> lRv.getAdapter().getItemCount() == 2);
        // Tela 1: o produto não está (motivo). Tela 2: está, com a subcategoria e o SKU.
        clicaLinha(lRv, 0, R.id.mrow);
        AlertDialog lDialogo = dialogoAberto(lTelas, "PAREDAO_TELAS");
        seleciona(lDialogo.findViewById(R.id.spnmotivo), 1);
        salva(lDialogo);
        espera(() -> lRv.getAdapter().getItemCount() == 2);
        clicaLinha(lRv, 1, R.id.mrow);
        lDialogo = dialogoAberto(lTelas, "PAREDAO_TELAS");
        ((Switch) lDialogo.findViewById(R.id.ppresente)).setChecked(true);
        seleciona(lDialogo.findViewById(R.id.pngsubcategoria), 1);
        seleciona(lDialogo.findViewById(R.id.spnsku), 1);
        salva(lDialogo);
        assertEquals("1:0:-:1 2:1:100:-", linhaBanco("SELECT group_concat(tela || ':' || flProdutoExiste || ':' || IFNULL(codSku, '-') || ':' "
                + "|| IFNULL(codMotivo, '-'), ' ') FROM (SELECT * FROM TB_Coleta_Paredao_Telas ORDER BY tela)"));
        espera(() -> lRv.getAdapter().getItemCount() == 2);
        lTelas.findViewById(R.id.fabSalvar).performClick();
        assertEquals("2", linhaBanco("SELECT flConcluido FROM TB_Coleta_Paredao"));
        assertEquals(ActivityListaParedao.class.getName(), shadowOf(lTelas).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void telasDoProjetoLiberamSoAsPosicoesComSubcategoria() throws Exception {
        ActivityColetaParedaoTelas lTela = abre(new Intent(app(), ActivityColetaParedaoTelas.class)
                .putExtra("paredao", new Gson().fromJson("{codParedao: 3}", Paredao.class)).putExtra("flconcorrente", 0));
        assertFalse(lTela.findViewById(R.id.fabtela_1).isClickable());
        assertTrue(lTela.findViewById(R.id.fabtela_2).isClickable());
        assertEquals(11, (int) ((ParedaoSubCategoria) lTela.findViewById(R.id.fabtela_2).getTag()).getCodSubCategoria());
    }

    @Test
    public void paredaoQueNaoExisteGravaOOutroParedaoComSuasTelas() throws Exception {
        ActivityListaParedao lLista = listaProjeto();
        RecyclerView lRv = lLista.findViewById(R.id.rv);
        clicaLinha(lRv, 0, R.id.mrow);
        respondeAlerta(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog lDialogo = dialogoAberto(lLista, "PAREDAO_NAO_EXISTE");
        lDialogo.findViewById(R.id.imgmais).performClick();
        lDialogo.findViewById(R.id.imgmais).performClick();
        assertEquals("2", ((EditText) lDialogo.findViewById(R.id.edtqtdtelas)).getText().toString());
        lDialogo.findViewById(R.id.fabincluir).performClick();
        RecyclerView lGrade = lDialogo.findViewById(R.id.rv);
        espera(() -> lGrade.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            clicaLinha(lGrade, i, R.id.mrow);
            AlertDialog lResposta = dialogoAberto(lLista, "PAREDAO_NAO_EXISTE_RESPOSTAS");
            seleciona(lResposta.findViewById(R.id.spnmotivo), 1);
            salva(lResposta);
        }
        salva(lDialogo);
        assertEquals("3|0|2|0,1", linhaBanco("SELECT codParedaoSinalizadoNao, MIN(flExisteParedao), MAX(qtdTelas), group_concat(flOutroParedao) FROM TB_Coleta_Paredao"));
        assertEquals("2|1", linhaBanco("SELECT COUNT(*), MIN(codMotivo) FROM TB_Coleta_Paredao_Telas"));
        // A lista recarregada mostra o paredão concluído e o "outro" paredão.
        espera(() -> lRv.getAdapter().getItemCount() == 2);
    }

    /** Recriada a tela (uma rotação), a resposta de tela aberta fecha: quem a abriu não a recebe mais. */
    @Test
    public void respostaDeTelaFechaAoRecriarALista() throws Exception {
        ActivityController<ActivityListaParedao> lControle = Robolectric.buildActivity(ActivityListaParedao.class,
                new Intent(app(), ActivityListaParedao.class).putExtra("flconcorrente", 0)).setup();
        RecyclerView lRv = lControle.get().findViewById(R.id.rv);
        espera(() -> lRv.getAdapter().getItemCount() == 1);
        clicaLinha(lRv, 0, R.id.mrow);
        respondeAlerta(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog lDialogo = dialogoAberto(lControle.get(), "PAREDAO_NAO_EXISTE");
        lDialogo.findViewById(R.id.imgmais).performClick();
        lDialogo.findViewById(R.id.fabincluir).performClick();
        RecyclerView lGrade = lDialogo.findViewById(R.id.rv);
        espera(() -> lGrade.getAdapter().getItemCount() == 1);
        clicaLinha(lGrade, 0, R.id.mrow);
        assertTrue(dialogoAberto(lControle.get(), "PAREDAO_NAO_EXISTE_RESPOSTAS").isShowing());
        lControle.recreate();
        roda();
        assertNull(lControle.get().getSupportFragmentManager().findFragmentByTag("PAREDAO_NAO_EXISTE_RESPOSTAS"));
    }

    @Test
    public void concorrenteGravaMarcaFotosESkus() throws Exception {
        ActivityListaParedaoConcorrente lLista = abre(new Intent(app(), ActivityListaParedaoConcorrente.class).putExtra("flconcorrente", 1));
        espera(() -> lLista.txtNotFound.getVisibility() == View.VISIBLE);
        lLista.findViewById(R.id.fabadd).performClick();
        ActivityColetaParedaoConcorrente lMarca = abre(shadowOf(lLista).getNextStartedActivity());
        seleciona(lMarca.findViewById(R.id.spnmarca), 1);
        ((EditText) lMarca.findViewById(R.id.edtqtdtelas)).setText("2");
        lMarca.findViewById(R.id.fabSalvar).performClick();
        assertEquals("9|2|1|1", linhaBanco("SELECT codMarca, qtdTelas, flConcorrente, flConcluido FROM TB_Coleta_Paredao"));

        ActivityColetaFotoParedaoConcorrente lFotos = abre(shadowOf(lMarca).getNextStartedActivity());
        tiraFoto(lFotos);
        lFotos.findViewById(R.id.fabSalvar).performClick();
        assertEquals("1", linhaBanco("SELECT COUNT(*) FROM TB_Coleta_Paredao_Fotos"));

        ActivityColetaParedaoSkuConcorrente lSkus = abre(shadowOf(lFotos).getNextStartedActivity());
        RecyclerView lRv = lSkus.findViewById(R.id.rv);
        espera(() -> lRv.getAdapter().getItemCount() == 1);
        clicaLinha(lRv, 0, R.id.mrow);
        lSkus.findViewById(R.id.fabSalvar).performClick();
        assertEquals("200|2", linhaBanco("SELECT t.codSku, p.flConcluido FROM TB_Coleta_Paredao_Telas t JOIN TB_Coleta_Paredao p ON p.id = t.idColetaParedao"));
        ActivityListaParedaoConcorrente lDeVolta = abre(shadowOf(lSkus).getNextStartedActivity());
        espera(() -> ((RecyclerView) lDeVolta.findViewById(R.id.rv)).getAdapter().getItemCount() == 1);
    }

    private ActivityListaParedao listaProjeto() throws Exception {
        ActivityListaParedao lTela = abre(new Intent(app(), ActivityListaParedao.class).putExtra("flconcorrente", 0));
        espera(() -> ((RecyclerView) lTela.findViewById(R.id.rv)).getAdapter().getItemCount() == 1);
        return lTela;
    }

    /** A câmera do app (SpotCamera) devolve a foto tirada. */
    private static void tiraFoto(Activity pTela) throws Exception {
        roda();
        pTela.findViewById(R.id.fabFoto).performClick();
        ShadowActivity lSombra = shadowOf(pTela);
        lSombra.receiveResult(lSombra.getNextStartedActivityForResult().intent, Activity.RESULT_OK, retornoCamera("foto.jpg"));
    }
}
