package jalvetec.com.br.sgdmlg.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Ajuda com imagens: leitura reduzida e na orientação certa, e abertura da galeria e do seletor de
 * arquivos.
 */
public final class SupportImagem {

    private SupportImagem() {
    }

    /**
     * Lê a imagem reduzida para caber em pLarguraMax x pAlturaMax (o lado maior da imagem no lado
     * maior da caixa; uma imagem menor não é ampliada) e girada conforme a orientação gravada no
     * EXIF pela câmera. Devolve null quando o arquivo não é uma imagem.
     */
    public static Bitmap ajustOrientation(File pArquivo, int pLarguraMax, int pAlturaMax) {
        BitmapFactory.Options lOpcoes = new BitmapFactory.Options();
        lOpcoes.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pArquivo.getAbsolutePath(), lOpcoes);

        // Caixa na mesma orientação (retrato/paisagem) da imagem gravada.
        int lLargura = pLarguraMax, lAltura = pAlturaMax;
        if ((lOpcoes.outWidth < lOpcoes.outHeight) != (pLarguraMax < pAlturaMax)) {
            lLargura = pAlturaMax;
            lAltura = pLarguraMax;
        }

        // Reduz já na leitura, em potências de 2, enquanto a imagem continuar maior que a caixa.
        lOpcoes.inSampleSize = 1;
        while (lOpcoes.outWidth / (lOpcoes.inSampleSize * 2) >= lLargura
                && lOpcoes.outHeight / (lOpcoes.inSampleSize * 2) >= lAltura) {
            lOpcoes.inSampleSize *= 2;
        }
        lOpcoes.inJustDecodeBounds = false;
        Bitmap lBitmap = BitmapFactory.decodeFile(pArquivo.getAbsolutePath(), lOpcoes);
        if (lBitmap == null) {
            return null;
        }

        float lEscala = Math.min(1f, Math.min((float) lLargura / lBitmap.getWidth(), (float) lAltura / lBitmap.getHeight()));
        Matrix lMatriz = new Matrix();
        lMatriz.postScale(lEscala, lEscala);
        lMatriz.postRotate(retornaRotacao(pArquivo));
        return Bitmap.createBitmap(lBitmap, 0, 0, lBitmap.getWidth(), lBitmap.getHeight(), lMatriz, true);
    }

    /**
     * Regrava o próprio arquivo como JPEG ajustado por ajustOrientation (mesmo nome e caminho) e o
     * devolve. Um arquivo que não é imagem volta sem mudança.
     */
    public static File ajustOrientationFile(File pArquivo, int pLarguraMax, int pAlturaMax) throws IOException {
        Bitmap lBitmap = ajustOrientation(pArquivo, pLarguraMax, pAlturaMax);
        if (lBitmap != null) {
            try (FileOutputStream lSaida = new FileOutputStream(pArquivo)) {
                lBitmap.compress(Bitmap.CompressFormat.JPEG, 90, lSaida);
            }
        }
        return pArquivo;
    }

    /**
     * Abre a galeria de imagens; a imagem escolhida volta em getData() no onActivityResult com
     * pRetorno. É a mesma escolha da biblioteca com.jalvetec.spot_util.
     */
    public static void abrirGaleria(Activity pActivity, Integer pRetorno) {
        com.jalvetec.spot_util.utils.Util.INSTANCE.abrirGaleria(pActivity, pRetorno);
    }

    /**
     * Abre o seletor de arquivos (qualquer tipo); o arquivo escolhido volta em getData() no
     * onActivityResult com pRetorno.
     */
    public static void abrirDiretorioArquivo(Activity pActivity, int pRetorno) {
        pActivity.startActivityForResult(intentArquivo(), pRetorno);
    }

    public static void abrirDiretorioArquivo(Fragment pFragment, int pRetorno) {
        pFragment.startActivityForResult(intentArquivo(), pRetorno);
    }

    private static Intent intentArquivo() {
        Intent lIntent = new Intent(Intent.ACTION_GET_CONTENT);
        lIntent.setType("*/*");
        lIntent.addCategory(Intent.CATEGORY_OPENABLE);
        return Intent.createChooser(lIntent, "Selecione o arquivo");
    }

    /**
     * Graus de rotação pedidos pelo EXIF. Sem EXIF legível a imagem fica como foi lida.
     */
    private static int retornaRotacao(File pArquivo) {
        try {
            switch (new ExifInterface(pArquivo.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
