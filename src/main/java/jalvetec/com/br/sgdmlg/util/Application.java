package jalvetec.com.br.sgdmlg.util;

import androidx.core.content.ContextCompat;

import java.io.File;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Runs once per process before any activity, so the database and default color are ready for the
 * whole app.
 */
public class Application extends SupportApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // The database lives in app-specific external storage, under "SGDM_LG" plus the db_name
        // string.
        File sd = getExternalFilesDir(null);
        File diretorio = new File(sd.getAbsolutePath() + "/SGDM_LG");
        // Logout runs before criaDB, while the stored version still holds the older value.
        try {
            // usada para comparar a versao do dataBase
            int pVersaoDB = getResources().getInteger(R.integer.versao_db);
            // compara a versao do DataBase atual e do dataBase existente, se for maior faz logout
            if (pVersaoDB > SqliteDataBaseHelper.getVersao(this))
                new Login().logout(this,false);
            // criação do DataBase para ser utilizado em todo app
            SqliteDataBaseHelper.criaDB(this, diretorio.getAbsolutePath() + "/" + getString(R.string.db_name), pVersaoDB);

            // atributo para pegar a cor PRIMARY
            int Color = ContextCompat.getColor(this, R.color.colorP);
            // setar a cor primary para SupportBase
            SupportBase.setDefaultColor(Color);

        } catch (Exception erro) {
            // Failures are logged and not rethrown; start-up goes on even if the database was not
            // created.
            LogTrace.logCatch(this, getClass(), erro,false);
        }
    }
}
