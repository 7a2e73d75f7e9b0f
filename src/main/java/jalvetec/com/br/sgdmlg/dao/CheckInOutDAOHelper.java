/*
 * Records check-ins (tipo 1) and check-outs (tipo 2) in TB_CheckInOut, along with location,
 * battery level, justification and a send flag. flEnviado 0 marks a pending row: select() returns
 * today's pending rows, and update or updateCarregado set the flag to 1 once the rows are handled.
 * updateTudoFlEnviadoZero puts every row back to pending. Today's rows are found by comparing
 * strftime('%Y-%m-%d', data) with the current date formatted the same way, so data must be stored
 * in a form SQLite's date functions can parse.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg.util.FormataData;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class CheckInOutDAOHelper extends DAOHelper {

    public CheckInOutDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
    }

    public void insert(CheckInOut checkInOut) throws Exception {
        StringBuilder sql = new StringBuilder();
        // The flag comes from the model, so the caller decides whether a new row starts as pending
        // (0) or sent (1).
        sql.append("INSERT INTO TB_CheckInOut (codLoja, codPessoa, data, latitude, longitude, tipo, bateria, codJustificativa, desJustificativa, flEnviado, codRoteiro) VALUES")
                .append("(?,?,?,?,?,?,?,?,?,?,?)");

        executaNoQuery(sql.toString(),
                checkInOut.getCodLoja(),
                checkInOut.getCodPessoa(),
                checkInOut.getDataCheckinOut(),
                checkInOut.getLatitude(),
                checkInOut.getLongitude(),
                checkInOut.getTipoCheckinOut(),
                checkInOut.getNivelBateria(),
                checkInOut.getCodJustificativa(),
                checkInOut.getDesJustificativa(),
                checkInOut.getFlEnviado(),
                checkInOut.getCodRoteiro());
    }

    /**
     * Only the id of the argument is read. Exactly one row changes if id is unique, and none if no
     * row has that id.
     */
    public void update(CheckInOut checkInOut) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE TB_CheckInOut SET flEnviado = 1")
                .append(" WHERE id = ?");

        executaNoQuery(sql.toString(), checkInOut.getId());
    }

    /**
     * Resets every row of every date, so the next select() returns all of today's rows again.
     */
    public void updateTudoFlEnviadoZero() throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE TB_CheckInOut SET flEnviado = 0 ");

        executaNoQuery(sql.toString());
    }

    /**
     * Marks sent every row for this person, store and type, whatever its date.
     */
    public void updateCarregado(CheckInOut checkInOut) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE TB_CheckInOut SET flEnviado = 1")
                .append(" WHERE codPessoa IN (?) AND codLoja IN (?) AND tipo IN (?) ");

        executaNoQuery(sql.toString(), checkInOut.getCodPessoa(), checkInOut.getCodLoja(), checkInOut.getTipoCheckinOut());
    }

    /**
     * Like updateCarregado, this matches on person, store and type across all dates, not only
     * today.
     */
    public void delete(Integer codPessoa, Integer codLoja, Integer tipo) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM TB_CheckInOut")
                .append(" WHERE codPessoa IN (?) AND codLoja IN (?) AND tipo IN (?)");

        executaNoQuery(sql.toString(), codPessoa, codLoja, tipo);
    }

    public ArrayList<CheckInOut> select() throws Exception {
        StringBuilder sql = new StringBuilder();
        // Because id is in the DISTINCT list, rows that differ only in id stay separate. ifnull
        // makes a missing justification read as 0 and '' rather than null.
        sql.append("SELECT distinct id, codLoja, codPessoa, codRoteiro,data, latitude, longitude, tipo, bateria, ifnull(codJustificativa,0) as codJustificativa, ifnull(desJustificativa,'') as desJustificativa, flEnviado FROM TB_CheckInOut WHERE strftime('%Y-%m-%d', data) = ? AND flEnviado = 0 ");

        ArrayList<CheckInOut> lst = new ArrayList<CheckInOut>();
        CheckInOut model = null;

        // The bound date uses yyyy-MM-dd, matching the strftime pattern in the query.
        Cursor cursor = executaQuery(sql.toString(), Util.retornaDataFormat("yyyy-MM-dd"));
        if (cursor != null && cursor.moveToFirst()) {
            do {
                model = new CheckInOut();

                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                model.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                model.setCodRoteiro(cursor.getInt(cursor.getColumnIndex("codRoteiro")));
                model.setDataCheckinOut(cursor.getString(cursor.getColumnIndex("data")));
                model.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                model.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                model.setTipoCheckinOut(cursor.getInt(cursor.getColumnIndex("tipo")));
                model.setNivelBateria(cursor.getString(cursor.getColumnIndex("bateria")));
                model.setCodJustificativa(cursor.getInt(cursor.getColumnIndex("codJustificativa")));
                model.setDesJustificativa(cursor.getString(cursor.getColumnIndex("desJustificativa")));
                model.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));

                lst.add(model);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return lst;
    }

    public ArrayList<CheckInOut> select(Integer codLoja, Integer codPessoa) throws Exception {
        StringBuilder sql = new StringBuilder();
        // Returns today's check-outs only (tipo = 2) for one store and person. Unlike select(),
        // this method does not read codRoteiro.
        sql.append("SELECT * FROM TB_CheckInOut WHERE strftime('%Y-%m-%d', data) = ? AND codLoja IN (?) AND codPessoa IN (?) AND tipo = 2");

        ArrayList<CheckInOut> lst = new ArrayList<CheckInOut>();
        CheckInOut model = null;

        // Parameters bind in textual order: the date, then codLoja, then codPessoa.
        Cursor cursor = executaQuery(sql.toString(), Util.retornaDataFormat("yyyy-MM-dd"), codLoja, codPessoa);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                model = new CheckInOut();

                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                model.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                model.setDataCheckinOut(cursor.getString(cursor.getColumnIndex("data")));
                model.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                model.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                model.setTipoCheckinOut(cursor.getInt(cursor.getColumnIndex("tipo")));
                model.setNivelBateria(cursor.getString(cursor.getColumnIndex("bateria")));
                model.setCodJustificativa(cursor.getInt(cursor.getColumnIndex("codJustificativa")));
                model.setDesJustificativa(cursor.getString(cursor.getColumnIndex("desJustificativa")));
                model.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));

                lst.add(model);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return lst;
    }

    // True when some store of today's route has more check-ins than check-outs
    public boolean validaCheckOut() throws Exception {

        // Each count subquery gives one number per store. For example, a store with 2 check-ins
        // and 1 check-out gets qtdIn 2 and qtdOut 1, scores 1 in the inner CASE, and the sum of 1
        // makes status 1.
        StringBuilder sql = new StringBuilder();

        // The counts are compared per qualifying store: status is 1 when any store has more
        // check-ins than check-outs. A store counts only if it is on the route for the
        // date, has flColeta other than 2, and has a TB_Pesquisa row whose justification is null
        // or 0. DISTINCT collapses repeats from the join. With no such stores the sum is NULL,
        // the comparison is not true, and status is 0.
        sql.append("SELECT ")
                .append("       CASE WHEN SUM(CASE WHEN qtdIn > qtdOut THEN 1 ELSE 0 END) > 0 THEN 1 ELSE 0 END AS status ")
                .append("FROM( ")
                .append("        SELECT DISTINCT ")
                .append("        r.codLoja ")
                .append("         ,(select count(1) as qtd from TB_CheckInOut cki where cki.codLoja = r.codLoja and cki.codPessoa = r.codPessoa and cki.tipo = 1 and strftime('%Y-%m-%d', cki.data) = ? LIMIT 1) as qtdIn ")
                .append("        ,(select count(1) as qtd from TB_CheckInOut cko where cko.codLoja = r.codLoja and cko.codPessoa = r.codPessoa and cko.tipo = 2 and strftime('%Y-%m-%d', cko.data) = ? LIMIT 1) as qtdOut ")
                .append("        FROM TB_Roteiro r ")
                .append("        INNER JOIN TB_Pesquisa p on p.codPessoa = r.codPessoa and p.codLoja = r.codLoja and (p.codJustificativa is null or p.codJustificativa = 0) ")
                .append("        WHERE r.dataVisita = ? AND r.flColeta <> 2 ")
                .append(")");

        boolean existe = false;
        // The placeholders bind in the order they appear in the text: the qtdIn subquery, then
        // qtdOut, then the route date. The first two use the SQLData format to match strftime on
        // TB_CheckInOut.data, and the third uses DiaMesAno because TB_Roteiro.dataVisita is
        // compared as stored.
        Cursor cursor = executaQuery(sql.toString(), FormataData.retornaDataFormat(FormataData.SQLData), FormataData.retornaDataFormat(FormataData.SQLData), FormataData.retornaDataFormat(FormataData.DiaMesAno));
        if (cursor != null && cursor.moveToFirst()) {

            // The outer query aggregates without GROUP BY, so it returns exactly one row and this
            // loop runs once.
            do {
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                if (status == 1)
                    existe = true;
            } while (cursor.moveToNext());

        }

        if (cursor != null) {
            cursor.close();
        }

        return existe;
    }

    /**
     * Finds today's row for this store, person and type. If several rows match, each one
     * overwrites model, so the result is whichever row the cursor yields last, and the query sets
     * no order. Justification, send flag and codRoteiro are not filled.
     */
    public CheckInOut selectCheckIn(Integer codLoja, Integer codPessoa, Integer tipo) throws Exception {

        // Stays null when no row matches, and callers receive that null.
        CheckInOut model = null;

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM TB_CheckInOut ")
                .append("WHERE codLoja IN (?) AND codPessoa IN (?) AND tipo IN (?) AND strftime('%Y-%m-%d', data) = ?  ");

        Cursor cursor = executaQuery(sql.toString(), codLoja, codPessoa, tipo, FormataData.retornaDataFormat(FormataData.SQLData));
        if (cursor != null && cursor.moveToFirst()) {
            do {
                model = new CheckInOut();
                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                model.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                model.setDataCheckinOut(cursor.getString(cursor.getColumnIndex("data")));
                model.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                model.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                model.setTipoCheckinOut(cursor.getInt(cursor.getColumnIndex("tipo")));
                model.setNivelBateria(cursor.getString(cursor.getColumnIndex("bateria")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return model;
    }
}
