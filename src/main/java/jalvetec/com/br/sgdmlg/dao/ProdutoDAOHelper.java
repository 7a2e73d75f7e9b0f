/*
 * Reads and writes the product catalogue and its per-store links in SQLite for the
 * sales-collection screens. The two insert overloads write one Produto or VinculoProduto row each,
 * and the inserirProduto/inserirProdutoVinculos loops call them once per list element while
 * reporting progress through Util.manipulaLoading. The select methods run parameterised queries
 * through executaQuery from DAOHelper, copy each cursor row into a fresh Produto or CodeData,
 * close the cursor, and return the list. Several lists start with a "SELECIONE" entry coded 0,
 * built here or by the selecione* factory methods, so real rows start at index 1.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoVendasSKU;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.regras.model.VinculoProduto;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

/**
 * All SQL runs through executaQuery and executaNoQuery inherited from DAOHelper, against the
 * database handed to the constructor; the class keeps no state of its own.
 */
public class ProdutoDAOHelper extends DAOHelper {

    public ProdutoDAOHelper(SQLiteDatabase db) throws Exception {
        // The database handle goes straight to DAOHelper, which keeps it for every query and
        // insert below.
        super(db);
    }

    /**
     * Writes one TB_Produto row with nineteen bound values, taken from the Produto getters in the
     * same order as the column list.
     */
    public void insert(Produto produto) throws Exception {
        // The column list, the nineteen "?" marks and the argument list in executaNoQuery must
        // stay aligned; adding a column means changing all three, or values land in the wrong
        // column.
        String query = new StringBuilder().append("INSERT INTO TB_Produto ")
                .append(" (codBu, desBu, codMarca, desMarca, codCategoria, desCategoria, codSubCategoria, desSubCategoria, codSku, desSku, desSkuMobile,")
                .append("flConcorrente, desSkuAno, desSkuPolegada,")
                .append("desSkuPotencia, desSkuSistema, desSkuTecnologia, flParedao, flColetaInfovendas)")
                .append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                .toString();

        // Arguments bind positionally, so codBu fills the first "?" and flColetaInfovendas fills
        // the nineteenth.
        executaNoQuery(query, produto.getCodBu(),
                                produto.getDesBu(),
                                produto.getCodMarca(),
                                produto.getDesMarca(),
                                produto.getCodCategoria(),
                                produto.getDesCategoria(),
                                produto.getCodSubCategoria(),
                                produto.getDesSubCategoria(),
                                produto.getCodSku(),
                                produto.getDesSku(),
                                produto.getDesSkuMobile(),
                                produto.getFlConcorrente(),
                                produto.getDesSkuAno(),
                                produto.getDesSkuPolegada(),
                                produto.getDesSkuPotencia(),
                                produto.getDesSkuSistema(),
                                produto.getDesSkuTecnologia(),
                                produto.getFlParedao(),
                                produto.getFlColetaInfovendas());
    }

