package jalvetec.com.br.sgdmlg.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ApoioColeta;
import jalvetec.com.br.sgdmlg.principal.statusinfovendas.ActivityStatusInfoVendas;
import servidor.ServidorLocal;

/** The approval status of the promoter's InfoVendas invoices, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class StatusInfoVendasTest {

    /** Every invoice with status, reason and photo; a date picked in the search; the SKUs of one. */
    @Test
    public void consultaOStatusDasNotas() {
        Fluxo.prepara();
        ActivityStatusInfoVendas tela = ApoioGaveta.abre(Fluxo.entraESincroniza(), R.id.nav_status_infovendas);
        RecyclerView notas = tela.findViewById(R.id.rv);
        assertEquals(3, notas.getAdapter().getItemCount());
        View reprovada = ApoioColeta.linha(notas, 1);
        assertEquals("Loja Paulista", ApoioGaveta.texto(reprovada, R.id.nome));
        assertEquals("Reprovado", ApoioGaveta.texto(reprovada, R.id.aprovadoreprovado));
        assertTrue(ApoioGaveta.texto(reprovada, R.id.valor).contains("Motivo: Foto da nota ilegível."));
        Fluxo.espera(() -> ((ImageView) ApoioColeta.linha(notas, 1).findViewById(R.id.imgnota)).getDrawable() instanceof BitmapDrawable);
        assertTrue(ServidorLocal.chamadas().contains("/imagens/nota_7002.png"));

        SearchView busca = (SearchView) ((Toolbar) tela.findViewById(R.id.toolbar)).getMenu().findItem(R.id.buscar).getActionView();
        busca.findViewById(R.id.search_src_text).performClick();
        ApoioColeta.roda();
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar ontem = Calendar.getInstance();
        ontem.add(Calendar.DAY_OF_MONTH, -1);
        calendario.updateDate(ontem.get(Calendar.YEAR), ontem.get(Calendar.MONTH), ontem.get(Calendar.DAY_OF_MONTH));
        calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fluxo.esperaTarefas();
        assertEquals(String.format("%1$td/%1$tm/%1$tY", ontem), ((EditText) busca.findViewById(R.id.search_src_text)).getText().toString());
        assertEquals(2, notas.getAdapter().getItemCount());

        ApoioColeta.linha(notas, 1).findViewById(R.id.mrow).performClick();
        Fluxo.esperaTarefas();
        DialogFragment skus = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("FORMULARIO_STATUS_INFOVENDAS_SKU");
        View sku = ApoioColeta.linha(skus.getView().findViewById(R.id.rv), 0);
        assertEquals("TV OLED 55 polegadas Vértice VO55", ApoioGaveta.texto(sku, R.id.nome));
        assertTrue(ApoioGaveta.texto(sku, R.id.nome_2).startsWith("Qtd: 1"));
    }
}
