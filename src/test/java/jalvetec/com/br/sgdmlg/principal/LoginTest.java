package jalvetec.com.br.sgdmlg.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.download.DownloadService;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import servidor.ServidorLocal;

/**
 * Jobs of the launcher: log in (online and again the same day offline), reset the local data,
 * the app update, and the blacklisted-app gate.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void antes() {
        Fluxo.prepara();
    }

    @Test
    public void entraComOServidorEDepoisSemEleNoMesmoDia() {
        ActivityPrincipal principal = Fluxo.entra();
        View gaveta = principal.findViewById(R.id.nav_view);
        assertEquals("ANA SOUZA", ((TextView) gaveta.findViewById(R.id.nome)).getText().toString());
        assertEquals("Eletrônicos", ((TextView) gaveta.findViewById(R.id.txtBU)).getText().toString());
        assertEquals(1, Fluxo.conta("TB_Login", "usuarioMobile = ?", Fluxo.USUARIO));

        long chamadas = logins();
        Intent proxima = Fluxo.proxima(Fluxo.digitaLogin(Fluxo.USUARIO, Fluxo.SENHA));
        assertEquals(ActivityPrincipal.class.getName(), proxima.getComponent().getClassName());
        assertEquals(chamadas, logins());
    }

    /** Wrong password, empty fields, and the offline login only with a row of today's date and its password. */
    @Test
    public void loginRecusadoECamposVazios() {
        ActivityLogin tela = Fluxo.digitaLogin(Fluxo.USUARIO, "errada");
        assertEquals("Login ou senha inválidos!", mensagem());
        assertEquals(0, Fluxo.conta("TB_Login"));
        assertNull(naoLoading(tela));

        tela = Fluxo.digitaLogin("", Fluxo.SENHA);
        assertNotNull(((EditText) tela.findViewById(R.id.edtLogin)).getError());
        tela = Fluxo.digitaLogin(Fluxo.USUARIO, "");
        assertNull(((EditText) tela.findViewById(R.id.edtLogin)).getError());
        assertNotNull(((EditText) tela.findViewById(R.id.edtSenha)).getError());

        // Today's stored row does not let a wrong password in: the server is asked and refuses.
        Fluxo.entra();
        long chamadas = logins();
        tela = Fluxo.digitaLogin(Fluxo.USUARIO, "errada");
        assertEquals(chamadas + 1, logins());
        assertEquals("Login ou senha inválidos!", mensagem());
        assertNull(naoLoading(tela));

        // A stored row of another day does not log in offline: the server is asked again.
        executa("UPDATE TB_Login SET dataVisita = '01/01/2000'");
        chamadas = logins();
        Fluxo.digitaLogin(Fluxo.USUARIO, "errada");
        assertEquals(chamadas + 1, logins());
        assertEquals("Login ou senha inválidos!", mensagem());
    }

    @Test
    public void resetaOsDadosPeloMenu() {
        Fluxo.entraESincroniza();
        ActivityLogin tela = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        shadowOf(tela).clickMenuItem(R.id.resetar);
        confirma();
        assertEquals(0, Fluxo.conta("TB_Login"));
        assertEquals(0, Fluxo.conta("TB_Roteiro"));
        assertTrue(tela.getSharedPreferences("prefs_usuario", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /** A new version on the server: the prompt, ActivityDownload, the download and the installer. */
    @Test
    public void atualizaOAplicativo() {
        // As on a device: the public Download folder inside the external storage root, and the APK type known.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
        ServidorLocal.versaoApp("2.0.0");
        ActivityLogin tela = Fluxo.digitaLogin(Fluxo.USUARIO, Fluxo.SENHA);
        assertTrue(mensagem(), mensagem().contains("2.0.0"));
        assertEquals(0, Fluxo.conta("TB_Login"));
        confirma();

        Intent download = Fluxo.proxima(tela);
        assertEquals(ActivityDownload.class.getName(), download.getComponent().getClassName());
        assertEquals(1, download.getIntExtra("codBU", 0));
        ActivityDownload telaDownload = Fluxo.abre(download);
        Intent servico = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), servico.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, servico).create().startCommand(0, 1);

        Intent[] instalador = {null};
        Fluxo.espera(() -> {
            Intent i;
            while ((i = shadowOf(telaDownload).getNextStartedActivity()) != null)
                if (Intent.ACTION_VIEW.equals(i.getAction()))
                    instalador[0] = i;
            return instalador[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", instalador[0].getType());
        assertEquals("jalvetec.com.br.sgdmlg.provider", instalador[0].getData().getAuthority());
        assertTrue(new File(downloads, "novaversao.apk").length() > 0);
        assertEquals(1, ServidorLocal.recebidos("download").size());
    }

    /**
     * Any difference from versionName counts (an older or shorter version too); the sync then
     * prompts as well and leaves the route untouched.
     */
    @Test
    public void versaoDiferenteDoVersionName() {
        ServidorLocal.versaoApp("1.0");
        ActivityLogin tela = Fluxo.digitaLogin(Fluxo.USUARIO, Fluxo.SENHA);
        assertTrue(mensagem(), mensagem().contains("versão 1.0 do"));
        assertEquals(0, Fluxo.conta("TB_Login"));
        assertNull(naoLoading(tela));

        ServidorLocal.versaoApp("1.0.0");
        ActivityPrincipal principal = Fluxo.entra();
        ServidorLocal.versaoApp("1.0.1");
        principal.findViewById(R.id.fabAtualizar).performClick();
        Fluxo.esperaTarefas();
        assertTrue(mensagem(), mensagem().contains("versão 1.0.1 do"));
        assertEquals(0, Fluxo.conta("TB_Roteiro"));
        assertTrue(Fluxo.conta("TB_Configuracao") > 0);
        confirma();
        Intent download = Fluxo.proxima(principal);
        assertEquals(ActivityDownload.class.getName(), download.getComponent().getClassName());
        assertEquals("Eletrônicos", download.getStringExtra("desBU"));
    }

    @Test
    public void aplicativoBloqueadoImpedeOLogin() {
        ServidorLocal.bloqueia("GPS Falso", "com.exemplo.gpsfalso");
        Fluxo.entraESincroniza();
        PackageInfo pacote = new PackageInfo();
        pacote.packageName = "com.exemplo.gpsfalso";
        pacote.applicationInfo = new ApplicationInfo();
        pacote.applicationInfo.packageName = pacote.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pacote);

        long chamadas = logins();
        ActivityLogin tela = Fluxo.digitaLogin(Fluxo.USUARIO, Fluxo.SENHA);
        assertTrue(mensagem().contains("GPS Falso"));
        assertEquals(chamadas, logins());
        assertNull(naoLoading(tela));
    }

    /** Calls to the login endpoint alone: the main screen's own background work may call the server meanwhile. */
    private static long logins() {
        return ServidorLocal.chamadas().stream().filter("/mobileretrofit/dadosJsonLogin.php"::equals).count();
    }

    static String mensagem() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Presses the latest dialog's positive button. */
    static void confirma() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fluxo.esperaTarefas();
    }

    private static Intent naoLoading(ActivityLogin tela) {
        Intent i;
        while ((i = shadowOf(tela).getNextStartedActivity()) != null)
            if (!i.getComponent().getClassName().endsWith(".Loading"))
                return i;
        return null;
    }

    private static void executa(String pSql) {
        SQLiteDatabase db = SqliteDataBaseHelper.openDB(RuntimeEnvironment.getApplication());
        try {
            db.execSQL(pSql);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }
}
