package jalvetec.com.br.sgdmlg.coleta;

import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.foto;
import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.linhaBanco;
import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.roda;
import static jalvetec.com.br.sgdmlg.coleta.PassosColeta.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.formulario.ActivityColetaFormulario;
import jalvetec.com.br.sgdmlg.coleta.formulario.ActivityListaFormulario;
import jalvetec.com.br.sgdmlg.coleta.formulario.ActivityValidaNotaFormulario;

/**
 * Questionários da loja 1001, uma pergunta por tela: "Pesquisa da loja" (texto, escolha única e
 * múltipla, número, foto da câmera) e "Preço por produto" (preço com banda por SKU) são
 * obrigatórios; "Cadastro de contato" traz as máscaras (CPF, CNPJ, data, telefone, preço) e a
 * foto da galeria; "Registro de ocorrências" e "Ocorrências por produto" aceitam várias respostas;
 * "Conhecimento de produto" dá nota. O aparelho é brasileiro (pt-BR), como os preços pedem.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class FormularioTest {

    private static RecyclerView lista(Activity pTela) {
        return pTela.findViewById(R.id.rv);
    }

    /** Toca a linha da lista e abre a tela que ela inicia. */
    private static <T extends Activity> T abre(Activity pTela, String pLinha) {
        toca(lista(pTela), pLinha);
        return segue(pTela);
    }

    /** A pergunta na tela, já montada: o enunciado e o campo (texto, alternativas ou imagem). */
    private static ViewGroup pergunta(Activity pTela) {
        LinearLayout lContainer = pTela.findViewById(R.id.containerFormulario);
        Fluxo.espera(() -> lContainer.getChildCount() > 0 && pTela.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        return (ViewGroup) lContainer.getChildAt(lContainer.getChildCount() - 1);
    }

    private static String enunciado(Activity pTela) {
        return ((TextView) pergunta(pTela).getChildAt(0)).getText().toString();
    }

    private static View campo(Activity pTela) {
        return pergunta(pTela).getChildAt(1);
    }

    private static void salva(Activity pTela) {
        pTela.findViewById(R.id.fabSalvar).performClick();
        roda();
    }

    private static void escreve(Activity pTela, String... pTextos) {
        for (String lTexto : pTextos) {
            ((EditText) campo(pTela)).setText(lTexto);
            salva(pTela);
        }
    }

    private static void marca(Activity pTela, int... pPosicoes) {
        RecyclerView lAlternativas = (RecyclerView) campo(pTela);
        for (int lPosicao : pPosicoes) linha(lAlternativas, lPosicao).findViewById(R.id.row).performClick();
        salva(pTela);
    }

    /** As respostas gravadas das perguntas, na ordem: "alternativa=texto;...". */
    private static String respostas(int pDe, int pAte) throws Exception {
        return linhaBanco("SELECT group_concat(ifnull(codAlternativa, '') || '=' || ifnull(desResposta, ''), ';') FROM"
                + " (SELECT * FROM TB_Formulario_Coleta_Respostas WHERE codPergunta BETWEEN " + pDe + " AND " + pAte + " ORDER BY id)");
    }

    @Test
    public void respondeOsFormulariosObrigatoriosEASecaoFicaCompleta() throws Exception {
        ActivityListaFormulario lLista = secao(loja(1001), R.id.fabformulario);
        ActivityColetaFormulario lForm = abre(lLista, "Pesquisa da loja");
        assertEquals("QUAL O NOME DO GERENTE DA LOJA?", enunciado(lForm));
        escreve(lForm, "João");
        marca(lForm, 1);
        marca(lForm, 0, 2);
        escreve(lForm, "7");
        campo(lForm).performClick();
        fotografa(lForm, "formulario.jpg");
        salva(lForm);
        lLista = segue(lForm);
        String lRespostas = respostas(101, 105);
        assertTrue(lRespostas, lRespostas.startsWith("1011=João;1021=;1031=;1033=;1041=7;1051="));
        assertTrue(new File(lRespostas.substring(lRespostas.lastIndexOf('=') + 1)).isFile());

        Activity lSkus = abre(lLista, "Preço por produto");
        lForm = abre(lSkus, "TV 43 VT43");
        escreve(lForm, "2.100,00", "2.300,00");
        lForm = abre(segue(lForm), "TV 55 VO55");
        escreve(lForm, "5.100,00", "5.900,00");
        lSkus = segue(lForm);
        assertEquals("1211=2.100,00;1221=2.300,00;1211=5.100,00;1221=5.900,00", respostas(121, 122));
        assertEquals("10/0/2;12/90001/2;12/90002/2", linhaBanco("SELECT group_concat(codFormulario || '/' || codSku || '/' || status, ';')"
                + " FROM TB_Formulario_Coleta_Cabecalho"));

        String lPendencias = pendencias(volta(volta(lSkus)));
        assertFalse(lPendencias.contains("Formulário"));
        assertTrue(lPendencias.contains("Produtos"));
    }

    /**
     * O que a pergunta recusa ou avisa: texto vazio, CPF e CNPJ com dígito errado, preço fora da
     * banda da pergunta (aviso; "Sim" grava), e, no formulário por SKU, preço à vista fora da
     * banda do SKU (aviso) e a prazo fora dela (trava).
     */
    @Test
    public void confereObrigatorioCpfCnpjEBandasDePreco() throws Exception {
        ActivityListaFormulario lLista = secao(loja(1001), R.id.fabformulario);
        ActivityColetaFormulario lForm = abre(lLista, "Cadastro de contato");
        salva(lForm);
        assertEquals(lForm.getString(R.string.campo_obrigatorio), alerta());
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        escreve(lForm, "111.111.111-11");
        assertEquals("CPF inválido. Confira o valor informado.", alerta());
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        escreve(lForm, "52998224725", "11222333000100");
        assertEquals("CNPJ inválido. Confira o valor informado.", alerta());
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        escreve(lForm, "11222333000181");

        campo(lForm).performClick();
        DatePickerDialog lCalendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        lCalendario.updateDate(2024, 2, 5);
        lCalendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        roda();
        salva(lForm);
        escreve(lForm, "11987654321", "50,00");
        assertEquals("O preço R$ 50,00 está fora da banda de preço (de R$ 100,00 a R$ 5000,00). Deseja gravar mesmo assim?", alerta());
        respondeAlerta(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("PREÇO DO PRODUTO EM DESTAQUE", enunciado(lForm));
        salva(lForm);
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);

        campo(lForm).performClick();
        ShadowActivity.IntentForResult lGaleria = paraResultado(lForm);
        shadowOf(lForm).receiveResult(lGaleria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto("cartao.jpg"))));
        salva(lForm);
        lLista = segue(lForm);
        String lRespostas = respostas(111, 116);
        assertTrue(lRespostas, lRespostas.startsWith("1111=529.982.247-25;1121=11.222.333/0001-81;1131=05/03/2024;"
                + "1141=11 98765-4321;1151=50,00;1161="));

        lForm = abre(abre(lLista, "Preço por produto"), "TV 43 VT43");
        escreve(lForm, "1.500,00");
        assertEquals("O preço R$ 1.500,00 está fora da banda de preço (de R$ 1999.0 a R$ 2599.0). Deseja gravar mesmo assim?", alerta());
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        escreve(lForm, "3.000,00");
        assertEquals("O preço R$ 3.000,00 está fora da banda de preço permitida (de R$ 1999.0 a R$ 2599.0).", alerta());
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        assertEquals("PREÇO A PRAZO DO PRODUTO", enunciado(lForm));
        escreve(lForm, "2.300,00");
        segue(lForm);
        assertEquals("1211=1.500,00;1221=2.300,00", respostas(121, 122));
    }

    /**
     * Formulário de várias respostas (o contador e o diálogo das respostas, que reabre uma delas),
     * o mesmo por SKU, e o formulário com nota (a alternativa errada não conta).
     */
    @Test
    public void variasRespostasPorLojaEPorSkuEFormularioComNota() throws Exception {
        ActivityListaFormulario lLista = secao(loja(1001), R.id.fabformulario);
        for (String lOcorrencia : new String[]{"Vitrine quebrada", "Falta de preço"}) {
            ActivityColetaFormulario lForm = abre(lLista, "Registro de ocorrências");
            escreve(lForm, lOcorrencia);
            lLista = segue(lForm);
        }
        View lLinha = linhaCom(lista(lLista), "Registro de ocorrências");
        assertEquals("2", ((TextView) lLinha.findViewById(R.id.txtcontador)).getText().toString());
        lLinha.findViewById(R.id.mrowm).performClick();
        RecyclerView lRespostas = dialogo(lLista, "FORMULARIO").getDialog().findViewById(R.id.rv);
        Fluxo.espera(() -> lRespostas.getAdapter().getItemCount() == 2);
        linha(lRespostas, 0).findViewById(R.id.mrow).performClick();
        ActivityColetaFormulario lForm = segue(lLista);
        assertEquals("Vitrine quebrada", ((EditText) campo(lForm)).getText().toString());
        escreve(lForm, "Vitrine trocada");
        lLista = segue(lForm);
        assertEquals("1311=Vitrine trocada;1311=Falta de preço", respostas(131, 131));

        Activity lSkus = abre(lLista, "Ocorrências por produto");
        lForm = abre(lSkus, "TV 43 VT43");
        escreve(lForm, "Etiqueta rasgada");
        lSkus = segue(lForm);
        linhaCom(lista(lSkus), "TV 43 VT43").findViewById(R.id.mrowm).performClick();
        RecyclerView lRespostasSku = dialogo(lSkus, "FORMULARIO_SKU").getDialog().findViewById(R.id.rv);
        Fluxo.espera(() -> lRespostasSku.getAdapter().getItemCount() == 1);
        assertEquals("15/90001", linhaBanco("SELECT codFormulario || '/' || codSku FROM TB_Formulario_Coleta_Cabecalho WHERE codFormulario = 15"));

        lForm = abre(volta(lSkus), "Conhecimento de produto");
        marca(lForm, 0);
        ActivityValidaNotaFormulario lNota = segue(lForm);
        Fluxo.espera(() -> lNota.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals("Sua nota foi 0,00. Resultado abaixo do esperado.", ((TextView) lNota.findViewById(R.id.txtMensagem)).getText().toString());
    }
}
