package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

/**
 * Linha da lista de marcas de paredão (codigo 0 = LG, 1 = CONCORRENTE), montada pela tela, com o
 * status da coleta e flExisteParedaoLG (-1 na linha do concorrente).
 */
public class ParedaoMarca implements Serializable {

    private Integer codigo;
    private String descricao;
    private Integer status;
    private Integer flExisteParedaoLG;

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getFlExisteParedaoLG() {
        return flExisteParedaoLG;
    }

    public void setFlExisteParedaoLG(Integer flExisteParedaoLG) {
        this.flExisteParedaoLG = flExisteParedaoLG;
    }
}
