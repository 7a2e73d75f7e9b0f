/*
 * Produto is a plain data holder that Gson fills from JSON and writes back to JSON, each annotated
 * field using the key named in its @SerializedName. Besides the flat code/description pairs for
 * business unit, brand, category, subcategory and SKU, it nests three objects under upper-case
 * keys. Two plain booleans, isChecked and isSelected, carry per-item selection state. Because it
 * implements Serializable, whole instances can be carried by Java serialization. Callers read and
 * change everything through the getters and setters, which add no checks and make no copies.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson leaves any field whose key is missing at its initial value, so the boxed Integer codes and
 * the String descriptions arrive as null; callers must null-check before unboxing them.
 */
public class Produto implements Serializable {
    @SerializedName("codBu")
    private Integer codBu;
    @SerializedName("desBu")
    private String desBu;
    @SerializedName("codMarca")
    private Integer codMarca;
    @SerializedName("desMarca")
    private String desMarca;
    @SerializedName("codCategoria")
    private Integer codCategoria;
    @SerializedName("desCategoria")
    private String desCategoria;
    @SerializedName("codSubCategoria")
    private Integer codSubCategoria;
    @SerializedName("desSubCategoria")
    private String desSubCategoria;
    @SerializedName("codSku")
    private Integer codSku;
    @SerializedName("desSkuMobile")
    private String desSkuMobile;
    /**
     * desSku and desSkuMobile are kept as two separate descriptions, and nothing here derives one
     * from the other.
     */
    @SerializedName("desSku")
    private String desSku;
    /**
     * flConcorrente is an Integer, while flParedao and flColetaInfovendas below are Strings, so
     * each flag must be compared in its own type, and the JSON for these keys has to match, since
     * Gson will not turn a non-numeric string into an Integer.
     */
    @SerializedName("flConcorrente")
    private Integer flConcorrente;
    /**
     * The SKU attribute fields for year, inches, power, system and technology are plain text as
     * received; nothing in this class parses or validates them.
     */
    @SerializedName("desSkuAno")
    private String desSkuAno;
    @SerializedName("desSkuPolegada")
    private String desSkuPolegada;
    @SerializedName("desSkuPotencia")
    private String desSkuPotencia;
    @SerializedName("desSkuSistema")
    private String desSkuSistema;
    @SerializedName("desSkuTecnologia")
    private String desSkuTecnologia;
    @SerializedName("flParedao")
    private String flParedao;
    @SerializedName("flColetaInfovendas")
    private String flColetaInfovendas;
    /**
     * These three nested objects use upper-case keys, unlike the camel-case flat fields, and each
     * stays null when its key is absent, so code that reads getVinculoProduto, getColetaProduto or
     * getColetaInfoVendasSKU must handle null.
     */
    @SerializedName("VINCULO_PRODUTO")
    private VinculoProduto vinculoProduto;
    @SerializedName("COLETA_PRODUTOS")
    private ColetaProduto coletaProduto;
    @SerializedName("INFO_VENDAS_SKU")
    private ColetaInfoVendasSKU coletaInfoVendasSKU;

    /**
     * isChecked and isSelected have no annotation, yet as non-transient fields Gson still reads
     * and writes them under their own field names; they start false and keep that value when the
     * JSON lacks them, because Gson builds Produto through its no-argument constructor.
     */
    private boolean isChecked = false;
    private boolean isSelected = false;

    public Integer getCodBu() {
        return codBu;
    }

    public void setCodBu(Integer codBu) {
        this.codBu = codBu;
    }

    public String getDesBu() {
        return desBu;
    }

    public void setDesBu(String desBu) {
        this.desBu = desBu;
    }

    public Integer getCodMarca() {
        return codMarca;
    }

    public void setCodMarca(Integer codMarca) {
        this.codMarca = codMarca;
    }

    public String getDesMarca() {
        return desMarca;
    }

    public void setDesMarca(String desMarca) {
        this.desMarca = desMarca;
    }

    public Integer getCodCategoria() {
        return codCategoria;
    }

    public void setCodCategoria(Integer codCategoria) {
        this.codCategoria = codCategoria;
    }

    public String getDesCategoria() {
        return desCategoria;
    }

    public void setDesCategoria(String desCategoria) {
        this.desCategoria = desCategoria;
    }

    public Integer getCodSubCategoria() {
        return codSubCategoria;
    }

    public void setCodSubCategoria(Integer codSubCategoria) {
        this.codSubCategoria = codSubCategoria;
    }

    public String getDesSubCategoria() {
        return desSubCategoria;
    }

    public void setDesSubCategoria(String desSubCategoria) {
        this.desSubCategoria = desSubCategoria;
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

    public String getDesSkuMobile() {
        return desSkuMobile;
    }

    public void setDesSkuMobile(String desSkuMobile) {
        this.desSkuMobile = desSkuMobile;
    }

    public Integer getFlConcorrente() {
        return flConcorrente;
    }

    public void setFlConcorrente(Integer flConcorrente) {
        this.flConcorrente = flConcorrente;
    }

    public String getDesSkuAno() {
        return desSkuAno;
    }

    public void setDesSkuAno(String desSkuAno) {
        this.desSkuAno = desSkuAno;
    }

    public String getDesSkuPolegada() {
        return desSkuPolegada;
    }

    public void setDesSkuPolegada(String desSkuPolegada) {
        this.desSkuPolegada = desSkuPolegada;
    }

    public String getDesSkuPotencia() {
        return desSkuPotencia;
    }

    public void setDesSkuPotencia(String desSkuPotencia) {
        this.desSkuPotencia = desSkuPotencia;
    }

    public String getDesSkuSistema() {
        return desSkuSistema;
    }

    public void setDesSkuSistema(String desSkuSistema) {
        this.desSkuSistema = desSkuSistema;
    }

    public String getDesSkuTecnologia() {
        return desSkuTecnologia;
    }

    public void setDesSkuTecnologia(String desSkuTecnologia) {
        this.desSkuTecnologia = desSkuTecnologia;
    }

    public String getFlParedao() {
        return flParedao;
    }

    public void setFlParedao(String flParedao) {
        this.flParedao = flParedao;
    }

    public String getFlColetaInfovendas() {
        return flColetaInfovendas;
    }

    public void setFlColetaInfovendas(String flColetaInfovendas) {
        this.flColetaInfovendas = flColetaInfovendas;
    }

    public VinculoProduto getVinculoProduto() {
        return vinculoProduto;
    }

    public void setVinculoProduto(VinculoProduto vinculoProduto) {
        this.vinculoProduto = vinculoProduto;
    }

    public ColetaProduto getColetaProduto() {
        return coletaProduto;
    }

    public void setColetaProduto(ColetaProduto coletaProduto) {
        this.coletaProduto = coletaProduto;
    }

    public ColetaInfoVendasSKU getColetaInfoVendasSKU() {
        return coletaInfoVendasSKU;
    }

    public void setColetaInfoVendasSKU(ColetaInfoVendasSKU coletaInfoVendasSKU) {
        this.coletaInfoVendasSKU = coletaInfoVendasSKU;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
