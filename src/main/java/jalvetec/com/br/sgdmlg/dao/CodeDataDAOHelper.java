/*
 * Reads and writes TB_CodeData rows and builds CodeData lists from the product tables. inserir
 * calls insert once per item and reports progress through Util.manipulaLoading. lista and lista2
 * read the rows of one tipo and skip any whose descricao is "SEM TV EXPOSTA"; only lista2 orders
 * them by codigo. listaCategoriaIM, listaSubCategoriaIM and listaSkuIM narrow step by step from
 * category to subcategory to SKU for a store and an Infomerchan code, and each puts a code-0
 * "Selecione..." entry first. Every query binds its arguments as ? parameters through the
 * inherited executaQuery or executaNoQuery.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

/**
 * Holds no state of its own; every method works on the database handed to DAOHelper in the
 * constructor.
 */
public class CodeDataDAOHelper extends DAOHelper {

    public CodeDataDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    /**
     * Writes codigo, tipo and descricao exactly as the model holds them. No duplicate check is
     * made here, so what a repeated codigo does depends on the table definition.
     */
    public void insert(CodeData model) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO TB_CodeData (codigo, tipo, descricao) ");
        sql.append("VALUES(?,?,?)");

        this.executaNoQuery(sql.toString(), model.getCodigo(), model.getTipo(), model.getDescricao());
    }

    /**
     * Inserts items in list order. Util.manipulaLoading is called once before the loop with the
     * list size and mode 3, then twice per item: with the formatted text and mode 1, and with the
     * count done so far and mode 2. An empty list makes only the first call.
     */
    public void inserir(ArrayList<CodeData> lista, Context ctx) throws Exception {
        Util.manipulaLoading(ctx, lista.size(), "", 3);

        for (int i = 0; i < lista.size(); i++) {
            this.insert(lista.get(i));

            // _TIPO is replaced before formatting. i is zero-based, so i + 1 is reported and the
            // last item reports size of size.
            String mensagem = String.format(ctx.getResources().getString(R.string.manipulacao).replace("_TIPO", "Outras configurações!"), i + 1, lista.size());
            Util.manipulaLoading(ctx, 0, mensagem, 1);
            Util.manipulaLoading(ctx, i + 1, "", 2);
        }
    }

    /**
     * Same as lista, but sorted by codigo. The tipo argument is uppercased before binding, so it
     * matches only rows stored in upper case, and a null tipo throws on toUpperCase. Returns an
     * empty list when nothing matches.
     */
    public ArrayList<CodeData> lista2(String tipo) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM TB_CodeData ");
        sql.append("WHERE tipo = ? order by codigo");

        ArrayList<CodeData> lista = new ArrayList<CodeData>();
        Cursor cursor = this.executaQuery(sql.toString(), tipo.toUpperCase());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                CodeData codeData = new CodeData();

                codeData.setCodigo(cursor.getInt(cursor.getColumnIndex("codigo")));
                codeData.setTipo(cursor.getString(cursor.getColumnIndex("tipo")));
                codeData.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));

                // A row whose descricao is exactly "SEM TV EXPOSTA" is read but not added, so the
                // list can be shorter than the cursor.
                if(!cursor.getString(cursor.getColumnIndex("descricao")).equals("SEM TV EXPOSTA")) {
                    lista.add(codeData);
                }

            } while (cursor.moveToNext());
        }

        // The cursor is closed only after all rows are copied into new objects, so the returned
        // list does not depend on it.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return lista;
    }

    /**
     * Unlike lista2 there is no ORDER BY, so the rows come back in SQLite's scan order.
     */
    public ArrayList<CodeData> lista(String tipo) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM TB_CodeData ");
        sql.append("WHERE tipo = ? ");

        ArrayList<CodeData> lista = new ArrayList<CodeData>();
        Cursor cursor = this.executaQuery(sql.toString(), tipo.toUpperCase());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                CodeData codeData = new CodeData();

                codeData.setCodigo(cursor.getInt(cursor.getColumnIndex("codigo")));
                codeData.setTipo(cursor.getString(cursor.getColumnIndex("tipo")));
                codeData.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));

                if(!cursor.getString(cursor.getColumnIndex("descricao")).equals("SEM TV EXPOSTA")) {
                    lista.add(codeData);
                }

            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return lista;
    }

    /**
     * Returns distinct category code and description pairs of the products linked to the store and
     * Infomerchan code, ordered by desCategoria. It leaves out SKUs already recorded in
     * tb_coleta_Infomerchan_Sku for codPesquisaInfomerchan, so a category disappears once all its
     * SKUs are recorded.
     */
    public ArrayList<CodeData> listaCategoriaIM(Integer codLoja, Integer codInfomerchan, Integer codPesquisaInfomerchan)  throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT distinct p.codCategoria, p.desCategoria FROM Tb_Produto p  inner join Tb_Vinculo_Infomerchan v on v.codSku = p.codSku  WHERE codLoja = ? and codInfomerchan = ? and p.codSku not in (select codSku from tb_coleta_Infomerchan_Sku where codPesquisaInfomerchan = ?)  order by desCategoria");

        ArrayList<CodeData> lista = new ArrayList<CodeData>();
        Cursor cursor = this.executaQuery(sql.toString(), codLoja, codInfomerchan, codPesquisaInfomerchan);

        // The placeholder goes in before any row, so index 0 is always code 0 and the list is
        // never empty; with no matches its size is 1.
        CodeData selecione = new CodeData();
        selecione.setCodigo(0);
        selecione.setTipo("categoriaInfomerchanSku");
        selecione.setDescricao("Selecione...");
        lista.add(selecione);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                CodeData codeData = new CodeData();
                codeData.setCodigo(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                codeData.setTipo("categoriaInfomerchanSku");
                codeData.setDescricao(cursor.getString(cursor.getColumnIndex("desCategoria")));
                lista.add(codeData);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return lista;
    }

    /**
     * Second step of the cascade: the same filters as listaCategoriaIM plus p.codCategoria.
     * Returns distinct subcategory pairs ordered by desSubCategoria.
     */
    public ArrayList<CodeData> listaSubCategoriaIM(Integer codLoja, Integer codInfomerchan, Integer codCategoria, Integer codPesquisaInfomerchan)  throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT distinct p.codSubCategoria, p.desSubCategoria FROM Tb_Produto p  inner join Tb_Vinculo_Infomerchan v on v.codSku = p.codSku  WHERE codLoja = ? and codInfomerchan = ? and p.codCategoria = ? and p.codSku not in (select codSku from tb_coleta_Infomerchan_Sku where codPesquisaInfomerchan = ?)  order by desSubCategoria");

        ArrayList<CodeData> lista = new ArrayList<CodeData>();
        Cursor cursor = this.executaQuery(sql.toString(), codLoja, codInfomerchan, codCategoria, codPesquisaInfomerchan);

        CodeData selecione = new CodeData();
        selecione.setCodigo(0);
        selecione.setTipo("subCategoriaInfomerchanSku");
        selecione.setDescricao("Selecione...");
        lista.add(selecione);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                CodeData codeData = new CodeData();
                codeData.setCodigo(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                codeData.setTipo("subCategoriaInfomerchanSku");
                codeData.setDescricao(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
                lista.add(codeData);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return lista;
    }

    /**
     * Third step: filters by p.codSubCategoria and returns distinct SKU code and description pairs
     * with tipo "skuIM", ordered by desSku. A code-0 placeholder again comes first.
     */
    public ArrayList<CodeData> listaSkuIM(Integer codLoja, Integer codInfomerchan, Integer codSubCategoria, Integer codPesquisaInfomerchan)  throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT distinct p.codSku, p.desSku FROM Tb_Produto p  inner join Tb_Vinculo_Infomerchan v on v.codSku = p.codSku  WHERE codLoja = ? and codInfomerchan = ? and p.codSubCategoria = ?  and p.codSku not in (select codSku from tb_coleta_Infomerchan_Sku where codPesquisaInfomerchan = ?) order by desSku");

        ArrayList<CodeData> lista = new ArrayList<CodeData>();
        Cursor cursor = this.executaQuery(sql.toString(), codLoja, codInfomerchan, codSubCategoria, codPesquisaInfomerchan);

        CodeData selecione = new CodeData();
        selecione.setCodigo(0);
        selecione.setTipo("skuIM");
        selecione.setDescricao("Selecione...");
        lista.add(selecione);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                CodeData codeData = new CodeData();
                codeData.setCodigo(cursor.getInt(cursor.getColumnIndex("codSku")));
                codeData.setTipo("skuIM");
                codeData.setDescricao(cursor.getString(cursor.getColumnIndex("desSku")));
                lista.add(codeData);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return lista;
    }

    /**
     * Builds a standalone code-0 entry whose description is "SELECIONE" in upper case and whose
     * tipo is never set. It differs from the "Selecione..." entries that the IM lists add.
     */
    public CodeData selecione(){
        CodeData selecione = new CodeData();
        selecione.setCodigo(0);
        selecione.setDescricao("SELECIONE");
        return selecione;
    }
}
