/*
 * Keeps a queue of location and battery readings in TB_Tracker, marked by the flTrackerEnviado
 * flag. select returns only readings whose flag is 0, and update sets the flag of one reading to 1
 * by its id, so a reading passed to update no longer shows up in later select results.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.Tracker;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class TrackerDAOHelper extends DAOHelper {

    public TrackerDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    public void insert(Tracker tracker) throws Exception {
        // The flag is taken from the object, so a reading inserted with any value other than 0 is
        // never returned by select.
        String SQL = "INSERT INTO TB_Tracker (codPessoa, dtaTracker, latitude, longitude, bateria, flTrackerEnviado) VALUES (?,?,?,?,?,?) ";
        this.executaNoQuery(SQL, tracker.getCodPessoa(), tracker.getDtaTracker(), tracker.getLatitude(), tracker.getLongitude(), tracker.getBateria(), tracker.getFlTrackerEnviado());
    }

    public void update(Tracker tracker){
        // Only the id of the given object is used; its other fields are ignored.
        String SQL = "UPDATE TB_Tracker SET flTrackerEnviado = 1 WHERE id = ?";
        this.executaNoQuery(SQL, tracker.getId());
    }

    public ArrayList<Tracker> select() throws Exception {
        ArrayList<Tracker> list = new ArrayList<Tracker>();

        String SQL = "SELECT * FROM TB_Tracker WHERE flTrackerEnviado = 0 ";
        Cursor cursor = this.executaQuery(SQL.toString());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Tracker tracker = new Tracker();
                // The id read here is the value update later needs in order to mark this reading.
                tracker.setId(cursor.getInt(cursor.getColumnIndex("id")));
                tracker.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                tracker.setDtaTracker(cursor.getString(cursor.getColumnIndex("dtaTracker")));
                tracker.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                tracker.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                tracker.setBateria(cursor.getString(cursor.getColumnIndex("bateria")));
                tracker.setFlTrackerEnviado(cursor.getInt(cursor.getColumnIndex("flTrackerEnviado")));
                list.add(tracker);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        return list;
    }
}
