/*
 * Deprecated callback that passes a success flag together with a Biblioteca.
 */
package jalvetec.com.br.sgdmlg.webclient.interfaces;

import jalvetec.com.br.sgdmlg.regras.model.Biblioteca;

public interface OnCallbackBiblioteca {
    @Deprecated
    void onRetorno(boolean sucesso, Biblioteca biblioteca);
}
