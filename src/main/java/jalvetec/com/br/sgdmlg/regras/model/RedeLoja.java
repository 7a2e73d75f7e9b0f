package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

/**
 * Rede e loja para abertura de chamado (chave REDELOJA, tabela TB_Rede_Loja). Os campos e as chaves
 * JSON (codRede, desRede, codLoja, nomeLoja, endereco, cidade) vêm do modelo da biblioteca
 * {@link com.jalvetec.spot_util.utils.model.RedeLoja}; o nome da loja lá se chama nomLoja, e o
 * aplicativo o acessa por getNomeLoja/setNomeLoja.
 */
public class RedeLoja extends com.jalvetec.spot_util.utils.model.RedeLoja implements Serializable {

    public String getNomeLoja() {
        return getNomLoja();
    }

    public void setNomeLoja(String nomeLoja) {
        setNomLoja(nomeLoja);
    }
}
