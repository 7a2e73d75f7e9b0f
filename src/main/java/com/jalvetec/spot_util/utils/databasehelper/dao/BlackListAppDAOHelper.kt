/*
 * Stores and reads blacklisted app entries, each a name and a packages value, in the
 * TB_BlackList_App table through the query methods inherited from DAOHelper. Two insert overloads
 * write the BlackListApp and BlackListAppNew models with the same SQL. The batch methods loop over
 * a list and insert each item, and inserir also updates a loading display through
 * Util.manipulaLoading. select reads all rows back into BlackListApp objects, and deletar empties
 * the table.
 */
package com.jalvetec.spot_util.utils.databasehelper.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.jalvetec.spot_util.R
import com.jalvetec.spot_util.utils.Util
import com.jalvetec.spot_util.utils.databasehelper.DAOHelper
import com.jalvetec.spot_util.utils.model.BlackListApp
import com.jalvetec.spot_util.utils.model.BlackListAppNew

class BlackListAppDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Binds nome and packages as parameters; the `!!` throws NullPointerException if either is
     * null, before any SQL runs.
     */
    fun insert(blackListApp: BlackListApp) {
        var sql =
            "INSERT INTO TB_BlackList_App " +
                    "(nome, packages) " +
                    "VALUES(?,?)"
        super.executaNoQuery(
            sql,
            arrayOf(
                blackListApp.nome!!,
                blackListApp.packages!!
            )
        )
    }

    /**
     * Same statement as the BlackListApp overload, for the newer model type.
     */
    fun insert(blackListApp: BlackListAppNew) {
        val sql =
            "INSERT INTO TB_BlackList_App " +
                    "(nome, packages) " +
                    "VALUES(?,?)"
        super.executaNoQuery(
            sql,
            arrayOf(
                blackListApp.nome!!,
                blackListApp.packages!!
            )
        )
    }

    /**
     * No WHERE clause, so every row is removed.
     */
    fun deletar() {
        val sql =
            "DELETE FROM TB_BlackList_App"
        super.executaNoQuery(sql)
    }

    fun inserir(lista: ArrayList<BlackListApp>, context: Context) {
        // Passes the list total with mode 3 once; each item then sends a message with mode 1 and
        // the finished count with mode 2.
        Util.manipulaLoading(context, lista.size, "", 3)

        for (count in 0 until lista.size) {
            val s: BlackListApp = lista[count]

            insert(s)
            // count starts at 0, so count + 1 is shown; for a list of 3 the message shows 1, 2 and 3
            // against a total of 3.
            Util.manipulaLoading(
                context,
                0,
                String.format(
                    context.resources.getString(R.string.loading_manipulacao).replace(
                        "_TIPO",
                        context.resources.getString(R.string.msg_insert_dados_configuracao)
                    ), count + 1, lista.size
                ),
                1
            )
            // The count is reported after the insert, so the last item reports lista.size.
            Util.manipulaLoading(context, count + 1, "", 2)
        }
    }

    /**
     * Gives no loading feedback; an empty list inserts nothing.
     */
    fun inserirNew(lista: ArrayList<BlackListAppNew>) {
        for (count in 0 until lista.size) {
            val s: BlackListAppNew = lista[count]

            insert(s)
        }
    }

    fun select(): ArrayList<BlackListApp> {
        val sql =
            "SELECT * FROM TB_BlackList_App"
        val cursor = super.executaQuery(sql)
        val lista = ArrayList<BlackListApp>()
        // A null cursor or an empty table both return an empty list.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val retorno = BlackListApp()
                    retorno.nome = cursor.getString(cursor.getColumnIndex("nome"))
                    retorno.packages = cursor.getString(cursor.getColumnIndex("packages"))
                    lista.add(retorno)
                } while (cursor.moveToNext())
            }
        }
        // The `?.` skips close when the query returned null.
        cursor?.close()
        return lista
    }
}
