package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Foto de um produto coletado (TB_Coleta_Produto_Foto), tipoFoto "ETIQUETA" ou "PRODUTO". A lista
 * fica em ColetaProduto e vai no JSON da pesquisa sob COLETA_PRODUTO_FOTOS.
 */
public class ColetaProdutoFoto implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("idColetaProduto")
    private Integer idColetaProduto;
    @SerializedName("tipoFoto")
    private String tipoFoto;
    @SerializedName("pathFoto")
    private String pathFoto;
    @SerializedName("flEnviado")
    private Integer flEnviado;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdColetaProduto() {
        return idColetaProduto;
    }

    public void setIdColetaProduto(Integer idColetaProduto) {
        this.idColetaProduto = idColetaProduto;
    }

    public String getTipoFoto() {
        return tipoFoto;
    }

    public void setTipoFoto(String tipoFoto) {
        this.tipoFoto = tipoFoto;
    }

    public String getPathFoto() {
        return pathFoto;
    }

    public void setPathFoto(String pathFoto) {
        this.pathFoto = pathFoto;
    }

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }
}
