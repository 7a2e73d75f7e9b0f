/*
 * Holds one department record, with two codes, a text for each and the flLoja flag, for Gson and
 * for Java serialization. Each @SerializedName fixes the JSON key to the current field name, so a
 * Java field can be renamed without changing the JSON it reads or writes.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Responsável por:
 * Departamentos
 */

public class Departamento implements Serializable {

    @SerializedName("codDepartamento")
    private Integer codDepartamento;

    @SerializedName("desDepartamento")
    private String desDepartamento;

    @SerializedName("codTipoAtendimento")
    private Integer codTipoAtendimento;

    @SerializedName("desTipoDepartamento")
    private String desTipoDepartamento;

    /**
     * Like the codes, this is a boxed Integer, so a key absent from the JSON leaves it null.
     * Unboxing it to int without a null check throws.
     */
    @SerializedName("flLoja")
    private Integer flLoja;

    public Integer getCodDepartamento() {
        return codDepartamento;
    }

    public void setCodDepartamento(Integer codDepartamento) {
        this.codDepartamento = codDepartamento;
    }

    public String getDesDepartamento() {
        return desDepartamento;
    }

    public void setDesDepartamento(String desDepartamento) {
        this.desDepartamento = desDepartamento;
    }

    public Integer getCodTipoAtendimento() {
        return codTipoAtendimento;
    }

    public void setCodTipoAtendimento(Integer codTipoAtendimento) {
        this.codTipoAtendimento = codTipoAtendimento;
    }

    public String getDesTipoDepartamento() {
        return desTipoDepartamento;
    }

    public void setDesTipoDepartamento(String desTipoDepartamento) {
        this.desTipoDepartamento = desTipoDepartamento;
    }

    public Integer getFlLoja() {
        return flLoja;
    }

    public void setFlLoja(Integer flLoja) {
        this.flLoja = flLoja;
    }
}
