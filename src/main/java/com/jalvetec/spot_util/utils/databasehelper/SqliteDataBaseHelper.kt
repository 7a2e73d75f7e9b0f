package com.jalvetec.spot_util.utils.databasehelper

import android.content.Context
import android.database.sqlite.SQLiteDatabase

/**
 * Abre e fecha o banco do app para a biblioteca. O app informa em caminhoDB o caminho completo do
 * arquivo do banco que ele cria; a biblioteca não cria banco nem tabelas.
 */
object SqliteDataBaseHelper {

    /**
     * Caminho completo do arquivo do banco (o mesmo que o app usa).
     */
    @JvmStatic
    var caminhoDB: String = ""

    /**
     * Abre o banco em caminhoDB para leitura e escrita; lança exceção se o arquivo não existe.
     */
    @JvmStatic
    fun openDB(context: Context): SQLiteDatabase {
        return SQLiteDatabase.openDatabase(caminhoDB, null, SQLiteDatabase.OPEN_READWRITE)
    }

    /**
     * Aceita null (banco que não chegou a abrir).
     */
    @JvmStatic
    fun closeDB(db: SQLiteDatabase?) {
        if (db != null && db.isOpen) {
            db.close()
        }
    }
}
