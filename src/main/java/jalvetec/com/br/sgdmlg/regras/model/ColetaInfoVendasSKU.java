/*
 * Holds one item line of a ColetaInfoVendas record: codSku, qtdVendida, vlrPrecoUnitario as text,
 * numeroImei and flStatus, linked to the parent by idColetaInfoVendas. No Gson annotations appear
 * here, so JSON keys equal the field names.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

public class ColetaInfoVendasSKU implements Serializable {

    private Integer id;
    /**
     * idColetaInfoVendas is not kept in sync with the parent. Adding this item to a
     * ColetaInfoVendas list does not set it, so the caller has to assign it.
     */
    private Integer idColetaInfoVendas;
    private Integer codSku;
    private Integer qtdVendida;
    /**
     * vlrPrecoUnitario is a String while qtdVendida is an Integer, so a line total means parsing
     * the price first. For example, qtdVendida 2 with a parsed price of 10.50 gives 21.00.
     */
    private String vlrPrecoUnitario;
    private String numeroImei;
    private Integer flStatus;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdColetaInfoVendas() {
        return idColetaInfoVendas;
    }

    public void setIdColetaInfoVendas(Integer idColetaInfoVendas) {
        this.idColetaInfoVendas = idColetaInfoVendas;
    }

    public Integer getCodSku() {
        return codSku;
    }

    public void setCodSku(Integer codSku) {
        this.codSku = codSku;
    }

    public Integer getQtdVendida() {
        return qtdVendida;
    }

    public void setQtdVendida(Integer qtdVendida) {
        this.qtdVendida = qtdVendida;
    }

    public String getVlrPrecoUnitario() {
        return vlrPrecoUnitario;
    }

    public void setVlrPrecoUnitario(String vlrPrecoUnitario) {
        this.vlrPrecoUnitario = vlrPrecoUnitario;
    }

    public String getNumeroImei() {
        return numeroImei;
    }

    public void setNumeroImei(String numeroImei) {
        this.numeroImei = numeroImei;
    }

    public Integer getFlStatus() {
        return flStatus;
    }

    public void setFlStatus(Integer flStatus) {
        this.flStatus = flStatus;
    }
}
