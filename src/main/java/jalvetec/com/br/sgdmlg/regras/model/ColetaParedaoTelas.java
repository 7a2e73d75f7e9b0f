/*
 * Holds one screen entry of a paredão collection, linked to its parent by idColetaParedao, with
 * the subcategory, SKU, reason code and status recorded for it as nullable Integer values.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

public class ColetaParedaoTelas implements Serializable{

    private Integer id;
    private Integer idColetaParedao;
    /**
     * Stored as an Integer code, not a boolean; any value, including null, passes through the
     * setter unchecked.
     */
    private Integer flProdutoExiste;
    /**
     * Screen number within the parent collection; no range is enforced here.
     */
    private Integer tela;
    private Integer codSubCategoria;
    private Integer codSku;
    /**
     * Reason code kept as a bare Integer, with no link to any reason type inside this class.
     */
    private Integer codMotivo;
    private Integer status;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdColetaParedao() {
        return idColetaParedao;
    }

    public void setIdColetaParedao(Integer idColetaParedao) {
        this.idColetaParedao = idColetaParedao;
    }

    public Integer getFlProdutoExiste() {
        return flProdutoExiste;
    }

    public void setFlProdutoExiste(Integer flProdutoExiste) {
        this.flProdutoExiste = flProdutoExiste;
    }

    public Integer getTela() {
        return tela;
    }

    public void setTela(Integer tela) {
        this.tela = tela;
    }

    public Integer getCodSubCategoria() {
        return codSubCategoria;
    }

    public void setCodSubCategoria(Integer codSubCategoria) {
        this.codSubCategoria = codSubCategoria;
    }

    public Integer getCodSku() {
        return codSku;
    }

    public void setCodSku(Integer codSku) {
        this.codSku = codSku;
    }

    public Integer getCodMotivo() {
        return codMotivo;
    }

    public void setCodMotivo(Integer codMotivo) {
        this.codMotivo = codMotivo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
