/*
 * Stores sale-status records and their SKU lines in two SQLite tables and reads them back as
 * nested objects. The two inserir methods write lists one row at a time through the single-row
 * insert overloads, reporting progress through Util.manipulaLoading after each row. select reads
 * the parent rows, optionally filtered by a set of dataInclusao values, and for each parent calls
 * selectSku to attach the SKU lines that share its codInfoVendas. Both selects close their cursor
 * before returning and give back an empty list when nothing matches.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.StatusInfoVendas;
import jalvetec.com.br.sgdmlg.regras.model.StatusInfoVendasSku;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class StatusInfoVendasDAOHelper extends DAOHelper {

    /**
     * Kept here, beside the copy handed to the superclass, because select calls rawQuery on it
     * directly with a String array of arguments.
     */
    private SQLiteDatabase db = null;

    public StatusInfoVendasDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

    public void insert(StatusInfoVendas sIV) throws Exception {
        // The eleven placeholders are bound in the order of the column list, so a new column must
        // go in at the same position in both the SQL and the argument list.
        String SQL = "INSERT INTO TB_Status_InfoVendas (codInfoVendas, codPessoa, codLoja, dataInclusao, numeroNota, " +
                "dataNota, valorNota, statusAprovacao, motivoAprovacaoReprovacao, nomeLoja, foto) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
        this.executaNoQuery(SQL, sIV.getCodInfoVendas(), sIV.getCodPessoa(), sIV.getCodLoja(), sIV.getDataInclusão(),
                sIV.getNumeroNota(), sIV.getDataNota(), sIV.getValorNota(), sIV.getStatusAprovacao(),
                sIV.getMotivoAprovacaoReprovacao(), sIV.getNomeLoja(), sIV.getFoto());
    }

    public void inserir(List<StatusInfoVendas> list, Context context) throws Exception {
        // The list size goes in once before the loop and the one-based position after each insert,
        // so an empty list makes only this first call.
        Util.manipulaLoading(context, list.size(), "", 3);
        for (int i = 0; i < list.size(); i++) {
            StatusInfoVendas sIV = list.get(i);
            this.insert(sIV);
            // The counter i starts at zero, so i + 1 is reported. For a list of 10 rows, the last
            // message is formatted with 10 and 10.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Status InfoVendas"), i + 1, list.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * Child rows are tied to their parent only through codInfoVendas; nothing here checks that the
     * parent row exists.
     */
    public void insert(StatusInfoVendasSku sIVS) throws Exception {
        String SQL = "INSERT INTO TB_Status_InfoVendas_Sku (codInfoVendas, codSku, desSku, qtd, valorSku) VALUES (?,?,?,?,?)";
        this.executaNoQuery(SQL, sIVS.getCodInfoVendas(), sIVS.getCodSku(), sIVS.getDesSku(), sIVS.getQtd(), sIVS.getValorSku());
    }

    /**
     * Same flow as inserir for the parent list, with one SKU row per step and its own label in the
     * progress message.
     */
    public void inserirSku(List<StatusInfoVendasSku> list, Context context) throws Exception {
        Util.manipulaLoading(context, list.size(), "", 3);
        for (int i = 0; i < list.size(); i++) {
            StatusInfoVendasSku sIVS = list.get(i);
            this.insert(sIVS);
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Status InfoVendas Sku"), i + 1, list.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    public ArrayList<StatusInfoVendas> select(String filtro) throws Exception {
        String SQL = "";
        String[] args = null;
        // A non-empty filter is split on the three-character sequence quote, comma, quote, and the
        // -1 limit keeps trailing empty parts, so each part gets its own placeholder. For a','b
        // the parts are a and b and the clause becomes IN (?,?). A null filter fails here on
        // length().
        if (filtro.length() >= 1) {
            args = filtro.toString().split("','", -1);
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                placeholders.append(i == 0 ? "?" : ",?");
            }
            SQL = "SELECT * FROM TB_Status_InfoVendas WHERE dataInclusao IN (" + placeholders.toString() + ") ";
        } else {
            // With an empty filter args stays null and every row of the table is returned.
            SQL = "SELECT * FROM TB_Status_InfoVendas ";
        }

        ArrayList<StatusInfoVendas> list = new ArrayList<StatusInfoVendas>();
        // The filter values are passed as bound arguments rather than pasted into the SQL text, so
        // quotes inside a date string do not change the statement.
        Cursor cursor = this.db.rawQuery(SQL.toString(), args);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                StatusInfoVendas statusInfoVendas = new StatusInfoVendas();
                statusInfoVendas.setCodInfoVendas(cursor.getInt(cursor.getColumnIndex("codInfoVendas")));
                statusInfoVendas.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                statusInfoVendas.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                statusInfoVendas.setDataInclusão(cursor.getString(cursor.getColumnIndex("dataInclusao")));
                statusInfoVendas.setNumeroNota(cursor.getString(cursor.getColumnIndex("numeroNota")));
                statusInfoVendas.setDataNota(cursor.getString(cursor.getColumnIndex("dataNota")));
                statusInfoVendas.setValorNota(cursor.getString(cursor.getColumnIndex("valorNota")));
                statusInfoVendas.setStatusAprovacao(cursor.getString(cursor.getColumnIndex("statusAprovacao")));
                statusInfoVendas.setMotivoAprovacaoReprovacao(cursor.getString(cursor.getColumnIndex("motivoAprovacaoReprovacao")));
                statusInfoVendas.setNomeLoja(cursor.getString(cursor.getColumnIndex("nomeLoja")));
                statusInfoVendas.setFoto(cursor.getString(cursor.getColumnIndex("foto")));

                // Runs one more query per parent row while this cursor is still open, so N parent
                // rows cost N + 1 queries in all.
                statusInfoVendas.setmLStatusInfoVendasSku(this.selectSku(cursor.getInt(cursor.getColumnIndex("codInfoVendas"))));

                list.add(statusInfoVendas);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        return list;
    }

    public ArrayList<StatusInfoVendasSku> selectSku(Integer filtro) throws Exception {
        // IN with a single placeholder matches exactly one codInfoVendas, the same as an equality
        // test.
        String SQL = "SELECT * FROM TB_Status_InfoVendas_Sku WHERE codInfoVendas IN (?) ";

        ArrayList<StatusInfoVendasSku> list = new ArrayList<StatusInfoVendasSku>();
        Cursor cursor = this.executaQuery(SQL.toString(), filtro);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                StatusInfoVendasSku statusInfoVendasSku = new StatusInfoVendasSku();
                statusInfoVendasSku.setCodInfoVendas(cursor.getInt(cursor.getColumnIndex("codInfoVendas")));
                statusInfoVendasSku.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                statusInfoVendasSku.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                statusInfoVendasSku.setQtd(cursor.getInt(cursor.getColumnIndex("qtd")));
                statusInfoVendasSku.setValorSku(cursor.getString(cursor.getColumnIndex("valorSku")));
                list.add(statusInfoVendasSku);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        return list;
    }
}
