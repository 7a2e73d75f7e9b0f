/*
 * Turns today's rows in TB_Roteiro into three percentages, started, pending and transmitted, keyed
 * by flColeta values 1, 0 and 2. The three values are returned in one Grafico.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jalvetec.com.br.sgdmlg.regras.model.Grafico;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class GraficoDAOHelper extends DAOHelper {
    public GraficoDAOHelper(SQLiteDatabase lDB) throws Exception {
        super(lDB);
    }

    public Grafico select() throws Exception{
        Cursor lCursor;
        Grafico lGerafico = null;

        StringBuilder query = new StringBuilder();

        query.append("SELECT ");
        // Each share is the rows in that state divided by COUNT(qtd), the rows with a non-null
        // codLoja, times 100. The CAST avoids integer division: 1 started out of 4 gives 1.0/4*100
        // = 25.
        query.append("      (SUM(CAST(Iniciada AS FLOAT))/COUNT(qtd)*100) AS Iniciada, ");
        query.append("      (SUM(CAST(Pendente AS FLOAT))/COUNT(qtd)*100) AS Pendente, ");
        query.append("      (SUM(CAST(Transmitida AS FLOAT))/COUNT(qtd)*100) AS Transmitida ");
        query.append("FROM ( ");
        query.append("   SELECT ");
        query.append("        codLoja AS qtd, ");
        query.append("        CASE WHEN r.flColeta = 0 THEN 1 ELSE 0 END AS Pendente, ");
        query.append("        CASE WHEN r.flColeta = 2 THEN 1 ELSE 0 END AS Transmitida, ");
        query.append("        CASE WHEN r.flColeta = 1 THEN 1 ELSE 0 END AS Iniciada ");
        query.append("   FROM TB_Roteiro r ");
        query.append("   WHERE dataVisita = ? ");
        query.append(")x ");

        String dataAtual = Util.retornaDataFormat("dd/MM/yyyy");

        lCursor = executaQuery(query.toString(),dataAtual);

        // An aggregate with no GROUP BY yields one row, so a Grafico is built even on a day with
        // no visits.
        if (lCursor != null) {
            if (lCursor.moveToFirst()) {
                do {
                    lGerafico = new Grafico();

                    // getInt drops the fraction, so 1 of 3 gives 33.33 and is stored as 33. The
                    // three values need not add up to 100.
                    lGerafico.setPendente(lCursor.getInt(lCursor.getColumnIndex("Pendente")));
                    lGerafico.setIniciada(lCursor.getInt(lCursor.getColumnIndex("Iniciada")));
                    lGerafico.setTransmitida(lCursor.getInt(lCursor.getColumnIndex("Transmitida")));

                } while (lCursor.moveToNext());
            }
        }

        if(lCursor != null)
            lCursor.close();

        return lGerafico;
    }
}
