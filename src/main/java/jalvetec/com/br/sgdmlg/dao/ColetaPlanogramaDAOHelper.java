/*
 * Stores ColetaPlanograma parent rows and their ColetaPlanogramaMesas and ColetaPlanogramaFoto
 * child rows in SQLite. Parents are found by codPesquisa and children by idColetaPlanograma, which
 * holds the row id returned by insert(ColetaPlanograma). flConcluido drives two checks.
 * validaPreenchimento passes while no row of a codPesquisa is at 0 or 1, and
 * validaPreenchimentoConcluido passes only when rows exist and all are at 2. updateStatus moves a
 * row to 2. Both insert overloads write through db.insert, and the other statements use the
 * inherited helpers.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanograma;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanogramaFoto;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanogramaMesas;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ColetaPlanogramaDAOHelper extends DAOHelper {

    /**
     * Held for the two insert overloads, which call db.insert with ContentValues.
     */
    private SQLiteDatabase db = null;

    /**
     * One database object serves both the field and DAOHelper.
     */
    public ColetaPlanogramaDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

    //insert planograma
    public Long insert(ColetaPlanograma coletaPlanograma) throws Exception {

        // The parent row id comes back from db.insert, or -1 on failure, and becomes
        // idColetaPlanograma for every child row.
        String TB_Planograma = String.valueOf(new StringBuilder().append("TB_Coleta_Planograma"));

        ContentValues cv = new ContentValues();
        cv.put("codPesquisa", coletaPlanograma.getCodPesquisa());
        cv.put("flExistePlanograma", coletaPlanograma.getFlExistePlanograma());
        cv.put("qtdPosicoes", coletaPlanograma.getQtdPosicoes());
        cv.put("flConcluido", coletaPlanograma.getFlConcluido());

        return db.insert(TB_Planograma, null, cv);
    }

    /**
     * Writes a full position row with codMarca, codFamilia and codSku. insertPosicoeNaMesa, by
     * contrast, sets only the parent id and posicao.
     */
    public Integer insert(ColetaPlanogramaMesas coletaPlanogramaMesas) throws Exception {

        String TB_MesasPlanograma = String.valueOf(new StringBuilder().append("TB_Coleta_Planograma_Mesas"));

        ContentValues cv = new ContentValues();
        cv.put("idColetaPlanograma", coletaPlanogramaMesas.getIdColetaPlanograma());
        cv.put("posicao", coletaPlanogramaMesas.getPosicao());
        cv.put("codMarca", coletaPlanogramaMesas.getCodMarca());
        cv.put("codFamilia", coletaPlanogramaMesas.getCodFamilia());
        cv.put("codSku", coletaPlanogramaMesas.getCodSku());

        // The long row id is narrowed through its decimal text. A failed insert's -1 comes back as
        // -1, and an id above Integer.MAX_VALUE makes parseInt throw NumberFormatException.
        return Integer.parseInt(String.valueOf(db.insert(TB_MesasPlanograma, null, cv)));

    }


    //select planograma
    public ArrayList<ColetaPlanograma> select(Integer codPesquisa) throws Exception {
        // Returns every planogram of codPesquisa as stored. There is no IFNULL on flConcluido
        // here, unlike the Paredao queries.
        String sql = new StringBuilder()
                .append("  SELECT  " +
                        "* " +
                        "  FROM " + "TB_Coleta_Planograma" + " p   " +
                        "WHERE " + "codPesquisa" + " IN (?)  "
                ).toString();

        Cursor cursor = executaQuery(sql, codPesquisa);
        ArrayList<ColetaPlanograma> list = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                ColetaPlanograma coletaPlanograma = new ColetaPlanograma();
                coletaPlanograma.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaPlanograma.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                coletaPlanograma.setFlExistePlanograma(cursor.getInt(cursor.getColumnIndex("flExistePlanograma")));
                coletaPlanograma.setQtdPosicoes(cursor.getInt(cursor.getColumnIndex("qtdPosicoes")));
                coletaPlanograma.setFlConcluido(cursor.getInt(cursor.getColumnIndex("flConcluido")));
                list.add(coletaPlanograma);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes photos, then positions, then the planogram row, so children are gone before the
     * parent id disappears.
     */
    public void deletarPlanograma(Integer idColetaPlanograma) throws Exception {

        String sql = new StringBuilder()
                .append("DELETE FROM " + "TB_Coleta_Planograma_Fotos" + " WHERE " + "idColetaPlanograma" + " IN (?) ")
                .toString();
        executaNoQuery(sql, idColetaPlanograma);

        sql = new StringBuilder()
                .append("DELETE FROM " + "TB_Coleta_Planograma_Mesas" + " WHERE " + "idColetaPlanograma" + " IN (?) ")
                .toString();
        executaNoQuery(sql, idColetaPlanograma);

        sql = new StringBuilder()
                .append("DELETE FROM " + "TB_Coleta_Planograma" + " WHERE " + "id" + " IN (?) ")
                .toString();
        executaNoQuery(sql, idColetaPlanograma);
    }

    /**
     * Removes only the photos of one planogram. Its positions and the planogram row stay.
     */
    public void deletarFotos(Integer idColetaPlanograma) throws Exception {

        String sql = new StringBuilder()
                .append("DELETE FROM " + "TB_Coleta_Planograma_Fotos" + " WHERE " + "idColetaPlanograma" + " IN (?) ")
                .toString();
        executaNoQuery(sql, idColetaPlanograma);
    }

    /**
     * Both conditions must match. Other positions of the same planogram, and the same posicao in
     * other planograms, are kept.
     */
    public void deletarPosicaoMesa(Integer idColetaPlanograma, Integer posicao) throws Exception {

        String sql = new StringBuilder()
                .append("DELETE FROM " + "TB_Coleta_Planograma_Mesas" + " WHERE " + "idColetaPlanograma" + " IN (?) " +
                                "AND " + "posicao" + " IN (?)"
                ).toString();
        executaNoQuery(sql, idColetaPlanograma, posicao);
    }

    /**
     * Photos are tied to the planogram through getIdColetaPlanograma, the key that selectFotos and
     * both photo deletions use.
     */
    public void insertFotos(ColetaPlanogramaFoto coletaPlanogramaFoto) throws Exception {
        String insert = new StringBuilder()
                .append("INSERT INTO " +
                        "TB_Coleta_Planograma_Fotos" + " (" +
                        "idColetaPlanograma" + ", " +
                        "nomeFoto" + ", " +
                        "flEnviado" + ") VALUES(?,?,?)")
                .toString();

        executaNoQuery(insert,
                coletaPlanogramaFoto.getIdColetaPlanograma(),
                coletaPlanogramaFoto.getNomeFoto(),
                coletaPlanogramaFoto.getFlEnviado());
    }

    /**
     * Returns an empty list, not null, when the planogram has no photos.
     */
    public ArrayList<ColetaPlanogramaFoto> selectFotos(Integer idColetaPlanograma) throws Exception {
        String sql = new StringBuilder()
                .append("SELECT * FROM " + "TB_Coleta_Planograma_Fotos" + " WHERE " + "idColetaPlanograma" + " IN (?) ").toString();

        Cursor cursor = executaQuery(sql, idColetaPlanograma);
        ArrayList<ColetaPlanogramaFoto> list = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                ColetaPlanogramaFoto coletaPlanogramaFoto = new ColetaPlanogramaFoto();
                coletaPlanogramaFoto.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaPlanogramaFoto.setIdColetaPlanograma(cursor.getInt(cursor.getColumnIndex("idColetaPlanograma")));
                coletaPlanogramaFoto.setNomeFoto(cursor.getString(cursor.getColumnIndex("nomeFoto")));
                coletaPlanogramaFoto.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));
                list.add(coletaPlanogramaFoto);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Setting flConcluido to 2 takes the row out of the 0-or-1 set that validaPreenchimento looks
     * for. It also adds the row to the count in validaPreenchimentoConcluido.
     */
    public void updateStatus(Integer id) throws Exception {

        String sql = new StringBuilder()
                .append("UPDATE " + "TB_Coleta_Planograma" + " " +
                        "SET " + "flConcluido" + " = 2 " +
                        "WHERE " + "id" + " IN (?) ")
                .toString();
        executaNoQuery(sql, id);
    }

    /**
     * Inserts a bare position with only the parent id and posicao. codMarca, codFamilia and codSku
     * stay unset, unlike insert(ColetaPlanogramaMesas).
     */
    public void insertPosicoeNaMesa(ColetaPlanogramaMesas coletaPlanogramaMesas) throws Exception {
        String insert = new StringBuilder()
                .append("INSERT INTO " +
                        "TB_Coleta_Planograma_Mesas" + " (" +
                        "idColetaPlanograma" + ", " +
                        "posicao" + ") VALUES(?,?)")
                .toString();

        executaNoQuery(insert,
                coletaPlanogramaMesas.getIdColetaPlanograma(),
                coletaPlanogramaMesas.getPosicao());
    }

    /**
     * Returns null when no row has this parent and posicao. When several match, each replaces the
     * previous object, and the last is returned. Status 2 is set on the object itself, not read
     * from a column.
     */
    public ColetaPlanogramaMesas selectPosicao(Integer idPlanograma, Integer idMesa) throws Exception {
        String sql = new StringBuilder()
                .append("SELECT * FROM " + "TB_Coleta_Planograma_Mesas" + " WHERE " + "idColetaPlanograma" + " IN (?) " +
                        "AND " + "posicao" + " in (?)").toString();

        Cursor cursor = executaQuery(sql, idPlanograma, idMesa);
        ColetaPlanogramaMesas coletaPlanogramaMesas = null;

        if (cursor != null && cursor.moveToFirst()) {
            do {
                coletaPlanogramaMesas = new ColetaPlanogramaMesas();
                coletaPlanogramaMesas.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaPlanogramaMesas.setIdColetaPlanograma(cursor.getInt(cursor.getColumnIndex("idColetaPlanograma")));
                coletaPlanogramaMesas.setPosicao(cursor.getInt(cursor.getColumnIndex("posicao")));
                coletaPlanogramaMesas.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                coletaPlanogramaMesas.setCodFamilia(cursor.getInt(cursor.getColumnIndex("codFamilia")));
                coletaPlanogramaMesas.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                coletaPlanogramaMesas.setStatus(2);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return coletaPlanogramaMesas;


    }

    /**
     * True when no row of codPesquisa has flConcluido 0 or 1. A NULL flag is not matched by IN
     * (0,1), so it does not make the result false. A codPesquisa with no rows at all also returns
     * true.
     */
    public boolean validaPreenchimento(Integer codPesquisa) {
        String sql = "SELECT * " +
                "FROM " + "TB_Coleta_Planograma" + " " +
                "WHERE " + "codPesquisa" + " IN (?) " +
                "AND " + "flConcluido" + " IN (0,1)";
        Cursor cursor = executaQuery(sql, codPesquisa);
        boolean valido = true;

        // valid only when no planogram of the survey is still open
        valido = cursor.getCount() <= 0;

        cursor.close();

        return valido;
    }

    /**
     * Counts rows whose flConcluido is exactly 2 and compares that with the total row count.
     */
    public boolean validaPreenchimentoConcluido(Integer codPesquisa) {
        String sql = "SELECT * " +
                "FROM " + "TB_Coleta_Planograma" + " " +
                "WHERE " + "codPesquisa" + " IN (?) ";
        Cursor cursor = executaQuery(sql, codPesquisa);
        int passou = 0;

        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (cursor.getInt(cursor.getColumnIndex("flConcluido")) == 2)
                    passou += 1;

            } while (cursor.moveToNext());
        }

        // Example: flags 2, 2 and 1 give passou 2 against a count of 3, so false, while three rows
        // at 2 give true. No rows leaves passou at 0, which returns false, the opposite of
        // validaPreenchimento for the same empty case.
        final boolean valido = passou != 0 ? passou == cursor.getCount() : false;

        cursor.close();

        return valido;
    }
}
