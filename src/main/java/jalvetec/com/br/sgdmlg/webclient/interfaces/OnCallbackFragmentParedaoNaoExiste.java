/*
 * Deprecated callback with three onRetorno overloads: no arguments, a success flag with a message,
 * or a list of Produto.
 */
package jalvetec.com.br.sgdmlg.webclient.interfaces;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.Produto;

public interface OnCallbackFragmentParedaoNaoExiste {
    @Deprecated
    void onRetorno();

    @Deprecated
    void onRetorno(boolean sucesso, String msg);

    @Deprecated
    void onRetorno(ArrayList<Produto> lProduto);

}
