/*
 * Holds one record that ties a codInfomerchan and a codLoja to a material code and its
 * description. Gson fills it from JSON whose keys match the @SerializedName values exactly.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

public class InfoMerchanVinculoMaterial {

    /**
     * Each annotation names the JSON key Gson reads and writes. Renaming the Java field keeps the
     * mapping, but changing the string breaks it.
     */
    @SerializedName("codInfomerchan")
    private Integer codInfomerchan;
    @SerializedName("codLoja")
    private Integer codLoja;
    @SerializedName("codMaterial")
    private Integer codMaterial;
    @SerializedName("desMaterial")
    private String desMaterial;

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

    public Integer getCodMaterial() {
        return codMaterial;
    }

    public void setCodMaterial(Integer codMaterial) {
        this.codMaterial = codMaterial;
    }

    public String getDesMaterial() {
        return desMaterial;
    }

    public void setDesMaterial(String desMaterial) {
        this.desMaterial = desMaterial;
    }
}
