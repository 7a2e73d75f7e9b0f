package com.jalvetec.spot_util.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper

/**
 * Monta e mostra um AlertDialog numa chamada. Chamado fora da thread principal, o diálogo é
 * mostrado por ela e o retorno é null.
 */
object Alerta {

    /**
     * Um único botão "Fechar", que só fecha o diálogo.
     */
    fun show(ctx: Context, title: String, message: String, isCancelable: Boolean): AlertDialog? {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { show(ctx, title, message, isCancelable) }
            return null
        }
        return AlertDialog.Builder(ctx)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("Fechar", null)
            .setCancelable(isCancelable)
            .show()
    }

    /**
     * Um botão com a ação de quem chama.
     */
    fun show(
        ctx: Context,
        title: String,
        message: String,
        positiveText: String,
        positiveListener: DialogInterface.OnClickListener?,
        isCancelable: Boolean
    ): AlertDialog? {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post {
                show(ctx, title, message, positiveText, positiveListener, isCancelable)
            }
            return null
        }
        return AlertDialog.Builder(ctx)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText, positiveListener)
            .setCancelable(isCancelable)
            .show()
    }
}
