/*
 * Writes and reads the SKU lines of sales notes in TB_Coleta_InfoVendas_SKU, each tied to its note
 * by idColetaInfoVendas. Unlike the note helper's SKU insert, insert here takes the note id from
 * the object itself, also stores numeroImei, and returns the raw row id. Rows are read either all
 * at once or filtered by survey through the note table.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoVendasSKU;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ColetaInfoVendasSKUDAOHelper extends DAOHelper {
    private SQLiteDatabase db;
    private Long id;

    public ColetaInfoVendasSKUDAOHelper(SQLiteDatabase _db) throws Exception {
        super(_db);
        db = _db;
    }

    /**
     * Returns the id that SQLiteDatabase.insert gives, which is -1 when the row can't be written.
     * The object's own id is not set.
     */
    public Long insert(ColetaInfoVendasSKU coleta) throws Exception {
        // Nome da tabela
        StringBuilder stringBuilder = new StringBuilder()
                .append("TB_Coleta_InfoVendas_SKU");

        ContentValues values = new ContentValues();
        // The parent note id comes from the SKU object, so the caller must fill it before
        // inserting.
        values.put("idColetaInfoVendas", coleta.getIdColetaInfoVendas());
        values.put("codSku", coleta.getCodSku());
        values.put("qtdVendida", coleta.getQtdVendida());
        values.put("vlrPrecoUnitario", coleta.getVlrPrecoUnitario());
        values.put("numeroImei", coleta.getNumeroImei());

        //retornando o Id
        return db.insert(stringBuilder.toString(), null, values);
    }


    /**
     * Deletes a single SKU line by its own row id, leaving the note and its other lines in place.
     */
    public void delete(ColetaInfoVendasSKU coleta) throws Exception {

        executaNoQuery(new StringBuilder().append("DELETE FROM ").append("TB_Coleta_InfoVendas_SKU")
                .append(" WHERE ").append("id").append(" = ? ").toString(), coleta.getId());

    }

    /**
     * Reads every SKU row in the table into one object, each row overwriting the fields set by the
     * row before it, so the returned object holds the values of the last row read. With a null
     * cursor or no rows it comes back as a new, unfilled object, never null.
     */
    public ColetaInfoVendasSKU selLista() throws Exception {


        StringBuilder query = new StringBuilder()

                .append("SELECT * ")
                .append("FROM ").append("TB_Coleta_InfoVendas_SKU");

        ColetaInfoVendasSKU vendasSKU = new ColetaInfoVendasSKU();

        Cursor cursor = executaQuery(query.toString());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    vendasSKU.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    vendasSKU.setIdColetaInfoVendas(cursor.getInt(cursor.getColumnIndex("idColetaInfoVendas")));
                    vendasSKU.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                    vendasSKU.setQtdVendida(cursor.getInt(cursor.getColumnIndex("qtdVendida")));
                    vendasSKU.setVlrPrecoUnitario(cursor.getString(cursor.getColumnIndex("vlrPrecoUnitario")));
                    vendasSKU.setNumeroImei(cursor.getString(cursor.getColumnIndex("numeroImei")));

                } while (cursor.moveToNext());

            }
        }

        if (cursor != null)
            cursor.close();
        return vendasSKU;
    }

    /**
     * Builds a new object per row, so the list has one entry for each matching row. A null cursor
     * or no match gives an empty list, never null. SKU rows hold only their note's id, so the
     * survey is matched through its notes.
     */
    public ArrayList<ColetaInfoVendasSKU> selLista(Integer codPesquisa) throws Exception {

        StringBuilder query = new StringBuilder()
                .append("SELECT * FROM ").append("TB_Coleta_InfoVendas_SKU")
                .append(" where idColetaInfoVendas IN (SELECT id FROM TB_Coleta_InfoVendas WHERE codPesquisa = ?)");

        // The survey code fills the one placeholder, inside the subquery that picks the survey's
        // note ids.
        Cursor cursor = executaQuery(query.toString(), codPesquisa);
        ArrayList<ColetaInfoVendasSKU> retorno = new ArrayList<>();
        ColetaInfoVendasSKU vendasSKU = null;

        if (cursor != null)
            if (cursor.moveToFirst()) {
                do {
                    vendasSKU = new ColetaInfoVendasSKU();
                    vendasSKU.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    vendasSKU.setIdColetaInfoVendas(cursor.getInt(cursor.getColumnIndex("idColetaInfoVendas")));
                    vendasSKU.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                    vendasSKU.setQtdVendida(cursor.getInt(cursor.getColumnIndex("qtdVendida")));
                    vendasSKU.setVlrPrecoUnitario(cursor.getString(cursor.getColumnIndex("vlrPrecoUnitario")));
                    vendasSKU.setNumeroImei(cursor.getString(cursor.getColumnIndex("numeroImei")));
                    retorno.add(vendasSKU);
                } while (cursor.moveToNext());

            }
        if (cursor != null)
            cursor.close();
        return retorno;
    }
}
