package com.jalvetec.spot_util.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

import java.io.File

/**
 * Leitura de fotos do disco para exibição.
 */
object SupportImagem {

    /**
     * Decodifica a foto reduzida para caber em largura x altura e a gira conforme a orientação
     * gravada no EXIF. Retorna null se o arquivo não for uma imagem.
     */
    fun ajustOrientation(arquivo: File, largura: Int, altura: Int): Bitmap? {
        val opcoes = BitmapFactory.Options()
        opcoes.inJustDecodeBounds = true
        BitmapFactory.decodeFile(arquivo.absolutePath, opcoes)

        // Potência de 2 que deixa os dois lados ainda maiores ou iguais ao pedido.
        var amostra = 1
        while (opcoes.outWidth / (amostra * 2) >= largura && opcoes.outHeight / (amostra * 2) >= altura) {
            amostra *= 2
        }
        opcoes.inJustDecodeBounds = false
        opcoes.inSampleSize = amostra
        val bitmap = BitmapFactory.decodeFile(arquivo.absolutePath, opcoes) ?: return null

        val graus = when (ExifInterface(arquivo.absolutePath)
            .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
        if (graus == 0f) return bitmap

        val matriz = Matrix()
        matriz.postRotate(graus)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matriz, true)
    }
}
