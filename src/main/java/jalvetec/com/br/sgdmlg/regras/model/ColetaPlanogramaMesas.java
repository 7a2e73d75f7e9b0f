/*
 * Holds one table position of a planogram collection, the element type of the PLANOGRAMA_MESAS
 * list in ColetaPlanograma, recording which brand, family and SKU occupy that position.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

public class ColetaPlanogramaMesas implements Serializable{

    private Integer id;
    private Integer idColetaPlanograma;
    /**
     * Position number as given; nothing here checks it against the parent's qtdPosicoes or keeps
     * positions unique.
     */
    private Integer posicao;
    private Integer codMarca;
    private Integer codFamilia;
    private Integer codSku;
    /**
     * Status code with no range check; null until set or read from JSON.
     */
    private Integer status;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdColetaPlanograma() {
        return idColetaPlanograma;
    }

    public void setIdColetaPlanograma(Integer idColetaPlanograma) {
        this.idColetaPlanograma = idColetaPlanograma;
    }

    public Integer getPosicao() {
        return posicao;
    }

    public void setPosicao(Integer posicao) {
        this.posicao = posicao;
    }

    public Integer getCodMarca() {
        return codMarca;
    }

    public void setCodMarca(Integer codMarca) {
        this.codMarca = codMarca;
    }

    public Integer getCodFamilia() {
        return codFamilia;
    }

    public void setCodFamilia(Integer codFamilia) {
        this.codFamilia = codFamilia;
    }

    public Integer getCodSku() {
        return codSku;
    }

    public void setCodSku(Integer codSku) {
        this.codSku = codSku;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
