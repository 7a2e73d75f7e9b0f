/*
 * Reads and writes the local SQLite tables for a store's merchandising items and their collected
 * data. That covers the item catalog, its links to materials and SKUs, and the per-collection
 * material, SKU and photo rows. Every method builds its SQL in a StringBuilder and hands it, with
 * values in the order of the ? placeholders, to executaNoQuery or executaQuery inherited from
 * DAOHelper. Reads walk the cursor from first to last row, map each row to a model object and then
 * close the cursor. selectColetado composes the other reads: for each collected item it loads
 * materials, SKUs and photos, and the material and SKU loads look up a description for each child
 * row.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoMerchanFoto;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchan;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchanMaterial;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchanSku;
import jalvetec.com.br.sgdmlg.regras.model.InfoMerchanVinculoMaterial;
import jalvetec.com.br.sgdmlg.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

/**
 * All statements run on the SQLiteDatabase handed to the DAOHelper constructor, so this class
 * opens no connection of its own.
 */
public class InfomerchanDAOHelper extends DAOHelper {

    public InfomerchanDAOHelper(SQLiteDatabase conn) throws Exception {
        super(conn);
    }

    /**
     * Removes one collection and everything hanging from it. The photo, material and SKU rows
     * whose idColetaInfoMerchan equals id go first, and the parent row with that id goes last, so
     * no step leaves child rows behind a parent that is already gone. The four deletes are
     * separate statements with no transaction here, so an exception midway keeps the deletes
     * already done. An id that matches nothing deletes nothing and raises no error.
     */
    public void deletarTudoInfo (Integer id) throws Exception {

        StringBuilder clausulaForeigner = new StringBuilder();
        // "IN (?)" with a single bound value matches exactly that value, like "= ?". The same
        // suffix is shared by all four deletes, so each of them binds only id.
        clausulaForeigner.append("IN (?) ");


        StringBuilder clausulaFoto = new StringBuilder();
        clausulaFoto.append("DELETE FROM TB_Coleta_InfoMerchan_Foto ");
        clausulaFoto.append("WHERE idColetaInfoMerchan ").append(clausulaForeigner.toString());
        executaNoQuery(clausulaFoto.toString(), id);

        StringBuilder clausulaMaterial = new StringBuilder();
        clausulaMaterial.append("DELETE FROM TB_Coleta_InfoMerchan_Material ");
        clausulaMaterial.append("WHERE idColetaInfoMerchan ").append(clausulaForeigner.toString());
        executaNoQuery(clausulaMaterial.toString(), id);

        StringBuilder clausulaSku = new StringBuilder();
        clausulaSku.append("DELETE FROM TB_Coleta_InfoMerchan_Sku ");
        clausulaSku.append("WHERE idColetaInfoMerchan ").append(clausulaForeigner.toString());
        executaNoQuery(clausulaSku.toString(), id);


        StringBuilder clausulaInfo = new StringBuilder();
        clausulaInfo.append("DELETE FROM TB_Coleta_InfoMerchan ");
        clausulaInfo.append("WHERE id ").append(clausulaForeigner.toString());
        // The parent row is deleted only after its children.
        executaNoQuery(clausulaInfo.toString(), id);


    }
    /////////////////////////////////////////
    //TB_INFOMERCHAN
    /////////////////////////////////////////


