/*
 * Holds one ColetaFotoExecucaoFotos record: an id, the idColetaFotoExecucao that links it to its
 * parent, a pathFoto string and the Integer flEnviada, with plain getters and setters.
 * Serializable lets an instance pass through Java serialization.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ColetaFotoExecucaoFotos implements Serializable {


    @Expose(serialize = true, deserialize = false)
    private Integer id;

    @Expose(serialize = true, deserialize = false)
    private Integer idColetaFotoExecucao;

    private String pathFoto;

    @Expose(serialize = true, deserialize = false)
    private Integer flEnviada;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdColetaFotoExecucao() {
        return idColetaFotoExecucao;
    }

    public void setIdColetaFotoExecucao(Integer idColetaFotoExecucao) {
        this.idColetaFotoExecucao = idColetaFotoExecucao;
    }

    public String getPathFoto() {
        return pathFoto;
    }

    public void setPathFoto(String pathFoto) {
        this.pathFoto = pathFoto;
    }

    public Integer getFlEnviada() {
        return flEnviada;
    }

    public void setFlEnviada(Integer flEnviada) {
        this.flEnviada = flEnviada;
    }
}
