package jalvetec.com.br.sgdmlg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetec.spotcamera.SpotCamera;
import com.jalvetec.spotcamera.gallery.SpotGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import javax.imageio.ImageIO;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ApoioColeta;
import jalvetec.com.br.sgdmlg.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg.principal.ApoioRoteiro;
import jalvetec.com.br.sgdmlg.principal.fragmentos.FragmentoDialogJustificativa;

/**
 * Photos: the app's camera (UtilCameraNova -> SpotCamera on the CameraX stand-in) takes the
 * picture, compresses it and returns the file in "arquivo"; the gallery (SpotGallery) returns the
 * image picked from the device's media store.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    private ActivityListaRoteiro mLista;

    @Before
    public void prepara() {
        Fluxo.prepara();
        mLista = ApoioRoteiro.abreRoteiro(Fluxo.entraESincroniza());
    }

    @Test
    public void fotoDaJustificativaPelaCamera() throws Exception {
        double[] loja = ApoioRoteiro.coordenadas(1002);
        ApoioRoteiro.aparelhoEm(loja[0], loja[1]);
        ApoioRoteiro.tocaLoja(mLista, 1002, android.app.AlertDialog.BUTTON_NEGATIVE);
        AlertDialog dialogo = (AlertDialog) ((FragmentoDialogJustificativa) mLista.getSupportFragmentManager()
                .findFragmentByTag("JUSTIFICATIVA_PRINCIPAL")).requireDialog();
        ((Spinner) dialogo.findViewById(R.id.spnMotivo)).setSelection(1); // "Loja fechada" asks for a photo
        Fluxo.esperaTarefas();
        dialogo.findViewById(R.id.imgjustificativa).performClick();

        Intent pedido = Fluxo.proxima(mLista);
        SpotCamera camera = Robolectric.buildActivity(SpotCamera.class, pedido).setup().get();
        Fluxo.esperaTarefas();
        camera.findViewById(R.id.fabTakePicture).performClick();
        Fluxo.espera(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent resultado = shadowOf(camera).getResultIntent();
        File foto = new File(resultado.getStringExtra("arquivo"));
        assertTrue(foto.isFile());
        assertNotNull(ImageIO.read(foto));

        shadowOf(mLista).receiveResult(pedido, Activity.RESULT_OK, resultado);
        Fluxo.esperaTarefas();
        ((EditText) dialogo.findViewById(R.id.coleta_txtComentario)).setText("Loja fechada para balanço");
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fluxo.esperaTarefas();
        String salva = ApoioColeta.linhaBanco("SELECT foto FROM TB_Pesquisa WHERE codLoja = 1002");
        assertTrue(salva, new File(salva).isFile());
    }

    @Test
    public void galeriaDevolveAImagemEscolhida() throws Exception {
        File imagem = ApoioColeta.foto("praia.jpg");
        MidiaDoAparelho.sImagem = imagem.getAbsolutePath();
        Robolectric.setupContentProvider(MidiaDoAparelho.class, MediaStore.AUTHORITY);

        UtilCameraNova.INSTANCE.abrirGaleria(mLista, 2);
        SpotGallery galeria = Robolectric.buildActivity(SpotGallery.class, Fluxo.proxima(mLista)).setup().get();
        toca(galeria, 0); // the "Camera" folder
        toca(galeria, 0); // its only image
        Fluxo.espera(galeria::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(galeria).getResultCode());
        File escolhida = new File(shadowOf(galeria).getResultIntent().getStringExtra("arquivo"));
        assertTrue(escolhida.isFile());
        assertNotNull(ImageIO.read(escolhida));
    }

    private static void toca(SpotGallery pGaleria, int pPosicao) {
        RecyclerView lista = pGaleria.findViewById(R.id.recycleGallery);
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        lista.getChildAt(pPosicao).findViewById(R.id.ivImage).performClick();
        Fluxo.esperaTarefas();
    }

    /** The device's media store: one JPEG in the "Camera" folder. */
    public static class MidiaDoAparelho extends ContentProvider {
        static String sImagem;

        @Override
        public Cursor query(Uri uri, String[] projecao, String selecao, String[] argumentos, String ordem) {
            MatrixCursor cursor = new MatrixCursor(projecao);
            cursor.newRow().add(MediaStore.Images.Media._ID, 1).add(MediaStore.Images.Media.DATA, sImagem)
                    .add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera")
                    .add(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
                    .add(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues valores) { return null; }
        @Override public int delete(Uri uri, String selecao, String[] argumentos) { return 0; }
        @Override public int update(Uri uri, ContentValues valores, String selecao, String[] argumentos) { return 0; }
    }
}
