/*
 * Same shape as the material link record, but carries a codSku instead of a material; Gson fills
 * the three Integer fields from the JSON keys named in the annotations.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

public class InfoMerchanVinculoSku {

    @SerializedName("codInfomerchan")
    private Integer codInfomerchan;
    @SerializedName("codLoja")
    private Integer codLoja;
    /**
     * A missing codSku key leaves this field null, since it is a boxed Integer.
     */
    @SerializedName("codSku")
    private Integer codSku;

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public Integer getCodInfomerchan() {
        return codInfomerchan;
    }

    public void setCodInfomerchan(Integer codInfomerchan) {
        this.codInfomerchan = codInfomerchan;
    }

    public Integer getCodSku() {
        return codSku;
    }

    public void setCodSku(Integer codSku) {
        this.codSku = codSku;
    }
}
