/*
 * Header of one set of answers to a form: ids linking it to a pesquisa, a form and a SKU, two
 * status values, and the answer list, which Gson names FORMULARIO_RESPOSTAS. The answer type is
 * Serializable too, so the header and its answers go together through Java serialization.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Responsável por:
 * Cabeçalho das respostas do formulário
 */

public class FormularioColetaCabecalho implements Serializable {

    @Expose(serialize = true, deserialize = false)
    private Integer id;
    private Integer codPesquisa;
    private Integer codFormulario;
    private Integer codSku;
    @Expose(serialize = true, deserialize = false)
    private Integer status;
    @Expose(serialize = true, deserialize = false)
    private Integer flEnviado;
    /**
     * The JSON key differs from the field name, so incoming JSON must use FORMULARIO_RESPOSTAS.
     * Renaming the field in Java leaves the key unchanged.
     */
    @SerializedName("FORMULARIO_RESPOSTAS")
    private ArrayList<FormularioColetaResposta> mLFormularioColetaResposta;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCodPesquisa() {
        return codPesquisa;
    }

    public void setCodPesquisa(Integer codPesquisa) {
        this.codPesquisa = codPesquisa;
    }

    public Integer getCodFormulario() {
        return codFormulario;
    }

    public void setCodFormulario(Integer codFormulario) {
        this.codFormulario = codFormulario;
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

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }

    public ArrayList<FormularioColetaResposta> getmLFormularioColetaResposta() {
        return mLFormularioColetaResposta;
    }

    public void setmLFormularioColetaResposta(ArrayList<FormularioColetaResposta> mLFormularioColetaResposta) {
        this.mLFormularioColetaResposta = mLFormularioColetaResposta;
    }
}
