/*
 * Holds one material entry of a ColetaInfomerchan record: codMaterial with its desMaterial text
 * and a qtd, tied to the parent by codPesquisaInfomerchan. It is collected in the parent's
 * mLMaterial list.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

public class ColetaInfomerchanMaterial implements Serializable {

    private Integer id;
    private Integer codPesquisaInfomerchan;
    private String desMaterial;
    /**
     * codMaterial and desMaterial are stored separately, and changing one does not update the
     * other. qtd is a boxed Integer that is null until set, so unboxing it without a check throws
     * NullPointerException.
     */
    private Integer codMaterial;
    private Integer qtd;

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

    public String getDesMaterial() {
        return desMaterial;
    }

    public void setDesMaterial(String desMaterial) {
        this.desMaterial = desMaterial;
    }

    public Integer getCodMaterial() {
        return codMaterial;
    }

    public void setCodMaterial(Integer codMaterial) {
        this.codMaterial = codMaterial;
    }

    public Integer getQtd() {
        return qtd;
    }

    public void setQtd(Integer qtd) {
        this.qtd = qtd;
    }
}
