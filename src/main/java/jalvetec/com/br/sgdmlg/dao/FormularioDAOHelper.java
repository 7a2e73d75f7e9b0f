/*
 * Keeps forms, their questions and alternatives, and their SKU ranges in SQLite tables, and reads
 * them back joined with the collection headers in TB_Formulario_Coleta_Cabecalho to work out how
 * far each form is filled in for a codPesquisa and a store. The list inserters write rows one at a
 * time through the single-row insert overloads and report progress through Util.manipulaLoading,
 * while deleteAll empties the three form tables before a fresh load. The select methods turn each
 * cursor row into a model object by column name, and the valida methods reduce an aggregate query
 * to one boolean. update sets flEnviado on headers, which validaFormularioEnvio and count then
 * read. Values reach SQL as ? placeholders, bound in the order those placeholders appear in the
 * text.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg.regras.model.FormularioResultado;
import jalvetec.com.br.sgdmlg.regras.model.FormularioSku;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

/**
 * Every statement goes through executaNoQuery or executaQuery inherited from DAOHelper, which
 * receives the database handed to the constructor.
 */
public class FormularioDAOHelper extends DAOHelper {

    public FormularioDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    public void insert(Formulario formulario) throws Exception {
        // The nine placeholders take the getters of the executaNoQuery call in the same order, so
        // a column added here needs its getter at the same position; flObrigatorio is the flag
        // that validaPreenchimento and validaPreenchimentoMultiplasRespostas filter on.
        String sql = "INSERT INTO TB_Formulario (codLoja, codFormulario, desFormulario, desSku, " +
                "codTipoFormulario, desTipoFormulario, flMultiplasRespostas, flValidaNota, flObrigatorio) " +
                "VALUES(?,?,?,?,?,?,?,?,?)";
        executaNoQuery(sql, formulario.getCodLoja(), formulario.getCodFormulario(), formulario.getDesFormulario(), formulario.getDesSku(),
                formulario.getCodTipoFormulario(), formulario.getDesTipoFormulario(), formulario.getFlMultiplasRespostas(), formulario.getFlValidaNota(), formulario.getFlObrigatorio());
    }

