package com.jalvetec.spot_util.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;

import com.jalvetec.spot_util.utils.databasehelper.SqliteDataBaseHelper;
import com.jalvetec.spot_util.utils.databasehelper.dao.BlackListAppDAOHelper;
import com.jalvetec.spot_util.utils.model.BlackListAppNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The blacklist check: the list kept in TB_BlackList_App of a database made from the app's schema,
 * against the apps the user installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlackListApp_UtilTest {

    private final Activity mTela = Robolectric.buildActivity(Activity.class).setup().get();

    private void criaBancoEInstala(String pacote, int flags) {
        String caminho = new File(mTela.getFilesDir(), "app.db").getPath();
        jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper.criaDB(mTela, caminho, 1);
        SqliteDataBaseHelper.setCaminhoDB(caminho);
        SQLiteDatabase db = SqliteDataBaseHelper.openDB(mTela);
        new BlackListAppDAOHelper(db).inserirNew(new ArrayList<>(Collections.singletonList(new BlackListAppNew("Fake GPS", "com.fake.gps"))));
        SqliteDataBaseHelper.closeDB(db);
        assertTrue(BlackListApp_Util.Companion.validaBlackLIst(mTela));
        PackageInfo p = new PackageInfo();
        p.packageName = pacote;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pacote;
        p.applicationInfo.nonLocalizedLabel = "Rótulo";
        p.applicationInfo.flags = flags;
        shadowOf(mTela.getPackageManager()).installPackage(p);
    }

    @Test
    public void appDaListaNegraInstaladoBloqueiaEAvisa() throws Exception {
        criaBancoEInstala("Com.Fake.GPS", 0);
        assertTrue(BlackListApp_Util.Companion.retornaListAppBlackList(mTela).stream()
                .anyMatch(a -> a.getPackages().equals("Com.Fake.GPS") && a.getNome().equals("Rótulo")));
        assertFalse(BlackListApp_Util.Companion.validaBlackLIst(mTela));
        assertEquals(mTela.getString(jalvetec.com.br.sgdmlg.R.string.msg_blacklist) + "Fake GPS\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void appDoSistemaEBancoAusenteNaoBloqueiam() {
        criaBancoEInstala("com.fake.gps", ApplicationInfo.FLAG_SYSTEM);
        assertTrue(BlackListApp_Util.Companion.validaBlackLIst(mTela));
        // Errors are only logged: a database that doesn't open lets the user through.
        shadowOf(mTela.getPackageManager()).getInternalMutablePackageInfo("com.fake.gps").applicationInfo.flags = 0;
        SqliteDataBaseHelper.setCaminhoDB(new File(mTela.getFilesDir(), "nao_existe.db").getPath());
        assertTrue(BlackListApp_Util.Companion.validaBlackLIst(mTela));
    }
}
