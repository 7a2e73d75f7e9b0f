package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Código de barras de mobiliário com sua BU e SKU (chave VINCULO_BARCODE, tabela
 * TB_Vinculo_BarCode_Mobiliario). codSku é texto, como o codTipoMovel do MobiliarioNovo.
 */
public class VinculoBarcode implements Serializable {

    @SerializedName("barCode")
    private String barCode;
    @SerializedName("codBu")
    private Integer codBu;
    @SerializedName("desBu")
    private String desBu;
    @SerializedName("codSku")
    private String codSku;
    @SerializedName("desSku")
    private String desSku;

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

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

    public String getCodSku() {
        return codSku;
    }

    public void setCodSku(String codSku) {
        this.codSku = codSku;
    }

    public String getDesSku() {
        return desSku;
    }

    public void setDesSku(String desSku) {
        this.desSku = desSku;
    }
}
