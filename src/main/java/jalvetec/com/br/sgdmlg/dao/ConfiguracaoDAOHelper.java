/*
 * Stores and reads configuration rows in TB_Configuracao on the SQLiteDatabase given to the
 * DAOHelper base, whose executaNoQuery and executaQuery run each statement with positional
 * parameters. The bulk insert writes each list item through the single-row insert, updates the
 * loading indicator through Util, and runs the tracker setup for rows of type TRACKER. The lookup
 * by type maps a row back into a Configuracao, and deleteAll empties the table.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ConfiguracaoDAOHelper extends DAOHelper {

    public ConfiguracaoDAOHelper(SQLiteDatabase lDB) throws Exception {
        super(lDB);
    }

    public void insert(Configuracao lConfiguracao) throws Exception {
        String query = "INSERT INTO TB_Configuracao (tipoConfiguracao, descricaoConfiguracao) VALUES(?,?)";

        executaNoQuery(query.toString(),lConfiguracao.getTipoConfiguracao(),lConfiguracao.getDescricaoConfiguracao());
    }

    /**
     * Before any row is written, manipulaLoading is called with the list size and code 3. An
     * exception from insert stops the loop, so later items are neither stored nor reported.
     */
    public void inserir(List<Configuracao> lLista, Context mContext) throws Exception {
        Util.manipulaLoading(mContext,lLista.size(),"",3);
        for (int i = 0 ; i < lLista.size(); i++) {
            Configuracao lConfiguracao = lLista.get(i);
            insert(lConfiguracao);
            // The index i is zero-based, so i + 1 is reported: the first of 5 items shows 1 and 5.
            Util.manipulaLoading(mContext, 0, String.format(mContext.getResources().getString(R.string.manipulacao).replace("_TIPO", "Configuração"), i + 1, lLista.size()), 1);
            Util.manipulaLoading(mContext,i + 1,"",2);

            // This runs only after the row has been inserted. The comparison is exact and
            // case-sensitive, so a type of "tracker" does not trigger it.
            if(lLista.get(i).getTipoConfiguracao().toString().equals("TRACKER")){
                new Configuracao().initConfigTracker(mContext, lLista.get(i));
            }
        }
    }

    public Configuracao select(String pTipoConfiguracao) throws Exception{
        Cursor lCursor;
        Configuracao lConfiguracao = null;


        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM TB_Configuracao ");
        query.append("WHERE tipoConfiguracao").append(" = ").append("?").append(" ");

        List<String> pParams = new ArrayList<String>();

        lCursor = executaQuery(query.toString(),pTipoConfiguracao);

        if (lCursor != null) {
            if (lCursor.moveToFirst()) {
                // Each matching row replaces the previous object, so the last row the cursor
                // returns is the one returned. With no match, the method returns null.
                do {
                    lConfiguracao = new Configuracao();
                    lConfiguracao.setTipoConfiguracao(lCursor.getString(lCursor.getColumnIndex("tipoConfiguracao")));
                    lConfiguracao.setDescricaoConfiguracao(lCursor.getString(lCursor.getColumnIndex("descricaoConfiguracao")));
                } while (lCursor.moveToNext());
            }
        }

        if(lCursor != null)
            lCursor.close();

        return lConfiguracao;
    }

    public void deleteAll() throws Exception {
        String query = "DELETE FROM TB_Configuracao";

        executaNoQuery(query.toString());
    }
}
