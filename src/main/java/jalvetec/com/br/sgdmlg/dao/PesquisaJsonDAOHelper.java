/*
 * Reads one survey record and its collected data from local SQLite tables and turns the rows into
 * model objects, nesting child records under their parents. Top-level readers are keyed by a
 * survey id, or for check-ins by store and person. For each parent row they call the matching
 * child reader with that row's local id, so the result is a tree of lists. Each reader runs one
 * parameterized query through the inherited executaQuery, walks the cursor from its first row,
 * closes it, and returns the filled list, which is empty when nothing matches. Stored photo paths
 * are passed through Util.retonarNomeFoto before they reach the models. The only state the readers
 * share is the database handle given to the constructor.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg.regras.model.ColetaFloorShare;
import jalvetec.com.br.sgdmlg.regras.model.ColetaFotoExecucao;
import jalvetec.com.br.sgdmlg.regras.model.ColetaFotoExecucaoFotos;
import jalvetec.com.br.sgdmlg.regras.model.ColetaImei;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoMerchanFoto;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoVendasSKU;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchan;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchanMaterial;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchanSku;
import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliario;
import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliarioFoto;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedao;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoFoto;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoGeral;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoGeralFotos;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelas;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelasMarca;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanograma;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanogramaFoto;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanogramaMesas;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPositivacaoPop;
import jalvetec.com.br.sgdmlg.regras.model.ColetaProduto;
import jalvetec.com.br.sgdmlg.regras.model.ColetaProdutoFoto;
import jalvetec.com.br.sgdmlg.regras.model.FormularioColetaCabecalho;
import jalvetec.com.br.sgdmlg.regras.model.FormularioColetaResposta;
import jalvetec.com.br.sgdmlg.regras.model.MobiliarioNovo;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.FormataData;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

/**
 * Read-only mapper over the collection tables. Every method builds fresh model objects from cursor
 * rows. None of them writes to the database or keeps results between calls, so the methods can be
 * called in any order.
 */
public class PesquisaJsonDAOHelper extends DAOHelper {


