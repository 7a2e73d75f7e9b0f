/*
 * Reads and writes visit-route rows of the TB_Roteiro SQLite table, copying each row to and from a
 * Roteiro object column by column. Writes go through executaNoQuery with positional arguments, and
 * reads go through executaQuery, which returns a Cursor that each reader walks and then closes.
 * Both readers filter on dataVisita, compared as text with today's date formatted as dd/MM/yyyy,
 * so rows stored in another date format are never returned. The bulk loader reports each inserted
 * row through Util.manipulaLoading. deleteAll clears route data, and collected data from earlier
 * days, across many related tables.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.util.FormataData;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class RoteiroDAOHelper extends DAOHelper {
    /**
     * The database handle goes to DAOHelper. Its executaQuery and executaNoQuery are the only way
     * any method below reaches SQL.
     */
    public RoteiroDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
    }

    /**
     * Writes one Roteiro as a new row. The column list names 41 columns, and the 41 getters passed
     * below follow the same order. Placeholders are positional, so swapping two getters would
     * store each value in the other's column. When the types are compatible, nothing would signal
     * the mistake.
     */
    public void insert(Roteiro roteiro) throws Exception
    {
        // A new column has to be added in three places here: this column list, one more
        // placeholder, and a getter in the matching position below. lista and select must also
        // read it back, or the field keeps its default when loaded.
        String sql = "INSERT INTO TB_Roteiro (dataVisita, codSuperior, nomeSuperior, codPessoa, nomePessoa, codRota, codRede, desRede, " +
                "codLoja, nomeLoja, endLoja, numLoja, cidade, latitude, longitude, ordemVisita, horaInicio, horaFim, " +
                "codJustificativa, desJustificativa, dtaTransmissao, dtaCheckin, distCheckin, dtaCheckout, distCheckout, " +
                "flProduto, flPresenca, flFloorShare, flPositivacaoPop, flQuestionario, flFotoExecucao, flInfoVendas, " +
                "flInfoMerchan, flMobiliario, flParedao, flParedaoLG, flImei, flColeta, flPlanograma ," +
                "codRoteiro, flInfoVendasCompraOnline) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        executaNoQuery(sql, roteiro.getDataVisita(), roteiro.getCodSuperior(), roteiro.getNomeSuperior(),
                roteiro.getCodPessoa(), roteiro.getNomePessoa(), roteiro.getCodRota(), roteiro.getCodRede(),
                roteiro.getDesRede(), roteiro.getCodLoja(), roteiro.getNomeLoja(), roteiro.getEndLoja(),
                roteiro.getNumLoja(), roteiro.getCidade(), roteiro.getLatitude(), roteiro.getLongitude(),
                roteiro.getOrdemVisita(), roteiro.getHoraInicio(), roteiro.getHoraFim(), roteiro.getCodJustificativa(),
                roteiro.getDesJustificativa(), roteiro.getDtaTransmissao(), roteiro.getDtaCheckin(),
                roteiro.getDistCheckin(), roteiro.getDtaCheckout(), roteiro.getDistCheckout(), roteiro.getFlProduto(),
                roteiro.getFlPresenca(), roteiro.getFlFloorShare(), roteiro.getFlPositivacaoPop(),
                roteiro.getFlQuestionario(), roteiro.getFlFotoExecucao(), roteiro.getFlInfoVendas(),
                roteiro.getFlInfoMerchan(), roteiro.getFlMobiliario(), roteiro.getFlParedao(), roteiro.getFlParedaoLG(),
                roteiro.getFlImei(), roteiro.getFlColeta(), roteiro.getFlPlanograma(),
                roteiro.getCodRoteiro(), roteiro.getFlInfoVendasCompraOnline());
    }

    /**
     * Inserts the rows one at a time in list order by calling insert for each. If insert throws on
     * the k-th row, the method exits at once. This method opens no transaction of its own, so the
     * rows before k stay as insert wrote them.
     */
    public void inserir(ArrayList<Roteiro> pListRoteiro, Context context) throws Exception {

        // Mode 3 is called once with the total row count before any insert. An empty list still
        // makes this call with 0 and then skips the loop.
        Util.manipulaLoading(context, pListRoteiro.size(), "", 3);

        for (int j = 0; j < pListRoteiro.size(); j++) {

            Roteiro roteiro = pListRoteiro.get(j);

            insert(roteiro);

            // "_TIPO" is replaced before String.format runs, so the resource string must still
            // hold format specifiers for j + 1 and the list size. j is zero-based, so with 5 rows
            // the messages go from 1 to 5 against 5.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Roteiro!"), j + 1, pListRoteiro.size()), 1);
            // Mode 2 receives the number of rows done so far, after that row's message has been
            // passed. With 5 rows it receives 1 through 5, ending equal to the total given to mode
            // 3.
            Util.manipulaLoading(context, j + 1, "", 2);
        }
    }


    /**
     * Returns today's route rows as Roteiro objects. When nothing matches, the result is an empty
     * list, never null.
     */
    public ArrayList<Roteiro> lista() throws Exception {

        // DISTINCT over * drops only rows that are identical in every column, so two rows that
        // differ in one flag both come back. Ties in ordemVisita are broken by horaInicio as
        // stored. If that is text, characters are compared, so "9:00" sorts after "10:00" unless
        // it is written "09:00".
        String sql = "SELECT distinct * FROM TB_Roteiro WHERE dataVisita = ? ORDER BY ordemVisita, horaInicio ";

        ArrayList<Roteiro> listRoteiro = new ArrayList<>();

        // The only argument is today's date rendered as dd/MM/yyyy. dataVisita must have been
        // saved in exactly that text form, so a value stored as yyyy-MM-dd never matches.
        Cursor c = executaQuery(sql, Util.retornaDataFormat("dd/MM/yyyy"));

        // moveToFirst returns false on an empty cursor. The do-while body therefore runs only when
        // at least one row exists, and the list stays empty otherwise.
        if (c != null && c.moveToFirst()) {

            do {

                Roteiro roteiro = new Roteiro();
                // Columns are looked up by name, not position, so the column order of the table
                // does not matter here. Codes, ordemVisita and the fl columns are read with
                // getInt. Names, dates, hours, distances and coordinates are read with getString.
                roteiro.setDataVisita(c.getString(c.getColumnIndex("dataVisita")));
                roteiro.setCodSuperior(c.getInt(c.getColumnIndex("codSuperior")));
                roteiro.setNomeSuperior(c.getString(c.getColumnIndex("nomeSuperior")));
                roteiro.setCodPessoa(c.getInt(c.getColumnIndex("codPessoa")));
                roteiro.setNomePessoa(c.getString(c.getColumnIndex("nomePessoa")));
                roteiro.setCodRota(c.getInt(c.getColumnIndex("codRota")));
                roteiro.setCodRede(c.getInt(c.getColumnIndex("codRede")));
                roteiro.setDesRede(c.getString(c.getColumnIndex("desRede")));
                roteiro.setCodLoja(c.getInt(c.getColumnIndex("codLoja")));
                roteiro.setNomeLoja(c.getString(c.getColumnIndex("nomeLoja")));
                roteiro.setEndLoja(c.getString(c.getColumnIndex("endLoja")));
                roteiro.setNumLoja(c.getString(c.getColumnIndex("numLoja")));
                roteiro.setCidade(c.getString(c.getColumnIndex("cidade")));
                roteiro.setLatitude(c.getString(c.getColumnIndex("latitude")));
                roteiro.setLongitude(c.getString(c.getColumnIndex("longitude")));
                roteiro.setOrdemVisita(c.getInt(c.getColumnIndex("ordemVisita")));
                roteiro.setHoraInicio(c.getString(c.getColumnIndex("horaInicio")));
                roteiro.setHoraFim(c.getString(c.getColumnIndex("horaFim")));
                roteiro.setCodJustificativa(c.getInt(c.getColumnIndex("codJustificativa")));
                roteiro.setDesJustificativa(c.getString(c.getColumnIndex("desJustificativa")));
                roteiro.setDtaTransmissao(c.getString(c.getColumnIndex("dtaTransmissao")));
                roteiro.setDtaCheckin(c.getString(c.getColumnIndex("dtaCheckin")));
                roteiro.setDistCheckin(c.getString(c.getColumnIndex("distCheckin")));
                roteiro.setDtaCheckout(c.getString(c.getColumnIndex("dtaCheckout")));
                roteiro.setDistCheckout(c.getString(c.getColumnIndex("distCheckout")));
                roteiro.setFlProduto(c.getInt(c.getColumnIndex("flProduto")));
                roteiro.setFlPresenca(c.getInt(c.getColumnIndex("flPresenca")));
                roteiro.setFlFloorShare(c.getInt(c.getColumnIndex("flFloorShare")));
                roteiro.setFlPositivacaoPop(c.getInt(c.getColumnIndex("flPositivacaoPop")));
                roteiro.setFlQuestionario(c.getInt(c.getColumnIndex("flQuestionario")));
                roteiro.setFlFotoExecucao(c.getInt(c.getColumnIndex("flFotoExecucao")));
                roteiro.setFlInfoVendas(c.getInt(c.getColumnIndex("flInfoVendas")));
                roteiro.setFlInfoMerchan(c.getInt(c.getColumnIndex("flInfoMerchan")));
                roteiro.setFlMobiliario(c.getInt(c.getColumnIndex("flMobiliario")));
                roteiro.setFlParedao(c.getInt(c.getColumnIndex("flParedao")));
                roteiro.setFlParedaoLG(c.getInt(c.getColumnIndex("flParedaoLG")));
                roteiro.setFlImei(c.getInt(c.getColumnIndex("flImei")));
                roteiro.setFlColeta(c.getInt(c.getColumnIndex("flColeta")));
                roteiro.setFlPlanograma(c.getInt(c.getColumnIndex("flPlanograma")));
                roteiro.setCodRoteiro(c.getInt(c.getColumnIndex("codRoteiro")));
                roteiro.setFlInfoVendasCompraOnline(c.getInt(c.getColumnIndex("flInfoVendasCompraOnline")));

                listRoteiro.add(roteiro);

            } while (c.moveToNext());
        }

        // The cursor is closed after the loop whether or not rows were found. The null check
        // covers executaQuery handing back no cursor.
        if (c != null)
            c.close();

        return listRoteiro;
    }

    /**
     * Looks up today's row for one store and one person. Returns null when no row matches.
     */
    public Roteiro select(Integer codLoja, Integer codPessoa) throws Exception
    {
        Roteiro roteiro                         = null;
        // IN (?) with one bound value acts as an equality test on codLoja and on codPessoa.
        String sql                              = "SELECT DISTINCT * FROM TB_Roteiro WHERE dataVisita = ? AND codLoja IN (?) AND codPessoa IN (?) ";

        // Arguments follow placeholder order: the date first, then codLoja, then codPessoa.
        Cursor c                                = executaQuery(sql, Util.retornaDataFormat("dd/MM/yyyy"), codLoja, codPessoa);

        if(c!=null && c.moveToFirst())
        {
            // Each matching row builds a fresh Roteiro that replaces the previous one, so with
            // several matches the result is the last row the cursor yields. The query has no ORDER
            // BY, so which row that is depends on how SQLite scans the table.
            do
            {
                roteiro = new Roteiro();
                roteiro.setDataVisita(c.getString(c.getColumnIndex("dataVisita")));
                roteiro.setCodSuperior(c.getInt(c.getColumnIndex("codSuperior")));
                roteiro.setNomeSuperior(c.getString(c.getColumnIndex("nomeSuperior")));
                roteiro.setCodPessoa(c.getInt(c.getColumnIndex("codPessoa")));
                roteiro.setNomePessoa(c.getString(c.getColumnIndex("nomePessoa")));
                roteiro.setCodRota(c.getInt(c.getColumnIndex("codRota")));
                roteiro.setCodRede(c.getInt(c.getColumnIndex("codRede")));
                roteiro.setDesRede(c.getString(c.getColumnIndex("desRede")));
                roteiro.setCodLoja(c.getInt(c.getColumnIndex("codLoja")));
                roteiro.setNomeLoja(c.getString(c.getColumnIndex("nomeLoja")));
                roteiro.setEndLoja(c.getString(c.getColumnIndex("endLoja")));
                roteiro.setNumLoja(c.getString(c.getColumnIndex("numLoja")));
                roteiro.setCidade(c.getString(c.getColumnIndex("cidade")));
                roteiro.setLatitude(c.getString(c.getColumnIndex("latitude")));
                roteiro.setLongitude(c.getString(c.getColumnIndex("longitude")));
                roteiro.setOrdemVisita(c.getInt(c.getColumnIndex("ordemVisita")));
                roteiro.setHoraInicio(c.getString(c.getColumnIndex("horaInicio")));
                roteiro.setHoraFim(c.getString(c.getColumnIndex("horaFim")));
                roteiro.setCodJustificativa(c.getInt(c.getColumnIndex("codJustificativa")));
                roteiro.setDesJustificativa(c.getString(c.getColumnIndex("desJustificativa")));
                roteiro.setDtaTransmissao(c.getString(c.getColumnIndex("dtaTransmissao")));
                roteiro.setDtaCheckin(c.getString(c.getColumnIndex("dtaCheckin")));
                roteiro.setDistCheckin(c.getString(c.getColumnIndex("distCheckin")));
                roteiro.setDtaCheckout(c.getString(c.getColumnIndex("dtaCheckout")));
                roteiro.setDistCheckout(c.getString(c.getColumnIndex("distCheckout")));
                roteiro.setFlProduto(c.getInt(c.getColumnIndex("flProduto")));
                roteiro.setFlPresenca(c.getInt(c.getColumnIndex("flPresenca")));
                roteiro.setFlFloorShare(c.getInt(c.getColumnIndex("flFloorShare")));
                roteiro.setFlPositivacaoPop(c.getInt(c.getColumnIndex("flPositivacaoPop")));
                roteiro.setFlQuestionario(c.getInt(c.getColumnIndex("flQuestionario")));
                roteiro.setFlFotoExecucao(c.getInt(c.getColumnIndex("flFotoExecucao")));
                roteiro.setFlInfoVendas(c.getInt(c.getColumnIndex("flInfoVendas")));
                roteiro.setFlInfoMerchan(c.getInt(c.getColumnIndex("flInfoMerchan")));
                roteiro.setFlMobiliario(c.getInt(c.getColumnIndex("flMobiliario")));
                roteiro.setFlParedao(c.getInt(c.getColumnIndex("flParedao")));
                roteiro.setFlParedaoLG(c.getInt(c.getColumnIndex("flParedaoLG")));
                roteiro.setFlImei(c.getInt(c.getColumnIndex("flImei")));
                roteiro.setFlColeta(c.getInt(c.getColumnIndex("flColeta")));
                roteiro.setFlPlanograma(c.getInt(c.getColumnIndex("flPlanograma")));
                roteiro.setCodRoteiro(c.getInt(c.getColumnIndex("codRoteiro")));
                roteiro.setFlInfoVendasCompraOnline(c.getInt(c.getColumnIndex("flInfoVendasCompraOnline")));

            }while (c.moveToNext());
        }

        // The cursor is closed whether or not a row was found.
        if(c!=null)
            c.close();

        return roteiro;
    }

    /**
     * Sets flColeta on every row of the store, with no test on dataVisita or codPessoa. Rows from
     * other days and other people with the same codLoja change as well; update below narrows this
     * to one person.
     */
    public void updateStatusColetaRoteiro(Integer codLoja, Integer flColeta) throws Exception
    {
        String sql = "UPDATE TB_Roteiro set flColeta = ? WHERE codLoja in (?)";

        // flColeta is passed first because its placeholder comes before the one in the WHERE
        // clause.
        executaNoQuery(sql, flColeta, codLoja);
    }

    /**
     * Same change as above, restricted to one codLoja and codPessoa pair. It still reaches every
     * visit date, since dataVisita is not part of the WHERE clause.
     */
    public void update(Integer codLoja, Integer codPessoa, Integer flColeta) throws Exception
    {
        String sql = "UPDATE TB_Roteiro SET flColeta = ? WHERE codLoja IN (?) AND codPessoa IN (?) ";

        executaNoQuery(sql, flColeta, codLoja, codPessoa);
    }

    /**
     * Clears two kinds of tables. Some are emptied with no condition. Others lose only rows whose
     * date, their own or that of the TB_Pesquisa row they hang from, falls on a day other than
     * today, so the current day's collected data survives. Unlike the other methods here, it
     * declares no checked exception.
     */
    public void deleteAll()
    {
        String sql = "DELETE FROM TB_Blacklist";
        executaNoQuery(sql);

        sql = "DELETE FROM TB_CodeData";
        executaNoQuery(sql);

        sql = "DELETE FROM TB_Justificativa";
        executaNoQuery(sql);

        sql = "DELETE FROM TB_Vinculo_Floor_Share";
        executaNoQuery(sql);

        // TB_Roteiro is emptied outright, so route rows of every date are removed, including
        // today's.
        sql = "DELETE FROM TB_Roteiro";
        executaNoQuery(sql);

        sql = "DELETE FROM TB_Produto";
        executaNoQuery(sql);

        sql = "DELETE FROM TB_Produto_Vinculo";
        executaNoQuery(sql);

        // strftime('%Y-%m-%d', ...) reduces both sides to a calendar day, so a check-in from
        // earlier today is kept whatever its time. If SQLite cannot parse data as a date, strftime
        // gives NULL, the <> test is then not true, and that row is kept.
        sql = "DELETE FROM TB_CheckInOut WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)";
        // The value formatted with FormataData.SQLData must be in a form strftime accepts.
        // Otherwise the right side becomes NULL and no row matches the condition.
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        // Collected rows are picked through codPesquisa, the link to TB_Pesquisa rows from another
        // day. These deletes must therefore run while those parent rows still exist.
        sql = "DELETE FROM TB_Coleta_Floor_Share WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        // Photos are removed before TB_Coleta_Produto because their filter goes through that
        // table. In the reverse order, the old photos would find no parent row to match and would
        // remain.
        sql = "DELETE FROM TB_Coleta_Produto_Foto WHERE idColetaProduto IN ( SELECT idColetaProduto FROM TB_Coleta_Produto " +
                " WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Coleta_Produto WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        // Answers are removed before their headers, since they are selected through
        // TB_Formulario_Coleta_Cabecalho.
        sql = "DELETE FROM TB_Formulario_Coleta_Respostas WHERE idCabecalho IN (SELECT id FROM TB_Formulario_Coleta_Cabecalho WHERE codPesquisa " +
                "IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Formulario_Coleta_Cabecalho WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        // Photos first, then TB_Coleta_Foto_Execucao, for the same parent-after-child reason.
        sql = "DELETE FROM TB_Coleta_Foto_Execucao_Fotos WHERE idColetaFotoExecucao IN (SELECT id FROM TB_Coleta_Foto_Execucao WHERE " +
                "codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Coleta_Foto_Execucao WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Tipo_Execucao";
        executaNoQuery(sql);

        // The SKU rows are reached through TB_Coleta_InfoVendas, so that table is cleared on the
        // next step, only after its SKU rows are gone.
        sql = "DELETE FROM TB_Coleta_InfoVendas_SKU WHERE idColetaInfoVendas " +
                "IN (SELECT id FROM TB_Coleta_InfoVendas WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)))";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Coleta_InfoVendas WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_InfoMerchan";
        executaNoQuery(sql);

        sql = "DELETE FROM TB_InfoMerchan_Vinculo_Material";
        executaNoQuery(sql);

        sql = "DELETE FROM TB_InfoMerchan_Vinculo_Sku";
        executaNoQuery(sql);

        // The material, SKU and photo tables below all filter through TB_Coleta_InfoMerchan, which
        // is why that table is deleted only after all three.
        sql = "DELETE FROM TB_Coleta_Infomerchan_Material WHERE idColetaInfoMerchan " +
                "IN (SELECT id FROM TB_Coleta_InfoMerchan WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)))";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Coleta_Infomerchan_Sku WHERE idColetaInfoMerchan " +
                "IN (SELECT id FROM TB_Coleta_InfoMerchan WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)))";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Coleta_Infomerchan_Foto WHERE idColetaInfoMerchan " +
                "IN (SELECT id FROM TB_Coleta_InfoMerchan WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)))";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Coleta_InfoMerchan WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Coleta_PositivacaoPop WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Vinculo_PositivacaoPop";
        executaNoQuery(sql);

        sql = "DELETE FROM TB_Tracker";
        executaNoQuery(sql);

        // Furniture photos go first because their filter reads TB_Coleta_Mobiliario, which is
        // cleared next.
        sql = "DELETE FROM TB_Coleta_Mobiliario_Foto WHERE idColetaMobiliario " +
                "IN (SELECT id FROM TB_Coleta_Mobiliario WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Coleta_Mobiliario WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Calendario_Roteiro";
        executaNoQuery(sql);

        sql = "DELETE FROM TB_Status_InfoVendas";
        executaNoQuery(sql);

        sql = "DELETE FROM TB_Status_InfoVendas_Sku";
        executaNoQuery(sql);

        sql = "DELETE FROM TB_Paredao";
        executaNoQuery(sql);

        sql = "DELETE FROM TB_Paredao_Sub_Categoria";
        executaNoQuery(sql);

        sql = "DELETE FROM TB_Vinculo_Loja_Paredao";
        executaNoQuery(sql);

        // Fotos and Telas both point to TB_Coleta_Paredao through idColetaParedao, and each is
        // removed before that parent. The Geral tables below use the same column name against
        // TB_Coleta_Paredao_Geral and follow the same order.
        sql = "DELETE FROM TB_Coleta_Paredao_Fotos WHERE idColetaParedao IN (SELECT id FROM TB_Coleta_Paredao WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)))";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Coleta_Paredao_Telas WHERE idColetaParedao IN (SELECT id FROM TB_Coleta_Paredao WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)))";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Coleta_Paredao WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Coleta_Paredao_Geral_Fotos WHERE idColetaParedao IN (SELECT id FROM TB_Coleta_Paredao_Geral WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)))";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Coleta_Paredao_Geral_Telas WHERE idColetaParedao IN (SELECT id FROM TB_Coleta_Paredao_Geral WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)))";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Coleta_Paredao_Geral WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Mobiliario";
        executaNoQuery(sql);

        sql = "DELETE FROM TB_Mobile_Mensagem";
        executaNoQuery(sql);

        sql = "DELETE FROM TB_Coleta_Imei WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        // Mesas and Fotos are selected through TB_Coleta_Planograma, so they go before it.
        sql = "DELETE FROM TB_Coleta_Planograma_Mesas WHERE idColetaPlanograma IN (SELECT id FROM TB_Coleta_Planograma WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)))";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Coleta_Planograma_Fotos WHERE idColetaPlanograma IN (SELECT id FROM TB_Coleta_Planograma WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)))";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Coleta_Planograma WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?) )";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));

        sql = "DELETE FROM TB_Paredao_Categoria";
        executaNoQuery(sql);

        // Only rows with flRetorno = 1 are removed, with no date test. Rows with any other
        // flRetorno value stay across days.
        sql = "DELETE FROM TB_Coleta_Mobiliario_Novo WHERE flRetorno = 1 ";
        executaNoQuery(sql);

        // This runs last because every IN (SELECT ... FROM TB_Pesquisa ...) above reads the old
        // TB_Pesquisa rows. Deleting them earlier would make those subqueries find nothing, and
        // the children from past days would stay behind.
        sql = "DELETE FROM TB_Pesquisa WHERE strftime('%Y-%m-%d', data) <> strftime('%Y-%m-%d', ?)";
        executaNoQuery(sql, FormataData.retornaDataFormat(FormataData.SQLData));
    }
}
