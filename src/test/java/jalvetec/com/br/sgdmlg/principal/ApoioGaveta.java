package jalvetec.com.br.sgdmlg.principal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;

/**
 * Apoio dos testes das telas do menu lateral da tela principal: abrir um item como o usuário, ler
 * o contador do item, achar o serviço e a tela externa que o app iniciou.
 */
final class ApoioGaveta {

    private ApoioGaveta() {
    }

    /** Abre o menu lateral, toca no item e devolve a tela que ele abre, já carregada. */
    static <T extends Activity> T abre(ActivityPrincipal pPrincipal, int pItem) {
        ((DrawerLayout) pPrincipal.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        ((NavigationView) pPrincipal.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(pItem, 0);
        T lTela = Fluxo.abre(Fluxo.proxima(pPrincipal));
        Fluxo.esperaTarefas();
        return lTela;
    }

    /** O contador mostrado ao lado do item do menu lateral. */
    static String contador(ActivityPrincipal pPrincipal, int pItem) {
        NavigationView lMenu = pPrincipal.findViewById(R.id.nav_view);
        return ((TextView) lMenu.getMenu().findItem(pItem).getActionView()).getText().toString();
    }

    /** O pedido de início do serviço da classe, entre os serviços que o app iniciou. */
    static Intent servico(Class<?> pClasse) {
        Intent lIntent;
        while ((lIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (lIntent.getComponent().getClassName().equals(pClasse.getName())) return lIntent;
        }
        throw new AssertionError("serviço não iniciado: " + pClasse.getSimpleName());
    }

    /** A última tela de outro aplicativo (sem componente) que o app pediu, como um visualizador. */
    static Intent externa() {
        Intent lIntent, lExterna = null;
        while ((lIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (lIntent.getComponent() == null && lExterna == null) lExterna = lIntent;
        }
        assertNotNull("nenhuma tela externa aberta", lExterna);
        return lExterna;
    }

    /** O texto da view de texto com esse id, dentro da view (linha, diálogo ou tela). */
    static String texto(View pView, int pId) {
        return ((TextView) pView.findViewById(pId)).getText().toString();
    }

    /**
     * Escolhe o item do Spinner como o usuário: a escolha é avisada uma vez, pelo próprio Spinner no
     * layout seguinte (a sombra do Robolectric avisaria também na hora, em dobro).
     */
    static void escolhe(Spinner pSpinner, int pPosicao) {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            pSpinner.setSelection(pPosicao);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        for (int i = 0; i < 100 && pSpinner.isLayoutRequested(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse("o Spinner não passou pelo layout", pSpinner.isLayoutRequested());
        Fluxo.esperaTarefas();
    }

    /** O FileProvider guarda as pastas num cache estático; cada teste tem pastas novas. */
    static void limpaFileProvider() throws Exception {
        Field lCache = FileProvider.class.getDeclaredField("sCache");
        lCache.setAccessible(true);
        ((Map<?, ?>) lCache.get(null)).clear();
    }
}
