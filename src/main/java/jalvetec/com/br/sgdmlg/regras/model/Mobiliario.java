/*
 * One catalogue entry read from JSON. It pairs an item code and description with a brand and a
 * type, each given as a code plus text, and adds a photo string. Gson maps every field by the key
 * in its annotation, and Serializable holds because all fields are Integer or String.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Mobiliario implements Serializable {

    @SerializedName("codMobiliario")
    private Integer codMobiliario;
    @SerializedName("desMobiliario")
    private String desMobiliario;
    /**
     * Brand and type arrive flat in the same JSON object as code/description pairs, not as nested
     * objects, so the JSON must use these exact top-level keys.
     */
    @SerializedName("codMarca")
    private Integer codMarca;
    @SerializedName("desMarca")
    private String desMarca;
    @SerializedName("codMobiliarioTipo")
    private Integer codMobiliarioTipo;
    @SerializedName("desMobiliarioTipo")
    private String desMobiliarioTipo;
    /**
     * Kept as an opaque String; nothing here decodes or checks it.
     */
    @SerializedName("foto")
    private String foto;

    public Integer getCodMobiliario() {
        return codMobiliario;
    }

    public void setCodMobiliario(Integer codMobiliario) {
        this.codMobiliario = codMobiliario;
    }

    public String getDesMobiliario() {
        return desMobiliario;
    }

    public void setDesMobiliario(String desMobiliario) {
        this.desMobiliario = desMobiliario;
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

    public Integer getCodMobiliarioTipo() {
        return codMobiliarioTipo;
    }

    public void setCodMobiliarioTipo(Integer codMobiliarioTipo) {
        this.codMobiliarioTipo = codMobiliarioTipo;
    }

    public String getDesMobiliarioTipo() {
        return desMobiliarioTipo;
    }

    public void setDesMobiliarioTipo(String desMobiliarioTipo) {
        this.desMobiliarioTipo = desMobiliarioTipo;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }
}
