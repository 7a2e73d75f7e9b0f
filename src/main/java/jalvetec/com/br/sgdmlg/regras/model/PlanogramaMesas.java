/*
 * A plain holder pairing a codigo with qtd_mesas. It is neither Serializable nor annotated, so any
 * JSON keys are the field names as written.
 */
package jalvetec.com.br.sgdmlg.regras.model;

public class PlanogramaMesas {
    private Integer codigo;
    /**
     * The underscore in qtd_mesas is part of the field name, and so of any key derived from it.
     */
    private Integer qtd_mesas;

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public Integer getQtd_mesas() {
        return qtd_mesas;
    }

    public void setQtd_mesas(Integer qtd_mesas) {
        this.qtd_mesas = qtd_mesas;
    }
}
