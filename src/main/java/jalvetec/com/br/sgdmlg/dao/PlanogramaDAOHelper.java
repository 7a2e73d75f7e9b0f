/*
 * Writes wall definitions, their per-screen sub-category assignments and store-to-wall links into
 * local SQLite tables, and reads them back joined with the field collections kept in
 * TB_Coleta_Paredao. Each batch method loops over a list, calls the matching insert overload and
 * reports progress to Util.manipulaLoading. select yields one row per wall linked to a store plus
 * one per extra collection flagged flOutroParedao = 1, each with a status of 0, 1 or 2, and
 * validaPreenchimentoProjeto reduces those rows to one status. validaParedaoLG and
 * validaPreenchimentoParedao derive a similar status by comparing row counts from separate
 * queries.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.Paredao;
import jalvetec.com.br.sgdmlg.regras.model.ParedaoSubCategoria;
import jalvetec.com.br.sgdmlg.regras.model.Planograma;
import jalvetec.com.br.sgdmlg.regras.model.VinculoLojaParedao;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

/**
 * Class auxiliar de persistencia da entidade TB_Paredao
 *
 * @see jalvetec.com.br.sgdmlg.regras.model.Paredao.java
 */
public class PlanogramaDAOHelper extends DAOHelper {

    public PlanogramaDAOHelper(SQLiteDatabase connection) throws Exception {
        super(connection);
    }

    /**
     * Método responsável por persistir os dados do objeto {@link Paredao} na respectiva tabela TB_Paredao
     *
     * @param objeto : Objeto {@link Paredao}
     */
    public void insert(Paredao objeto) throws Exception {
        // executaNoQuery binds the six placeholders in the order of the arguments below, so the
        // column list and the argument order must change together.
        String sql = "INSERT INTO TB_Paredao (codParedao, desParedao, qtdTelas, qtdFotoMin, qtdFotoMax, urlImagem) ".concat("VALUES(?,?,?,?,?,?)");

        super.executaNoQuery(sql
                , objeto.getCodParedao()
                , objeto.getDesParedao()
                , objeto.getQtdTelas()
                , objeto.getQtdFotoMin()
                , objeto.getQtdFotoMax()
                , objeto.getUrlImagem()
        );
    }

    /**
     * Método responsável por persistir os dados do objeto {@link ParedaoSubCategoria} na respectiva tabela TB_Paredao_Sub_Categoria
     *
     * @param objeto : Objeto {@link ParedaoSubCategoria}
     */
    public void insert(ParedaoSubCategoria objeto) throws Exception {
        // posicaoTela is the screen position that selectSubCategoria later matches together with
        // codParedao to find the sub-category of one screen.
        String sql = "INSERT INTO TB_Paredao_Sub_Categoria (codParedao, posicaoTela, codSubCategoria) ".concat("VALUES(?,?,?)");

        super.executaNoQuery(sql,
                objeto.getCodParedao(),
                objeto.getPosicaoTela(),
                objeto.getCodSubCategoria()
        );
    }

    /**
     * Método responsável por persistir os dados do objeto {@link VinculoLojaParedao} na respectiva tabela TB_Vinculo_Loja_Paredao
     *
     * @param objeto : Objeto {@link VinculoLojaParedao}
     */
    public void insert(VinculoLojaParedao objeto) throws Exception {
        // select joins through this table on codLoja, so a wall with no link row here never
        // appears for that store in the first branch of its query.
        String sql = "INSERT INTO TB_Vinculo_Loja_Paredao (codLoja, codParedao) ".concat("VALUES(?,?)");

        this.executaNoQuery(sql,
                objeto.getCodLoja(),
                objeto.getCodParedao()
        );
    }

