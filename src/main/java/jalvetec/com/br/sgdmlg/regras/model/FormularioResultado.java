package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

/**
 * Uma alternativa de pergunta com sua marca de correta (flCorreta 0/1), lida para calcular a nota de
 * um formulário respondido.
 */
public class FormularioResultado implements Serializable {

    private Integer codFormulario;
    private Integer codPergunta;
    private Integer codAlternativa;
    private Integer flCorreta;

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

    public Integer getCodAlternativa() {
        return codAlternativa;
    }

    public void setCodAlternativa(Integer codAlternativa) {
        this.codAlternativa = codAlternativa;
    }

    public Integer getFlCorreta() {
        return flCorreta;
    }

    public void setFlCorreta(Integer flCorreta) {
        this.flCorreta = flCorreta;
    }
}
