package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Categoria e marca de paredão (chave PAREDAO_CATEGORIA, tabela TB_Paredao_Categoria).
 */
public class ParedaoCategoria implements Serializable {

    @SerializedName("codCategoria")
    private Integer codCategoria;
    @SerializedName("desCategoria")
    private String desCategoria;
    @SerializedName("codMarca")
    private Integer codMarca;
    @SerializedName("desMarca")
    private String desMarca;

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
}
