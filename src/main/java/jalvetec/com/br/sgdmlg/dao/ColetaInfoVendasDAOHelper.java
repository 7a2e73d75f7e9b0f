/*
 * Stores the sales notes gathered for a survey in SQLite, along with the SKU lines sold on each
 * note, and reads them back by survey code. The insert method writes a note into
 * TB_Coleta_InfoVendas and keeps the new row id in this helper. The SKU insert methods then write
 * TB_Coleta_InfoVendas_SKU rows tied to that id, so a note must be inserted before its SKUs on the
 * same helper instance. Listing, updating and deleting work by note id or survey code. A separate
 * query rates how far a survey's notes have been filled with SKUs.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoVendasSKU;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ColetaInfoVendasDAOHelper extends DAOHelper {
    private SQLiteDatabase db;
    /**
     * Row id from the last insert call. insertInfoVendasSKU reads it for every SKU row, so it is
     * null until insert has run and then stays at the last note inserted until the next insert.
     */
    private Long id;

    public ColetaInfoVendasDAOHelper(SQLiteDatabase _db) throws Exception {
        super(_db);
        db = _db;
    }

    /**
     * Writes one note row through ContentValues and returns its new id as an Integer.
     * SQLiteDatabase.insert gives -1 when the row can't be written, and that -1 is both stored in
     * the id field and returned. An id above Integer.MAX_VALUE would make parseInt throw a
     * NumberFormatException.
     */
    public Integer insert(ColetaInfoVendas report) throws Exception {
        // Nome da tabela
        StringBuilder stringBuilder = new StringBuilder()
                .append("TB_Coleta_InfoVendas");

        ContentValues values = new ContentValues();
        values.put("codPesquisa", report.getCodPesquisa());
        values.put("nomeVendedor", report.getNomeVendedor());
        values.put("cpfVendedor", report.getCpfVendedor());
        values.put("dataNF", report.getDataNF());
        values.put("numNF", report.getNumNF());
        values.put("vlrNF", report.getVlrNF());
        values.put("pathFoto", report.getPathFoto());
        values.put("flEnviada", report.getFlEnviada());
        values.put("dataHoraInsert", report.getDataHoraInsert());
        values.put("flCompraOnline", report.getFlCompraOnline());
        values.put("horarioNota", report.getHoraNota());

        //retornando o Id
        id = db.insert(stringBuilder.toString(), null, values);
        return Integer.parseInt(String.valueOf(id));
    }

    /**
     * Inserts each SKU in list order, one statement per item, all tied to the note id held from
     * the last insert. An empty list writes nothing.
     */
    public void inserir(ArrayList<ColetaInfoVendasSKU> listInfoVendaSKU) throws Exception {
        for (int i = 0 ; i < listInfoVendaSKU.size(); i++){
            insertInfoVendasSKU(listInfoVendaSKU.get(i));
        }
    }

    /**
     * Links the SKU to the note through the helper's id field, not through anything on the SKU
     * object. numeroImei is not written here.
     */
    public void insertInfoVendasSKU(ColetaInfoVendasSKU vendaSKU) throws Exception {
        StringBuilder stringBuilder = new StringBuilder()
                .append("INSERT INTO ")
                .append("TB_Coleta_InfoVendas_SKU")
                .append(" (")
                .append("idColetaInfoVendas").append(", ")
                .append("codSku").append(", ")
                .append("qtdVendida").append(", ")
                .append("vlrPrecoUnitario").append(")")
                .append("VALUES (?,?,?,?) ");

        // id.toString() throws a NullPointerException when insert has not run on this helper,
        // since id is still null.
        executaNoQuery(stringBuilder.toString(),
                Integer.parseInt(id.toString()), vendaSKU.getCodSku(), vendaSKU.getQtdVendida(), vendaSKU.getVlrPrecoUnitario());
    }


    /**
     * Removes the note row first and then every SKU row that points to it, both matched by the
     * note's id.
     */
    public void delete(ColetaInfoVendas pesquisa) throws Exception {

        executaNoQuery(new StringBuilder().append("DELETE FROM ").append("TB_Coleta_InfoVendas")
                .append(" WHERE ").append("id").append(" = ? ").toString(), pesquisa.getId());

        executaNoQuery(new StringBuilder().append("DELETE FROM ").append("TB_Coleta_InfoVendas_SKU")
                .append(" WHERE ").append("idColetaInfoVendas").append(" = ? ").toString(), pesquisa.getId());
    }

    /**
     * Returns every note of one survey with a flStatus that tells whether it has SKU lines. The
     * left join keeps notes with no SKUs; their codSku is null, so they get flStatus 1, while a
     * joined SKU with codSku above 0 gives 2. DISTINCT merges the repeated rows that a note with
     * several SKUs produces whenever those rows agree in every selected column.
     */
    public ArrayList<ColetaInfoVendas> selLista(Integer codPesquisa) throws Exception {

        StringBuilder query = new StringBuilder()
                .append("SELECT distinct t.").append("id").append(", ")
                .append("t.").append("codPesquisa").append(", ")
                .append("t.").append("nomeVendedor").append(", ")
                .append("t.").append("cpfVendedor").append(", ")
                .append("t.").append("dataNF").append(", ")
                .append("t.").append("numNF").append(", ")
                .append("t.").append("vlrNF").append(", ")
                .append("t.").append("flCompraOnline").append(", ")
                .append("pathFoto").append(", ")
                .append("horarioNota").append(", ")
                .append("'0' as ").append("flEnviada").append(", ")
                .append("t.").append("dataHoraInsert").append(", ")
                .append("case when s.").append("codSku").append(" > 0 then 2 else 1 end as flStatus ")

                .append("from ").append("TB_Coleta_InfoVendas").append(" as t ")
                .append("left join ").append("TB_Coleta_InfoVendas_SKU").append(" as s ")
                .append("on t.").append("id").append(" = s.").append("idColetaInfoVendas").append(" ")
                .append("where ").append("codPesquisa").append(" = ?");

        Cursor cursor = executaQuery(query.toString(), codPesquisa);
        ArrayList<ColetaInfoVendas> retorno = new ArrayList<>();
        ColetaInfoVendas report = null;

        // A null cursor or a survey with no notes gives an empty list, not null.
        if (cursor != null)
            if (cursor.moveToFirst()) {
                do {
                    // A new object per row, so each selected row becomes its own list entry.
                    report = new ColetaInfoVendas();
                    report.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    report.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                    report.setNomeVendedor(cursor.getString(cursor.getColumnIndex("nomeVendedor")));
                    report.setCpfVendedor(cursor.getString(cursor.getColumnIndex("cpfVendedor")));
                    report.setDataNF(cursor.getString(cursor.getColumnIndex("dataNF")));
                    report.setNumNF(cursor.getString(cursor.getColumnIndex("numNF")));
                    report.setVlrNF(cursor.getString(cursor.getColumnIndex("vlrNF")));
                    report.setPathFoto(cursor.getString(cursor.getColumnIndex("pathFoto")));
                    // flEnviada comes from the query's constant '0', not from the stored column,
                    // so every listed note reads as 0 here.
                    report.setFlEnviada(cursor.getInt(cursor.getColumnIndex("flEnviada")));
                    report.setDataHoraInsert(cursor.getString(cursor.getColumnIndex("dataHoraInsert")));
                    report.setFlStatus(cursor.getInt(cursor.getColumnIndex("flStatus")));
                    report.setHoraNota(cursor.getString(cursor.getColumnIndex("horarioNota")));
                    report.setFlCompraOnline(cursor.getInt(cursor.getColumnIndex("flCompraOnline")));
                    retorno.add(report);
                } while (cursor.moveToNext());

            }
        if(cursor != null)
            cursor.close();
        return retorno;
    }

    /**
     * Rewrites the editable note fields by id, while codPesquisa, flEnviada and dataHoraInsert
     * keep their stored values. Arguments follow the order of the placeholders, with the id last
     * for the WHERE clause.
     */
    public void update(ColetaInfoVendas report) throws Exception {

        executaNoQuery(new StringBuilder().append("UPDATE ").append("TB_Coleta_InfoVendas")
                        .append(" SET ").append("nomeVendedor")  .append(" = ?, ")
                        .append("cpfVendedor") .append(" = ?, ")
                        .append("dataNF")      .append(" = ?, ")
                        .append("numNF")       .append(" = ?, ")
                        .append("vlrNF")       .append(" = ?, ")
                        .append("pathFoto")    .append(" = ?, ")
                        .append("horarioNota") .append(" = ?, ")
                        .append("flCompraOnline") .append(" = ? ")
                        .append("where ").append("id").append(" = ? ")
                        .toString(),
                report.getNomeVendedor(),
                report.getCpfVendedor(),
                report.getDataNF(),
                report.getNumNF(),
                report.getVlrNF(),
                report.getPathFoto(),
                report.getHoraNota(),
                report.getFlCompraOnline(),
                report.getId()
        );
    }

    /**
     * Rates a survey's notes: 0 when it has none, 1 when at least one note has no SKU row, and 2
     * when every note has at least one. The inner query flags each note with qtdColeto 1 if any
     * SKU row points to it. The outer query counts the notes and checks that the flags add up to
     * that count. Example: 3 notes, 2 of them with SKUs, give qtd 3 and a sum of 2, so status is 0
     * and the result is 1.
     */
    public Integer validadPreenchimento(Integer codPesquisa) throws Exception {

        Integer status_retorno = 0;

        StringBuilder query = new StringBuilder()

                .append("SELECT      ")
                .append("  CASE WHEN  COUNT(id) > 0 AND SUM(qtdColeto) >= COUNT(id) THEN 1 ELSE 0 END AS status,")
                .append(" COUNT(id) as qtd ")
                .append("FROM( ")
                .append("  SELECT      ")
                .append("  DISTINCT iv.*,")
                .append("  CASE WHEN   ")
                .append("      (SELECT COUNT(1) FROM  ").append("TB_Coleta_InfoVendas_SKU").append(" ivs ")
                .append("      WHERE ivs.").append("idColetaInfoVendas").append(" = iv.").append("id").append("")
                .append(" )> 0 THEN 1 ELSE 0 END AS qtdColeto ")
                .append(" FROM  ").append("TB_Coleta_InfoVendas").append(" iv ")
                .append(" WHERE")
                .append("        iv.").append("codPesquisa").append(" IN (?) ")
                .append(")X");

        Cursor result = executaQuery(query.toString(), codPesquisa);

        // A null or empty cursor leaves the result at 0, the same as a survey with no notes.
        if(result != null) {
            if (result.moveToFirst()){
               if(result.getInt(result.getColumnIndex("qtd")) == 0){
                   status_retorno = 0;
               } else if (result.getInt(result.getColumnIndex("qtd")) > 0 && result.getInt(result.getColumnIndex("status")) == 0){
                   status_retorno = 1;
               } else if(result.getInt(result.getColumnIndex("qtd")) > 0 && result.getInt(result.getColumnIndex("status")) == 1){
                   status_retorno = 2;
               }
            }
        }

        if (result != null)
            result.close();

        return status_retorno;
    }
}
