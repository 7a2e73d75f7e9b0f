/*
 * Stores links between barcodes, business units and SKUs in TB_Vinculo_BarCode_Mobiliario and
 * reads them back at three levels of detail. inserir appends a list of links row by row with
 * progress reporting, and deleteAll empties the table. select lists each distinct unit, selectSku
 * lists the distinct SKUs of one unit, and selectAllBarcodes lists every distinct link with its
 * barcode. Each reader fills only the fields it selected, leaving the rest of each VinculoBarcode
 * unset.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.VinculoBarcode;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class VinculoBarcodeDAOHelper extends DAOHelper {

    public VinculoBarcodeDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    public void insert(VinculoBarcode vincB) throws Exception {
        String SQL = "INSERT INTO TB_Vinculo_BarCode_Mobiliario (barCode, codBu, desBu, codSku, desSku) VALUES(?,?,?,?,?)";
        this.executaNoQuery(SQL, vincB.getBarCode(), vincB.getCodBu(), vincB.getDesBu(), vincB.getCodSku(), vincB.getDesSku());
    }

    /**
     * Appends without removing existing rows; deleteAll is the method here that clears them.
     */
    public void inserir(List<VinculoBarcode> list, Context context) throws Exception {
        Util.manipulaLoading(context, list.size(), "", 3);
        for (int i = 0; i < list.size(); i++) {
            VinculoBarcode vincB = list.get(i);
            this.insert(vincB);
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Vinculo Barcode"), i + 1, list.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    public ArrayList<VinculoBarcode> select() throws Exception {
        // DISTINCT on codBu and desBu collapses the many barcode and SKU rows of a unit into one
        // entry, sorted by unit name.
        String SQL = "SELECT distinct codBu, desBu FROM TB_Vinculo_BarCode_Mobiliario order by desBu ASC";

        ArrayList<VinculoBarcode> list = new ArrayList<VinculoBarcode>();

        Cursor cursor = this.executaQuery(SQL.toString());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                VinculoBarcode vincB = new VinculoBarcode();
                vincB.setCodBu(cursor.getInt(cursor.getColumnIndex("codBu")));
                vincB.setDesBu(cursor.getString(cursor.getColumnIndex("desBu")));
                list.add(vincB);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        return list;
    }

    public ArrayList<VinculoBarcode> selectSku(Integer codBu) throws Exception {
        // Bound to a single codBu, so the IN clause acts as an equality test, and DISTINCT drops
        // repeats of the same SKU listed under different barcodes.
        String SQL = "SELECT distinct codBu, desBu, codSku, desSku FROM TB_Vinculo_BarCode_Mobiliario WHERE codBu IN (?) order by desSku ASC";

        ArrayList<VinculoBarcode> list = new ArrayList<VinculoBarcode>();

        Cursor cursor = this.executaQuery(SQL.toString(), codBu);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                VinculoBarcode vincB = new VinculoBarcode();
                vincB.setCodBu(cursor.getInt(cursor.getColumnIndex("codBu")));
                vincB.setDesBu(cursor.getString(cursor.getColumnIndex("desBu")));
                // codSku is read as a String here, while codBu is read as an int.
                vincB.setCodSku(cursor.getString(cursor.getColumnIndex("codSku")));
                vincB.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                list.add(vincB);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        return list;
    }

    public ArrayList<VinculoBarcode> selectAllBarcodes() throws Exception {
        // The barcode is part of the DISTINCT list, so two barcodes for the same SKU come back as
        // two entries, ordered by SKU name.
        String SQL = "SELECT distinct barcode, codBu, desBu, codSku, desSku FROM TB_Vinculo_BarCode_Mobiliario  order by desSku ASC";

        ArrayList<VinculoBarcode> list = new ArrayList<VinculoBarcode>();

        Cursor cursor = this.executaQuery(SQL.toString());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                VinculoBarcode vincB = new VinculoBarcode();
                vincB.setCodBu(cursor.getInt(cursor.getColumnIndex("codBu")));
                vincB.setBarCode(cursor.getString(cursor.getColumnIndex("barCode")));
                vincB.setDesBu(cursor.getString(cursor.getColumnIndex("desBu")));
                vincB.setCodSku(cursor.getString(cursor.getColumnIndex("codSku")));
                vincB.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                list.add(vincB);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        return list;
    }

    public void deleteAll() throws Exception {
        // With no WHERE clause this removes every link row, not just those of one unit.
        String SQL = "DELETE FROM TB_Vinculo_BarCode_Mobiliario";
        this.executaNoQuery(SQL);
    }
}