    /**
     * Writes one TB_Produto_Vinculo row that links a SKU to a store (codSku, codLoja) with its
     * collection frequency, price range and flags, binding twenty-five values.
     */
    public void insert(VinculoProduto vinculoProduto) throws Exception {
        // Twenty-five columns, twenty-five "?" marks and twenty-five getters below; they pair up
        // by position, so their order must match exactly.
        String query = new StringBuilder().append("INSERT INTO TB_Produto_Vinculo ")
                .append(" (codSku, codLoja, codTipoFrequenciaColeta, desTipoFrequenciaColeta, precoMinimo, precoMaximo, flPresenca, flPreco, flFrentes, flVendas,")
                .append("flEstoque, flColetaInfovendas, flColetaRegular, flVendasSabado, flTemPop, flFotoEtiqueta, flFotoProduto, flEstaNoCd,")
                .append("flPrecoAvista, flPrecoPromocao, flPrecoPrazo, flQtdParcelas, flNegociacaoGerente, flCluster, flMotivo)")
                .append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                .toString();

        // precoMinimo and precoMaximo sit at positions five and six; moving a getter here shifts
        // every later value into the wrong column.
        executaNoQuery(query, vinculoProduto.getCodSku(),
                                vinculoProduto.getCodLoja(),
                                vinculoProduto.getCodTipoFrequenciaColeta(),
                                vinculoProduto.getDesTipoFrequenciaColeta(),
                                vinculoProduto.getPrecoMinimo(),
                                vinculoProduto.getPrecoMaximo(),
                                vinculoProduto.getFlPresenca(),
                                vinculoProduto.getFlPreco(),
                                vinculoProduto.getFlFrentes(),
                                vinculoProduto.getFlVendas(),
                                vinculoProduto.getFlEstoque(),
                                vinculoProduto.getFlColetaInfovendas(),
                                vinculoProduto.getFlColetaRegular(),
                                vinculoProduto.getFlVendasSabado(),
                                vinculoProduto.getFlTemPop(),
                                vinculoProduto.getFlFotoEtiqueta(),
                                vinculoProduto.getFlFotoProduto(),
                                vinculoProduto.getFlEstaNoCd(),
                                vinculoProduto.getFlPrecoAvista(),
                                vinculoProduto.getFlPrecoPromocao(),
                                vinculoProduto.getFlPrecoPrazo(),
                                vinculoProduto.getFlQtdParcelas(),
                                vinculoProduto.getFlNegociacaoGerente(),
                                vinculoProduto.getFlCluster(),
                                vinculoProduto.getFlMotivo());

    }

