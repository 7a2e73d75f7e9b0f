package jalvetec.com.br.sgdmlg.principal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jalvetec.com.br.sgdmlg.Fluxo;
import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Apoio dos testes do roteiro: o aparelho (GPS, bateria, data e hora automáticas), a lista do
 * roteiro aberta pelo menu da tela principal, a linha de cada loja e os botões dos alertas.
 */
public final class ApoioRoteiro {

    private ApoioRoteiro() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Latitude e longitude da loja no roteiro sincronizado. */
    public static double[] coordenadas(int pCodLoja) {
        String[] lLoja = loja(pCodLoja);
        return new double[]{Double.parseDouble(lLoja[1]), Double.parseDouble(lLoja[2])};
    }

    /** O aparelho no lugar: GPS ligado com essa posição, bateria a 80 %, data e hora automáticas. */
    public static void aparelhoEm(double pLatitude, double pLongitude) {
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location lLocal = new Location(LocationManager.GPS_PROVIDER);
        lLocal.setLatitude(pLatitude);
        lLocal.setLongitude(pLongitude);
        lLocal.setAccuracy(5);
        lLocal.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, lLocal);
        shadowOf(lm).simulateLocation(lLocal);
    }

    /** Abre o roteiro pelo menu lateral da tela principal. */
    public static ActivityListaRoteiro abreRoteiro(ActivityPrincipal pPrincipal) {
        ((NavigationView) pPrincipal.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_roteiro, 0);
        ActivityListaRoteiro lLista = Fluxo.abre(Fluxo.proxima(pPrincipal));
        Fluxo.esperaTarefas();
        return lLista;
    }

    /** A linha da loja na lista já desenhada (procurada pelo nome que a linha mostra). */
    public static View linha(RecyclerView pLista, String pNome) {
        pLista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        pLista.layout(0, 0, 1080, 4000);
        StringBuilder lNomes = new StringBuilder();
        for (int i = 0; i < pLista.getChildCount(); i++) {
            TextView lNome = pLista.getChildAt(i).findViewById(R.id.nomeloja);
            if (lNome.getText().toString().equalsIgnoreCase(pNome)) return pLista.getChildAt(i);
            lNomes.append(" | ").append(lNome.getText());
        }
        throw new AssertionError("linha não encontrada: " + pNome + " em " + pLista.getAdapter().getItemCount() + lNomes);
    }

    public static View linha(ActivityListaRoteiro pLista, int pCodLoja) {
        return linha((RecyclerView) pLista.findViewById(R.id.rv), loja(pCodLoja)[0]);
    }

    /** Toca na linha da loja e, no alerta que abre, no botão (POSITIVE Check-in, NEGATIVE Justificar). */
    public static void tocaLoja(ActivityListaRoteiro pLista, int pCodLoja, int pBotao) {
        AlertDialog lAntes = ShadowAlertDialog.getLatestAlertDialog();
        linha(pLista, pCodLoja).findViewById(R.id.mrow).performClick();
        Fluxo.esperaTarefas();
        AlertDialog lAlerta = ShadowAlertDialog.getLatestAlertDialog();
        if (lAlerta == null || lAlerta == lAntes) throw new AssertionError("a linha não abriu o alerta");
        lAlerta.getButton(pBotao).performClick();
        Fluxo.esperaTarefas();
    }

    /** Check-in pela lista: a tela do mapa aberta para a loja, com o GPS já lido. */
    public static ActivityMapa mapa(ActivityListaRoteiro pLista, int pCodLoja) {
        tocaLoja(pLista, pCodLoja, AlertDialog.BUTTON_POSITIVE);
        ActivityMapa lMapa = Fluxo.abre(Fluxo.proxima(pLista));
        Fluxo.esperaTarefas();
        return lMapa;
    }

    /** Nenhuma tela aberta pela tela (fora a de progresso). */
    public static boolean nenhumaTela(Activity pTela) {
        Intent lIntent;
        while ((lIntent = shadowOf(pTela).getNextStartedActivity()) != null) {
            if (!lIntent.getComponent().getClassName().endsWith(".Loading")) return false;
        }
        return true;
    }

    /** Toca no botão do último alerta aberto. */
    public static void botao(int pBotao) {
        Fluxo.esperaTarefas();
        ShadowAlertDialog.getLatestAlertDialog().getButton(pBotao).performClick();
        Fluxo.esperaTarefas();
    }

    /** O texto do último alerta aberto. */
    public static String alerta() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Nome, latitude e longitude da loja em TB_Roteiro. */
    private static String[] loja(int pCodLoja) {
        SQLiteDatabase db = SqliteDataBaseHelper.openDB(app());
        try (Cursor c = db.rawQuery("SELECT nomeLoja, latitude, longitude FROM TB_Roteiro WHERE codLoja = ?",
                new String[]{String.valueOf(pCodLoja)})) {
            if (!c.moveToFirst()) throw new AssertionError("loja fora do roteiro: " + pCodLoja);
            return new String[]{c.getString(0), c.getString(1), c.getString(2)};
        } finally {
            SqliteDataBaseHelper.closeDB(db);
        }
    }
}
