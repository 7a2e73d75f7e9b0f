package jalvetec.com.br.sgdmlg.coleta;

import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.retornoCamera;
import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.roda;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;

/**
 * Passos de usuário das seções de produtos, POP, formulários e fotos de execução: a seção aberta
 * pelo seu botão, a volta pela seta da barra, a câmera que responde com uma foto e as pendências
 * que o checkout aponta.
 */
final class PassosColeta {

    private PassosColeta() {
    }

    /** O servidor com a semente, o login, a sincronização e o check-in na loja. */
    static ActivityColeta loja(int pCodLoja) {
        Fluxo.prepara();
        return Fluxo.entraNaLoja(pCodLoja);
    }

    /** Abre a próxima tela que pTela iniciou, já carregada. */
    static <T extends Activity> T segue(Activity pTela) {
        T lTela = Fluxo.abre(Fluxo.proxima(pTela));
        Fluxo.esperaTarefas();
        return lTela;
    }

    /** Toca o botão (ou a view) e abre a tela que ele inicia. */
    static <T extends Activity> T secao(Activity pTela, int pBotao) {
        pTela.findViewById(pBotao).performClick();
        return segue(pTela);
    }

    /** Toca a seta da barra (cada toque sobe um nível) até a tela iniciar outra, e abre essa. */
    static <T extends Activity> T volta(Activity pTela) {
        while (shadowOf(pTela).getNextStartedActivity() != null) {
            // telas já abertas e seguidas antes
        }
        for (int i = 0; i < 5 && shadowOf(pTela).peekNextStartedActivity() == null; i++) {
            shadowOf(pTela).clickMenuItem(android.R.id.home);
            Fluxo.esperaTarefas();
        }
        return segue(pTela);
    }

    /** A linha da posição, já desenhada, ou null se a lista ainda não a tem. */
    static View linha(RecyclerView pLista, int pPosicao) {
        roda();
        pLista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        pLista.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder lLinha = pLista.findViewHolderForAdapterPosition(pPosicao);
        return lLinha == null ? null : lLinha.itemView;
    }

    /** A linha da lista cujo texto traz o dado, já desenhada (espera a lista carregar). */
    static View linhaCom(RecyclerView pLista, String pTexto) {
        View[] lAchada = {null};
        Fluxo.espera(() -> {
            for (int i = 0; i < pLista.getAdapter().getItemCount() && lAchada[0] == null; i++) {
                View lLinha = linha(pLista, i);
                if (lLinha != null && texto(lLinha).contains(pTexto)) lAchada[0] = lLinha;
            }
            return lAchada[0] != null;
        });
        return lAchada[0];
    }

    /** Toca a linha da lista cujo texto traz o dado. */
    static void toca(RecyclerView pLista, String pTexto) {
        View lLinha = linhaCom(pLista, pTexto);
        (lLinha.findViewById(R.id.mrow) != null ? lLinha.findViewById(R.id.mrow) : lLinha).performClick();
        roda();
    }

    private static String texto(View pView) {
        if (pView instanceof TextView) return ((TextView) pView).getText().toString().trim();
        for (int i = 0; pView instanceof ViewGroup && i < ((ViewGroup) pView).getChildCount(); i++) {
            String lTexto = texto(((ViewGroup) pView).getChildAt(i));
            if (!lTexto.isEmpty()) return lTexto;
        }
        return "";
    }

    /** O diálogo (DialogFragment) que a tela mostra com a etiqueta dada. */
    static DialogFragment dialogo(Activity pTela, String pTag) {
        roda();
        DialogFragment lDialogo = (DialogFragment) ((FragmentActivity) pTela).getSupportFragmentManager().findFragmentByTag(pTag);
        assertNotNull("diálogo " + pTag, lDialogo);
        return lDialogo;
    }

    /** Toca o botão (DialogInterface.BUTTON_*) do diálogo do fragmento. */
    static void botao(DialogFragment pDialogo, int pBotao) {
        ((androidx.appcompat.app.AlertDialog) pDialogo.getDialog()).getButton(pBotao).performClick();
        roda();
    }

    /** A tela que pTela abriu esperando resposta (câmera, galeria), ou null. */
    static ShadowActivity.IntentForResult paraResultado(Activity pTela) {
        ShadowActivity.IntentForResult lAberta;
        do {
            lAberta = shadowOf(pTela).getNextStartedActivityForResult();
        } while (lAberta != null && lAberta.requestCode == -1);
        return lAberta;
    }

    /** A câmera do app, aberta pela tela, devolve uma foto como o aparelho faria. */
    static void fotografa(Activity pTela, String pNome) throws Exception {
        ShadowActivity.IntentForResult lCamera = paraResultado(pTela);
        assertEquals("com.jalvetec.spotcamera.SpotCamera", lCamera.intent.getComponent().getClassName());
        shadowOf(pTela).receiveResult(lCamera.intent, Activity.RESULT_OK, retornoCamera(pNome));
        while (shadowOf(pTela).getNextStartedActivity() != null) {
            // a câmera já respondeu
        }
        roda();
    }

    /** O texto do último alerta aberto e ainda na tela, ou null. */
    static String alerta() {
        roda();
        AlertDialog lAlerta = ShadowAlertDialog.getLatestAlertDialog();
        return lAlerta != null && lAlerta.isShowing() ? shadowOf(lAlerta).getMessage().toString() : null;
    }

    /** Fecha o último alerta pelo botão dado (DialogInterface.BUTTON_*). */
    static void respondeAlerta(int pBotao) {
        roda();
        ShadowAlertDialog.getLatestAlertDialog().getButton(pBotao).performClick();
        roda();
    }

    /** Toca o checkout e devolve as pendências que ele aponta (o alerta é fechado). */
    static String pendencias(ActivityColeta pColeta) {
        pColeta.findViewById(R.id.fabcheckout).performClick();
        String lTexto = alerta();
        assertNotNull("o checkout não apontou pendências", lTexto);
        respondeAlerta(AlertDialog.BUTTON_POSITIVE);
        return lTexto;
    }
}
