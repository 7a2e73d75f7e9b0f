/*
 * Stores IMEI collection rows in TB_Coleta_Imei and reads them back for a research code along with
 * product descriptions. select joins each row to TB_Produto on subcategory and SKU to add
 * desSubCategoria and desSku. deletar removes one row by id.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.ColetaImei;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ColetaImeiDAOHelper extends DAOHelper {

    public ColetaImeiDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    /**
     * Nine values are bound in the same order as the column list; id is not supplied.
     */
    public void insert(ColetaImei coletaImei) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO TB_Coleta_Imei ");
        sql.append("(codPesquisa, codSubCategoria, codSku, imei, pathFoto, flEnviado, dtaVisita, nomeVendedor, cpfVendedor) ");
        sql.append("VALUES (?,?,?,?,?,?,?,?,?)");

        this.executaNoQuery(sql.toString(), coletaImei.getCodPesquisa(), coletaImei.getCodSubCategoria()
                , coletaImei.getCodSku(), coletaImei.getImei(), coletaImei.getPathFoto(), coletaImei.getFlEnviado(), coletaImei.getDtaVisita(), coletaImei.getNomeVendedor(), coletaImei.getCpfVendedor());
    }

    public void deletar(Integer id) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM TB_Coleta_Imei ");
        // IN (?) with a single bound value matches the same rows as id = ?.
        sql.append("WHERE id IN (?) ");

        this.executaNoQuery(sql.toString(), id);
    }

    public ArrayList<ColetaImei> select(Integer codPesquisa) throws Exception {
        StringBuilder sql = new StringBuilder();
        // Because of the inner join, a collected row with no product matching both codSubCategoria
        // and codSku is left out. A subcategory and SKU pair that appears more than once in
        // TB_Produto returns the row once per match.
        String query = "SELECT i.*, p.desSubCategoria, p.desSku FROM TB_Coleta_Imei i INNER JOIN TB_Produto p ON p.codSubCategoria = i.codSubCategoria AND p.codSku = i.codSku WHERE codPesquisa IN (?) ";
        sql.append(query);

        ArrayList<ColetaImei> lista = new ArrayList<ColetaImei>();
        Cursor cursor = this.executaQuery(sql.toString(), codPesquisa);
        // An empty result gives an empty list, never null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ColetaImei coletaImei = new ColetaImei();

                coletaImei.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaImei.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                coletaImei.setCodSubCategoria(cursor.getInt(cursor.getColumnIndex("codSubCategoria")));
                coletaImei.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                coletaImei.setImei(cursor.getString(cursor.getColumnIndex("imei")));
                coletaImei.setPathFoto(cursor.getString(cursor.getColumnIndex("pathFoto")));
                coletaImei.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));
                coletaImei.setDtaVisita(cursor.getString(cursor.getColumnIndex("dtaVisita")));
                coletaImei.setDesSubCategoria(cursor.getString(cursor.getColumnIndex("desSubCategoria")));
                coletaImei.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                coletaImei.setNomeVendedor(cursor.getString(cursor.getColumnIndex("nomeVendedor")));
                coletaImei.setCpfVendedor(cursor.getString(cursor.getColumnIndex("cpfVendedor")));

                lista.add(coletaImei);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return lista;
    }
}
