/*
 * Stores and reads wall-collection records in SQLite, using the parent table TB_Coleta_Paredao and
 * two child tables, TB_Coleta_Paredao_Fotos and TB_Coleta_Paredao_Telas, which point back to the
 * parent through idColetaParedao. Callers insert a parent row first and use its returned id to
 * link photo and screen rows. Delete methods remove the matching child rows along with the parent.
 * Selects turn cursor rows into model objects, and selectConcorrente looks up a brand name for
 * each row it reads. validaPreenchimentoConcorrente builds on selectConcorrente to sum up, as a
 * single code, how complete a survey's flConcorrente = 1 rows are.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.ColetaParedao;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoFoto;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelas;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ColetaParedaoDAOHelper extends DAOHelper {
    /**
     * Kept alongside the superclass so the ContentValues inserts can call SQLiteDatabase.insert
     * directly and get the new row id back; all other statements go through the inherited
     * executaNoQuery and executaQuery.
     */
    private SQLiteDatabase db = null;

    public ColetaParedaoDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

    /**
     * Returns the rowid that SQLiteDatabase.insert assigns, or -1 if the insert fails. Callers use
     * this value as idColetaParedao for photo and screen rows. The id column is not written here,
     * so the database generates it.
     */
    public Long insert(ColetaParedao coleta) throws Exception {
        String nomeTabela = "TB_Coleta_Paredao";

        ContentValues valores = new ContentValues();

        valores.put("codPesquisa", coleta.getCodPesquisa());
        valores.put("flExisteParedaoLG", coleta.getFlExisteParedaoLG());
        valores.put("flExisteParedao", coleta.getFlExisteParedao());
        valores.put("codParedao", coleta.getCodParedao());
        valores.put("qtdTelas", coleta.getQtdTelas());
        valores.put("codMarca", coleta.getCodMarca());
        valores.put("flConcorrente", coleta.getFlConcorrente());
        valores.put("flConcluido", coleta.getFlConcluido());
        valores.put("flOutroParedao", coleta.getFlOutroParedao());
        valores.put("codParedaoSinalizadoNao", coleta.getCodParedaoSinalizadoNao());

        Long id = db.insert(nomeTabela, null, valores);

        return id;
    }

    /**
     * Uses a parameterised statement through executaNoQuery, so unlike the other two inserts it
     * returns no generated id.
     */
    public void insert(ColetaParedaoFoto coleta) throws Exception {
        String sql = "INSERT INTO TB_Coleta_Paredao_Fotos";
        sql = sql + " (idColetaParedao, nomeFoto, flEnviado)";
        sql = sql + " VALUES(?,?,?)";

        executaNoQuery(sql, coleta.getIdColetaParedao(), coleta.getNomeFoto(), coleta.getFlEnviado());
    }

    public Integer insert(ColetaParedaoTelas tela) throws Exception {
        String nomeTabela = "TB_Coleta_Paredao_Telas";

        ContentValues valores = new ContentValues();

        valores.put("idColetaParedao", tela.getIdColetaParedao());
        valores.put("flProdutoExiste", tela.getFlProdutoExiste());
        valores.put("tela", tela.getTela());
        valores.put("codSubCategoria", tela.getCodSubCategoria());
        valores.put("codSku", tela.getCodSku());
        valores.put("codMotivo", tela.getCodMotivo());

        // Converts the long rowid to Integer by way of its decimal string; -1 on failure stays -1,
        // and a rowid above Integer.MAX_VALUE would make parseInt throw NumberFormatException.
        Integer id = Integer.parseInt(String.valueOf(db.insert(nomeTabela, null, valores)));

        return id;
    }

    /**
     * Removes every parent row of the survey with flConcorrente = 0, together with its photos and
     * screens.
     */
    public void deletarParedaoLGZero(Integer codPesquisa) throws Exception {
        // The child tables are cleared first because their subqueries find parent ids through
        // TB_Coleta_Paredao. If the parent rows were deleted first, the subqueries would match
        // nothing and the child rows would be left behind.
        String sql = "DELETE FROM TB_Coleta_Paredao_Fotos WHERE idColetaParedao IN (SELECT DISTINCT id FROM TB_Coleta_Paredao WHERE codPesquisa IN (?) AND flConcorrente = 0) ";

        executaNoQuery(sql, codPesquisa);

        sql = "DELETE FROM TB_Coleta_Paredao_Telas WHERE idColetaParedao IN (SELECT DISTINCT id FROM TB_Coleta_Paredao WHERE codPesquisa IN (?) AND flConcorrente = 0 ) ";

        executaNoQuery(sql, codPesquisa);


        sql = "DELETE FROM TB_Coleta_Paredao WHERE codPesquisa IN (?) AND flConcorrente = 0 ";

        executaNoQuery(sql, codPesquisa);

    }

    /**
     * Removes all photo rows linked to one parent, whatever their flEnviado value.
     */
    public void deletarFotos(Integer idColetaParedao) throws Exception {
        String sql = "DELETE FROM TB_Coleta_Paredao_Fotos WHERE idColetaParedao IN (?) ";

        executaNoQuery(sql, idColetaParedao);
    }

    /**
     * After the two columns change, every screen row of this collection is deleted through
     * deletarTelasConcorrente, so the caller has to insert the screens again to match the new
     * qtdTelas.
     */
    public void update(ColetaParedao coleta) throws Exception {
        String sql = "UPDATE TB_Coleta_Paredao SET qtdTelas = ?, codMarca = ? WHERE id IN (?) ";

        executaNoQuery(sql, coleta.getQtdTelas(), coleta.getCodMarca(), coleta.getId());

        deletarTelasConcorrente(coleta.getId());
    }

    /**
     * Value 2 is the one validaPreenchimentoConcorrente counts as done, since it tests flConcluido
     * >= 2.
     */
    public void updateStatus(Integer idColetaParedao) throws Exception {
        String sql = "UPDATE TB_Coleta_Paredao SET flConcluido = 2 WHERE id IN (?) ";

        executaNoQuery(sql, idColetaParedao);
    }

    /**
     * Value 1 is below the threshold of 2, so validaPreenchimentoConcorrente counts the row as not
     * done.
     */
    public void updateStatus_1(Integer idColetaParedao) throws Exception {
        String sql = "UPDATE TB_Coleta_Paredao SET flConcluido = 1 WHERE id IN (?) ";

        executaNoQuery(sql, idColetaParedao);
    }

    /**
     * Runs the same UPDATE and screen deletion as update, so it has the same effect on both
     * tables.
     */
    public void updateExite(ColetaParedao coleta) throws Exception {

        String sql = "UPDATE TB_Coleta_Paredao SET qtdTelas = ?, codMarca = ? WHERE id IN (?) ";

        executaNoQuery(sql, coleta.getQtdTelas(), coleta.getCodMarca(), coleta.getId());

        deletarTelasConcorrente(coleta.getId());
    }

    /**
     * codParedao is bound twice so that a parent row matches if either its codParedao or its
     * codParedaoSinalizadoNao equals it, always within the given codPesquisa.
     */
    public void deletar(Integer codPesquisa, Integer codParedao) throws Exception {
        // As in deletarParedaoLGZero, photos and screens go first because their subqueries still
        // need the parent rows to exist.
        String sql = "DELETE FROM TB_Coleta_Paredao_Fotos WHERE idColetaParedao IN (SELECT id FROM TB_Coleta_Paredao WHERE codPesquisa IN (?) AND (codParedao IN (?) OR codParedaoSinalizadoNao IN (?))) ";

        executaNoQuery(sql, codPesquisa, codParedao, codParedao);

        sql = "DELETE FROM TB_Coleta_Paredao_Telas WHERE idColetaParedao IN (SELECT id FROM TB_Coleta_Paredao WHERE codPesquisa IN (?) AND (codParedao IN (?) OR codParedaoSinalizadoNao IN (?))) ";

        executaNoQuery(sql, codPesquisa, codParedao, codParedao);


        sql = "DELETE FROM TB_Coleta_Paredao WHERE codPesquisa IN (?) AND (codParedao IN (?) OR codParedaoSinalizadoNao IN (?)) ";

        executaNoQuery(sql, codPesquisa, codParedao, codParedao);
    }

    /**
     * Matches the screen row's own id column, so it removes a single screen.
     * deletarTelasConcorrente, by contrast, removes all screens of one parent.
     */
    public void deletarTelas(Integer idColetaParedao) throws Exception {
        String sql = "DELETE FROM TB_Coleta_Paredao_Telas WHERE id IN (?) ";

        executaNoQuery(sql, idColetaParedao);
    }

    public void deletarTelasConcorrente(Integer idColetaParedao) throws Exception {
        String sql = "DELETE FROM TB_Coleta_Paredao_Telas WHERE idColetaParedao IN (?) ";

        executaNoQuery(sql, idColetaParedao);
    }

    /**
     * Here the parent row is deleted first. That order is fine because the child deletes match
     * idColetaParedao directly instead of looking it up through the parent table.
     */
    public void deletarTelasConcorrenteTotal(Integer idColetaParedao) throws Exception {
        String sql = "DELETE FROM TB_Coleta_Paredao WHERE id IN (?) ";

        executaNoQuery(sql, idColetaParedao);

        sql = "DELETE FROM TB_Coleta_Paredao_Fotos WHERE idColetaParedao IN (?) ";

        executaNoQuery(sql, idColetaParedao);

        sql = "DELETE FROM TB_Coleta_Paredao_Telas WHERE idColetaParedao IN (?) ";

        executaNoQuery(sql, idColetaParedao);
    }

    /**
     * Runs the same three deletes, in the same order, as deletarTelasConcorrenteTotal.
     */
    public void deletarTelasTotal(Integer idColetaParedao) throws Exception {
        String sql = "DELETE FROM TB_Coleta_Paredao WHERE id IN (?) ";

        executaNoQuery(sql, idColetaParedao);

        sql = "DELETE FROM TB_Coleta_Paredao_Fotos WHERE idColetaParedao IN (?) ";

        executaNoQuery(sql, idColetaParedao);

        sql = "DELETE FROM TB_Coleta_Paredao_Telas WHERE idColetaParedao IN (?) ";

        executaNoQuery(sql, idColetaParedao);
    }

    /**
     * Returns null when nothing matches. If several rows match, each one overwrites coleta, so the
     * last row read is returned. flOutroParedao and codParedaoSinalizadoNao are not read into the
     * object.
     */
    public ColetaParedao select(Integer codPesquisa, Integer codParedao) throws Exception {
        String sql = "SELECT * FROM TB_Coleta_Paredao WHERE codPesquisa IN (?) AND codParedao IN (?) ";

        ColetaParedao coleta = null;

        Cursor cursor = executaQuery(sql, codPesquisa, codParedao);

        if(cursor != null && cursor.moveToFirst()) {
            do {
                coleta = new ColetaParedao();

                coleta.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coleta.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                coleta.setFlExisteParedaoLG(cursor.getInt(cursor.getColumnIndex("flExisteParedaoLG")));
                coleta.setFlExisteParedao(cursor.getInt(cursor.getColumnIndex("flExisteParedao")));
                coleta.setCodParedao(cursor.getInt(cursor.getColumnIndex("codParedao")));
                coleta.setQtdTelas(cursor.getInt(cursor.getColumnIndex("qtdTelas")));
                coleta.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                coleta.setFlConcorrente(cursor.getInt(cursor.getColumnIndex("flConcorrente")));
                coleta.setFlConcluido(cursor.getInt(cursor.getColumnIndex("flConcluido")));
            } while(cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
        }

        return coleta;
    }

    /**
     * Returns every flConcorrente = 1 row of the survey, or an empty list if none exist. It never
     * returns null.
     */
    public ArrayList<ColetaParedao> selectConcorrente(Integer codPesquisa) throws Exception {
        String sql = "" +
                "  SELECT " +
                "          p.id AS id, " +
                "                       p.codPesquisa AS codPesquisa, " +
                "                     p.codParedao AS codParedao, " +
                "                       p.qtdTelas AS qtdTelas, " +
                "                           p.codMarca AS codMarca, " +
                "                           p.flConcorrente AS flConcorrente, " +
                "                 p.flExisteParedao AS flExisteParedao, " +
                "             p.flExisteParedaoLG," +
                "                              IFNULL(flConcluido,0) AS flConcluido," +
                "             p.flOutroParedao" +
                "                           FROM TB_Coleta_Paredao p " +
                "  WHERE codPesquisa IN (?) AND flConcorrente = 1 " +
                "  ";

        ColetaParedao coleta = null;
        ArrayList<ColetaParedao> listaColetaParedao = new ArrayList<ColetaParedao>();

        Cursor cursor = executaQuery(sql, codPesquisa);

        if(cursor != null && cursor.moveToFirst()) {
            do {
                coleta = new ColetaParedao();

                coleta.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coleta.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                coleta.setFlExisteParedaoLG(cursor.getInt(cursor.getColumnIndex("flExisteParedaoLG")));
                coleta.setFlExisteParedao(cursor.getInt(cursor.getColumnIndex("flExisteParedao")));
                coleta.setCodParedao(cursor.getInt(cursor.getColumnIndex("codParedao")));
                coleta.setQtdTelas(cursor.getInt(cursor.getColumnIndex("qtdTelas")));
                coleta.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                coleta.setFlConcorrente(cursor.getInt(cursor.getColumnIndex("flConcorrente")));
                coleta.setFlConcluido(cursor.getInt(cursor.getColumnIndex("flConcluido")));
                coleta.setFlOutroParedao(cursor.getInt(cursor.getColumnIndex("flOutroParedao")));

                // Runs one extra query per row, while the outer cursor is still open, to fill in
                // the brand description.
                coleta.setDesMarca(selectNomeMarca(coleta.getCodMarca()));

                listaColetaParedao.add(coleta);
            } while(cursor.moveToNext());
        }

        if(cursor != null) {
            cursor.close();
        }

        return listaColetaParedao;
    }

    /**
     * Returns "" when no competitor product has this codMarca. When DISTINCT still yields several
     * names, the loop keeps the last one the cursor returns.
     */
    public String selectNomeMarca(Integer codMarca) throws Exception {
        String sql = "SELECT DISTINCT desMarca FROM TB_Produto p WHERE codMarca IN (?) AND " +
                "p.flConcorrente = 1 ";

        String marca = "";
        ArrayList<ColetaParedao> listaColetaParedao = new ArrayList<ColetaParedao>();

        Cursor cursor = executaQuery(sql, codMarca);

        if(cursor != null && cursor.moveToFirst()) {
            do {
                marca = cursor.getString(cursor.getColumnIndex("desMarca"));
            } while(cursor.moveToNext());
        }

        if(cursor != null) {
            cursor.close();
        }

        return marca;
    }


    /**
     * Returns every photo row of the parent, sent or not, as an empty list when there are none.
     */
    public ArrayList<ColetaParedaoFoto> selectFotos(Integer idColetaParedao) throws Exception {
        String sql = "SELECT * FROM TB_Coleta_Paredao_Fotos WHERE idColetaParedao IN (?) ";

        ColetaParedaoFoto foto = null;
        ArrayList<ColetaParedaoFoto> listaColetaParedao = new ArrayList<ColetaParedaoFoto>();

        Cursor cursor = executaQuery(sql, idColetaParedao);

        if(cursor != null && cursor.moveToFirst()) {
            do {
                foto = new ColetaParedaoFoto();

                foto.setId(cursor.getInt(cursor.getColumnIndex("id")));
                foto.setIdColetaParedao(cursor.getInt(cursor.getColumnIndex("idColetaParedao")));
                foto.setNomeFoto(cursor.getString(cursor.getColumnIndex("nomeFoto")));
                foto.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));

                listaColetaParedao.add(foto);
            } while(cursor.moveToNext());
        }

        if(cursor != null) {
            cursor.close();
        }

        return listaColetaParedao;
    }

    /**
     * Returns null when the parent has no row for this screen number, and otherwise the last
     * matching row.
     */
    public ColetaParedaoTelas selectTelas(Integer idColetaParedao, Integer tela) throws Exception {
        String sql = "SELECT * FROM TB_Coleta_Paredao_Telas WHERE idColetaParedao IN (?) AND tela IN (?) ";

        ColetaParedaoTelas telas = null;

        Cursor cursor = executaQuery(sql, idColetaParedao, tela);

        if(cursor != null && cursor.moveToFirst()) {
            do {
                telas = new ColetaParedaoTelas();

                telas.setId(cursor.getInt(cursor.getColumnIndex("id")));
                telas.setIdColetaParedao(cursor.getInt(cursor.getColumnIndex("idColetaParedao")));
                telas.setFlProdutoExiste(cursor.getInt(cursor.getColumnIndex("flProdutoExiste")));
                telas.setTela(cursor.getInt(cursor.getColumnIndex("tela")));
                telas.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                telas.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                telas.setCodMotivo(cursor.getInt(cursor.getColumnIndex("codMotivo")));
                // Every screen loaded from the table is given status 2, which sets rows read from
                // storage apart from ones a caller builds in memory.
                telas.setStatus(2);
            } while(cursor.moveToNext());
        }
        if(cursor != null) {
            cursor.close();
        }

        return telas;
    }

    /**
     * Returns 0 when the survey has no flConcorrente = 1 rows, 2 when every such row has
     * flConcluido >= 2, and 1 otherwise. Example: with three rows holding flConcluido 2, 2 and 0,
     * realizado is 2, which is less than 3, so the result is 1.
     */
    public Integer validaPreenchimentoConcorrente(Integer codPesquisa) throws Exception{
        ArrayList<ColetaParedao> listaParedao;

        Integer naoRealizado = 0;
        Integer realizado = 0;

        listaParedao = selectConcorrente(codPesquisa);

        for(ColetaParedao coleta : listaParedao) {
            // Any flConcluido of 2 or more counts as done, so updateStatus marks a row done and
            // updateStatus_1 does not.
            if(coleta.getFlConcluido() >= 2) {
                realizado++;
            }
        }

        // Without this size check, an empty list would satisfy realizado (0) >= size (0) and be
        // reported as complete (2). With it, an empty list gives 0.
        if(listaParedao.size() > 0) {
            if(realizado >= listaParedao.size()) {
                naoRealizado = 2;
            } else if(realizado < listaParedao.size()) {
                naoRealizado = 1;
            }
        }

        return naoRealizado;
    }

    /**
     * Returns true as soon as the cursor has at least one row of the survey with flExisteParedaoLG
     * = 0, and false for no rows or a null cursor.
     */
    public boolean validaNaoExisteParedao(Integer codPesquisa) throws Exception {
        String sql = "SELECT * FROM TB_Coleta_Paredao WHERE codPesquisa IN (?) AND flExisteParedaoLG = 0 ";

        boolean existeNaoExisteParedao = false;

        Cursor cursor = executaQuery(sql, codPesquisa);

        if(cursor != null && cursor.moveToFirst()) {
            existeNaoExisteParedao = true;

            while(cursor.moveToNext());
        }

        // The cursor is closed whether or not it had rows, so each query gets only one cursor and
        // none are left open.
        if(cursor != null) {
            cursor.close();
        }

        return existeNaoExisteParedao;
    }
}