    public void insert(FormularioPerguntas formularioPerguntas) throws Exception {
        // Fifteen columns and fifteen getters in matching order; codFormulario, codPergunta and
        // codAlternativa are what selectValidaNotaFormulario matches against recorded answers, and
        // flCorreta is the value it reads back for each match.
        String sql = "INSERT INTO TB_Formulario_Perguntas (codMobileFormulario, codFormulario, codPergunta, desPergunta, codAlternativa, desAlternativa, sequencia, ordem, tipoPergunta, tipoSubPergunta, vlrMinimo, vlrMaximo, flPrimeira, flCorreta, qtdLimiteCaracteres) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        executaNoQuery(
                sql,
                formularioPerguntas.getCodMobileFormulario(), formularioPerguntas.getCodFormulario(), formularioPerguntas.getCodPergunta(), formularioPerguntas.getDesPergunta(), formularioPerguntas.getCodAlternativa(),
                formularioPerguntas.getDesAlternativa(), formularioPerguntas.getSequencia(), formularioPerguntas.getOrdem(), formularioPerguntas.getTipoPergunta(), formularioPerguntas.getTipoSubPergunta(),
                formularioPerguntas.getVlrMinimo(), formularioPerguntas.getVlrMaximo(), formularioPerguntas.getFlPrimeira(), formularioPerguntas.getFlCorreta(), formularioPerguntas.getQtdLimiteCaracteres()
        );
    }

    public void insert(FormularioSku formularioSku) throws Exception {
        // vlrMin and vlrMax are read back as doubles by selectSku, and the codFormulario with
        // codSku pair is how the status queries join each SKU row to its collection headers.
        String sql = "INSERT INTO TB_Formulario_Sku (codFormulario, codSku, vlrMin, vlrMax) VALUES (?,?,?,?)";
        executaNoQuery(sql, formularioSku.getCodFormulario(), formularioSku.getCodSku(), formularioSku.getVlrMin(), formularioSku.getVlrMax());
    }

    /**
     * Inserts one form per row while reporting progress. The total goes out first with 3 as the
     * last argument, then each row sends a message and its one-based position, so for 5 rows the
     * last message carries 5 and 5. An empty list only sends the total. If an insert
     * throws, the earlier rows stay inserted.
     */
    public void inserir(List<Formulario> list, Context context) throws Exception {
        Util.manipulaLoading(context, list.size(), "", 3);

        for (int i = 0; i < list.size(); i++) {
            insert(list.get(i));
            // The resource text has _TIPO replaced with the table label first, then String.format
            // receives the one-based position and the total, so the label differs per list while
            // the resource stays shared.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO","Formulário"), i + 1, list.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * Same progress sequence as inserir (the total with 3, then per row a message with 1 and the
     * position with 2), labelled Perguntas; an empty list only sends the total, and rows inserted
     * before a failing one stay inserted.
     */
    public void inserirP(List<FormularioPerguntas> list, Context context) throws Exception {
        Util.manipulaLoading(context, list.size(), "", 3);

        for (int i = 0; i < list.size(); i++) {
            insert(list.get(i));
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO","Perguntas"), i + 1, list.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * Same progress sequence for SKU rows under the label Formulário Sku, each row going through
     * insert(FormularioSku).
     */
    public void inserirSku(List<FormularioSku> list, Context context) throws Exception {
        Util.manipulaLoading(context, list.size(), "", 3);

        for (int i = 0; i < list.size(); i++) {
            insert(list.get(i));
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO","Formulário Sku"), i + 1, list.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * Clears forms, questions and SKUs as three separate statements in that order; nothing here
     * groups them, so if a later DELETE throws, the earlier tables are already empty. The
     * collection header and answer tables are not cleared here.
     */
    public void deleteAll() throws Exception {
        String sql = "DELETE FROM TB_Formulario";
        executaNoQuery(sql);
        sql = "DELETE FROM TB_Formulario_Perguntas";
        executaNoQuery(sql);
        sql = "DELETE FROM TB_Formulario_Sku";
        executaNoQuery(sql);
    }

    /**
     * Marks every header of the given codPesquisa as sent, whatever its form or store;
     * validaFormularioEnvio counts these flags and count leaves out any form that has a sent
     * header.
     */
    public void update(Integer codPesquisa) throws Exception {
        String sql = "UPDATE TB_Formulario_Coleta_Cabecalho SET flEnviado = 1 WHERE codPesquisa IN (?)";
        executaNoQuery(sql, codPesquisa);
    }

    /**
     * Returns type 1 and type 4 forms of one store with a collection state for codColeta, which is
     * bound into every codPesquisa placeholder. In the type 1 branch contadorStatus counts all
     * headers of the form for that value, and status is the joined header's status (0 when none)
     * for forms with flMultiplasRespostas 0, while forms allowing multiple answers always show 0.
     * The type 4 branch always gives contadorStatus 0 and derives status from its SKU rows.
     */
    public ArrayList<Formulario> select(Integer codColeta, Integer codLoja) throws Exception {
        // In the type 4 branch the rows are the form's SKUs joined to their headers: status is 0
        // when no joined row has header status 2, 1 when some but not every row does, and 2
        // otherwise. For example, a form with 3 SKUs where one SKU has a status 2 header gives 1
        // of 3, so status 1; all three done gives 3 of 3, so status 2. A store with no form of
        // either type yields an empty list.
        String sql = "SELECT DISTINCT \n" +
                "    f.codLoja,\n" +
                "    f.codFormulario,\n" +
                "    f.desFormulario,\n" +
                "    f.desSku,\n" +
                "    f.codTipoFormulario,\n" +
                "    f.desTipoFormulario,\n" +
                "    f.flMultiplasRespostas,\n" +
                "    f.flValidaNota, \n" +
                "   (SELECT COUNT(1) FROM TB_Formulario_Coleta_Cabecalho c WHERE c.codPesquisa IN (?) AND f.codFormulario = c.codFormulario) as contadorStatus, \n" +
                "    CASE \n" +
                "         WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) = 0 THEN 0 \n" +
                "         WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) > 0 THEN IFNULL(cc.status,0) \n" +
                "    ELSE 0 END AS status\n" +
                "FROM TB_Formulario f\n" +
                "LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?)\n" +
                "WHERE f.codLoja IN (?) \n" +
                "AND f.codTipoFormulario = 1 \n" +
                "GROUP BY f.codLoja,\n" +
                "    f.codFormulario,\n" +
                "    f.desFormulario,\n" +
                "    f.desSku,\n" +
                "    f.codTipoFormulario,\n" +
                "    f.desTipoFormulario,\n" +
                "    f.flMultiplasRespostas,\n" +
                "    f.flValidaNota \n" +
                "UNION ALL\n" +
                "SELECT DISTINCT \n" +
                "    f.codLoja,\n" +
                "    f.codFormulario,\n" +
                "    f.desFormulario,\n" +
                "    f.desSku,\n" +
                "    f.codTipoFormulario,\n" +
                "    f.desTipoFormulario,\n" +
                "    f.flMultiplasRespostas,\n" +
                "    f.flValidaNota, \n" +
                "    0 AS contadorStatus, \n" +
                "    CASE \n" +
                "          WHEN COUNT(IFNULL(fs.codSku,0)) <= 0 OR SUM(CASE WHEN IFNULL(cc.status,0) = 2 THEN 1 ELSE 0 END) <= 0 THEN 0 \n" +
                "          WHEN COUNT(IFNULL(fs.codSku,0)) > 0 AND SUM(CASE WHEN IFNULL(cc.status,0) = 2 THEN 1 ELSE 0 END) > 0 AND SUM(CASE WHEN IFNULL(cc.status,0) = 2 THEN 1 ELSE 0 END) < COUNT(IFNULL(fs.codSku,0)) THEN 1 \n" +
                "     ELSE 2 END AS status \n" +
                "FROM TB_Formulario_Sku fs\n" +
                "INNER JOIN TB_Formulario f ON fs.codFormulario = f.codFormulario\n" +
                "LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = f.codFormulario AND fs.codSku = cc.codSku AND cc.codPesquisa IN (?)\n" +
                "WHERE f.codLoja IN (?) \n" +
                "AND f.codTipoFormulario = 4\n" +
                "GROUP BY f.codLoja,\n" +
                "    f.codFormulario,\n" +
                "    f.desFormulario,\n" +
                "    f.desSku,\n" +
                "    f.codTipoFormulario,\n" +
                "    f.desTipoFormulario,\n" +
                "    f.flMultiplasRespostas,\n" +
                "    f.flValidaNota\n";

        ArrayList<Formulario> list = new ArrayList<Formulario>();
        // The five arguments follow the placeholder order in the text: the subquery, header join
        // and store filter of the first branch, then the header join and store filter of the
        // second.
        Cursor cursor = executaQuery(sql, codColeta, codColeta, codLoja, codColeta, codLoja);

        // moveToFirst is false on an empty result, so the list comes back empty rather than null;
        // columns are looked up by alias, so renaming contadorStatus or status in the SQL breaks
        // these reads.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Formulario formulario = new Formulario();
                formulario.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                formulario.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formulario.setDesFormulario(cursor.getString(cursor.getColumnIndex("desFormulario")));
                formulario.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                formulario.setCodTipoFormulario(cursor.getInt(cursor.getColumnIndex("codTipoFormulario")));
                formulario.setDesTipoFormulario(cursor.getString(cursor.getColumnIndex("desTipoFormulario")));
                formulario.setFlMultiplasRespostas(cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas")));
                formulario.setFlValidaNota(cursor.getInt(cursor.getColumnIndex("flValidaNota")));
                formulario.setContadorColeta(cursor.getInt(cursor.getColumnIndex("contadorStatus")));
                formulario.setStatusColeta(cursor.getInt(cursor.getColumnIndex("status")));
                list.add(formulario);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Same contadorStatus and single-response status rule as the first branch of select, limited
     * to type 2 forms of one store; the three arguments fill the subquery, the header join and the
     * store filter in that order.
     */
    public ArrayList<Formulario> selectPromotor(Integer codPesquisa, Integer codLoja) throws Exception {
        String sql = "SELECT DISTINCT \n" +
                "    f.codLoja,\n" +
                "    f.codFormulario,\n" +
                "    f.desFormulario,\n" +
                "    f.desSku,\n" +
                "    f.codTipoFormulario,\n" +
                "    f.desTipoFormulario,\n" +
                "    f.flMultiplasRespostas,\n" +
                "    f.flValidaNota, \n" +
                "   (SELECT COUNT(1) FROM TB_Formulario_Coleta_Cabecalho c WHERE c.codPesquisa IN (?) AND f.codFormulario = c.codFormulario) as contadorStatus, \n" +
                "    CASE \n" +
                "         WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) = 0 THEN 0 \n" +
                "         WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) > 0 THEN IFNULL(cc.status,0) \n" +
                "    ELSE 0 END AS status\n" +
                "FROM TB_Formulario f\n" +
                "LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?)\n" +
                "WHERE f.codLoja IN (?) \n" +
                "AND f.codTipoFormulario = 2 \n" +
                "GROUP BY f.codLoja,\n" +
                "    f.codFormulario,\n" +
                "    f.desFormulario,\n" +
                "    f.desSku,\n" +
                "    f.codTipoFormulario,\n" +
                "    f.desTipoFormulario,\n" +
                "    f.flMultiplasRespostas,\n" +
                "    f.flValidaNota \n";

        ArrayList<Formulario> list = new ArrayList<Formulario>();
        Cursor cursor = executaQuery(sql, codPesquisa, codPesquisa, codLoja);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Formulario formulario = new Formulario();
                formulario.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                formulario.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formulario.setDesFormulario(cursor.getString(cursor.getColumnIndex("desFormulario")));
                formulario.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                formulario.setCodTipoFormulario(cursor.getInt(cursor.getColumnIndex("codTipoFormulario")));
                formulario.setDesTipoFormulario(cursor.getString(cursor.getColumnIndex("desTipoFormulario")));
                formulario.setFlMultiplasRespostas(cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas")));
                formulario.setFlValidaNota(cursor.getInt(cursor.getColumnIndex("flValidaNota")));
                formulario.setContadorColeta(cursor.getInt(cursor.getColumnIndex("contadorStatus")));
                formulario.setStatusColeta(cursor.getInt(cursor.getColumnIndex("status")));
                list.add(formulario);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Lists the SKUs of one form with their product texts and min/max values, ordered by product
     * category. Only SKUs with a TB_Produto row appear, because that join is inner. Per SKU,
     * contadorStatus counts that SKU's headers for codPesquisa, and status is the header status
     * for forms with flMultiplasRespostas 0, otherwise 0.
     */
    public ArrayList<FormularioSku> selectSku(Integer codPesquisa, Integer codLoja, Integer codTipoFormulario, Integer codFormulario) throws Exception {
        String sql = "SELECT DISTINCT \n" +
                "                  fs.codFormulario,\n" +
                "                 fs.vlrMin,\n" +
                "                        fs.vlrMax,\n" +
                "                        fs.codSku,\n" +
                "                        f.flMultiplasRespostas,\n" +
                "                        f.desFormulario,\n" +
                "                        p.desSku,\n" +
                "                        p.desSkuMobile,\n" +
                "                        p.desCategoria,\n" +
                "                       (SELECT COUNT(1) FROM TB_Formulario_Coleta_Cabecalho c WHERE c.codPesquisa IN (?) AND f.codFormulario = c.codFormulario AND c.codSku = fs.codSku) as contadorStatus, \n" +
                "                      CASE\n" +
                "                             WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) = 0 THEN 0 \n" +
                "                             WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) > 0 THEN IFNULL(cc.status,0) \n" +
                "                        ELSE 0 END AS status\n" +
                "                FROM TB_Formulario_Sku fs\n" +
                "                INNER JOIN TB_Formulario f ON f.codFormulario = fs.codFormulario \n" +
                "                INNER JOIN TB_Produto p ON p.codSku = fs.codSku \n" +
                "                LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = fs.codFormulario AND cc.codSku = fs.codSku AND cc.codPesquisa IN (?)\n" +
                "                WHERE f.codTipoFormulario IN (?)  \n" +
                "                AND f.codLoja IN (?) \n" + // codLoja
                "                AND fs.codFormulario IN (?) \n" + // codFormulario
                "                ORDER BY p.desCategoria ASC ";

        ArrayList<FormularioSku> list = new ArrayList<FormularioSku>();
        // Arguments go codPesquisa twice (subquery, header join), then type, store and form,
        // matching the placeholder order rather than the order of the method parameters.
        Cursor cursor = executaQuery(sql, codPesquisa, codPesquisa, codTipoFormulario, codLoja, codFormulario);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                FormularioSku formulario = new FormularioSku();
                formulario.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formulario.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                formulario.setFlMultiplasRespostas(cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas")));
                formulario.setDesFormulario(cursor.getString(cursor.getColumnIndex("desFormulario")));
                formulario.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                formulario.setDesSkuMobile(cursor.getString(cursor.getColumnIndex("desSkuMobile")));
                formulario.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
                formulario.setContadorColeta(cursor.getInt(cursor.getColumnIndex("contadorStatus")));
                formulario.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                formulario.setVlrMin(cursor.getDouble(cursor.getColumnIndex("vlrMin")));
                formulario.setVlrMax(cursor.getDouble(cursor.getColumnIndex("vlrMax")));
                list.add(formulario);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Returns one row per collection header of the form for codPesquisa, lowest header id first,
     * with that id in idCabecalhoMultiplos and its status in statusColeta. The header join is
     * inner, so a form with no header yields an empty list. f.* supplies the form columns read
     * below by name.
     */
    public ArrayList<Formulario> selectM(Integer codPesquisa, Integer codLoja, Integer codFormulario, Integer codTipoFormulario) throws Exception {
        String sql = "SELECT DISTINCT \n" +
                "    f.*, \n" +
                "    cc.id, cc.status \n" +
                "FROM TB_Formulario f \n" +
                "INNER JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) \n" +
                "WHERE f.codTipoFormulario IN (?) \n" +
                "AND f.codLoja IN (?) \n" +
                "AND f.codFormulario IN (?) \n" +
                "ORDER BY cc.id ASC ";

        ArrayList<Formulario> list = new ArrayList<Formulario>();
        // Binding order is codPesquisa, codTipoFormulario, codLoja, codFormulario, following the
        // placeholders; the method's own parameters put the type last, so the arguments here are
        // not in parameter order.
        Cursor cursor = executaQuery(sql, codPesquisa, codTipoFormulario, codLoja, codFormulario);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Formulario formulario = new Formulario();
                formulario.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                formulario.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formulario.setDesFormulario(cursor.getString(cursor.getColumnIndex("desFormulario")));
                formulario.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                formulario.setCodTipoFormulario(cursor.getInt(cursor.getColumnIndex("codTipoFormulario")));
                formulario.setDesTipoFormulario(cursor.getString(cursor.getColumnIndex("desTipoFormulario")));
                formulario.setFlMultiplasRespostas(cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas")));
                formulario.setFlValidaNota(cursor.getInt(cursor.getColumnIndex("flValidaNota")));
                formulario.setStatusColeta(cursor.getInt(cursor.getColumnIndex("status")));
                formulario.setIdCabecalhoMultiplos(cursor.getInt(cursor.getColumnIndex("id")));
                list.add(formulario);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Returns the headers recorded for one SKU of one form, ordered by header id, each with its id
     * and status; a SKU without a TB_Produto row or without a header for codPesquisa gives no
     * rows. vlrMin, vlrMax and contadorStatus are not selected, so their setters are not called on
     * these objects.
     */
    public ArrayList<FormularioSku> selectMSku(Integer codPesquisa, Integer codLoja, Integer codFormulario, Integer codTipoFormulario, Integer codSku) throws Exception {

        String sql = "SELECT DISTINCT \n" +
                "                 fs.codFormulario,\n" +
                "                        fs.codSku,\n" +
                "                        f.desFormulario,\n" +
                "                        p.desSku,\n" +
                "                        p.desCategoria,\n" +
                "                        cc.id, cc.status \n" +
                "            FROM TB_Formulario_Sku fs\n" +
                "            INNER JOIN TB_Produto p ON p.codSku = fs.codSku \n" +
                " INNER JOIN TB_Formulario f ON f.codFormulario = fs.codFormulario \n" +
                "INNER JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = fs.codFormulario AND fs.codSku = cc.codSku AND cc.codPesquisa IN (?) \n" +
                "  WHERE f.codTipoFormulario IN (?) \n" +
                "AND f.codLoja IN (?) \n" +
                "AND f.codFormulario IN (?) \n" +
                "AND cc.codSku IN (?) \n" +
                "ORDER BY cc.id ASC ";

        ArrayList<FormularioSku> list = new ArrayList<FormularioSku>();
        // The five arguments follow the placeholders: codPesquisa in the header join, then type,
        // store, form and SKU.
        Cursor cursor = executaQuery(sql, codPesquisa, codTipoFormulario, codLoja, codFormulario, codSku);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                FormularioSku formulario = new FormularioSku();
                formulario.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formulario.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                formulario.setDesFormulario(cursor.getString(cursor.getColumnIndex("desFormulario")));
                formulario.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                formulario.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
                formulario.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                formulario.setIdCabecalhoMultiplos(cursor.getInt(cursor.getColumnIndex("id")));
                list.add(formulario);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Filters by header id, codPesquisa and form together; a header id that belongs to another
     * form or another codPesquisa gives an empty list.
     */
    public ArrayList<FormularioResultado> selectValidaNotaFormulario(Integer codFormulario, Integer codPesquisa, Integer idCabecalho) throws Exception {
        // The answers join keeps only the alternatives the header answered, so the result lists
        // the chosen alternatives with flCorreta, and it is empty when the header has no answers.
        String sql = "SELECT  " +
                "      p.codFormulario, p.codPergunta, p.codAlternativa, p.flCorreta " +
                "FROM TB_Formulario_Perguntas p " +
                "INNER JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = p.codFormulario AND cc.id IN (?) " +
                "AND cc.codPesquisa IN (?)" +
                "INNER JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id AND cr.codPergunta = p.codPergunta AND cr.codAlternativa = p.codAlternativa " +
                "WHERE " +
                "     p.codFormulario IN (?) ";

        ArrayList<FormularioResultado> list = new ArrayList<FormularioResultado>();
        // Arguments follow the text order: header id, codPesquisa, then form, which differs from
        // the method parameter order.
        Cursor cursor = executaQuery(sql,
                idCabecalho, codPesquisa, codFormulario);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                FormularioResultado formulario = new FormularioResultado();
                formulario.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formulario.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPergunta")));
                formulario.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativa")));
                formulario.setFlCorreta(cursor.getInt(cursor.getColumnIndex("flCorreta")));
                list.add(formulario);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Returns true when the mandatory forms of the store are collected for codPesquisa, counting
     * only headers whose status is 2. Each half of the union is an aggregate without GROUP BY, so
     * it yields one row of counts: type 1 forms, and type 4 forms expanded to one row per SKU. The
     * outer query sums both halves and compares. Example: 3 mandatory type 1 forms with 2
     * completed, plus 2 mandatory SKU rows both completed, gives 4 collected against 5 required,
     * so false. With nothing mandatory both sums are 0 and the result is true.
     */
    public boolean validaPreenchimento(Integer codPesquisa, Integer codLoja) {
        boolean retorno = false;
        String sql = "SELECT " +
                "        CASE WHEN SUM(IFNULL(x.qtdColetado,0)) >= SUM(IFNULL(x.qtd,0)) THEN 1 ELSE 0 END as status \n" +
                "  FROM ( \n" +
                "    SELECT  " +
                "      COUNT(f.codFormulario) as qtd, COUNT(cc.codFormulario) as qtdColetado " +
                "    FROM TB_Formulario f " +
                "    LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) AND status = 2" +
                "    WHERE " +
                "         f.codLoja IN (?) AND f.codTipoFormulario = 1 AND f.flObrigatorio = 1" +
                "    UNION " +
                "     SELECT  " +
                "      COUNT(f.codFormulario) as qtd, COUNT(cc.codFormulario) as qtdColetado " +
                "    FROM TB_Formulario_Sku fs" +
                "    INNER JOIN TB_Formulario f ON f.codFormulario = fs.codFormulario" +
                "    LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = fs.codFormulario AND cc.codSku = fs.codSku AND cc.codPesquisa IN (?) AND status = 2" +
                "    WHERE " +
                "         f.codLoja IN (?) AND f.codTipoFormulario = 4 AND f.flObrigatorio = 1" +
                "         " +
                ")x";
        // Placeholders pair up per half: codPesquisa in the header join, then codLoja in the store
        // filter.
        Cursor cursor = executaQuery(sql,
                codPesquisa, codLoja,
                codPesquisa, codLoja);

        // The outer aggregate returns a single row, so the loop reads one status value and the
        // method returns true only when it is 1.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int count = cursor.getInt(cursor.getColumnIndex("status"));
                if(count == 1)
                    retorno = true;
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return retorno;
    }

    /**
     * Returns true when no mandatory type 1 form and no SKU of a mandatory type 4 form in the
     * store has a header with status 1 for codPesquisa. Each half groups by the header's
     * codFormulario, so rows without a header fall into a NULL group counting 0. Example: one
     * mandatory form with two status 1 headers gives a sum of 2, status 0, so false. With no
     * mandatory forms the subquery has no rows, the sum is NULL, the comparison is not true and
     * status falls to 1, so true.
     */
    public boolean validaPreenchimentoMultiplasRespostas(Integer codPesquisa, Integer codLoja) {
        boolean retorno = false;
        String sql = "SELECT " +
                "        CASE WHEN SUM(IFNULL(x.qtdColetado,0)) >= 1 THEN 0 ELSE 1 END as status \n" +
                "  FROM (  " +
                "    SELECT " +
                "          cc.codFormulario, COUNT(cc.codFormulario) as qtdColetado " +
                "    FROM TB_Formulario f " +
                "    LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) AND status = 1" +
                "    WHERE " +
                "         f.codLoja IN (?) AND f.codTipoFormulario = 1 AND f.flObrigatorio = 1" +
                "    GROUP BY " +
                "          cc.codFormulario " +
                "    UNION  " +
                "      SELECT  " +
                "          cc.codFormulario, COUNT(cc.codFormulario) as qtdColetado " +
                "     FROM TB_Formulario_Sku fs " +
                "     INNER JOIN TB_Formulario f ON f.codFormulario = fs.codFormulario" +
                "    LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = fs.codFormulario AND cc.codSku = fs.codSku AND cc.codPesquisa IN (?) AND status = 1" +
                "    WHERE  " +
                "          f.codLoja IN (?) AND f.codTipoFormulario = 4 AND f.flObrigatorio = 1" +
                "    GROUP BY " +
                "       cc.codFormulario " +
                " )x";
        // Same pairing as validaPreenchimento: codPesquisa then codLoja for each half of the
        // union.
        Cursor cursor = executaQuery(sql,
                codPesquisa, codLoja,
                codPesquisa, codLoja);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                int count = cursor.getInt(cursor.getColumnIndex("status"));
                if(count == 1)
                    retorno = true;
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return retorno;
    }

    /**
     * Returns true when, across every form of the store regardless of type or flObrigatorio, the
     * joined rows with flEnviado 1 reach the number of joined rows. A form without a header still
     * adds one row to qtd and none to qtdColetado, so it keeps the result false. Example: 2 forms,
     * one with a single sent header and one with none, gives 1 against 2, false. A store with no
     * forms makes SUM run over no rows and return NULL, so the comparison fails and the result is
     * false.
     */
    public boolean validaFormularioEnvio(Integer codPesquisa, Integer codLoja) {
        boolean retorno = false;
        String sql = "SELECT " +
              "      CASE WHEN x.qtdColetado >= x.qtd THEN 1 ELSE 0 END as status" +
              " FROM (  " +
              "   SELECT" +
              "     COUNT(f.codFormulario) as qtd, SUM(CASE WHEN flEnviado = 1 THEN 1 ELSE 0 END) as qtdColetado " +
              "   FROM TB_Formulario f" +
              "   LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) " +
              "   WHERE " +
              "        f.codLoja IN (?)" +
              ")x";
        Cursor cursor = executaQuery(sql, codPesquisa, codLoja);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                int count = cursor.getInt(cursor.getColumnIndex("status"));
                if(count == 1)
                    retorno = true;
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return retorno;
    }

    /**
     * Returns true when every form of the store, of any type, has at least one header for
     * codPesquisa whatever its status: qtd counts joined rows and qtdColetado counts rows that
     * matched a header, so they differ only by forms without one. Example: 3 forms where one has
     * two headers and one has none gives qtd 4 and qtdColetado 3, false. A store with no forms
     * gives 0 against 0, which is true.
     */
    public boolean validaPreenchimentoPromotor(Integer codPesquisa, Integer codLoja) {
        boolean retorno = false;
        String sql = "SELECT " +
                "      CASE WHEN x.qtdColetado >= x.qtd THEN 1 ELSE 0 END as status" +
                " FROM (  " +
                "   SELECT" +
                "     COUNT(f.codFormulario) as qtd, COUNT(cc.codFormulario) as qtdColetado " +
                "   FROM TB_Formulario f" +
                "   LEFT JOIN TB_Formulario_Coleta_Cabecalho cc on cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) " +
                "   WHERE " +
                "        f.codLoja IN (?)" +
                ")x";
        Cursor cursor = executaQuery(sql, codPesquisa, codLoja);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                int count = cursor.getInt(cursor.getColumnIndex("status"));
                if(count == 1)
                    retorno = true;
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return retorno;
    }

    public Integer count() throws Exception{
        int contador = 0;
        // Store code 0 and type 2 are fixed in the text, so the method takes no store. Forms whose
        // collection was already sent (flEnviado 1) are no longer pending. An empty result gives 0.
        String sql = "SELECT * FROM TB_Formulario f WHERE codTipoFormulario IN (2) AND codLoja IN (0) " +
                "AND NOT EXISTS (SELECT 1 FROM TB_Formulario_Coleta_Cabecalho cc WHERE cc.codFormulario = f.codFormulario AND cc.flEnviado = 1) ";
        Cursor cursor = executaQuery(sql);

        if (cursor != null && cursor.moveToFirst()) {
            // getCount is the number of matching forms; the cursor is used only for that count, so
            // the columns of SELECT * are never read.
            contador = cursor.getCount();
        }

        if (cursor != null) {
            cursor.close();
        }

        return contador;
    }

}
