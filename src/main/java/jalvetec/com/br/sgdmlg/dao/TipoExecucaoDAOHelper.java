/*
 * Loads execution-type rows into TB_Tipo_Execucao and reads them back as TipoExecucao objects.
 * inserir writes a list through insert one row at a time while reporting progress, sel returns the
 * whole table, and lista returns the rows with one given code. Both readers map the same five
 * columns the same way and close the cursor before returning; when nothing matches they return an
 * empty list rather than null.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.TipoExecucao;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class TipoExecucaoDAOHelper extends DAOHelper {

    public TipoExecucaoDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    public void insert(TipoExecucao tipoExecucao) throws Exception {
        // The column order in the statement fixes the order of the getter arguments that follow,
        // so the two lists must stay aligned.
        String SQL = "INSERT INTO TB_Tipo_Execucao (codTipoExecucao, desTipoExecucao, qtdFotoMin, qtdFotoMax, codTipoFoto) VALUES(?,?,?,?,?)";
        this.executaNoQuery(SQL, tipoExecucao.getCodTipoExecucao(), tipoExecucao.getDesTipoExecucao(), tipoExecucao.getQtdFotoMin(), tipoExecucao.getQtdFotoMax(), tipoExecucao.getCodTipoFoto());
    }

    /**
     * Inserts one row at a time with no transaction of its own, so a failure leaves the earlier
     * rows in place. The progress counter is one-based, so the last of 5 rows reports 5 of 5.
     */
    public void inserir(ArrayList<TipoExecucao> list, Context context) throws Exception {

        // Gets the list size before any insert; with an empty list this is the only call and the
        // loop never runs.
        Util.manipulaLoading(context, list.size(), "", 3);

        for (int i = 0; i < list.size(); i++) {

            TipoExecucao tipoExecucao = list.get(i);
            this.insert(tipoExecucao);

            // The label replaces the _TIPO marker in the string resource before String.format
            // fills in the position and the total.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Tipo Execução!"), i + 1, list.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }

    }

    public ArrayList<TipoExecucao> sel() throws Exception {
        String SQL = "SELECT * FROM TB_Tipo_Execucao";

        ArrayList<TipoExecucao> list = new ArrayList<TipoExecucao>();
        // No WHERE clause, so every stored execution type comes back, in whatever order SQLite
        // returns them.
        Cursor cursor = this.executaQuery(SQL.toString());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                TipoExecucao tipoExecucao = new TipoExecucao();
                tipoExecucao.setCodTipoExecucao(cursor.getInt(cursor.getColumnIndex("codTipoExecucao")));
                tipoExecucao.setDesTipoExecucao(cursor.getString(cursor.getColumnIndex("desTipoExecucao")));
                tipoExecucao.setQtdFotoMin(cursor.getInt(cursor.getColumnIndex("qtdFotoMin")));
                tipoExecucao.setQtdFotoMax(cursor.getInt(cursor.getColumnIndex("qtdFotoMax")));
                tipoExecucao.setCodTipoFoto(cursor.getInt(cursor.getColumnIndex("codTipoFoto")));
                list.add(tipoExecucao);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        return list;
    }

    public ArrayList<TipoExecucao> lista(String Cod) throws Exception {
        // Returns a list rather than one object, so a caller gets an empty list for an unknown
        // code and every matching row if the code appears more than once.
        String SQL = "SELECT * FROM TB_Tipo_Execucao WHERE codTipoExecucao = ?";

        ArrayList<TipoExecucao> list = new ArrayList<TipoExecucao>();
        // Cod is upper-cased before it is bound; a null Cod fails here with a
        // NullPointerException.
        Cursor cursor = this.executaQuery(SQL.toString(), Cod.toUpperCase());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                TipoExecucao tipoExecucao = new TipoExecucao();
                tipoExecucao.setCodTipoExecucao(cursor.getInt(cursor.getColumnIndex("codTipoExecucao")));
                tipoExecucao.setDesTipoExecucao(cursor.getString(cursor.getColumnIndex("desTipoExecucao")));
                tipoExecucao.setQtdFotoMin(cursor.getInt(cursor.getColumnIndex("qtdFotoMin")));
                tipoExecucao.setQtdFotoMax(cursor.getInt(cursor.getColumnIndex("qtdFotoMax")));
                tipoExecucao.setCodTipoFoto(cursor.getInt(cursor.getColumnIndex("codTipoFoto")));
                list.add(tipoExecucao);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        return list;
    }
}
