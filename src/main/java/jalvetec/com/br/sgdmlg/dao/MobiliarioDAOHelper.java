/*
 * Writes and reads rows of TB_Mobiliario. insert writes one seven-column row, and inserir runs it
 * for each list item with progress sent to Util.manipulaLoading. selectMarca lists the distinct
 * codMarca and desMarca pairs, and select lists the entries stored under one codMarca, so the
 * codes selectMarca returns are the ones select can match. LoginDAOHelper.deleteAll empties this
 * table.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.Mobiliario;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class MobiliarioDAOHelper extends DAOHelper {

	private SQLiteDatabase db = null;

	public MobiliarioDAOHelper(SQLiteDatabase db) throws Exception {
		super(db);
		this.db = db;
	}

	public void insert(Mobiliario model) throws Exception {
		StringBuilder query = new StringBuilder();
		query.append("INSERT INTO TB_Mobiliario (");
		query.append("codMobiliario, desMobiliario, codMarca, desMarca, ");
		query.append("codMobiliarioTipo, desMobiliarioTipo, foto) ");
		query.append("VALUES (?,?,?,?,?,?,?)");

		// Seven values for seven placeholders, given in the same order as the column list.
		executaNoQuery(query.toString(), new Object[]{model.getCodMobiliario(),
				model.getDesMobiliario(), model.getCodMarca(), model.getDesMarca(),
				model.getCodMobiliarioTipo(), model.getDesMobiliarioTipo(), model.getFoto()});
	}

	/**
	 * Progress is reported the same way as the other inserir methods. The first call passes the
	 * size, then each row gets its one-based position, so 4 rows show 1 to 4 of 4.
	 */
	public void inserir(ArrayList<Mobiliario> list, Context context) throws Exception {
		Util.manipulaLoading(context, list.size(), "", 3);
		for (int i = 0; i < list.size(); i++) {
			Mobiliario obj = list.get(i);
			insert(obj);
			Util.manipulaLoading(
					context,
					0,
					String.format(
							context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Mobiliario"),
							i + 1, list.size()), 1);
			Util.manipulaLoading(context, i + 1, "", 2);
		}
	}

	/**
	 * DISTINCT applies to the pair, so one codMarca stored with two different desMarca texts
	 * yields two entries. Only codMarca and desMarca are set on each returned model.
	 */
	public ArrayList<Mobiliario> selectMarca() throws Exception {
		StringBuilder query = new StringBuilder();
		query.append("SELECT DISTINCT codMarca, desMarca FROM TB_Mobiliario ");
		Cursor cursor = executaQuery(query.toString());

		ArrayList<Mobiliario> list = new ArrayList<Mobiliario>();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Mobiliario model = new Mobiliario();
				model.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
				model.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));
				list.add(model);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	public ArrayList<Mobiliario> select(Integer codMarca) throws Exception {
		StringBuilder query = new StringBuilder();
		query.append("SELECT DISTINCT codMobiliario, desMobiliario, foto FROM TB_Mobiliario ");
		// IN with a single placeholder matches exactly one code, the same as equality. Only
		// codMobiliario, desMobiliario and foto are set on each model, and DISTINCT drops rows
		// that repeat all three.
		query.append("WHERE codMarca IN (?) ");
		Cursor cursor = executaQuery(query.toString(), codMarca);

		ArrayList<Mobiliario> list = new ArrayList<Mobiliario>();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Mobiliario model = new Mobiliario();
				model.setCodMobiliario(cursor.getInt(cursor.getColumnIndex("codMobiliario")));
				model.setDesMobiliario(cursor.getString(cursor.getColumnIndex("desMobiliario")));
				model.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
				list.add(model);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
}
