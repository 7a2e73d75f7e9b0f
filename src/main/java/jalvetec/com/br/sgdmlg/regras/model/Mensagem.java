package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Retorno de status do servidor: objeto único em MENSAGEMJSON (envios, "OK" quando aceito) ou lista
 * em MENSAGEM (login e sincronização).
 */
public class Mensagem implements Serializable {

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