    //Insere a lista de Infomerchan no SQLite, atualizando o loading
    public void inserir(List<Infomerchan> js, Context context) throws Exception {
        // The total is passed first with mode 3. Then, for each item, the message goes with mode 1
        // and the one-based position with mode 2, so with 10 items the message runs 1 to 10 of
        // 10. Each insert is a separate statement, and an exception stops the loop with
        // earlier rows already stored.
        Util.manipulaLoading(context, js.size(), "", 3);
        for (int i = 0; i < js.size(); i++) {
            this.insert(js.get(i));
            // The manipulacao resource text has "_TIPO" replaced by the list label before
            // String.format receives the one-based position and the total as arguments.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Lista de Infomerchan"), i + 1, js.size()), 1);

            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }


    //Insere Infomerchan no SQLite
    public void insert(Infomerchan obj) throws Exception {
        // The five values are passed in the same order as the five column names, so a column added
        // or moved here must be matched in both the list and the arguments.
        StringBuilder clausulaSql = new StringBuilder();
        clausulaSql.append("INSERT INTO TB_Infomerchan ");
        clausulaSql.append("(codLoja, codInfomerchan, desInfomerchan,  qtdFotos, desTipoFoto)");
        clausulaSql.append(" VALUES(?,?,?,?,?)");
        executaNoQuery(clausulaSql.toString(),
                obj.getCodLoja(),
                obj.getCodInfomerchan(),
                obj.getDesinfoMerchan(),
                obj.getQtdFotos(),
                obj.getDesTipoFoto());
    }


    //Retorna uma lista com todas os InfoMerchan cadastrados para determinada loja
    public ArrayList<Infomerchan> select(Integer codLoja) {
        Cursor cursor = null;
        ArrayList<Infomerchan> listFinal = new ArrayList<Infomerchan>();
        StringBuilder clausulaSql = new StringBuilder();
        // DISTINCT over all columns collapses rows that are identical in every column, so the same
        // item inserted twice for a store comes back once.
        clausulaSql.append("SELECT DISTINCT ");
        clausulaSql.append("* ");
        clausulaSql.append("FROM ");
        clausulaSql.append("TB_InfoMerchan ");
        clausulaSql.append("WHERE ");
        clausulaSql.append("codLoja IN (?) ");


        Object[] params = {codLoja};
        cursor = super.executaQuery(clausulaSql.toString(), params);
        // A null cursor or a query with no rows both give an empty list rather than null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Infomerchan obj = new Infomerchan();
                    obj.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                    obj.setCodInfomerchan(cursor.getInt(cursor.getColumnIndex("codInfomerchan")));
                    obj.setDesinfoMerchan(cursor.getString(cursor.getColumnIndex("desInfomerchan")));
                    obj.setQtdFotos(cursor.getInt(cursor.getColumnIndex("qtdFotos")));
                    obj.setDesTipoFoto(cursor.getString(cursor.getColumnIndex("desTipoFoto")));
                    listFinal.add(obj);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return listFinal;
    }


    /////////////////////////////////////////
    //TB_INFOMERCHAN_VINCULO_MATERIAL
    /////////////////////////////////////////


    // Retorna uma lista com os Materiais de determinado Infomerchan e de determinada Loja
    public ArrayList<InfoMerchanVinculoMaterial> selectMaterial(Integer codLoja, Integer codInfomerchan, String codExcluidos) throws Exception {
        Cursor cursor = null;
        ArrayList<InfoMerchanVinculoMaterial> listFinal = new ArrayList<InfoMerchanVinculoMaterial>();
        StringBuilder clausulaSql = new StringBuilder();

        // Define clausula para exclusao dos códigos que devem ser retirados da consulta
        StringBuilder clausulaIn = new StringBuilder();
        // codExcluidos is expected to end with one trailing separator character, which substring
        // drops. For example, "12,15," becomes "AND vm.codMaterial NOT IN (12,15)". An empty
        // string adds no clause and excludes nothing. A null value throws NullPointerException at
        // toString(). The codes become part of the SQL text as given and are not bound as
        // parameters.
        if (codExcluidos.toString().length() > 0) {
            clausulaIn.append("AND vm.codMaterial NOT IN (");
            clausulaIn.append(codExcluidos.substring(0, codExcluidos.length() - 1));
            clausulaIn.append(") ");
        }

        clausulaSql.append("SELECT      ");
        clausulaSql.append("DISTINCT vm.* ");
        clausulaSql.append("FROM ");
        clausulaSql.append("TB_InfoMerchan_Vinculo_Material vm ");
        // The inner join keeps only links whose item also exists in TB_InfoMerchan for the same
        // store. DISTINCT vm.* collapses the repeated link rows the join yields when that item row
        // appears more than once.
        clausulaSql.append("INNER JOIN TB_InfoMerchan i ON i.codInfomerchan = vm.codInfomerchan AND vm.codLoja = i.codLoja ");
        clausulaSql.append("WHERE ");
        clausulaSql.append("vm.codLoja IN (?) ");
        clausulaSql.append("AND vm.codInfomerchan IN (?) ");
        clausulaSql.append(clausulaIn.toString());

        // Only the two ? placeholders are bound, in order. The NOT IN text is appended after them
        // and shifts no positions.
        Object[] params = {codLoja, codInfomerchan};
        cursor = super.executaQuery(clausulaSql.toString(), params);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    InfoMerchanVinculoMaterial obj = new InfoMerchanVinculoMaterial();
                    obj.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                    obj.setCodInfomerchan(cursor.getInt(cursor.getColumnIndex("codInfomerchan")));
                    obj.setCodMaterial(cursor.getInt(cursor.getColumnIndex("codMaterial")));
                    obj.setDesMaterial(cursor.getString(cursor.getColumnIndex("desMaterial")));
                    listFinal.add(obj);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return listFinal;
    }


    /////////////////////////////////////////
    //TB_INFOMERCHAN_VINCULO_SKU
    /////////////////////////////////////////

    //Retorna uma lista com as Categorias do Produto cadastradas para determinado Infomerchan de determinada loja
    public ArrayList<CodeData> selectCategoria(Integer codLoja, Integer codInfomerchan) throws Exception {
        Cursor cursor = null;

        ArrayList<CodeData> listFinal = new ArrayList<CodeData>();

        StringBuilder clausulaSql = new StringBuilder();
        clausulaSql.append("SELECT    ");
        // Categories come from the products whose SKU is linked to this store and item. DISTINCT
        // on code and description lists a category once even when many of its SKUs are linked.
        clausulaSql.append("DISTINCT  p.codCategoria, p.desCategoria ");
        clausulaSql.append("FROM ");
        clausulaSql.append("TB_Produto p ");
        clausulaSql.append("INNER JOIN TB_InfoMerchan_Vinculo_Sku ivc on ivc.codSku = p.codSku ");
        clausulaSql.append("WHERE ");
        clausulaSql.append("ivc.codLoja IN (?) ");
        clausulaSql.append("AND ivc.codInfomerchan IN (?) ");

        //Adiciona o campo de seleção no início da lista
        CodeData objBlank = new CodeData();
        objBlank.setCodigo(0);
        objBlank.setDescricao("SELECIONE...");
        listFinal.add(objBlank);

        // Values are bound in the order the placeholders appear: store first, then item.
        Object[] params = {codLoja, codInfomerchan};
        cursor = super.executaQuery(clausulaSql.toString(), params);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    CodeData obj = new CodeData();
                    obj.setCodigo(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                    obj.setDescricao(cursor.getString(cursor.getColumnIndex("desCategoria")));
                    listFinal.add(obj);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return listFinal;
    }


    //Retorna uma lista com as Sub Categorias do Produto cadastradas para determinado Infomerchan e Categoria de determinada loja
    public ArrayList<CodeData> selectSubCategoria(Integer codLoja, Integer codInfomerchan, Integer codCategoria) throws Exception {
        Cursor cursor = null;

        ArrayList<CodeData> listFinal = new ArrayList<CodeData>();

        StringBuilder clausulaSql = new StringBuilder();
        clausulaSql.append("SELECT    ");
        // This is the same join as selectCategoria narrowed by p.codCategoria. Only subcategories
        // of products in that category with a linked SKU appear, each code and description pair
        // once.
        clausulaSql.append("DISTINCT   p.codSubCategoria, p.desSubCategoria ");
        clausulaSql.append("FROM ");
        clausulaSql.append("TB_Produto p ");
        clausulaSql.append("INNER JOIN TB_InfoMerchan_Vinculo_Sku ivc on ivc.codSku = p.codSku ");
        clausulaSql.append("WHERE ");
        clausulaSql.append("ivc.codLoja IN (?) ");
        clausulaSql.append("AND ivc.codInfomerchan IN (?) ");
        clausulaSql.append("AND p.codCategoria IN (?) ");

        //Adiciona o campo de seleção no início da lista
        CodeData objBlank = new CodeData();
        // The code 0 entry is added before the query rows, so real subcategories start at index 1.
        objBlank.setCodigo(0);
        objBlank.setDescricao("SELECIONE...");
        listFinal.add(objBlank);


        // The three values follow the placeholder order: store, item, category.
        Object[] params = {codLoja, codInfomerchan, codCategoria};
        cursor = super.executaQuery(clausulaSql.toString(), params);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    CodeData obj = new CodeData();
                    obj.setCodigo(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                    obj.setDescricao(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
                    listFinal.add(obj);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return listFinal;
    }


    //Retorna uma lista com os Skus do Produto cadastrados para determinado Infomerchan, Categoria e Sub Categoria de determinada loja
    public ArrayList<CodeData> selectSku(Integer codLoja, Integer codInfomerchan, Integer codCategoria, Integer codSubCategoria, String codExcluidos) throws Exception {
        Cursor cursor = null;

        // Define clausula para exclusao dos códigos que devem ser retirados da consulta
        StringBuilder clausulaIn = new StringBuilder();
        // The trimming works as in selectMaterial: "7,9," becomes "AND p.codSku NOT IN (7,9)". An
        // empty string leaves every SKU in, and null throws NullPointerException.
        if (codExcluidos.toString().length() > 0) {
            clausulaIn.append("AND p.codSku NOT IN (");
            clausulaIn.append(codExcluidos.substring(0, codExcluidos.length() - 1));
            clausulaIn.append(") ");
        }


        ArrayList<CodeData> listFinal = new ArrayList<CodeData>();

        StringBuilder clausulaSql = new StringBuilder();
        clausulaSql.append("SELECT     ");
        clausulaSql.append("DISTINCT  p.codSku, p.desSku ");
        clausulaSql.append("FROM ");
        clausulaSql.append("TB_Produto p ");
        clausulaSql.append("INNER JOIN TB_InfoMerchan_Vinculo_Sku ivc on ivc.codSku = p.codSku ");
        clausulaSql.append("WHERE ");
        clausulaSql.append("ivc.codLoja IN (?) ");
        clausulaSql.append("AND ivc.codInfomerchan IN (?) ");
        clausulaSql.append("AND p.codCategoria IN (?) ");
        clausulaSql.append("AND p.codSubCategoria IN (?) ");
        // The exclusion text comes after the last placeholder, so it does not change which value
        // binds to which ?.
        clausulaSql.append(clausulaIn.toString());



        //Adiciona o campo de seleção no início da lista
        CodeData objBlank = new CodeData();
        // The code 0 placeholder leads the list, so index 0 never holds a real SKU.
        objBlank.setCodigo(0);
        objBlank.setDescricao("SELECIONE...");
        listFinal.add(objBlank);

        // The four values bind in order to store, item, category and subcategory.
        Object[] params = {codLoja, codInfomerchan, codCategoria, codSubCategoria};
        cursor = super.executaQuery(clausulaSql.toString(), params);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    CodeData obj = new CodeData();
                    obj.setCodigo(cursor.getInt(cursor.getColumnIndex("codSku")));
                    obj.setDescricao(cursor.getString(cursor.getColumnIndex("desSku")));
                    listFinal.add(obj);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return listFinal;
    }



    /////////////////////////////////////////
    //TB_COLETA_INFOMERCHAN
    /////////////////////////////////////////

    //Retorna uma lista com todas os InfoMerchan já coletados
    public ArrayList<Infomerchan> selectColetado(Integer codLoja, Integer codPesquisa) throws Exception {
        Cursor cursor = null;
        ArrayList<Infomerchan> listFinal = new ArrayList<Infomerchan>();
        StringBuilder clausulaSql = new StringBuilder();
        clausulaSql.append("SELECT    ");
        clausulaSql.append("    i.*,    ");
        clausulaSql.append("    ci.id AS idC, ci.codPesquisa, ");
        clausulaSql.append("    ci.codInfomerchan AS codInfomerchanC, ci.codInfomerchanLocal, ci.observacao ");
        clausulaSql.append("FROM ");
        clausulaSql.append("TB_InfoMerchan i ");
        // The codPesquisa filter sits in the join condition, before the WHERE clause. Placeholders
        // bind in the order they appear in the text, which is why params lists codPesquisa before
        // codLoja. The join matches the two tables on codInfomerchan only.
        clausulaSql.append("INNER JOIN TB_Coleta_InfoMerchan ci ON ci.codInfomerchan = i.codInfomerchan AND ci.codPesquisa IN (?) ");
        clausulaSql.append("WHERE ");
        clausulaSql.append("i.codLoja IN (?) ");


        // Swapping these two values would filter the store by the survey code and the survey by
        // the store code.
        Object[] params = {codPesquisa, codLoja};
        cursor = super.executaQuery(clausulaSql.toString(), params);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Infomerchan obj = new Infomerchan();
                    obj.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                    obj.setCodInfomerchan(cursor.getInt(cursor.getColumnIndex("codInfomerchan")));
                    obj.setDesinfoMerchan(cursor.getString(cursor.getColumnIndex("desInfomerchan")));
                    obj.setQtdFotos(cursor.getInt(cursor.getColumnIndex("qtdFotos")));
                    obj.setDesTipoFoto(cursor.getString(cursor.getColumnIndex("desTipoFoto")));
                    ColetaInfomerchan coleta = new ColetaInfomerchan();
                    // The collection columns are read through their aliases idC and
                    // codInfomerchanC. Those aliases give them names distinct from the item
                    // columns pulled in by i.*, where codInfomerchan also exists.
                    coleta.setId(cursor.getInt(cursor.getColumnIndex("idC")));
                    coleta.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                    coleta.setCodInfomerchan(cursor.getInt(cursor.getColumnIndex("codInfomerchanC")));
                    coleta.setCodInfomerchanLocal(cursor.getInt(cursor.getColumnIndex("codInfomerchanLocal")));
                    coleta.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));

                    // Each row runs three more queries, and every material and SKU row adds one
                    // description lookup. For example, 5 collected items with 3 materials, 2 SKUs
                    // and any number of photos each run 1 + 5 × (1 + 3 + 1 + 2 + 1) = 41 queries.
                    coleta.setmLMaterial(this.selectColetaMaterial(coleta.getId()));
                    coleta.setmListaSku(this.selectColetaSku(coleta.getId()));
                    coleta.setmLFoto(this.selectColetaFoto(coleta.getId()));


                    obj.setmColetaInfoMerchan(coleta);

                    // The status starts at 1 and becomes 2 only when the material, SKU and photo
                    // lists are all non-empty. An item with 2 materials, no SKUs and 1 photo stays
                    // at 1.
                    obj.setStatus(1);
                    if (obj.getmColetaInfoMerchan().getmLMaterial().size() > 0 &&
                            obj.getmColetaInfoMerchan().getmListaSku().size() > 0 &&
                            obj.getmColetaInfoMerchan().getmLFoto().size() > 0) {

                        obj.setStatus(2);
                    }

                    listFinal.add(obj);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return listFinal;
    }


    /////////////////////////////////////////
    //TB_COLETA_INFOMERCHAN_MATERIAL
    /////////////////////////////////////////


    //Retorna uma lista com os materiais já coletados de determinada coleta de InfoMerchan
    public ArrayList<ColetaInfomerchanMaterial> selectColetaMaterial(Integer idColetaInfoMerchan) throws Exception {
        Cursor cursor = null;
        ArrayList<ColetaInfomerchanMaterial> listFinal = new ArrayList<ColetaInfomerchanMaterial>();
        StringBuilder clausulaSql = new StringBuilder();
        clausulaSql.append("SELECT ");
        clausulaSql.append("* ");
        clausulaSql.append("FROM ");
        // SQLite matches table names without regard to case, so TB_Coleta_Infomerchan_Material
        // here is the same table deletarTudoInfo spells TB_Coleta_InfoMerchan_Material.
        clausulaSql.append("TB_Coleta_Infomerchan_Material ");
        clausulaSql.append("WHERE ");
        clausulaSql.append("idColetaInfoMerchan IN (?) ");


        Object[] params = {idColetaInfoMerchan};
        cursor = super.executaQuery(clausulaSql.toString(), params);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ColetaInfomerchanMaterial obj = new ColetaInfomerchanMaterial();
                    obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    // The parent collection id from idColetaInfoMerchan is stored through
                    // setCodPesquisaInfomerchan.
                    obj.setCodPesquisaInfomerchan(cursor.getInt(cursor.getColumnIndex("idColetaInfoMerchan")));
                    obj.setCodMaterial(cursor.getInt(cursor.getColumnIndex("codMaterial")));
                    // The description is not a column of this table. It comes from
                    // selectDesMaterial, at one extra query per material row, using the code read
                    // on the line above.
                    obj.setDesMaterial(selectDesMaterial(obj.getCodMaterial()));
                    obj.setQtd(cursor.getInt(cursor.getColumnIndex("qtd")));
                    listFinal.add(obj);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return listFinal;
    }

    //Retorna a descrição do material
    public String selectDesMaterial(Integer codMaterial) throws Exception {
        // The method returns "" when no link row has this material code. The lookup spans every
        // store and item.
        String des = "";
        Cursor cursor = null;

        StringBuilder clausulaSql = new StringBuilder();
        // DISTINCT can still return several rows if the same code was linked with different
        // descriptions. The loop keeps overwriting des, so the last row returned wins, and with no
        // ORDER BY the database decides which row that is.
        clausulaSql.append("SELECT DISTINCT desMaterial ");
        clausulaSql.append("FROM TB_InfoMerchan_VInculo_Material ");
        clausulaSql.append("WHERE codMaterial IN (?) ");


        Object[] params = {codMaterial};
        cursor = super.executaQuery(clausulaSql.toString(), params);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    des = cursor.getString(cursor.getColumnIndex("desMaterial"));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return des;
    }


    /////////////////////////////////////////
    //TB_COLETA_INFOMERCHAN_SKU
    /////////////////////////////////////////

    //Retorna uma lista com os skus já coletados de determinada coleta de InfoMerchan
    public ArrayList<ColetaInfomerchanSku> selectColetaSku(Integer idColetaInfoMerchan) throws Exception {
        Cursor cursor = null;
        ArrayList<ColetaInfomerchanSku> listFinal = new ArrayList<ColetaInfomerchanSku>();
        StringBuilder clausulaSql = new StringBuilder();
        clausulaSql.append("SELECT ");
        clausulaSql.append("* ");
        clausulaSql.append("FROM ");
        clausulaSql.append("TB_Coleta_Infomerchan_Sku ");
        clausulaSql.append("WHERE ");
        clausulaSql.append("idColetaInfoMerchan IN (?) ");


        Object[] params = {idColetaInfoMerchan};
        cursor = super.executaQuery(clausulaSql.toString(), params);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ColetaInfomerchanSku obj = new ColetaInfomerchanSku();
                    obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    obj.setCodPesquisaInfomerchan(cursor.getInt(cursor.getColumnIndex("idColetaInfoMerchan")));
                    obj.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                    // The SKU description comes from TB_Produto through selectDesSku, at one extra
                    // query per SKU row.
                    obj.setDesSku(selectDesSku(obj.getCodSku()));
                    listFinal.add(obj);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return listFinal;
    }


    //Retorna a descrição do sku
    public String selectDesSku(Integer codSku) throws Exception {
        // The method returns "" when the product table has no such SKU.
        String des = "";
        Cursor cursor = null;

        StringBuilder clausulaSql = new StringBuilder();
        clausulaSql.append("SELECT DISTINCT desSku ");
        clausulaSql.append("FROM TB_Produto ");
        clausulaSql.append("WHERE codSku IN (?) ");


        Object[] params = {codSku};
        cursor = super.executaQuery(clausulaSql.toString(), params);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // If one code has several distinct descriptions, the last row the cursor
                    // returns is kept.
                    des = cursor.getString(cursor.getColumnIndex("desSku"));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return des;
    }


    /////////////////////////////////////////
    //TB_COLETA_INFOMERCHAN_FOTO
    /////////////////////////////////////////

    //Retorna uma lista com as fotos já coletadas de determinada coleta de InfoMerchan
    public ArrayList<ColetaInfoMerchanFoto> selectColetaFoto(Integer idColetaInfoMerchan) throws Exception {
        Cursor cursor = null;
        ArrayList<ColetaInfoMerchanFoto> listFinal = new ArrayList<ColetaInfoMerchanFoto>();
        StringBuilder clausulaSql = new StringBuilder();
        clausulaSql.append("SELECT ");
        clausulaSql.append("* ");
        clausulaSql.append("FROM ");
        clausulaSql.append("TB_Coleta_Infomerchan_Foto ");
        clausulaSql.append("WHERE ");
        clausulaSql.append("idColetaInfoMerchan IN (?) ");


        Object[] params = {idColetaInfoMerchan};
        cursor = super.executaQuery(clausulaSql.toString(), params);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ColetaInfoMerchanFoto obj = new ColetaInfoMerchanFoto();
                    obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    obj.setCodPesquisaInfomerchan(cursor.getInt(cursor.getColumnIndex("idColetaInfoMerchan")));
                    obj.setPathFoto(cursor.getString(cursor.getColumnIndex("pathFoto")));
                    // The flEnviado column is read as an int and handed to setFlFotoEnviada.
                    obj.setFlFotoEnviada(cursor.getInt(cursor.getColumnIndex("flEnviado")));
                    listFinal.add(obj);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return listFinal;
    }


    /////////////////////////////////////////
    //GERAIS
    /////////////////////////////////////////
    //Valida se todas as coletas de InfoMerchan da pesquisa possuem material, sku e foto
    public boolean validaPreenchimento(Integer codPesquisa) throws Exception {
        boolean status = false;
        Cursor cursor = null;
        StringBuilder clausulaSql = new StringBuilder();
        clausulaSql.append("SELECT ");
        // The inner query yields one row per combination of matching material, SKU and photo rows
        // for each collection. A row gets qtd 1 only when all three exist. The outer aggregate has
        // no GROUP BY, so it returns exactly one row, with status 1 when every row has qtd 1. For
        // example, collection A with 2 materials, 1 SKU and 1 photo gives 2 rows with qtd 1.
        // Collection B with no photo gives 1 row with qtd 0. SUM 2 is less than COUNT 3, so status
        // is 0. With no collections, SUM is NULL, IFNULL turns it into 0, and 0 >= 0 gives status
        // 1.
        clausulaSql.append("      CASE WHEN IFNULL(SUM(qtd),0) >= COUNT(id) THEN 1 ELSE 0 END AS status ");
        clausulaSql.append("FROM( ");
        clausulaSql.append("  SELECT ");
        clausulaSql.append("    i.[id], im.id as idm, isku.id as ids, f.id as idf, ");
        clausulaSql.append("    CASE WHEN ifnull(im.id, 0) = 0 OR ifnull(isku.id, 0) = 0 OR ifnull(f.id, 0) = 0 THEN 0 ELSE 1 END AS qtd ");
        clausulaSql.append("  FROM TB_Coleta_InfoMerchan i ");
        clausulaSql.append("  LEFT JOIN TB_Coleta_InfoMerchan_Material im ON im.idColetaInfoMerchan = i.id ");
        clausulaSql.append("  LEFT JOIN TB_Coleta_InfoMerchan_Sku isku ON isku.idColetaInfoMerchan = i.id ");
        clausulaSql.append("  LEFT JOIN TB_Coleta_InfoMerchan_Foto f ON f.idColetaInfoMerchan = i.id ");
        clausulaSql.append("  WHERE i.codPesquisa IN (?) ");
        clausulaSql.append(")x ");

        Object[] params = {codPesquisa};
        cursor = super.executaQuery(clausulaSql.toString(), params);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The single aggregate row decides the result. A survey with no collections at
                    // all therefore also returns true.
                    if (cursor.getInt(cursor.getColumnIndex("status")) == 1) {
                        status = true;
                    }
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return status;
    }


    //Valida se existe alguma coleta de InfoMerchan para determinada pesquisa
    public boolean validaPreenchimentoColetado(Integer codPesquisa) throws Exception {
        // The method returns true when the survey has at least one collection row. A null cursor
        // or zero rows return false.
        boolean status = true;
        Cursor cursor = null;
        StringBuilder clausulaSql = new StringBuilder();
        clausulaSql.append("SELECT  ");
        clausulaSql.append("* ");
        clausulaSql.append("FROM ");
        clausulaSql.append("TB_Coleta_InfoMerchan ");
        clausulaSql.append("WHERE ");
        clausulaSql.append("codPesquisa IN (?) ");


        Object[] params = {codPesquisa};
        cursor = super.executaQuery(clausulaSql.toString(), params);
        if (cursor == null || cursor.getCount() <= 0) {
            status = false;
        }
        if (cursor != null) {
            cursor.close();
        }

        return status;
    }


    //Inicializa um objeto do tipo InfoMerchan de seleção e retorna para o chamador
    public Infomerchan selecione() {
        // The entry uses code 0 with description "SELECIONE". Store, photo count and photo type
        // are left at whatever Infomerchan's constructor sets.
        Infomerchan obj = new Infomerchan();
        obj.setCodInfomerchan(0);
        obj.setDesinfoMerchan("SELECIONE");
        return obj;
    }

}
