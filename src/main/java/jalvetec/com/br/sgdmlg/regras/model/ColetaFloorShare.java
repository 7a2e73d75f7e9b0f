/*
 * Serializable holder of a quantity for a survey, keyed by a first-level and a second-level code;
 * it has no Gson annotations, so any JSON use would rely on the field names themselves.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

public class ColetaFloorShare implements Serializable {

    private Integer codPesquisa;
    private Integer codPrimeiroNivel;
    private Integer codSegundoNivel;
    /**
     * An Integer, so a quantity that was never set stays null rather than 0.
     */
    private Integer quantidade;

    public Integer getCodPesquisa() {
        return codPesquisa;
    }

    public void setCodPesquisa(Integer codPesquisa) {
        this.codPesquisa = codPesquisa;
    }

    public Integer getCodPrimeiroNivel() {
        return codPrimeiroNivel;
    }

    public void setCodPrimeiroNivel(Integer codPrimeiroNivel) {
        this.codPrimeiroNivel = codPrimeiroNivel;
    }

    public Integer getCodSegundoNivel() {
        return codSegundoNivel;
    }

    public void setCodSegundoNivel(Integer codSegundoNivel) {
        this.codSegundoNivel = codSegundoNivel;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }
}
