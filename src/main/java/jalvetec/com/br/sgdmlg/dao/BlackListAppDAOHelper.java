/*
 * Stores and reads app entries, each a display name and a package name, in TB_Blacklist. inserir
 * adds a list one row at a time through insert, and lista returns every stored row.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg.regras.model.BlackListApp;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class BlackListAppDAOHelper extends DAOHelper {

    public BlackListAppDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
    }

    public void insert(BlackListApp model) throws Exception {
        StringBuilder sql = new StringBuilder();
        // The model's getPackge value is bound to the package column.
        sql.append("INSERT INTO TB_Blacklist (nomeApp, package) VALUES")
                .append(" (?,?)");

        executaNoQuery(sql.toString(),
                model.getNomeApp(),
                model.getPackge());
    }


    /**
     * Rows are inserted in list order and nothing reports progress. An empty list inserts nothing.
     */
    public void inserir(List<BlackListApp> lst, Context context) throws Exception {
        for (int i = 0; i < lst.size(); i++) {
            insert(lst.get(i));
        }
    }

    public ArrayList<BlackListApp> lista() throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM TB_Blacklist");

        ArrayList<BlackListApp> lst = new ArrayList<BlackListApp>();
        BlackListApp model = null;

        Cursor cursor = executaQuery(sql.toString());
        if (cursor != null && cursor.moveToFirst()) {
            do {
                model = new BlackListApp();
                model.setNomeApp(cursor.getString(cursor.getColumnIndex("nomeApp")));
                // Only the package is trimmed on read, so a stored " com.x " comes back as
                // "com.x", while the app name is returned exactly as stored.
                model.setPackge(cursor.getString(cursor.getColumnIndex("package")).trim());
                lst.add(model);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return lst;
    }
}
