/*
 * Saves and loads photo-execution records in TB_Coleta_Foto_Execucao together with their photo
 * rows in TB_Coleta_Foto_Execucao_Fotos. insert writes the parent through SQLiteDatabase.insert,
 * keeps the new row ID in the id field and then adds each photo under that ID. inserir and
 * insertFotos therefore depend on an earlier insert call on the same instance. selLista loads the
 * parents for a research code, adds their execution-type description and fills each one's photo
 * list through selListaFotos.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.ColetaFotoExecucao;
import jalvetec.com.br.sgdmlg.regras.model.ColetaFotoExecucaoFotos;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ColetaFotoExecucaoDAOHelper extends DAOHelper {

    /**
     * Row ID of the last parent inserted by this instance. It is null until insert runs and is
     * shared by every later insertFotos call.
     */
    private Long id;
    /**
     * Kept separately because insert calls SQLiteDatabase.insert directly to obtain the generated
     * row ID.
     */
    private SQLiteDatabase db;

    public ColetaFotoExecucaoDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

    public void insert(ColetaFotoExecucao model) throws Exception {
        StringBuilder sql = new StringBuilder();
        // Holds only the table name, because SQLiteDatabase.insert takes a table and ContentValues
        // rather than SQL text.
        sql.append("TB_Coleta_Foto_Execucao");

        ContentValues values = new ContentValues();
        values.put("codPesquisa", model.getCodPesquisa());
        values.put("codMarca", model.getCodMarca());
        values.put("codTipoExecucao", model.getCodTipoExecucao());
        values.put("codLocalExposicao", model.getCodLocalExposicao());

        // SQLiteDatabase.insert returns the new row ID, or -1 on error; that value becomes the
        // parent ID of the photos inserted next.
        id = this.db.insert(sql.toString(), null, values);


        // Photos are inserted only after id is set; the photo list must not be null.
        inserir(model.getColetaFotoExecucaoFotosArrayList());
    }

    public void inserir(ArrayList<ColetaFotoExecucaoFotos> lista) throws Exception {
        for (int i = 0; i < lista.size(); i++) {
            insertFotos(lista.get(i));
        }
    }

    /**
     * Links the photo to the id field, not to the model's own idColetaFotoExecucao. id is
     * converted to int through its text, so a null id throws NullPointerException and a value
     * outside int range throws NumberFormatException.
     */
    public void insertFotos(ColetaFotoExecucaoFotos model) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO TB_Coleta_Foto_Execucao_Fotos ");
        sql.append("(idColetaFotoExecucao, pathFoto, flEnviada)");
        sql.append("VALUES (?,?,?) ");

        this.executaNoQuery(sql.toString(), Integer.parseInt(id.toString()), model.getPathFoto(), model.getFlEnviada());
    }

    /**
     * Deletes the parent first and then its photos, both by the model's id, as two separate
     * statements.
     */
    public void delete(ColetaFotoExecucao model) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM TB_Coleta_Foto_Execucao ");
        sql.append("WHERE id = ? ");

        this.executaNoQuery(sql.toString(), model.getId());

        StringBuilder sql2 = new StringBuilder();
        sql2.append("DELETE FROM TB_Coleta_Foto_Execucao_Fotos ");
        sql2.append("WHERE idColetaFotoExecucao = ? ");

        this.executaNoQuery(sql2.toString(), model.getId());
    }

    /**
     * The inner join drops parents whose codTipoExecucao has no match in Tb_Tipo_Execucao. Each
     * row read triggers one more query for its photos.
     */
    public ArrayList<ColetaFotoExecucao> selLista(Integer codPesquisa) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT c.*, t.desTipoExecucao ");
        sql.append(" FROM TB_Coleta_Foto_Execucao as c inner join Tb_Tipo_Execucao as t on c.codTipoExecucao = t.codTipoExecucao where codPesquisa = ?");

        ArrayList<ColetaFotoExecucao> lista = new ArrayList<ColetaFotoExecucao>();
        Cursor cursor = this.executaQuery(sql.toString(), codPesquisa);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ColetaFotoExecucao model = new ColetaFotoExecucao();

                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                model.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                model.setCodTipoExecucao(cursor.getInt(cursor.getColumnIndex("codTipoExecucao")));
                model.setCodLocalExposicao(cursor.getInt(cursor.getColumnIndex("codLocalExposicao")));
                model.setDesTipoExecucao(cursor.getString(cursor.getColumnIndex("desTipoExecucao")));
                model.setColetaFotoExecucaoFotosArrayList(selListaFotos(model.getId()));
                lista.add(model);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return lista;
    }

    public ArrayList<ColetaFotoExecucaoFotos> selListaFotos(Integer idFoto) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("select * from TB_Coleta_Foto_Execucao_Fotos f ");
        sql.append("where f.idColetaFotoExecucao = ?");

        ArrayList<ColetaFotoExecucaoFotos> lista = new ArrayList<ColetaFotoExecucaoFotos>();
        Cursor cursor = this.executaQuery(sql.toString(), idFoto);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ColetaFotoExecucaoFotos model = new ColetaFotoExecucaoFotos();

                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setIdColetaFotoExecucao(cursor.getInt(cursor.getColumnIndex("idColetaFotoExecucao")));
                model.setPathFoto(cursor.getString(cursor.getColumnIndex("pathFoto")));
                model.setFlEnviada(cursor.getInt(cursor.getColumnIndex("flEnviada")));

                lista.add(model);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return lista;
    }

    /**
     * Returns true when at least one TB_Coleta_Foto_Execucao row exists for codPesquisa, and false
     * when none does or the cursor is null.
     */
    public boolean validadPreenchimento(Integer codPesquisa) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT  * FROM TB_Coleta_Foto_Execucao fe ");
        sql.append("WHERE      fe.codPesquisa IN (?)");

        boolean valida = true;
        Cursor cursor = this.executaQuery(sql.toString(), codPesquisa);
        if (cursor == null || !cursor.moveToFirst() || cursor.getCount() <= 0) {
            valida = false;
        }

        if (cursor != null) {
            cursor.close();
        }

        return valida;
    }
}
