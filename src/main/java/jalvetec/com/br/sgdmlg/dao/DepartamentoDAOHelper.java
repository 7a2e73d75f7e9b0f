/*
 * Keeps TB_Departamento_Chamado, where each row pairs a department code and description with a
 * service type code, its description and a store flag. The bulk insert feeds each list item to the
 * single-row insert while updating the loading indicator through Util. The read methods query the
 * same table by department code or by service type code. They map cursor columns into Departamento
 * objects or plain strings, and each closes its cursor before returning.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.Departamento;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class DepartamentoDAOHelper extends DAOHelper {

    public DepartamentoDAOHelper(SQLiteDatabase lDB) throws Exception {
        super(lDB);
    }

    /**
     * The column order in the statement matches the argument order passed to executaNoQuery. A new
     * column needs its name, a ? and an argument, all in the same position.
     */
    public void insert(Departamento lDepartamento) throws Exception {
        String query = "INSERT INTO TB_Departamento_Chamado (" +
                "codDepartamento, " +
                "desDepartamento, " +
                "codTipoAtendimento, " +
                "desTipoDepartamento, " +
                "flLoja" +
                ") VALUES(?,?,?,?,?)";

        executaNoQuery(query.toString(),
                lDepartamento.getCodDepartamento(),
                lDepartamento.getDesDepartamento(),
                lDepartamento.getCodTipoAtendimento(),
                lDepartamento.getDesTipoDepartamento(),
                lDepartamento.getFlLoja());
    }

    /**
     * The loading calls follow the same sequence as the other bulk insert: code 3 with the list
     * size first, then for each row a formatted message with code 1 and the count done with code
     * 2. A failing insert ends the loop, and the earlier rows stay written.
     */
    public void inserir(ArrayList<Departamento> lLista, Context mContext) throws Exception {
        Util.manipulaLoading(mContext,lLista.size(),"",3);
        for (int i = 0 ; i < lLista.size(); i++) {
            Departamento lDepartamento = lLista.get(i);
            insert(lDepartamento);
            Util.manipulaLoading(mContext, 0, String.format(mContext.getResources().getString(R.string.manipulacao).replace("_TIPO", "Configuração"), i + 1, lLista.size()), 1);
            Util.manipulaLoading(mContext,i + 1,"",2);
        }
    }

    public ArrayList<Departamento> select() throws Exception{
        Cursor lCursor;
        Departamento lDepartamento = null;
        ArrayList<Departamento> lLista = new ArrayList<Departamento>();


        StringBuilder query = new StringBuilder();
        // DISTINCT over only code and description collapses a department listed under several
        // service types into one entry. For example, department 4 stored under two types comes
        // back once. The type, description and store fields stay unset on these objects.
        query.append("SELECT DISTINCT codDepartamento, desDepartamento FROM TB_Departamento_Chamado ");

        lCursor = executaQuery(query.toString());

        if (lCursor != null) {
            if (lCursor.moveToFirst()) {
                do {
                    lDepartamento = new Departamento();
                    lDepartamento.setCodDepartamento(lCursor.getInt(lCursor.getColumnIndex("codDepartamento")));
                    lDepartamento.setDesDepartamento(lCursor.getString(lCursor.getColumnIndex("desDepartamento")));
                    lLista.add(lDepartamento);
                } while (lCursor.moveToNext());
            }
        }

        if(lCursor != null)
            lCursor.close();

        return lLista;
    }

    public ArrayList<Departamento> select(Integer pCodDepartamento) throws Exception{
        Cursor lCursor;
        Departamento lDepartamento = null;
        ArrayList<Departamento> lLista = new ArrayList<Departamento>();


        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM TB_Departamento_Chamado ");
        // The IN list holds a single placeholder, so it matches one code exactly as = would. The
        // list can still hold several rows, one per service type stored for that department, each
        // with every column filled.
        query.append("WHERE codDepartamento").append(" ").append("IN").append(" ").append("(?)").append(" ");

        lCursor = executaQuery(query.toString(),pCodDepartamento);

        if (lCursor != null) {
            if (lCursor.moveToFirst()) {
                do {
                    lDepartamento = new Departamento();
                    lDepartamento.setCodDepartamento(lCursor.getInt(lCursor.getColumnIndex("codDepartamento")));
                    lDepartamento.setDesDepartamento(lCursor.getString(lCursor.getColumnIndex("desDepartamento")));
                    lDepartamento.setCodTipoAtendimento(lCursor.getInt(lCursor.getColumnIndex("codTipoAtendimento")));
                    lDepartamento.setDesTipoDepartamento(lCursor.getString(lCursor.getColumnIndex("desTipoDepartamento")));
                    lDepartamento.setFlLoja(lCursor.getInt(lCursor.getColumnIndex("flLoja")));
                    lLista.add(lDepartamento);
                } while (lCursor.moveToNext());
            }
        }

        if(lCursor != null)
            lCursor.close();

        return lLista;
    }

    /**
     * Returns the empty string when no row has the code. When several rows share the code, the
     * description of the last row read is kept.
     */
    public String selectDesDepartamento(Integer pCodDepartamento) throws Exception{
        Cursor lCursor;
        String desDepartamento = "";

        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM TB_Departamento_Chamado ");
        query.append("WHERE codDepartamento").append(" ").append("IN").append(" ").append("(?)").append(" ");

        lCursor = executaQuery(query.toString(),pCodDepartamento);

        if (lCursor != null) {
            if (lCursor.moveToFirst()) {
                do {
                  desDepartamento =  lCursor.getString(lCursor.getColumnIndex("desDepartamento"));
                } while (lCursor.moveToNext());
            }
        }

        if(lCursor != null)
            lCursor.close();

        return desDepartamento;
    }

    /**
     * Filters on codTipoAtendimento but reads the desTipoDepartamento column, the description
     * stored beside that type code. Returns "" when nothing matches, and the last row's value
     * otherwise.
     */
    public String selectDesTipoAtendimento(Integer pCodTipoAtendimento) throws Exception{
        Cursor lCursor;
        String desTipoAtendimento = "";

        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM TB_Departamento_Chamado ");
        query.append("WHERE codTipoAtendimento").append(" ").append("IN").append(" ").append("(?)").append(" ");

        lCursor = executaQuery(query.toString(),pCodTipoAtendimento);

        if (lCursor != null) {
            if (lCursor.moveToFirst()) {
                do {
                    desTipoAtendimento =  lCursor.getString(lCursor.getColumnIndex("desTipoDepartamento"));
                } while (lCursor.moveToNext());
            }
        }

        if(lCursor != null)
            lCursor.close();

        return desTipoAtendimento;
    }
}
