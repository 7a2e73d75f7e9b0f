package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A Serializable holder for one POP entry: codPositivacaoPoP, desPositivacaoPop and codLoja read
 * from JSON, plus statusColeta and an attached ColetaPositivacaoPop object. Java serialization of
 * an instance only succeeds when the attached ColetaPositivacaoPop is null or itself Serializable.
 */
public class PositivacaoPop implements Serializable {
    /**
     * The JSON key codPositivacaoPop ends in lowercase p while the field ends in uppercase P, and
     * this annotation is what maps one to the other. Removing it would make Gson look for
     * codPositivacaoPoP instead.
     */
    @SerializedName("codPositivacaoPop")
    private Integer codPositivacaoPoP;
    private ColetaPositivacaoPop coletaPositivacaoPop;
    @SerializedName("desPositivacaoPop")
    private String desPositivacaoPop;
    @SerializedName("codLoja")
    private Integer codLoja;
    /**
     * statusColeta has no annotation either; it is a boxed Integer that stays null until
     * setStatusColeta is called.
     */
    private Integer statusColeta;

    public Integer getStatusColeta() {
        return statusColeta;
    }

    public void setStatusColeta(Integer statusColeta) {
        this.statusColeta = statusColeta;
    }

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public Integer getCodPositivacaoPoP() {
        return codPositivacaoPoP;
    }

    public void setCodPositivacaoPoP(Integer codPositivacaoPoP) {
        this.codPositivacaoPoP = codPositivacaoPoP;
    }

    public String getDesPositivacaoPop() {
        return desPositivacaoPop;
    }

    public void setDesPositivacaoPop(String desPositivacaoPop) {
        this.desPositivacaoPop = desPositivacaoPop;
    }

    public ColetaPositivacaoPop getColetaPositivacaoPop() {
        return coletaPositivacaoPop;
    }

    public void setColetaPositivacaoPop(ColetaPositivacaoPop coletaPositivacaoPop) {
        this.coletaPositivacaoPop = coletaPositivacaoPop;
    }
}
