package jalvetec.com.br.sgdmlg.util;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;

/**
 * Envelope do envio dos dados coletados: a Pesquisa com todas as suas listas vai sob a chave
 * "PESQUISA" do JSON postado em dadosJson.
 */
public class CargaJson implements Serializable {

    @SerializedName("PESQUISA")
    private Pesquisa pesquisa;

    public void setPesquisa(Pesquisa pesquisa) {
        this.pesquisa = pesquisa;
    }
}
