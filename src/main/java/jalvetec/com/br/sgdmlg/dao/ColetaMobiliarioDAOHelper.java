/*
 * Stores and reads collected furniture items and their photos in the local SQLite tables
 * TB_Coleta_Mobiliario and TB_Coleta_Mobiliario_Foto. Writes go either straight through the held
 * SQLiteDatabase with ContentValues or through the inherited executaNoQuery with bound parameters.
 * Reads go through executaQuery and map each cursor row onto ColetaMobiliario or
 * ColetaMobiliarioFoto. Rows created by insertRetorno carry no codPesquisa until update assigns
 * one by store, and photo rows point at a collected row through idColetaMobiliario, so removing a
 * collected row and its photos takes separate calls. Status values 0, 1 and 2 are worked out in
 * SQL by selectMobiliario, select and validaPreenchimento.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliario;
import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliarioFoto;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ColetaMobiliarioDAOHelper extends DAOHelper {
    /**
     * Same connection passed to the parent; kept here because insert and insertFoto call
     * SQLiteDatabase.insert directly instead of the inherited helpers.
     */
    private SQLiteDatabase db = null;

    public ColetaMobiliarioDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which Android reports as -1 when the
     * insert fails; unlike insertRetorno it also writes codPesquisa.
     */
    public Long insert(ColetaMobiliario mL) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        // The builder holds only the table name, which is passed as the first argument of
        // db.insert.
        sbQuery.append("TB_Coleta_Mobiliario");

        ContentValues values = new ContentValues();

        values.put("codLoja", mL.getCodLoja());
        values.put("codPesquisaServidor", mL.getCodPesquisaServidor());
        values.put("codMobiliarioServidor", mL.getCodMobiliarioServidor());
        values.put("codPesquisa", mL.getCodPesquisa());
        values.put("flExisteMobiliario", mL.getFlExisteMobiliario());
        values.put("codQrCode", mL.getCodQrCode());
        values.put("codMarca", mL.getCodMarca());
        values.put("codAtivo", mL.getCodAtivo());
        values.put("codLocal", mL.getCodLocal());
        values.put("codSituacao", mL.getCodSituacao());
        values.put("flTipoPesquisa", mL.getFlTipoPesquisa());

        return db.insert(sbQuery.toString(), null, values);
    }

    /**
     * Writes the same columns as insert except codPesquisa, so rows added here stay without a
     * survey until update(codPesquisa, codLoja) sets it; nothing is returned, so the caller gets
     * no row id.
     */
    public void insertRetorno(ColetaMobiliario _mobiliario) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("INSERT INTO TB_Coleta_Mobiliario (codLoja, codPesquisaServidor, codMobiliarioServidor, flExisteMobiliario, codQrCode, codMarca, codAtivo, codLocal, codSituacao, flTipoPesquisa) ");
        sbQuery.append("VALUES (?,?,?,?,?,?,?,?,?,?) ");

        executaNoQuery(sbQuery.toString(), _mobiliario.getCodLoja(), _mobiliario.getCodPesquisaServidor(), _mobiliario.getCodMobiliarioServidor(), _mobiliario.getFlExisteMobiliario(),
                _mobiliario.getCodQrCode(), _mobiliario.getCodMarca(),
                _mobiliario.getCodAtivo(), _mobiliario.getCodLocal(), _mobiliario.getCodSituacao(), _mobiliario.getFlTipoPesquisa());
    }

    /**
     * Inserts every record, reporting progress after each one using its one-based position. An
     * empty list inserts nothing.
     */
    public void inserir(ArrayList<ColetaMobiliario> _mL, Context mContext) throws Exception {
        // Called once with the total before the loop, then twice per record after it is written,
        // so a failing insertRetorno stops the loop with earlier records already stored.
        Util.manipulaLoading(mContext,_mL.size(),"",3);

        for (int i = 0; i < _mL.size(); i++) {
            insertRetorno(_mL.get(i));

            // The message replaces _TIPO in the resource string and formats it with the one-based
            // position and total, so the second of five records reports 2 and 5.
            Util.manipulaLoading(mContext,0,String.format(mContext.getResources().getString(R.string.manipulacao).replace("_TIPO","Mobiliario"),i + 1,_mL.size()), 1);
            Util.manipulaLoading(mContext,i + 1,"",2);
        }
    }

    /**
     * Sets codPesquisa on every row of the store, whatever value it held before; note the
     * parameter order is survey first, then store.
     */
    public void update(Integer codPesquisa, Integer codLoja) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("UPDATE TB_Coleta_Mobiliario SET codPesquisa = ? WHERE codLoja IN (?) ");

        executaNoQuery(sbQuery.toString(), codPesquisa, codLoja);
    }

    /**
     * Writes the return answers onto one collected row; updateAtivoPresente resets exactly these
     * five columns.
     */
    public void updateRetorno(ColetaMobiliario mL) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        // The third value binds getCodSituacao(), where the return dialog puts the chosen
        // situation, into codSituacaoRetorno; the row is matched by its local id.
        sbQuery.append("UPDATE TB_Coleta_Mobiliario SET ativoPresente = ?, codMotivoRetorno = ?, codSituacaoRetorno = ?, observacao = ?, codMotivoNaoPresente = ? WHERE id IN (?)");

        executaNoQuery(sbQuery.toString(), mL.getAtivoPresente(), mL.getCodMotivoRetorno(), mL.getCodSituacao(), mL.getObservacao(), mL.getCodMotivoNaoPresente(), mL.getId());
    }

    /**
     * Nulls the return answers so that select maps ativoPresente and codMotivoNaoPresente back to
     * -1 and a flTipoPesquisa 1 row falls to status 0.
     */
    public void updateAtivoPresente(Integer mId) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("UPDATE TB_Coleta_Mobiliario SET ativoPresente = null, codMotivoRetorno = null, codSituacaoRetorno = null, observacao = null, codMotivoNaoPresente = null WHERE id IN (?)");

        executaNoQuery(sbQuery.toString(), mId);
    }

    /**
     * Returns the new photo row id from SQLiteDatabase.insert; the photo is linked to its
     * collected row only through idColetaMobiliario.
     */
    public Long insertFoto(ColetaMobiliarioFoto mLF) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("TB_Coleta_Mobiliario_Foto");

        ContentValues values = new ContentValues();

        values.put("idColetaMobiliario", mLF.getIdColetaMobiliario());
        values.put("tipoFoto", mLF.getTipoFoto());
        values.put("pathFoto", mLF.getPathFoto());
        values.put("flEnviado", mLF.getFlEnviado());

        return db.insert(sbQuery.toString(), null, values);
    }

    /**
     * Removes only the collected row; its photos in TB_Coleta_Mobiliario_Foto stay until
     * deletarFotos is called with the same id.
     */
    public void deletar(Integer mId) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_Mobiliario WHERE id IN (?) ");

        executaNoQuery(sbQuery.toString(), mId);
    }

    /**
     * Deletes every photo of the collected row, including RETORNO ones; deletarFotosRetorno
     * removes only those.
     */
    public void deletarFotos(Integer mIdColeta) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_Mobiliario_Foto WHERE idColetaMobiliario IN (?) ");

        executaNoQuery(sbQuery.toString(), mIdColeta);
    }

    public void deletarFotosRetorno(Integer mIdColeta) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_Mobiliario_Foto WHERE idColetaMobiliario IN (?) AND tipoFoto IN ('RETORNO') ");

        executaNoQuery(sbQuery.toString(), mIdColeta);
    }

    /**
     * Lists every TB_Mobiliario catalog item for the survey, collected or not, with how many
     * collected rows it has and a summary status.
     */
    public ArrayList<ColetaMobiliario> selectMobiliario(Integer codPesquisa) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("SELECT        codMarca, desMarca, codAtivo, desAtivo, flExisteMobiliario, qtd, ");
        sbQuery.append("      CASE ");
        // Status 1 means a server row still has no presence answer; 2 means a server row was
        // answered or the item has any collected row; 0 means nothing collected, for example an
        // item with no match, where codPesquisaServidor is -1 and qtd is 0.
        sbQuery.append("                  WHEN codPesquisaServidor > 0 AND ativoPresente = -1 THEN 1 ");
        sbQuery.append("            WHEN codPesquisaServidor > 0 AND ativoPresente > 0 THEN 2  ");
        sbQuery.append("            WHEN qtd > 0 THEN 2   ");
        sbQuery.append("      ELSE 0  ");
        sbQuery.append("      END AS status ");
        sbQuery.append(" FROM (  ");
        sbQuery.append("      SELECT  DISTINCT ");
        sbQuery.append("                  m.codMarca, ");
        sbQuery.append("                  m.desMarca, ");
        sbQuery.append("                  m.codMobiliario as codAtivo, ");
        sbQuery.append("                  m.desMobiliario as desAtivo, ");
        // Unmatched LEFT JOIN columns become -1 and are aggregated, so one item yields a single
        // row even when its collected rows differ in these fields. ativoPresente is the lowest
        // answer among server rows, so one unanswered server row keeps status 1.
        sbQuery.append("                  MAX(IFNULL(cm.flExisteMobiliario,-1)) AS flExisteMobiliario,  ");
        sbQuery.append("                  MAX(IFNULL(cm.codPesquisaServidor,-1)) AS codPesquisaServidor, ");
        sbQuery.append("                  MIN(CASE WHEN cm.codPesquisaServidor > 0 THEN IFNULL(cm.ativoPresente,-1) END) AS ativoPresente, ");
        sbQuery.append("                  COUNT(cm.id) AS qtd   ");
        sbQuery.append("                        ");
        sbQuery.append("      FROM TB_Mobiliario m    ");
        // The survey filter sits in the join condition rather than in a WHERE clause, so catalog
        // items without collected rows for this survey still appear with COUNT(cm.id) of 0.
        sbQuery.append("      LEFT JOIN TB_Coleta_Mobiliario cm ON cm.codPesquisa IN (?) AND cm.codAtivo = m.codMobiliario AND cm.codMarca = m.codMarca   ");
        sbQuery.append("     GROUP BY   ");
        sbQuery.append("           m.codMarca, ");
        sbQuery.append("           m.desMarca, ");
        sbQuery.append("           m.codMobiliario, ");
        sbQuery.append("           m.desMobiliario ");
        sbQuery.append(")x ");


        ArrayList<ColetaMobiliario> listaRetorno = new ArrayList<>();

        ColetaMobiliario mL = null;
        // The query has one placeholder, bound to codPesquisa; an empty result gives an empty
        // list.
        Cursor cursor = executaQuery(sbQuery.toString(), codPesquisa);
        if ((cursor != null) && (cursor.moveToFirst())) {
            do {

                mL = new ColetaMobiliario();
                mL.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                mL.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));

                mL.setCodAtivo(cursor.getInt(cursor.getColumnIndex("codAtivo")));
                mL.setDesAtivo(cursor.getString(cursor.getColumnIndex("desAtivo")));

                mL.setQuantidadeColetada(cursor.getInt(cursor.getColumnIndex("qtd")));
                // Reads -1 when the item has no collected row, because of the IFNULL inside the
                // aggregate.
                mL.setFlExisteMobiliario(cursor.getInt(cursor.getColumnIndex("flExisteMobiliario")));

                mL.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

                // The id is never read from this query, so the photo lookup uses whatever id the
                // new ColetaMobiliario holds by default.
                mL.setmLColetaMobiliarioFoto(mListaFoto(mL.getId()));

                //Inserir o objeto na lista
                listaRetorno.add(mL);

            } while (cursor.moveToNext());
        }

        // The cursor is closed on both the empty and the filled path, but an exception while
        // reading leaves it open.
        if (cursor != null) {
            cursor.close();
        }

        return listaRetorno;
    }

    /**
     * Returns each collected row of one catalog item in one survey, with descriptions looked up in
     * TB_CodeData and a per-row status.
     */
    public ArrayList<ColetaMobiliario> select(Integer codPesquisa, Integer codAtivo) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("SELECT        m.id, m.codLoja, m.codPesquisaServidor, m.codMobiliarioServidor, m.codPesquisa, m.flExisteMobiliario, ");
        // ativoPresente and codMotivoNaoPresente are mapped from null to -1 so the model receives
        // -1 for an unanswered row instead of whatever getInt gives for null; the other nullable
        // columns are read as they are.
        sbQuery.append("       m.codQrCode, m.codMarca, m.codAtivo, m.codLocal, m.codSituacao, IFNULL(m.ativoPresente,-1) AS ativoPresente, m.codMotivoRetorno, ");
        sbQuery.append("       m.codSituacaoRetorno, m.observacao, IFNULL(m.codMotivoNaoPresente, -1) AS codMotivoNaoPresente, m.flTipoPesquisa, ");
        // Descriptions come from TB_CodeData by type, MOBILIARIO_ATIVO for the item and
        // MARCA_ATIVO for the brand, and LIMIT 1 keeps the subquery to a single value.
        sbQuery.append("       (SELECT DISTINCT descricao FROM TB_CodeData cd WHERE cd.tipo IN ('MOBILIARIO_ATIVO') AND cd.codigo = m.codAtivo LIMIT 1) as desAtivo, ");
        sbQuery.append("       (SELECT DISTINCT descricao FROM TB_CodeData cd WHERE cd.tipo IN ('MARCA_ATIVO') AND cd.codigo = m.codMarca LIMIT 1) as desMarca,  ");
        sbQuery.append("       CASE ");
        // A flTipoPesquisa 0 row is always complete; a flTipoPesquisa 1 row is complete once it
        // has a presence answer or a reason for absence, for example ativoPresente null and
        // codMotivoNaoPresente 3 gives 2.
        sbQuery.append("            WHEN flTIpoPesquisa = 0 THEN 2");
        sbQuery.append("            WHEN flTIpoPesquisa = 1 AND IFNULL(m.ativoPresente,-1) <> -1 THEN 2  ");
        sbQuery.append("            WHEN flTIpoPesquisa = 1 AND IFNULL(m.ativoPresente,-1) = -1  AND IFNULL(m.codMotivoNaoPresente,-1) <> -1 THEN 2 ");
        sbQuery.append("            ELSE 0");
        sbQuery.append("       END AS status ");
        sbQuery.append("  FROM TB_Coleta_Mobiliario m WHERE m.codPesquisa IN (?) AND m.codAtivo IN (?) ");

        ArrayList<ColetaMobiliario> listaRetorno = new ArrayList<>();

        ColetaMobiliario mL = null;
        Cursor cursor = executaQuery(sbQuery.toString(), codPesquisa, codAtivo);
        if ((cursor != null) && (cursor.moveToFirst())) {
            do {

                mL = new ColetaMobiliario();

                mL.setId(cursor.getInt(cursor.getColumnIndex("id")));
                mL.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                mL.setCodPesquisaServidor(cursor.getInt(cursor.getColumnIndex("codPesquisaServidor")));
                mL.setCodMobiliarioServidor(cursor.getInt(cursor.getColumnIndex("codMobiliarioServidor")));
                mL.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));

                mL.setCodQrCode(cursor.getString(cursor.getColumnIndex("codQrCode")));
                mL.setFlExisteMobiliario(cursor.getInt(cursor.getColumnIndex("flExisteMobiliario")));

                mL.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                mL.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));

                mL.setCodAtivo(cursor.getInt(cursor.getColumnIndex("codAtivo")));
                mL.setDesAtivo(cursor.getString(cursor.getColumnIndex("desAtivo")));

                mL.setCodLocal(cursor.getInt(cursor.getColumnIndex("codLocal")));
                mL.setCodSituacao(cursor.getInt(cursor.getColumnIndex("codSituacao")));

                mL.setAtivoPresente(cursor.getInt(cursor.getColumnIndex("ativoPresente")));
                mL.setCodMotivoRetorno(cursor.getInt(cursor.getColumnIndex("codMotivoRetorno")));
                mL.setCodSituacaoRetorno(cursor.getInt(cursor.getColumnIndex("codSituacaoRetorno")));
                mL.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
                mL.setCodMotivoNaoPresente(cursor.getInt(cursor.getColumnIndex("codMotivoNaoPresente")));

                mL.setFlTipoPesquisa(cursor.getInt(cursor.getColumnIndex("flTipoPesquisa")));

                mL.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

                mL.setmLColetaMobiliarioFoto(mListaFoto(mL.getId()));

                //Inserir o objeto na lista
                listaRetorno.add(mL);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return listaRetorno;
    }

    /**
     * Loads the photos of one collected row, leaving out RETORNO ones, which are read through
     * selectFotoRetorno.
     */
    public ArrayList<ColetaMobiliarioFoto> mListaFoto(Integer mIdColeta) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_Coleta_Mobiliario_Foto WHERE idColetaMobiliario IN (?) AND tipoFoto NOT IN ('RETORNO') ");

        ArrayList<ColetaMobiliarioFoto> listaRetorno = new ArrayList<>();

        ColetaMobiliarioFoto mLF = null;
        Cursor cursor = executaQuery(sbQuery.toString(), mIdColeta);
        if ((cursor != null) && (cursor.moveToFirst())) {
            do {

                mLF = new ColetaMobiliarioFoto();
                mLF.setId(cursor.getInt(cursor.getColumnIndex("id")));
                mLF.setIdColetaMobiliario(cursor.getInt(cursor.getColumnIndex("idColetaMobiliario")));
                mLF.setTipoFoto(cursor.getString(cursor.getColumnIndex("tipoFoto")));
                mLF.setPathFoto(cursor.getString(cursor.getColumnIndex("pathFoto")));
                mLF.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));

                //Inserir o objeto na lista
                listaRetorno.add(mLF);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return listaRetorno;
    }

    /**
     * Returns the pathFoto of the RETORNO photo for the collected row, or an empty string when
     * there is none.
     */
    public String selectFotoRetorno(Integer mIdColeta) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_Coleta_Mobiliario_Foto WHERE idColetaMobiliario IN (?) AND tipoFoto IN ('RETORNO') ");

        String sReturn = "";
        Cursor cursor = executaQuery(sbQuery.toString(), mIdColeta);
        if ((cursor != null) && (cursor.moveToFirst())) {
            do {
                // The loop overwrites on each row, so when several RETORNO photos exist the last
                // one in cursor order is returned.
                sReturn = cursor.getString(cursor.getColumnIndex("pathFoto"));

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return sReturn;
    }

    /**
     * Fill status for a survey: 0 when nothing is complete, 1 when partly complete, 2 when
     * complete. The inner query flags each catalog item with a complete collected row; the outer one
     * compares their sum with the number of items.
     */
    public Integer validaPreenchimento(Integer codPesquisa) throws Exception {
        // Stays 0 when the query yields no row.
        Integer status = 0;

        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("SELECT       CASE ");
        // Each item contributes at most 1, so SUM counts complete items. With 3 items, sums of
        // 1+1+0 give 1 and 1+1+1 give 2.
        sbQuery.append("           WHEN SUM(qtd) > 0 AND SUM(qtd) < COUNT(1) THEN 1 ");
        sbQuery.append("           WHEN SUM(qtd) >= COUNT(1) THEN 2 ");
        sbQuery.append("      ELSE 0 END AS status ");
        sbQuery.append("FROM ( ");
        sbQuery.append("  SELECT ");
        sbQuery.append("        m.codMobiliario, ");
        sbQuery.append("        MAX(CASE ");
        sbQuery.append("                     WHEN flTipoPesquisa = 0 THEN 1 ");
        sbQuery.append("                    WHEN flTipoPesquisa = 1 AND (IFNULL(cm.ativoPresente,-1) <> -1 OR IFNULL(cm.codMotivoNaoPresente,-1) <> -1) THEN 1 ");
        sbQuery.append("                 ELSE 0 ");
        sbQuery.append("                 END) AS qtd ");
        sbQuery.append("  FROM TB_Mobiliario m ");
        // Unlike selectMobiliario, items are joined only on codAtivo and grouped by codMobiliario
        // alone, so brand is not part of the match.
        sbQuery.append("  LEFT JOIN TB_Coleta_Mobiliario cm ON cm.codAtivo = m.codMobiliario AND cm.codPesquisa IN (?) ");
        sbQuery.append(("  GROUP BY m.codMobiliario )x "));

        // The aggregate returns a single row; with no catalog items SUM is null and COUNT is 0, so
        // neither comparison holds and status is 0.
        Cursor cursor = executaQuery(sbQuery.toString(), codPesquisa);
        if ((cursor != null) && (cursor.moveToFirst())) {
            do {
                status = cursor.getInt(cursor.getColumnIndex("status"));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return status;
    }
}
