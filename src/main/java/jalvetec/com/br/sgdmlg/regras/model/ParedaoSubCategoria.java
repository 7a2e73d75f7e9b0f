/*
 * A Serializable holder that ties codParedao and codSubCategoria to a posicaoTela, with a plain
 * getter and setter for each field and no checks.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParedaoSubCategoria implements Serializable {
    /**
     * Each JSON key is the same as its field name, so Gson reads and writes these fields under
     * these keys even if a Java field is renamed; all three fields are boxed and stay null until
     * they are set.
     */
    @SerializedName("codParedao")
    private Integer codParedao;
    @SerializedName("posicaoTela")
    private Integer posicaoTela;
    @SerializedName("codSubCategoria")
    private Integer codSubCategoria;

    public Integer getCodParedao() {
        return codParedao;
    }

    public void setCodParedao(Integer codParedao) {
        this.codParedao = codParedao;
    }

    /**
     * Posição da tela no paredão
     */
    public Integer getPosicaoTela() {
        return posicaoTela;
    }

    public void setPosicaoTela(Integer posicaoTela) {
        this.posicaoTela = posicaoTela;
    }

    public Integer getCodSubCategoria() {
        return codSubCategoria;
    }

    public void setCodSubCategoria(Integer codSubCategoria) {
        this.codSubCategoria = codSubCategoria;
    }
}
