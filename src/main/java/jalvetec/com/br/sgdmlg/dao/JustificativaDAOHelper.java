/*
 * Stores and reads justification records in TB_Justificativa. inserir loads a list one row at a
 * time and drives the loading indicator. selectColeta and selectAtraso return the rows whose
 * collection flag or delay flag equals 1. Each of those lists starts with the placeholder entry
 * built by retornaSelecione.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.Justificativa;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class JustificativaDAOHelper extends DAOHelper {

    public JustificativaDAOHelper(SQLiteDatabase conn) throws Exception {
        super(conn);
    }



    //Insere uma justificativa no sqlite
    public void insert(Justificativa obj) throws Exception {
        // The values follow the order of the five column names, so both must change together.
        StringBuilder clausulaSql = new StringBuilder();
        clausulaSql.append("INSERT INTO TB_Justificativa ");
        clausulaSql.append("(codJustificativa, desJustificativa, flJustificaColeta, flJustificaAtraso, flFoto)");
        clausulaSql.append(" VALUES(?,?,?,?,?)");
        executaNoQuery(clausulaSql.toString(),
                obj.getCodJustificativa(),
                obj.getDesJustificativa(),
                obj.getFlJustificaColeta(),
                obj.getFlJustificaAtraso(),
                obj.getFlFoto());
    }


    //Insere a lista de justificativas no sqlite, atualizando o loading
    public void inserir(List<Justificativa> js, Context context) throws Exception {
        // Mode 3 takes the total, then each item sends its message with mode 1 and its one-based
        // position with mode 2. The inserts run one by one with no transaction, so a failure keeps
        // the rows already inserted.
        Util.manipulaLoading(context, js.size(), "", 3);
        for (int i = 0; i < js.size(); i++) {
            this.insert(js.get(i));
            // "_TIPO" in the manipulacao resource is replaced by the list label, and String.format
            // then fills in the position and the total.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Lista de Justificativas"), i + 1, js.size()), 1);

            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }



    //Retornar uma lista justificativas de justificativa de coleta
    public ArrayList<Justificativa> selectColeta() throws Exception {
        Cursor cursor = null;
        StringBuilder clausulaSql = new StringBuilder();
        clausulaSql.append("SELECT * ");
        clausulaSql.append("FROM TB_Justificativa ");
        // The filter value is written into the SQL text, so executaQuery is called without
        // parameters.
        clausulaSql.append("WHERE flJustificaColeta = 1 ");

        ArrayList<Justificativa> listJustificativa = new ArrayList<Justificativa>();
        // The placeholder is added before the query runs, so an empty table or a null cursor still
        // returns a one-element list.
        listJustificativa.add(retornaSelecione());
        cursor = super.executaQuery(clausulaSql.toString());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Justificativa obj = new Justificativa();
                    obj.setCodJustificativa(cursor.getInt(cursor.getColumnIndex("codJustificativa")));
                    obj.setDesJustificativa(cursor.getString(cursor.getColumnIndex("desJustificativa")));
                    obj.setFlJustificaColeta(cursor.getInt(cursor.getColumnIndex("flJustificaColeta")));
                    obj.setFlJustificaAtraso(cursor.getInt(cursor.getColumnIndex("flJustificaAtraso")));
                    obj.setFlFoto(cursor.getInt(cursor.getColumnIndex("flFoto")));

                    listJustificativa.add(obj);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return listJustificativa;
    }

    //Retornar uma lista justificativas de justificativa de atraso
    public ArrayList<Justificativa> selectAtraso() throws Exception {
        Cursor cursor = null;
        StringBuilder clausulaSql = new StringBuilder();
        clausulaSql.append("SELECT * ");
        clausulaSql.append("FROM TB_Justificativa ");
        // A row with both flags equal to 1 appears both here and in selectColeta.
        clausulaSql.append("WHERE flJustificaAtraso = 1 ");

        ArrayList<Justificativa> listJustificativa = new ArrayList<Justificativa>();
        listJustificativa.add(retornaSelecione());
        cursor = super.executaQuery(clausulaSql.toString());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Justificativa obj = new Justificativa();
                    obj.setCodJustificativa(cursor.getInt(cursor.getColumnIndex("codJustificativa")));
                    obj.setDesJustificativa(cursor.getString(cursor.getColumnIndex("desJustificativa")));
                    obj.setFlJustificaColeta(cursor.getInt(cursor.getColumnIndex("flJustificaColeta")));
                    obj.setFlJustificaAtraso(cursor.getInt(cursor.getColumnIndex("flJustificaAtraso")));
                    obj.setFlFoto(cursor.getInt(cursor.getColumnIndex("flFoto")));

                    listJustificativa.add(obj);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return listJustificativa;
    }



    /**
     * Builds the entry shown first in both lists: code 0, description "Selecione", both
     * justification flags 1 and flFoto 0.
     */
    public Justificativa retornaSelecione(){
        Justificativa obj = new Justificativa();
        obj.setCodJustificativa(0);
        obj.setDesJustificativa("Selecione");
        obj.setFlJustificaColeta(1);
        obj.setFlJustificaAtraso(1);
        obj.setFlFoto(0);
        return obj;
    }



}
