/*
 * Stores and reads floor-share counts in TB_Coleta_Floor_Share, keyed by research code, first
 * level and second level. insert and delete both take a VinculoFloorShare. They read codPesquisa
 * and quantidade from its nested ColetaFloorShare, and the two level codes from its category and
 * brand. selColetaShare reads a row back by category and brand only.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jalvetec.com.br.sgdmlg.regras.model.ColetaFloorShare;
import jalvetec.com.br.sgdmlg.regras.model.VinculoFloorShare;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ColetaFloorShareDAOHelper extends DAOHelper {

    public ColetaFloorShareDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    /**
     * codCategoria is written to codPrimeiroNivel and codMarca to codSegundoNivel;
     * getColetaFloorShare() must not return null.
     */
    public void insert(VinculoFloorShare vinculo) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO TB_Coleta_Floor_Share ");
        sql.append("(codPesquisa, codPrimeiroNivel, codSegundoNivel, quantidade)");
        sql.append("VALUES (?,?,?,?) ");

        this.executaNoQuery(sql.toString(),  vinculo.getColetaFloorShare().getCodPesquisa(), vinculo.getCodCategoria(), vinculo.getCodMarca(), vinculo.getColetaFloorShare().getQuantidade());
    }

    /**
     * Matches on the same three values that insert writes, so it removes every row inserted from
     * an equal vinculo whatever its quantidade.
     */
    public void delete(VinculoFloorShare vinculo) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM TB_Coleta_Floor_Share ");
        sql.append("WHERE codPesquisa = ? and codPrimeiroNivel = ? and codSegundoNivel = ?");

        this.executaNoQuery(sql.toString(),  vinculo.getColetaFloorShare().getCodPesquisa(), vinculo.getCodCategoria(), vinculo.getCodMarca());
    }

    /**
     * Does not filter by codPesquisa. Each row overwrites the same object, so with several matches
     * the last row read wins. With no match an empty ColetaFloorShare is returned rather than
     * null.
     */
    public ColetaFloorShare selColetaShare(Integer codCategoria, Integer codMarca) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM TB_Coleta_Floor_Share ");
        sql.append("where codPrimeiroNivel = ? and codSegundoNivel = ? ");

        ColetaFloorShare coletaFloorShare = new ColetaFloorShare();
        Cursor cursor = this.executaQuery(sql.toString(), codCategoria, codMarca);
        if(cursor != null && cursor.moveToFirst()) {
            do {
                coletaFloorShare.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                coletaFloorShare.setCodPrimeiroNivel(cursor.getInt(cursor.getColumnIndex("codPrimeiroNivel")));
                coletaFloorShare.setCodSegundoNivel(cursor.getInt(cursor.getColumnIndex("codSegundoNivel")));
                coletaFloorShare.setQuantidade(cursor.getInt(cursor.getColumnIndex("quantidade")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return coletaFloorShare;
    }
}
