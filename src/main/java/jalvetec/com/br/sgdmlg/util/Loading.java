package jalvetec.com.br.sgdmlg.util;

import android.content.Context;

/**
 * Tela de carregamento do aplicativo: acesso estático à tela Loading da biblioteca
 * com.jalvetec.spot_util, a mesma que Util.manipulaLoading atualiza.
 */
public final class Loading {

    private Loading() {
    }

    public static void show(Context pContext, String pTexto) {
        com.jalvetec.spot_util.utils.Loading.Companion.show(pContext, pTexto);
    }

    public static void hide() {
        com.jalvetec.spot_util.utils.Loading.Companion.hide();
    }

    public static void setText(String pTexto) {
        com.jalvetec.spot_util.utils.Loading.Companion.setText(pTexto);
    }

    public static void setProgressMax(int pValor) {
        com.jalvetec.spot_util.utils.Loading.Companion.setProgressMax(pValor);
    }

    public static void setProgressValue(int pValor) {
        com.jalvetec.spot_util.utils.Loading.Companion.setProgressValue(pValor);
    }
}
