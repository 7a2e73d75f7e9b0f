package jalvetec.com.br.sgdmlg.util.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.util.LogTrace;

/**
 * Banco local do app. Tudo estatico: criaDB cria o arquivo e as tabelas uma vez por processo
 * (Application), openDB abre uma conexao nova a cada uso e closeDB a fecha. O esquema vem do
 * arquivo assets/schema.sql e a versao do banco fica no proprio arquivo (PRAGMA user_version).
 */
public class SqliteDataBaseHelper {

    /** Arquivo do esquema dentro de assets. */
    private static final String ARQUIVO_ESQUEMA = "schema.sql";

    /** Caminho completo do banco passado a criaDB; vazio ate criaDB rodar no processo. */
    private static String mCaminho;

    private SqliteDataBaseHelper() {
    }

    /**
     * Abre para leitura e escrita o banco criado por criaDB. Lanca SQLiteException quando o
     * arquivo nao existe ou nao abre.
     */
    public static SQLiteDatabase openDB(Context context) {
        String caminho = mCaminho != null ? mCaminho : retornaCaminho(context);
        return SQLiteDatabase.openDatabase(caminho, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Fecha a conexao. Aceita null (openDB falhou antes de devolver o banco).
     */
    public static void closeDB(SQLiteDatabase db) {
        if (db != null && db.isOpen())
            db.close();
    }

    /**
     * Versao gravada no banco que ja existe no aparelho, 0 quando ainda nao ha banco. Lida antes de
     * criaDB, portanto ainda e a versao anterior. O caminho vem do Context (o mesmo que Application
     * monta), pois criaDB ainda nao rodou neste processo.
     */
    public static int getVersao(Context context) {
        File arquivo = new File(retornaCaminho(context));
        if (!arquivo.exists())
            return 0;

        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(arquivo.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            return db.getVersion();
        } catch (Exception e) {
            LogTrace.logCatch(context, SqliteDataBaseHelper.class, e, false);
            return 0;
        } finally {
            closeDB(db);
        }
    }

    /**
     * Cria a pasta, o arquivo do banco e as tabelas de assets/schema.sql que ainda nao existem
     * (tabelas existentes guardam seus dados), depois grava a versao. Tudo numa transacao: se um
     * comando falhar, a versao nao muda. Falhas so sao registradas.
     */
    public static void criaDB(Context context, String caminho, int versao) {
        mCaminho = caminho;
        SQLiteDatabase db = null;
        try {
            File pasta = new File(caminho).getParentFile();
            if (pasta != null && !pasta.exists())
                pasta.mkdirs();

            db = SQLiteDatabase.openOrCreateDatabase(caminho, null);
            db.beginTransaction();
            try {
                for (String comando : lerEsquema(context))
                    db.execSQL(comando);
                db.setVersion(versao);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            LogTrace.logCatch(context, SqliteDataBaseHelper.class, e, false);
        } finally {
            closeDB(db);
        }
    }

    /**
     * Caminho do banco como Application o monta: pasta de arquivos externos do app, "SGDM_LG" e o
     * nome do string db_name.
     */
    private static String retornaCaminho(Context context) {
        File sd = context.getExternalFilesDir(null);
        return sd.getAbsolutePath() + "/SGDM_LG/" + context.getString(R.string.db_name);
    }

    /**
     * Comandos do arquivo de esquema: sem as linhas de comentario ("--"), separados por ";".
     */
    private static ArrayList<String> lerEsquema(Context context) throws Exception {
        StringBuilder texto = new StringBuilder();
        try (BufferedReader leitor = new BufferedReader(new InputStreamReader(
                context.getAssets().open(ARQUIVO_ESQUEMA), StandardCharsets.UTF_8))) {
            String linha;
            while ((linha = leitor.readLine()) != null) {
                if (!linha.trim().startsWith("--"))
                    texto.append(linha).append('\n');
            }
        }

        ArrayList<String> comandos = new ArrayList<>();
        for (String comando : texto.toString().split(";")) {
            if (!comando.trim().isEmpty())
                comandos.add(comando.trim());
        }
        return comandos;
    }
}
