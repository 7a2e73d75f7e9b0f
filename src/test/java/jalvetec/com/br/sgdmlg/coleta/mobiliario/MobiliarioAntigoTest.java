package jalvetec.com.br.sgdmlg.coleta.mobiliario;

import static jalvetec.com.br.sgdmlg.coleta.ApoioColeta.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ColetaMobiliarioDAOHelper;
import jalvetec.com.br.sgdmlg.dao.MobiliarioDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliario;
import jalvetec.com.br.sgdmlg.regras.model.Mobiliario;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;

/**
 * O módulo antigo de mobiliário, aberto direto: a lista do catálogo sincronizado (TB_Mobiliario),
 * a coleta de um ativo com QR Code e fotos, e o diálogo de retorno de um ativo vindo do servidor.
 */
@RunWith(RobolectricTestRunner.class)
public class MobiliarioAntigoTest {

    private Pesquisa mPesquisa;

    @Before
    public void dados() throws Exception {
        mPesquisa = pesquisaDoDia(10);
        Mobiliario lMobiliario = new Gson().fromJson("{codMobiliario: 5, desMobiliario: 'EXPOSITOR TV', codMarca: 2, desMarca: 'LG', foto: ''}", Mobiliario.class);
        banco(db -> new MobiliarioDAOHelper(db).insert(lMobiliario));
        codeData("MOBILIARIO_LOCAL", 1, "ENTRADA");
        codeData("MOBILIARIO_SITUACAO", 1, "BOA");
        codeData("MOBILIARIO_NAO_PRESENTE", 3, "REMOVIDO");
    }

    @Test
    public void listaMostraCatalogoEAbreAColetaDoAtivo() throws Exception {
        ActivityListaMobiliario lTela = Robolectric.buildActivity(ActivityListaMobiliario.class).setup().get();
        RecyclerView lLista = lTela.findViewById(R.id.rv);
        espera(() -> lLista.getAdapter().getItemCount() == 1);
        clicaLinha(lLista, 0, R.id.mrow);
        // "Existe mobiliário?" Sim: o nível 1 lista o que foi coletado do ativo (nada ainda).
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        espera(() -> lTela.txtNotFound.getVisibility() == View.VISIBLE);
        lTela.findViewById(R.id.fabAdicionar).performClick();
        Intent lProxima = shadowOf(lTela).getNextStartedActivity();
        assertEquals(ActivityColetaMobiliario.class.getName(), lProxima.getComponent().getClassName());
        assertEquals(5, lProxima.getBundleExtra("bundle").getInt("codativoselecionado"));
        assertEquals(2, lProxima.getBundleExtra("bundle").getInt("codmarcaselecionado"));
    }

