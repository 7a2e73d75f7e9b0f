/*
 * Describes one wall display read from JSON: its code, description, screen count, minimum and
 * maximum photo counts, and an image URL. It also holds six fields of collection state. Gson fills
 * the six annotated fields from their keys. The other six have no annotation, but Gson still maps
 * them by field name, so they stay null unless the JSON holds keys with those exact names.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Paredao implements Serializable {

    @SerializedName("codParedao")
    private Integer codParedao;
    @SerializedName("desParedao")
    private String desParedao;
    @SerializedName("qtdTelas")
    private Integer qtdTelas;
    /**
     * qtdFotoMin and qtdFotoMax are separate Integers; nothing here checks that min does not
     * exceed max or that either is non-null.
     */
    @SerializedName("qtdFotoMin")
    private Integer qtdFotoMin;
    @SerializedName("qtdFotoMax")
    private Integer qtdFotoMax;
    @SerializedName("urlImagem")
    private String urlImagem;
    /**
     * Every Integer from here down starts as null on a new or freshly parsed instance, so callers
     * must check before unboxing.
     */
    private Integer flExisteParedao;
    private Integer flExisteParedaoLG;
    /**
     * Kept apart from codParedao: the class never derives one from the other, so each must be set
     * on its own.
     */
    private Integer idColetaParedao;
    private Integer statusColeta;
    private Integer flOutroParedao;
    private Integer codParedaoSinalizadoNao;

    public Integer getIdColetaParedao() {
        return idColetaParedao;
    }

    public void setIdColetaParedao(Integer idColetaParedao) {
        this.idColetaParedao = idColetaParedao;
    }

    public Integer getCodParedao() {
        return codParedao;
    }

    public void setCodParedao(Integer codParedao) {
        this.codParedao = codParedao;
    }

    public String getDesParedao() {
        return desParedao;
    }

    public void setDesParedao(String desParedao) {
        this.desParedao = desParedao;
    }

    public Integer getQtdTelas() {
        return qtdTelas;
    }

    public void setQtdTelas(Integer qtdTelas) {
        this.qtdTelas = qtdTelas;
    }

    public Integer getQtdFotoMin() {
        return qtdFotoMin;
    }

    public void setQtdFotoMin(Integer qtdFotoMin) {
        this.qtdFotoMin = qtdFotoMin;
    }

    public Integer getQtdFotoMax() {
        return qtdFotoMax;
    }

    public void setQtdFotoMax(Integer qtdFotoMax) {
        this.qtdFotoMax = qtdFotoMax;
    }

    public Integer getStatusColeta() {
        return statusColeta;
    }

    public void setStatusColeta(Integer statusColeta) {
        this.statusColeta = statusColeta;
    }

    public Integer getFlExisteParedao() {
        return flExisteParedao;
    }

    public void setFlExisteParedao(Integer flExisteParedao) {
        this.flExisteParedao = flExisteParedao;
    }

    public Integer getFlExisteParedaoLG() {
        return flExisteParedaoLG;
    }

    public void setFlExisteParedaoLG(Integer flExisteParedaoLG) {
        this.flExisteParedaoLG = flExisteParedaoLG;
    }

    public String getUrlImagem() {
        return urlImagem;
    }

    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    public Integer getFlOutroParedao() {
        return flOutroParedao;
    }

    public void setFlOutroParedao(Integer flOutroParedao) {
        this.flOutroParedao = flOutroParedao;
    }

    public Integer getCodParedaoSinalizadoNao() {
        return codParedaoSinalizadoNao;
    }

    public void setCodParedaoSinalizadoNao(Integer codParedaoSinalizadoNao) {
        this.codParedaoSinalizadoNao = codParedaoSinalizadoNao;
    }
}
