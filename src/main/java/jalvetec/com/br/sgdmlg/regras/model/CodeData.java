package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Item genérico de lista (codigo, tipo, descricao): chave CODEDATA, tabela TB_CodeData, e também as
 * linhas que os DAOs montam para os spinners (codigo 0 = "Selecione...").
 */
public class CodeData implements Serializable {

    @SerializedName("codigo")
    private Integer codigo;
    @SerializedName("tipo")
    private String tipo;
    @SerializedName("descricao")
    private String descricao;

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Texto mostrado pelos ArrayAdapter dos spinners.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
