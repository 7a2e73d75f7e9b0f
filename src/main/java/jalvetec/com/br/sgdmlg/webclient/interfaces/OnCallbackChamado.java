/*
 * Callback that returns either a result flag with a message, or an AtendimentoChamado.
 */
package jalvetec.com.br.sgdmlg.webclient.interfaces;

import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamado;

public interface OnCallbackChamado {
    void onRetorno(boolean result, String mensagem);

    void onRetorno(AtendimentoChamado chamado);
}
