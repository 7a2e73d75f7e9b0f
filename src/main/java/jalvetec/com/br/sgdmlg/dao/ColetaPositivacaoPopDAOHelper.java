/*
 * Removes and adds ColetaPositivacaoPop answers in TB_Coleta_PositivacaoPop through the inherited
 * statement helpers. delete removes every row for a codPesquisa and codPositivacaoPop pair, and
 * insert adds one row. Calling delete and then insert for the same pair therefore leaves exactly
 * one row for it.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.database.sqlite.SQLiteDatabase;

import jalvetec.com.br.sgdmlg.regras.model.ColetaPositivacaoPop;
import jalvetec.com.br.sgdmlg.regras.model.PositivacaoPop;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ColetaPositivacaoPopDAOHelper extends DAOHelper {

    public ColetaPositivacaoPopDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    /**
     * Both keys must match. Other codPositivacaoPop rows of the same codPesquisa are kept.
     */
    public void delete(ColetaPositivacaoPop coletaPositivacaoPop) throws Exception {
        String update = new StringBuilder().
                append("DELETE FROM " + "TB_Coleta_PositivacaoPop" +
                        " WHERE " + "codPesquisa" + " = ? " +
                        " and " + "codPositivacaoPop" + " = ?")
                .toString();
        executaNoQuery(update,
                coletaPositivacaoPop.getCodPesquisa(),
                coletaPositivacaoPop.getCodPositivacaoPop());
    }

    /**
     * Every value is read from the ColetaPositivacaoPop nested in the wrapper, so that object must
     * be non-null. getMotivo goes to codMotivo, getSituacao to codSituacao and getObservacao to
     * obs. The values are bound in the order of the eight placeholders.
     */
    public void insert(PositivacaoPop positivacaoPop) throws Exception {
        String insert = new StringBuilder()
                .append("INSERT INTO " + "TB_Coleta_PositivacaoPop" +
                        " (" +
                        "codPesquisa" + ", " +
                        "codPositivacaoPop" + ", " +
                        "flPresente" + ", " +
                        "codMotivo" + ", " +
                        "codSituacao" + ", " +
                        "foto" + ", " +
                        "obs" + ", " +
                        "flFotoEnviada" +
                        ")VALUES (?,?,?,?,?,?,?,?) ")
                .toString();

        executaNoQuery(insert,
                positivacaoPop.getColetaPositivacaoPop().getCodPesquisa(),
                positivacaoPop.getColetaPositivacaoPop().getCodPositivacaoPop(),
                positivacaoPop.getColetaPositivacaoPop().getFlPresente(),
                positivacaoPop.getColetaPositivacaoPop().getMotivo(),
                positivacaoPop.getColetaPositivacaoPop().getSituacao(),
                positivacaoPop.getColetaPositivacaoPop().getFoto(),
                positivacaoPop.getColetaPositivacaoPop().getObservacao(),
                positivacaoPop.getColetaPositivacaoPop().getFlFotoEnviado());
    }


}
