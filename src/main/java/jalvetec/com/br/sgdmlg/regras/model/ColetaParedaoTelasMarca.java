/*
 * Holds one screen slot of a general paredão, the element type of the PAREDAO_NOVO_TELAS list in
 * ColetaParedaoGeral, pairing each code for category, brand and inch size with its description
 * text. The two halves of each pair are set separately, so nothing here keeps a code and its
 * description in step.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

public class ColetaParedaoTelasMarca implements Serializable{

    private Integer id;
    /**
     * Gson does not derive this from the enclosing list; it is filled only from a codParedaoGeral
     * JSON key or by the setter.
     */
    private Integer codParedaoGeral;
    private String desCategoria;
    private String desMarca;
    /**
     * Inch size kept as display text next to its numeric code codPolegadas.
     */
    private String desPolegadas;
    private Integer codCategoria;
    private Integer codMarca;
    private Integer codPolegadas;
    /**
     * Position of the slot; no code here ties the order of the list to this value.
     */
    private Integer posicao;
    private Integer status;

    public Integer getCodParedaoGeral() {
        return codParedaoGeral;
    }

    public void setCodParedaoGeral(Integer codParedaoGeral) {
        this.codParedaoGeral = codParedaoGeral;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDesCategoria() {
        return desCategoria;
    }

    public void setDesCategoria(String desCategoria) {
        this.desCategoria = desCategoria;
    }

    public String getDesMarca() {
        return desMarca;
    }

    public void setDesMarca(String desMarca) {
        this.desMarca = desMarca;
    }

    public String getDesPolegadas() {
        return desPolegadas;
    }

    public void setDesPolegadas(String desPolegadas) {
        this.desPolegadas = desPolegadas;
    }

    public Integer getPosicao() {
        return posicao;
    }

    public void setPosicao(Integer posicao) {
        this.posicao = posicao;
    }

    public Integer getCodCategoria() {
        return codCategoria;
    }

    public void setCodCategoria(Integer codCategoria) {
        this.codCategoria = codCategoria;
    }

    public Integer getCodMarca() {
        return codMarca;
    }

    public void setCodMarca(Integer codMarca) {
        this.codMarca = codMarca;
    }

    public Integer getCodPolegadas() {
        return codPolegadas;
    }

    public void setCodPolegadas(Integer codPolegadas) {
        this.codPolegadas = codPolegadas;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
