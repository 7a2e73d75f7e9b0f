/*
 * Callback whose implementers must supply all four onRetorno overloads, which differ only in the
 * result data they pass.
 */
package jalvetec.com.br.sgdmlg.webclient.interfaces;

import jalvetec.com.br.sgdmlg.regras.model.Login;

public interface OnCallBackProjeto {
    void onRetorno();

    void onRetorno(boolean sucesso, String msg);

    void onRetorno(String msg, String method);

    void onRetorno(String msg, String method, Login login);
}
