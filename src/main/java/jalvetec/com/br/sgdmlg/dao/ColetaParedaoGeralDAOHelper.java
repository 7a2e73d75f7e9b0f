/*
 * Persists ColetaParedaoGeral records in TB_Coleta_Paredao_Geral, together with their child photo
 * rows and screen rows. insert returns the new row id. insertFotos and insertTelas store that id
 * in idColetaParedao, and selectFotos, selectTelas and the delete methods later filter on it. The
 * flConcluido column is set to 2 by updateStatus and to 1 by updateVoltaStatus, and validaParedoes
 * leaves out rows already at 2. The parent insert goes through the SQLiteDatabase with
 * ContentValues. Every other statement runs through the inherited executaNoQuery and executaQuery,
 * with arguments bound in placeholder order.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoGeral;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoGeralFotos;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelasMarca;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

/**
 * Reads and writes the {@link ColetaParedaoGeral} records, with their photos and screens,
 * in the SQLite database.
 */
public class ColetaParedaoGeralDAOHelper extends DAOHelper {

    /**
     * Kept next to the reference handed to the superclass because insert calls db.insert directly
     * instead of the inherited helpers.
     */
    private SQLiteDatabase db = null;

    /**
     * The same database object goes to DAOHelper and to the field, so both the ContentValues
     * insert and the helper-based statements act on one database.
     */
    public ColetaParedaoGeralDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. The id
     * column is not among the values put, so the stored id does not come from the object. That
     * returned id is what the photo and screen rows need as their parent link.
     */
    public Long insert(ColetaParedaoGeral coletaParedaoGeral) throws Exception {

        // Wrapping the literal in a StringBuilder and converting it back yields exactly the table
        // name text.
        String TB_Paredao = String.valueOf(new StringBuilder().append("TB_Coleta_Paredao_Geral"));

        ContentValues cv = new ContentValues();
        cv.put("codPesquisa", coletaParedaoGeral.getCodPesquisa());
        cv.put("flExisteParedao", coletaParedaoGeral.getFlExisteParedao());
        cv.put("codMarca", coletaParedaoGeral.getCodMarca());
        cv.put("desMarca", coletaParedaoGeral.getDesMarca());
        cv.put("qtdTelas", coletaParedaoGeral.getQtdTelas());
        // If the getter gives null, ContentValues stores NULL, and the read queries later report
        // it as 0 through IFNULL.
        cv.put("flConcluido", coletaParedaoGeral.getFlConcluido());

        return db.insert(TB_Paredao, null, cv);
    }

    /**
     * Rewrites only codMarca, desMarca and qtdTelas of the row whose id matches. codPesquisa,
     * flExisteParedao and flConcluido keep their stored values.
     */
    public void updateColetaGeral(ColetaParedaoGeral coletaParedaoGeral) throws Exception {
        String update = new StringBuilder().
                append("update " + "TB_Coleta_Paredao_Geral" + " set " +
                        "codMarca" + " = ?, " +
                        "desMarca" + "= ?, " +
                        "qtdTelas" + " = ?  " +
                        "where id = ?")
                .toString();
        // Logs the id and new qtdTelas at info level before the statement runs, so the entry
        // appears even if the update then throws.
        Log.i("passei", "update " + coletaParedaoGeral.getId() + "-" + coletaParedaoGeral.getQtdTelas());
        // Arguments must follow the placeholder order: codMarca, desMarca and qtdTelas for the SET
        // list, then id last for the WHERE clause.
        executaNoQuery(update, coletaParedaoGeral.getCodMarca(),
                coletaParedaoGeral.getDesMarca(), coletaParedaoGeral.getQtdTelas(), coletaParedaoGeral.getId());
    }

    /**
     * The parent link is taken from getCodParedaoGeral and written to idColetaParedao. selectFotos
     * and deletarFotos find the row again only when called with that same value.
     */
    public void insertFotos(ColetaParedaoGeralFotos coletaParedaoGeralFotos) throws Exception {
        String insert = new StringBuilder()
                .append("INSERT INTO " +
                        "TB_Coleta_Paredao_Geral_Fotos" + " (" +
                        "idColetaParedao" + ", " +
                        "nomeFoto" + ", " +
                        "flEnviado" + ") VALUES(?,?,?)")
                .toString();

        executaNoQuery(insert,
                coletaParedaoGeralFotos.getCodParedaoGeral(),
                coletaParedaoGeralFotos.getFoto(),
                coletaParedaoGeralFotos.getFlEnviado());
    }

