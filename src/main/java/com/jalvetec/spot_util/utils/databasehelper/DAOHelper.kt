package com.jalvetec.spot_util.utils.databasehelper

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Base dos DAOs da biblioteca: executa o SQL no banco recebido, com os valores ligados aos `?` na
 * ordem em que vêm.
 */
open class DAOHelper(private val db: SQLiteDatabase) {

    /**
     * Consulta sem parâmetros; quem chama percorre e fecha o cursor.
     */
    protected fun executaQuery(sql: String): Cursor? {
        return db.rawQuery(sql, null)
    }

    /**
     * INSERT, UPDATE ou DELETE sem parâmetros.
     */
    protected fun executaNoQuery(sql: String) {
        db.execSQL(sql)
    }

    /**
     * INSERT, UPDATE ou DELETE com os valores dos `?`.
     */
    protected fun executaNoQuery(sql: String, args: Array<out Any?>) {
        db.execSQL(sql, args)
    }
}
