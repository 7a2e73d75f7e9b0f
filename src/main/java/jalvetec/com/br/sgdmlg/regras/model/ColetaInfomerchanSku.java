/*
 * Holds one SKU entry of a ColetaInfomerchan record, pairing codSku with its desSku text.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

public class ColetaInfomerchanSku implements Serializable {

    private Integer id;
    /**
     * codPesquisaInfomerchan links the entry back to its parent. As an Integer it is null until
     * set, and nothing here fills it when the entry is added to the parent's mListaSku.
     */
    private Integer codPesquisaInfomerchan;
    private Integer codSku;
    private String desSku;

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

    public Integer getCodSku() {
        return codSku;
    }

    public void setCodSku(Integer codSku) {
        this.codSku = codSku;
    }

    public String getDesSku() {
        return desSku;
    }

    public void setDesSku(String desSku) {
        this.desSku = desSku;
    }
}
