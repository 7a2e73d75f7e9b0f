package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Foto de um mobiliário coletado (TB_Coleta_Mobiliario_Foto). tipoFoto diz se é a foto da etiqueta
 * ou do ativo; a lista fica em ColetaMobiliario e vai no JSON da pesquisa.
 */
public class ColetaMobiliarioFoto implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("idColetaMobiliario")
    private Integer idColetaMobiliario;
    @SerializedName("pathFoto")
    private String pathFoto;
    @SerializedName("tipoFoto")
    private String tipoFoto;
    @SerializedName("flEnviado")
    private Integer flEnviado;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdColetaMobiliario() {
        return idColetaMobiliario;
    }

    public void setIdColetaMobiliario(Integer idColetaMobiliario) {
        this.idColetaMobiliario = idColetaMobiliario;
    }

    public String getPathFoto() {
        return pathFoto;
    }

    public void setPathFoto(String pathFoto) {
        this.pathFoto = pathFoto;
    }

    public String getTipoFoto() {
        return tipoFoto;
    }

    public void setTipoFoto(String tipoFoto) {
        this.tipoFoto = tipoFoto;
    }

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }
}
