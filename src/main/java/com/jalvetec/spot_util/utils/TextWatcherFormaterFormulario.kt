/*
 * Formats one EditText's text on each change according to a type name matched against
 * EnumTipo.EnumTipoText. CPF, CNPJ and DATA go through Mask with the pattern fields below, PRECO
 * through the same cents-to-pt-BR-currency conversion as the product watcher, and all other types
 * keep the text unchanged. The watcher detaches before setText and reattaches after, so its own
 * edit does not call it again, and it stores each result in current so an unchanged call returns
 * early.
 */
package com.jalvetec.spot_util.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.text.NumberFormat
import java.util.Locale

class TextWatcherFormaterFormulario(private val context: Context, private val editText: EditText, private val type: String) : TextWatcher {
    private var current = ""

    private val maskCPF = "###.###.###-##"
    private val maskCNPJ = "##.###.###/####-##"
    private val maskData = "##/##/####"

    private val meuLocal = Locale("pt", "BR")
    /**
     * Assigned in every when branch before setText reads it.
     */
    lateinit var formated : String

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        try {
            if (s.toString() == current) return

            editText.removeTextChangedListener(this)

            // valueOf throws IllegalArgumentException when type names no constant, which the catch
            // block handles; it is evaluated again in each branch condition until one matches.
            when {
                EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.CPF -> {
                    formated = Mask(maskCPF).format(s.toString())
                    current  = formated
                } EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.CNPJ -> {
                    formated = Mask(maskCNPJ).format(s.toString())
                    current  = formated
                }EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.DATA -> {
                    formated = Mask(maskData).format(s.toString())
                    current  = formated
                }EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.PRECO -> {
                    // After "R$ 0,05" and a typed 7, "R$ 0,057" becomes "0057", so 57.0, and 0.57
                    // after dividing by 100.
                    val defaultValue: Double = s.toString().replace("[R]".toRegex(), "").replace("[$]".toRegex(), "").replace("[,]".toRegex(), "").replace("[.]".toRegex(), "").toDouble()

                    formated = NumberFormat.getCurrencyInstance(meuLocal).format(defaultValue / 100)

                    // current keeps the formatter's output with its non-breaking space, while
                    // formated drops that space before it is shown.
                    current = formated

                    formated = formated.replace("\u00A0", "")
                }EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.NUMERIC -> {
                    formated = s.toString()
                    current  = formated
                }EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.PHONE -> {
                    formated = s.toString()
                    current  = formated
                }EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.NORMAL -> {
                    formated = s.toString()
                    current  = formated
                }else -> {
                    // Types without a format of their own also keep the text as typed.
                    formated = s.toString()
                    current  = formated
                }
            }

            // Places the cursor after the last character of the formatted text.
            editText.setText(formated.replace("\u00A0", ""))
            editText.setSelection(formated.length)
            editText.addTextChangedListener(this)
        } catch (e:Exception) {
            // Reattach the watcher; removing first keeps it from being registered twice.
            editText.removeTextChangedListener(this)
            editText.addTextChangedListener(this)
            LogTrace.logCatch(context, this.javaClass, e, true)
        }
    }


    override fun afterTextChanged(s: Editable) {

    }
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

}
