/*
 * Ties a form to one SKU, with the range vlrMin to vlrMax and a multiple-answers flag, each named
 * for Gson by @SerializedName. The texts, counter, status and idCabecalhoMultiplos have no
 * annotation, but a plain Gson still maps them by field name. Formulario has a counter and an
 * idCabecalhoMultiplos under the same names. Being Serializable, this object goes along inside a
 * serialized Formulario.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Responsável por:
 * Folmulário de Sku na Auditoria
 */

public class FormularioSku implements Serializable {

    @SerializedName("codFormulario")
    private Integer codFormulario;

    @SerializedName("codSku")
    private Integer codSku;

    @SerializedName("flMultiplasRespostas")
    private Integer flMultiplasRespostas;

    /**
     * These are boxed Doubles, so a missing key leaves null, and a range check must test for null
     * before comparing. The class does no checks, so vlrMin greater than vlrMax is stored as
     * given.
     */
    @SerializedName("vlrMin")
    private Double vlrMin;

    @SerializedName("vlrMax")
    private Double vlrMax;

    private String desFormulario;
    private String desSku;
    private String desSkuMobile;
    private String desCategoria;
    /**
     * All three start null until set, so a caller reading contadorColeta as a count must treat
     * null as no value, not as 0.
     */
    private Integer contadorColeta;
    private Integer status;
    private Integer idCabecalhoMultiplos;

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

    public Integer getFlMultiplasRespostas() {
        return flMultiplasRespostas;
    }

    public void setFlMultiplasRespostas(Integer flMultiplasRespostas) {
        this.flMultiplasRespostas = flMultiplasRespostas;
    }

    public String getDesFormulario() {
        return desFormulario;
    }

    public void setDesFormulario(String desFormulario) {
        this.desFormulario = desFormulario;
    }

    public String getDesSku() {
        return desSku;
    }

    public void setDesSku(String desSku) {
        this.desSku = desSku;
    }

    public String getDesSkuMobile() {
        return desSkuMobile;
    }

    public void setDesSkuMobile(String desSkuMobile) {
        this.desSkuMobile = desSkuMobile;
    }

    public String getDesCategoria() {
        return desCategoria;
    }

    public void setDesCategoria(String desCategoria) {
        this.desCategoria = desCategoria;
    }

    public Integer getContadorColeta() {
        return contadorColeta;
    }

    public void setContadorColeta(Integer contadorColeta) {
        this.contadorColeta = contadorColeta;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIdCabecalhoMultiplos() {
        return idCabecalhoMultiplos;
    }

    public void setIdCabecalhoMultiplos(Integer idCabecalhoMultiplos) {
        this.idCabecalhoMultiplos = idCabecalhoMultiplos;
    }

    public Double getVlrMin() {
        return vlrMin;
    }

    public void setVlrMin(Double vlrMin) {
        this.vlrMin = vlrMin;
    }

    public Double getVlrMax() {
        return vlrMax;
    }

    public void setVlrMax(Double vlrMax) {
        this.vlrMax = vlrMax;
    }
}
