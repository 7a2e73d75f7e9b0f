/*
 * Serializable record of one check-in or check-out with the store and person codes, time,
 * coordinates, battery level, justification, sent flag and route code. The time field
 * dataCheckinOut is read from and written to the JSON key "data", not under its own name.
 * RecycleRoteiro parses this time with the pattern "yyyy-MM-dd HH:mm:ss", so stored values must
 * follow it for rows to bind.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckInOut implements Serializable{
    /**
     * No annotation; Gson would use the name "id" for it.
     */
    private Integer id;
    @SerializedName("codPessoa")
    private Integer codPessoa;
    @SerializedName("codLoja")
    private Integer codLoja;
    /**
     * JSON key is "data"; renaming the field keeps that key, and changing the annotation changes
     * what the server must send.
     */
    @SerializedName("data")
    private String dataCheckinOut;
    /**
     * Coordinates are kept as strings, so no numeric range is checked here.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    /**
     * RecycleRoteiro asks selectCheckIn for type 1 for check-in and 2 for check-out.
     */
    @SerializedName("tipoCheckinOut")
    private Integer tipoCheckinOut;
    @SerializedName("nivelBateria")
    private String nivelBateria;
    @SerializedName("codJustificativa")
    private Integer codJustificativa;
    @SerializedName("desJustificativa")
    private String desJustificativa;
    /**
     * An Integer flag that may be null when the key is missing.
     */
    @SerializedName("flEnviado")
    private Integer flEnviado;
    @SerializedName("codRoteiro")
    private Integer codRoteiro;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public String getDataCheckinOut() {
        return dataCheckinOut;
    }

    public void setDataCheckinOut(String dataCheckinOut) {
        this.dataCheckinOut = dataCheckinOut;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Integer getTipoCheckinOut() {
        return tipoCheckinOut;
    }

    public void setTipoCheckinOut(Integer tipoCheckinOut) {
        this.tipoCheckinOut = tipoCheckinOut;
    }

    public String getNivelBateria() {
        return nivelBateria;
    }

    public void setNivelBateria(String nivelBateria) {
        this.nivelBateria = nivelBateria;
    }

    public Integer getCodJustificativa() {
        return codJustificativa;
    }

    public void setCodJustificativa(Integer codJustificativa) {
        this.codJustificativa = codJustificativa;
    }

    public String getDesJustificativa() {
        return desJustificativa;
    }

    public void setDesJustificativa(String desJustificativa) {
        this.desJustificativa = desJustificativa;
    }

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }

    public Integer getCodRoteiro() {
        return codRoteiro;
    }

    public void setCodRoteiro(Integer codRoteiro) {
        this.codRoteiro = codRoteiro;
    }
}
