/*
 * Stores the POP materials linked to each store and reads them back joined to the survey's
 * collections in TB_Coleta_PositivacaoPop. inserir writes a list one row at a time through insert
 * while reporting progress to Util.manipulaLoading; selListaMateriais returns each linked material
 * with a collection object attached, and validaPreenchimento compares how many linked materials
 * have a collection for the survey with how many are linked. Reads run through the inherited
 * executaQuery and close their cursor before returning.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPositivacaoPop;
import jalvetec.com.br.sgdmlg.regras.model.PositivacaoPop;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

/**
 * Keeps no state of its own; every statement runs on the connection handed to DAOHelper.
 */
public class PositivacaoPopDAOHelper extends DAOHelper {
    public PositivacaoPopDAOHelper(SQLiteDatabase connection) throws Exception {
        super(connection);
    }

    /**
     * Metodo reposavel por gravar a classe {@link PositivacaoPop}
     *
     * @param positivacaoPoP : Objeto {@link PositivacaoPop}
     */
    public void insert(PositivacaoPop positivacaoPoP) throws Exception {
        // executaNoQuery binds the placeholders in argument order: material code, description,
        // then store.
        String sql = "INSERT INTO TB_Vinculo_PositivacaoPop".concat(" (codPositivacaoPop, desPositivacaoPop, codLoja) ").concat("VALUES(?,?,?) ");

        super.executaNoQuery(sql,
                positivacaoPoP.getCodPositivacaoPoP(),
                positivacaoPoP.getDesPositivacaoPop(),
                positivacaoPoP.getCodLoja()
        );
    }

