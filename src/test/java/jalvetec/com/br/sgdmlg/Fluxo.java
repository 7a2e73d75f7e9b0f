package jalvetec.com.br.sgdmlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import jalvetec.com.br.sgdmlg.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg.principal.ActivityLogin;
import jalvetec.com.br.sgdmlg.principal.ActivityMapa;
import jalvetec.com.br.sgdmlg.principal.ActivityPrincipal;
import jalvetec.com.br.sgdmlg.principal.ApoioRoteiro;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import servidor.ServidorLocal;

/**
 * What the jobs' tests share: the server replacement with its seed, the user's path from the
 * launcher (log in, sync), and waiting for the app's background tasks as a user would.
 */
public final class Fluxo {

    public static final String USUARIO = "ana.souza";
    public static final String SENHA = "ana123";

    private Fluxo() {
    }

    /** The server replacement up with its seed, and the permissions the user grants. */
    public static void prepara() {
        ServidorLocal.inicia();
        ServidorLocal.limpa();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the main looper until the condition holds (background tasks go on meanwhile), 20 s at most. */
    public static void espera(BooleanSupplier pCondicao) {
        long fim = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pCondicao.getAsBoolean()) return;
            if (System.currentTimeMillis() > fim) fail("condição não atingida");
            dorme(20);
        }
    }

    /**
     * Waits until every AsyncTask has finished and its result has reached the screen: quiet for a
     * while, since a task just handed to a new worker thread shows neither active nor queued.
     */
    public static void esperaTarefas() {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quietas = {0};
        espera(() -> {
            boolean quieta = executor.getActiveCount() == 0 && executor.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quietas[0] = quieta ? quietas[0] + 1 : 0;
            return quietas[0] >= 15;
        });
    }

    /** The next screen the activity started, leaving out the progress overlay. */
    public static Intent proxima(Activity pTela) {
        Intent[] proxima = {null};
        espera(() -> {
            Intent i;
            while ((i = shadowOf(pTela).getNextStartedActivity()) != null) {
                if (!i.getComponent().getClassName().endsWith(".Loading")) {
                    proxima[0] = i;
                    return true;
                }
            }
            return false;
        });
        return proxima[0];
    }

    /** Opens the screen the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T abre(Intent pIntent) {
        try {
            Class<T> classe = (Class<T>) Class.forName(pIntent.getComponent().getClassName());
            return Robolectric.buildActivity(classe, pIntent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher with the user's login and password typed and the button pressed. */
    public static ActivityLogin digitaLogin(String pUsuario, String pSenha) {
        ActivityLogin tela = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) tela.findViewById(R.id.edtLogin)).setText(pUsuario);
        ((EditText) tela.findViewById(R.id.edtSenha)).setText(pSenha);
        tela.findViewById(R.id.btnLogin).performClick();
        esperaTarefas();
        return tela;
    }

    /** Logs in from the launcher and returns the main screen it opens. */
    public static ActivityPrincipal entra() {
        Intent proxima = proxima(digitaLogin(USUARIO, SENHA));
        assertEquals(ActivityPrincipal.class.getName(), proxima.getComponent().getClassName());
        return abre(proxima);
    }

    /** Logs in and syncs the day's route with the main screen's button. */
    public static ActivityPrincipal entraESincroniza() {
        ActivityPrincipal principal = entra();
        principal.findViewById(R.id.fabAtualizar).performClick();
        esperaTarefas();
        assertNotNull(principal);
        espera(() -> conta("TB_Roteiro") > 0);
        return principal;
    }

    /**
     * Checks in at the store as a user would: logs in, syncs, stands at the store (the host's GPS
     * fix, automatic date and time, the battery), opens the route list from the main screen's
     * drawer, taps the store's row -> Check-in -> the map's save button -> Sim, and returns the
     * collection screen the check-in opens.
     */
    public static ActivityColeta entraNaLoja(int pCodLoja) {
        ActivityListaRoteiro lista = ApoioRoteiro.abreRoteiro(entraESincroniza());
        double[] loja = ApoioRoteiro.coordenadas(pCodLoja);
        ApoioRoteiro.aparelhoEm(loja[0], loja[1]);
        ActivityMapa mapa = ApoioRoteiro.mapa(lista, pCodLoja);
        mapa.findViewById(R.id.fabSalvarMap).performClick();
        ApoioRoteiro.botao(AlertDialog.BUTTON_POSITIVE);
        Intent coleta = proxima(mapa);
        assertEquals(ActivityColeta.class.getName(), coleta.getComponent().getClassName());
        ActivityColeta tela = abre(coleta);
        esperaTarefas();
        return tela;
    }

    /** Rows of the table that match the condition (an SQL WHERE with ? values), or all rows. */
    public static int conta(String pTabela, String pOnde, String... pValores) {
        SQLiteDatabase db = SqliteDataBaseHelper.openDB(RuntimeEnvironment.getApplication());
        try (Cursor c = db.rawQuery("SELECT COUNT(1) FROM " + pTabela + (pOnde == null ? "" : " WHERE " + pOnde), pValores)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    public static int conta(String pTabela) {
        return conta(pTabela, null);
    }

    private static void dorme(long pMs) {
        try {
            Thread.sleep(pMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
