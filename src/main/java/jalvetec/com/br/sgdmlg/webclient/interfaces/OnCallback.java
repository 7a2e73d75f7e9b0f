/*
 * Deprecated callback whose implementers must still supply all four onRetorno overloads, one of
 * which passes back a list of Formulario; SuppressWarnings hides unused-member warnings.
 */
package jalvetec.com.br.sgdmlg.webclient.interfaces;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;

@SuppressWarnings("unused")
public interface OnCallback {
    @Deprecated
    void onRetorno();

    @Deprecated
    void onRetorno(boolean sucesso, String msg);

    @Deprecated
    void onRetorno(String msg, String method, Login login);

    @Deprecated
    void onRetorno(String msg, String method, ArrayList<Formulario> listFormulario);

}
