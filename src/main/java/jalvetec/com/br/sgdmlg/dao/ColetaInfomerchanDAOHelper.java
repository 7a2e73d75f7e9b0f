/*
 * Stores a merchandising collection for a survey in TB_Coleta_Infomerchan, together with its child
 * rows of materials, SKUs and photos. Each child row points to its parent through
 * idColetaInfoMerchan. Each insert writes through ContentValues, sets the new row id on the object
 * it was given and returns that same object, so the parent's returned id is available for filling
 * its children. Every child table has two deletes: one clears all rows of a parent, the other
 * removes a single row by its own id. None of the deletes touch the parent row.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoMerchanFoto;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchan;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchanMaterial;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchanSku;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ColetaInfomerchanDAOHelper extends DAOHelper {
    private SQLiteDatabase db;

    public ColetaInfomerchanDAOHelper(SQLiteDatabase _db) throws Exception {
        super(_db);
        db = _db;
    }

    /**
     * The id from SQLiteDatabase.insert, which is -1 when the write fails, is turned into an int
     * with parseInt and set on the object before it is returned. An id above Integer.MAX_VALUE
     * would make parseInt throw.
     */
    public ColetaInfomerchan insert(ColetaInfomerchan infomerchan) throws Exception {
        // Nome da tabela
        StringBuilder stringBuilder = new StringBuilder()
                .append("TB_Coleta_Infomerchan");

        ContentValues values = new ContentValues();
        values.put("codPesquisa", infomerchan.getCodPesquisa());
        values.put("codInfomerchan", infomerchan.getCodInfomerchan());
        values.put("codInfomerchanLocal", infomerchan.getCodInfomerchanLocal());
        values.put("observacao", infomerchan.getObservacao());

        //retornando o Id
        infomerchan.setId(Integer.parseInt(String.valueOf(db.insert(stringBuilder.toString(), null, values))));
        return infomerchan;
    }

    /**
     * Only codInfomerchan, codInfomerchanLocal and observacao change. codPesquisa keeps its stored
     * value.
     */
    public void update(ColetaInfomerchan infomerchan) throws Exception {

        StringBuilder query = new StringBuilder()
                .append("UPDATE ").append("TB_Coleta_Infomerchan")
                .append(" SET ").append("codInfomerchan").append(" = ?,")
                .append("codInfomerchanLocal").append(" = ?,")
                .append("observacao").append(" = ?")

                .append(" WHERE ")
                .append("id").append(" = ? ");

        // Arguments follow the placeholders in order, with the row id last for the WHERE clause.
        executaNoQuery(query.toString(),
                  infomerchan.getCodInfomerchan()
                , infomerchan.getCodInfomerchanLocal()
                , infomerchan.getObservacao()
                , infomerchan.getId()
        );
    }

    /**
     * Removes every material of one collection. IN with a single placeholder matches exactly as an
     * equals test would.
     */
    public void deletarMateriais(Integer idColetaInfoMerchan) throws Exception {

        executaNoQuery(new StringBuilder().append("DELETE FROM ").append("TB_Coleta_Infomerchan_Material")
                .append(" WHERE ")
                .append("idColetaInfoMerchan").append(" IN (?) ").toString(), idColetaInfoMerchan);
    }

    /**
     * Removes one material row by its own id, whatever collection it belongs to.
     */
    public void deletarMateriaisItem(Integer _id) throws Exception {

        executaNoQuery(new StringBuilder().append("DELETE FROM ").append("TB_Coleta_Infomerchan_Material")
                .append(" WHERE ")
                .append("id").append(" IN (?) ").toString(), _id);
    }

    /**
     * getCodPesquisaInfomerchan is written as the parent link idColetaInfoMerchan, which ties the
     * material to that collection row.
     */
    public ColetaInfomerchanMaterial insertMateriais(ColetaInfomerchanMaterial _coleta) throws Exception {
        // Nome da tabela
        StringBuilder stringBuilder = new StringBuilder()
                .append("TB_Coleta_Infomerchan_Material");

        ContentValues values = new ContentValues();
        values.put("idColetaInfoMerchan", _coleta.getCodPesquisaInfomerchan());
        values.put("codMaterial", _coleta.getCodMaterial());
        values.put("qtd", _coleta.getQtd());

        //retornando o Id
        _coleta.setId(Integer.parseInt(String.valueOf(db.insert(stringBuilder.toString(), null, values))));
        return _coleta;
    }

    /**
     * Clears all SKU rows of one collection; the argument is matched against idColetaInfoMerchan,
     * not against a survey code.
     */
    public void deletaSku(Integer codPesquisaInfomerchan) throws Exception {

        executaNoQuery(new StringBuilder().append("DELETE FROM ").append("TB_Coleta_Infomerchan_Sku")
                .append(" WHERE ")
                .append("idColetaInfoMerchan").append(" IN (?) ").toString(), codPesquisaInfomerchan);
    }

    /**
     * Removes one SKU row by its own id.
     */
    public void deletaSkuItem(Integer ID) throws Exception {

        executaNoQuery(new StringBuilder().append("DELETE FROM ").append("TB_Coleta_Infomerchan_Sku")
                .append(" WHERE ")
                .append("id").append(" IN (?) ").toString(), ID);
    }

    /**
     * Stores only the parent link and codSku; the returned object carries the new row id.
     */
    public ColetaInfomerchanSku insertSku(ColetaInfomerchanSku _coleta) throws Exception {
        // Nome da tabela
        StringBuilder stringBuilder = new StringBuilder()
                .append("TB_Coleta_Infomerchan_Sku");

        ContentValues values = new ContentValues();
        values.put("idColetaInfoMerchan", _coleta.getCodPesquisaInfomerchan());
        values.put("codSku", _coleta.getCodSku());

        _coleta.setId(Integer.parseInt(String.valueOf(db.insert(stringBuilder.toString(), null, values))));
        return _coleta;
    }

    /**
     * Clears every photo row of one collection.
     */
    public void deletaFoto(Integer idColetaInfoMerchan) throws Exception {

        executaNoQuery(new StringBuilder().append("DELETE FROM ").append("TB_Coleta_Infomerchan_Foto")
                .append(" WHERE ")
                .append("idColetaInfoMerchan").append(" IN (?) ").toString(), idColetaInfoMerchan);
    }

    public void deletaFotoItem(Integer ID) throws Exception {

        executaNoQuery(new StringBuilder().append("DELETE FROM ").append("TB_Coleta_Infomerchan_Foto")
                .append(" WHERE ")
                .append("id").append(" IN (?) ").toString(), ID);
    }

    /**
     * A photo row keeps the file path and a sent flag, the flag going from getFlFotoEnviada into
     * the flEnviado column.
     */
    public ColetaInfoMerchanFoto insertFoto(ColetaInfoMerchanFoto _coleta) throws Exception {
        StringBuilder stringBuilder = new StringBuilder()
                .append("TB_Coleta_Infomerchan_Foto");

        ContentValues values = new ContentValues();
        values.put("idColetaInfoMerchan", _coleta.getCodPesquisaInfomerchan());
        values.put("pathFoto", _coleta.getPathFoto());
        values.put("flEnviado", _coleta.getFlFotoEnviada());

        _coleta.setId(Integer.parseInt(String.valueOf(db.insert(stringBuilder.toString(), null, values))));
        return _coleta;
    }
}