    @Test
    public void coletaGravaAtivoComQrCodeEFotos() throws Exception {
        Bundle lBundle = new Bundle();
        lBundle.putInt("codativoselecionado", 5);
        lBundle.putInt("codmarcaselecionado", 2);
        ActivityColetaMobiliario lTela = abre(new Intent(app(), ActivityColetaMobiliario.class).putExtra("bundle", lBundle));
        roda();
        assertEquals(5, (int) ((Mobiliario) ((Spinner) lTela.findViewById(R.id.spnativo)).getSelectedItem()).getCodMobiliario());
        lTela.findViewById(R.id.fabQrCode).performClick();
        leQrCode(lTela, "qr-123");
        assertEquals("qr-123", ((EditText) lTela.findViewById(R.id.edtQrCode)).getText().toString());
        seleciona(lTela.findViewById(R.id.spnlocal), 1);
        seleciona(lTela.findViewById(R.id.spnsituacao), 1);
        tiraFoto(lTela, lTela.findViewById(R.id.imgetiqueta));
        tiraFoto(lTela, lTela.findViewById(R.id.imgativo));

        lTela.findViewById(R.id.fabSalvar).performClick();
        assertEquals(mPesquisa.getId() + "|10|QR-123|2|5|1|1|0", linhaBanco("SELECT codPesquisa, codLoja, codQrCode, codMarca, codAtivo, codLocal, codSituacao, flTipoPesquisa FROM TB_Coleta_Mobiliario"));
        assertEquals("ETIQUETA,ATIVO|2", linhaBanco("SELECT group_concat(tipoFoto), COUNT(*) FROM TB_Coleta_Mobiliario_Foto"));
        assertEquals(ActivityListaMobiliario.class.getName(), shadowOf(lTela).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void retornoDeAtivoGravaMotivoOuPresenca() throws Exception {
        // Ativo que o servidor mandou conferir (flTipoPesquisa 1), já ligado à pesquisa.
        ColetaMobiliario lRetorno = new Gson().fromJson("{codLoja: 10, codPesquisaServidor: 99, codPesquisa: " + mPesquisa.getId()
                + ", flExisteMobiliario: 1, codQrCode: 'QR9', codMarca: 2, codAtivo: 5, flTipoPesquisa: 1}", ColetaMobiliario.class);
        banco(db -> new ColetaMobiliarioDAOHelper(db).insert(lRetorno));
        ActivityListaMobiliario lTela = Robolectric.buildActivity(ActivityListaMobiliario.class).setup().get();
        RecyclerView lLista = lTela.findViewById(R.id.rv);
        espera(() -> lLista.getAdapter().getItemCount() == 1);
        clicaLinha(lLista, 0, R.id.mrow);
        espera(() -> lTela.nivelTela == 1 && lLista.getAdapter().getItemCount() == 1);

        // "Está na loja?" Não: o diálogo pede o motivo de não estar presente.
        clicaLinha(lLista, 0, R.id.mrow);
        respondeAlerta(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog lDialogo = dialogoAberto(lTela, "MOBILIARIO");
        seleciona(lDialogo.findViewById(R.id.spnnaopresente), 1);
        salva(lDialogo);
        assertEquals("0|3", linhaBanco("SELECT ativoPresente, codMotivoNaoPresente FROM TB_Coleta_Mobiliario"));

        // O botão de fechar da linha apaga a resposta. Sim: o QR Code lido confere e o ativo fica
        // presente, com a situação e a foto de retorno.
        espera(() -> lLista.getAdapter().getItemCount() == 1);
        clicaLinha(lLista, 0, R.id.mclose);
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        espera(() -> lLista.getAdapter().getItemCount() == 1);
        clicaLinha(lLista, 0, R.id.mrow);
        respondeAlerta(DialogInterface.BUTTON_POSITIVE);
        leQrCode(lTela, "qr9");
        lDialogo = dialogoAberto(lTela, "MOBILIARIO");
        ((Switch) lDialogo.findViewById(R.id.sppermanece)).setChecked(true);
        seleciona(lDialogo.findViewById(R.id.spnsituacao), 1);
        tiraFoto(lTela, lDialogo.findViewById(R.id.imgfotoativo));
        salva(lDialogo);
        assertEquals("1|1|RETORNO", linhaBanco("SELECT m.ativoPresente, m.codSituacaoRetorno, f.tipoFoto FROM TB_Coleta_Mobiliario m JOIN TB_Coleta_Mobiliario_Foto f ON f.idColetaMobiliario = m.id"));
        assertFalse(lDialogo.isShowing());
    }

    /** O leitor de QR Code (ZXing) devolve o código lido. */
    private static void leQrCode(Activity pTela, String pCodigo) {
        ShadowActivity lSombra = shadowOf(pTela);
        lSombra.receiveResult(lSombra.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", pCodigo));
    }

    /** A câmera do aparelho grava a foto no arquivo pedido (EXTRA_OUTPUT) e responde OK. */
    private static void tiraFoto(Activity pTela, View pImagem) throws Exception {
        pImagem.performClick();
        roda();
        ShadowActivity.IntentForResult lPedido = shadowOf(pTela).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lPedido.intent.getAction());
        // O FileProvider do app dá a pasta "arquivos_app" = getExternalFilesDir(null).
        Uri lSaida = lPedido.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(foto("camera.jpg").toPath(), new File(app().getExternalFilesDir(null), lSaida.getPath().replace("/arquivos_app/", "")).toPath());
        shadowOf(pTela).receiveResult(lPedido.intent, Activity.RESULT_OK, null);
    }
}
