package com.jalvetec.spot_util.utils

import android.app.Activity
import android.content.Context
import android.util.Log

import com.jalvetec.spot_util.R

/**
 * Registro dos erros capturados pela biblioteca.
 */
object LogTrace {

    /**
     * Grava o erro no log com a classe onde ocorreu e devolve a mensagem. Com mostraAlerta, a
     * mensagem também aparece num alerta quando o contexto é uma Activity ainda aberta.
     */
    fun logCatch(context: Context, classe: Class<*>, e: Throwable, mostraAlerta: Boolean): String {
        val mensagem = e.message ?: e.javaClass.simpleName
        Log.e(classe.simpleName, mensagem, e)
        if (mostraAlerta && context is Activity && !context.isFinishing) {
            Alerta.show(context, context.resources.getString(R.string.msg_atencao), mensagem, true)
        }
        return mensagem
    }
}
