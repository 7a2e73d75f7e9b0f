package jalvetec.com.br.sgdmlg.coleta;

import static jalvetec.com.br.sgdmlg.coleta.TransmissaoTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.paredaogeral.ActivityColetaFotoParedaoGeral;
import jalvetec.com.br.sgdmlg.coleta.paredaogeral.ActivityColetaParedaoListaTelas;
import jalvetec.com.br.sgdmlg.coleta.paredaogeral.ActivityColetaParedaoTelas;
import jalvetec.com.br.sgdmlg.coleta.paredaogeral.ActivityListaParedaoGeral;

/**
 * Paredão na loja 1006 do roteiro: marca e quantidade de telas (até PAREDAO_QTD_TELAS),
 * fotos, categoria e polegadas de cada tela (o "NÃO EXISTE PAREDAO" do checkout está em
 * TransmissaoTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ParedaoGeralTest {

    @After
    public void fim() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void coletaMarcaTelasFotoECadaTela() throws Exception {
        ActivityListaParedaoGeral lista = coleta(naLoja(LOJA), 2);

        assertEquals("1|Vértice|2|1|2", valor("SELECT codPesquisa, desMarca, qtdTelas, flExisteParedao, flConcluido FROM TB_Coleta_Paredao_Geral"));
        String[] foto = valor("SELECT idColetaParedao, flEnviado, nomeFoto FROM TB_Coleta_Paredao_Geral_Fotos").split("\\|");
        assertEquals("1|0", foto[0] + "|" + foto[1]);
        assertTrue(new File(foto[2]).isFile());
        assertEquals("2|2|TV|55 polegadas", valor("SELECT COUNT(1), MIN(codTela), MIN(desCategoria), MAX(desTela) FROM TB_Coleta_Paredao_Geral_Telas WHERE idColetaParedao = 1 AND codCategoria = 10"));
        assertEquals("1,2", valor("SELECT group_concat(posicao) FROM TB_Coleta_Paredao_Geral_Telas"));
        RecyclerView rv = lista.findViewById(R.id.rv);
        Fluxo.espera(() -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void limiteDeTelasETelaSemCategoriaDeixamOParedaoPendente() throws Exception {
        ActivityColeta coleta = naLoja(LOJA);
        coleta.findViewById(R.id.fabparedao).performClick();
        ActivityListaParedaoGeral lista = Fluxo.abre(Fluxo.proxima(coleta));
        Fluxo.esperaTarefas();
        lista.findViewById(R.id.fabadd).performClick();
        ActivityColetaParedaoTelas marca = Fluxo.abre(Fluxo.proxima(lista));
        escolhe(marca.findViewById(R.id.spn_paredao_marca), "Horizonte");
        // Acima de PAREDAO_QTD_TELAS (20) nada é gravado.
        EditText telas = marca.findViewById(R.id.edt_paredao_geral_telas);
        telas.setText("21");
        marca.findViewById(R.id.fabSalvar).performClick();
        roda();
        assertEquals(0, Fluxo.conta("TB_Coleta_Paredao_Geral"));
        assertTrue(telas.getError().toString().contains("20"));

        telas.setText("1");
        marca.findViewById(R.id.fabSalvar).performClick();
        ActivityColetaFotoParedaoGeral fotos = Fluxo.abre(Fluxo.proxima(marca));
        Fluxo.esperaTarefas();
        fotos.findViewById(R.id.fabFoto).performClick();
        camera(fotos);
        fotos.findViewById(R.id.fabSalvar).performClick();
        ActivityColetaParedaoListaTelas listaTelas = Fluxo.abre(Fluxo.proxima(fotos));
        Fluxo.esperaTarefas();
        // A tela sem categoria segura o paredão: ele fica pendente no checkout.
        listaTelas.findViewById(R.id.fabSalvar).performClick();
        nadaAbre(listaTelas);
        assertEquals("1", valor("SELECT flConcluido FROM TB_Coleta_Paredao_Geral"));
        coleta = volta(volta(volta(volta(listaTelas))));
        coleta.findViewById(R.id.fabcheckout).performClick();
        assertTrue(mensagem(), mensagem().contains("Paredão\n"));
        nadaAbre(coleta);
    }

    /** Paredão Vértice com as telas (TV, 55 polegadas) e uma foto. Devolve a lista de paredões. */
    static ActivityListaParedaoGeral coleta(ActivityColeta pColeta, int pTelas) throws Exception {
        pColeta.findViewById(R.id.fabparedao).performClick();
        ActivityListaParedaoGeral lista = Fluxo.abre(Fluxo.proxima(pColeta));
        Fluxo.esperaTarefas();
        lista.findViewById(R.id.fabadd).performClick();
        ActivityColetaParedaoTelas marca = Fluxo.abre(Fluxo.proxima(lista));
        escolhe(marca.findViewById(R.id.spn_paredao_marca), "Vértice");
        ((EditText) marca.findViewById(R.id.edt_paredao_geral_telas)).setText(String.valueOf(pTelas));
        marca.findViewById(R.id.fabSalvar).performClick();
        ActivityColetaFotoParedaoGeral fotos = Fluxo.abre(Fluxo.proxima(marca));
        Fluxo.esperaTarefas();
        fotos.findViewById(R.id.fabFoto).performClick();
        camera(fotos);
        fotos.findViewById(R.id.fabSalvar).performClick();
        Activity telas = Fluxo.abre(Fluxo.proxima(fotos));
        Fluxo.esperaTarefas();
        for (int i = 0; i < pTelas; i++) {
            View tela = linha(telas.findViewById(R.id.rv), i);
            assertEquals("Tela " + (i + 1), ((TextView) tela.findViewById(R.id.paredao_nome)).getText().toString());
            tela.findViewById(R.id.mrow).performClick();
            Activity categoria = Fluxo.abre(Fluxo.proxima(telas));
            escolhe(categoria.findViewById(R.id.spn_paredao_geral_categoria), "TV");
            escolhe(categoria.findViewById(R.id.spn_paredao_polegada), "55 polegadas");
            categoria.findViewById(R.id.fab_paredao_coleta_salvar).performClick();
            telas = Fluxo.abre(Fluxo.proxima(categoria));
            Fluxo.esperaTarefas();
        }
        telas.findViewById(R.id.fabSalvar).performClick();
        lista = Fluxo.abre(Fluxo.proxima(telas));
        Fluxo.esperaTarefas();
        return lista;
    }
}
