package com.jalvetec.spot_util.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Formatos de data usados pela biblioteca e as conversões entre texto e Calendar.
 */
object FormataData {

    /** Data e hora gravadas no banco (hora 00-23). */
    const val SQL = "yyyy-MM-dd HH:mm:ss"
    /** Data e hora com a hora 1-24. */
    const val SQL_2 = "yyyy-MM-dd kk:mm:ss"
    const val DiaMesAno = "dd/MM/yyyy"
    /** Carimbo usado no nome dos arquivos de foto. */
    const val DataFoto = "yyyyMMdd_HHmmss"

    fun get(calendar: Calendar, formato: String): String {
        return SimpleDateFormat(formato, Locale.getDefault()).format(calendar.time)
    }

    /**
     * Lê o texto no formato informado; lança ParseException se não casar.
     */
    fun getCalendar(data: String, formato: String): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = SimpleDateFormat(formato, Locale.getDefault()).parse(data)!!
        return calendar
    }

    /**
     * Data e hora atuais no formato informado.
     */
    fun retornaDataFormat(formato: String): String {
        return get(Calendar.getInstance(), formato)
    }
}