    /**
     * Metodo responsavel por chamar uma interação para gravar um array de {@link Paredao}
     *
     * @param arrayObjetos : Array do Objeto {@link Paredao}
     * @param context      : Objeto {@link Context}
     */
    public void inserir(ArrayList<Paredao> arrayObjetos, Context context) throws Exception {
        // The loading helper gets the total before the loop, then one message and the current
        // position after each insert, so progress advances only once a row is written.
        Util.manipulaLoading(context, arrayObjetos.size(), "", 3);
        // An empty list sends only the opening total of 0 and inserts nothing.
        for (int i = 0; i < arrayObjetos.size(); i++) {
            // An exception from insert ends the loop and propagates, so progress stops at the last
            // row written.
            insert(arrayObjetos.get(i));
            // The position shown is one-based, so with 5 items the messages run from 1 to 5 of 5.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Paredão!"), i + 1, arrayObjetos.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * Metodo responsavel por chamar uma interação para gravar um array de {@link ParedaoSubCategoria}
     *
     * @param arrayObjetos : Array do Objeto {@link ParedaoSubCategoria}
     * @param context      : Objeto {@link Context}
     */
    public void inserirParedaoSubCategoria(ArrayList<ParedaoSubCategoria> arrayObjetos, Context context) throws Exception {
        // Same progress sequence as inserir; only the label that replaces _TIPO in the shared
        // R.string.manipulacao template differs.
        Util.manipulaLoading(context, arrayObjetos.size(), "", 3);
        for (int i = 0; i < arrayObjetos.size(); i++) {
            insert(arrayObjetos.get(i));
            // The _TIPO marker is replaced before String.format runs, so the label becomes part of
            // the format pattern and must contain no % sign.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Paredão Sub Categorias!"), i + 1, arrayObjetos.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * Metodo responsavel por chamar uma interação para gravar um array de {@link VinculoLojaParedao}
     *
     * @param arrayObjetos : Array do Objeto {@link VinculoLojaParedao}
     * @param context      : Objeto {@link Context}
     */
    public void inserirParedaoVinculoLoja(ArrayList<VinculoLojaParedao> arrayObjetos, Context context) throws Exception {
        // Follows the same total, message and position sequence as inserir, writing store-to-wall
        // link rows.
        Util.manipulaLoading(context, arrayObjetos.size(), "", 3);
        for (int i = 0; i < arrayObjetos.size(); i++) {
            insert(arrayObjetos.get(i));
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Paredão Vinculo Lojas!"), i + 1, arrayObjetos.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * metodo responsavel por pegar os paredoes relaciondaos a loja
     *
     * @param codPesquisa
     * @param codLoja
     * @return
     * @throws Exception
     */

    public ArrayList<Planograma> select(Integer codPesquisa, Integer codLoja) throws Exception {

        // The first branch lists each wall linked to the store, left-joined to its non-extra
        // collection for the survey; a wall not yet collected gets id 0, flConcluido 0 and -1 in
        // the three flag columns. Its status is 0 when no existence answer is stored, 2 when the
        // wall was answered as absent (flExisteParedao 0), 1 when fewer screen rows exist in
        // TB_Coleta_Paredao_Telas than qtdTelas, else 2; for example qtdTelas 3 with 2 screen rows
        // gives 1.
        String sql = "  SELECT  DISTINCT \n " +
                "         IFNULL(cp.id, 0) AS idColetaParedao, \n" +
                "         p.codParedao, \n" +
                "                 p.desParedao, \n" +
                "                 p.qtdTelas, \n" +
                "                 p.qtdFotoMin, \n" +
                "                 p.qtdFotoMax, \n" +
                "                 p.urlImagem, \n" +
                "                 IFNULL(cp.flConcluido,0) AS flConcluido, \n" +
                "         IFNULL(cp.flExisteParedaoLG,-1) AS flExisteParedaoLG, \n" +
                "         IFNULL(cp.flExisteParedao,-1) AS flExisteParedao, \n" +
                "         0 AS flOutroParedao, \n" +
                "         IFNULL(cp.codParedaoSinalizadoNao,-1) AS codParedaoSinalizadoNao, \n" +
                "         CASE \n" +
                "                             WHEN IFNULL(cp.flExisteParedao,-1) = -1 THEN 0 \n" +
                "            WHEN IFNULL(cp.flExisteParedao,-1) = 0  THEN 2 \n" +
                "            WHEN (SELECT COUNT(IFNULL(pt.id,0)) FROM TB_Coleta_Paredao_Telas pt WHERE pt.idColetaParedao = cp.id) < p.qtdTelas  THEN 1 \n" +
                "         ELSE 2 END AS status \n" +
                "   FROM TB_Paredao p \n" +
                "  INNER JOIN TB_Vinculo_Loja_Paredao vp on vp.codParedao = p.codParedao AND vp.codLoja IN (?) \n" +
                "   LEFT JOIN TB_Coleta_Paredao cp ON cp.codPesquisa IN (?) AND cp.codParedao = p.codParedao AND cp.flOutroParedao = 0 \n" +
                "UNION ALL \n" +
                "   SELECT \n" +
                "                             cp.id AS idColetaParedao, \n" +
                "          0 AS codParedao, \n" +
                "                'LG - OUTRO <br/><small>Paredão sinalizado: ' || p.desParedao || '</small>' AS desParedao, \n" +
                "     cp.qtdTelas, \n" +
                "                    0 AS qtdFotoMin, \n" +
                "                0 AS qtdFotoMax, \n" +
                "                '' AS urlImagem, \n" +
                "                cp.flConcluido, \n" +
                "                 cp.flExisteParedaoLG, \n" +
                "           cp.flExisteParedao, \n" +
                "             cp.flOutroParedao, \n" +
                "              cp.codParedaoSinalizadoNao, \n" +
                "     2 AS status \n" +
                "                  FROM TB_Coleta_Paredao cp \n" +
                "       LEFT JOIN TB_Paredao p ON cp.codParedaoSinalizadoNao = p.codParedao \n" +
                "  WHERE codPesquisa IN (?) AND flOutroParedao = 1";

        ArrayList<Planograma> arrayParedoes = new ArrayList<>();

        // The placeholders bind in text order: codLoja for the store link, then codPesquisa for
        // the left join and again for the UNION ALL branch. That branch adds one row per
        // collection of the survey with flOutroParedao = 1, with codParedao 0, empty image, zero
        // photo limits, a fixed status 2 and a description embedding the name of the wall given in
        // codParedaoSinalizadoNao; if no wall has that code, the concatenation yields a NULL
        // description.
        Cursor cursor = super.executaQuery(sql, codLoja, codPesquisa, codPesquisa);
        if (cursor != null && cursor.moveToFirst()) {
            do {

                Planograma paredao = new Planograma();

                // Each value is read by column alias, so renaming an alias in the SQL needs the
                // matching name here; a null or empty cursor leaves the list empty.
                paredao.setIdColetaParedao(cursor.getInt(cursor.getColumnIndex("idColetaParedao")));
                paredao.setCodParedao(cursor.getInt(cursor.getColumnIndex("codParedao")));
                paredao.setDesParedao(cursor.getString(cursor.getColumnIndex("desParedao")));
                paredao.setQtdTelas(cursor.getInt(cursor.getColumnIndex("qtdTelas")));
                paredao.setQtdFotoMin(cursor.getInt(cursor.getColumnIndex("qtdFotoMin")));
                paredao.setQtdFotoMax(cursor.getInt(cursor.getColumnIndex("qtdFotoMax")));
                paredao.setUrlImagem(cursor.getString(cursor.getColumnIndex("urlImagem")));
                paredao.setFlExisteParedaoLG(cursor.getInt(cursor.getColumnIndex("flExisteParedaoLG")));
                paredao.setFlExisteParedao(cursor.getInt(cursor.getColumnIndex("flExisteParedao")));
                paredao.setFlOutroParedao(cursor.getInt(cursor.getColumnIndex("flOutroParedao")));
                paredao.setCodParedaoSinalizadoNao(cursor.getInt(cursor.getColumnIndex("codParedaoSinalizadoNao")));
                // This status is the only value validaPreenchimentoProjeto reads from each row.
                paredao.setStatusColeta(cursor.getInt(cursor.getColumnIndex("status")));

                arrayParedoes.add(paredao);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return arrayParedoes;
    }

    /**
     * metodo responsavel por #bool existe paredao LG
     *
     * @param codPesquisa
     * @return
     * @throws Exception
     */

    public Integer validaParedaoLGExiste(Integer codPesquisa) throws Exception {

        // Only the row count matters: any collection of the survey, outside competitor rows,
        // answered flExisteParedaoLG = 0 turns the result from -1 into 0.
        String sql = "SELECT * FROM TB_Coleta_Paredao cp WHERE codPesquisa IN (?) \n " +
                "AND flExisteParedaoLG = 0 AND flConcorrente = 0";

        Cursor cursor = super.executaQuery(sql, codPesquisa);

        Integer statusLG = -1;

        if (cursor.getCount() > 0) {
            statusLG = 0;
        }

        if (cursor != null) {
            cursor.close();
        }

        return statusLG;
    }

    /**
     * metodo responsavel por #bool validar paredao LG
     *
     * @param codPesquisa
     * @param codLoja
     * @return
     * @throws Exception
     */

    public Integer validaParedaoLG(Integer codPesquisa, Integer codLoja) throws Exception {

        // Counts distinct walls whose collection for the survey is complete (flConcluido = 2),
        // leaving out extra and competitor rows, against the rows of walls linked to the store.
        String sqlColeta = "SELECT DISTINCT cp.codParedao FROM TB_Coleta_Paredao cp \n " +
                "WHERE codPesquisa IN (?) AND flConcluido = 2 AND cp.flOutroParedao = 0 AND flConcorrente = 0 ";

        String sqlParedao = "SELECT * FROM TB_Paredao p \n" +
                "INNER JOIN TB_Vinculo_Loja_Paredao vp on vp.codParedao = p.codParedao AND vp.codLoja IN (?) ";

        Cursor cursorColeta = super.executaQuery(sqlColeta, codPesquisa);
        Cursor cursorParedao = super.executaQuery(sqlParedao, codLoja);

        Integer status = 0;

        // Status 2 when completed walls reach the linked count, 1 when some but not all are
        // complete, else 0; for example 3 linked and 2 done gives 1, 3 and 3 gives 2, and a store
        // with no linked wall gives 0 >= 0, so 2.
        if (cursorColeta.getCount() >= cursorParedao.getCount()) {
            status = 2;
        } else if (cursorColeta.getCount() > 0 && cursorColeta.getCount() < cursorParedao.getCount()) {
            status = 1;
        }

        if (cursorParedao != null) {
            cursorParedao.close();
        }

        if (cursorColeta != null) {
            cursorColeta.close();
        }

        return status;
    }

    /**
     * metodo responsavel por #bool validar o preenchimento das questões de paredão da pesquisa
     *
     * @param codPesquisa
     * @param codLoja
     * @return
     * @throws Exception
     */

    public Integer validaPreenchimentoParedao(Integer codPesquisa, Integer codLoja) throws Exception {

        // The first two queries split the survey's completed, non-extra, non-competitor walls by
        // their flExisteParedaoLG answer, 0 or 1; the third counts rows of walls linked to the
        // store.
        String sqlLG0 = "SELECT DISTINCT cp.codParedao FROM TB_Coleta_Paredao cp \n " +
                "WHERE codPesquisa IN (?) AND flConcluido = 2 AND cp.flOutroParedao = 0 AND flConcorrente = 0 \n " +
                " AND flExisteParedaoLG IN (0) ";

        String sqlLG1 = "SELECT DISTINCT cp.codParedao FROM TB_Coleta_Paredao cp \n " +
                "WHERE codPesquisa IN (?) AND flConcluido = 2 AND cp.flOutroParedao = 0 AND flConcorrente = 0 \n " +
                " AND flExisteParedaoLG IN (1) ";

        String sqlParedao = "SELECT * FROM TB_Paredao p \n" +
                "INNER JOIN TB_Vinculo_Loja_Paredao vp on vp.codParedao = p.codParedao AND vp.codLoja IN (?) ";

        Cursor cursorLG0 = super.executaQuery(sqlLG0, codPesquisa);
        Cursor cursorLG1 = super.executaQuery(sqlLG1, codPesquisa);
        Cursor cursorParedao = super.executaQuery(sqlParedao, codLoja);

        Integer status = 0;

        // Status 2 when the store has no linked wall, when any completed wall answered 0, or when
        // walls answered 1 reach the linked count; otherwise the linked count is positive and
        // larger, giving 1, so the initial 0 is always replaced. For example 4 linked walls, no 0
        // answer and 3 answered 1 gives 1.
        if (cursorParedao.getCount() <= 0 || cursorLG0.getCount() > 0 || cursorLG1.getCount() >= cursorParedao.getCount()) {
            status = 2;
        } else if (cursorParedao.getCount() > 0 && cursorLG1.getCount() < cursorParedao.getCount()) {
            status = 1;
        }

        if (cursorLG0 != null) {
            cursorLG0.close();
        }

        if (cursorParedao != null) {
            cursorParedao.close();
        }

        if (cursorLG1 != null) {
            cursorLG1.close();
        }

        return status;
    }

    /**
     * @param codParedao
     * @return
     * @throws Exception
     */
    public ParedaoSubCategoria selectSubCategoria(Integer codParedao, Integer postracao) throws Exception {
        String sql = "SELECT * FROM TB_Paredao_Sub_Categoria WHERE codParedao IN (?) AND posicaoTela IN (?) ".concat(" ");

        Cursor cursor = super.executaQuery(sql, codParedao, postracao);
        // Stays null when no row matches the wall and screen position.
        ParedaoSubCategoria paredaoSubCategoria = null;

        if (cursor != null && cursor.moveToFirst()) {
            // With several matching rows each one replaces the previous, so the last row read is
            // returned.
            do {

                paredaoSubCategoria = new ParedaoSubCategoria();

                paredaoSubCategoria.setCodParedao(cursor.getInt(cursor.getColumnIndex("codParedao")));
                paredaoSubCategoria.setPosicaoTela(cursor.getInt(cursor.getColumnIndex("posicaoTela")));
                paredaoSubCategoria.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return paredaoSubCategoria;
    }
    /*
     * @param codSubCategoria
     * @return
     * @throws Exception
     */

    public String selectNomeSubCategoria(Integer codSubCategoria) throws Exception {
        // Sub-category names are taken from the product table, where DISTINCT leaves one row per
        // different desSubCategoria among products of that code.
        String sql = "SELECT distinct desSubCategoria FROM TB_Produto WHERE codSubCategoria IN (?) ".concat("");

        Cursor cursor = super.executaQuery(sql, codSubCategoria);
        // Stays empty when no product has the code; with several distinct names the last one read
        // is returned.
        String desSubCategoria = "";

        if (cursor != null && cursor.moveToFirst()) {
            do {
                desSubCategoria = cursor.getString(cursor.getColumnIndex("desSubCategoria"));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return desSubCategoria;
    }

    /**
     * Reuses select and counts rows with status 2 or more: an empty list gives 0, all rows counted
     * gives 2, otherwise 1. Extra-wall rows, fixed at 2 by the query, always count; for example 5
     * rows with 4 at status 2 gives 1.
     */
    public Integer validaPreenchimentoProjeto(Integer codPesquisa, Integer codLoja) throws Exception {

        Integer qtdStatus2 = 0, status = 0;
        ArrayList<Planograma> arrayPlanogramas = this.select(codPesquisa, codLoja);

        for (Planograma planograma : arrayPlanogramas) {
            if (planograma.getStatusColeta() >= 2) {
                qtdStatus2++;
            }
        }

        if (arrayPlanogramas.size() > 0) {
            if (qtdStatus2 >= arrayPlanogramas.size()) {
                status = 2;
            } else {
                status = 1;
            }
        } else {
            status = 0;
        }

        return status;
    }

}
