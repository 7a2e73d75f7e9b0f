/*
 * Stores and reads wall-display (Paredão) reference data and works out how far a survey's wall
 * collection has got for a store. Three insert overloads each write one row into TB_Paredao,
 * TB_Paredao_Sub_Categoria or TB_Vinculo_Loja_Paredao, and the inserir methods loop over lists
 * calling them while feeding progress to Util.manipulaLoading. select joins the store's linked
 * walls with their collection rows for a survey and appends the survey's "other wall" collections,
 * and validaPreenchimentoProjeto counts statuses from that list. The valida methods return 0, 1 or
 * 2 derived from row counts. Every statement goes through the inherited
 * executaNoQuery/executaQuery with ? parameters bound in argument order.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.Paredao;
import jalvetec.com.br.sgdmlg.regras.model.ParedaoSubCategoria;
import jalvetec.com.br.sgdmlg.regras.model.VinculoLojaParedao;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ParedaoDAOHelper extends DAOHelper {

    public ParedaoDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
    }

    /**
     * Arguments are bound by position, so the getter order must match the six listed columns; no
     * existence check is made, so a repeated codParedao is handled only by whatever constraints
     * the table has.
     */
    public void insert(Paredao paredao) throws Exception {
        executaNoQuery("INSERT INTO TB_Paredao " +
                "(codParedao, desParedao, qtdTelas, qtdFotoMin, qtdFotoMax, urlImagem) " +
                "VALUES(?,?,?,?,?,?)",
                paredao.getCodParedao(), paredao.getDesParedao(), paredao.getQtdTelas(), paredao.getQtdFotoMin(),
                paredao.getQtdFotoMax(), paredao.getUrlImagem());
    }

    /**
     * One row links a wall and a screen position to a sub-category; selectSubCategoria reads these
     * rows back by codParedao and posicaoTela.
     */
    public void insert(ParedaoSubCategoria paredaoSubCategoria) throws Exception {
        executaNoQuery("INSERT INTO TB_Paredao_Sub_Categoria " +
                "(codParedao, posicaoTela, codSubCategoria) " +
                "VALUES(?,?,?)",
                paredaoSubCategoria.getCodParedao(), paredaoSubCategoria.getPosicaoTela(), paredaoSubCategoria.getCodSubCategoria());
    }

    /**
     * These store-to-wall links are what select, validaParedaoLG and validaPreenchimentoParedao
     * join on to decide which walls belong to a store.
     */
    public void insert(VinculoLojaParedao vinculoLojaParedao) throws Exception {
        executaNoQuery("INSERT INTO TB_Vinculo_Loja_Paredao " +
                "(codLoja, codParedao) " +
                "VALUES(?,?)",
                vinculoLojaParedao.getCodLoja(), vinculoLojaParedao.getCodParedao());
    }

    public void inserir(ArrayList<Paredao> paredaos, Context context) throws Exception {
        // The loading dialog is sized to the list before the loop. After each insert, its message
        // shows i + 1 over the total and its progress is set to i + 1, so the first row reports
        // 1.
        Util.manipulaLoading(context, paredaos.size(), "", 3);
        for (int i = 0; i < paredaos.size(); i++){
            insert(paredaos.get(i));
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Paredão!"), i + 1, paredaos.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * Same loop as inserir, differing only in the label put in place of _TIPO in the
     * R.string.manipulacao text, which is then formatted with the 1-based row number and the list
     * size.
     */
    public void inserirParedaoSubCategoria(ArrayList<ParedaoSubCategoria> paredaoSubCategorias, Context context) throws Exception {
        Util.manipulaLoading(context, paredaoSubCategorias.size(), "", 3);
        for (int i = 0; i < paredaoSubCategorias.size(); i++){
            insert(paredaoSubCategorias.get(i));
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Paredão Sub Categorias!"), i + 1, paredaoSubCategorias.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * With an empty list only the initial sizing call runs, with a size of 0, and nothing is
     * inserted.
     */
    public void inserirParedaoVinculoLoja(ArrayList<VinculoLojaParedao> vinculoLojaParedaos, Context context) throws Exception {
        Util.manipulaLoading(context, vinculoLojaParedaos.size(), "", 3);
        for (int i = 0; i < vinculoLojaParedaos.size(); i++){
            insert(vinculoLojaParedaos.get(i));
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Paredão Vinculo Lojas!"), i + 1, vinculoLojaParedaos.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * The three ? placeholders are filled in order: codLoja for the store link join, then
     * codPesquisa for the left join, then codPesquisa again for the second branch. DISTINCT
     * belongs to the first SELECT only, and UNION ALL keeps every row of both branches.
     */
    public ArrayList<Paredao> select(Integer codPesquisa, Integer codLoja) throws Exception {
        // First branch: each wall linked to the store, with its own (non-other) collection row for
        // the survey if one exists; IFNULL gives 0 or -1 when none does. Status is 0 with no
        // flExisteParedao answer, 2 when it is 0, 1 when fewer screen rows exist than qtdTelas,
        // else 2; e.g. qtdTelas 3 with 2 screen rows gives 1, with 3 gives 2. Second branch: each
        // flOutroParedao = 1 collection, with codParedao 0, a description built from the signalled
        // wall's name, and status fixed at 2.
        Cursor res = executaQuery("  " +
                        "SELECT  " +
                        " DISTINCT  " +
                        "         IFNULL(cp.id, 0) AS idColetaParedao, " +
                        "         p.codParedao,                  " +
                        "         p.desParedao,                  " +
                        "         p.qtdTelas,                    " +
                        "         p.qtdFotoMin,                  " +
                        "         p.qtdFotoMax,                  " +
                        "         p.urlImagem,                   " +
                        "         IFNULL(cp.flConcluido,0) AS flConcluido, " +
                        "         IFNULL(cp.flExisteParedaoLG,-1) AS flExisteParedaoLG, " +
                        "         IFNULL(cp.flExisteParedao,-1) AS flExisteParedao, " +
                        "         0 AS flOutroParedao,  " +
                        "         IFNULL(cp.codParedaoSinalizadoNao,-1) AS codParedaoSinalizadoNao, " +
                        "         CASE " +
                        "             WHEN IFNULL(cp.flExisteParedao,-1) = -1 THEN 0" +
                        "             WHEN IFNULL(cp.flExisteParedao,-1) = 0  THEN 2" +
                        "             WHEN (SELECT COUNT(IFNULL(pt.id,0)) FROM TB_Coleta_Paredao_Telas pt WHERE pt.idColetaParedao = cp.id) < p.qtdTelas  THEN 1" +
                        "         ELSE 2 END AS status " +
                        "   FROM TB_Paredao p " +
                        "  INNER JOIN TB_Vinculo_Loja_Paredao vp on vp.codParedao = p.codParedao AND vp.codLoja IN (?)" +
                        "  LEFT JOIN TB_Coleta_Paredao cp ON cp.codPesquisa IN (?) AND cp.codParedao = p.codParedao AND cp.flOutroParedao = 0 " +
                        " UNION ALL " +
                        "  SELECT   " +
                        "         cp.id AS idColetaParedao, " +
                        "          0 AS codParedao,                 " +
                        "         'LG - OUTRO <br/><small>Paredão sinalizado: ' || p.desParedao || '</small>' AS desParedao,     " +
                        "         cp.qtdTelas,                     " +
                        "         0 AS qtdFotoMin,                 " +
                        "         0 AS qtdFotoMax,                 " +
                        "         '' AS urlImagem,                 " +
                        "         cp.flConcluido,                  " +
                        "         cp.flExisteParedaoLG,            " +
                        "         cp.flExisteParedao,              " +
                        "         cp.flOutroParedao,               " +
                        "         cp.codParedaoSinalizadoNao,     " +
                        "         2 AS status                   " +
                        "  FROM TB_Coleta_Paredao cp    " +
                        "       LEFT JOIN TB_Paredao p ON cp.codParedaoSinalizadoNao = p.codParedao " +
                        "  WHERE codPesquisa IN (?) AND flOutroParedao = 1",
                codLoja, codPesquisa, codPesquisa);

        // A null or empty cursor yields an empty list, never null; flConcluido is selected but not
        // copied onto the Paredao.
        ArrayList<Paredao> paredaos = new ArrayList<>();
        if (res != null && res.moveToFirst()){
            do{
                Paredao paredao = new Paredao();
                paredao.setIdColetaParedao(res.getInt(res.getColumnIndex("idColetaParedao")));
                paredao.setCodParedao(res.getInt(res.getColumnIndex("codParedao")));
                paredao.setDesParedao(res.getString(res.getColumnIndex("desParedao")));
                paredao.setQtdTelas(res.getInt(res.getColumnIndex("qtdTelas")));
                paredao.setQtdFotoMin(res.getInt(res.getColumnIndex("qtdFotoMin")));
                paredao.setQtdFotoMax(res.getInt(res.getColumnIndex("qtdFotoMax")));
                paredao.setUrlImagem(res.getString(res.getColumnIndex("urlImagem")));
                paredao.setFlExisteParedaoLG(res.getInt(res.getColumnIndex("flExisteParedaoLG")));
                paredao.setFlExisteParedao(res.getInt(res.getColumnIndex("flExisteParedao")));
                paredao.setFlOutroParedao(res.getInt(res.getColumnIndex("flOutroParedao")));
                paredao.setCodParedaoSinalizadoNao(res.getInt(res.getColumnIndex("codParedaoSinalizadoNao")));
                paredao.setStatusColeta(res.getInt(res.getColumnIndex("status")));
                paredaos.add(paredao);
            } while (res.moveToNext());
        }
        if (res != null) {
            res.close();
        }
        return paredaos;
    }

    /**
     * Returns 0 when the survey has at least one non-competitor collection row with
     * flExisteParedaoLG = 0, otherwise -1.
     */
    public Integer validaParedaoLGExiste(Integer codPesquisa) throws Exception {
        Integer flContinuar = -1;
        Cursor resTarefas = executaQuery("SELECT * " +
                        "FROM TB_Coleta_Paredao cp WHERE codPesquisa IN (?) " +
                        "AND flExisteParedaoLG = 0 " +
                        "AND flConcorrente = 0",
                codPesquisa);
        if (resTarefas.getCount() > 0) {
            flContinuar = 0;
        }
        if (resTarefas != null){
            resTarefas.close();
        }
        return flContinuar;
    }

    /**
     * Compares how many distinct own walls are concluded (flConcluido = 2, not "other", not
     * competitor) with how many walls are linked to the store.
     */
    public Integer validaParedaoLG( Integer codPesquisa, Integer codLoja) throws Exception {
        Integer flContinuar = 0;

        StringBuilder cp = new StringBuilder();
        StringBuilder vp = new StringBuilder();
        cp.append("SELECT DISTINCT cp.codParedao " +
                "FROM TB_Coleta_Paredao cp WHERE codPesquisa IN (?) " +
                "AND flConcluido = 2 " +
                "AND cp.flOutroParedao = 0 " +
                "AND flConcorrente = 0 ");
        vp.append("SELECT * FROM TB_Paredao p " +
                "INNER JOIN TB_Vinculo_Loja_Paredao vp on vp.codParedao = p.codParedao " +
                "AND vp.codLoja IN (?) ");

        Cursor resTarefas = executaQuery(cp.toString(), codPesquisa);
        Cursor resTarefasVinculo = executaQuery(vp.toString(), codLoja);

        // Concluded at least equal to linked gives 2, including 0 and 0; some but fewer gives 1;
        // none concluded with links present stays 0. E.g. 3 concluded of 4 linked gives 1.
        if (resTarefas.getCount() >= resTarefasVinculo.getCount()) {
            flContinuar = 2;
        } else if ((resTarefas.getCount()> 0)&&(resTarefas.getCount() < resTarefasVinculo.getCount())) {
            flContinuar = 1;
        }

        if (resTarefasVinculo != null){
            resTarefasVinculo.close();
        }
        if (resTarefas != null){
            resTarefas.close();
        }

        return flContinuar;
    }

    /**
     * Like validaParedaoLG, but concluded walls are split by flExisteParedaoLG: cpSem counts those
     * answered 0, cp those answered 1.
     */
    public Integer validaPreenchimentoParedao( Integer codPesquisa, Integer codLoja) throws Exception {
        Integer flContinuar = 0;

        StringBuilder cp = new StringBuilder();
        StringBuilder vp = new StringBuilder();
        StringBuilder cpSem = new StringBuilder();
        cpSem.append("SELECT DISTINCT cp.codParedao " +
                "FROM TB_Coleta_Paredao cp WHERE codPesquisa IN (?) " +
                "AND flConcluido = 2 " +
                "AND cp.flOutroParedao = 0 " +
                "AND flConcorrente = 0  " +
                "AND flExisteParedaoLG IN (0) ");
        cp.append("SELECT DISTINCT cp.codParedao " +
                "FROM TB_Coleta_Paredao cp WHERE codPesquisa IN (?) " +
                "AND flConcluido = 2 " +
                "AND cp.flOutroParedao = 0 " +
                "AND flConcorrente = 0  " +
                "AND flExisteParedaoLG IN (1) ");
        vp.append("SELECT * FROM TB_Paredao p " +
                "INNER JOIN TB_Vinculo_Loja_Paredao vp on vp.codParedao = p.codParedao " +
                "AND vp.codLoja IN (?) ");

        Cursor resTarefasSem = executaQuery(cpSem.toString(), codPesquisa);
        Cursor resTarefas = executaQuery(cp.toString(), codPesquisa);
        Cursor resTarefasVinculo = executaQuery(vp.toString(), codLoja);

        // Any concluded wall answered 0 while the store has links gives 2 at once. Otherwise walls
        // answered 1 are compared with links: equal or more gives 2 (so no links gives 2), fewer
        // gives 1; fewer implies at least one link, so these branches always return 1 or 2. E.g. 2
        // of 5 answered 1 and none answered 0 gives 1.
        if ((resTarefasVinculo.getCount() > 0)&&(resTarefasSem.getCount() > 0)) {
            flContinuar = 2;
        }else if (resTarefas.getCount() >= resTarefasVinculo.getCount()) {
            flContinuar = 2;
        } else if ((resTarefasVinculo.getCount() > 0)&&(resTarefas.getCount() < resTarefasVinculo.getCount())) {
            flContinuar = 1;
        }

        if (resTarefasSem != null){
            resTarefasSem.close();
        }
        if (resTarefasVinculo != null){
            resTarefasVinculo.close();
        }
        if (resTarefas != null){
            resTarefas.close();
        }

        return flContinuar;
    }

    /**
     * Returns null when nothing matches; if several rows match, each overwrites the previous, so
     * the last one read is returned.
     */
    public ParedaoSubCategoria selectSubCategoria(Integer codParedao, Integer posicaoTela) throws Exception {
        ParedaoSubCategoria paredaoSubCategoria = null;

        Cursor res = executaQuery("SELECT * FROM TB_Paredao_Sub_Categoria " +
                "WHERE codParedao IN (?) AND posicaoTela IN (?)  ", codParedao, posicaoTela);
        if (res != null && res.moveToFirst()){
            do{
                paredaoSubCategoria = new ParedaoSubCategoria();
                paredaoSubCategoria.setCodParedao(res.getInt(res.getColumnIndex("codParedao")));
                paredaoSubCategoria.setPosicaoTela(res.getInt(res.getColumnIndex("posicaoTela")));
                paredaoSubCategoria.setCodSubCategoria(res.getInt(res.getColumnIndex("codSubCategoria")));

            } while (res.moveToNext());
        }

        if (res != null) {
            res.close();
        }
        return paredaoSubCategoria;
    }

    /**
     * Returns "" when the sub-category has no products; with several distinct descriptions, the
     * last one read wins.
     */
    public String selectNomeSubCategoria(Integer codSubCategoria) throws Exception {
        String desSubCategoria = "";

        Cursor res = executaQuery("SELECT distinct desSubCategoria FROM TB_Produto WHERE codSubCategoria IN (?) ", codSubCategoria);
        if (res != null && res.moveToFirst()){
            do{
                desSubCategoria = res.getString(res.getColumnIndex("desSubCategoria"));
            } while (res.moveToNext());
        }
        if (res != null) {
            res.close();
        }

        return desSubCategoria;
    }

    /**
     * Reuses select, so the "other wall" rows, always status 2, count as concluded. An empty list
     * gives 0, all rows at status 2 or more gives 2, anything else 1; e.g. 3 of 5 concluded gives
     * 1.
     */
    public Integer validaPreenchimentoProjeto(Integer codPesquisa, Integer codLoja) throws Exception {
        Integer flContinuar = 0;
        Integer qtdParedaoConcluidos = 0;
        ArrayList<Paredao> paredaos = select(codPesquisa,codLoja);

        for (Paredao paredao: paredaos) {
            if (paredao.getStatusColeta() >= 2) {
                qtdParedaoConcluidos++;
            }
        }
        if (paredaos.size() > 0) {
            if (qtdParedaoConcluidos >= paredaos.size()) {
                flContinuar = 2;
            }else{
                flContinuar = 1;
            }
        }
        return  flContinuar;
    }
}
