/*
 * Holds one photo entry of a ColetaInfomerchan record: its pathFoto and the Integer flFotoEnviada.
 * ColetaInfomerchan gathers these entries in its mLFoto list.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

public class ColetaInfoMerchanFoto implements Serializable {
    private Integer id;
    /**
     * codPesquisaInfomerchan links the entry back to its parent, as the same-named field does in
     * ColetaInfomerchanMaterial and ColetaInfomerchanSku. It is null until set and is not filled
     * when the entry is added to the parent list.
     */
    private Integer codPesquisaInfomerchan;
    private String pathFoto;
    private Integer flFotoEnviada;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCodPesquisaInfomerchan() {
        return codPesquisaInfomerchan;
    }

    public void setCodPesquisaInfomerchan(Integer codPesquisaInfomerchan) {
        this.codPesquisaInfomerchan = codPesquisaInfomerchan;
    }

    public String getPathFoto() {
        return pathFoto;
    }

    public void setPathFoto(String pathFoto) {
        this.pathFoto = pathFoto;
    }

    public Integer getFlFotoEnviada() {
        return flFotoEnviada;
    }

    public void setFlFotoEnviada(Integer flFotoEnviada) {
        this.flFotoEnviada = flFotoEnviada;
    }
}
