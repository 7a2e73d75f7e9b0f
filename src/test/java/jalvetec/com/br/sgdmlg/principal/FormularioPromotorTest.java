package jalvetec.com.br.sgdmlg.principal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalvetec.spotcamera.SpotCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ApoioColeta;
import jalvetec.com.br.sgdmlg.principal.formulario.ActivityColetaFormularioP;
import jalvetec.com.br.sgdmlg.principal.formulario.ActivityListaFormularioP;
import jalvetec.com.br.sgdmlg.principal.formulario.ActivityValidaNotaFormularioP;
import servidor.ServidorLocal;

/**
 * The promoter's own forms (no store), from the main screen's drawer: filled like the store forms
 * and sent with the list's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FormularioPromotorTest {

    @Before
    public void prepara() {
        Fluxo.prepara();
    }

    /** Send refused while unfilled; a multi-answer form (text, camera photo), a graded form, the send; no form is left pending. */
    @Test
    public void preencheEEnviaOsFormulariosDoPromotor() throws Exception {
        ActivityPrincipal principal = Fluxo.entraESincroniza();
        assertEquals("2", ApoioGaveta.contador(principal, R.id.nav_formulario));
        ActivityListaFormularioP lista = ApoioGaveta.abre(principal, R.id.nav_formulario);
        assertEquals(2, ((RecyclerView) lista.findViewById(R.id.rv)).getAdapter().getItemCount());

        // Nothing answered yet: Send only warns that the forms are not filled.
        shadowOf(lista).clickMenuItem(R.id.enviar);
        assertEquals(lista.getString(R.string.preenchimento_formulario), ApoioRoteiro.alerta());
        ApoioColeta.respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        Fluxo.esperaTarefas();
        assertEquals(0, ServidorLocal.pesquisas().size());

        // "Relatório semanal" takes several answers: a text, then a photo from the camera.
        ActivityColetaFormularioP coleta = abreFormulario(lista, 1, R.id.mrow);
        ((EditText) pergunta(coleta, 1)).setText("Semana boa de vendas");
        salva(coleta);
        pergunta(coleta, 1).performClick();
        IntentForResult camera = shadowOf(coleta).getNextStartedActivityForResult();
        assertEquals(SpotCamera.class.getName(), camera.intent.getComponent().getClassName());
        shadowOf(coleta).receiveResult(camera.intent, Activity.RESULT_OK, ApoioColeta.retornoCamera("apoio.jpg"));
        salva(coleta);
        lista = Fluxo.abre(Fluxo.proxima(coleta));
        Fluxo.esperaTarefas();

        // The row counts the answer; its dialog lists it and reopens it.
        View linha = ApoioColeta.linha(lista.findViewById(R.id.rv), 1);
        assertEquals("1", ApoioGaveta.texto(linha, R.id.txtcontador));
        linha.findViewById(R.id.mrowm).performClick();
        Fluxo.esperaTarefas();
        DialogFragment respostas = (DialogFragment) lista.getSupportFragmentManager().findFragmentByTag("FORMULARIO_PESSOA");
        View resposta = ApoioColeta.linha(respostas.getView().findViewById(R.id.rv), 0);
        assertEquals("1º Resposta", ApoioGaveta.texto(resposta, R.id.nome_2));
        coleta = abreFormulario(lista, resposta, R.id.mrow);
        assertEquals("Semana boa de vendas", ((EditText) pergunta(coleta, 1)).getText().toString());
        coleta.findViewById(R.id.fabVoltar).performClick();
        lista = Fluxo.abre(Fluxo.proxima(coleta));
        Fluxo.esperaTarefas();

        // "Treinamento de produto" is graded: one right and one wrong choice give a grade of 5 out of 10.
        coleta = abreFormulario(lista, 0, R.id.mrow);
        escolhe(coleta, "OLED");
        escolhe(coleta, "300 litros");
        ActivityValidaNotaFormularioP nota = Fluxo.abre(Fluxo.proxima(coleta));
        Fluxo.esperaTarefas();
        assertEquals(nota.getString(R.string.resultado_moderado).replace("@NOTA", String.format("%.2f", 5.0)),
                ((TextView) nota.findViewById(R.id.txtMensagem)).getText().toString());
        shadowOf(nota).clickMenuItem(R.id.voltar);
        lista = Fluxo.abre(Fluxo.proxima(nota));
        Fluxo.esperaTarefas();

        // Send: the photo, then the survey of store 0 with both forms; they count as sent.
        shadowOf(lista).clickMenuItem(R.id.enviar);
        ApoioColeta.respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        Fluxo.esperaTarefas();
        assertEquals(lista.getString(R.string.formulario_enviado), ApoioRoteiro.alerta());
        assertEquals(1, ServidorLocal.fotos().size());
        JsonObject pesquisa = ServidorLocal.pesquisas().get(0).getAsJsonObject("PESQUISA");
        assertEquals(0, pesquisa.get("codLoja").getAsInt());
        assertEquals(2, pesquisa.getAsJsonArray("FORMULARIO").size());
        assertEquals(2, Fluxo.conta("TB_Formulario_Coleta_Cabecalho", "flEnviado = 1"));
        shadowOf(lista).clickMenuItem(R.id.enviar);
        assertEquals(lista.getString(R.string.preenchimento_enviado), ApoioRoteiro.alerta());

        shadowOf(lista).clickMenuItem(android.R.id.home);
        principal = Fluxo.abre(Fluxo.proxima(lista));
        assertEquals("", ApoioGaveta.contador(principal, R.id.nav_formulario));
    }

    private static ActivityColetaFormularioP abreFormulario(Activity pLista, int pLinha, int pToque) {
        return abreFormulario(pLista, ApoioColeta.linha(pLista.findViewById(R.id.rv), pLinha), pToque);
    }

    private static ActivityColetaFormularioP abreFormulario(Activity pLista, View pLinha, int pToque) {
        pLinha.findViewById(pToque).performClick();
        ActivityColetaFormularioP lColeta = Fluxo.abre(Fluxo.proxima(pLista));
        Fluxo.esperaTarefas();
        return lColeta;
    }

    /** A view da pergunta na tela (0 o enunciado, 1 o campo, a foto ou a lista de alternativas). */
    private static View pergunta(ActivityColetaFormularioP pColeta, int pIndice) {
        ViewGroup lContainer = pColeta.findViewById(R.id.containerFormulario);
        return ((ViewGroup) lContainer.getChildAt(0)).getChildAt(pIndice);
    }

    /** Toca na alternativa com esse texto e grava a resposta. */
    private static void escolhe(ActivityColetaFormularioP pColeta, String pAlternativa) {
        RecyclerView lAlternativas = (RecyclerView) pergunta(pColeta, 1);
        for (int i = 0; i < lAlternativas.getAdapter().getItemCount(); i++) {
            View lLinha = ApoioColeta.linha(lAlternativas, i);
            if (ApoioGaveta.texto(lLinha, R.id.nomeForm).equals(pAlternativa)) {
                lLinha.findViewById(R.id.row).performClick();
            }
        }
        salva(pColeta);
    }

    private static void salva(ActivityColetaFormularioP pColeta) {
        pColeta.findViewById(R.id.fabSalvar).performClick();
        Fluxo.esperaTarefas();
    }
}
