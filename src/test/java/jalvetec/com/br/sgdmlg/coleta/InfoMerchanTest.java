package jalvetec.com.br.sgdmlg.coleta;

import static jalvetec.com.br.sgdmlg.coleta.ApoioColetaLoja.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.ActivityColetaInfoMerchan;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.ActivityListaInfomerchan;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento.FragmentoDialogColetaMateriais;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento.FragmentoDialogColetaSku;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento.FragmentoInfoMerchanExposicao;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento.FragmentoInfoMerchanFotos;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento.FragmentoInfoMerchanMaterial;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento.FragmentoInfoMerchanSku;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.viewpager.SwipeInfoMerchanDisabled;

/**
 * InfoMerchan na loja 1001: as quatro páginas do formulário, em ordem (exposição e local,
 * materiais, SKUs por categoria, subcategoria e SKU, fotos até o limite da campanha),
 * com a troca de página só pelos botões.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoMerchanTest {

    @Test
    public void quatroPaginasGravamACampanhaECompletamASecao() throws Exception {
        ActivityColeta lColeta = naLoja(1001);
        ActivityListaInfomerchan lLista = abreSecao(lColeta, R.id.fabinfomerchan, ActivityListaInfomerchan.class);
        ActivityColetaInfoMerchan lForm = abreSecao(lLista, R.id.fabincluir, ActivityColetaInfoMerchan.class);
        SwipeInfoMerchanDisabled lPager = lForm.findViewById(R.id.vPager);
        long t = SystemClock.uptimeMillis();
        assertFalse(lPager.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        exposicao(lForm);
        assertEquals(1, lPager.getCurrentItem());
        assertEquals("1|1|", linhaBanco("SELECT codInfomerchan, codInfomerchanLocal, observacao FROM TB_Coleta_InfoMerchan"));

        FragmentoInfoMerchanMaterial lMaterial = pagina(lForm, FragmentoInfoMerchanMaterial.class);
        lMaterial.getView().findViewById(R.id.fabincluir).performClick();
        FragmentoDialogColetaMateriais lDialogoMaterial = dialogo(lForm, "INFOMERCHAN_MATERIAIS");
        botao(lDialogoMaterial, DialogInterface.BUTTON_POSITIVE);
        lMaterial.getView().findViewById(R.id.fabproximo).performClick();
        roda();
        assertEquals(2, lPager.getCurrentItem());
        assertEquals("1|0", linhaBanco("SELECT codMaterial, qtd FROM TB_Coleta_InfoMerchan_Material"));

        FragmentoInfoMerchanSku lSku = pagina(lForm, FragmentoInfoMerchanSku.class);
        lSku.getView().findViewById(R.id.fabincluir).performClick();
        FragmentoDialogColetaSku lDialogoSku = dialogo(lForm, "INFOMERCHAN_SKU");
        // Cada escolha monta a lista do spinner seguinte.
        for (int lSpinner : new int[]{R.id.imSpnCategoria, R.id.imSpnSubCategoria, R.id.imSpnSku}) {
            Spinner lEscolha = lDialogoSku.getView().findViewById(lSpinner);
            esperaAte(() -> lEscolha.getCount() > 1, 20);
            seleciona(lEscolha, 1);
        }
        botao(lDialogoSku, DialogInterface.BUTTON_POSITIVE);
        lSku.getView().findViewById(R.id.fabproximo).performClick();
        roda();
        assertEquals(3, lPager.getCurrentItem());
        assertEquals("90001", linhaBanco("SELECT codSku FROM TB_Coleta_InfoMerchan_Sku"));

        FragmentoInfoMerchanFotos lFotos = pagina(lForm, FragmentoInfoMerchanFotos.class);
        tiraFoto(lForm, lFotos, "im1.jpg");
        tiraFoto(lForm, lFotos, "im2.jpg");
        // A campanha permite 2 fotos: a terceira não abre a câmera.
        lFotos.getView().findViewById(R.id.fabFoto).performClick();
        assertEquals("São permitidas no máximo 2 foto(s).", snack(lForm));
        assertNull(pedido(lForm));
        lFotos.getView().findViewById(R.id.fabSalvar).performClick();
        ActivityListaInfomerchan lVolta = segue(lForm, ActivityListaInfomerchan.class);
        assertEquals(2, Fluxo.conta("TB_Coleta_InfoMerchan_Foto", "flEnviado = 0 AND pathFoto LIKE '%.jpg'"));
        RecyclerView lRv = lVolta.findViewById(R.id.rv);
        espera(() -> lRv.getAdapter().getItemCount() == 1);

        shadowOf(lVolta).clickMenuItem(android.R.id.home);
        assertFalse(pendencias(segue(lVolta, ActivityColeta.class)).contains("Info Merchan"));
    }

    @Test
    public void fotosAteOLimiteDaCampanhaEColetaIncompletaPendente() throws Exception {
        ActivityColeta lColeta = naLoja(1001);
        ActivityListaInfomerchan lLista = abreSecao(lColeta, R.id.fabinfomerchan, ActivityListaInfomerchan.class);
        ActivityColetaInfoMerchan lForm = abreSecao(lLista, R.id.fabincluir, ActivityColetaInfoMerchan.class);
        exposicao(lForm);
        // Sem material a página não avança.
        FragmentoInfoMerchanMaterial lMaterial = pagina(lForm, FragmentoInfoMerchanMaterial.class);
        lMaterial.getView().findViewById(R.id.fabproximo).performClick();
        assertEquals("Inclua ao menos um material.", snack(lForm));
        assertEquals(1, ((SwipeInfoMerchanDisabled) lForm.findViewById(R.id.vPager)).getCurrentItem());
        shadowOf(lForm).clickMenuItem(android.R.id.home);
        ActivityListaInfomerchan lVolta = segue(lForm, ActivityListaInfomerchan.class);
        shadowOf(lVolta).clickMenuItem(android.R.id.home);
        assertTrue(pendencias(segue(lVolta, ActivityColeta.class)).contains("Info Merchan (Pendente de preenchimento)"));
    }

    /** Recriado o formulário (uma rotação), o diálogo de material aberto fecha: a página que o abriu não o recebe mais. */
    @Test
    public void dialogoDeMaterialFechaAoRecriarOFormulario() throws Exception {
        ActivityListaInfomerchan lLista = abreSecao(naLoja(1001), R.id.fabinfomerchan, ActivityListaInfomerchan.class);
        lLista.findViewById(R.id.fabincluir).performClick();
        ActivityController<ActivityColetaInfoMerchan> lControle =
                Robolectric.buildActivity(ActivityColetaInfoMerchan.class, Fluxo.proxima(lLista)).setup();
        exposicao(lControle.get());
        pagina(lControle.get(), FragmentoInfoMerchanMaterial.class).getView().findViewById(R.id.fabincluir).performClick();
        assertTrue(dialogo(lControle.get(), "INFOMERCHAN_MATERIAIS").getDialog().isShowing());
        lControle.recreate();
        roda();
        assertNull(lControle.get().getSupportFragmentManager().findFragmentByTag("INFOMERCHAN_MATERIAIS"));
    }

    /** Página 1: a campanha "Ponta de gôndola de TVs" (2 fotos) no local "Ponta de gôndola". */
    private static void exposicao(ActivityColetaInfoMerchan pForm) {
        FragmentoInfoMerchanExposicao lExposicao = pagina(pForm, FragmentoInfoMerchanExposicao.class);
        seleciona(lExposicao.getView().findViewById(R.id.spnexposicao), 1);
        seleciona(lExposicao.getView().findViewById(R.id.spnlocal), 1);
        lExposicao.getView().findViewById(R.id.fabproximo).performClick();
        roda();
    }

    private static void tiraFoto(ActivityColetaInfoMerchan pForm, FragmentoInfoMerchanFotos pFotos, String pNome) throws Exception {
        pFotos.getView().findViewById(R.id.fabFoto).performClick();
        roda();
        responde(pForm, new Intent().putExtra("arquivo", foto(pNome).getAbsolutePath()));
    }

    /** O fragmento da página do formulário. */
    private static <T extends Fragment> T pagina(ActivityColetaInfoMerchan pForm, Class<T> pClasse) {
        roda();
        for (Fragment f : pForm.getSupportFragmentManager().getFragments()) {
            if (pClasse.isInstance(f) && f.getView() != null) return pClasse.cast(f);
        }
        throw new AssertionError("página ausente: " + pClasse.getSimpleName());
    }
}