    /**
     * Hands the open database to DAOHelper, whose executaQuery the readers use for every query.
     * The caller keeps ownership of the database handle.
     */
    public PesquisaJsonDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }


    /**
     * Loads the survey header with the given id, but only when the date part of its data column
     * equals the date string passed as the second bind value. It returns null when no row matches.
     */
    public Pesquisa selectPesquisa(Integer codPesquisa) throws Exception {
        // The ifnull wrappers turn a missing justification into 0 and missing text or photo into
        // an empty string, so those model fields are not filled from NULL. The other columns are
        // read as stored.
        String sql = "SELECT   p.id, p.codLoja, p.codPessoa, p.codRota, p.codRoteiro, p.codBU, p.data, ifnull(p.codJustificativa,0) as codJustificativa, ifnull(p.desJustificativa, '') as desJustificativa, ifnull(p.foto, '') as foto " +
                "FROM TB_Pesquisa p " +
                "WHERE p.id IN (?) " +
                "AND strftime('%Y-%m-%d', p.data) = ? ";

        // Bind values fill the placeholders in order: the id goes into IN (?), acting as a
        // single-value equality, and the formatted date goes into the strftime comparison.
        // strftime('%Y-%m-%d') reduces the stored timestamp to its day, so a row matches only when
        // that string has the same YYYY-MM-DD shape.
        Cursor c = executaQuery(sql, codPesquisa, Util.retornaDataFormat("yyyy-MM-dd"));

        Pesquisa pesquisa = null;

        if (c != null && c.moveToFirst()) {
            // A new Pesquisa is built on every row and the variable is overwritten each time. If
            // the query matched several rows, only the last one is returned.
            do {
                pesquisa = new Pesquisa();
                pesquisa.setId(c.getInt(c.getColumnIndex("id")));
                pesquisa.setCodLoja(c.getInt(c.getColumnIndex("codLoja")));
                pesquisa.setCodPessoa(c.getInt(c.getColumnIndex("codPessoa")));
                pesquisa.setCodRota(c.getInt(c.getColumnIndex("codRota")));
                pesquisa.setCodRoteiro(c.getInt(c.getColumnIndex("codRoteiro")));
                pesquisa.setCodBU(c.getInt(c.getColumnIndex("codBU")));
                pesquisa.setData(c.getString(c.getColumnIndex("data")));
                pesquisa.setCodJustificativa(c.getInt(c.getColumnIndex("codJustificativa")));
                pesquisa.setDesJustificativa(c.getString(c.getColumnIndex("desJustificativa")));
                pesquisa.setFoto(c.getString(c.getColumnIndex("foto")));
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return pesquisa;
    }

    /**
     * Loads the form headers of a survey and attaches to each one the answers read by selectFR.
     * The header's own id is used only as the key for that child query and is not stored on the
     * model.
     */
    public ArrayList<FormularioColetaCabecalho> selectF(Integer codPesquisa) throws Exception {

        // Only headers whose status is 2 are included. Headers with any other status, or a NULL
        // status, are left out of the result.
        String sql = "SELECT  c.id, c.codPesquisa, c.codFormulario, c.codSku " +
                "FROM TB_Formulario_Coleta_Cabecalho c " +
                "WHERE      c.codPesquisa IN (?) " +
                "AND c.status = 2 ";

        Cursor c = executaQuery(sql, codPesquisa);

        ArrayList<FormularioColetaCabecalho> formularioColetaResposta = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                FormularioColetaCabecalho formularioColetaCab = new FormularioColetaCabecalho();
                formularioColetaCab.setCodPesquisa(c.getInt(c.getColumnIndex("codPesquisa")));
                formularioColetaCab.setCodFormulario(c.getInt(c.getColumnIndex("codFormulario")));
                formularioColetaCab.setCodSku(c.getInt(c.getColumnIndex("codSku")));

                // Runs one answer query per header row while the header cursor is still open. A
                // survey with 5 qualifying headers therefore issues 6 queries in total.
                formularioColetaCab.setmLFormularioColetaResposta(selectFR(c.getInt(c.getColumnIndex("id"))));

                formularioColetaResposta.add(formularioColetaCab);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return formularioColetaResposta;
    }

    /**
     * Loads the answers of one form header. When an answer's text names a .jpg or .png file, the
     * stored value is reduced through Util.retonarNomeFoto before it reaches the model.
     */
    public ArrayList<FormularioColetaResposta> selectFR(Integer idFormularioColetaCab) throws Exception {

        // flFoto is computed in SQL. LIKE with surrounding % matches the extension anywhere in the
        // text, and for ASCII letters SQLite's LIKE ignores case. For example, '/dir/a.JPG' gives
        // 1 and 'yes' gives 0. Because desResposta is ifnull-ed to '', a missing answer gives
        // flFoto 0.
        String sql = "SELECT  r.codPergunta, ifnull(r.codAlternativa,0) as codAlternativa, ifnull(r.desResposta, '') as desResposta, " +
                "CASE WHEN r.desResposta like '%.jpg%' OR r.desResposta like '%.png%' THEN 1 ELSE 0 END AS flFoto " +
                "FROM TB_Formulario_Coleta_Respostas r " +
                "WHERE      r.idCabecalho IN (?) ";

        Cursor c = executaQuery(sql, idFormularioColetaCab);

        ArrayList<FormularioColetaResposta> formularioColetaResposta = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                FormularioColetaResposta formularioColetaResp = new FormularioColetaResposta();
                formularioColetaResp.setCodPergunta(c.getInt(c.getColumnIndex("codPergunta")));
                formularioColetaResp.setCodAlternativa(c.getInt(c.getColumnIndex("codAlternativa")));
                // This first assignment is always replaced by one of the two branches below, which
                // store either the reduced photo name or the same raw text again.
                formularioColetaResp.setDesResposta(c.getString(c.getColumnIndex("desResposta")));

                if (c.getInt(c.getColumnIndex("flFoto")) == 1) {
                    formularioColetaResp.setDesResposta(Util.retonarNomeFoto(c.getString(c.getColumnIndex("desResposta"))));
                } else {
                    formularioColetaResp.setDesResposta(c.getString(c.getColumnIndex("desResposta")));
                }

                formularioColetaResposta.add(formularioColetaResp);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return formularioColetaResposta;
    }

    /**
     * Loads the product collection rows of a survey and attaches each row's photos. The local id
     * is read only to key the photo query.
     */
    public ArrayList<ColetaProduto> selectP(Integer idPesquisa) throws Exception {

        // The ifnull defaults mix text and numbers: the price columns default to the string '0'
        // and precoPrazo to the integer 0. The counters and flags default to 0. temPop, codMotivo
        // and codProdutoCd have no default and are read as stored.
        String sql = "SELECT       p.id, p.codMarca, p.codCategoria, p.codSubCategoria, p.codSku, p.flPresente, ifnull(p.frentes,0) as frentes, " +
                "ifnull(p.estoque,0) as estoque, ifnull(p.vendas,0) as vendas, ifnull(p.vendasSabado,0) as vendasSabado, p.temPop, p.codMotivo, p.codProdutoCd,  " +
                "ifnull(p.precoAVista,'0') as precoAVista, ifnull(p.flPromocao,0) as flPromocao, ifnull(p.precoOriginal,'0') as precoOriginal, ifnull(p.precoPrazo,0) as precoPrazo," +
                "ifnull(p.qtdParcelas,'0') as qtdParcelas, ifnull(p.flNegociacao,0) as flNegociacao," +
                "ifnull(p.precoNegociacao,'0') as precoNegociacao, ifnull(p.codMotivoForaBanda, 0) as codMotivoForaBanda " +
                "FROM TB_Coleta_Produto p " +
                "WHERE      p.codPesquisa IN (?)";

        Cursor c = executaQuery(sql, idPesquisa);

        ArrayList<ColetaProduto> coletaProduto = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaProduto coletaProd = new ColetaProduto();
                coletaProd.setCodMarca(c.getInt(c.getColumnIndex("codMarca")));
                coletaProd.setCodCategoria(c.getInt(c.getColumnIndex("codCategoria")));
                coletaProd.setCodSubCategoria(c.getInt(c.getColumnIndex("codSubCategoria")));
                coletaProd.setCodSku(c.getInt(c.getColumnIndex("codSku")));
                coletaProd.setFlPresente(c.getInt(c.getColumnIndex("flPresente")));
                coletaProd.setFrentes(c.getInt(c.getColumnIndex("frentes")));
                coletaProd.setEstoque(c.getInt(c.getColumnIndex("estoque")));
                coletaProd.setVendas(c.getInt(c.getColumnIndex("vendas")));
                coletaProd.setVendasSabado(c.getInt(c.getColumnIndex("vendasSabado")));
                coletaProd.setTemPop(c.getInt(c.getColumnIndex("temPop")));
                coletaProd.setCodMotivo(c.getInt(c.getColumnIndex("codMotivo")));
                coletaProd.setCodProdutoCd(c.getInt(c.getColumnIndex("codProdutoCd")));
                coletaProd.setPrecoAVista(c.getString(c.getColumnIndex("precoAVista")));
                coletaProd.setFlPromocao(c.getInt(c.getColumnIndex("flPromocao")));
                coletaProd.setPrecoOriginal(c.getString(c.getColumnIndex("precoOriginal")));
                // precoPrazo defaults to the integer 0 but is read with getString. SQLite converts
                // the value to text, so an empty price arrives as "0", the same as the other price
                // fields.
                coletaProd.setPrecoPrazo(c.getString(c.getColumnIndex("precoPrazo")));
                coletaProd.setQtdParcelas(c.getInt(c.getColumnIndex("qtdParcelas")));
                coletaProd.setFlNegociacao(c.getInt(c.getColumnIndex("flNegociacao")));
                coletaProd.setPrecoNegociacao(c.getString(c.getColumnIndex("precoNegociacao")));
                coletaProd.setCodMotivoForaBanda(c.getInt(c.getColumnIndex("codMotivoForaBanda")));

                // The child query runs for each product row, keyed by the product's local id.
                coletaProd.setmLColetaProdutoFoto(selectProdutoFotos(c.getInt(c.getColumnIndex("id"))));

                coletaProduto.add(coletaProd);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaProduto;
    }

    /**
     * Returns the photo type and reduced photo name for each photo linked to one product
     * collection row. SELECT * means the tipoFoto and pathFoto columns must exist under those
     * exact names.
     */
    public ArrayList<ColetaProdutoFoto> selectProdutoFotos(Integer idColetaProduto) throws Exception {
        String sqlColetaProdutoFotos = "SELECT * FROM TB_Coleta_Produto_Foto WHERE idColetaProduto IN (?)";

        ArrayList<ColetaProdutoFoto> coletaProdutoFotoArrayList = new ArrayList<>();
        Cursor c = executaQuery(sqlColetaProdutoFotos, idColetaProduto);
        if (c != null && c.moveToFirst()) {
            do {
                ColetaProdutoFoto coletaProdutoFoto = new ColetaProdutoFoto();
                coletaProdutoFoto.setTipoFoto(c.getString(c.getColumnIndex("tipoFoto")));
                // Only the value returned by Util.retonarNomeFoto is kept, not the path as stored.
                coletaProdutoFoto.setPathFoto(Util.retonarNomeFoto(c.getString(c.getColumnIndex("pathFoto"))));
                coletaProdutoFotoArrayList.add(coletaProdutoFoto);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }
        return coletaProdutoFotoArrayList;
    }

    /**
     * Maps each floor-share row of a survey to its two level codes and quantity, with no child
     * lookups and no defaults applied.
     */
    public ArrayList<ColetaFloorShare> selectFLOOR(Integer idPesquisa) throws Exception {

        String sql = "SELECT       fs.codPrimeiroNivel, fs.codSegundoNivel, fs.quantidade " +
                "FROM TB_Coleta_Floor_Share fs " +
                "WHERE      fs.codPesquisa IN (?)";

        Cursor c = executaQuery(sql, idPesquisa);

        ArrayList<ColetaFloorShare> ColetaFloorShare = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaFloorShare coletaFloorShare = new ColetaFloorShare();
                coletaFloorShare.setCodPrimeiroNivel(c.getInt(c.getColumnIndex("codPrimeiroNivel")));
                coletaFloorShare.setCodSegundoNivel(c.getInt(c.getColumnIndex("codSegundoNivel")));
                coletaFloorShare.setQuantidade(c.getInt(c.getColumnIndex("quantidade")));
                ColetaFloorShare.add(coletaFloorShare);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return ColetaFloorShare;
    }

    /**
     * Loads the POP positivation answers of a survey. The photo name is copied only for rows that
     * have a photo.
     */
    public ArrayList<ColetaPositivacaoPop> selectPOP(Integer idPesquisa) throws Exception {

        // ifnull(foto, 0) == 0 is true when foto is NULL, so a missing photo yields flFoto 0. The
        // bare foto in the CASE refers to pop.foto, because only one table is in the query.
        String sql = "SELECT      pop.codPositivacaoPop, pop.flPresente, pop.codSituacao, pop.codMotivo, pop.foto, pop.obs, " +
                "CASE WHEN ifnull(foto, 0) == 0 THEN 0 ELSE 1 END AS flFoto " +
                "FROM TB_Coleta_PositivacaoPop pop " +
                "WHERE      pop.codPesquisa IN (?)  ";

        Cursor c = executaQuery(sql, idPesquisa);

        ArrayList<ColetaPositivacaoPop> coletaPositivacaoPop = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaPositivacaoPop coletaPositi = new ColetaPositivacaoPop();
                coletaPositi.setCodPositivacaoPop(c.getInt(c.getColumnIndex("codPositivacaoPop")));
                coletaPositi.setFlPresente(c.getInt(c.getColumnIndex("flPresente")));
                coletaPositi.setSituacao(c.getInt(c.getColumnIndex("codSituacao")));
                coletaPositi.setMotivo(c.getInt(c.getColumnIndex("codMotivo")));
                // When flFoto is 0, setFoto is skipped and the model keeps whatever default it was
                // constructed with.
                if (c.getInt(c.getColumnIndex("flFoto")) == 1) {
                    coletaPositi.setFoto(Util.retonarNomeFoto(c.getString(c.getColumnIndex("foto"))));
                }
                coletaPositi.setObservacao(c.getString(c.getColumnIndex("obs")));
                coletaPositivacaoPop.add(coletaPositi);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaPositivacaoPop;
    }

    /**
     * Loads the sales (invoice) records of a survey. Each record carries its SKU lines from
     * selectInfoVSKU and, when present, the reduced receipt photo name.
     */
    public ArrayList<ColetaInfoVendas> selectInfoV(Integer idPesquisa) throws Exception {

        // horarioNota and flCompraOnline are written without the iv prefix. They resolve to
        // TB_Coleta_InfoVendas because it is the only table in the query.
        String sql = "SELECT       iv.id, iv.nomeVendedor, iv.cpfVendedor, iv.dataNF, iv.numNF, iv.vlrNF, iv.pathFoto, iv.dataHoraInsert," +
                "horarioNota,flCompraOnline," +
                "      CASE WHEN ifnull(iv.pathFoto, 0) == 0 THEN 0 ELSE 1 END AS flFoto " +
                "FROM TB_Coleta_InfoVendas iv " +
                "WHERE      iv.codPesquisa IN (?) ";

        Cursor c = executaQuery(sql, idPesquisa);

        ArrayList<ColetaInfoVendas> coletaInfoVendas = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaInfoVendas coletaInfoVenda = new ColetaInfoVendas();
                coletaInfoVenda.setNomeVendedor(c.getString(c.getColumnIndex("nomeVendedor")));
                coletaInfoVenda.setCpfVendedor(c.getString(c.getColumnIndex("cpfVendedor")));
                coletaInfoVenda.setDataNF(c.getString(c.getColumnIndex("dataNF")));
                coletaInfoVenda.setNumNF(c.getString(c.getColumnIndex("numNF")));
                coletaInfoVenda.setVlrNF(c.getString(c.getColumnIndex("vlrNF")));
                coletaInfoVenda.setHoraNota(c.getString(c.getColumnIndex("horarioNota")));
                coletaInfoVenda.setDataHoraInsert(c.getString(c.getColumnIndex("dataHoraInsert")));
                coletaInfoVenda.setFlCompraOnline(c.getInt(c.getColumnIndex("flCompraOnline")));
                // The same NULL test as in selectPOP: a NULL pathFoto gives flFoto 0 and leaves
                // the model's photo field untouched.
                if (c.getInt(c.getColumnIndex("flFoto")) == 1) {
                    coletaInfoVenda.setPathFoto(Util.retonarNomeFoto(c.getString(c.getColumnIndex("pathFoto"))));
                }

                // The SKU lines are fetched by the invoice's local id, one extra query per invoice
                // row.
                coletaInfoVenda.setColetaInfoVendasSKUArrayList(selectInfoVSKU(c.getInt(c.getColumnIndex("id"))));

                coletaInfoVendas.add(coletaInfoVenda);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaInfoVendas;
    }

    /**
     * Returns the SKU lines of one sales record. The unit price and IMEI are read as text, so
     * their stored form is passed through without numeric conversion.
     */
    public ArrayList<ColetaInfoVendasSKU> selectInfoVSKU(Integer idColetaInfoVendas) throws Exception {

        String sql = "SELECT       ivs.codSku, ivs.qtdVendida, ivs.vlrPrecoUnitario, ivs.numeroImei " +
                "FROM TB_Coleta_InfoVendas_SKU ivs " +
                "WHERE      ivs.idColetaInfoVendas IN (?) ";

        Cursor c = executaQuery(sql, idColetaInfoVendas);

        ArrayList<ColetaInfoVendasSKU> coletaInfoVendasSKUS = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaInfoVendasSKU coletaInfoVendasSKU = new ColetaInfoVendasSKU();
                coletaInfoVendasSKU.setCodSku(c.getInt(c.getColumnIndex("codSku")));
                coletaInfoVendasSKU.setQtdVendida(c.getInt(c.getColumnIndex("qtdVendida")));
                coletaInfoVendasSKU.setVlrPrecoUnitario(c.getString(c.getColumnIndex("vlrPrecoUnitario")));
                coletaInfoVendasSKU.setNumeroImei(c.getString(c.getColumnIndex("numeroImei")));
                coletaInfoVendasSKUS.add(coletaInfoVendasSKU);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaInfoVendasSKUS;
    }

    /**
     * Loads the execution-photo groups of a survey, each with its brand, execution type and
     * display location, plus the photos fetched by the group's local id.
     */
    public ArrayList<ColetaFotoExecucao> selectFotoE(Integer idPesquisa) throws Exception {

        String sql = "SELECT  fe.id, fe.codMarca, fe.codTipoExecucao, codLocalExposicao " +
                "FROM TB_Coleta_Foto_Execucao fe " +
                "WHERE      fe.codPesquisa IN (?) ";

        Cursor c = executaQuery(sql, idPesquisa);

        ArrayList<ColetaFotoExecucao> coletaFotoExecucao = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaFotoExecucao coletaFotoExec = new ColetaFotoExecucao();
                coletaFotoExec.setCodMarca(c.getInt(c.getColumnIndex("codMarca")));
                coletaFotoExec.setCodTipoExecucao(c.getInt(c.getColumnIndex("codTipoExecucao")));
                coletaFotoExec.setCodLocalExposicao(c.getInt(c.getColumnIndex("codLocalExposicao")));
                // The child photos are read while this cursor is still open, keyed by the fe.id
                // column selected above.
                coletaFotoExec.setColetaFotoExecucaoFotosArrayList(selectFotoESKU(c.getInt(c.getColumnIndex("id"))));
                coletaFotoExecucao.add(coletaFotoExec);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaFotoExecucao;
    }

    /**
     * Returns the reduced photo names stored for one execution-photo group. Only pathFoto is
     * selected, so the model's other fields keep their defaults.
     */
    public ArrayList<ColetaFotoExecucaoFotos> selectFotoESKU(Integer idFotoExecucao) throws Exception {

        String sql = "SELECT  fef.pathFoto " +
                "FROM TB_Coleta_Foto_Execucao_Fotos fef " +
                "WHERE      fef.idColetaFotoExecucao IN (?) ";

        Cursor c = executaQuery(sql, idFotoExecucao);

        ArrayList<ColetaFotoExecucaoFotos> coletaFotoExecucaoFotos = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaFotoExecucaoFotos coletaFotoExecFoto = new ColetaFotoExecucaoFotos();
                coletaFotoExecFoto.setPathFoto(Util.retonarNomeFoto(c.getString(c.getColumnIndex("pathFoto"))));
                coletaFotoExecucaoFotos.add(coletaFotoExecFoto);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaFotoExecucaoFotos;
    }

    /**
     * Loads the check-in and check-out events of one store and person on a single day. The filter
     * uses store and person rather than a survey id, so every event for that pair on that date is
     * returned.
     */
    public ArrayList<CheckInOut> selectCheckInOut(Integer codLoja, Integer codPessoa) throws Exception {

        String sql = "SELECT       c.* " +
                "FROM TB_CheckInOut c " +
                "WHERE      c.codLoja IN (?) " +
                "AND c.codPessoa IN (?) " +
                "AND strftime('%Y-%m-%d', data) = ? ";

        // The date here comes from FormataData with its SQLData pattern, not from the Util call
        // used in selectPesquisa. The strftime comparison matches only if that string has the
        // YYYY-MM-DD form.
        Cursor c = executaQuery(sql, codLoja, codPessoa, FormataData.retornaDataFormat(FormataData.SQLData));

        ArrayList<CheckInOut> checkInOuts = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                CheckInOut checkInOut = new CheckInOut();
                checkInOut.setCodLoja(c.getInt(c.getColumnIndex("codLoja")));
                checkInOut.setCodPessoa(c.getInt(c.getColumnIndex("codPessoa")));
                checkInOut.setDataCheckinOut(c.getString(c.getColumnIndex("data")));
                checkInOut.setLatitude(c.getString(c.getColumnIndex("latitude")));
                checkInOut.setLongitude(c.getString(c.getColumnIndex("longitude")));
                checkInOut.setTipoCheckinOut(c.getInt(c.getColumnIndex("tipo")));
                checkInOut.setNivelBateria(c.getString(c.getColumnIndex("bateria")));
                checkInOut.setCodJustificativa(c.getInt(c.getColumnIndex("codJustificativa")));
                checkInOut.setDesJustificativa(c.getString(c.getColumnIndex("desJustificativa")));
                checkInOut.setCodRoteiro(c.getInt(c.getColumnIndex("codRoteiro")));

                checkInOuts.add(checkInOut);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return checkInOuts;
    }

    /**
     * Loads the merchandising collections recorded in one survey, limited to merchandising entries
     * that belong to the given store through the inner join. Each collection is given its
     * materials, SKUs and photos.
     */
    public ArrayList<ColetaInfomerchan> selectInfoMerchan(Integer codLoja, Integer codPesquisa) throws Exception {

        // i.* and the collection columns are selected together. The collection's id and
        // codInfomerchan are aliased to idC and codInfomerchanC, so getColumnIndex picks the
        // collection's values by a unique name and not a same-named column from TB_InfoMerchan.
        String sql = "SELECT       i.*, " +
                "      ci.id AS idC, ci.codPesquisa, ci.codInfomerchan AS codInfomerchanC, ci.codInfomerchanLocal, ci.observacao " +
                "FROM TB_InfoMerchan i " +
                "INNER JOIN TB_Coleta_InfoMerchan ci ON ci.codInfomerchan = i.codInfomerchan AND ci.codPesquisa IN (?) " +
                "WHERE      i.codLoja IN (?) ";

        // the join placeholder comes first, so codPesquisa is bound before codLoja
        Cursor c = executaQuery(sql, codPesquisa, codLoja);

        ArrayList<ColetaInfomerchan> coletaInfomerchan = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaInfomerchan coletaInfo = new ColetaInfomerchan();
                coletaInfo.setId(c.getInt(c.getColumnIndex("idC")));
                coletaInfo.setCodPesquisa(c.getInt(c.getColumnIndex("codPesquisa")));
                coletaInfo.setCodInfomerchan(c.getInt(c.getColumnIndex("codInfomerchanC")));
                coletaInfo.setCodInfomerchanLocal(c.getInt(c.getColumnIndex("codInfomerchanLocal")));
                coletaInfo.setObservacao(c.getString(c.getColumnIndex("observacao")));

                // All three child lists are keyed by the collection's local id (idC), read back
                // from the model. Each collection row costs three more queries.
                coletaInfo.setmLMaterial(selectColetaMaterial(coletaInfo.getId()));
                coletaInfo.setmListaSku(selectColetaSku(coletaInfo.getId()));
                coletaInfo.setmLFoto(selectColetaFoto(coletaInfo.getId()));

                coletaInfomerchan.add(coletaInfo);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaInfomerchan;
    }

    /**
     * Returns the materials and quantities recorded for one merchandising collection.
     */
    public ArrayList<ColetaInfomerchanMaterial> selectColetaMaterial(Integer idInfoMerchan) throws Exception {

        String sql = "SELECT * FROM TB_Coleta_Infomerchan_Material WHERE idColetaInfoMerchan IN (?) ";

        ArrayList<ColetaInfomerchanMaterial> coletaInfomerchanMaterials = new ArrayList<>();

        Cursor c = executaQuery(sql, idInfoMerchan);

        if (c != null && c.moveToFirst()) {
            do {
                ColetaInfomerchanMaterial infomerchanMaterial = new ColetaInfomerchanMaterial();
                infomerchanMaterial.setId(c.getInt(c.getColumnIndex("id")));
                // The parent collection id in idColetaInfoMerchan is stored through
                // setCodPesquisaInfomerchan, not a survey code.
                infomerchanMaterial.setCodPesquisaInfomerchan(c.getInt(c.getColumnIndex("idColetaInfoMerchan")));
                infomerchanMaterial.setCodMaterial(c.getInt(c.getColumnIndex("codMaterial")));
                infomerchanMaterial.setQtd(c.getInt(c.getColumnIndex("qtd")));
                coletaInfomerchanMaterials.add(infomerchanMaterial);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }

        return coletaInfomerchanMaterials;
    }

    /**
     * Returns the SKUs linked to one merchandising collection. Rows are mapped the same way as the
     * materials, with id and parent id kept.
     */
    public ArrayList<ColetaInfomerchanSku> selectColetaSku(Integer idInfoMerchan) throws Exception {

        String sql = "SELECT * FROM TB_Coleta_Infomerchan_Sku WHERE idColetaInfoMerchan IN (?) ";

        ArrayList<ColetaInfomerchanSku> coletaInfomerchanSkuArrayList = new ArrayList<>();

        Cursor c = executaQuery(sql, idInfoMerchan);

        if (c != null && c.moveToFirst()) {
            do {
                ColetaInfomerchanSku infomerchanSku = new ColetaInfomerchanSku();
                infomerchanSku.setId(c.getInt(c.getColumnIndex("id")));
                infomerchanSku.setCodPesquisaInfomerchan(c.getInt(c.getColumnIndex("idColetaInfoMerchan")));
                infomerchanSku.setCodSku(c.getInt(c.getColumnIndex("codSku")));
                coletaInfomerchanSkuArrayList.add(infomerchanSku);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaInfomerchanSkuArrayList;
    }

    /**
     * Returns the photos of one merchandising collection, with the reduced file name and the sent
     * flag from flEnviado.
     */
    public ArrayList<ColetaInfoMerchanFoto> selectColetaFoto(Integer idInfoMerchan) throws Exception {

        String sql = "SELECT * FROM TB_Coleta_Infomerchan_Foto WHERE idColetaInfoMerchan IN (?) ";

        ArrayList<ColetaInfoMerchanFoto> infoMerchanFotoArrayList = new ArrayList<>();

        Cursor c = executaQuery(sql, idInfoMerchan);

        if (c != null && c.moveToFirst()) {
            do {
                ColetaInfoMerchanFoto infomerchanFoto = new ColetaInfoMerchanFoto();
                infomerchanFoto.setId(c.getInt(c.getColumnIndex("id")));
                infomerchanFoto.setCodPesquisaInfomerchan(c.getInt(c.getColumnIndex("idColetaInfoMerchan")));
                infomerchanFoto.setPathFoto(Util.retonarNomeFoto(c.getString(c.getColumnIndex("pathFoto"))));
                infomerchanFoto.setFlFotoEnviada(c.getInt(c.getColumnIndex("flEnviado")));
                infoMerchanFotoArrayList.add(infomerchanFoto);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return infoMerchanFotoArrayList;
    }

    /**
     * Loads the furniture (mobiliario) collection rows of a survey and attaches each row's photos.
     */
    public ArrayList<ColetaMobiliario> selectMobiliario(Integer codPesquisa) throws Exception {
        // The IFNULL defaults differ by column. The server and store codes fall back to 0, while
        // presence, return reason, return situation and not-present reason fall back to -1. That
        // keeps a NULL apart from a stored 0 for those fields. Observation falls back to ''.
        String sql = "SELECT   " +
                "id, " +
                "IFNULL(codLoja, 0) AS codLoja, " +
                " IFNULL(codPesquisaServidor, 0) AS codPesquisaServidor, " +
                " IFNULL(codMobiliarioServidor, 0) AS codMobiliarioServidor, " +
                " codPesquisa, " +
                " flExisteMobiliario, " +
                "codQrCode, " +
                "codMarca, " +
                "codAtivo, " +
                "codLocal, " +
                "codSituacao, " +
                "  IFNULL(ativoPresente, -1) AS ativoPresente, " +
                " IFNULL(codMotivoRetorno, -1) AS codMotivoRetorno, " +
                " IFNULL(codSituacaoRetorno, -1) AS codSituacaoRetorno, " +
                " IFNULL(observacao, '') AS observacao, " +
                " IFNULL(codMotivoNaoPresente, -1) AS codMotivoNaoPresente, " +
                " flTipoPesquisa " +
                "  FROM TB_Coleta_Mobiliario " +
                "WHERE codPesquisa IN (?) ";

        Cursor c = executaQuery(sql, codPesquisa);

        ArrayList<ColetaMobiliario> mobiliarios = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaMobiliario mobiliario = new ColetaMobiliario();
                mobiliario.setId(c.getInt(c.getColumnIndex("id")));
                mobiliario.setCodLoja(c.getInt(c.getColumnIndex("codLoja")));
                mobiliario.setCodPesquisaServidor(c.getInt(c.getColumnIndex("codPesquisaServidor")));
                mobiliario.setCodMobiliarioServidor(c.getInt(c.getColumnIndex("codMobiliarioServidor")));
                mobiliario.setCodPesquisa(c.getInt(c.getColumnIndex("codPesquisa")));
                mobiliario.setFlExisteMobiliario(c.getInt(c.getColumnIndex("flExisteMobiliario")));
                mobiliario.setCodQrCode(c.getString(c.getColumnIndex("codQrCode")));
                mobiliario.setCodMarca(c.getInt(c.getColumnIndex("codMarca")));
                mobiliario.setCodAtivo(c.getInt(c.getColumnIndex("codAtivo")));
                mobiliario.setCodLocal(c.getInt(c.getColumnIndex("codLocal")));
                mobiliario.setCodSituacao(c.getInt(c.getColumnIndex("codSituacao")));
                mobiliario.setAtivoPresente(c.getInt(c.getColumnIndex("ativoPresente")));
                mobiliario.setCodMotivoRetorno(c.getInt(c.getColumnIndex("codMotivoRetorno")));
                mobiliario.setCodSituacaoRetorno(c.getInt(c.getColumnIndex("codSituacaoRetorno")));
                mobiliario.setObservacao(c.getString(c.getColumnIndex("observacao")));
                mobiliario.setCodMotivoNaoPresente(c.getInt(c.getColumnIndex("codMotivoNaoPresente")));
                mobiliario.setFlTipoPesquisa(c.getInt(c.getColumnIndex("flTipoPesquisa")));

                // Photos are fetched with the id just set on the model, which is the row's local
                // primary key.
                mobiliario.setmLColetaMobiliarioFoto(selectMobiliarioFotos(mobiliario.getId()));

                mobiliarios.add(mobiliario);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return mobiliarios;
    }

    /**
     * Returns the photos of one furniture row with type, reduced file name and sent flag. The
     * parent id is kept on each photo.
     */
    public ArrayList<ColetaMobiliarioFoto> selectMobiliarioFotos(Integer idMobiliario) throws Exception {
        String sql = "SELECT * FROM TB_Coleta_Mobiliario_Foto WHERE idColetaMobiliario IN (?) ";

        ArrayList<ColetaMobiliarioFoto> mobiliarioFotos = new ArrayList<>();

        Cursor c = executaQuery(sql, idMobiliario);

        if (c != null && c.moveToFirst()) {
            do {
                ColetaMobiliarioFoto mobiliarioFoto = new ColetaMobiliarioFoto();
                mobiliarioFoto.setId(c.getInt(c.getColumnIndex("id")));
                mobiliarioFoto.setIdColetaMobiliario(c.getInt(c.getColumnIndex("idColetaMobiliario")));
                mobiliarioFoto.setTipoFoto(c.getString(c.getColumnIndex("tipoFoto")));
                mobiliarioFoto.setPathFoto(Util.retonarNomeFoto(c.getString(c.getColumnIndex("pathFoto"))));
                mobiliarioFoto.setFlEnviado(c.getInt(c.getColumnIndex("flEnviado")));
                mobiliarioFotos.add(mobiliarioFoto);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return mobiliarioFotos;
    }

    /**
     * Loads the wall-display (paredao) rows of a survey. Each row gets its photo list and its
     * per-screen list, both keyed by its local id.
     */
    public ArrayList<ColetaParedao> selectParedao(Integer codPesquisa) throws Exception {
        String sql = "SELECT * FROM TB_Coleta_Paredao WHERE codPesquisa IN (?) ";

        ArrayList<ColetaParedao> paredaos = new ArrayList<>();

        Cursor c = executaQuery(sql, codPesquisa);

        if (c != null && c.moveToFirst()) {
            do {
                ColetaParedao paredao = new ColetaParedao();
                paredao.setId(c.getInt(c.getColumnIndex("id")));
                paredao.setCodPesquisa(c.getInt(c.getColumnIndex("codPesquisa")));
                paredao.setFlExisteParedaoLG(c.getInt(c.getColumnIndex("flExisteParedaoLG")));
                paredao.setFlExisteParedao(c.getInt(c.getColumnIndex("flExisteParedao")));
                paredao.setCodParedao(c.getInt(c.getColumnIndex("codParedao")));
                paredao.setQtdTelas(c.getInt(c.getColumnIndex("qtdTelas")));
                paredao.setCodMarca(c.getInt(c.getColumnIndex("codMarca")));
                paredao.setFlConcorrente(c.getInt(c.getColumnIndex("flConcorrente")));
                paredao.setFlOutroParedao(c.getInt(c.getColumnIndex("flOutroParedao")));

                // The two child queries run in sequence for every display row, so n rows cost 2n
                // extra queries.
                paredao.setmListaFotos(selectParedaoFotos(paredao.getId()));

                paredao.setmListaTelas(selectParedaoTelas(paredao.getId()));

                paredaos.add(paredao);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return paredaos;
    }

    /**
     * Returns the photos of one wall display. Only the id and the reduced name from the nomeFoto
     * column are mapped.
     */
    public ArrayList<ColetaParedaoFoto> selectParedaoFotos(Integer idParedao) throws Exception {
        String sql = "SELECT * FROM TB_Coleta_Paredao_Fotos WHERE idColetaParedao IN (?) ";

        ArrayList<ColetaParedaoFoto> coletaParedaoFotos = new ArrayList<>();

        Cursor c = executaQuery(sql, idParedao);

        if (c != null && c.moveToFirst()) {
            do {
                ColetaParedaoFoto foto = new ColetaParedaoFoto();
                foto.setId(c.getInt(c.getColumnIndex("id")));
                foto.setNomeFoto(Util.retonarNomeFoto(c.getString(c.getColumnIndex("nomeFoto"))));
                coletaParedaoFotos.add(foto);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaParedaoFotos;
    }

    /**
     * Returns the screens of one wall display, each with its screen number, product-present flag,
     * subcategory, SKU and reason code.
     */
    public ArrayList<ColetaParedaoTelas> selectParedaoTelas(Integer idParedao) throws Exception {
        String sql = "SELECT * FROM TB_Coleta_Paredao_Telas WHERE idColetaParedao IN (?) ";

        ArrayList<ColetaParedaoTelas> telas = new ArrayList<>();

        Cursor c = executaQuery(sql, idParedao);

        if (c != null && c.moveToFirst()) {
            do {
                ColetaParedaoTelas tela = new ColetaParedaoTelas();
                // The row's own id is not mapped; each screen keeps only the parent display id.
                tela.setIdColetaParedao(c.getInt(c.getColumnIndex("idColetaParedao")));
                tela.setTela(c.getInt(c.getColumnIndex("tela")));
                tela.setFlProdutoExiste(c.getInt(c.getColumnIndex("flProdutoExiste")));
                tela.setCodSubCategoria(c.getInt(c.getColumnIndex("codSubCategoria")));
                tela.setCodSku(c.getInt(c.getColumnIndex("codSku")));
                tela.setCodMotivo(c.getInt(c.getColumnIndex("codMotivo")));

                telas.add(tela);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return telas;
    }

    /**
     * Loads the IMEI records of a survey with device, photo, visit date and seller fields. The
     * photo path goes through Util.retonarNomeFoto with no flFoto test before it.
     */
    public ArrayList<ColetaImei> selectImei(Integer codPesquisa) throws Exception {
        String sql = "SELECT * FROM TB_Coleta_Imei i WHERE codPesquisa IN (?) ";

        Cursor c = executaQuery(sql, codPesquisa);

        ArrayList<ColetaImei> coletaImeis = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaImei imei = new ColetaImei();
                imei.setId(c.getInt(c.getColumnIndex("id")));
                imei.setCodPesquisa(c.getInt(c.getColumnIndex("codPesquisa")));
                imei.setCodSubCategoria(c.getInt(c.getColumnIndex("codSubCategoria")));
                imei.setCodSku(c.getInt(c.getColumnIndex("codSku")));
                imei.setImei(c.getString(c.getColumnIndex("imei")));
                // The reduced name is produced from whatever pathFoto holds, including NULL; what
                // that yields depends on Util.retonarNomeFoto.
                imei.setPathFoto(Util.retonarNomeFoto(c.getString(c.getColumnIndex("pathFoto"))));
                imei.setFlEnviado(c.getInt(c.getColumnIndex("flEnviado")));
                imei.setDtaVisita(c.getString(c.getColumnIndex("dtaVisita")));
                imei.setNomeVendedor(c.getString(c.getColumnIndex("nomeVendedor")));
                imei.setCpfVendedor(c.getString(c.getColumnIndex("cpfVendedor")));

                coletaImeis.add(imei);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaImeis;
    }

    /**
     * Loads the general wall-display rows of a survey and attaches each row's photos and its
     * screen-by-brand list.
     */
    public ArrayList<ColetaParedaoGeral> listaParedoesGeral(Integer codPesquisa) throws Exception {

        // IFNULL turns a missing flConcluido into 0, so a display never marked is read as not
        // concluded.
        String slqParedoesGeral = "  SELECT " +
                "          p.id AS id, " +
                "                       p.codPesquisa AS codPesquisa, " +
                "                     p.flExisteParedao AS flExisteParedao, " +
                "             p.codMarca, " +
                "                       p.desMarca, " +
                "                       p.qtdTelas AS qtdTelas, " +
                "                           IFNULL(flConcluido,0) AS flConcluido " +
                "       FROM TB_Coleta_Paredao_geral p " +
                " WHERE codPesquisa IN (?) ";
        Cursor c = executaQuery(slqParedoesGeral, codPesquisa);

        ArrayList<ColetaParedaoGeral> coletaPareoesGeral = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaParedaoGeral paredaoGeral = new ColetaParedaoGeral();
                paredaoGeral.setId(c.getInt(c.getColumnIndex("id")));
                paredaoGeral.setCodPesquisa(c.getInt(c.getColumnIndex("codPesquisa")));
                paredaoGeral.setFlExisteParedao(c.getInt(c.getColumnIndex("flExisteParedao")));
                paredaoGeral.setCodMarca(c.getInt(c.getColumnIndex("codMarca")));
                paredaoGeral.setDesMarca(c.getString(c.getColumnIndex("desMarca")));
                paredaoGeral.setQtdTelas(c.getInt(c.getColumnIndex("qtdTelas")));
                paredaoGeral.setFlConcluido(c.getInt(c.getColumnIndex("flConcluido")));
                // The two child lists are fetched by the id column of the current cursor row, the
                // local key of TB_Coleta_Paredao_geral.
                paredaoGeral.setmListaFotos(selectParedaoGeralFotos(c.getInt(c.getColumnIndex("id"))));
                paredaoGeral.setmListaTelas(selectParedaoGeralTelas(c.getInt(c.getColumnIndex("id"))));
                coletaPareoesGeral.add(paredaoGeral);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaPareoesGeral;
    }

    /**
     * Returns the photos of one general wall display. The nomeFoto column is reduced and stored
     * through setFoto, with its sent flag.
     */
    public ArrayList<ColetaParedaoGeralFotos> selectParedaoGeralFotos(Integer idColetaParedaoGeral) throws Exception {
        String sqlParedaoGeralFotos = "SELECT * FROM TB_Coleta_Paredao_Geral_Fotos WHERE idColetaParedao IN (?) ";

        Cursor c = executaQuery(sqlParedaoGeralFotos, idColetaParedaoGeral);

        ArrayList<ColetaParedaoGeralFotos> coletaPareoesGeralFotos = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaParedaoGeralFotos paredaoGeralFotos = new ColetaParedaoGeralFotos();
                paredaoGeralFotos.setId(c.getInt(c.getColumnIndex("id")));
                // In these general tables, idColetaParedao holds the general display's id, which
                // is why it is copied into setCodParedaoGeral.
                paredaoGeralFotos.setCodParedaoGeral(c.getInt(c.getColumnIndex("idColetaParedao")));
                paredaoGeralFotos.setFoto(Util.retonarNomeFoto(c.getString(c.getColumnIndex("nomeFoto"))));
                paredaoGeralFotos.setFlEnviado(c.getInt(c.getColumnIndex("flEnviado")));
                coletaPareoesGeralFotos.add(paredaoGeralFotos);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaPareoesGeralFotos;
    }

    /**
     * Returns the screen positions of one general wall display, each with category and screen-size
     * codes and descriptions.
     */
    public ArrayList<ColetaParedaoTelasMarca> selectParedaoGeralTelas(Integer idColetaParedaoGeral) throws Exception {
        String slqParedaoGeralTelas = "SELECT * FROM TB_Coleta_Paredao_Geral_Telas WHERE idColetaParedao IN (?) ";

        Cursor c = executaQuery(slqParedaoGeralTelas, idColetaParedaoGeral);

        ArrayList<ColetaParedaoTelasMarca> coletaPareoesGeralTelas = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaParedaoTelasMarca paredaoTelas = new ColetaParedaoTelasMarca();
                paredaoTelas.setId(c.getInt(c.getColumnIndex("id")));
                paredaoTelas.setCodParedaoGeral(c.getInt(c.getColumnIndex("idColetaParedao")));
                paredaoTelas.setPosicao(c.getInt(c.getColumnIndex("posicao")));
                paredaoTelas.setCodCategoria(c.getInt(c.getColumnIndex("codCategoria")));
                paredaoTelas.setDesCategoria(c.getString(c.getColumnIndex("desCategoria")));
                // The codTela and desTela columns are mapped to the polegadas fields, so the
                // screen code and label become the model's size code and label.
                paredaoTelas.setCodPolegadas(c.getInt(c.getColumnIndex("codTela")));
                paredaoTelas.setDesPolegadas(c.getString(c.getColumnIndex("desTela")));
                coletaPareoesGeralTelas.add(paredaoTelas);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaPareoesGeralTelas;
    }

    /**
     * Loads the planogram rows of a survey with existence flag and position count. Each row gets
     * its photos and its table positions, keyed by the local id.
     */
    public ArrayList<ColetaPlanograma> selectPlanograma(Integer codPesquisa) throws Exception {
        String sqlPlanograma = "  SELECT  * " +
                "  FROM TB_Coleta_Planograma " +
                "  WHERE codPesquisa IN (?) ";

        Cursor c = executaQuery(sqlPlanograma, codPesquisa);

        ArrayList<ColetaPlanograma> coletaPlanogramaArrayList = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaPlanograma coletaPlanograma = new ColetaPlanograma();
                coletaPlanograma.setId(c.getInt(c.getColumnIndex("id")));
                coletaPlanograma.setFlExistePlanograma(c.getInt(c.getColumnIndex("flExistePlanograma")));
                coletaPlanograma.setQtdPosicoes(c.getInt(c.getColumnIndex("qtdPosicoes")));
                // The id is read back from the model, which was set from the same row a few lines
                // above.
                coletaPlanograma.setmListaFotos(selectPlanogramaFotos(coletaPlanograma.getId()));
                coletaPlanograma.setmListaMesas(selectPlanogramaMesas(coletaPlanograma.getId()));
                coletaPlanogramaArrayList.add(coletaPlanograma);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaPlanogramaArrayList;
    }

    /**
     * Returns only the reduced photo names of one planogram. Other columns returned by SELECT *
     * are ignored.
     */
    public ArrayList<ColetaPlanogramaFoto> selectPlanogramaFotos(Integer codPlanograma) throws Exception {
        String sqlPlanograma = "  SELECT  * " +
                "  FROM TB_Coleta_Planograma_Fotos " +
                "  WHERE idColetaPlanograma IN (?) ";

        Cursor c = executaQuery(sqlPlanograma, codPlanograma);

        ArrayList<ColetaPlanogramaFoto> coletaPlanogramaFotoArrayList = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaPlanogramaFoto coletaPlanogramaFoto = new ColetaPlanogramaFoto();
                coletaPlanogramaFoto.setNomeFoto(Util.retonarNomeFoto(c.getString(c.getColumnIndex("nomeFoto"))));
                coletaPlanogramaFotoArrayList.add(coletaPlanogramaFoto);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaPlanogramaFotoArrayList;
    }

    /**
     * Returns the table positions of one planogram with brand, family and SKU per position. They
     * come back in the order SQLite returns them, since the query has no ORDER BY.
     */
    public ArrayList<ColetaPlanogramaMesas> selectPlanogramaMesas(Integer codPlanograma) throws Exception {
        String sqlPlanograma = "  SELECT  * " +
                "  FROM TB_Coleta_Planograma_Mesas " +
                "  WHERE idColetaPlanograma IN (?) ";

        Cursor c = executaQuery(sqlPlanograma, codPlanograma);

        ArrayList<ColetaPlanogramaMesas> coletaPlanogramaMesasArrayList = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                ColetaPlanogramaMesas coletaPlanogramaMesas = new ColetaPlanogramaMesas();
                coletaPlanogramaMesas.setPosicao(c.getInt(c.getColumnIndex("posicao")));
                coletaPlanogramaMesas.setCodMarca(c.getInt(c.getColumnIndex("codMarca")));
                coletaPlanogramaMesas.setCodFamilia(c.getInt(c.getColumnIndex("codFamilia")));
                coletaPlanogramaMesas.setCodSku(c.getInt(c.getColumnIndex("codSku")));
                coletaPlanogramaMesasArrayList.add(coletaPlanogramaMesas);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return coletaPlanogramaMesasArrayList;
    }

    /**
     * Loads the new-furniture rows of a survey and fills in their business-unit, type and
     * exposure-location descriptions from lookup tables in the same query.
     */
    public ArrayList<MobiliarioNovo> selListaMobiliarioNovo(Integer codPesquisa) throws Exception {
        // Each description comes from a correlated scalar subquery. If a lookup finds no row the
        // column is NULL, and if it finds several distinct values SQLite returns the first one.
        // Unlike the other readers, this one filters with = rather than IN.
        String sqlMobiliarioNovo = "SELECT DISTINCT *,  (SELECT DISTINCT desBu FROM TB_Vinculo_BarCode_Mobiliario WHERE  codBu = c.codBu ) AS desBu," +
                " (SELECT DISTINCT desSku FROM TB_Vinculo_BarCode_Mobiliario WHERE codBu = c.codBu and codSku = c.codTipoMovel ) as desSku " +
                ",(SELECT DISTINCT descricao FROM Tb_CodeData WHERE  codigo = c.codLocalExposicao ) AS descricao " +
                "FROM TB_Coleta_Mobiliario_Novo as c where codPesquisa = ?";

        // A single bind value fills the only placeholder, codPesquisa. The lookup subqueries take
        // their keys from the outer row, aliased c.
        Cursor c = executaQuery(sqlMobiliarioNovo, codPesquisa);

        ArrayList<MobiliarioNovo> mobiliarioNovos = new ArrayList<>();

        if (c != null && c.moveToFirst()) {
            do {
                MobiliarioNovo mobiliarioNovo = new MobiliarioNovo();
                mobiliarioNovo.setId(c.getInt(c.getColumnIndex("id")));
                mobiliarioNovo.setCodPesquisa(c.getInt(c.getColumnIndex("codPesquisa")));
                mobiliarioNovo.setCodigoBarras(c.getString(c.getColumnIndex("codigoBarras")));
                mobiliarioNovo.setCodBu(c.getInt(c.getColumnIndex("codBu")));
                mobiliarioNovo.setDesBu(c.getString(c.getColumnIndex("desBu")));
                mobiliarioNovo.setCodTipoMovel(c.getString(c.getColumnIndex("codTipoMovel")));
                mobiliarioNovo.setDesTipoMovel(c.getString(c.getColumnIndex("desSku")));
                mobiliarioNovo.setFlExposto(c.getInt(c.getColumnIndex("flExposto")));
                // foto goes through Util.retonarNomeFoto, while fotoRetorno below is stored as
                // read from the table.
                mobiliarioNovo.setFoto(Util.retonarNomeFoto(c.getString(c.getColumnIndex("foto"))));
                mobiliarioNovo.setCodLocalExposicao(c.getInt(c.getColumnIndex("codLocalExposicao")));
                mobiliarioNovo.setDesLocalExposicao(c.getString(c.getColumnIndex("descricao")));
                mobiliarioNovo.setFlAvaria(c.getInt(c.getColumnIndex("flAvaria")));
                mobiliarioNovo.setFlRetorno(c.getInt(c.getColumnIndex("flRetorno")));
                mobiliarioNovo.setChaveMobiliarioTI(c.getString(c.getColumnIndex("chaveMobiliarioTI")));
                mobiliarioNovo.setCodMotivo(c.getInt(c.getColumnIndex("codMotivo")));
                // The return photo keeps the exact stored value, so any path in that column
                // reaches the model as is.
                mobiliarioNovo.setFotoRetorno(c.getString(c.getColumnIndex("fotoRetorno")));
                mobiliarioNovo.setFlColetaRealizada(c.getInt(c.getColumnIndex("flColetaRealizada")));
                mobiliarioNovo.setFlFotoEnviada(c.getInt(c.getColumnIndex("flFotoEnviada")));
                mobiliarioNovo.setFlExiste(c.getInt(c.getColumnIndex("flExiste")));
                mobiliarioNovo.setCodLoja(c.getInt(c.getColumnIndex("codLoja")));

                mobiliarioNovos.add(mobiliarioNovo);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }

        return mobiliarioNovos;
    }
}
