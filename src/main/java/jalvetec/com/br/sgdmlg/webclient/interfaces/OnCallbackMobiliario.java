/*
 * Callback that passes a ColetaMobiliario along with an Android View; its no-argument overload is
 * deprecated.
 */
package jalvetec.com.br.sgdmlg.webclient.interfaces;

import android.view.View;

import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliario;

@SuppressWarnings("unused")
public interface OnCallbackMobiliario {
    @Deprecated
    void onRetorno();

    void onRetorno(ColetaMobiliario coletaMobiliario, View view);
}
