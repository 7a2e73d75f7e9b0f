/*
 * Holds one message read from JSON: a code, a title, a text, and two strings for a picture and a
 * link, each mapped by Gson through its annotation. Every field is an Integer or a String, so Java
 * serialization of an instance needs nothing more.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MobileMensagem implements Serializable{

    @SerializedName("codMobileMensagem")
    private Integer codMobileMensagem;
    @SerializedName("tituloMobileMensagem")
    private String tituloMobileMensagem;
    @SerializedName("desMobileMensagem")
    private String desMobileMensagem;
    /**
     * The picture and link are stored as plain Strings. The class neither checks nor parses them,
     * so whatever the JSON holds passes through unchanged.
     */
    @SerializedName("fotoMobileMensagem")
    private String fotoMobileMensagem;
    @SerializedName("linkMobileMensagem")
    private String linkMobileMensagem;

    public Integer getCodMobileMensagem() {
        return codMobileMensagem;
    }

    public void setCodMobileMensagem(Integer codMobileMensagem) {
        this.codMobileMensagem = codMobileMensagem;
    }

    public String getTituloMobileMensagem() {
        return tituloMobileMensagem;
    }

    public void setTituloMobileMensagem(String tituloMobileMensagem) {
        this.tituloMobileMensagem = tituloMobileMensagem;
    }

    public String getDesMobileMensagem() {
        return desMobileMensagem;
    }

    public void setDesMobileMensagem(String desMobileMensagem) {
        this.desMobileMensagem = desMobileMensagem;
    }

    public String getFotoMobileMensagem() {
        return fotoMobileMensagem;
    }

    public void setFotoMobileMensagem(String fotoMobileMensagem) {
        this.fotoMobileMensagem = fotoMobileMensagem;
    }

    public String getLinkMobileMensagem() {
        return linkMobileMensagem;
    }

    public void setLinkMobileMensagem(String linkMobileMensagem) {
        this.linkMobileMensagem = linkMobileMensagem;
    }
}
