/*
 * Holds one photo of a general paredão collection, linked to its parent record through
 * idColetaParedaoGeral.
 */
package jalvetec.com.br.sgdmlg.regras.model;

public class ColetaParedaoGeralFotos implements java.io.Serializable {

    private Integer id;
    private Integer idColetaParedaoGeral;
    private String foto;
    private Integer flEnviado;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The accessor name differs from the field, and Gson keys this value by the field name,
     * idColetaParedaoGeral, not codParedaoGeral.
     */
    public Integer getCodParedaoGeral() {
        return idColetaParedaoGeral;
    }

    public void setCodParedaoGeral(Integer idColetaParedaoGeral) {
        this.idColetaParedaoGeral = idColetaParedaoGeral;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }
}
