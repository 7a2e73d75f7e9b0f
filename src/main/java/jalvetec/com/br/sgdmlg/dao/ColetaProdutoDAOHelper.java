/*
 * Reads and writes a store survey's product collection rows in SQLite, along with the photos
 * attached to each row. Screens drill down through category, subcategory, brand and SKU by calling
 * selectCategoria, selectSubCategoria, selectMarca and selectSku in that order. Each step returns
 * Produto objects whose attached ColetaProduto carries a progress status: 0 for none collected, 1
 * for partly collected, 2 for fully collected. insert and insertFoto write through the
 * SQLiteDatabase kept in the field. Deletes and every select go through the inherited
 * executaNoQuery and executaQuery helpers. validaPreenchimento runs one aggregate over the whole
 * store to decide whether the survey is complete.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.ColetaProduto;
import jalvetec.com.br.sgdmlg.regras.model.ColetaProdutoFoto;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.regras.model.VinculoProduto;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

/**
 * Every query here uses the same scope: the products joined to TB_Produto_Vinculo for one store
 * with flColetaRegular = 1, compared against TB_Coleta_Produto rows for one survey code.
 */
public class ColetaProdutoDAOHelper extends DAOHelper {

    /**
     * The same database passed to the base constructor is kept here because insert and insertFoto
     * call SQLiteDatabase.insert directly instead of going through the inherited helpers.
     */
    private SQLiteDatabase db = null;

    public ColetaProdutoDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. Callers
     * need that id as idColetaProduto when they save photos with insertFoto. The id column itself
     * is not written, so SQLite assigns it.
     */
    public Long insert(ColetaProduto item) throws Exception {

        String table = "TB_Coleta_Produto";
        ContentValues values = new ContentValues();
        // The column names must match what selectSku reads back. The codMarca, codCategoria,
        // codSubCategoria and codSku values written here are what the LEFT JOIN in selectSku and
        // the count subqueries in the other selects match against.
        values.put("codPesquisa", item.getCodPesquisa());
        values.put("codMarca", item.getCodMarca());
        values.put("codCategoria", item.getCodCategoria());
        values.put("codSubCategoria", item.getCodSubCategoria());
        values.put("codSku", item.getCodSku());
        values.put("flPresente", item.getFlPresente());
        values.put("frentes", item.getFrentes());
        values.put("estoque", item.getEstoque());
        values.put("vendas", item.getVendas());
        values.put("vendasSabado", item.getVendasSabado());
        values.put("temPop", item.getTemPop());
        values.put("codMotivo", item.getCodMotivo());
        values.put("codProdutoCd", item.getCodProdutoCd());
        values.put("flEnviado", item.getFlEnviado());
        values.put("precoAVista", item.getPrecoAVista());
        values.put("flPromocao", item.getFlPromocao());
        values.put("precoOriginal", item.getPrecoOriginal());
        values.put("flPrazo", item.getFlPrazo());
        values.put("precoPrazo", item.getPrecoPrazo());
        values.put("qtdParcelas", item.getQtdParcelas());
        values.put("flNegociacao", item.getFlNegociacao());
        values.put("precoNegociacao", item.getPrecoNegociacao());
        values.put("codMotivoForaBanda", item.getCodMotivoForaBanda());

        // The ContentValues key set decides which columns are filled; any column not put here is
        // left at its table default.
        return db.insert(table, null, values);
    }

    /**
     * Links a photo to a collection row only through idColetaProduto. That value must be the id
     * returned by insert, or the photo will not be found by selectProdutoFotos or deleteFotos.
     * Like insert, it returns -1 on failure.
     */
    public Long insertFoto(ColetaProdutoFoto item) {

        String table = "TB_Coleta_Produto_Foto";
        ContentValues values = new ContentValues();
        values.put("idColetaProduto", item.getIdColetaProduto());
        values.put("tipoFoto", item.getTipoFoto());
        values.put("pathFoto", item.getPathFoto());
        values.put("flEnviado", item.getFlEnviado());

        return db.insert(table, null,values);
    }

