package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Versão do aplicativo publicada no servidor (chave VERSAOAPP), comparada com o versionName instalado.
 */
public class VersaoApp implements Serializable {

    @SerializedName("versaoApp")
    private String versaoApp;
    @SerializedName("descricao")
    private String descricao;

    public String getVersaoApp() {
        return versaoApp;
    }

    public void setVersaoApp(String versaoApp) {
        this.versaoApp = versaoApp;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
