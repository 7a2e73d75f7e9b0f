/*
 * Stores and reads login rows in TB_Login and empties the local database tables. insert writes one
 * row from a Login model through executaNoQuery, and inserir loops over a list calling it. select
 * looks up the row for a user name and a visit date. deleteAll runs one DELETE per named table,
 * clearing TB_Login along with the other tables it lists, including TB_Mobile_Mensagem,
 * TB_Mobiliario and TB_Paredao_Categoria, which the other helpers here fill. Every statement goes
 * through the DAOHelper base class, which gets the SQLiteDatabase in the constructor.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class LoginDAOHelper extends DAOHelper {


	/**
	 * The database handle goes to DAOHelper, and each method below reaches it through the
	 * inherited executaNoQuery and executaQuery.
	 */
	public LoginDAOHelper(SQLiteDatabase db) throws Exception {
		super(db);
	}

	/**
	 * Builds a 13-column INSERT with one placeholder per column. The Object array must list the
	 * getters in the same order as the column names, because values are matched to placeholders by
	 * position. Reordering one without the other writes values into the wrong columns.
	 */
	public void insert(Login model) throws Exception {
		StringBuilder query = new StringBuilder();
		query.append("INSERT INTO TB_Login (");
		query.append("codPessoa, nomPessoa, codRota, desRota, ");
		query.append("codBU, desBU, codSubBU, desSubBU, dataVisita, usuarioMobile, senhaMobile, codPerfil, desPerfil) ");
		query.append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)");

		executaNoQuery(query.toString(), new Object[]{model.getCodPessoa(),
				model.getNomPessoa(), model.getCodRota(), model.getDesRota(),
				model.getCodBU(), model.getDesBU(), model.getCodSubBU(), model.getDesSubBU(), model.getDataVisita(),
				model.getUsuarioMobile(), model.getSenhaMobile(), model.getCodPerfil(), model.getDesPerfil()
		});
	}

	/**
	 * Inserts the items in list order, one insert call each, without the progress reporting that
	 * the other helpers' inserir methods do. An empty list writes nothing. If an insert throws,
	 * the loop stops, and this method does not remove the rows already written.
	 */
	public void inserir(List<Login> list) throws Exception {
		for (Login obj : list) {
			insert(obj);
		}
	}

	/**
	 * Returns the TB_Login row whose usuarioMobile equals usuario and whose dataVisita equals, as
	 * text, the value Util.retornaDataFormat gives for the pattern dd/MM/yyyy. A row whose
	 * dataVisita is stored in any other text form does not match. Returns null when nothing
	 * matches or the cursor is null.
	 */
	public Login select(String usuario) throws Exception {
		StringBuilder query = new StringBuilder();
		query.append("SELECT * FROM TB_Login WHERE usuarioMobile = ? AND dataVisita = ? ");

		Cursor cursor = executaQuery(query.toString(), usuario, Util.retornaDataFormat("dd/MM/yyyy"));

		Login model = null;
		if (cursor != null && cursor.moveToFirst()) {
			// Each pass builds a new Login and overwrites model. With several matching rows, the
			// last one read is returned; with one row, that row.
			do {
				model = new Login();
				// Each column position is looked up by name, so the column order that SELECT *
				// produces does not matter.
				model.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
				model.setNomPessoa(cursor.getString(cursor.getColumnIndex("nomPessoa")));
				model.setCodRota(cursor.getInt(cursor.getColumnIndex("codRota")));
				model.setDesRota(cursor.getString(cursor.getColumnIndex("desRota")));
				model.setCodBU(cursor.getInt(cursor.getColumnIndex("codBU")));
				model.setDesBU(cursor.getString(cursor.getColumnIndex("desBU")));
				model.setCodSubBU(cursor.getInt(cursor.getColumnIndex("codSubBU")));
				model.setDesSubBU(cursor.getString(cursor.getColumnIndex("desSubBU")));
				model.setDataVisita(cursor.getString(cursor.getColumnIndex("dataVisita")));
				model.setUsuarioMobile(cursor.getString(cursor.getColumnIndex("usuarioMobile")));
				model.setSenhaMobile(cursor.getString(cursor.getColumnIndex("senhaMobile")));
				model.setCodPerfil(cursor.getInt(cursor.getColumnIndex("codPerfil")));
				model.setDesPerfil(cursor.getString(cursor.getColumnIndex("desPerfil")));
			} while (cursor.moveToNext());
		}
		// The close runs whether or not a row matched, so the cursor is released before the model
		// is returned.
		if (cursor != null) {
			cursor.close();
		}
		return model;
	}

	/**
	 * Clears each listed table with its own DELETE statement, run in the order written. A table
	 * not named here keeps its rows, so a new table that must be wiped with the rest needs its own
	 * statement added. If one statement throws, the tables after it are not reached. The method
	 * declares no checked exception, which means the one-argument executaNoQuery throws none.
	 */
	public void deleteAll() {
		// query is replaced with a fresh builder before each table, so each executed string holds
		// exactly one DELETE.
		StringBuilder query = null;
		query = new StringBuilder();
		query.append("DELETE FROM TB_Login");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Configuracao");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Blacklist");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_CodeData");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Justificativa");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Vinculo_Floor_Share");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Roteiro");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Produto");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Produto_Vinculo");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_CheckInOut");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Pesquisa");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Floor_Share");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Produto");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Produto_Foto");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Formulario");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Formulario_Perguntas");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Formulario_Sku");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Formulario_Coleta_Cabecalho");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Formulario_Coleta_Respostas");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Foto_Execucao");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Foto_Execucao_Fotos");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Tipo_Execucao");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_InfoVendas");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_InfoVendas_SKU");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_InfoMerchan");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_InfoMerchan_Vinculo_Material");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_InfoMerchan_Vinculo_Sku");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_InfoMerchan");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Infomerchan_Material");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Infomerchan_Sku");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Infomerchan_Foto");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_PositivacaoPop");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Vinculo_PositivacaoPop");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Tracker");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Mobiliario");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Mobiliario_Foto");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Calendario_Roteiro");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Status_InfoVendas");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Status_InfoVendas_Sku");
		executaNoQuery(query.toString());


		query = new StringBuilder();
		query.append("DELETE FROM TB_Paredao");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Paredao_Sub_Categoria");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Vinculo_Loja_Paredao");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Paredao");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Paredao_Fotos");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Paredao_Telas");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		// TB_Mobiliario, which MobiliarioDAOHelper fills and reads, is emptied here too.
		query.append("DELETE FROM TB_Mobiliario");
		executaNoQuery(query.toString());

		// TB_Mobile_Mensagem is the table that MobileMensagemDAOHelper fills, lists and counts.
		query = new StringBuilder();
		query.append("DELETE FROM TB_Mobile_Mensagem");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Atendimento_Chamado");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Atendimento_Chamado_Detalhe");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Departamento_Chamado");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Rede_Loja");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Imei");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Biblioteca");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Planograma");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Planograma_Fotos");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Planograma_Mesas");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Paredao_Geral");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Paredao_Geral_Fotos");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		query.append("DELETE FROM TB_Coleta_Paredao_Geral_Telas");
		executaNoQuery(query.toString());

		query = new StringBuilder();
		// TB_Paredao_Categoria, the table ParedaoCategoriaDAOHelper works on, is the last one
		// cleared.
		query.append("DELETE FROM TB_Paredao_Categoria");
		executaNoQuery(query.toString());
	}
}
