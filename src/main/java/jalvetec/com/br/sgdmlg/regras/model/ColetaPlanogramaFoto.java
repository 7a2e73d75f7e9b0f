/*
 * Holds one photo record of a planogram collection, the element type of the PLANOGRAMA_FOTOS list
 * in ColetaPlanograma.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

public class ColetaPlanogramaFoto implements Serializable{

    private Integer id;
    private String nomeFoto;
    private Integer flEnviado;
    /**
     * Parent link; Gson fills it only from a matching idColetaPlanograma key, never from the list
     * that contains the photo.
     */
    private Integer idColetaPlanograma;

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

    public String getNomeFoto() {
        return nomeFoto;
    }

    public void setNomeFoto(String nomeFoto) {
        this.nomeFoto = nomeFoto;
    }

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }
}