    /**
     * Inserts every product in list order, one insert call per element, and drives the loading
     * display as it goes.
     */
    public void inserirProduto(ArrayList<Produto> list, Context context) throws Exception {
        // The total count goes to manipulaLoading first, with mode 3, before any row is written;
        // for an empty list only this call runs and the loop is skipped.
        Util.manipulaLoading(context, list.size(), "", 3);
        // If an insert throws, the exception leaves the loop, so the rows already written stay and
        // the rest are skipped.
        for(int i = 0; i<list.size(); i++){
            insert(list.get(i));
            // "_TIPO" is replaced before String.format runs, so the format string receives only
            // the one-based position and the total as arguments.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Produtos"), i + 1, list.size()), 1);
            // After each row the number done so far is passed with mode 2; for a list of 4 the
            // values sent are 1, 2, 3 and 4.
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * Same flow as inserirProduto, but for store links, with "Vinculo Produtos" put in place of
     * "_TIPO" in the progress message.
     */
    public void inserirProdutoVinculos(ArrayList<VinculoProduto> list, Context context) throws Exception {
        // Sends the list size with mode 3 first, as inserirProduto does.
        Util.manipulaLoading(context, list.size(), "", 3);
        for(int i = 0; i<list.size(); i++){
            insert(list.get(i));
            // The message gets the one-based position and the total, so the third of 10 links is
            // reported with 3 and 10.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Vinculo Produtos"), i + 1, list.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * Lists the distinct categories of products marked for sales-info collection
     * (flColetaInfovendas = 1) in the given store, after a leading "SELECIONE" entry with code 0.
     */
    public ArrayList<CodeData> selCategoriaInfoVendas(Integer codLoja) throws Exception {
        // The placeholder is added before the query runs, so the result has at least one element
        // even when the store has no matching products.
        ArrayList<CodeData> lst = new ArrayList<CodeData>();
        CodeData code = new CodeData();
        code.setDescricao("SELECIONE");
        code.setCodigo(0);
        lst.add(code);

        // "in (?)" with a single bound value acts as an equality test on codLoja; ORDER BY 2 sorts
        // by desCategoria, the second selected column.
        Cursor cursor = executaQuery("SELECT                                             " +
                "distinct codCategoria, desCategoria        FROM TB_Produto p                              " +
                "INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku and pv.codLoja in (?) " +
                "AND pv.flColetaInfovendas = 1         " +
                "ORDER BY 2", codLoja);
        // moveToFirst returns false for an empty result, so the do/while only runs when there is
        // at least one row.
        if (cursor != null && cursor.moveToFirst()){
            do{
                code = new CodeData();
                code.setCodigo(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                code.setDescricao(cursor.getString(cursor.getColumnIndex("desCategoria")));
                lst.add(code);
            }while(cursor.moveToNext());
        }
        // The cursor is closed on the normal path once every row has been copied into CodeData
        // objects.
        if (cursor != null)
            cursor.close();
        return lst;
    }

    /**
     * Lists the distinct subcategories of one category for products with sales-info collection on
     * in the given store, after a "SELECIONE" entry coded 0.
     */
    public ArrayList<CodeData> selSubCategoriaInfoVendas(Integer codLoja, Integer codCategoria) throws Exception {
        ArrayList<CodeData> lst = new ArrayList<CodeData>();
        CodeData code = new CodeData();
        code.setDescricao("SELECIONE");
        code.setCodigo(0);
        lst.add(code);
        // codLoja binds the "?" in the JOIN and codCategoria the "?" in the WHERE, in that order;
        // ORDER BY 2 sorts by desSubCategoria.
        Cursor cursor = executaQuery("       SELECT                " +
                "DISTINCT codSubCategoria, desSubCategoria        " +
                "FROM TB_Produto p        " +
                "INNER JOIN TB_Produto_Vinculo pv on pv.codSku = p.codSku and pv.codLoja in (?) AND pv.flColetaInfovendas = 1         " +
                "WHERE codCategoria IN (?)           " +
                "ORDER BY 2 ",
                                    codLoja,
                                    codCategoria);

        // Each row becomes a CodeData with the subcategory code and name, appended after the
        // placeholder.
        if (cursor != null && cursor.moveToFirst()){
            do{
                code = new CodeData();
                code.setCodigo(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                code.setDescricao(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
                lst.add(code);
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return lst;
    }

    /**
     * Returns the store's collectable products in one category and subcategory, each paired with
     * its sale record, if any, from the given info-sales collection.
     */
    public ArrayList<Produto> selProdutosInfoVendas(Integer codLoja, Integer idColetaInfoVendas,  Integer codCategoria, Integer codSubCategoria) throws Exception {
        // The LEFT JOIN keeps products that have no TB_Coleta_infovendas_sku row for this
        // collection, and ifnull turns their missing sku.id into -1; the other sku columns are
        // NULL for those rows.
        String query = "SELECT pro.*,   " +
                        "ifnull(sku.id, -1) as id ,   " +
                        "sku.idColetaInfoVendas,   " +
                        "sku.qtdVendida,   " +
                        "sku.vlrPrecoUnitario,   " +
                        "sku.numeroImei " +
                        "FROM TB_Produto as pro   " +
                        "INNER JOIN TB_Produto_Vinculo pv on pv.codSku = pro.codSku and pv.codLoja in (?) AND pv.flColetaInfovendas = 1   " +
                        "LEFT JOIN TB_Coleta_infovendas_sku as sku " +
                        "ON pro.codSku = sku.codSku and sku.idColetaInfoVendas = ? " +
                        "WHERE     " +
                        "pro.codCategoria = ?     " +
                        "and pro.codSubCategoria = ? ";

        ArrayList<Produto> lst = new ArrayList<Produto>();
        // The four values bind in the order the "?" marks appear: codLoja in the vinculo join,
        // idColetaInfoVendas in the sku join, then codCategoria and codSubCategoria.
        Cursor cursor = executaQuery(query, codLoja, idColetaInfoVendas, codCategoria, codSubCategoria);
        // With no ORDER BY, rows come back in whatever order SQLite produces.
        if (cursor != null && cursor.moveToFirst()){
            do{
                Produto produto = new Produto();
                produto.setCodBu(cursor.getInt(cursor.getColumnIndex("codBu")));
                produto.setDesBu(cursor.getString(cursor.getColumnIndex("desBu")));
                produto.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                produto.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));
                produto.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                produto.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
                produto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                produto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
                produto.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                produto.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                produto.setDesSkuMobile(cursor.getString(cursor.getColumnIndex("desSkuMobile")));
                produto.setFlConcorrente(cursor.getInt(cursor.getColumnIndex("flConcorrente")));
                produto.setDesSkuAno(cursor.getString(cursor.getColumnIndex("desSkuAno")));
                produto.setDesSkuPolegada(cursor.getString(cursor.getColumnIndex("desSkuPolegada")));
                produto.setDesSkuPotencia(cursor.getString(cursor.getColumnIndex("desSkuPotencia")));
                produto.setDesSkuSistema(cursor.getString(cursor.getColumnIndex("desSkuSistema")));
                produto.setDesSkuTecnologia(cursor.getString(cursor.getColumnIndex("desSkuTecnologia")));

                // The sale data is always attached, even when no sale row exists, so callers can
                // read getColetaInfoVendasSKU without a null check.
                ColetaInfoVendasSKU coletaInfoVendasSKU = new ColetaInfoVendasSKU();
                coletaInfoVendasSKU.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaInfoVendasSKU.setIdColetaInfoVendas(cursor.getInt(cursor.getColumnIndex("idColetaInfoVendas")));
                coletaInfoVendasSKU.setQtdVendida(cursor.getInt(cursor.getColumnIndex("qtdVendida")));
                coletaInfoVendasSKU.setVlrPrecoUnitario(cursor.getString(cursor.getColumnIndex("vlrPrecoUnitario")));
                coletaInfoVendasSKU.setNumeroImei(cursor.getString(cursor.getColumnIndex("numeroImei")));
                // flStatus is 2 when a sale row exists and 0 when it does not: sku.id 17 gives 2,
                // while a product with no sale row arrives with id -1 from ifnull and gets 0.
                coletaInfoVendasSKU.setFlStatus(coletaInfoVendasSKU.getId()!=null && coletaInfoVendasSKU.getId()!=-1 ? 2 : 0);
                produto.setColetaInfoVendasSKU(coletaInfoVendasSKU);
                lst.add(produto);
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return lst;
    }

    /**
     * Returns only products that already have a sale record in the given collection, with the same
     * Produto and ColetaInfoVendasSKU mapping as selProdutosInfoVendas.
     */
    public ArrayList<Produto> selProdutosInfoVendasSkuVendidos(Integer idColetaInfoVendas) throws Exception {
        // The INNER JOIN drops products without a sku row, so there is no store or category filter
        // here and ifnull gives -1 only if sku.id itself is NULL.
        String query = "select pro.*, " +
                       "ifnull(sku.id, -1) as id , " +
                       "sku.idColetaInfoVendas, " +
                       "sku.qtdVendida, " +
                       "sku.vlrPrecoUnitario, " +
                       "sku.numeroImei from " +
                       "TB_Produto as pro " +
                       "inner join TB_Coleta_infovendas_sku as sku " +
                       "on pro.codSku = sku.codSku and sku.idColetaInfoVendas = ? ";

        ArrayList<Produto> lst = new ArrayList<Produto>();
        // The single bound value is idColetaInfoVendas, used in the join condition.
        Cursor cursor = executaQuery(query, idColetaInfoVendas);
        if (cursor != null && cursor.moveToFirst()){
            do{
                Produto produto = new Produto();
                produto.setCodBu(cursor.getInt(cursor.getColumnIndex("codBu")));
                produto.setDesBu(cursor.getString(cursor.getColumnIndex("desBu")));
                produto.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                produto.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));
                produto.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                produto.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
                produto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                produto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
                produto.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                produto.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                produto.setDesSkuMobile(cursor.getString(cursor.getColumnIndex("desSkuMobile")));
                produto.setFlConcorrente(cursor.getInt(cursor.getColumnIndex("flConcorrente")));
                produto.setDesSkuAno(cursor.getString(cursor.getColumnIndex("desSkuAno")));
                produto.setDesSkuPolegada(cursor.getString(cursor.getColumnIndex("desSkuPolegada")));
                produto.setDesSkuPotencia(cursor.getString(cursor.getColumnIndex("desSkuPotencia")));
                produto.setDesSkuSistema(cursor.getString(cursor.getColumnIndex("desSkuSistema")));
                produto.setDesSkuTecnologia(cursor.getString(cursor.getColumnIndex("desSkuTecnologia")));

                ColetaInfoVendasSKU coletaInfoVendasSKU = new ColetaInfoVendasSKU();
                coletaInfoVendasSKU.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaInfoVendasSKU.setIdColetaInfoVendas(cursor.getInt(cursor.getColumnIndex("idColetaInfoVendas")));
                coletaInfoVendasSKU.setQtdVendida(cursor.getInt(cursor.getColumnIndex("qtdVendida")));
                coletaInfoVendasSKU.setVlrPrecoUnitario(cursor.getString(cursor.getColumnIndex("vlrPrecoUnitario")));
                coletaInfoVendasSKU.setNumeroImei(cursor.getString(cursor.getColumnIndex("numeroImei")));
                // Same rule as in selProdutosInfoVendas: a sku id of -1 gives flStatus 0, any
                // other id gives 2.
                coletaInfoVendasSKU.setFlStatus(coletaInfoVendasSKU.getId()!=null && coletaInfoVendasSKU.getId()!=-1 ? 2 : 0);
                produto.setColetaInfoVendasSKU(coletaInfoVendasSKU);
                lst.add(produto);
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return lst;
    }

    /**
     * Lists distinct own-brand subcategories (flConcorrente = 0) for business unit 3, sorted by
     * name, without a placeholder entry.
     */
    public ArrayList<Produto> selectProdutoSubCategoria() throws Exception {
        String query = new StringBuilder().append("SELECT DISTINCT codSubCategoria, desSubCategoria ")
                .append(" FROM TB_Produto p ")
                .append(" WHERE codBu = 3 AND p.flConcorrente = 0")
                .append(" ORDER BY desSubCategoria ASC ")
                .toString();

        // Only the subcategory code and name are filled on each Produto; every other field is left
        // at its default.
        ArrayList<Produto> list = new ArrayList<Produto>();
        Cursor cursor = executaQuery(query);
        if (cursor != null && cursor.moveToFirst()){
            do{
                Produto produto = new Produto();
                produto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                produto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
                list.add(produto);
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Like selectProdutoSubCategoria but for business unit 2, also keeping only products with
     * flColetaInfovendas = 1.
     */
    public ArrayList<Produto> selectProdutoSubCategoriaImei() throws Exception {
        String query = new StringBuilder().append("SELECT DISTINCT p.codSubCategoria, p.desSubCategoria ")
                .append(" FROM TB_Produto p ")
                .append(" WHERE p.codBu = 2 AND p.flConcorrente = 0 AND p.flColetaInfovendas = 1")
                .append(" ORDER BY p.desSubCategoria ASC ")
                .toString();
        // Each distinct subcategory becomes a Produto with just the code and name set, in
        // ascending name order.
        ArrayList<Produto> list = new ArrayList<Produto>();
        Cursor cursor = executaQuery(query);
        if (cursor != null && cursor.moveToFirst()){
            do{
                Produto produto = new Produto();
                produto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                produto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
                list.add(produto);
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Lists distinct competitor brands (flConcorrente = 1) in business unit 3 whose category
     * description contains "TV".
     */
    public ArrayList<Produto> selectProdutoMarcaConcorrente() throws Exception {
        // SQLite LIKE ignores ASCII case by default, so "%TV%" also matches a category written
        // "tv"; there is no ORDER BY.
        String query = new StringBuilder().append("SELECT DISTINCT codMarca, desMarca ")
                .append(" FROM TB_Produto p ")
                .append(" WHERE desCategoria LIKE '%TV%' AND codBu = 3 AND p.flConcorrente = 1 ")
                .toString();

        // Each row becomes a Produto carrying only codMarca and desMarca.
        ArrayList<Produto> list = new ArrayList<Produto>();
        Cursor cursor = executaQuery(query);
        if (cursor != null && cursor.moveToFirst()){
            do{
                Produto produto = new Produto();
                produto.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                produto.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));
                list.add(produto);
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Lists every distinct brand in business unit 3, own and competitor alike, with no sort order.
     */
    public ArrayList<Produto> selectProdutoMarca() throws Exception {
        // SQLite column names are case-insensitive, so "codBU" matches the codBu column.
        String query = new StringBuilder().append("SELECT DISTINCT codMarca, desMarca ")
                .append(" FROM TB_Produto p ")
                .append(" WHERE codBU = 3")
                .toString();

        ArrayList<Produto> list = new ArrayList<Produto>();
        Cursor cursor = executaQuery(query);
        if (cursor != null && cursor.moveToFirst()){
            do{
                Produto produto = new Produto();
                produto.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                produto.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));
                list.add(produto);
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Lists distinct own-brand SKUs of one subcategory that have flParedao = 1, as code and
     * description.
     */
    public ArrayList<Produto> selectSku(Integer codSubCategoria) throws Exception {
        String query = new StringBuilder().append("SELECT DISTINCT p.codSku, p.desSku")
                .append(" FROM TB_Produto p ")
                .append(" WHERE codSubCategoria IN (?) AND p.flConcorrente = 0 AND flParedao = 1 ")
                .toString();
        ArrayList<Produto> list = new ArrayList<Produto>();
        // codSubCategoria is the only bound value; "IN (?)" with one value compares for equality.
        Cursor cursor = executaQuery(query, codSubCategoria);
        if (cursor != null && cursor.moveToFirst()){
            do{
                Produto produto = new Produto();
                produto.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                produto.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                list.add(produto);
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Lists distinct own-brand SKUs of one subcategory with sales-info collection on, using the
     * short mobile description.
     */
    public ArrayList<Produto> selectSkuImei(Integer codSubCategoria) throws Exception {
        String query = new StringBuilder().append("SELECT DISTINCT p.codSku, p.desSkuMobile ")
                .append(" FROM TB_Produto p ")
                .append(" WHERE codSubCategoria IN (?) AND p.flConcorrente = 0 AND p.flColetaInfovendas = 1")
                .toString();
        ArrayList<Produto> list = new ArrayList<Produto>();
        Cursor cursor = executaQuery(query, codSubCategoria);
        if (cursor != null && cursor.moveToFirst()){
            do{
                Produto produto = new Produto();
                produto.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                // The desSkuMobile column is stored into the desSku field, so callers read the
                // mobile label through getDesSku.
                produto.setDesSku(cursor.getString(cursor.getColumnIndex("desSkuMobile")));
                list.add(produto);
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Lists competitor TV SKUs of one brand and marks as checked those already recorded in
     * TB_Coleta_Paredao_Telas for the given collection.
     */
    public ArrayList<Produto> selectSkuParedaoConcorrente(Integer codMarca, Integer idColetaParedao) throws Exception {
        // The CASE gives status 0 when no telas row joined, since the LEFT JOIN leaves
        // idColetaParedao NULL and IFNULL turns it into 0, and status 1 when a row with a non-zero
        // id matched; DISTINCT folds repeated telas rows for the same SKU into one.
        String query = new StringBuilder().append("SELECT DISTINCT p.codSku AS codSku, desSku, ")
                .append("CASE ")
                .append("WHEN IFNULL(pt.idColetaParedao, 0) = 0 THEN 0 ")
                .append("ELSE 1 ")
                .append("END AS status ")
                .append("FROM TB_Produto p ")
                .append("LEFT JOIN TB_Coleta_Paredao_Telas pt on pt.idColetaParedao IN (?) AND pt.codSku = p.codSku ")
                .append("WHERE desCategoria LIKE '%TV%' AND codMarca IN (?) AND p.flConcorrente = 1 ")
                .toString();
        ArrayList<Produto> list = new ArrayList<Produto>();
        // The bind order is idColetaParedao then codMarca, because the JOIN's "?" comes before the
        // WHERE's "?" in the SQL text.
        Cursor cursor = executaQuery(query, idColetaParedao, codMarca);
        if (cursor != null && cursor.moveToFirst()){
            do{
                Produto produto = new Produto();
                produto.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                produto.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                // Only status 1 sets checked; for status 0 the flag is left as the new Produto has
                // it.
                if (status == 1)
                    produto.setChecked(true);
                list.add(produto);
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Lists distinct brands in business unit 2 together with their competitor flag.
     */
    public ArrayList<Produto> selecMarcas(){
        // DISTINCT covers all three columns, so a brand with products of both flConcorrente values
        // appears twice, once per flag.
        String query = new StringBuilder()
                .append("SELECT DISTINCT codMarca, desMarca, flConcorrente ")
                .append("FROM TB_Produto p ")
                .append("WHERE p.codBu = 2 ")
        .toString();
        ArrayList<Produto> list = new ArrayList<Produto>();
        Cursor cursor = executaQuery(query);
        if (cursor != null && cursor.moveToFirst()){
            do{
                Produto produto = new Produto();
                produto.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                produto.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));
                // The competitor flag is kept so a later call to selecCategoriasFromCodMarca can
                // pass it back as its second argument.
                produto.setFlConcorrente(cursor.getInt(cursor.getColumnIndex("flConcorrente")));
                list.add(produto);
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Lists distinct subcategories in business unit 2 for one brand and competitor flag, without a
     * placeholder.
     */
    public ArrayList<Produto> selecCategoriasFromCodMarca(Integer codMarca, Integer flConcorrente){
        String query = new StringBuilder()
                .append("SELECT DISTINCT codSubCategoria, desSubCategoria ")
                .append("FROM TB_Produto p ")
                .append("WHERE codMarca IN (?) AND flConcorrente in (?) AND p.codBu = 2 ")
                .toString();
        ArrayList<Produto> list = new ArrayList<Produto>();
        // codMarca binds the first "?" and flConcorrente the second, matching their order in the
        // WHERE clause.
        Cursor cursor = executaQuery(query, codMarca, flConcorrente);
        if (cursor != null && cursor.moveToFirst()){
            do{
                Produto produto = new Produto();
                produto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                produto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
                list.add(produto);
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Lists distinct SKUs in business unit 2 for one brand and subcategory, putting the mobile
     * description into desSku.
     */
    public ArrayList<Produto> selectSkuFromCodMarcaAndSubCategoria(Integer codMarca, Integer codSubCategoria){
        String query = new StringBuilder().append("SELECT DISTINCT codSku, desSkuMobile, flConcorrente ")
                .append("FROM TB_Produto p ")
                .append("WHERE codMarca IN (?) AND codSubCategoria IN (?) AND p.codBu = 2 ")
                .toString();
        ArrayList<Produto> list = new ArrayList<Produto>();
        // Bind order is codMarca then codSubCategoria, as written in the WHERE clause.
        Cursor cursor = executaQuery(query, codMarca, codSubCategoria);
        if (cursor != null && cursor.moveToFirst()){
            do{
                Produto produto = new Produto();
                produto.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                produto.setDesSku(cursor.getString(cursor.getColumnIndex("desSkuMobile")));
                list.add(produto);
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Returns the name of a competitor brand (flConcorrente = 1) looked up by code.
     */
    public String selectNomeMarca(Integer codMarca) throws Exception {

        String query = new StringBuilder().append("SELECT DISTINCT desMarca ")
                .append(" FROM TB_Produto p ")
                .append(" WHERE codMarca IN (?) AND p.flConcorrente = 1 ")
                .toString();

        ArrayList<Produto> list = new ArrayList<Produto>();
        Cursor cursor = executaQuery(query, codMarca);
        // Starts as an empty string, which is what comes back when no competitor row has this
        // code.
        String marca = "";
        // The loop overwrites marca on every row, so if the code has more than one distinct
        // description the last row read wins.
        if (cursor != null && cursor.moveToFirst()){
            do{
                marca = cursor.getString(cursor.getColumnIndex("desMarca"));
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return marca;
    }

    /**
     * Lists own-brand subcategories of one business unit that have flParedao = 1, preceded by the
     * "SELECIONE" entry from selecioneSubCategoria.
     */
    public ArrayList<Produto> selectSubCategoria(Integer codBu)  throws Exception {

        ArrayList<Produto> list = new ArrayList<>();

        String query = "SELECT DISTINCT codSubCategoria, desSubCategoria FROM TB_Produto WHERE codBu IN (?) AND flConcorrente = 0 AND flParedao = 1 ";
        Cursor cursor = executaQuery(query, codBu);
        // The placeholder is added after the query runs but before any row is read, so it always
        // sits at index 0, even when the cursor is empty.
        list.add(selecioneSubCategoria());
        if (cursor != null && cursor.moveToFirst()){
            do{
                Produto produto = new Produto();
                produto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                produto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
                list.add(produto);
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Same as selectSubCategoria but without the flParedao filter, so every own-brand subcategory
     * of the unit is listed after the placeholder.
     */
    public ArrayList<Produto> selectSubCategoriaPlanograma(Integer codBu)  throws Exception {

        ArrayList<Produto> list = new ArrayList<>();

        String query = "SELECT DISTINCT codSubCategoria, desSubCategoria FROM TB_Produto WHERE codBu IN (?) AND flConcorrente = 0";
        Cursor cursor = executaQuery(query, codBu);
        // Index 0 always holds the code-0 "SELECIONE" entry; real subcategories start at index 1.
        list.add(selecioneSubCategoria());
        if (cursor != null && cursor.moveToFirst()){
            do{
                Produto produto = new Produto();
                produto.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                produto.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
                list.add(produto);
            }while(cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Builds the code-0 "SELECIONE" subcategory entry used as the first element of the subcategory
     * lists above.
     */
    public Produto selecioneSubCategoria(){
        Produto produto = new Produto();
        produto.setCodSubCategoria(0);
        produto.setDesSubCategoria("SELECIONE");
        return produto;
    }

    /**
     * Builds a code-0 "SELECIONE" SKU entry; only codSku and desSku are set.
     */
    public Produto selecioneSku(){
        Produto produto = new Produto();
        produto.setCodSku(0);
        produto.setDesSku("SELECIONE");
        return produto;
    }

    /**
     * Builds a code-0 "SELECIONE" brand entry with flConcorrente 0, so it carries the same three
     * fields selecMarcas fills on its rows.
     */
    public Produto selecioneMarca(){
        Produto produto = new Produto();
        produto.setCodMarca(0);
        produto.setDesMarca("SELECIONE");
        produto.setFlConcorrente(0);
        return produto;
    }

    /**
     * Builds a code-0 "SELECIONE" category entry with only codCategoria and desCategoria set.
     */
    public Produto selecioneCategoria() {
        Produto produto = new Produto();
        produto.setCodCategoria(0);
        produto.setDesCategoria("SELECIONE");
        return produto;
    }
}
