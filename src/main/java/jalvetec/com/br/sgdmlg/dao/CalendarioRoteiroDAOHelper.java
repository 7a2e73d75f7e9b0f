/*
 * Keeps visit route calendar entries in TB_Calendario_Roteiro. inserir loads a list while
 * reporting progress through Util.manipulaLoading. The no-argument select returns each distinct
 * visit date with its weekday, and select(String) returns the full visits of one date ordered by
 * start time and then visit order. Parameters are bound positionally through the inherited
 * DAOHelper methods.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.CalendarioRoteiro;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class CalendarioRoteiroDAOHelper extends DAOHelper {

    public CalendarioRoteiroDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
    }

    public void insert(CalendarioRoteiro calendarioRoteiro) throws Exception {
        StringBuilder sql = new StringBuilder();
        // The ten values are bound in the order of this column list, so a change to either one
        // must be mirrored in the other.
        sql.append("INSERT INTO TB_Calendario_Roteiro (dataVisita, desRede, nomeLoja, endLoja, numLoja, cidade, ordemVisita, horaInicio, horaFim, diaSemana) VALUES ")
                .append("(?,?,?,?,?,?,?,?,?,?)");

        executaNoQuery(sql.toString(), calendarioRoteiro.getDataVisita(),
                calendarioRoteiro.getDesRede(),
                calendarioRoteiro.getNomeLoja(),
                calendarioRoteiro.getEndLoja(),
                calendarioRoteiro.getNumLoja(),
                calendarioRoteiro.getCidade(),
                calendarioRoteiro.getOrdemVisita(),
                calendarioRoteiro.getHoraInicio(),
                calendarioRoteiro.getHoraFim(),
                calendarioRoteiro.getDiaSemana());
    }

    public void inserir(List<CalendarioRoteiro> lst, Context context) throws Exception {
        // Progress is started with the list size and mode 3. Each insert is then followed by a
        // message with mode 1 and by the completed count with mode 2, the same pattern
        // BibliotecaDAOHelper uses, but with the label "Calendário Roteiro".
        Util.manipulaLoading(context, lst.size(), "", 3);
        for (int i = 0; i < lst.size(); i++) {
            insert(lst.get(i));
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Calendário Roteiro"), i + 1,lst.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * Only diaSemana and dataVisita are filled. DISTINCT keeps one entry per weekday and date
     * pair, so three visits on the same day yield a single entry.
     */
    public ArrayList<CalendarioRoteiro> select() throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT diaSemana, dataVisita FROM TB_Calendario_Roteiro ")
                .append("ORDER BY dataVisita ASC ");

        ArrayList<CalendarioRoteiro> lst = new ArrayList<CalendarioRoteiro>();
        CalendarioRoteiro model = null;

        Cursor cursor = executaQuery(sql.toString());
        if (cursor != null && cursor.moveToFirst()) {
            do {
                model = new CalendarioRoteiro();

                model.setDiaSemana(cursor.getString(cursor.getColumnIndex("diaSemana")));
                // The date is trimmed, but the weekday is returned as stored.
                model.setDataVisita(cursor.getString(cursor.getColumnIndex("dataVisita")).trim());

                lst.add(model);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return lst;
    }

    /**
     * Matches dataVisita exactly against data. ASC is the default, so both horaInicio and
     * ordemVisita sort ascending, and visits with the same start time fall back to visit order.
     */
    public ArrayList<CalendarioRoteiro> select(String data) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM TB_Calendario_Roteiro WHERE dataVisita = ? ")
                .append("ORDER BY horaInicio, ordemVisita ASC ");

        ArrayList<CalendarioRoteiro> lst = new ArrayList<CalendarioRoteiro>();
        CalendarioRoteiro model = null;

        Cursor cursor = executaQuery(sql.toString(), data);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                model = new CalendarioRoteiro();

                model.setDataVisita(cursor.getString(cursor.getColumnIndex("dataVisita")));
                model.setDesRede(cursor.getString(cursor.getColumnIndex("desRede")));
                model.setNomeLoja(cursor.getString(cursor.getColumnIndex("nomeLoja")));
                model.setEndLoja(cursor.getString(cursor.getColumnIndex("endLoja")));
                model.setNumLoja(cursor.getString(cursor.getColumnIndex("numLoja")));
                model.setCidade(cursor.getString(cursor.getColumnIndex("cidade")));
                model.setOrdemVisita(cursor.getString(cursor.getColumnIndex("ordemVisita")));
                model.setHoraInicio(cursor.getString(cursor.getColumnIndex("horaInicio")));
                model.setHoraFim(cursor.getString(cursor.getColumnIndex("horaFim")));
                model.setDiaSemana(cursor.getString(cursor.getColumnIndex("diaSemana")));

                lst.add(model);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return lst;
    }
}
