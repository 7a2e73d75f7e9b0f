/*
 * Lists the installed non-system apps with their traffic counters, and finds which apps from a
 * stored block list are installed, showing a blocking alert when any are found. Context,
 * PackageManager and the package list are static fields that each call overwrites. Because of
 * this, the static validaBlackList needs a BlackListAppUtil to be constructed first so that
 * context is set. validaBlackLIst ties the steps together: it opens the database, loads the stored
 * list, matches it against installed packages, alerts, and closes the database.
 */
package jalvetec.com.br.sgdmlg.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg.dao.BlackListAppDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.BlackListApp;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class BlackListAppUtil {

    /**
     * Static and set by the constructor, so every instance and the static method share whichever
     * context was constructed last.
     */
    public static Context context;
    public static PackageManager pm;
    public static List<ApplicationInfo> packages;
    /**
     * Opened and closed inside validaBlackLIst only.
     */
    private SQLiteDatabase db = null;

    public BlackListAppUtil(Context context) {
        BlackListAppUtil.context = context;
    }


    /**
     * Retorna todos os aplicativos instalados que não são do sistema
     * Obs: retorna uma lista do tipo BlackListApp
     *
     * @return List<BlackListApp>
     * @throws Exception
     */
    public ArrayList<BlackListApp> retornaListAppBlackList()
            throws Exception {
        // Returned even when an exception stops the loop, so the caller gets the apps gathered
        // before the failure, possibly none.
        ArrayList<BlackListApp> listaBlackListApp = new ArrayList<>();
        try {
            pm = context.getPackageManager();
            packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

            // Skips system apps, apps with a blank label and apps with no package name.
            for (ApplicationInfo packageInfo : packages) {
                //Aplicativos do próprio android não são carregados
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM ||
                        packageInfo.loadLabel(pm).toString().equals("") || packageInfo.packageName == null)
                    continue;

                //Pega de cada aplicativo o NOME | PACOTE | DADOS ENVIADOS | DADOS RECEBIDOS
                BlackListApp blackListApp = new BlackListApp();
                blackListApp.setNomeApp(packageInfo.loadLabel(pm).toString());
                blackListApp.setPackge(packageInfo.packageName);
                // TrafficStats gives per-uid byte counts, stored as decimal strings; apps that
                // share a uid report the same numbers.
                blackListApp.setDadosEnviados(String.valueOf(TrafficStats.getUidTxBytes(packageInfo.uid)));
                blackListApp.setDadosRecebidos(String.valueOf(TrafficStats.getUidRxBytes(packageInfo.uid)));

                listaBlackListApp.add(blackListApp);
            }
        } catch (Exception e) {
            LogTrace.logCatch(context, getClass(), e, true);
        }
        return listaBlackListApp;
    }

    public static List<BlackListApp> validaBlackList(List<BlackListApp> listaBloqueada) {

        List<BlackListApp> listaComparada = new ArrayList<>();
        List<ApplicationInfo> appTmp = new ArrayList<>();
        try {
            pm = context.getPackageManager();
            packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

            // Only system apps are filtered out here; unlike retornaListAppBlackList, apps with a
            // blank label are kept.
            for (ApplicationInfo packageInfo : packages) {
                //Aplicativos do próprio android não são carregados
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)
                    appTmp.add(packageInfo);
            }

            // Matching ignores case and surrounding spaces, so a stored " Com.Exemplo.App "
            // matches the installed "com.exemplo.app". A stored entry is added once for each
            // installed package it matches, so a duplicate in the block list appears twice.
            for (ApplicationInfo app : appTmp) {
                for (BlackListApp appBlock : listaBloqueada) {
                    if (appBlock.getPackge().toLowerCase().trim().toString() .equals(app.packageName.toLowerCase().toString().trim()))
                        listaComparada.add(appBlock);
                }
            }
        } catch (Exception e) {
            LogTrace.logCatch(context, context.getClass(), e, true);
        }

        return listaComparada;
    }


    /**
     * Returns true when no blocked app is installed, and also when an exception occurs. It returns
     * false only after the alert listing the apps has been shown.
     */
    public boolean validaBlackLIst(){
        try {
            db = SqliteDataBaseHelper.openDB(context);
            BlackListAppDAOHelper dao = new BlackListAppDAOHelper(db);
            List<BlackListApp> lista =  BlackListAppUtil.validaBlackList(dao.lista());
            if (lista.size() < 1)
                return true;

            String apps = "";

            // Builds one app name per line for the alert message.
            for (BlackListApp b : lista)
                apps += b.getNomeApp() + "\n";

            Alerta.show(context, "Atenção!", "O(s) aplicativo(s) abaixo, esta(ão) bloqueado(s), para continuar desinstale.\n\n" + apps);
            return false;
        }catch (Exception erro){
            LogTrace.logCatch(context, getClass(), erro, true);
            return true;
        }finally {
            // Runs on every path, including the early return true, so the database opened above is
            // always closed.
            SqliteDataBaseHelper.closeDB(db);
        }


    }
}
