/*
 * One row of a form's question data, pairing a question with one alternative, plus codes, texts,
 * order values, limits and flags read from JSON by Gson. Every JSON-mapped field has an
 * @SerializedName equal to its own name, so renaming a Java field keeps its key. The two trailing
 * references attach a collected answer header and answer to the question in memory. They carry no
 * annotation, so a plain Gson maps them by field name too. Both types are Serializable, which Java
 * serialization of this class needs, or it would fail at runtime.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Responsável por:
 * Perguntas do Formulário da Auditoria
 */

public class FormularioPerguntas implements Serializable {

    @SerializedName("codMobileFormulario")
    private Integer codMobileFormulario;

    @SerializedName("codFormulario")
    private Integer codFormulario;

    @SerializedName("codPergunta")
    private Integer codPergunta;

    @SerializedName("desPergunta")
    private String desPergunta;

    @SerializedName("codAlternativa")
    private Integer codAlternativa;

    @SerializedName("desAlternativa")
    private String desAlternativa;

    @SerializedName("sequencia")
    private Integer sequencia;

    @SerializedName("ordem")
    private Integer ordem;

    @SerializedName("tipoPergunta")
    private String tipoPergunta;

    @SerializedName("tipoSubPergunta")
    private String tipoSubPergunta;

    /**
     * The limits are Strings, unlike the Double vlrMin and vlrMax of FormularioSku. Any numeric
     * check has to parse them first and handle text that is not a number.
     */
    @SerializedName("vlrMinimo")
    private String vlrMinimo;

    @SerializedName("vlrMaximo")
    private String vlrMaximo;

    /**
     * The flags are boxed, so a key missing from the JSON leaves null rather than 0. Compare them
     * with equals, or check for null before unboxing.
     */
    @SerializedName("flPrimeira")
    private Integer flPrimeira;

    @SerializedName("flCorreta")
    private Integer flCorreta;

    /**
     * This is nullable too, so a null here cannot serve as an int length without a check.
     */
    @SerializedName("qtdLimiteCaracteres")
    private Integer qtdLimiteCaracteres;

    /**
     * Both start null and stay null until a setter runs or the JSON holds objects under these
     * names.
     */
    private FormularioColetaCabecalho formularioColetaCabecalho;
    private FormularioColetaResposta formularioColetaResposta;

    public Integer getCodMobileFormulario() {
        return codMobileFormulario;
    }

    public void setCodMobileFormulario(Integer codMobileFormulario) {
        this.codMobileFormulario = codMobileFormulario;
    }

    public Integer getCodFormulario() {
        return codFormulario;
    }

    public void setCodFormulario(Integer codFormulario) {
        this.codFormulario = codFormulario;
    }

    public Integer getCodPergunta() {
        return codPergunta;
    }

    public void setCodPergunta(Integer codPergunta) {
        this.codPergunta = codPergunta;
    }

    public String getDesPergunta() {
        return desPergunta;
    }

    public void setDesPergunta(String desPergunta) {
        this.desPergunta = desPergunta;
    }

    public Integer getCodAlternativa() {
        return codAlternativa;
    }

    public void setCodAlternativa(Integer codAlternativa) {
        this.codAlternativa = codAlternativa;
    }

    public String getDesAlternativa() {
        return desAlternativa;
    }

    public void setDesAlternativa(String desAlternativa) {
        this.desAlternativa = desAlternativa;
    }

    public Integer getSequencia() {
        return sequencia;
    }

    public void setSequencia(Integer sequencia) {
        this.sequencia = sequencia;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public void setOrdem(Integer ordem) {
        this.ordem = ordem;
    }

    public String getTipoPergunta() {
        return tipoPergunta;
    }

    public void setTipoPergunta(String tipoPergunta) {
        this.tipoPergunta = tipoPergunta;
    }

    public String getTipoSubPergunta() {
        return tipoSubPergunta;
    }

    public void setTipoSubPergunta(String tipoSubPergunta) {
        this.tipoSubPergunta = tipoSubPergunta;
    }

    public String getVlrMinimo() {
        return vlrMinimo;
    }

    public void setVlrMinimo(String vlrMinimo) {
        this.vlrMinimo = vlrMinimo;
    }

    public String getVlrMaximo() {
        return vlrMaximo;
    }

    public void setVlrMaximo(String vlrMaximo) {
        this.vlrMaximo = vlrMaximo;
    }

    public Integer getFlPrimeira() {
        return flPrimeira;
    }

    public void setFlPrimeira(Integer flPrimeira) {
        this.flPrimeira = flPrimeira;
    }

    public Integer getFlCorreta() {
        return flCorreta;
    }

    public void setFlCorreta(Integer flCorreta) {
        this.flCorreta = flCorreta;
    }

    public Integer getQtdLimiteCaracteres() {
        return qtdLimiteCaracteres;
    }

    public void setQtdLimiteCaracteres(Integer qtdLimiteCaracteres) {
        this.qtdLimiteCaracteres = qtdLimiteCaracteres;
    }

    public FormularioColetaCabecalho getFormularioColetaCabecalho() {
        return formularioColetaCabecalho;
    }

    public void setFormularioColetaCabecalho(FormularioColetaCabecalho formularioColetaCabecalho) {
        this.formularioColetaCabecalho = formularioColetaCabecalho;
    }

    public FormularioColetaResposta getFormularioColetaResposta() {
        return formularioColetaResposta;
    }

    public void setFormularioColetaResposta(FormularioColetaResposta formularioColetaResposta) {
        this.formularioColetaResposta = formularioColetaResposta;
    }
}
