package jalvetec.com.br.sgdmlg.coleta;

import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.linhaBanco;
import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.seleciona;
import static jalvetec.com.br.sgdmlg.coleta.PassosColeta.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.positivacao.ActivityListaMateriais;

/**
 * Positivação dos materiais POP da loja 1001 (dois materiais vinculados): presente, com situação
 * e foto, ou ausente, com o motivo.
 */
@RunWith(RobolectricTestRunner.class)
public class PositivacaoTest {

    private Dialog abre(ActivityListaMateriais pLista, String pMaterial) {
        toca(pLista.findViewById(R.id.rv), pMaterial);
        return dialogo(pLista, "POSITIVACAO").getDialog();
    }

    @Test
    public void positivaOsMateriaisDaLojaEASecaoFicaCompleta() throws Exception {
        ActivityListaMateriais lLista = secao(loja(1001), R.id.fabpop);
        Fluxo.espera(() -> ((RecyclerView) lLista.findViewById(R.id.rv)).getAdapter().getItemCount() == 2);

        Dialog lCartaz = abre(lLista, "CARTAZ DE PREÇO TV VT43");
        ((Switch) lCartaz.findViewById(R.id.spoppresente)).setChecked(true);
        seleciona(lCartaz.findViewById(R.id.SpnSituacaoPositivacao), 2);
        ((EditText) lCartaz.findViewById(R.id.edtObservacaoPositivacao)).setText("Na entrada");
        lCartaz.findViewById(R.id.imgFotoPositivacao).performClick();
        fotografa(lLista, "pop.jpg");
        botao(dialogo(lLista, "POSITIVACAO"), DialogInterface.BUTTON_POSITIVE);
        String[] lPresente = linhaBanco("SELECT flPresente, codSituacao, obs, codMotivo, foto FROM TB_Coleta_PositivacaoPop"
                + " WHERE codPositivacaoPop = 1").split("\\|");
        assertEquals("1|3|Na entrada|null", String.join("|", lPresente[0], lPresente[1], lPresente[2], lPresente[3]));
        assertTrue(new File(lPresente[4]).isFile());

        Dialog lDisplay = abre(lLista, "DISPLAY DE BALCÃO");
        seleciona(lDisplay.findViewById(R.id.spnMotivoPositivacao), 1);
        botao(dialogo(lLista, "POSITIVACAO"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("0|2|null", linhaBanco("SELECT flPresente, codMotivo, foto FROM TB_Coleta_PositivacaoPop"
                + " WHERE codPositivacaoPop = 2"));

        String lPendencias = pendencias(volta(lLista));
        assertFalse(lPendencias.contains("Positivação POP"));
        assertTrue(lPendencias.contains("Produtos"));
    }

    /** Material presente precisa da foto: sem ela nada é gravado. */
    @Test
    public void materialPresenteSemFotoNaoEGravado() throws Exception {
        ActivityListaMateriais lLista = secao(loja(1001), R.id.fabpop);
        Dialog lCartaz = abre(lLista, "CARTAZ DE PREÇO TV VT43");
        ((Switch) lCartaz.findViewById(R.id.spoppresente)).setChecked(true);
        DialogFragment lDialogo = dialogo(lLista, "POSITIVACAO");
        botao(lDialogo, DialogInterface.BUTTON_POSITIVE);
        assertEquals(lLista.getString(R.string.foto_obrigatoria), alerta());
        assertTrue(lDialogo.getDialog().isShowing());
        assertEquals(0, Fluxo.conta("TB_Coleta_PositivacaoPop"));
    }
}
