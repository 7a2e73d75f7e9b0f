package jalvetec.com.br.sgdmlg.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Base global de {@link Support}: guarda o Context do aplicativo, que SupportApplication.onCreate
 * informa, e a cor padrão, que Application informa.
 */
public abstract class SupportBase {

    /**
     * Context do aplicativo. Fica nulo até SupportApplication.onCreate rodar.
     */
    public static Context Context;

    private static int mDefaultColor;

    /**
     * Dados do pacote instalado; versionName é a versão comparada com VERSAOAPP do servidor.
     */
    public static PackageInfo getInfoApp(Context pContext) {
        try {
            return pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // O pacote do próprio aplicativo sempre está instalado.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Pasta do aplicativo: "SGDM_LG" na pasta de arquivos externos, a mesma do banco de dados.
     * Só monta o caminho; não cria a pasta.
     */
    public static File getAppDir(Context pContext) {
        return new File(pContext.getExternalFilesDir(null), "SGDM_LG");
    }

    /**
     * Cor primária do aplicativo.
     */
    public static void setDefaultColor(int pColor) {
        mDefaultColor = pColor;
    }
}
