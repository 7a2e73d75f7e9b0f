package jalvetec.com.br.sgdmlg.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg.principal.fragmentos.FragmentoDialogCalendarioRoteiro;
import jalvetec.com.br.sgdmlg.principal.mensagem.ActivityListaMensagem;
import servidor.ServidorLocal;

/**
 * The route list: today's stores with their state and check-in time, the route calendar and the
 * company messages (with the count badge and the images the server serves).
 */
@RunWith(RobolectricTestRunner.class)
public class RoteiroTest {

    @Before
    public void prepara() {
        Fluxo.prepara();
    }

    @Test
    public void roteiroDoDiaCalendarioEMensagens() {
        ActivityColeta coleta = Fluxo.entraNaLoja(1003);
        shadowOf(coleta).clickMenuItem(android.R.id.home);
        ActivityListaRoteiro lista = Fluxo.abre(Fluxo.proxima(coleta));
        Fluxo.esperaTarefas();

        // Every store of today, the visited one with its check-in time and the "started" colour.
        assertEquals(Fluxo.conta("TB_Roteiro"), ((RecyclerView) lista.findViewById(R.id.rv)).getAdapter().getItemCount());
        View pinheiros = ApoioRoteiro.linha(lista, 1003);
        String horarios = texto(pinheiros, R.id.txtiniciofim);
        assertTrue(horarios, horarios.matches("(?s)14:00 - 16:00\\s+Check-in: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(lista.getColor(R.color.iniciado), cor(pinheiros));
        View centro = ApoioRoteiro.linha(lista, 1001);
        assertEquals("08:00 - 10:00", texto(centro, R.id.txtiniciofim));
        assertEquals(lista.getColor(R.color.nao_iniciado), cor(centro));

        // The calendar: the days first, then the stores of the day tapped.
        lista.findViewById(R.id.calendario).performClick();
        Fluxo.esperaTarefas();
        FragmentoDialogCalendarioRoteiro calendario = (FragmentoDialogCalendarioRoteiro)
                lista.getSupportFragmentManager().findFragmentByTag("CALENDARIO_ROTEIRO");
        RecyclerView dias = calendario.getDialog().findViewById(R.id.rv);
        String diaDeHoje = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, new Locale("pt", "BR"));
        ApoioRoteiro.linha(dias, diaDeHoje).performClick();
        Fluxo.esperaTarefas();
        View lojaDoDia = ApoioRoteiro.linha(dias, "Loja Pinheiros");
        assertEquals("Rua dos Pinheiros, 870, 870", texto(lojaDoDia, R.id.endereco));
        assertEquals("14:00 - 16:00", texto(lojaDoDia, R.id.txtiniciofim));
        assertEquals(View.VISIBLE, calendario.btnVoltar.getVisibility());

        // The messages: the badge counts them; their images come from the server.
        TextView contador = lista.findViewById(R.id.view_alert_count_textview);
        assertEquals(String.valueOf(Fluxo.conta("TB_Mobile_Mensagem")), contador.getText().toString());
        ((View) lista.findViewById(R.id.view_alert_red_circle).getParent()).performClick();
        ActivityListaMensagem mensagens = Fluxo.abre(Fluxo.proxima(lista));
        Fluxo.esperaTarefas();
        RecyclerView rv = mensagens.findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        View primeira = rv.getChildAt(0);
        assertEquals("Campanha de TVs", texto(primeira, R.id.titulo));
        ImageView imagem = primeira.findViewById(R.id.imgfoto);
        Fluxo.espera(() -> imagem.getDrawable() instanceof BitmapDrawable);
        assertTrue(ServidorLocal.chamadas().contains("/imagens/mensagem_1.png"));
    }

    private static String texto(View pLinha, int pId) {
        return ((TextView) pLinha.findViewById(pId)).getText().toString();
    }

    private static int cor(View pLinha) {
        return ((ColorDrawable) pLinha.findViewById(R.id.imgstatus).getBackground()).getColor();
    }
}
