package jalvetec.com.br.sgdmlg.util.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;

/**
 * Base dos DAOs: executa SQL na conexao recebida de SqliteDataBaseHelper.openDB. Os valores vao
 * para os "?" pela posicao, cada um com o seu tipo (null, numero ou texto), assim comparacoes com
 * colunas e expressoes numericas funcionam como no SQL escrito. Erros de SQL sobem como
 * SQLException (nao verificada).
 */
public class DAOHelper {

    /** Conexao usada pelos comandos; quem a abriu tambem a fecha. */
    private final SQLiteDatabase mDb;

    public DAOHelper(SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * Executa um SELECT e devolve o cursor; quem chama o fecha.
     */
    protected Cursor executaQuery(String sql, Object... args) {
        final Object[] valores = args != null ? args : new Object[0];
        return mDb.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; i < valores.length; i++)
                    vincula(query, i + 1, valores[i]);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    /**
     * Executa INSERT, UPDATE ou DELETE; execSQL liga cada valor com o seu tipo.
     */
    protected void executaNoQuery(String sql, Object... args) {
        mDb.execSQL(sql, args != null ? args : new Object[0]);
    }

    /**
     * Liga um valor ao "?" de posicao indice (a partir de 1), pelo tipo do valor.
     */
    private static void vincula(SQLiteProgram programa, int indice, Object valor) {
        if (valor == null) {
            programa.bindNull(indice);
        } else if (valor instanceof Integer || valor instanceof Long || valor instanceof Short || valor instanceof Byte) {
            programa.bindLong(indice, ((Number) valor).longValue());
        } else if (valor instanceof Double || valor instanceof Float) {
            programa.bindDouble(indice, ((Number) valor).doubleValue());
        } else if (valor instanceof Boolean) {
            programa.bindLong(indice, ((Boolean) valor) ? 1 : 0);
        } else if (valor instanceof byte[]) {
            programa.bindBlob(indice, (byte[]) valor);
        } else {
            programa.bindString(indice, valor.toString());
        }
    }
}
