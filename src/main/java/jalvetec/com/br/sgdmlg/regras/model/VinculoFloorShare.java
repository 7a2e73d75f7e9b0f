package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Categoria/marca de floor share vinculada a uma loja (chave VINCULO_FLOOR_SHARE, tabela
 * TB_Vinculo_Floor_Share). statusColeta e coletaFloorShare são preenchidos pelo DAO, não pelo JSON.
 */
public class VinculoFloorShare implements Serializable {

    @SerializedName("codLoja")
    private Integer codLoja;
    @SerializedName("codCategoria")
    private Integer codCategoria;
    @SerializedName("desCategoria")
    private String desCategoria;
    @SerializedName("codMarca")
    private Integer codMarca;
    @SerializedName("desMarca")
    private String desMarca;
    private Integer statusColeta;
    private ColetaFloorShare coletaFloorShare;

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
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

    public Integer getStatusColeta() {
        return statusColeta;
    }

    public void setStatusColeta(Integer statusColeta) {
        this.statusColeta = statusColeta;
    }

    public ColetaFloorShare getColetaFloorShare() {
        return coletaFloorShare;
    }

    public void setColetaFloorShare(ColetaFloorShare coletaFloorShare) {
        this.coletaFloorShare = coletaFloorShare;
    }
}
