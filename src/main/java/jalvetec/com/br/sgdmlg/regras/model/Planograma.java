/*
 * A Serializable holder for one codParedao: its description, qtdTelas, the qtdFotoMin and
 * qtdFotoMax bounds and urlImagem, all under explicit JSON keys. It also holds per-collection
 * state (statusColeta, idColetaParedao and several fl* flags) that carries no @SerializedName. The
 * getters and setters only store and return values, so nothing here checks that qtdFotoMin is at
 * most qtdFotoMax, that counts are positive or that any value is non-null.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Planograma implements Serializable {
    @SerializedName("desParedao")
    private String desParedao;
    @SerializedName("codParedao")
    private Integer codParedao;
    @SerializedName("qtdTelas")
    private Integer qtdTelas;
    @SerializedName("qtdFotoMin")
    private Integer qtdFotoMin;
    /**
     * qtdFotoMin and qtdFotoMax are plain Integers that accept any value, null included; any rule
     * linking them to a photo count must be enforced by the code that reads them.
     */
    @SerializedName("qtdFotoMax")
    private Integer qtdFotoMax;
    @SerializedName("urlImagem")
    private String urlImagem;
    /**
     * The fields from here on have no annotation, so Gson, if used on this class, keys them by the
     * field name itself. Renaming one of them changes its JSON key, unlike the annotated fields
     * above.
     */
    private Integer statusColeta;
    private Integer idColetaParedao;
    private Integer flExisteParedao;
    private Integer flOutroParedao;
    private Integer flExisteParedaoLG;
    /**
     * codParedaoSinalizadoNao is a separate Integer from codParedao, and no code here relates the
     * two values.
     */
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
