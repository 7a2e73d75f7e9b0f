package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

/**
 * Tipo de execução da coleta de fotos (chave TIPO_EXECUCAO, tabela TB_Tipo_Execucao): os campos e as
 * chaves JSON (codTipoExecucao, desTipoExecucao, qtdFotoMin, qtdFotoMax, codTipoFoto) vêm do modelo da
 * biblioteca {@link com.jalvetec.spot_util.utils.model.TipoFoto}. codTipoFoto 2 = fotos antes/depois.
 */
public class TipoExecucao extends com.jalvetec.spot_util.utils.model.TipoFoto implements Serializable {

    /**
     * Texto mostrado pelo ArrayAdapter do spinner de tipos.
     */
    @Override
    public String toString() {
        return getDesTipoExecucao();
    }
}
