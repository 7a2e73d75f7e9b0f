package jalvetec.com.br.sgdmlg.coleta;

import static jalvetec.com.br.sgdmlg.coleta.TransmissaoTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import br.com.jalvetec.spotscan.SpotScan;
import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.mobiliarionovo.ActivityColetaMobiliarioNovo;
import jalvetec.com.br.sgdmlg.coleta.mobiliarionovo.ActivityListaMobiliarioNovo;
import jalvetec.com.br.sgdmlg.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg.principal.ApoioRoteiro;
import jalvetec.com.br.sgdmlg.regras.model.VinculoBarcode;

/**
 * Mobiliário da loja (código lido pelo SpotScan, BU e tipo do vínculo de código de barras,
 * exposição, avaria e foto) e mobiliário de retorno (presente com foto ou ausente com motivo),
 * na loja 1006 do roteiro.
 */
@RunWith(RobolectricTestRunner.class)
public class MobiliarioNovoTest {

    @After
    public void fim() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void registraOMobiliarioLidoPeloScannerEExcluiDaLista() throws Exception {
        ActivityColetaMobiliarioNovo tela = novo(naLoja(LOJA));

        // O leitor do fabricante, com o quadro da câmera no lugar do aparelho.
        tela.findViewById(R.id.fabScan).performClick();
        Intent pedido = Fluxo.proxima(tela);
        SpotScan scanner = Robolectric.buildActivity(SpotScan.class, pedido).setup().get();
        scanner.barcodeResult(new BarcodeResult(new Result("7891000100028", null, null, BarcodeFormat.EAN_13), null));
        shadowOf(tela).receiveResult(pedido, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        roda();
        assertEquals("7891000100028", ((EditText) tela.findViewById(R.id.edtCodigoBarras)).getText().toString());
        assertEquals("Ilha de eletrodomésticos", ((VinculoBarcode) ((Spinner) tela.findViewById(R.id.spnTipoMovel)).getSelectedItem()).getDesSku());

        ((Switch) tela.findViewById(R.id.s_exposto)).setChecked(true);
        escolhe(tela.findViewById(R.id.spnLocalExposicao), "Corredor central");
        ((Switch) tela.findViewById(R.id.s_alvaria)).setChecked(true);
        tela.findViewById(R.id.imgMobiliario).performClick();
        camera(tela);
        ActivityListaMobiliarioNovo lista = salva(tela);

        String[] linha = valor("SELECT codigoBarras, codBu, codTipoMovel, flExposto, codLocalExposicao, flAvaria, flRetorno,"
                + " flColetaRealizada, codLoja, codPesquisa, foto, chaveMobiliarioTI FROM TB_Coleta_Mobiliario_Novo WHERE codPesquisa = 1").split("\\|");
        assertEquals("7891000100028|1|M02|1|2|1|0|1|1006|1", String.join("|", java.util.Arrays.copyOf(linha, 10)));
        assertTrue(new File(linha[10]).isFile());
        assertEquals(36, linha[11].length());
        RecyclerView rv = lista.findViewById(R.id.rv);
        assertTrue(((TextView) linha(rv, 0).findViewById(R.id.nome)).getText().toString().contains("Corredor central"));

        // Excluir, na linha da lista, com confirmação.
        linha(rv, 0).findViewById(R.id.mrow).performClick();
        alerta(AlertDialog.BUTTON_NEUTRAL);
        alerta(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, Fluxo.conta("TB_Coleta_Mobiliario_Novo", "codPesquisa = 1"));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void mobiliarioDeRetornoPresenteComFotoOuAusenteComMotivo() throws Exception {
        ActivityColeta coleta = naLoja(LOJA);
        // A sincronização depois do check-in liga à visita os móveis de retorno da loja.
        ActivityListaRoteiro roteiro = volta(coleta);
        ActivityPrincipal principal = volta(roteiro);
        principal.findViewById(R.id.fabAtualizar).performClick();
        alerta(AlertDialog.BUTTON_POSITIVE);
        Fluxo.espera(() -> Fluxo.conta("TB_Coleta_Mobiliario_Novo", "codPesquisa = 1") == 2);
        Fluxo.esperaTarefas();
        roteiro = ApoioRoteiro.abreRoteiro(principal);
        linhaDaLoja(roteiro, "LOJA VILA MARIANA").findViewById(R.id.mrow).performClick();
        coleta = Fluxo.abre(Fluxo.proxima(roteiro));

        // Com móveis de retorno a pergunta não aparece: a lista abre direto.
        coleta.findViewById(R.id.fabmobiliario).performClick();
        ActivityListaMobiliarioNovo lista = Fluxo.abre(Fluxo.proxima(coleta));
        Fluxo.esperaTarefas();
        RecyclerView rv = lista.findViewById(R.id.rv);
        Fluxo.espera(() -> rv.getAdapter().getItemCount() == 2);

        linha(rv, 0).findViewById(R.id.mrow).performClick();
        androidx.appcompat.app.AlertDialog retorno = retorno(lista);
        assertTrue(((Switch) retorno.findViewById(R.id.s_presente)).isChecked());
        retorno.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        roda();
        assertEquals("0", valor("SELECT flColetaRealizada FROM TB_Coleta_Mobiliario_Novo WHERE chaveMobiliarioTI = 'RET-1006-1'"));
        retorno.findViewById(R.id.ivMobiliarioFotoRetorno).performClick();
        camera(lista);
        retorno.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        roda();

        linha(rv, 1).findViewById(R.id.mrow).performClick();
        retorno = retorno(lista);
        ((Switch) retorno.findViewById(R.id.s_presente)).setChecked(false);
        escolhe(retorno.findViewById(R.id.spnmotivo), "Loja em reforma");
        retorno.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        roda();

        String[] presente = valor("SELECT flExiste, codMotivo, flColetaRealizada, foto FROM TB_Coleta_Mobiliario_Novo WHERE chaveMobiliarioTI = 'RET-1006-1'").split("\\|");
        assertEquals("1|0|1", presente[0] + "|" + presente[1] + "|" + presente[2]);
        assertTrue(new File(presente[3]).isFile());
        assertEquals("0|2|1|", valor("SELECT flExiste, codMotivo, flColetaRealizada, foto FROM TB_Coleta_Mobiliario_Novo WHERE chaveMobiliarioTI = 'RET-1006-2'"));
    }

    @Test
    public void codigoDigitadoBuscaBuETipoENaoApagaOMobiliarioDaVisita() throws Exception {
        ActivityColetaMobiliarioNovo tela = novo(naLoja(LOJA));
        Spinner bu = tela.findViewById(R.id.spnBu);
        Spinner tipo = tela.findViewById(R.id.spnTipoMovel);

        // Código fora do vínculo: BU e tipo ficam em SELECIONE e nada é gravado.
        ((EditText) tela.findViewById(R.id.edtCodigoBarras)).setText("123");
        roda();
        assertEquals("SELECIONE|SELECIONE", ((VinculoBarcode) bu.getSelectedItem()).getDesBu() + "|" + ((VinculoBarcode) tipo.getSelectedItem()).getDesSku());
        tela.findViewById(R.id.fabSalvar).performClick();
        roda();
        assertEquals(0, Fluxo.conta("TB_Coleta_Mobiliario_Novo", "codPesquisa = 1"));

        // Código do vínculo: a BU e o tipo dele.
        ((EditText) tela.findViewById(R.id.edtCodigoBarras)).setText("7891000200010");
        roda();
        assertEquals("Linha Branca|Display de lavadora", ((VinculoBarcode) bu.getSelectedItem()).getDesBu() + "|" + ((VinculoBarcode) tipo.getSelectedItem()).getDesSku());
        ActivityColeta coleta = volta(salva(tela));
        assertEquals(1, Fluxo.conta("TB_Coleta_Mobiliario_Novo", "codPesquisa = 1"));

        // "A loja tem mobiliário?" Não: apaga o que a visita registrou.
        coleta.findViewById(R.id.fabmobiliario).performClick();
        alerta(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, Fluxo.conta("TB_Coleta_Mobiliario_Novo", "codPesquisa = 1"));
        assertEquals("0", valor("SELECT flMobiliarioExiste FROM TB_Pesquisa"));
        assertEquals(ActivityColeta.class.getName(), Fluxo.proxima(coleta).getComponent().getClassName());
    }

    /**
     * Mobiliário com o código digitado: sem exposição, ou exposto na entrada da loja com foto. Devolve
     * a lista do mobiliário.
     */
    static ActivityListaMobiliarioNovo registra(ActivityColeta pColeta, String pCodigo, boolean pExposto) throws Exception {
        ActivityColetaMobiliarioNovo tela = novo(pColeta);
        ((EditText) tela.findViewById(R.id.edtCodigoBarras)).setText(pCodigo);
        roda();
        if (pExposto) {
            ((Switch) tela.findViewById(R.id.s_exposto)).setChecked(true);
            escolhe(tela.findViewById(R.id.spnLocalExposicao), "Entrada da loja");
            tela.findViewById(R.id.imgMobiliario).performClick();
            camera(tela);
        }
        return salva(tela);
    }

    /** "A loja tem mobiliário?" Sim, e o botão de incluir da lista. */
    private static ActivityColetaMobiliarioNovo novo(ActivityColeta pColeta) {
        pColeta.findViewById(R.id.fabmobiliario).performClick();
        alerta(AlertDialog.BUTTON_POSITIVE);
        ActivityListaMobiliarioNovo lista = Fluxo.abre(Fluxo.proxima(pColeta));
        Fluxo.esperaTarefas();
        lista.findViewById(R.id.fabAdicionar).performClick();
        return Fluxo.abre(Fluxo.proxima(lista));
    }

    private static ActivityListaMobiliarioNovo salva(ActivityColetaMobiliarioNovo pTela) {
        pTela.findViewById(R.id.fabSalvar).performClick();
        ActivityListaMobiliarioNovo lista = Fluxo.abre(Fluxo.proxima(pTela));
        Fluxo.esperaTarefas();
        return lista;
    }

    private static androidx.appcompat.app.AlertDialog retorno(ActivityListaMobiliarioNovo pLista) {
        roda();
        return (androidx.appcompat.app.AlertDialog) ((DialogFragment) pLista.getSupportFragmentManager().findFragmentByTag("PRODUTOS")).getDialog();
    }
}
