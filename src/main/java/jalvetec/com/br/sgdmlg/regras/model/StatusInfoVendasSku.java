/*
 * StatusInfoVendasSku is a Gson-mapped row for one SKU within a sales-info entry, holding its
 * code, description, quantity and value; it carries its own codInfoVendas, and the accessors
 * neither check nor copy anything.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusInfoVendasSku implements Serializable {

    @SerializedName("codInfoVendas")
    private Integer codInfoVendas;
    @SerializedName("codSku")
    private Integer codSku;
    @SerializedName("desSku")
    private String desSku;
    /**
     * qtd is a boxed Integer that is null when absent, while valorSku is text, so totals need null
     * checks and parsing.
     */
    @SerializedName("qtd")
    private Integer qtd;
    @SerializedName("valorSku")
    private String valorSku;

    public Integer getCodInfoVendas() {
        return codInfoVendas;
    }

    public void setCodInfoVendas(Integer codInfoVendas) {
        this.codInfoVendas = codInfoVendas;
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

    public Integer getQtd() {
        return qtd;
    }

    public void setQtd(Integer qtd) {
        this.qtd = qtd;
    }

    public String getValorSku() {
        return valorSku;
    }

    public void setValorSku(String valorSku) {
        this.valorSku = valorSku;
    }
}
