package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Posição GPS do promotor guardada em TB_Tracker até ser enviada (flTrackerEnviado 0/1).
 */
public class Tracker implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("codPessoa")
    private Integer codPessoa;
    @SerializedName("dtaTracker")
    private String dtaTracker;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("bateria")
    private String bateria;
    @SerializedName("flTrackerEnviado")
    private Integer flTrackerEnviado;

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

    public String getDtaTracker() {
        return dtaTracker;
    }

    public void setDtaTracker(String dtaTracker) {
        this.dtaTracker = dtaTracker;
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

    public String getBateria() {
        return bateria;
    }

    public void setBateria(String bateria) {
        this.bateria = bateria;
    }

    public Integer getFlTrackerEnviado() {
        return flTrackerEnviado;
    }

    public void setFlTrackerEnviado(Integer flTrackerEnviado) {
        this.flTrackerEnviado = flTrackerEnviado;
    }
}
