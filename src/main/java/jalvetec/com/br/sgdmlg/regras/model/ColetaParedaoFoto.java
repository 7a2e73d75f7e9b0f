/*
 * Holds one photo record tied to a paredão collection through idColetaParedao, as a plain
 * Serializable bean whose fields start as null and change only through the setters.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

public class ColetaParedaoFoto implements Serializable{

    private Integer id;
    private String nomeFoto;
    /**
     * Kept as an Integer rather than int, so a record whose flag was never set reports null
     * instead of zero.
     */
    private Integer flEnviado;
    private Integer idColetaParedao;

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
