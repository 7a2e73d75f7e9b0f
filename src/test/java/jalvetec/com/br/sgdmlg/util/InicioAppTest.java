package jalvetec.com.br.sgdmlg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.principal.ActivityLogin;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * The start: the Application from the manifest creates the database, the launcher shows the login
 * screen, and the database helper's rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class InicioAppTest {

    private final Application mApp = (Application) RuntimeEnvironment.getApplication();

    @Test
    public void applicationCriaOBancoComTodasAsTabelas() throws Exception {
        TreeSet<String> esperadas = new TreeSet<>();
        try (InputStream in = mApp.getAssets().open("schema.sql")) {
            Matcher m = Pattern.compile("CREATE TABLE IF NOT EXISTS (\\w+)")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) esperadas.add(m.group(1).toLowerCase());
        }
        TreeSet<String> criadas = new TreeSet<>();
        SQLiteDatabase db = SqliteDataBaseHelper.openDB(mApp);
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) criadas.add(c.getString(0).toLowerCase());
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
        assertTrue(esperadas.size() > 60);
        assertTrue(criadas.containsAll(esperadas));
        assertEquals(mApp.getResources().getInteger(R.integer.versao_db), SqliteDataBaseHelper.getVersao(mApp));
    }

    @Test
    public void telaDeLoginMostraCamposEVersao() {
        ActivityLogin tela = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertTrue(tela.findViewById(R.id.edtLogin) instanceof EditText);
        assertTrue(tela.findViewById(R.id.edtSenha) instanceof EditText);
        assertEquals("Entrar", ((Button) tela.findViewById(R.id.btnLogin)).getText().toString());
        assertEquals("Versão v1.0.0", ((TextView) tela.findViewById(R.id.versao_app)).getText().toString());
    }

    @Test
    public void versaoGuardadaMenorQueADoAppFazLogout() throws Exception {
        mApp.getSharedPreferences("prefs_usuario", Context.MODE_PRIVATE).edit().putString("x", "1").commit();
        // Same version: the login stays.
        mApp.onCreate();
        assertTrue(mApp.getSharedPreferences("prefs_usuario", Context.MODE_PRIVATE).contains("x"));

        SQLiteDatabase db = SqliteDataBaseHelper.openDB(mApp);
        db.setVersion(0);
        SqliteDataBaseHelper.closeDB(db);
        assertEquals(0, SqliteDataBaseHelper.getVersao(mApp));
        // An older stored version: logout, then the new version is stored.
        mApp.onCreate();
        assertFalse(mApp.getSharedPreferences("prefs_usuario", Context.MODE_PRIVATE).contains("x"));
        assertEquals(mApp.getResources().getInteger(R.integer.versao_db), SqliteDataBaseHelper.getVersao(mApp));
    }
}
