/*
 * Keeps the library document list in TB_Biblioteca. inserir loads a list row by row and reports
 * progress through Util.manipulaLoading, update marks one document as read, and deleteAll empties
 * the table. Reads come in three shapes: the distinct categories headed by the placeholder from
 * selecione, full rows of one category, and a count of unread rows. select(Integer) also checks
 * the public Documents folder for each row's file and marks found files as finished downloads. All
 * SQL runs through the inherited executaNoQuery and executaQuery, with ? placeholders bound in
 * argument order.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.Biblioteca;
import jalvetec.com.br.sgdmlg.regras.model.DownloadArquivo;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class BibliotecaDAOHelper extends DAOHelper {

    public BibliotecaDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
    }

    /**
     * The nine arguments are bound by position, so their order must match the column list; adding
     * or moving a column means changing both the list and the argument order.
     */
    public void insert(Biblioteca biblioteca) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO TB_Biblioteca (codBiblioteca, desBiblioteca, codBibliotecaCategoria, desBibliotecaCategoria, descricao, nomeArquivo, codSubBu, codPessoa, flLido) VALUES (")
                .append("?,?,?,?,?,?,?,?,?)");
        executaNoQuery(sql.toString(), biblioteca.getCodBiblioteca(),
                biblioteca.getDesBiblioteca(),
                biblioteca.getCodBibliotecaCategoria(),
                biblioteca.getDesBibliotecaCategoria(),
                biblioteca.getDescricao(),
                biblioteca.getNomeArquivo(),
                biblioteca.getCodSubBu(),
                biblioteca.getCodPessoa(),
                biblioteca.getFlLido());
    }

    public void inserir(ArrayList<Biblioteca> lst, Context context) throws Exception {
        // Progress is started with the total row count and mode 3. Each row is inserted before its
        // two progress calls, so the count reported with mode 2 is the number of rows already
        // inserted.
        Util.manipulaLoading(context, lst.size(), "", 3);
        for (int i = 0; i < lst.size(); i++) {
            insert(lst.get(i));
            // The message shows the one-based position: for 5 rows it runs from 1 to 5 out of 5.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Biblioteca"), i + 1, lst.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * Removes every row with no filter, including the read flags set by update.
     */
    public void deleteAll() throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM TB_Biblioteca");
        executaNoQuery(sql.toString());
    }

    /**
     * Only codBiblioteca is used from the argument, and flLido is always set to 1. With a single
     * bound value, IN (?) matches the same rows as an equality test.
     */
    public void update(Biblioteca biblioteca) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE TB_Biblioteca SET flLido = ? ")
                .append(" WHERE codBiblioteca IN (?) ");
        executaNoQuery(sql.toString(), 1, biblioteca.getCodBiblioteca());
    }

    /**
     * Only the two category fields are filled on each returned model. DISTINCT works on the code
     * and description pair, so one code with two different descriptions appears twice.
     */
    public ArrayList<Biblioteca> selectBibliotecaCategoria() throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT distinct codBibliotecaCategoria, desBibliotecaCategoria ")
                .append("FROM TB_Biblioteca");

        ArrayList<Biblioteca> bibliotecas = new ArrayList<Biblioteca>();
        Biblioteca biblioteca = null;

        // The placeholder is added before the query runs, so index 0 always holds it and the list
        // is never empty, even when the table has no rows.
        bibliotecas.add(selecione());

        Cursor cursor = executaQuery(sql.toString());
        if (cursor != null && cursor.moveToFirst()) {
            do {
                biblioteca = new Biblioteca();
                biblioteca.setCodBibliotecaCategoria(cursor.getInt(cursor.getColumnIndex("codBibliotecaCategoria")));
                biblioteca.setDesBibliotecaCategoria(cursor.getString(cursor.getColumnIndex("desBibliotecaCategoria")));
                bibliotecas.add(biblioteca);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return bibliotecas;
    }

    /**
     * Fills every column of each row whose category matches. A null category binds no match, which
     * yields an empty list.
     */
    public ArrayList<Biblioteca> select(Integer codBibliotecaCategoria) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM TB_Biblioteca")
                .append(" WHERE codBibliotecaCategoria IN (?) ");

        ArrayList<Biblioteca> lst = new ArrayList<Biblioteca>();
        Biblioteca biblioteca = null;

        Cursor cursor = executaQuery(sql.toString(), codBibliotecaCategoria);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                biblioteca = new Biblioteca();
                biblioteca.setCodBiblioteca(cursor.getInt(cursor.getColumnIndex("codBiblioteca")));
                biblioteca.setDesBiblioteca(cursor.getString(cursor.getColumnIndex("desBiblioteca")));
                biblioteca.setCodBibliotecaCategoria(cursor.getInt(cursor.getColumnIndex("codBibliotecaCategoria")));
                biblioteca.setDesBibliotecaCategoria(cursor.getString(cursor.getColumnIndex("desBibliotecaCategoria")));
                biblioteca.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
                biblioteca.setNomeArquivo(cursor.getString(cursor.getColumnIndex("nomeArquivo")));
                biblioteca.setCodSubBu(cursor.getInt(cursor.getColumnIndex("codSubBu")));
                biblioteca.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                biblioteca.setFlLido(cursor.getInt(cursor.getColumnIndex("flLido")));

                // The path is the public Documents directory, then arquivo_download, then the
                // stored file name. When no file exists there, the model's download state is left
                // unset.
                File arq = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                        + File.separator + "arquivo_download" + File.separator + biblioteca.getNomeArquivo());

                // An already downloaded file is shown as a completed download
                if (arq.isFile()) {
                    DownloadArquivo downloadArquivo = new DownloadArquivo();
                    downloadArquivo.setProgress(100);
                    downloadArquivo.setOnSuccess(true);
                    biblioteca.setmDownloadArquivo(downloadArquivo);
                }

                lst.add(biblioteca);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return lst;
    }

    /**
     * This overload takes no argument and returns the unread count rather than rows.
     */
    public int select() throws Exception {
        StringBuilder sql = new StringBuilder();
        // Counts the documents not read yet (flLido 0). COUNT always returns one row, so the loop
        // runs once. qtd stays 0 only when no cursor comes back.
        sql.append("SELECT COUNT(1) AS qtd FROM TB_Biblioteca WHERE flLido = 0 ");

        int qtd = 0;

        Cursor cursor = executaQuery(sql.toString());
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

    /**
     * Builds the "SELECIONE" entry with category code 0 in memory only. It is never inserted into
     * TB_Biblioteca.
     */
    public Biblioteca selecione() {
        Biblioteca biblioteca = new Biblioteca();
        biblioteca.setCodBibliotecaCategoria(0);
        biblioteca.setDesBibliotecaCategoria("SELECIONE");

        return biblioteca;
    }
}