    /**
     * Removes only the TB_Coleta_Produto row matched on item.getId(); its photo rows stay until
     * deleteFotos is called with the same item.
     */
    public void delete(ColetaProduto item) throws Exception {

        String sql = "DELETE FROM TB_Coleta_Produto WHERE id = ? ";

        executaNoQuery(sql, item.getId());
    }


    /**
     * Photos are keyed by the collection row's id rather than by survey or SKU, so this only needs
     * item.getId(). It can be called before or after delete, since it never reads
     * TB_Coleta_Produto.
     */
    public void deleteFotos(ColetaProduto item) throws Exception {

        String sql = "DELETE FROM TB_Coleta_Produto_Foto WHERE idColetaProduto = ? ";

        executaNoQuery(sql, item.getId());
    }

    /**
     * Returns one Produto per category that has linked products for the store. The category status
     * is returned inside a bare ColetaProduto that carries nothing else.
     */
    public ArrayList<Produto> selectCategoria(Integer codLoja, Integer codPesquisa) throws Exception {

        StringBuilder sql = new StringBuilder();
        Cursor cursor;
        ArrayList<Produto> lArrayList = new ArrayList<Produto>();

        sql.append("SELECT distinct ");
        sql.append("codCategoria, ");
        sql.append("desCategoria, ");
        sql.append("CASE ");
        // The three branches turn counts into status. For example, qtd 5 with 0 collected gives 0,
        // 3 collected gives 1, and 5 or more collected gives 2. Because the collected count is not
        // limited to the store's linked SKUs, it can exceed qtd, and that also falls into 2.
        sql.append("WHEN ifnull(SUM(x.qtdColetado),0) = 0 then 0 ");   // itens sem coleta
        sql.append("WHEN ifnull(SUM(x.qtdColetado),0) > 0 AND ifnull(SUM(x.qtdColetado),0) < ifnull(SUM(x.qtd),0) then 1 ");    //itens em coleta
        sql.append("ELSE 2 END as status ");// itens coletados
        sql.append("FROM ( ");
        sql.append("SELECT ");
        sql.append("  distinct p.codCategoria, ");
        sql.append("  p.desCategoria, ");
        // COUNT(1) counts joined product/link rows for the store in this category, so a SKU with
        // two matching link rows for the same store counts twice.
        sql.append("  COUNT(1) as qtd, ");
        // This correlated subquery counts every collection row of the survey in the category.
        // Since it sits in the select list, its ? comes first in the SQL text.
        sql.append("  (SELECT count(1) FROM TB_Coleta_Produto pvc WHERE pvc.codCategoria = p.codCategoria AND pvc.codPesquisa in (?)) as qtdColetado ");
        sql.append("FROM TB_Produto p ");
        // Using in (?) with a single bound value works as plain equality on the store code.
        sql.append("INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku and pv.codLoja in (?) AND pv.flColetaRegular = 1 ");
        sql.append("GROUP BY p.codCategoria, p.desCategoria ");
        sql.append(")x ");
        // The inner query already yields one row per category, so this outer grouping sums a
        // single row each time. SUM then just passes the counts through to the CASE.
        sql.append("GROUP BY codCategoria, desCategoria");

        // Arguments follow the order of the ? marks in the text: codPesquisa for the subquery,
        // then codLoja for the join. Swapping them would silently count the wrong rows.
        cursor = executaQuery(sql.toString(), codPesquisa, codLoja);

        // A null cursor or no rows both leave the list empty, so callers get an empty list rather
        // than null.
        if (cursor != null && cursor.moveToFirst()) {

            do {

                Produto lProduto = new Produto();

                lProduto.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                lProduto.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));

                // ColetaProduto is used here only as a holder for the computed status; no
                // collection row is loaded.
                ColetaProduto lColetaProduto = new ColetaProduto();
                lColetaProduto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                lProduto.setColetaProduto(lColetaProduto);
                lArrayList.add(lProduto);

            } while (cursor.moveToNext());
        }

        // The cursor is closed only after the loop finishes normally.
        if (cursor != null)
            cursor.close();
        return lArrayList;
    }


    /**
     * Works the same way as selectCategoria, but one level down: it returns one row per
     * subcategory, limited to a single category.
     */
    public ArrayList<Produto> selectSubCategoria(Integer codLoja, Integer codPesquisa, Integer codCategoria) throws Exception {

        StringBuilder sql = new StringBuilder();
        Cursor cursor;
        ArrayList<Produto> lArrayList = new ArrayList<Produto>();

        sql.append("SELECT DISTINCT ");
        sql.append("codCategoria, ");
        sql.append("desCategoria, ");
        sql.append("codSubCategoria, ");
        sql.append("desSubCategoria, ");
        sql.append("CASE ");
        sql.append("WHEN ifnull(SUM(x.qtdColetado),0) = 0 then 0 ");
        sql.append("WHEN ifnull(SUM(x.qtdColetado),0) > 0 AND ifnull(SUM(x.qtdColetado),0) < ifnull(SUM(x.qtd),0) then 1 ");
        sql.append("ELSE 2 END as status ");
        sql.append("FROM ( ");
        sql.append("SELECT ");
        sql.append("  p.codCategoria, ");
        sql.append("  p.desCategoria, ");
        sql.append("  p.codSubCategoria, ");
        sql.append("  p.desSubCategoria, ");
        sql.append("  COUNT(1) as qtd, ");
        // Matches collection rows on both category and subcategory, so that, for example,
        // collected rows in another subcategory of the same category do not raise this
        // subcategory's count.
        sql.append("  (SELECT count(1) FROM TB_Coleta_Produto pvc WHERE pvc.codCategoria = p.codCategoria AND pvc.codSubCategoria = p.codSubCategoria AND pvc.codPesquisa in (?)) as qtdColetado ");
        sql.append("FROM TB_Produto p ");
        sql.append("INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku and pv.codLoja in (?) AND pv.flColetaRegular = 1 ");
        // This third placeholder comes after the join's ?, which is why codCategoria is the last
        // argument.
        sql.append("WHERE p.codCategoria in (?) ");
        sql.append("GROUP BY p.codCategoria, p.desCategoria, p.codSubCategoria, p.desSubCategoria ");
        sql.append(")x ");
        sql.append("group by codCategoria, desCategoria, codSubCategoria, desSubCategoria ");

        // The order codPesquisa, codLoja, codCategoria mirrors the placeholders in the select
        // list, the join and the WHERE clause.
        cursor = executaQuery(sql.toString(), codPesquisa, codLoja, codCategoria);

        if (cursor != null && cursor.moveToFirst()) {

            do {
                Produto lProduto = new Produto();

                lProduto.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                lProduto.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
                lProduto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                lProduto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));

                ColetaProduto lColetaProduto = new ColetaProduto();
                lColetaProduto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                lProduto.setColetaProduto(lColetaProduto);

                lArrayList.add(lProduto);

            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();
        return lArrayList;
    }


    /**
     * Third drill-down level: it gives per-brand status inside a chosen category and subcategory,
     * using the same 0/1/2 CASE rule as the levels above.
     */
    public ArrayList<Produto> selectMarca(Integer codLoja, Integer codPesquisa, Integer codCategoria, Integer codSubCategoria) throws Exception {

        StringBuilder sql = new StringBuilder();
        Cursor cursor;
        ArrayList<Produto> lArrayList = new ArrayList<Produto>();

        sql.append("SELECT distinct ");
        sql.append("codMarca, ");
        sql.append("desMarca, ");
        sql.append("codCategoria, ");
        sql.append("desCategoria, ");
        sql.append("codSubCategoria, ");
        sql.append("desSubCategoria, ");
        sql.append("CASE ");
        sql.append("WHEN ifnull(SUM(x.qtdColetado),0) = 0 then 0 ");
        sql.append("WHEN ifnull(SUM(x.qtdColetado),0) > 0 AND ifnull(SUM(x.qtdColetado),0) < ifnull(SUM(x.qtd),0) then 1 ");
        sql.append("ELSE 2 END as status ");
        sql.append("FROM ( ");
        sql.append("SELECT  ");
        sql.append(" p.codMarca, ");
        sql.append(" p.desMarca, ");
        sql.append(" p.codCategoria, ");
        sql.append(" p.desCategoria, ");
        sql.append(" p.codSubCategoria, ");
        sql.append(" p.desSubCategoria, ");
        sql.append(" COUNT(1) as qtd, ");
        // The collected count must match brand, category and subcategory together with the survey
        // to line up with the inner GROUP BY key.
        sql.append(" (SELECT count(1) FROM TB_Coleta_Produto pvc WHERE pvc.codMarca = p.codMarca AND pvc.codCategoria = p.codCategoria AND pvc.codSubCategoria = p.codSubCategoria AND pvc.codPesquisa in (?)) as qtdColetado ");
        sql.append("FROM TB_Produto p ");
        sql.append("INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku AND pv.codLoja in (?) AND pv.flColetaRegular = 1 ");
        // Both filters bind after the store placeholder, so the argument list is codPesquisa,
        // codLoja, codCategoria, codSubCategoria.
        sql.append("WHERE p.codCategoria in (?) AND p.codSubCategoria in (?) ");
        sql.append("GROUP BY p.codMarca, p.desMarca, p.codCategoria, p.desCategoria, p.codSubCategoria, p.desSubCategoria ");
        sql.append(")x ");
        sql.append("GROUP BY codMarca, desMarca, codCategoria, desCategoria, codSubCategoria, desSubCategoria ");

        // The four values fill the survey, store, category and subcategory placeholders in that
        // order, matching their order in the text.
        cursor = executaQuery(sql.toString(), codPesquisa, codLoja, codCategoria, codSubCategoria);

        if (cursor != null && cursor.moveToFirst()) {

            do {
                Produto lProduto = new Produto();

                lProduto.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                lProduto.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));
                lProduto.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                lProduto.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
                lProduto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                lProduto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));

                ColetaProduto lColetaProduto = new ColetaProduto();
                lColetaProduto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                lProduto.setColetaProduto(lColetaProduto);

                lArrayList.add(lProduto);

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return lArrayList;

    }


    /**
     * Last drill-down level: it returns one Produto per linked SKU of the chosen brand, category
     * and subcategory. Each Produto carries three parts: its product columns, its store link flags
     * in a VinculoProduto, and the existing collection row for the survey, if there is one, with
     * its photos.
     */
    public ArrayList<Produto> selectSku(Integer codLoja, Integer codPesquisa, Integer codMarca, Integer CodCategoria, Integer codSubCategoria) throws Exception {

        StringBuilder sql = new StringBuilder();
        Cursor cursor;
        ArrayList<Produto> lArrayList = new ArrayList<Produto>();

        sql.append("SELECT DISTINCT ");
        sql.append("codMarca, ");
        sql.append("desMarca, ");
        sql.append("codCategoria, ");
        sql.append("desCategoria, ");
        sql.append("codSubCategoria, ");
        sql.append("desSubCategoria, ");

        //Produto
        sql.append("codSku, ");
        sql.append("desSku, ");
        sql.append("flConcorrente, ");

        //Vinculo Produto
        sql.append("flPresenca, ");
        sql.append("flPreco, ");
        sql.append("flFrentes, ");
        sql.append("flEstoque, ");
        sql.append("flVendas, ");
        sql.append("flVendasSabado, ");
        sql.append("flTemPop, ");
        sql.append("flFotoEtiqueta, ");
        sql.append("flFotoProduto, ");
        sql.append("flEstaNoCd, ");
        sql.append("precoMinimo, ");
        sql.append("precoMaximo, ");

        //Coleta Produto
        sql.append("ifnull(id,'') as id, ");
        sql.append("ifnull(codPesquisa,'') as codPesquisa, ");
        sql.append("ifnull(codMarcaC,'') as codMarcaC, ");
        sql.append("ifnull(codCategoriaC,'') as codCategoriaC, ");
        sql.append("ifnull(codSubCategoriaC,'') as codSubCategoriaC, ");
        sql.append("ifnull(codSkuC,'') as codSkuC, ");
        sql.append("ifnull(flPresente,'') as flPresente, ");
        sql.append("ifnull(frentes,'') as frentes, ");
        sql.append("ifnull(estoque,'') as estoque, ");
        sql.append("ifnull(vendas,'') as vendas, ");
        sql.append("ifnull(vendasSabado,'') as vendasSabado, ");
        sql.append("ifnull(temPop,'') as temPop, ");
        sql.append("ifnull(codMotivo,'') as codMotivo, ");
        sql.append("ifnull(codProdutoCd,'') as codProdutoCd, ");
        sql.append("ifnull(flEnviado,'') as flEnviado, ");
        // This level only tells "not collected" (0, no matching row, codPesquisa null or 0) from
        // "collected" (2); it never produces the partial status 1.
        sql.append("CASE WHEN ifnull(codPesquisa, 0) = 0 THEN 0 ELSE 2 END as status, ");
        sql.append("flPrecoAvista, flPrecoPromocao, flPrecoPrazo, flQtdParcelas, flNegociacaoGerente, flCluster,");
        // The collected price fields are read back as strings, so a missing price arrives as ''
        // rather than null.
        sql.append("ifnull(precoAVista, '') as precoAVista , ifnull(flPromocao, 0) as flPromocao, ifnull( precoOriginal, '') as precoOriginal,");
        sql.append("ifnull(flPrazo, 0) as flPrazo , ifnull(precoPrazo, '') as precoPrazo, ifnull(qtdParcelas, 0) as qtdParcelas, ");
        sql.append("ifnull(flNegociacao, 0) as flNegociacao,ifnull(precoNegociacao, '') as precoNegociacao ,");
        sql.append("ifnull(flMotivo,0) as flMotivo, ");
        sql.append("ifnull(codMotivoForaBanda ,0) as codMotivoForaBanda ");
        sql.append("FROM ( ");
        sql.append("SELECT  ");
        sql.append("  distinct ");

        //Produto
        sql.append(" p.codMarca, ");
        sql.append(" p.desMarca, ");
        sql.append(" p.codCategoria, ");
        sql.append(" p.desCategoria, ");
        sql.append(" p.codSubCategoria, ");
        sql.append(" p.desSubCategoria, ");
        sql.append(" p.codSku, ");
        // The mobile description is aliased to desSku, and that alias is what the cursor reads as
        // the SKU description.
        sql.append(" p.desSkuMobile as desSku, ");
        sql.append(" p.flConcorrente, ");

        //Vinculo Produto
        sql.append(" pv.flPresenca, ");
        sql.append(" pv.flPreco, ");
        sql.append(" pv.flFrentes, ");
        sql.append(" pv.flEstoque, ");
        sql.append(" pv.flVendas, ");
        sql.append(" pv.flVendasSabado, ");
        sql.append(" pv.flTemPop, ");
        sql.append(" pv.flFotoEtiqueta, ");
        sql.append(" pv.flFotoProduto, ");
        sql.append(" pv.flEstaNoCd, ");
        // precoMinimo and precoMaximo come from the link row, so they are filled even when the SKU
        // has no collection yet.
        sql.append("ifnull(precoMinimo,'') as precoMinimo, ");
        sql.append("ifnull(precoMaximo,'') as precoMaximo, ");

        //Coleta Produto
        sql.append(" cp.codMarca as codMarcaC, ");
        sql.append(" cp.codCategoria as codCategoriaC, ");
        sql.append(" cp.codSubCategoria as codSubCategoriaC, ");
        sql.append(" cp.codSKu as codSkuC, ");
        sql.append(" cp.flPresente, ");
        sql.append(" cp.estoque, ");
        sql.append(" cp.vendas, ");
        sql.append(" cp.vendasSabado, ");
        sql.append(" cp.temPop, ");
        sql.append(" cp.codMotivo, ");
        sql.append(" cp.codProdutoCd, ");
        sql.append(" cp.flEnviado, ");

        sql.append(" cp.id, ");
        sql.append(" cp.codPesquisa, ");
        sql.append(" cp.codMarca as codMarcaC, ");
        sql.append(" cp.codCategoria as codCategoriaC, ");
        sql.append(" cp.codSubCategoria as codSubCategoriaC, ");
        sql.append(" cp.codSKu as codSkuC, ");
        sql.append(" cp.flPresente, ");
        sql.append(" cp.frentes, ");
        sql.append(" cp.estoque, ");
        sql.append(" cp.vendas, ");
        sql.append(" cp.flEnviado,");

        sql.append("pv.flPrecoAvista, pv.flPrecoPromocao, pv.flPrecoPrazo, pv.flQtdParcelas, pv.flNegociacaoGerente, pv.flCluster,");
        sql.append("pv.flMotivo, ");

        sql.append(" cp.precoAVista, cp.flPromocao, cp.precoOriginal, cp.flPrazo,cp.precoPrazo, cp.qtdParcelas, cp.flNegociacao, cp.precoNegociacao, cp.codMotivoForaBanda ");

        sql.append("FROM TB_Produto p ");
        // Unlike the joins above, the store placeholder here comes first in the SQL text, because
        // there is no subquery in the select list.
        sql.append("INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku AND pv.codLoja in (?) AND pv.flColetaRegular = 1 ");
        // LEFT JOIN keeps every linked SKU even when nothing has been collected yet. The
        // five-column match plus the survey code ties each SKU to its own collection row for this
        // survey.
        sql.append("LEFT JOIN TB_Coleta_Produto cp on cp.codMarca = p.codMarca ");
        sql.append(" AND cp.codCategoria = p.codCategoria ");
        sql.append(" AND cp.codSubCategoria = p.codSubCategoria ");
        sql.append(" AND cp.codSku = p.codSku ");
        sql.append(" AND cp.codPesquisa in (?) ");
        // The three WHERE placeholders come after the join's two, so they take the last three
        // arguments.
        sql.append("WHERE p.codMarca in (?) AND p.codCategoria in (?) and p.codSubCategoria in (?) ");
        sql.append(")x ");


        // The order differs from the other selects: codLoja binds first and codPesquisa second,
        // following the placeholder order of this query.
        cursor = executaQuery(sql.toString(), codLoja, codPesquisa, codMarca, CodCategoria, codSubCategoria);

        if (cursor != null && cursor.moveToFirst()) {

            do {
                Produto lProduto = new Produto();
                //Produto
                lProduto.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                lProduto.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));
                lProduto.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                lProduto.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
                lProduto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                lProduto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
                lProduto.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                lProduto.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                lProduto.setFlConcorrente(cursor.getInt(cursor.getColumnIndex("flConcorrente")));

                //Vinculo Produto
                VinculoProduto lVinculoProduto = new VinculoProduto();
                lVinculoProduto.setFlPresenca(cursor.getInt(cursor.getColumnIndex("flPresenca")));
                lVinculoProduto.setFlPreco(cursor.getInt(cursor.getColumnIndex("flPreco")));
                lVinculoProduto.setFlFrentes(cursor.getInt(cursor.getColumnIndex("flFrentes")));
                lVinculoProduto.setFlEstoque(cursor.getInt(cursor.getColumnIndex("flEstoque")));
                lVinculoProduto.setFlVendas(cursor.getInt(cursor.getColumnIndex("flVendas")));
                lVinculoProduto.setFlVendasSabado(cursor.getInt(cursor.getColumnIndex("flVendasSabado")));
                lVinculoProduto.setFlTemPop(cursor.getInt(cursor.getColumnIndex("flTemPop")));
                lVinculoProduto.setFlFotoEtiqueta(cursor.getInt(cursor.getColumnIndex("flFotoEtiqueta")));
                lVinculoProduto.setFlFotoProduto(cursor.getInt(cursor.getColumnIndex("flFotoProduto")));
                lVinculoProduto.setFlEstaNoCd(cursor.getInt(cursor.getColumnIndex("flEstaNoCd")));
                lVinculoProduto.setPrecoMinimo(cursor.getString(cursor.getColumnIndex("precoMinimo")));
                lVinculoProduto.setPrecoMaximo(cursor.getString(cursor.getColumnIndex("precoMaximo")));
                lVinculoProduto.setFlPrecoAvista(cursor.getInt(cursor.getColumnIndex("flPrecoAvista")));
                lVinculoProduto.setFlPrecoPromocao(cursor.getInt(cursor.getColumnIndex("flPrecoPromocao")));
                lVinculoProduto.setFlPrecoPrazo(cursor.getInt(cursor.getColumnIndex("flPrecoPrazo")));
                lVinculoProduto.setFlQtdParcelas(cursor.getInt(cursor.getColumnIndex("flQtdParcelas")));
                lVinculoProduto.setFlNegociacaoGerente(cursor.getInt(cursor.getColumnIndex("flNegociacaoGerente")));
                lVinculoProduto.setFlCluster(cursor.getInt(cursor.getColumnIndex("flCluster")));
                lVinculoProduto.setFlMotivo(cursor.getInt(cursor.getColumnIndex("flMotivo")));
                lProduto.setVinculoProduto(lVinculoProduto);

                //Coleta Produto.
                ColetaProduto lColetaProduto = new ColetaProduto();
                // For an uncollected SKU, id is '' after ifnull, and getId then reflects that
                // empty value. That value is what selectProdutoFotos receives below.
                lColetaProduto.setId(cursor.getInt(cursor.getColumnIndex("id")));
                lColetaProduto.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                lColetaProduto.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarcaC")));
                lColetaProduto.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoriaC")));
                lColetaProduto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoriaC")));
                lColetaProduto.setCodSku(cursor.getInt(cursor.getColumnIndex("codSkuC")));
                lColetaProduto.setFlPresente(cursor.getInt(cursor.getColumnIndex("flPresente")));
                lColetaProduto.setFrentes(cursor.getInt(cursor.getColumnIndex("frentes")));
                lColetaProduto.setEstoque(cursor.getInt(cursor.getColumnIndex("estoque")));
                lColetaProduto.setVendas(cursor.getInt(cursor.getColumnIndex("vendas")));
                lColetaProduto.setVendasSabado(cursor.getInt(cursor.getColumnIndex("vendasSabado")));
                lColetaProduto.setTemPop(cursor.getInt(cursor.getColumnIndex("temPop")));
                lColetaProduto.setCodMotivo(cursor.getInt(cursor.getColumnIndex("codMotivo")));
                lColetaProduto.setCodProdutoCd(cursor.getInt(cursor.getColumnIndex("codProdutoCd")));
                lColetaProduto.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));
                // Callers can check status (0 or 2) instead of testing id to tell whether the SKU
                // already has a collection row.
                lColetaProduto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                lColetaProduto.setPrecoAVista(cursor.getString(cursor.getColumnIndex("precoAVista")));
                lColetaProduto.setFlPromocao(cursor.getInt(cursor.getColumnIndex("flPromocao")));
                lColetaProduto.setPrecoOriginal(cursor.getString(cursor.getColumnIndex("precoOriginal")));
                lColetaProduto.setFlPrazo(cursor.getInt(cursor.getColumnIndex("flPrazo")));
                lColetaProduto.setPrecoPrazo(cursor.getString(cursor.getColumnIndex("precoPrazo")));
                lColetaProduto.setQtdParcelas(cursor.getInt(cursor.getColumnIndex("qtdParcelas")));
                lColetaProduto.setFlNegociacao(cursor.getInt(cursor.getColumnIndex("flNegociacao")));
                lColetaProduto.setPrecoNegociacao(cursor.getString(cursor.getColumnIndex("precoNegociacao")));
                lColetaProduto.setCodMotivoForaBanda(cursor.getInt(cursor.getColumnIndex("codMotivoForaBanda")));
                // Runs one extra photo query per returned SKU while the outer cursor is still
                // open. For example, a subcategory with 20 SKUs makes 21 queries in total.
                lColetaProduto.setmLColetaProdutoFoto(selectProdutoFotos(lColetaProduto.getId()));


                lProduto.setColetaProduto(lColetaProduto);

                lArrayList.add(lProduto);

            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();
        return lArrayList;

    }

    /**
     * Loads every photo row whose idColetaProduto equals the given collection row id. If no row
     * matches, the list comes back empty.
     */
    public ArrayList<ColetaProdutoFoto> selectProdutoFotos(Integer idColetaProduto) throws Exception {

        StringBuilder sql = new StringBuilder();
        Cursor cursor;
        ArrayList<ColetaProdutoFoto> lArrayList = new ArrayList<ColetaProdutoFoto>();

        // SELECT * makes this depend on the table having the column names read below.
        sql.append("SELECT * FROM TB_Coleta_Produto_Foto WHERE idColetaProduto IN (?)");

        // The single argument fills the single IN (?) placeholder.
        cursor = executaQuery(sql.toString(), idColetaProduto);

        if (cursor != null && cursor.moveToFirst()) {

            do {
                ColetaProdutoFoto lColetaProdutoFoto = new ColetaProdutoFoto();

                lColetaProdutoFoto.setId(cursor.getInt(cursor.getColumnIndex("id")));
                lColetaProdutoFoto.setIdColetaProduto(cursor.getInt(cursor.getColumnIndex("idColetaProduto")));
                lColetaProdutoFoto.setTipoFoto(cursor.getString(cursor.getColumnIndex("tipoFoto")));
                lColetaProdutoFoto.setPathFoto(cursor.getString(cursor.getColumnIndex("pathFoto")));
                lColetaProdutoFoto.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));

                lArrayList.add(lColetaProdutoFoto);

            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();
        return lArrayList;

    }


    /**
     * Parameter order is (codPesquisa, codLoja), the reverse of the select methods. Callers must
     * pass the survey code first.
     */
    public boolean validaPreenchimento(Integer codPesquisa, Integer codLoja) throws Exception {

        StringBuilder sql = new StringBuilder();
        Cursor cursor;


        sql.append("SELECT distinct ");
        sql.append("  CASE ");
        // With SUM and no outer GROUP BY, the outer query returns exactly one row covering all
        // categories. For example, categories with qtd 4 and 6 and collected 3 and 7 give 10 >=
        // 10, so status 1.
        sql.append("WHEN ifnull(SUM(x.qtdColetado),0) >= ifnull(SUM(x.qtd),0) then 1 ");  //todos os itens com coleta.
        sql.append("ELSE 0 ");  //itens em coleta
        sql.append("END as status ");
        sql.append("  FROM ( ");
        sql.append("  SELECT ");
        // The inner query has one row per category, each holding the linked-row count and the
        // collected count for that category.
        sql.append("    COUNT(1) as qtd, ");
        sql.append("    (SELECT count(1) FROM TB_Coleta_Produto pvc WHERE pvc.codCategoria = p.codCategoria AND pvc.codPesquisa in (?)) as qtdColetado ");
        sql.append("  FROM TB_Produto p ");
        // With no linked products for the store, the inner query is empty. Both SUMs are then
        // NULL, and ifnull makes them 0, so 0 >= 0 still yields status 1.
        sql.append("  INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku and pv.codLoja in (?) AND flColetaRegular = 1 ");
        sql.append("  GROUP BY p.codCategoria, p.desCategoria ");
        sql.append("  )x ");

        // The arguments follow the text order: codPesquisa for the subquery, then codLoja for the
        // join.
        cursor = executaQuery(sql.toString(), codPesquisa, codLoja);

        // Starts false so that a null or empty cursor reports the survey as not fully filled.
        boolean validaColeta = false;

        if (cursor != null && cursor.moveToFirst()) {

            do {

                // Since the aggregate produces a single row, this loop runs once in practice, and
                // its status alone decides the result.
                if (cursor.getInt(cursor.getColumnIndex("status")) == 1)
                    validaColeta = true;


            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();
        return validaColeta;

    }

}
