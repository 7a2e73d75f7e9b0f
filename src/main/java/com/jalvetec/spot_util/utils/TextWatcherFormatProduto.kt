/*
 * Reformats one EditText's text as Brazilian currency while the user types. Each change strips R,
 * $, commas and dots, reads the remaining digits as cents, and writes back the pt-BR currency form
 * with the cursor at the end. The watcher detaches itself around setText so its own edit does not
 * re-enter, and current lets a repeated value return early.
 */
package com.jalvetec.spot_util.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.text.NumberFormat
import java.util.Locale

class TextWatcherFormatProduto(private val context: Context, private val editText: EditText) : TextWatcher {
    private var current = ""
    private val meuLocal = Locale("pt", "BR")
    private var formated : String? = null

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        try {
            if (s.toString() == current) return

            editText.removeTextChangedListener(this)

            // For "R$ 1.234,5" this leaves "12345", so 12345.0, then 123.45 after dividing by 100;
            // empty or non-digit text throws here.
            val defaultValue: Double = s.toString().replace("[R]".toRegex(), "").replace("[$]".toRegex(), "").replace("[,]".toRegex(), "").replace("[.]".toRegex(), "").toDouble()

            formated = NumberFormat.getCurrencyInstance(meuLocal).format(defaultValue / 100)

            current = formated.toString()

            formated = formated!!.replace("\u00A0", "")
            editText.setText(formated!!.replace("\u00A0", ""))
            editText.setSelection(formated!!.length)
            editText.addTextChangedListener(this)
        } catch (e:Exception) {
            // Re-adds the watcher detached above so later edits still get formatted.
            editText.addTextChangedListener(this)
            LogTrace.logCatch(context, this.javaClass, e, true)
        }
    }


    override fun afterTextChanged(s: Editable) {

    }
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

}
