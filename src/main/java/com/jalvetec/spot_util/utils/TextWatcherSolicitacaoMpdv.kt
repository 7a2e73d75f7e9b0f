/*
 * Sends each change of a quantity field to the hosting context as an integer for one row position,
 * with empty text sent as 0.
 */
package com.jalvetec.spot_util.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher

class TextWatcherSolicitacaoMpdv(private val context: Context, private val position: Int) : TextWatcher {
    /**
     * The cast throws ClassCastException unless the context implements onColetar; toInt throws for
     * non-digit text.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        (context as onColetar).onColetarSolicitacaoMpdv(position, if (s.isEmpty()) 0 else s.toString().toInt())
    }

    override fun afterTextChanged(s: Editable) {

    }
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    interface onColetar {
        fun onColetarSolicitacaoMpdv(position: Int, qtd: Int )
    }

}
