/*
 * Inserts, deletes and reads rows of TB_Coleta_Foto_Execucao_Fotos, each of which links a photo
 * path and a sent flag to a photo-execution record. Unlike the photo insert in
 * ColetaFotoExecucaoDAOHelper, insert here takes the parent ID from the model itself.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.ColetaFotoExecucaoFotos;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ColetaFotoExecucaoFotosDAOHelper extends DAOHelper {

    public ColetaFotoExecucaoFotosDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    public void insert(ColetaFotoExecucaoFotos model) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO TB_Coleta_Foto_Execucao_Fotos ");
        sql.append("(idColetaFotoExecucao, pathFoto, flEnviada)");
        sql.append("VALUES (?,?,?) ");

        this.executaNoQuery(sql.toString(), model.getIdColetaFotoExecucao(), model.getPathFoto(), model.getFlEnviada());
    }

    /**
     * Inserts in list order with one statement per item; an empty list does nothing.
     */
    public void inserir(ArrayList<ColetaFotoExecucaoFotos> lista) throws Exception {
        for (int i = 0; i < lista.size(); i++) {
            insert(lista.get(i));
        }
    }

    /**
     * Deletes one photo by its own id and leaves its parent row in TB_Coleta_Foto_Execucao
     * untouched.
     */
    public void delete(ColetaFotoExecucaoFotos model) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM TB_Coleta_Foto_Execucao_Fotos ");
        sql.append("WHERE id = ? ");

        this.executaNoQuery(sql.toString(), model.getId());
    }

    // Returns the last photo row, or null when the table is empty
    public ColetaFotoExecucaoFotos selLista() throws Exception {
        StringBuilder sql = new StringBuilder();
        // There is no WHERE or ORDER BY, so which row ends up last depends on SQLite's scan order.
        sql.append("SELECT * FROM TB_Coleta_Foto_Execucao_Fotos");

        Cursor cursor = this.executaQuery(sql.toString());
        ColetaFotoExecucaoFotos model  = null;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                model = new ColetaFotoExecucaoFotos();

                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setIdColetaFotoExecucao(cursor.getInt(cursor.getColumnIndex("idColetaFotoExecucao")));
                model.setPathFoto(cursor.getString(cursor.getColumnIndex("pathFoto")));
                model.setFlEnviada(cursor.getInt(cursor.getColumnIndex("flEnviada")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return model;
    }
}