    /**
     * Creates a screen row holding only the parent id and posicao. codCategoria, codTela,
     * desCategoria and desTela are left for updateTelas, which targets this row by its own id.
     */
    public void insertTelas(ColetaParedaoTelasMarca coletaParedaoTelasMarca) throws Exception {
        String insert = new StringBuilder()
                .append("INSERT INTO " +
                        "TB_Coleta_Paredao_Geral_Telas" + " (" +
                        "idColetaParedao" + ", " +
                        "posicao" + ") VALUES(?,?)")
                .toString();

        executaNoQuery(insert, coletaParedaoTelasMarca.getCodParedaoGeral(), coletaParedaoTelasMarca.getPosicao());
    }

    /**
     * Returns one new object per row with the given codPesquisa. An empty result or a null cursor
     * yields an empty list, never null.
     */
    public ArrayList<ColetaParedaoGeral> listaParedoes(Integer codPesquisa) throws Exception {
        // IFNULL makes a stored NULL flConcluido come back as 0. IN with a single bound value
        // behaves as a plain equality test.
        String sql = new StringBuilder()
                .append("  SELECT           " +
                        "p.id AS id,                                        " +
                        "p.codPesquisa AS codPesquisa,                      " +
                        "p.flExisteParedao AS flExisteParedao,              " +
                        "p.codMarca,                                        " +
                        "p.desMarca,                                        " +
                        "p.qtdTelas AS qtdTelas,                            " +
                        "IFNULL(flConcluido,0) AS flConcluido        " +
                        "FROM TB_Coleta_Paredao_geral p   " +
                        "WHERE codPesquisa IN (?)  "
                ).toString();

        Cursor cursor = executaQuery(sql, codPesquisa);
        ArrayList<ColetaParedaoGeral> list = new ArrayList<>();

        // moveToFirst is false on an empty result, so the do-while body runs only when at least
        // one row exists.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ColetaParedaoGeral coletaParedaoGeral = new ColetaParedaoGeral();
                // Columns are found by the aliases or names in the SELECT, so renaming one there
                // requires the matching change in these lookups.
                coletaParedaoGeral.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaParedaoGeral.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                coletaParedaoGeral.setFlExisteParedao(cursor.getInt(cursor.getColumnIndex("flExisteParedao")));
                coletaParedaoGeral.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                coletaParedaoGeral.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));
                coletaParedaoGeral.setQtdTelas(cursor.getInt(cursor.getColumnIndex("qtdTelas")));
                coletaParedaoGeral.setFlConcluido(cursor.getInt(cursor.getColumnIndex("flConcluido")));
                list.add(coletaParedaoGeral);

            } while (cursor.moveToNext());
        }
        // The cursor is closed on both the empty and the filled path before the list is returned.
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Same mapping as listaParedoes, but rows with flConcluido 2 are excluded, while a NULL flag
     * counts as 0 and is kept. For example, rows flagged 0, 1 and 2 return the first two. An empty
     * list therefore means either no rows for that codPesquisa or every one at 2.
     */
    public ArrayList<ColetaParedaoGeral> validaParedoes(Integer codPesquisa) throws Exception {
        String sql = new StringBuilder()
                .append("  SELECT           " +
                        "p.id AS id,                                        " +
                        "p.codPesquisa AS codPesquisa,                      " +
                        "p.flExisteParedao AS flExisteParedao,              " +
                        "p.codMarca,                                        " +
                        "p.desMarca,                                        " +
                        "p.qtdTelas AS qtdTelas,                            " +
                        "IFNULL(flConcluido,0) AS flConcluido        " +
                        "FROM TB_Coleta_Paredao_geral p   " +
                        "WHERE codPesquisa IN (?)  " +
                        "  and IFNULL(flConcluido,0) <> 2 ")
                .toString();

        Cursor cursor = executaQuery(sql, codPesquisa);
        ArrayList<ColetaParedaoGeral> list = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                ColetaParedaoGeral coletaParedaoGeral = new ColetaParedaoGeral();
                coletaParedaoGeral.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaParedaoGeral.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                coletaParedaoGeral.setFlExisteParedao(cursor.getInt(cursor.getColumnIndex("flExisteParedao")));
                coletaParedaoGeral.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                coletaParedaoGeral.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));
                coletaParedaoGeral.setQtdTelas(cursor.getInt(cursor.getColumnIndex("qtdTelas")));
                coletaParedaoGeral.setFlConcluido(cursor.getInt(cursor.getColumnIndex("flConcluido")));
                list.add(coletaParedaoGeral);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }


    /**
     * Fills the descriptive columns of one screen row matched by id. getCodPolegadas is stored in
     * codTela and getDesPolegadas in desTela, the pairing selectTelas uses in reverse when reading
     * back.
     */
    public void updateTelas(ColetaParedaoTelasMarca coletaParedaoTelasMarca) throws Exception {
        String update = new StringBuilder().
                append("update " + "TB_Coleta_Paredao_Geral_Telas" + " set " +
                        "codCategoria" + " = ?, " +
                        "codTela" + "= ?, " +
                        "desCategoria" + " = ? , " +
                        "desTela" + " = ? " +
                        "where id = ?")
                .toString();

        // Five values for five placeholders, the row id last for the WHERE clause.
        executaNoQuery(update,
                coletaParedaoTelasMarca.getCodCategoria(),
                coletaParedaoTelasMarca.getCodPolegadas(),
                coletaParedaoTelasMarca.getDesCategoria(),
                coletaParedaoTelasMarca.getDesPolegadas(),
                coletaParedaoTelasMarca.getId());
    }

    /**
     * Sets flConcluido to 2, the value validaParedoes filters out. The lowercase geral in the
     * table name reaches the same table, since SQLite table names are case-insensitive.
     */
    public void updateStatus(ColetaParedaoGeral coletaParedaoGeral) throws Exception {
        String update = new StringBuilder().
                append("update " + "TB_Coleta_Paredao_geral" + " set " +
                        "flConcluido" + " = 2 where id = ?")
                .toString();
        executaNoQuery(update, coletaParedaoGeral.getId());
    }

    /**
     * Sets flConcluido back to 1, which makes the row appear again in validaParedoes.
     */
    public void updateVoltaStatus(ColetaParedaoGeral coletaParedaoGeral) throws Exception {
        String update = new StringBuilder().
                append("update " + "TB_Coleta_Paredao_geral" + " set " +
                        "flConcluido" + " = 1 where id = ?")
                .toString();
        executaNoQuery(update, coletaParedaoGeral.getId());
    }

    /*select paredao pela chave primaria*/
    public ColetaParedaoGeral selParedao(Integer id) throws Exception {
        // Each matching row overwrites the fields of the single object created before the loop, so
        // the last row read is what comes back. When nothing matches, the object is returned as
        // constructed, with no setter called, rather than null.
        String sql = new StringBuilder()
                .append("  SELECT           " +
                        "p.id AS id,                                        " +
                        "p.codPesquisa AS codPesquisa,                      " +
                        "p.flExisteParedao AS flExisteParedao,              " +
                        "p.codMarca,                                        " +
                        "p.desMarca,                                        " +
                        "p.qtdTelas AS qtdTelas,                            " +
                        "IFNULL(flConcluido,0) AS flConcluido        " +
                        "FROM TB_Coleta_Paredao_Geral p   " +
                        "WHERE id IN (?)  "
                ).toString();

        Cursor cursor = executaQuery(sql, id);

        ColetaParedaoGeral coletaParedaoGeral = new ColetaParedaoGeral();
        ArrayList<ColetaParedaoGeral> list = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                coletaParedaoGeral.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaParedaoGeral.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                coletaParedaoGeral.setFlExisteParedao(cursor.getInt(cursor.getColumnIndex("flExisteParedao")));
                coletaParedaoGeral.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                coletaParedaoGeral.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));
                coletaParedaoGeral.setQtdTelas(cursor.getInt(cursor.getColumnIndex("qtdTelas")));
                coletaParedaoGeral.setFlConcluido(cursor.getInt(cursor.getColumnIndex("flConcluido")));

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return coletaParedaoGeral;
    }

    /**
     * Removes every screen row of one parent and leaves the parent row and its photos in place.
     */
    public void deletarTelas(Integer idColetaParedao) throws Exception {
        String sql = new StringBuilder()
                .append("DELETE FROM " + "TB_Coleta_Paredao_Geral_Telas" + " WHERE " + "idColetaParedao" + " IN (?) ")
                .toString();
        executaNoQuery(sql, idColetaParedao);

    }



    /**
     * Removes every photo row of one parent and leaves the parent row and its screens in place.
     */
    public void deletarFotos(Integer idColetaParedao) throws Exception {
        String sql = new StringBuilder()
                .append("DELETE FROM " + "TB_Coleta_Paredao_Geral_Fotos" + " WHERE " + "idColetaParedao" + " IN (?) ")
                .toString();
        executaNoQuery(sql, idColetaParedao);

    }

    /**
     * Deletes screens, then photos, then the parent row itself. Because the children go first, no
     * child row is left holding an id whose parent is gone.
     */
    public void deletarParedao(Integer id) throws Exception {
        String sql = new StringBuilder()
                .append("DELETE FROM " + "TB_Coleta_Paredao_Geral_Telas" + " WHERE " + "idColetaParedao" + " IN (?) ")
                .toString();
        executaNoQuery(sql, id);

        sql = new StringBuilder()
                .append("DELETE FROM " + "TB_Coleta_Paredao_Geral_Fotos" + " WHERE " + "idColetaParedao" + " IN (?) ")
                .toString();
        executaNoQuery(sql, id);

        sql = new StringBuilder()
                .append("DELETE FROM " + "TB_Coleta_Paredao_Geral" + " WHERE " + "id" + " IN (?) ")
                .toString();
        executaNoQuery(sql, id);
    }

    /**
     * SELECT * yields the table's own column names, so the mapping reads idColetaParedao into the
     * parent code and nomeFoto into the photo name.
     */
    public ArrayList<ColetaParedaoGeralFotos> selectFotos(Integer idColetaParedao) throws Exception {
        String sql = new StringBuilder()
                .append("SELECT * FROM " + "TB_Coleta_Paredao_Geral_Fotos" + " WHERE " + "idColetaParedao" + " IN (?) ").toString();

        Cursor cursor = executaQuery(sql, idColetaParedao);
        ArrayList<ColetaParedaoGeralFotos> list = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                ColetaParedaoGeralFotos coletaParedaoGeral = new ColetaParedaoGeralFotos();
                coletaParedaoGeral.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaParedaoGeral.setCodParedaoGeral(cursor.getInt(cursor.getColumnIndex("idColetaParedao")));
                coletaParedaoGeral.setFoto(cursor.getString(cursor.getColumnIndex("nomeFoto")));
                coletaParedaoGeral.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));
                list.add(coletaParedaoGeral);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the screens of one parent in the order the query yields them. codTela and desTela
     * are read back into the Polegadas fields, mirroring the mapping in updateTelas.
     */
    public ArrayList<ColetaParedaoTelasMarca> selectTelas(Integer idColetaParedao) throws Exception {
        String sql = new StringBuilder()
                .append("SELECT * FROM " + "TB_Coleta_Paredao_Geral_Telas" + " WHERE " + "idColetaParedao" + " IN (?) ").toString();

        Cursor cursor = executaQuery(sql, idColetaParedao);
        ArrayList<ColetaParedaoTelasMarca> list = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                ColetaParedaoTelasMarca coletaParedaoGeral = new ColetaParedaoTelasMarca();
                coletaParedaoGeral.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaParedaoGeral.setCodParedaoGeral(cursor.getInt(cursor.getColumnIndex("idColetaParedao")));
                coletaParedaoGeral.setPosicao(cursor.getInt(cursor.getColumnIndex("posicao")));
                coletaParedaoGeral.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                coletaParedaoGeral.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
                coletaParedaoGeral.setCodPolegadas(cursor.getInt(cursor.getColumnIndex("codTela")));
                coletaParedaoGeral.setDesPolegadas(cursor.getString(cursor.getColumnIndex("desTela")));
                list.add(coletaParedaoGeral);


            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

}
