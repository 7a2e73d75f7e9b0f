/*
 * Writes and reads rows of TB_Paredao_Categoria, each pairing a codCategoria with a codMarca.
 * insert writes one four-column row, and inserir runs it for each list item with progress
 * reporting. selectProdutoMarca lists the distinct codMarca and desMarca pairs, and
 * selectParedaoCategoria lists the categories stored under one codMarca, so its input is matched
 * against the codes the first query returns. LoginDAOHelper.deleteAll empties this table.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.ParedaoCategoria;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ParedaoCategoriaDAOHelper extends DAOHelper {

	public ParedaoCategoriaDAOHelper(SQLiteDatabase db) throws Exception {
		super(db);
	}

	public void insert(ParedaoCategoria model) throws Exception {
		StringBuilder query = new StringBuilder();
		query.append("INSERT INTO TB_Paredao_Categoria (");
		query.append("codCategoria, desCategoria, codMarca, desMarca) ");
		query.append("VALUES(?,?,?,?)");

		// The four values follow the order of the column list.
		executaNoQuery(query.toString(), new Object[]{model.getCodCategoria(),
				model.getDesCategoria(), model.getCodMarca(), model.getDesMarca()});
	}

	/**
	 * Writes one row per list item and reports progress with a one-based position. With 5 items,
	 * the last message shows 5 of 5. An empty list makes only the first call, with size 0.
	 */
	public void inserir(ArrayList<ParedaoCategoria> list, Context context) throws Exception {
		Util.manipulaLoading(context, list.size(), "", 3);
		for (int i = 0; i < list.size(); i++) {
			ParedaoCategoria obj = list.get(i);
			insert(obj);
			Util.manipulaLoading(
					context, 0, String.format(context.getResources().getString(R.string.manipulacao)
							.replace("_TIPO", "Paredão!"), i + 1, list.size()), 1);
			Util.manipulaLoading(context, i + 1, "", 2);
		}
	}

	/**
	 * Reads only TB_Paredao_Categoria, whatever the method name says, and the alias p is not used
	 * elsewhere in the query. DISTINCT covers the pair, so different desMarca texts for one
	 * codMarca give separate entries.
	 */
	public ArrayList<ParedaoCategoria> selectProdutoMarca() throws Exception {
		StringBuilder query = new StringBuilder();
		query.append("SELECT DISTINCT codMarca, desMarca FROM TB_Paredao_Categoria p ");

		ArrayList<ParedaoCategoria> list = new ArrayList<ParedaoCategoria>();
		Cursor cursor = executaQuery(query.toString());

		if (cursor != null && cursor.moveToFirst()) {
			do {
				ParedaoCategoria model = new ParedaoCategoria();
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

	/**
	 * Filters by equality on codMarca, so a code that is not in the table returns an empty list.
	 * Only codCategoria and desCategoria are selected and set, so a category repeated across rows
	 * for the same code appears once.
	 */
	public ArrayList<ParedaoCategoria> selectParedaoCategoria(Integer codMarca) throws Exception {
		StringBuilder query = new StringBuilder();
		query.append("SELECT DISTINCT codCategoria, desCategoria FROM TB_Paredao_Categoria p ");
		query.append("WHERE  codMarca = ?");

		ArrayList<ParedaoCategoria> list = new ArrayList<ParedaoCategoria>();
		Cursor cursor = executaQuery(query.toString(), codMarca);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				ParedaoCategoria model = new ParedaoCategoria();
				model.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
				model.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
				list.add(model);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

}