    /**
     * Metodo reposavel por chamar o metodo insert para gravar uma lista de {@link PositivacaoPop}
     *
     * @param arrayObjetos : ArrayList de {@link PositivacaoPop}
     * @param context      : Objeto {@link Context}
     */
    public void inserir(List<PositivacaoPop> arrayObjetos, Context context) throws Exception {
        // The loading helper gets the total first, then a message and the current position after
        // each insert.
        Util.manipulaLoading(context, arrayObjetos.size(), "", 3);
        // An empty list sends only the opening total of 0 and inserts nothing; an exception from
        // insert ends the loop and propagates.
        for (int i = 0; i < arrayObjetos.size(); i++) {
            insert(arrayObjetos.get(i));
            // _TIPO is replaced before String.format runs, so the label becomes part of the format
            // pattern and must hold no % sign.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Lista de Materiais POP"), i + 1, arrayObjetos.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * Método responsavel por retornar o ArrayList de {@link PositivacaoPop}
     *
     * @param codPesquisa : Codigo da pesquisa
     * @param codLoja     : Codigo da Loja
     * @return : ArrayList de {@link PositivacaoPop}
     */
    public ArrayList<PositivacaoPop> selListaMateriais(Integer codPesquisa, Integer codLoja) throws Exception {
        StringBuilder sql = new StringBuilder();

        // The survey filter sits in the join condition rather than in WHERE, so a material linked
        // to the store but not yet collected still appears once, with NULL in every cp column; a
        // material with several collections appears once per collection.
        sql.append("SELECT ")
                .append("                                   vp.codLoja, ")
                .append("                               vp.codPositivacaoPop, ")
                .append("                                vp.desPositivacaoPop, 0 AS status, ")
                .append("                                cp.codPesquisa, ")
                .append("                               cp.flPresente, ")
                .append("                                cp.codSituacao, ")
                .append("                               cp.codMotivo, ")
                .append("                               cp.foto, ")
                .append("                               cp.obs, ")
                .append("                               CASE WHEN cp.codPesquisa is null THEN 0 ELSE 2 END AS status, ")
                .append("                   cp.id ")
                .append("                               FROM TB_Vinculo_PositivacaoPop vp ")
                .append("                                              LEFT JOIN TB_Coleta_PositivacaoPop cp on cp.codPositivacaoPop = vp.codPositivacaoPop AND cp.codPesquisa IN (?) ")
                .append("WHERE vp.codLoja IN (?) ");

        ArrayList<PositivacaoPop> arrayPositivacaoPops = new ArrayList<>();

        // Placeholders bind in text order: codPesquisa for the join, then codLoja for the WHERE
        // clause.
        Cursor cursor = super.executaQuery(sql.toString(), codPesquisa, codLoja);
        if (cursor != null && cursor.moveToFirst()) {
            do {

                PositivacaoPop positivacaoPop = new PositivacaoPop();
                positivacaoPop.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                positivacaoPop.setCodPositivacaoPoP(cursor.getInt(cursor.getColumnIndex("codPositivacaoPop")));
                positivacaoPop.setDesPositivacaoPop(cursor.getString(cursor.getColumnIndex("desPositivacaoPop")));
                positivacaoPop.setStatusColeta(cursor.getInt(cursor.getColumnIndex("status")));

                // A collection object is attached to every material, also when the join found no
                // collection row.
                ColetaPositivacaoPop coletaPositivacaoPop = new ColetaPositivacaoPop();
                coletaPositivacaoPop.setId(cursor.getInt(cursor.getColumnIndex("id")));
                coletaPositivacaoPop.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                coletaPositivacaoPop.setCodPositivacaoPop(cursor.getInt(cursor.getColumnIndex("codPositivacaoPop")));
                coletaPositivacaoPop.setFlPresente(cursor.getInt(cursor.getColumnIndex("flPresente")));
                coletaPositivacaoPop.setSituacao(cursor.getInt(cursor.getColumnIndex("codSituacao")));
                coletaPositivacaoPop.setMotivo(cursor.getInt(cursor.getColumnIndex("codMotivo")));
                coletaPositivacaoPop.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
                coletaPositivacaoPop.setObservacao(cursor.getString(cursor.getColumnIndex("obs")));

                positivacaoPop.setColetaPositivacaoPop(coletaPositivacaoPop);

                arrayPositivacaoPops.add(positivacaoPop);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return arrayPositivacaoPops;
    }

    /**
     * Metodo responsavel por verificar o preenchimento da lista de materiais POP
     *
     * @param codPesquisa : Codigo da Pesquisa
     * @param codLoja     : Codigo da loja selecionada
     * @return : Boolean v - preenchida f - despreenchida
     * @throws Exception
     */
    public boolean validaPreenchimento(Integer codPesquisa, Integer codLoja) throws Exception {

        boolean flPreenchido = false;

        // The inner query counts linked material rows for the store and, through the
        // survey-restricted left join, how many found a collection; the outer CASE gives 1 when
        // collected reaches linked. For example 4 linked and 3 collected gives 0 and 4 and 4 gives
        // 1, while a store with no linked material gives 0 >= 0, so 1.
        String sql = "SELECT ".concat("      CASE WHEN qtdColetado >= qtd THEN 1 ELSE 0 END status ") //1 - PREENCHIDO | 0 - DESPREENCHIDO
                .concat("FROM (").concat("   SELECT ").concat("      COUNT(pop.codPositivacaoPop) AS qtd, COUNT(cpop.codPositivacaoPop) as qtdColetado ")
                .concat("   FROM TB_Vinculo_PositivacaoPop pop ")
                .concat("   LEFT JOIN TB_Coleta_PositivacaoPop cpop ON pop.codPositivacaoPop = cpop.codPositivacaoPop AND cpop.codPesquisa IN (?) ")
                .concat("   WHERE ").concat("      pop.codLoja IN (?) ").concat(")x");

        Cursor cursor = super.executaQuery(sql, codPesquisa, codLoja);

        // An aggregate without GROUP BY returns exactly one row, so the loop runs once; a null
        // cursor leaves the result false.
        if (cursor != null && cursor.moveToFirst()) {
            do {

                if (cursor.getInt(cursor.getColumnIndex("status")) == 1) {
                    flPreenchido = true;
                }

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return flPreenchido;
    }
}
