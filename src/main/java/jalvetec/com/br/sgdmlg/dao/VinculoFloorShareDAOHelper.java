package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.ColetaFloorShare;
import jalvetec.com.br.sgdmlg.regras.model.VinculoFloorShare;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

/**
 * Classe responsável por realizar o crud e demais operação com o banco SQLITE para a tabela de vinculo floor share
 */
public class VinculoFloorShareDAOHelper extends DAOHelper {
    public VinculoFloorShareDAOHelper(SQLiteDatabase database) throws Exception {
        super(database);
    }

    /***
     * Inserir no banco vinculo floor share
     * @param objt
     * @throws Exception
     */
    public void insert(VinculoFloorShare objt) throws Exception{
        executaNoQuery("INSERT INTO TB_Vinculo_Floor_Share (codLoja, codCategoria, desCategoria, codMarca, desMarca) " +
                "VALUES(?,?,?,?,?)",objt.getCodLoja(), objt.getCodCategoria(),
                objt.getDesCategoria(), objt.getCodMarca(), objt.getDesMarca());
    }

    /***
     * Inserir no banco varios registros de vinculo de floor share
     * @param objts
     * @param context
     * @throws Exception
     */
    public void inserir(ArrayList<VinculoFloorShare> objts, Context context) throws Exception {
        // Called once with the row count and mode 3 before the loop, then with modes 1 and 2 after
        // every insert. The position passed is one-based, so with 3 rows the message and progress
        // get 1, 2 and 3.
        Util.manipulaLoading(context, objts.size(), "", 3);
        for(int i = 0; i < objts.size(); i++) {
            insert(objts.get(i));
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Vinculo Floor Share"), i + 1, objts.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * Selecionar o vinculo floor share por lJ
     */
    public ArrayList<VinculoFloorShare> selFloorSharePrimeiroNivel(Integer codPesquisa, Integer codLoja) throws Exception {
        // Only columns of v are selected, so DISTINCT folds the joined rows down to one row per
        // category and description.
        StringBuilder query = new StringBuilder()
                .append("select distinct v.codCategoria, v.desCategoria, 0 as status from TB_vinculo_floor_share v ")
                .append("left join TB_Coleta_Floor_Share c on v.codCategoria == c.codPrimeiroNivel and v.codMarca == c.codSegundoNivel ")
                .append("where v.codLoja = ? ");

        ArrayList<VinculoFloorShare> floorShares = new ArrayList<>();
        // Only codLoja is bound here; codPesquisa is used only in the per-row status query.
        Cursor cursor = executaQuery(query.toString(), codLoja);

        if (cursor != null && (cursor.moveToFirst())) {
            do {
                VinculoFloorShare floorShare = new VinculoFloorShare();
                floorShare.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                floorShare.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
                // Each category runs two more queries, so N categories cost 2N extra queries.
                floorShare.setStatusColeta(selFloorSharePrimeiroNivelStatus(codLoja, cursor.getInt(cursor.getColumnIndex("codCategoria")), codPesquisa));
                floorShares.add(floorShare);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();
        return floorShares;
    }

    /**
     * Validar o status se o camada foi cadastrada ou não
     */
    public Integer selFloorSharePrimeiroNivelStatus(Integer codLoja, Integer codCategoria, Integer codPesquisa) throws Exception {
        Cursor cursor = executaQuery("select distinct(codMarca) from TB_Vinculo_Floor_Share where codLoja = ? and codCategoria = ?", codLoja, codCategoria);
        Integer qtdMarcas = cursor.getCount();
        cursor.close();

        cursor = executaQuery("select * from tb_coleta_floor_share where codPrimeiroNivel = ? and codPesquisa = ? ", codCategoria, codPesquisa);
        Integer qtdColetas = cursor.getCount();

        if (cursor != null)
            cursor.close();

        //Completo
        if(qtdColetas >= qtdMarcas)
            return 2;
        else{
            //Pendente
            if(qtdColetas > 0)
                return 1;
            else
                //Nao iniciado
                return 0;
        }
    }

    /***
     * Selecionar os vinculos de floor share do segundo nivel
     * @param codPesquisa
     * @param codCategoria
     * @param codLoja
     * @return
     * @throws Exception
     */
    public ArrayList<VinculoFloorShare> selFloorShareSegundoNivel(Integer codPesquisa, Integer codCategoria, Integer codLoja) throws Exception {
        // The left join keeps every brand of the category linked to the store, collected or not.
        // Without a collection, quantidade is null, so the CASE falls to ELSE (status 0) and
        // ifnull turns quantidade into -1. A collection with quantidade 0 or more gives status 2.
        StringBuilder query = new StringBuilder()
                .append("select distinct v.codCategoria, v.desCategoria, v.codMarca, v.desMarca, (CASE WHEN c.quantidade >= 0 THEN 2 ELSE 0 END ) as status, ")
                .append("c.codPrimeiroNivel, c.codSegundoNivel, c.codPesquisa, ifnull(c.quantidade, '-1') as quantidade from TB_vinculo_floor_share v ")
                .append("left join TB_Coleta_Floor_Share c on v.codCategoria = c.codPrimeiroNivel and v.codMarca = c.codSegundoNivel ")
                .append("and c.codPesquisa = ?")
                .append("WHERE v.codCategoria = ? and v.codLoja = ? ");

        ArrayList<VinculoFloorShare> floorShares = new ArrayList<>();
        // Bind order follows the placeholders: codPesquisa in the join, then codCategoria and
        // codLoja in WHERE.
        Cursor cursor = executaQuery(query.toString(), codPesquisa, codCategoria, codLoja);

        if (cursor != null && (cursor.moveToFirst())) {
            do {
                VinculoFloorShare floorShare = new VinculoFloorShare();
                floorShare.setCodMarca(cursor.getInt(cursor.getColumnIndex("codMarca")));
                floorShare.setDesMarca(cursor.getString(cursor.getColumnIndex("desMarca")));
                floorShare.setCodCategoria(cursor.getInt(cursor.getColumnIndex("codCategoria")));
                floorShare.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
                floorShare.setStatusColeta(cursor.getInt(cursor.getColumnIndex("status")));

                ColetaFloorShare busca = new ColetaFloorShare();
                busca.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                busca.setCodPrimeiroNivel(cursor.getInt(cursor.getColumnIndex("codPrimeiroNivel")));
                busca.setCodSegundoNivel(cursor.getInt(cursor.getColumnIndex("codSegundoNivel")));
                // Brands with no collection come back here as -1 from the ifnull.
                busca.setQuantidade(cursor.getInt(cursor.getColumnIndex("quantidade")));
                floorShare.setColetaFloorShare(busca);
                floorShares.add(floorShare);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();
        return floorShares;
    }


    /**
     * Returns true when every link of the store has at least one collection for the pesquisa.
     * COUNT(v.codCategoria) counts all links, while COUNT(c.codPrimeiroNivel) counts only matched
     * ones, since unmatched rows carry null c columns. Example: 5 links with 3 matched give status
     * 0 and false. A store with no links gives 0 >= 0 and true.
     */
    public boolean validadaPreenchimento(Integer codPesquisa, Integer codLoja) throws Exception {
        StringBuilder query = new StringBuilder()
                .append("SELECT ")
                .append("      CASE WHEN ifnull(SUM(x.qtdColetado),0) >= ifnull(SUM(x.qtd),0) THEN 1 ELSE 0 END as status")
                .append(" FROM( ")
                .append("  SELECT ")
                .append("       COUNT(v.codCategoria) as qtd, COUNT(c.codPrimeiroNivel) as qtdColetado ")
                .append("  FROM TB_vinculo_floor_share v ")
                .append("  LEFT JOIN TB_Coleta_Floor_Share c on v.codCategoria = c.codPrimeiroNivel")
                .append(" AND v.codMarca = c.codSegundoNivel")
                .append(" AND c.codPesquisa IN (?) ")
                .append("  WHERE v.codLoja IN (?) ")
                .append(" )x");

        Cursor cursor = executaQuery(query.toString(), codPesquisa, codLoja);
        boolean preenchido = false;
        // The aggregate always yields exactly one row, so the loop reads a single status.
        if (cursor != null && (cursor.moveToFirst())) {
            do {
                if(cursor.getInt(cursor.getColumnIndex("status")) == 1)
                    preenchido = true;
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();
        return preenchido;
    }
}
