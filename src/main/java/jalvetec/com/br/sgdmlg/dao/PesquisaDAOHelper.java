/*
 * Reads and writes TB_Pesquisa survey rows for a store and person. insert and update both finish
 * by calling select, which looks a survey up by codLoja and codPessoa restricted to the date text
 * from Util.retornaDataFormat("yyyy-MM-dd"). delete and updateExisteMobiliario change rows without
 * reading anything back.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class PesquisaDAOHelper extends DAOHelper {


    public PesquisaDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
    }

    /**
     * The returned object is re-read through select, not the argument, so it carries the generated
     * id; it is null when the stored data does not fall on the day select compares against.
     */
    public Pesquisa insert(Pesquisa pesquisa) throws Exception {
        executaNoQuery("INSERT INTO TB_Pesquisa " +
                        "(codLoja, codPessoa, codRota, codBu, data, " +
                        "codJustificativa, desJustificativa, foto, flFotoEnviada, flEnviado, codRoteiro) " +
                        "VALUES(?,?,?,?,?, ?,?,?,?,?,?) ",
                pesquisa.getCodLoja(), pesquisa.getCodPessoa(), pesquisa.getCodRota(), pesquisa.getCodBU(), pesquisa.getData(),
                pesquisa.getCodJustificativa(), pesquisa.getDesJustificativa(), pesquisa.getFoto(), pesquisa.getFlFotoEnviada(),
                pesquisa.getFlEnviado(), pesquisa.getCodRoteiro());
        return select(pesquisa.getCodLoja(), pesquisa.getCodPessoa());
    }

    /**
     * Removes every survey for this person and store, whatever its date.
     */
    public void delete(Integer codPessoa, Integer codLoja) throws Exception {
        executaNoQuery("DELETE FROM TB_Pesquisa WHERE codPessoa in (?) AND codLoja IN (?)",
                codPessoa, codLoja);
    }

    /**
     * Only justification and photo fields are written, matched by id; the result is then looked up
     * again by store, person and day, not by id.
     */
    public Pesquisa update(Pesquisa pesquisa) throws Exception {
        executaNoQuery("UPDATE TB_Pesquisa SET " +
                        "codJustificativa = ?, desJustificativa = ?, foto = ?, flFotoEnviada = ? " +
                        "WHERE id IN (?) ",
                pesquisa.getCodJustificativa(), pesquisa.getDesJustificativa(), pesquisa.getFoto(), pesquisa.getFlFotoEnviada(),
                pesquisa.getId());
        return select(pesquisa.getCodLoja(), pesquisa.getCodPessoa());
    }

    public Pesquisa select(Integer codLoja, Integer codPessoa) throws Exception {
        Pesquisa pesquisa = null;
        // strftime reduces the stored data value to its day part before comparing, so a value that
        // includes a time still matches on its day.
        Cursor res = executaQuery("SELECT DISTINCT * FROM TB_Pesquisa " +
                "WHERE codLoja IN (?) AND codPessoa IN (?) AND strftime('%Y-%m-%d', data) = ? ", codLoja, codPessoa, Util.retornaDataFormat("yyyy-MM-dd"));
        // With no match the method returns null; with several, each row overwrites the previous
        // and the last one read is returned.
        if (res != null && res.moveToFirst()){
            do{
                pesquisa = new Pesquisa();
                pesquisa.setId(res.getInt(res.getColumnIndex("id")));
                pesquisa.setCodLoja(res.getInt(res.getColumnIndex("codLoja")));
                pesquisa.setCodPessoa(res.getInt(res.getColumnIndex("codPessoa")));
                pesquisa.setCodRota(res.getInt(res.getColumnIndex("codRota")));
                pesquisa.setCodBU(res.getInt(res.getColumnIndex("codBU")));
                pesquisa.setData(res.getString(res.getColumnIndex("data")));
                pesquisa.setCodJustificativa(res.getInt(res.getColumnIndex("codJustificativa")));
                pesquisa.setDesJustificativa(res.getString(res.getColumnIndex("desJustificativa")));
                pesquisa.setFoto(res.getString(res.getColumnIndex("foto")));
                pesquisa.setFlFotoEnviada(res.getInt(res.getColumnIndex("flFotoEnviada")));
                pesquisa.setFlEnviado(res.getInt(res.getColumnIndex("flEnviado")));
                pesquisa.setCodRoteiro(res.getInt(res.getColumnIndex("codRoteiro")));
            }  while (res.moveToNext());
        }
        if (res != null) {
            res.close();
        }
        return pesquisa;
    }

    /**
     * Sets flMobiliarioExiste on the survey matched by id; nothing is read back.
     */
    public void updateExisteMobiliario(Integer idPesquisa, int flExiste) {
        executaNoQuery("UPDATE TB_Pesquisa SET " +
                        "flMobiliarioExiste = ? " +
                        "WHERE id IN (?) ",
                flExiste, idPesquisa);
    }

}
