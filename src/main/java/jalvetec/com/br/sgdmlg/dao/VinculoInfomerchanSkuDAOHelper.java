package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.InfoMerchanVinculoMaterial;
import jalvetec.com.br.sgdmlg.regras.model.InfoMerchanVinculoSku;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

/**
 * Classe responsável por realizar o crud e demais operação com o banco SQLITE para a tabela de Infomerchan Material e sku
 */
public class VinculoInfomerchanSkuDAOHelper extends DAOHelper {
    public VinculoInfomerchanSkuDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
    }

    /***
     * Inserir no banco Infomerchan Material
     * @param objt
     * @throws Exception
     */
    public void insertMaterial(InfoMerchanVinculoMaterial objt) throws Exception{
        // Column order in the INSERT must match the order of the getters passed after it.
        executaNoQuery("INSERT INTO TB_InfoMerchan_Vinculo_Material (codLoja, codInfomerchan, codMaterial, desMaterial) " +
                        "VALUES(?,?,?,?)",objt.getCodLoja(), objt.getCodInfomerchan(),
                        objt.getCodMaterial(), objt.getDesMaterial());
    }

    /***
     * Inserir no banco Infomerchan Sku
     * @param objt
     * @throws Exception
     */
    public void insertSku(InfoMerchanVinculoSku objt) throws Exception{
        // Column order in the INSERT must match the order of the getters passed after it.
        executaNoQuery("INSERT INTO TB_InfoMerchan_Vinculo_Sku (codLoja, codInfomerchan, codSku) " +
                        "VALUES(?,?,?)",objt.getCodLoja(), objt.getCodInfomerchan(), objt.getCodSku());
    }

    /***
     * Inserir no banco varios registros de Infomerchan Material
     * @param objts
     * @param context
     * @throws Exception
     */
    public void inserirMaterial(ArrayList<InfoMerchanVinculoMaterial> objts, Context context) throws Exception {
        // Each row is inserted by its own statement. If one fails, the exception stops the loop,
        // and earlier rows stay unless the caller wraps this in a transaction.
        Util.manipulaLoading(context, objts.size(), "", 3);
        for(int i = 0; i < objts.size(); i++) {
            insertMaterial(objts.get(i));
            // The position given to the message and progress is one-based, so the last row shows
            // size.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Vinculo Infomerchan Material"), i + 1, objts.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /***
     * Inserir no banco varios registros de Infomerchan Sku
     * @param objts
     * @param context
     * @throws Exception
     */
    public void inserirSku(ArrayList<InfoMerchanVinculoSku> objts, Context context) throws Exception {
        Util.manipulaLoading(context, objts.size(), "", 3);
        for(int i = 0; i < objts.size(); i++) {
            insertSku(objts.get(i));
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Vinculo Infomerchan Sku"), i + 1, objts.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }
}
