/*
 * Holds one positivação POP entry for a survey (codPesquisa), with a presence flag, photo name,
 * situation, free-text note and reason code, as a Serializable bean for Gson.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ColetaPositivacaoPop implements Serializable {


    @Expose(serialize = true, deserialize = false)
    private Integer id;
    private Integer codPesquisa;
    private Integer codPositivacaoPop;
    private Integer flPresente;
    /**
     * Photo kept as a String name, with its flag flFotoEnviado held apart from the rest of the
     * record.
     */
    private String foto;
    private Integer situacao;
    private String observacao;
    /**
     * Integer reason code, while observacao holds free text; both may stay null.
     */
    private Integer motivo;
    private Integer flFotoEnviado;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCodPositivacaoPop() {
        return codPositivacaoPop;
    }

    public void setCodPositivacaoPop(Integer codPositivacaoPop) {
        this.codPositivacaoPop = codPositivacaoPop;
    }

    public Integer getCodPesquisa() {
        return codPesquisa;
    }

    public void setCodPesquisa(Integer codPesquisa) {
        this.codPesquisa = codPesquisa;
    }

    public Integer getFlPresente() {
        return flPresente;
    }

    public void setFlPresente(Integer flPresente) {
        this.flPresente = flPresente;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public Integer getSituacao() {
        return situacao;
    }

    public void setSituacao(Integer situacao) {
        this.situacao = situacao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Integer getMotivo() {
        return motivo;
    }

    public void setMotivo(Integer motivo) {
        this.motivo = motivo;
    }

    public Integer getFlFotoEnviado() {
        return flFotoEnviado;
    }

    public void setFlFotoEnviado(Integer flFotoEnviado) {
        this.flFotoEnviado = flFotoEnviado;
    }
}
