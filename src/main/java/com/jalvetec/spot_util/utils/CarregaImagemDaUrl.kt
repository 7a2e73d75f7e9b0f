package com.jalvetec.spot_util.utils

import android.content.Context
import android.util.Log
import android.widget.ImageView

import com.bumptech.glide.Glide

import java.io.File

/**
 * Carrega imagens remotas (Glide) numa view ou num arquivo local.
 */
object CarregaImagemDaUrl {

    /**
     * Imagem inteira, para a visualização ampliada.
     */
    fun carregaImagen(context: Context, imagem: ImageView, url: String) {
        Glide.with(context)
            .load(url)
            .into(imagem)
    }

    /**
     * Miniatura de lista, recortada para preencher a view.
     */
    fun carregaImagen_url(context: Context, imagem: ImageView, url: String) {
        Glide.with(context)
            .load(url)
            .centerCrop()
            .into(imagem)
    }

    /**
     * Baixa a imagem em segundo plano e grava uma cópia em arquivo. Falhas só vão para o log.
     */
    fun retornaImagem_2(context: Context, url: String, arquivo: File) {
        val appContext = context.applicationContext
        Thread {
            try {
                val baixado = Glide.with(appContext).asFile().load(url).submit().get()
                baixado.copyTo(arquivo, true)
            } catch (e: Exception) {
                Log.e("CarregaImagemDaUrl", "Falha ao baixar $url", e)
            }
        }.start()
    }
}
