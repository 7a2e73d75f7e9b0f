package com.jalvetec.spotcamera.utils

import android.content.Context
import android.net.Uri

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Cópia de imagens escolhidas para a pasta do app.
 */
object ImagemUtil {

    /**
     * Copia o conteúdo de uriAtual para <arquivos do app>/<codRoteiro>/<nomefoto>_<codRoteiro>_<yyyyMMdd_HHmmss>.jpg
     * e retorna o caminho da cópia, ou null se o arquivo não ficou gravado.
     */
    fun retornaCaminhoFotoURINew(uriAtual: Uri, codRoteiro: Int, nomefoto: String, context: Context): String? {
        val pasta = File(context.getExternalFilesDir(null), codRoteiro.toString())
        if (!pasta.isDirectory) pasta.mkdirs()

        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val foto = File(pasta, nomefoto + "_" + codRoteiro + "_" + timeStamp + ".jpg")

        context.contentResolver.openInputStream(uriAtual)!!.use { entrada ->
            FileOutputStream(foto).use { saida -> entrada.copyTo(saida) }
        }
        return if (foto.isFile) foto.absolutePath else null
    }
}
