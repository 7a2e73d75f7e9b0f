/*
 * Deprecated callback with a single no-argument method, onRetornoShow.
 */
package jalvetec.com.br.sgdmlg.webclient.interfaces;

public interface OnCallbackShowView {
    @Deprecated
    void onRetornoShow();
}
