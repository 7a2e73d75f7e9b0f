/*
 * One answer to a form question: which form, question and alternative it belongs to, the text
 * answer, and its photo and check state. Java serialization writes only the fields named in
 * serialPersistentFields, while Gson follows its own rules for the @Expose marks, so the two
 * formats can differ in which fields they carry.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;

import java.io.ObjectStreamField;
import java.io.Serializable;

public class FormularioColetaResposta implements Serializable{

    /**
     * With this array present, default Java serialization writes and reads only these ten fields,
     * matched by name and declared type. fotoBitmap is not listed, so it is null after
     * deserialization. A new field must be added here with the same name and type, or it is
     * dropped.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("id", Integer.class),
            new ObjectStreamField("idCabecalho", Integer.class),
            new ObjectStreamField("codFormulario", Integer.class),
            new ObjectStreamField("codPergunta", Integer.class),
            new ObjectStreamField("codAlternativa", Integer.class),
            new ObjectStreamField("desResposta", String.class),
            new ObjectStreamField("flFoto", Integer.class),
            new ObjectStreamField("fotoPath", String.class),
            new ObjectStreamField("flFotoEnviada", Integer.class),
            new ObjectStreamField("flChecked", Integer.class)
    };

    @Expose(serialize = true, deserialize = false)
    private Integer id;

    @Expose(serialize = true, deserialize = false)
    private Integer idCabecalho;

    private Integer codFormulario;

    private Integer codPergunta;
    private Integer codAlternativa;
    private String desResposta;

    @Expose(serialize = true, deserialize = false)
    private Integer flFoto;

    private String fotoPath;

    @Expose(serialize = true, deserialize = false)
    private Integer flFotoEnviada;

    /**
     * The Bitmap is kept in memory next to fotoPath. Java serialization leaves it out because
     * serialPersistentFields does not list it.
     */
    @Expose(serialize = true, deserialize = false)
    private Bitmap fotoBitmap;

    @Expose(serialize = true, deserialize = false)
    private Integer flChecked;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdCabecalho() {
        return idCabecalho;
    }

    public void setIdCabecalho(Integer idCabecalho) {
        this.idCabecalho = idCabecalho;
    }

    public Integer getCodPergunta() {
        return codPergunta;
    }

    public void setCodPergunta(Integer codPergunta) {
        this.codPergunta = codPergunta;
    }

    public Integer getCodAlternativa() {
        return codAlternativa;
    }

    public void setCodAlternativa(Integer codAlternativa) {
        this.codAlternativa = codAlternativa;
    }

    public String getDesResposta() {
        return desResposta;
    }

    public void setDesResposta(String desResposta) {
        this.desResposta = desResposta;
    }

    public String getFotoPath() {
        return fotoPath;
    }

    public void setFotoPath(String fotoPath) {
        this.fotoPath = fotoPath;
    }

    public Integer getFlFotoEnviada() {
        return flFotoEnviada;
    }

    public void setFlFotoEnviada(Integer flFotoEnviada) {
        this.flFotoEnviada = flFotoEnviada;
    }

    public Bitmap getFotoBitmap() {
        return fotoBitmap;
    }

    public void setFotoBitmap(Bitmap fotoBitmap) {
        this.fotoBitmap = fotoBitmap;
    }

    public Integer getFlChecked() {
        return flChecked;
    }

    public void setFlChecked(Integer flChecked) {
        this.flChecked = flChecked;
    }

    public Integer getFlFoto() {
        return flFoto;
    }

    public void setFlFoto(Integer flFoto) {
        this.flFoto = flFoto;
    }

    public Integer getCodFormulario() {
        return codFormulario;
    }

    public void setCodFormulario(Integer codFormulario) {
        this.codFormulario = codFormulario;
    }
}
