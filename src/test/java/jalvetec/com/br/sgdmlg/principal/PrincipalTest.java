package jalvetec.com.br.sgdmlg.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;

/** Jobs of the main screen: the day's sync with its badges and chart, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    /** Every table the sync fills from the seed (CHECKINOUT is empty until a check-in is sent). */
    private static final String[] TABELAS = {"TB_Departamento_Chamado", "TB_Atendimento_Chamado",
            "TB_Atendimento_Chamado_Detalhe", "TB_Rede_Loja", "TB_Vinculo_BarCode_Mobiliario", "TB_Formulario",
            "TB_Formulario_Perguntas", "TB_Formulario_Sku", "TB_Biblioteca", "TB_Configuracao", "TB_Roteiro",
            "TB_Blacklist", "TB_CodeData", "TB_Justificativa", "TB_Tipo_Execucao", "TB_Produto",
            "TB_Produto_Vinculo", "TB_Vinculo_Floor_Share", "TB_Vinculo_PositivacaoPop", "TB_Infomerchan",
            "TB_InfoMerchan_Vinculo_Material", "TB_InfoMerchan_Vinculo_Sku", "TB_Calendario_Roteiro",
            "TB_Status_InfoVendas", "TB_Status_InfoVendas_Sku", "TB_Paredao", "TB_Paredao_Sub_Categoria",
            "TB_Vinculo_Loja_Paredao", "TB_Mobile_Mensagem", "TB_Mobiliario", "TB_Coleta_Mobiliario",
            "TB_Paredao_Categoria"};

    @Before
    public void antes() {
        Fluxo.prepara();
    }

    @Test
    public void sincronizaORoteiroDoDia() {
        Intent intent = Fluxo.proxima(Fluxo.digitaLogin(Fluxo.USUARIO, Fluxo.SENHA));
        ActivityController<ActivityPrincipal> controle = Robolectric.buildActivity(ActivityPrincipal.class, intent).setup();
        ActivityPrincipal principal = controle.get();
        principal.findViewById(R.id.fabAtualizar).performClick();
        Fluxo.esperaTarefas();

        for (String tabela : TABELAS)
            assertTrue(tabela, Fluxo.conta(tabela) > 0);
        // Badges: the promoter's forms (no store) and the library's files.
        NavigationView menu = principal.findViewById(R.id.nav_view);
        assertEquals(String.valueOf(Fluxo.conta("TB_Formulario", "codLoja = 0 AND codTipoFormulario = 2")),
                ((TextView) menu.getMenu().findItem(R.id.nav_formulario).getActionView()).getText().toString());
        assertEquals(String.valueOf(Fluxo.conta("TB_Biblioteca", "flLido = 0")),
                ((TextView) menu.getMenu().findItem(R.id.biblioteca).getActionView()).getText().toString());

        // The sync's Loading screen covered the main screen; it shows again when that closes.
        controle.pause().resume();
        Fluxo.esperaTarefas();
        ViewGroup grafico = principal.findViewById(R.id.container_grafico);
        assertEquals(1, grafico.getChildCount());
        PieDataSet fatias = ((PieChart) grafico.getChildAt(0)).getData().getDataSet();
        assertEquals("Pendente", fatias.getEntryForIndex(2).getLabel());
        assertEquals(100f, fatias.getEntryForIndex(2).getValue(), 0f);
        assertEquals(0f, fatias.getEntryForIndex(0).getValue() + fatias.getEntryForIndex(1).getValue(), 0f);
    }

    /** The drawer's item, the menu's item and the back key each log out after the confirmation. */
    @Test
    public void saiPelaGavetaPeloMenuEPeloVoltar() {
        for (int forma = 0; forma < 3; forma++) {
            ActivityPrincipal principal = Fluxo.entra();
            Fluxo.esperaTarefas();
            if (forma == 0)
                ((NavigationView) principal.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sair, 0);
            else if (forma == 1)
                shadowOf(principal).clickMenuItem(R.id.sair);
            else
                principal.onBackPressed();
            assertTrue(principal.getSharedPreferences("prefs_usuario", Context.MODE_PRIVATE).getAll().size() > 0);
            LoginTest.confirma();

            assertEquals(ActivityLogin.class.getName(), Fluxo.proxima(principal).getComponent().getClassName());
            assertTrue(principal.isFinishing());
            assertNull(principal.getSharedPreferences("prefs_usuario", Context.MODE_PRIVATE).getString("prefs_usuario_dados", null));
        }
    }
}
