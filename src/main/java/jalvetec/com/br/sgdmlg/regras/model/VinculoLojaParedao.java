package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Vínculo loja x paredão (chave PAREDAOVINCULOLOJA, tabela TB_Vinculo_Loja_Paredao).
 */
public class VinculoLojaParedao implements Serializable {

    @SerializedName("codLoja")
    private Integer codLoja;
    @SerializedName("codParedao")
    private Integer codParedao;

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public Integer getCodParedao() {
        return codParedao;
    }

    public void setCodParedao(Integer codParedao) {
        this.codParedao = codParedao;
    }
}
