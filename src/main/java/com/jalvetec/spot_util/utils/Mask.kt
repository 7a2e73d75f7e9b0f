package com.jalvetec.spot_util.utils

/**
 * Máscara de digitação: '#' recebe o próximo caractere digitado e os demais caracteres da máscara
 * são literais (ex.: "###.###.###-##").
 */
class Mask(private val mMask: String) {

    private var isUpdating = false
    private var old = ""

    /**
     * Aplica a máscara ao texto sem máscara. A chamada logo após uma formatação (vinda do
     * setText) devolve o texto como veio.
     */
    fun format(str: String): String {
        val aStr = unmask(str)
        if (isUpdating) {
            old = aStr
            isUpdating = false
            return str
        }

        val formatado = StringBuilder()
        var i = 0
        for (m in mMask) {
            // Literais entram só enquanto o texto cresce; ao apagar eles caem.
            if (m != '#' && aStr.length > old.length) {
                formatado.append(m)
                continue
            }
            if (i >= aStr.length) break
            formatado.append(aStr[i])
            i++
        }
        isUpdating = true
        return formatado.toString()
    }

    companion object {
        fun unmask(s: String): String {
            return s.replace("[.]".toRegex(), "").replace("[-]".toRegex(), "")
                .replace("[/]".toRegex(), "").replace("[(]".toRegex(), "").replace("[)]".toRegex(), "")
        }
    }
}
