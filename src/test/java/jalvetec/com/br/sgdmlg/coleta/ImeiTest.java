package jalvetec.com.br.sgdmlg.coleta;

import static jalvetec.com.br.sgdmlg.coleta.TransmissaoTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.imei.ActivityColetaImei;
import jalvetec.com.br.sgdmlg.coleta.imei.ActivityListaImei;
import servidor.ServidorLocal;

/**
 * IMEI na loja 1006 do roteiro: subcategoria, SKU, IMEI lido pelo leitor do ZXing, data da
 * venda no calendário (até QTD_DIAS_DATA_VISITA_IMEI dias atrás), vendedor, CPF e foto.
 */
@RunWith(RobolectricTestRunner.class)
public class ImeiTest {

    static final String IMEI = "490154203237518";

    /** Data da venda escolhida por registra (3 dias atrás). */
    private static String sData;

    @After
    public void fim() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void registraOImeiLidoComDataVendedorEFoto() throws Exception {
        ActivityListaImei lista = registra(naLoja(LOJA));

        String[] linha = valor("SELECT codPesquisa, codSubCategoria, codSku, imei, dtaVisita, nomeVendedor, cpfVendedor, flEnviado, pathFoto FROM TB_Coleta_Imei").split("\\|");
        assertEquals("1|401|90007|" + IMEI + "|" + sData + "|Carlos Prado|529.982.247-25|0",
                String.join("|", java.util.Arrays.copyOf(linha, 8)));
        assertTrue(new File(linha[8]).isFile());
        RecyclerView rv = lista.findViewById(R.id.rv);
        Fluxo.espera(() -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void calendarioVaiDeQtdDiasAtrasAteHoje() throws Exception {
        ActivityColeta coleta = naLoja(LOJA);
        coleta.findViewById(R.id.fabimei).performClick();
        Activity lista = Fluxo.abre(Fluxo.proxima(coleta));
        Fluxo.esperaTarefas();
        lista.findViewById(R.id.fabAdicionar).performClick();
        ActivityColetaImei tela = Fluxo.abre(Fluxo.proxima(lista));
        DatePicker calendario = calendario(tela);
        // QTD_DIAS_DATA_VISITA_IMEI da sincronização: 7.
        assertEquals(System.currentTimeMillis() - 7 * 86400000L, calendario.getMinDate(), 60000);
        assertEquals(System.currentTimeMillis(), calendario.getMaxDate(), 60000);
    }

    @Test
    public void qtdDiasNaoNumericoAindaGravaAData() throws Exception {
        naLoja(0);
        ServidorLocal.configura("QTD_DIAS_DATA_VISITA_IMEI", "sete");
        ActivityColeta coleta = Fluxo.entraNaLoja(LOJA);
        coleta.findViewById(R.id.fabimei).performClick();
        Activity lista = Fluxo.abre(Fluxo.proxima(coleta));
        Fluxo.esperaTarefas();
        lista.findViewById(R.id.fabAdicionar).performClick();
        ActivityColetaImei tela = Fluxo.abre(Fluxo.proxima(lista));
        Calendar hoje = Calendar.getInstance();
        calendario(tela).updateDate(hoje.get(Calendar.YEAR), hoje.get(Calendar.MONTH), hoje.get(Calendar.DAY_OF_MONTH));
        ((androidx.appcompat.app.AlertDialog) ((DialogFragment) tela.getSupportFragmentManager()
                .findFragmentByTag("Data da Venda")).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        roda();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(hoje.getTime()),
                ((EditText) tela.findViewById(R.id.edtDataVisita)).getText().toString());
    }

    /** IMEI da loja com data de 3 dias atrás, vendedor, CPF e foto. Devolve a lista de IMEIs. */
    static ActivityListaImei registra(ActivityColeta pColeta) throws Exception {
        pColeta.findViewById(R.id.fabimei).performClick();
        ActivityListaImei lista = Fluxo.abre(Fluxo.proxima(pColeta));
        Fluxo.esperaTarefas();
        lista.findViewById(R.id.fabAdicionar).performClick();
        ActivityColetaImei tela = Fluxo.abre(Fluxo.proxima(lista));
        escolhe(tela.findViewById(R.id.spnsubcategoria), "Smartphone");
        escolhe(tela.findViewById(R.id.spnsku), "Smart VS12");

        DatePicker calendario = calendario(tela);
        Calendar data = Calendar.getInstance();
        data.add(Calendar.DAY_OF_MONTH, -3);
        sData = new SimpleDateFormat("dd/MM/yyyy").format(data.getTime());
        calendario.updateDate(data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH));
        ((androidx.appcompat.app.AlertDialog) ((DialogFragment) tela.getSupportFragmentManager()
                .findFragmentByTag("Data da Venda")).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        roda();

        // O leitor do ZXing (CaptureActivity) responde com o código lido, como no aparelho.
        tela.findViewById(R.id.fabimei).performClick();
        Intent leitor = Fluxo.proxima(tela);
        assertEquals(Intents.Scan.ACTION, leitor.getAction());
        shadowOf(tela).receiveResult(leitor, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, IMEI).putExtra(Intents.Scan.RESULT_FORMAT, "CODE_128"));
        roda();
        assertEquals(IMEI, ((EditText) tela.findViewById(R.id.edtimei)).getText().toString());

        ((EditText) tela.findViewById(R.id.edt_nome_vendedor)).setText("Carlos Prado");
        ((EditText) tela.findViewById(R.id.edt_cpf_vendedor)).setText("52998224725");
        tela.findViewById(R.id.fabfoto).performClick();
        alerta(AlertDialog.BUTTON_POSITIVE);
        camera(tela);
        tela.findViewById(R.id.fabsalvar).performClick();
        lista = Fluxo.abre(Fluxo.proxima(tela));
        Fluxo.esperaTarefas();
        return lista;
    }

    private static DatePicker calendario(ActivityColetaImei pTela) {
        pTela.findViewById(R.id.edtDataVisita).performClick();
        roda();
        return ((DialogFragment) pTela.getSupportFragmentManager().findFragmentByTag("Data da Venda"))
                .getDialog().findViewById(R.id.cvCalendario);
    }
}
