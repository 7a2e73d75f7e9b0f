/*
 * Reads and writes the local SQLite records of form collection. Each form filled in for a survey
 * gets a header row in TB_Formulario_Coleta_Cabecalho, and its answers are rows in
 * TB_Formulario_Coleta_Respostas linked to that header by idCabecalho. The select methods load a
 * form from TB_Formulario and attach its questions, each paired with a header object and an answer
 * object built from left joins, so an alternative with no stored answer still appears with default
 * values. selectProximaQuestao and selectQuestaoAnterior move between questions, taking the header
 * id from the first question already loaded on the form. For that reason several methods need a
 * Formulario whose question list is non-empty and whose first entry carries the current header.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.FormularioColetaCabecalho;
import jalvetec.com.br.sgdmlg.regras.model.FormularioColetaResposta;
import jalvetec.com.br.sgdmlg.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg.regras.model.FormularioSku;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ColetaFormularioDAOHelper extends DAOHelper {

    /**
     * Kept alongside the copy handed to DAOHelper because insert(Formulario, Integer) calls
     * SQLiteDatabase.insert directly instead of going through the DAOHelper query helpers.
     */
    private SQLiteDatabase db = null;

    /**
     * Passes the same database to DAOHelper, whose executaQuery and executaNoQuery run every other
     * statement here, and keeps it locally for the direct insert.
     */
    public ColetaFormularioDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

    /**
     * Creates a new collection header for the form within survey codPesquisa. It returns the row
     * id reported by SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public Long insert(Formulario formulario, Integer codPesquisa) throws Exception {
        String table = "TB_Formulario_Coleta_Cabecalho";

        ContentValues cv = new ContentValues();
        cv.put("codPesquisa", codPesquisa);
        cv.put("codFormulario", formulario.getCodFormulario());
        // A form with no attached FormularioSku is stored with codSku 0, the same value the
        // question queries report through ifnull(cc.codSku,0) when no header joins.
        cv.put("codSku", formulario.getmFormularioSku() != null ? formulario.getmFormularioSku().getCodSku() : 0);
        // A new header starts with status 1 and flEnviado 0; updateConcluidoOuAlterado changes
        // status later.
        cv.put("status", 1);
        cv.put("flEnviado", 0);

        return db.insert(table, null, cv);
    }

    //Query Sku Especifico
    public FormularioSku selectSku( Integer codPesquisa, Integer codLoja, Integer codTipoFormulario, Integer codFormulario, Integer sku) throws Exception {
        // Returns null when no row matches. Otherwise only the first row in desCategoria order is
        // mapped.
        FormularioSku formularioSku = null;

        StringBuilder sql = new StringBuilder();
        // contadorStatus counts every header of this survey for the form and SKU, so it can exceed
        // 1 on multiple-response forms. status comes from the joined header only for
        // single-response forms (flMultiplasRespostas = 0), and is 0 when no header exists or the
        // form allows multiple responses. For example, a single-response form whose header has
        // status 2 yields 2, while a multiple-response form yields 0 whatever its headers hold.
        sql.append("SELECT DISTINCT ")
                .append("                  fs.codFormulario, ")
                .append("                 fs.vlrMin, ")
                .append("                 fs.vlrMax, ")
                .append("                 fs.codSku, ")
                .append("                 f.flMultiplasRespostas, ")
                .append("                 f.desFormulario, ")
                .append("                 p.desSku, ")
                .append("                 p.desSkuMobile, ")
                .append("                 p.desCategoria, ")
                .append("                (SELECT COUNT(1) FROM TB_Formulario_Coleta_Cabecalho c WHERE c.codPesquisa IN (?) AND f.codFormulario = c.codFormulario AND c.codSku = fs.codSku) as contadorStatus, ")
                .append("      CASE ")
                .append("              WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) = 0 THEN 0 ")
                .append("             WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) > 0 THEN IFNULL(cc.status,0) ")
                .append("        ELSE 0 END AS status")
                .append(" FROM TB_Formulario_Sku fs ")
                .append(" INNER JOIN TB_Formulario f ON f.codFormulario = fs.codFormulario ")
                .append(" INNER JOIN TB_Produto p ON p.codSku = fs.codSku ")
                .append("LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ")
                .append("        ON cc.codFormulario = fs.codFormulario ")
                .append("       AND cc.codSku = fs.codSku ")
                .append("       AND cc.codPesquisa IN (?) ")
                .append("WHERE f.codTipoFormulario IN (?) ")
                .append("  AND f.codLoja IN (?) ")
                .append("  AND fs.codFormulario IN (?) ")
                .append("  and fs.codSku in (?) ")
                .append("ORDER BY p.desCategoria ASC ");

        // codPesquisa is passed twice because the query has two survey placeholders, one in the
        // subquery and one in the LEFT JOIN. Values are listed in the order the ? marks appear.
        Cursor cursor = executaQuery(sql.toString(), codPesquisa, codPesquisa, codTipoFormulario, codLoja, codFormulario, sku);

        // moveToFirst is false on an empty result, so formularioSku stays null.
        if (cursor != null && cursor.moveToFirst()) {
            formularioSku = new FormularioSku();
            formularioSku.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
            formularioSku.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
            formularioSku.setFlMultiplasRespostas(cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas")));
            formularioSku.setDesFormulario(cursor.getString(cursor.getColumnIndex("desFormulario")));
            formularioSku.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
            formularioSku.setDesSkuMobile(cursor.getString(cursor.getColumnIndex("desSkuMobile")));
            formularioSku.setDesCategoria(cursor.getString(cursor.getColumnIndex("desCategoria")));
            // The subquery count becomes the collection counter and the CASE result becomes the
            // status. A caller can thus see how many fillings exist and, for single-response
            // forms, the state of the one header.
            formularioSku.setContadorColeta(cursor.getInt(cursor.getColumnIndex("contadorStatus")));
            formularioSku.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            // vlrMin and vlrMax are read here as doubles, while the question queries read
            // vlrMinimo and vlrMaximo as strings.
            formularioSku.setVlrMin(cursor.getDouble(cursor.getColumnIndex("vlrMin")));
            formularioSku.setVlrMax(cursor.getDouble(cursor.getColumnIndex("vlrMax")));
        }

        if(cursor != null)
            cursor.close();

        return formularioSku;
    }


    /**
     * Stores the answer for one question alternative under the header already attached to the
     * question, so that header must have a valid id first. flFotoEnviado starts at 0.
     */
    public void insert(FormularioPerguntas formularioPerguntas) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO TB_Formulario_Coleta_Respostas (idCabecalho, codPergunta, codAlternativa, desResposta, flFotoEnviado) VALUES(?,?,?,?,?)");

        executaNoQuery(sql.toString(), formularioPerguntas.getFormularioColetaCabecalho().getId(),  formularioPerguntas.getCodPergunta(), formularioPerguntas.getCodAlternativa(), formularioPerguntas.getFormularioColetaResposta().getDesResposta(), 0);
    }

    /**
     * Rewrites only the answer text of an existing answer row, found by the id carried on the
     * question's FormularioColetaResposta. codPergunta and codAlternativa keep their stored
     * values.
     */
    public void update(FormularioPerguntas formularioPerguntas) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE TB_Formulario_Coleta_Respostas SET desResposta = ? WHERE id IN (?) ");

        executaNoQuery(sql.toString(), formularioPerguntas.getFormularioColetaResposta().getDesResposta(), formularioPerguntas.getFormularioColetaResposta().getId());
    }

    /**
     * Sets the status column of the header attached to the question. Only the header id, not the
     * survey or form, selects the row.
     */
    public void updateConcluidoOuAlterado(FormularioPerguntas formularioPerguntas, Integer status) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE TB_Formulario_Coleta_Cabecalho SET status = ? WHERE id IN (?) ");

        executaNoQuery(sql.toString(), status, formularioPerguntas.getFormularioColetaCabecalho().getId());
    }

    /**
     * Loads a header by its id. Each row read is mapped into a new object and the last one mapped
     * is returned. The result is null when the id is absent.
     */
    public FormularioColetaCabecalho select(Long id) throws Exception {
        FormularioColetaCabecalho formularioColetaCabecalho = null;

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM TB_Formulario_Coleta_Cabecalho ")
                .append("WHERE id IN (?)");

        Cursor cursor = executaQuery(sql.toString(), id);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                formularioColetaCabecalho = new FormularioColetaCabecalho();
                formularioColetaCabecalho.setId(cursor.getInt(cursor.getColumnIndex("id")));
                formularioColetaCabecalho.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                formularioColetaCabecalho.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formularioColetaCabecalho.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                formularioColetaCabecalho.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));
                formularioColetaCabecalho.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
            } while (cursor.moveToNext());
        }

        if(cursor != null)
            cursor.close();

        return formularioColetaCabecalho;
    }

    /**
     * Loads the form matching store, type and form code and attaches its questions. If several
     * rows match, each replaces the previous one and the last is returned; null means no match.
     */
    public Formulario select(Integer codLoja, Integer codPesquisa, Integer codFormulario, Integer codTipoFormulario, Integer codSku) throws Exception {
        Formulario formulario = null;

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM TB_Formulario ")
                .append("WHERE codLoja IN (?) ")
                .append("AND codTipoFormulario IN (?) ")
                .append("AND codFormulario IN (?) ");

        // codPesquisa and codSku take no part in this query; they are only forwarded to the
        // question lookup.
        Cursor cursor = executaQuery(sql.toString(), codLoja, codTipoFormulario, codFormulario);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                formulario = new Formulario();
                formulario.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                formulario.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formulario.setDesFormulario(cursor.getString(cursor.getColumnIndex("desFormulario")));
                formulario.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                formulario.setCodTipoFormulario(cursor.getInt(cursor.getColumnIndex("codTipoFormulario")));
                formulario.setDesTipoFormulario(cursor.getString(cursor.getColumnIndex("desTipoFormulario")));
                formulario.setFlMultiplasRespostas(cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas")));
                formulario.setFlValidaNota(cursor.getInt(cursor.getColumnIndex("flValidaNota")));

                // Single-response forms reload the answers already stored for this survey and SKU.
                // Multiple-response forms get their questions with blank answers, so each filling
                // starts with nothing checked.
                formulario.setmLFormularioPerguntas(formulario.getFlMultiplasRespostas() == 0
                        ? selectPerguntas(formulario, codPesquisa, codSku) : selectPerguntasMultiplas(formulario));
            } while (cursor.moveToNext());
        }

        if(cursor != null)
            cursor.close();

        return formulario;
    }


    /**
     * Same form lookup as select, but the questions are joined to the single header idCabecalho.
     * This lets one specific filling of a form be reopened with its saved answers.
     */
    public Formulario selectMultiplos(Integer codLoja, Integer codPesquisa, Integer codFormulario, Integer idCabecalho, Integer codTipoFormulario) throws Exception {
        Formulario formulario = null;

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM TB_Formulario ")
                .append("WHERE codLoja IN (?) ")
                .append("AND codTipoFormulario IN (?) ")
                .append("AND codFormulario IN (?) ");

        // The form query matches select; only the question loader below differs.
        Cursor cursor = executaQuery(sql.toString(), codLoja, codTipoFormulario, codFormulario);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                formulario = new Formulario();
                formulario.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                formulario.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formulario.setDesFormulario(cursor.getString(cursor.getColumnIndex("desFormulario")));
                formulario.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                formulario.setCodTipoFormulario(cursor.getInt(cursor.getColumnIndex("codTipoFormulario")));
                formulario.setDesTipoFormulario(cursor.getString(cursor.getColumnIndex("desTipoFormulario")));
                formulario.setFlMultiplasRespostas(cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas")));
                formulario.setFlValidaNota(cursor.getInt(cursor.getColumnIndex("flValidaNota")));

                // Questions come from selectPerguntasMultiplos whatever flMultiplasRespostas
                // holds, unlike in select.
                formulario.setmLFormularioPerguntas(selectPerguntasMultiplos(formulario, codPesquisa, idCabecalho));
            } while (cursor.moveToNext());
        }

        if(cursor != null)
            cursor.close();

        return formulario;
    }


    /**
     * Returns the form's questions flagged flPrimeira = 1, ordered by desAlternativa, each with
     * the header and answer found for survey codPesquisa. The left joins keep an alternative that
     * has no answer; its answer gets codAlternativa -1 and its header status 0.
     */
    public ArrayList<FormularioPerguntas> selectPerguntas(Formulario formulario, Integer codPesquisa, Integer codSku) throws Exception {
        ArrayList<FormularioPerguntas> listaFormularioPerguntas = new ArrayList<FormularioPerguntas>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT ")
                .append("       fp.*, ")
                .append("       ifnull(cc.id, '') as id, ifnull(cc.codPesquisa,'') as codPesquisa, ifnull(cc.codFormulario,'') as codFormularioC, ifnull(cc.status,0) as status, ifnull(cc.flEnviado,'') as flEnviado, ")
                .append("       ifnull(cr.id,'') as idC, ifnull(cr.idCabecalho,'') as idCabecalho, ifnull(cr.codPergunta,'') as codPerguntaR, ifnull(cr.codAlternativa,-1) as codAlternativaR, ifnull(cr.desResposta,'') as desResposta, ifnull(cr.flFotoEnviado,'') as flFotoEnviado, ")
                .append("       CASE WHEN cr.desResposta is not null AND (cr.desResposta like '%.jpg%' OR cr.desResposta like '%.png%') THEN 1 ELSE 0 END as flFoto, ")
                .append("ifnull(cc.codSku,0) as codSku ")
                .append("FROM TB_Formulario_Perguntas fp ")
                .append("LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = fp.codFormulario AND cc.codPesquisa IN (?) ")
                .append((codSku!=0 ? " AND cc.codSku IN ("+codSku+") " : "").toString())
                .append("LEFT JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id AND cr.codPergunta = fp.codPergunta AND cr.codAlternativa = fp.codAlternativa ")
                .append("WHERE fp.codFormulario IN (?) AND fp.flPrimeira = 1 ")
                .append("ORDER BY fp.desAlternativa ASC ");

        // Two values for the two placeholders: the survey in the header join and the form code in
        // the WHERE clause.
        Cursor cursor = executaQuery(sql.toString(), codPesquisa, formulario.getCodFormulario());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                FormularioPerguntas formularioPerguntas = new FormularioPerguntas();
                formularioPerguntas.setCodMobileFormulario(cursor.getInt(cursor.getColumnIndex("codMobileFormulario")));
                formularioPerguntas.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formularioPerguntas.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPergunta")));
                formularioPerguntas.setDesPergunta(cursor.getString(cursor.getColumnIndex("desPergunta")));
                formularioPerguntas.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativa")));
                formularioPerguntas.setDesAlternativa(cursor.getString(cursor.getColumnIndex("desAlternativa")));
                formularioPerguntas.setSequencia(cursor.getInt(cursor.getColumnIndex("sequencia")));
                formularioPerguntas.setOrdem(cursor.getInt(cursor.getColumnIndex("ordem")));
                formularioPerguntas.setTipoPergunta(cursor.getString(cursor.getColumnIndex("tipoPergunta")));
                formularioPerguntas.setTipoSubPergunta(cursor.getString(cursor.getColumnIndex("tipoSubPergunta")));
                formularioPerguntas.setVlrMinimo(cursor.getString(cursor.getColumnIndex("vlrMinimo")));
                formularioPerguntas.setVlrMaximo(cursor.getString(cursor.getColumnIndex("vlrMaximo")));
                formularioPerguntas.setFlPrimeira(cursor.getInt(cursor.getColumnIndex("flPrimeira")));
                formularioPerguntas.setFlCorreta(cursor.getInt(cursor.getColumnIndex("flCorreta")));
                formularioPerguntas.setQtdLimiteCaracteres(cursor.getInt(cursor.getColumnIndex("qtdLimiteCaracteres")));

                // Header fields come from the cc aliases; when no header joined, status reads 0
                // through its ifnull default.
                FormularioColetaCabecalho formularioColetaCabecalho = new FormularioColetaCabecalho();
                formularioColetaCabecalho.setId(cursor.getInt(cursor.getColumnIndex("id")));
                formularioColetaCabecalho.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                formularioColetaCabecalho.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormularioC")));
                formularioColetaCabecalho.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                formularioColetaCabecalho.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));
                formularioColetaCabecalho.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));

                // Answer fields come from the cr aliases, so one result row yields the question,
                // its header and its answer together.
                FormularioColetaResposta formularioColetaResposta = new FormularioColetaResposta();
                formularioColetaResposta.setId(cursor.getInt(cursor.getColumnIndex("idC")));
                formularioColetaResposta.setIdCabecalho(cursor.getInt(cursor.getColumnIndex("idCabecalho")));
                formularioColetaResposta.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPerguntaR")));
                formularioColetaResposta.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativaR")));
                formularioColetaResposta.setDesResposta(cursor.getString(cursor.getColumnIndex("desResposta")));
                formularioColetaResposta.setFlFotoEnviada(cursor.getInt(cursor.getColumnIndex("flFotoEnviado")));
                formularioColetaResposta.setFlFoto(cursor.getInt(cursor.getColumnIndex("flFoto")));
                // flChecked starts at 0 and becomes 1 only when the join found an answer. A
                // missing answer is recognised by the -1 default given to codAlternativaR.
                formularioColetaResposta.setFlChecked(0);

                if(formularioColetaResposta.getCodAlternativa() != null && formularioColetaResposta.getCodAlternativa() != -1)
                    formularioColetaResposta.setFlChecked(1);

                // Question, header and answer are linked on one object. update,
                // updateConcluidoOuAlterado and insert(FormularioPerguntas) later read their ids
                // from these nested objects.
                formularioPerguntas.setFormularioColetaCabecalho(formularioColetaCabecalho);
                formularioPerguntas.setFormularioColetaResposta(formularioColetaResposta);

                listaFormularioPerguntas.add(formularioPerguntas);
            } while (cursor.moveToNext());
        }


        if(cursor != null)
            cursor.close();

        return listaFormularioPerguntas;
    }


    /**
     * Same mapping as selectPerguntas, but the header join is pinned to idCabecalho and has no SKU
     * filter. Answers therefore come from that one header only.
     */
    public ArrayList<FormularioPerguntas> selectPerguntasMultiplos(Formulario formulario, Integer codPesquisa, Integer idCabecalho) throws Exception {
        ArrayList<FormularioPerguntas> listaFormularioPerguntas = new ArrayList<FormularioPerguntas>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT ")
                .append("       fp.*, ")
                .append("       ifnull(cc.id, '') as id, ifnull(cc.codPesquisa,'') as codPesquisa, ifnull(cc.codFormulario,'') as codFormularioC, ifnull(cc.status,0) as status, ifnull(cc.flEnviado,'') as flEnviado, ")
                .append("       ifnull(cr.id,'') as idC, ifnull(cr.idCabecalho,'') as idCabecalho, ifnull(cr.codPergunta,'') as codPerguntaR, ifnull(cr.codAlternativa,-1) as codAlternativaR, ifnull(cr.desResposta,'') as desResposta, ifnull(cr.flFotoEnviado,'') as flFotoEnviado, ")
                .append("       CASE WHEN cr.desResposta is not null AND (cr.desResposta like '%.jpg%' OR cr.desResposta like '%.png%') THEN 1 ELSE 0 END as flFoto, ifnull(cc.codSku,0) as codSku  ")
                .append("FROM TB_Formulario_Perguntas fp ")
                .append("LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = fp.codFormulario AND cc.codPesquisa IN (?) AND cc.id IN (?)  ")// codPesquisa, idCabecalho
                .append("LEFT JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id AND cr.codPergunta = fp.codPergunta AND cr.codAlternativa = fp.codAlternativa ")
                .append("WHERE fp.codFormulario IN (?) AND fp.flPrimeira = 1 ")
                .append("ORDER BY fp.desAlternativa ASC ");

        Cursor cursor = executaQuery(sql.toString(), codPesquisa, idCabecalho, formulario.getCodFormulario());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                FormularioPerguntas formularioPerguntas = new FormularioPerguntas();
                formularioPerguntas.setCodMobileFormulario(cursor.getInt(cursor.getColumnIndex("codMobileFormulario")));
                formularioPerguntas.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formularioPerguntas.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPergunta")));
                formularioPerguntas.setDesPergunta(cursor.getString(cursor.getColumnIndex("desPergunta")));
                formularioPerguntas.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativa")));
                formularioPerguntas.setDesAlternativa(cursor.getString(cursor.getColumnIndex("desAlternativa")));
                formularioPerguntas.setSequencia(cursor.getInt(cursor.getColumnIndex("sequencia")));
                formularioPerguntas.setOrdem(cursor.getInt(cursor.getColumnIndex("ordem")));
                formularioPerguntas.setTipoPergunta(cursor.getString(cursor.getColumnIndex("tipoPergunta")));
                formularioPerguntas.setTipoSubPergunta(cursor.getString(cursor.getColumnIndex("tipoSubPergunta")));
                formularioPerguntas.setVlrMinimo(cursor.getString(cursor.getColumnIndex("vlrMinimo")));
                formularioPerguntas.setVlrMaximo(cursor.getString(cursor.getColumnIndex("vlrMaximo")));
                formularioPerguntas.setFlPrimeira(cursor.getInt(cursor.getColumnIndex("flPrimeira")));
                formularioPerguntas.setFlCorreta(cursor.getInt(cursor.getColumnIndex("flCorreta")));
                formularioPerguntas.setQtdLimiteCaracteres(cursor.getInt(cursor.getColumnIndex("qtdLimiteCaracteres")));

                FormularioColetaCabecalho formularioColetaCabecalho = new FormularioColetaCabecalho();
                formularioColetaCabecalho.setId(cursor.getInt(cursor.getColumnIndex("id")));
                formularioColetaCabecalho.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                formularioColetaCabecalho.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormularioC")));
                formularioColetaCabecalho.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                formularioColetaCabecalho.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));
                formularioColetaCabecalho.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));

                FormularioColetaResposta formularioColetaResposta = new FormularioColetaResposta();
                formularioColetaResposta.setId(cursor.getInt(cursor.getColumnIndex("idC")));
                formularioColetaResposta.setIdCabecalho(cursor.getInt(cursor.getColumnIndex("idCabecalho")));
                formularioColetaResposta.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPerguntaR")));
                formularioColetaResposta.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativaR")));
                formularioColetaResposta.setDesResposta(cursor.getString(cursor.getColumnIndex("desResposta")));
                formularioColetaResposta.setFlFotoEnviada(cursor.getInt(cursor.getColumnIndex("flFotoEnviado")));
                formularioColetaResposta.setFlFoto(cursor.getInt(cursor.getColumnIndex("flFoto")));
                formularioColetaResposta.setFlChecked(0);

                if(formularioColetaResposta.getCodAlternativa() != null && formularioColetaResposta.getCodAlternativa() != -1)
                    formularioColetaResposta.setFlChecked(1);

                formularioPerguntas.setFormularioColetaCabecalho(formularioColetaCabecalho);
                formularioPerguntas.setFormularioColetaResposta(formularioColetaResposta);

                listaFormularioPerguntas.add(formularioPerguntas);
            } while (cursor.moveToNext());
        }

        if(cursor != null)
            cursor.close();

        return listaFormularioPerguntas;
    }


    /**
     * Returns the first-step questions with blank values instead of stored data. Each gets a
     * header with every field 0 and an answer with codAlternativa -1, empty text and flChecked 0,
     * the markers the joined queries give an unanswered alternative.
     */
    public ArrayList<FormularioPerguntas> selectPerguntasMultiplas(Formulario formulario) throws Exception {
        ArrayList<FormularioPerguntas> listaFormularioPerguntas = new ArrayList<FormularioPerguntas>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT ")
                .append("       fp.* ")
                .append("FROM TB_Formulario_Perguntas fp ")
                .append("WHERE fp.codFormulario IN (?) AND fp.flPrimeira = 1 ")
                .append("ORDER BY fp.desAlternativa ASC ");


        // Only the form code is bound, since no header or answer table is joined.
        Cursor cursor = executaQuery(sql.toString(), formulario.getCodFormulario());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                FormularioPerguntas formularioPerguntas = new FormularioPerguntas();
                formularioPerguntas.setCodMobileFormulario(cursor.getInt(cursor.getColumnIndex("codMobileFormulario")));
                formularioPerguntas.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formularioPerguntas.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPergunta")));
                formularioPerguntas.setDesPergunta(cursor.getString(cursor.getColumnIndex("desPergunta")));
                formularioPerguntas.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativa")));
                formularioPerguntas.setDesAlternativa(cursor.getString(cursor.getColumnIndex("desAlternativa")));
                formularioPerguntas.setSequencia(cursor.getInt(cursor.getColumnIndex("sequencia")));
                formularioPerguntas.setOrdem(cursor.getInt(cursor.getColumnIndex("ordem")));
                formularioPerguntas.setTipoPergunta(cursor.getString(cursor.getColumnIndex("tipoPergunta")));
                formularioPerguntas.setTipoSubPergunta(cursor.getString(cursor.getColumnIndex("tipoSubPergunta")));
                formularioPerguntas.setVlrMinimo(cursor.getString(cursor.getColumnIndex("vlrMinimo")));
                formularioPerguntas.setVlrMaximo(cursor.getString(cursor.getColumnIndex("vlrMaximo")));
                formularioPerguntas.setFlPrimeira(cursor.getInt(cursor.getColumnIndex("flPrimeira")));
                formularioPerguntas.setFlCorreta(cursor.getInt(cursor.getColumnIndex("flCorreta")));
                formularioPerguntas.setQtdLimiteCaracteres(cursor.getInt(cursor.getColumnIndex("qtdLimiteCaracteres")));

                // A header id of 0 means this question references no header row.
                FormularioColetaCabecalho formularioColetaCabecalho = new FormularioColetaCabecalho();
                formularioColetaCabecalho.setId(0);
                formularioColetaCabecalho.setCodPesquisa(0);
                formularioColetaCabecalho.setCodFormulario(0);
                formularioColetaCabecalho.setStatus(0);
                formularioColetaCabecalho.setFlEnviado(0);
                formularioColetaCabecalho.setCodSku(0);

                FormularioColetaResposta formularioColetaResposta = new FormularioColetaResposta();
                formularioColetaResposta.setId(0);
                formularioColetaResposta.setIdCabecalho(0);
                formularioColetaResposta.setCodPergunta(0);
                formularioColetaResposta.setCodAlternativa(-1);
                formularioColetaResposta.setDesResposta("");
                formularioColetaResposta.setFlFotoEnviada(0);
                formularioColetaResposta.setFlFoto(0);
                formularioColetaResposta.setFlChecked(0);

                formularioPerguntas.setFormularioColetaCabecalho(formularioColetaCabecalho);
                formularioPerguntas.setFormularioColetaResposta(formularioColetaResposta);

                listaFormularioPerguntas.add(formularioPerguntas);
            } while (cursor.moveToNext());
        }

        if(cursor != null)
            cursor.close();

        return listaFormularioPerguntas;
    }


    /**
     * Loads every alternative of question codPergunta, not only those flagged flPrimeira, with the
     * answers stored under the header of the form's first loaded question. The form's question
     * list must be non-empty.
     */
    public ArrayList<FormularioPerguntas> selectProximaPerguntas(Formulario formulario, Integer codPesquisa, Integer codPergunta) throws Exception {
        ArrayList<FormularioPerguntas> listaFormularioPerguntas = new ArrayList<FormularioPerguntas>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT ")
                .append("       fp.*, ")
                .append("       ifnull(cc.id,'') as id, ifnull(cc.codPesquisa,'') as codPesquisa, ifnull(cc.codFormulario,'') as codFormularioC, ifnull(cc.status,0) as status, cc.flEnviado, ")
                .append("       ifnull(cr.id,'') as idC, ifnull(cr.idCabecalho,'') as idCabecalho, ifnull(cr.codPergunta,'') as codPerguntaR, ifnull(cr.codAlternativa,-1) as codAlternativaR, ifnull(cr.desResposta,'') as desResposta, ifnull(cr.flFotoEnviado,'') as flFotoEnviado, ")
                .append("       CASE WHEN cr.desResposta is not null AND (cr.desResposta like '%.jpg%' OR cr.desResposta like '%.png%') THEN 1 ELSE 0 END as flFoto, ")
                .append("      ifnull(cc.codSku ,0) as codSku ")
                .append("FROM TB_Formulario_Perguntas fp ")
                .append("LEFT JOIN TB_Formulario_Coleta_Cabecalho cc ON cc.codFormulario = fp.codFormulario AND cc.codPesquisa IN (?) AND cc.id IN (?)")
                .append("LEFT JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id AND cr.codPergunta = fp.codPergunta AND cr.codAlternativa = fp.codAlternativa ")
                .append("WHERE fp.codFormulario IN (?) AND fp.codPergunta IN (?) ")
                .append("ORDER BY fp.desAlternativa ASC ");

        // The header id is read from the first question currently on the form, so the loaded
        // question stays in the same filling.
        Cursor cursor = executaQuery(sql.toString(), codPesquisa, formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId(), formulario.getCodFormulario(), codPergunta);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                FormularioPerguntas formularioPerguntas = new FormularioPerguntas();
                formularioPerguntas.setCodMobileFormulario(cursor.getInt(cursor.getColumnIndex("codMobileFormulario")));
                formularioPerguntas.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formularioPerguntas.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPergunta")));
                formularioPerguntas.setDesPergunta(cursor.getString(cursor.getColumnIndex("desPergunta")));
                formularioPerguntas.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativa")));
                formularioPerguntas.setDesAlternativa(cursor.getString(cursor.getColumnIndex("desAlternativa")));
                formularioPerguntas.setSequencia(cursor.getInt(cursor.getColumnIndex("sequencia")));
                formularioPerguntas.setOrdem(cursor.getInt(cursor.getColumnIndex("ordem")));
                formularioPerguntas.setTipoPergunta(cursor.getString(cursor.getColumnIndex("tipoPergunta")));
                formularioPerguntas.setTipoSubPergunta(cursor.getString(cursor.getColumnIndex("tipoSubPergunta")));
                formularioPerguntas.setVlrMinimo(cursor.getString(cursor.getColumnIndex("vlrMinimo")));
                formularioPerguntas.setVlrMaximo(cursor.getString(cursor.getColumnIndex("vlrMaximo")));
                formularioPerguntas.setFlPrimeira(cursor.getInt(cursor.getColumnIndex("flPrimeira")));
                formularioPerguntas.setFlCorreta(cursor.getInt(cursor.getColumnIndex("flCorreta")));
                formularioPerguntas.setQtdLimiteCaracteres(cursor.getInt(cursor.getColumnIndex("qtdLimiteCaracteres")));

                FormularioColetaCabecalho formularioColetaCabecalho = new FormularioColetaCabecalho();
                formularioColetaCabecalho.setId(cursor.getInt(cursor.getColumnIndex("id")));
                formularioColetaCabecalho.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                formularioColetaCabecalho.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormularioC")));
                formularioColetaCabecalho.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                formularioColetaCabecalho.setCodSku(cursor.getInt(cursor.getColumnIndex("codSku")));
                formularioColetaCabecalho.setFlEnviado(cursor.getInt(cursor.getColumnIndex("flEnviado")));

                FormularioColetaResposta formularioColetaResposta = new FormularioColetaResposta();
                formularioColetaResposta.setId(cursor.getInt(cursor.getColumnIndex("idC")));
                formularioColetaResposta.setIdCabecalho(cursor.getInt(cursor.getColumnIndex("idCabecalho")));
                formularioColetaResposta.setCodPergunta(cursor.getInt(cursor.getColumnIndex("codPerguntaR")));
                formularioColetaResposta.setCodAlternativa(cursor.getInt(cursor.getColumnIndex("codAlternativaR")));
                formularioColetaResposta.setDesResposta(cursor.getString(cursor.getColumnIndex("desResposta")));
                formularioColetaResposta.setFlFotoEnviada(cursor.getInt(cursor.getColumnIndex("flFotoEnviado")));
                formularioColetaResposta.setFlFoto(cursor.getInt(cursor.getColumnIndex("flFoto")));
                formularioColetaResposta.setFlChecked(0);

                if(formularioColetaResposta.getCodAlternativa() != null && formularioColetaResposta.getCodAlternativa() != -1)
                    formularioColetaResposta.setFlChecked(1);

                // Every returned question gets the same header object as the current form's first
                // question, so that header carries over unchanged from one question to the next.
                formularioPerguntas.setFormularioColetaCabecalho(formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho());
                formularioPerguntas.setFormularioColetaResposta(formularioColetaResposta);

                listaFormularioPerguntas.add(formularioPerguntas);
            } while (cursor.moveToNext());
        }

        if(cursor != null)
            cursor.close();

        return listaFormularioPerguntas;
    }

    /**
     * Steps back one question. It finds the answered question under the current header whose
     * sequencia equals the code of the question now shown, then loads it through
     * selectProximaQuestao. For example, if the form shows question 8 and question 5, which has
     * sequencia 8, was answered, question 5 is returned with its saved answers.
     */
    public Formulario selectQuestaoAnterior(Integer codPesquisa, Integer codLoja, Formulario formulario, Integer codTipoFormulario, Integer codSku) throws Exception {
        Integer codPerguntaAnterior = 0;

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT distinct(f.codPergunta) as codPergunta ")
                .append("FROM TB_Formulario_Perguntas f ")
                .append("INNER JOIN TB_Formulario_Coleta_Cabecalho mf ON mf.codFormulario = f.codFormulario AND mf.codPesquisa IN (?) AND mf.id IN (?) ")
                .append((codSku!=0 ? "AND mf.codSku = " +codSku+ " " : "").toString())
                .append("INNER JOIN TB_Formulario_Coleta_Respostas cr on cr.idCabecalho = mf.id and f.codPergunta = cr.codPergunta ")
                .append(" WHERE  f.codFormulario = ? AND f.sequencia = ? ");

        // Binds the survey, the current header id, the form code, and then the current question
        // code as the sequencia to look for.
        Cursor cursor = executaQuery(sql.toString(), codPesquisa, formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId(), formulario.getCodFormulario(), formulario.getmLFormularioPerguntas().get(0).getCodPergunta());

        // If several questions match, the last row read wins. If none match, codPerguntaAnterior
        // stays 0 and that 0 is passed on as the question code.
        if(cursor != null && cursor.moveToFirst()) {
            do {
                codPerguntaAnterior = cursor.getInt(cursor.getColumnIndex("codPergunta"));
            } while (cursor.moveToNext());
        }

        if(cursor != null)
            cursor.close();

        // The single type passed to the varargs parameter produces IN (type) in the next query.
        return selectProximaQuestao(codPesquisa, codLoja, formulario, codPerguntaAnterior, codTipoFormulario);
    }

    /**
     * Loads the form for store and form code, restricted to the given types, and attaches question
     * codPergunta via selectProximaPerguntas. Returns null when no form row matches; otherwise the
     * last match wins.
     */
    public Formulario selectProximaQuestao(Integer codPesquisa, Integer codLoja, Formulario formulario, Integer codPergunta, Integer... codTiposFormulario) throws Exception {
        Formulario formularioProximo = null;

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM TB_Formulario ")
                .append("WHERE codLoja IN (?) ")
                .append("AND codFormulario IN (?)");
        // The type list is written into the SQL; for example, types 3 and 5 give AND
        // codTipoFormulario IN (3,5). The substring step drops the comma after the last type, so
        // at least one type is expected.
        String sqlTipo = "";
        sqlTipo += "AND codTipoFormulario IN (";
        for (int i = 0; i < codTiposFormulario.length; i++) {
            sqlTipo += codTiposFormulario[i] + ",";
        }
        sqlTipo = sqlTipo.substring(0, sqlTipo.length() - 1);
        sqlTipo += ")";
        sql.append(sqlTipo);

        // Only store and form code are bound; the types are already part of the SQL text.
        Cursor cursor = executaQuery(sql.toString(), codLoja, formulario.getCodFormulario());

        if (cursor != null && cursor.moveToFirst()) {
            do {
                formularioProximo = new Formulario();
                formularioProximo.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                formularioProximo.setCodFormulario(cursor.getInt(cursor.getColumnIndex("codFormulario")));
                formularioProximo.setDesFormulario(cursor.getString(cursor.getColumnIndex("desFormulario")));
                formularioProximo.setDesSku(cursor.getString(cursor.getColumnIndex("desSku")));
                formularioProximo.setCodTipoFormulario(cursor.getInt(cursor.getColumnIndex("codTipoFormulario")));
                formularioProximo.setDesTipoFormulario(cursor.getString(cursor.getColumnIndex("desTipoFormulario")));
                formularioProximo.setFlMultiplasRespostas(cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas")));
                formularioProximo.setFlValidaNota(cursor.getInt(cursor.getColumnIndex("flValidaNota")));

                // formulario, not formularioProximo, is passed because the header id must come
                // from the questions already shown.
                formularioProximo.setmLFormularioPerguntas(selectProximaPerguntas(formulario, codPesquisa, codPergunta));
            } while (cursor.moveToNext());
        }

        if(cursor != null)
            cursor.close();

        return formularioProximo;
    }

    /**
     * Reports whether any answer is stored for the form's first question under its current header,
     * for survey codPesquisa. Only the presence of a first row is checked.
     */
    public boolean consultaSelect(Formulario formulario, Integer codPesquisa) throws Exception {
        boolean flExiste = false;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT * FROM TB_Formulario_Coleta_Cabecalho cc INNER JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id ")
                .append("WHERE      cc.codFormulario IN (?) AND cc.codPesquisa IN (?) AND cr.codPergunta IN (?) AND cc.id IN (?) ");

        // The first loaded question supplies both the question code and the header id.
        Cursor cursor = executaQuery(sql.toString(), formulario.getCodFormulario(), codPesquisa, formulario.getmLFormularioPerguntas().get(0).getCodPergunta(), formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId());

        if(cursor != null && cursor.moveToFirst())
            flExiste = true;
        else
            flExiste = false;

        if(cursor != null)
            cursor.close();

        return flExiste;
    }

    /**
     * Returns false when the stored answers to the form's first question are exactly the
     * alternatives checked on screen, and true when they differ. It compares three counts: checked
     * alternatives (cont), stored answers whose alternative is among the checked ones, and all
     * stored answers for that question under the header.
     */
    public boolean validaSelect(Formulario formulario, Integer codPesquisa) throws Exception {
        boolean flIgual = false;
        StringBuilder arrCod = new StringBuilder();
        int cont = 0;

        // Builds a comma list of the checked alternative codes; for example, 4 and 7 checked give
        // "4,7," and cont 2.
        for(FormularioPerguntas perg : formulario.getmLFormularioPerguntas()) {
            if(perg.getFormularioColetaResposta().getFlChecked() == 1) {
                arrCod.append(perg.getFormularioColetaResposta().getCodAlternativa());
                arrCod.append(",");
                cont++;
            }
        }

        StringBuilder sqlFiltrado = new StringBuilder();
        sqlFiltrado.append("SELECT * FROM TB_Formulario_Coleta_Cabecalho cc INNER JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id ")
                .append("WHERE      cc.codPesquisa IN (?) AND cc.codFormulario IN (?) AND cr.codPergunta IN (?) AND cr.codAlternativa IN ("+ arrCod.substring(0, Math.max(arrCod.length() - 1, 0))+") AND cc.id IN (?) ");

        // Both queries take the survey from the first question's header, not from the codPesquisa
        // parameter, and both use the same header id and question code.
        Cursor cursorFiltrado = executaQuery(sqlFiltrado.toString(), formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getCodPesquisa(), formulario.getCodFormulario(), formulario.getmLFormularioPerguntas().get(0).getCodPergunta(), formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId());


        StringBuilder sqlTodos = new StringBuilder();
        sqlTodos.append("SELECT * FROM TB_Formulario_Coleta_Cabecalho cc INNER JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id ")
                .append("WHERE      cc.codPesquisa IN (?) AND cc.codFormulario IN (?) AND cr.codPergunta IN (?) AND cc.id IN (?) ");

        Cursor cursorTodos = executaQuery(sqlTodos.toString(), formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getCodPesquisa(), formulario.getCodFormulario(), formulario.getmLFormularioPerguntas().get(0).getCodPergunta(), formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId());

        if(cursorFiltrado != null && cursorTodos != null) {
            // Worked cases with 4 and 7 checked: stored 4 and 7 give counts 2 and 2 with cont 2,
            // so false. Stored 4 alone gives 1 and 1 with cont 2, so true. Stored 4, 7 and 9 give
            // 2 and 3, so true.
            if(cursorFiltrado.getCount() == cursorTodos.getCount() && cont == cursorTodos.getCount())
                flIgual = false;
            else
                flIgual = true;
        }

        if(cursorFiltrado != null)
            cursorFiltrado.close();
        if(cursorTodos != null)
            cursorTodos.close();

        return flIgual;
    }

    /**
     * Replaces the stored answers of the current question. It deletes answers of the header from
     * the smallest stored answer id of this question's alternatives upward, then inserts one row
     * per checked alternative.
     */
    public void deletaPerguntas(Formulario formulario, Integer codPesquisa) throws Exception {
        Integer idRespostaMenor = formulario.getmLFormularioPerguntas().get(0).getFormularioColetaResposta().getId();

        // Finds the smallest non-zero answer id, where id 0 marks an alternative without a stored
        // answer. For ids 0, 12 and 9, the minimum starts at 0, moves to 12 because the current
        // value is 0, then drops to 9.
        for(FormularioPerguntas perg : formulario.getmLFormularioPerguntas()) {
            if(idRespostaMenor == 0 || (perg.getFormularioColetaResposta().getId() < idRespostaMenor && perg.getFormularioColetaResposta().getId() != 0)) //id 0 da pergunta nova
                idRespostaMenor = perg.getFormularioColetaResposta().getId();
        }

        StringBuilder sql = new StringBuilder();
        // Rows with id at or above the minimum are removed. This covers this question's answers
        // and also any answer of the same header with a higher id. If every id was 0, the bound is
        // 0.
        sql.append("DELETE FROM TB_Formulario_Coleta_Respostas WHERE idCabecalho IN (?) AND id >= ? ");
        executaNoQuery(sql.toString(), formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId(), idRespostaMenor);

        // Only checked alternatives are written back, through insert(FormularioPerguntas), each
        // under the header attached to that question.
        for(FormularioPerguntas perg : formulario.getmLFormularioPerguntas()) {
            if(perg.getFormularioColetaResposta().getFlChecked() == 1) {
                insert(perg);
            }
        }
    }

    /**
     * True when the header of the form's first question already has at least one answer for that
     * question in survey codPesquisa. This is the same test as consultaSelect, with the survey
     * taken from the parameter.
     */
    public boolean selectValidaTexto(Formulario formulario, Integer codPesquisa) throws Exception {
        boolean flExiste = false;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM TB_Formulario_Coleta_Cabecalho cc INNER JOIN TB_Formulario_Coleta_Respostas cr ON cr.idCabecalho = cc.id ")
                .append("WHERE      cc.codPesquisa IN (?) AND cc.codFormulario IN (?) AND cr.codPergunta IN (?) AND cc.id IN (?)");

        Cursor cursor = executaQuery(sql.toString(), codPesquisa, formulario.getCodFormulario(), formulario.getmLFormularioPerguntas().get(0).getCodPergunta(), formulario.getmLFormularioPerguntas().get(0).getFormularioColetaCabecalho().getId());

        // getCount is used here instead of moveToFirst; either way the result is true only when a
        // row exists.
        if (cursor != null && cursor.getCount() > 0) {
            flExiste = true;
        }

        if(cursor != null)
            cursor.close();

        return flExiste;
    }
}
