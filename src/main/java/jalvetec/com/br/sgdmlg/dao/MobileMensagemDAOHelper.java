/*
 * Writes and reads rows of TB_Mobile_Mensagem. insert writes one five-column row, and inserir
 * calls it for each list item while sending progress to Util.manipulaLoading. select loads every
 * row into models, and quantidade returns the row count. LoginDAOHelper.deleteAll also empties
 * this table.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.MobileMensagem;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class MobileMensagemDAOHelper extends DAOHelper {

	public MobileMensagemDAOHelper(SQLiteDatabase db) throws Exception {
		super(db);
	}

	public void insert(MobileMensagem model) throws Exception {
		StringBuilder query = new StringBuilder();
		query.append("INSERT INTO TB_Mobile_Mensagem (");
		query.append("codMobileMensagem, tituloMobileMensagem, desMobileMensagem, ");
		query.append("fotoMobileMensagem, linkMobileMensagem) ");
		query.append("VALUES(?,?,?,?,?)");

		// Five values for five placeholders, given in the same order as the column list.
		executaNoQuery(query.toString(), new Object[]{model.getCodMobileMensagem(), model.getTituloMobileMensagem(),
				model.getDesMobileMensagem(), model.getFotoMobileMensagem(), model.getLinkMobileMensagem()});
	}

	/**
	 * The progress calls pass 3, 1 and 2 as their last argument. The first call gets the list size
	 * before any insert. Each row then gets a text call followed by a call with its one-based position.
	 */
	public void inserir(ArrayList<MobileMensagem> list, Context context) throws Exception {
		Util.manipulaLoading(context, list.size(), "", 3);
		for (int i = 0; i < list.size(); i++) {
			MobileMensagem obj = list.get(i);
			insert(obj);
			// The resource text, with _TIPO replaced, is used as a format with i + 1 and the list size
			// as arguments, so a list of 3 shows 1, 2 and 3 of 3.
			Util.manipulaLoading(
					context,
					0,
					String.format(
							context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Mensagens"),
							i + 1, list.size()), 1);
			Util.manipulaLoading(context, i + 1, "", 2);
		}
	}

	/**
	 * Reads every row with no filter and no ORDER BY, so the list order is whatever SQLite
	 * returns. An empty table or a null cursor gives an empty list rather than null.
	 */
	public ArrayList<MobileMensagem> select() throws Exception {
		StringBuilder query = new StringBuilder();
		query.append("SELECT * FROM TB_Mobile_Mensagem ");

		ArrayList<MobileMensagem> list = new ArrayList<MobileMensagem>();
		Cursor cursor = executaQuery(query.toString());

		if (cursor != null && cursor.moveToFirst()) {
			do {
				MobileMensagem model = new MobileMensagem();

				model.setCodMobileMensagem(cursor.getInt(cursor.getColumnIndex("codMobileMensagem")));
				model.setTituloMobileMensagem(cursor.getString(cursor.getColumnIndex("tituloMobileMensagem")));
				model.setDesMobileMensagem(cursor.getString(cursor.getColumnIndex("desMobileMensagem")));
				model.setFotoMobileMensagem(cursor.getString(cursor.getColumnIndex("fotoMobileMensagem")));
				model.setLinkMobileMensagem(cursor.getString(cursor.getColumnIndex("linkMobileMensagem")));

				list.add(model);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * COUNT(1) yields exactly one row, so the loop reads qtd once, and an empty table gives 0. The
	 * starting value of 0 is returned unchanged only when the cursor is null or has no row.
	 */
	public Integer quantidade() throws Exception {
		StringBuilder query = new StringBuilder();
		query.append("SELECT COUNT(1) AS qtd FROM TB_Mobile_Mensagem ");

		Integer qtd = 0;
		Cursor cursor = executaQuery(query.toString());

		if (cursor != null && cursor.moveToFirst()) {
			do {
				qtd = cursor.getInt(cursor.getColumnIndex("qtd"));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		return qtd;
	}
}
