/*
 * Application subclass that installs MultiDex at startup and stores itself in SupportBase.Context
 * for the static helpers.
 */
package jalvetec.com.br.sgdmlg.util;

import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class SupportApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        initialMultiDex();
        // Informando Context do aplicativo para a classe base global
        SupportBase.Context = this;
    }

    private void initialMultiDex(){
        // Any Throwable from the install is logged and not rethrown, so the app keeps starting.
        try {
            MultiDex.install(this);
        } catch (Throwable lException) {
            Log.e(SupportApplication.class.getSimpleName(), "Erro ao instalar multiDex!!!");
            LogTrace.logCatch(this, getClass(), lException, false);
        }
    }
}
