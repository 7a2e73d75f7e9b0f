/*
 * Reads and writes the local tables of tickets (TB_Atendimento_Chamado) and their messages
 * (TB_Atendimento_Chamado_Detalhe), plus lookups in TB_Departamento_Chamado, on a database handle
 * the caller supplies. The insert overloads map one model to one row, and the list methods loop
 * over them; inserirA and inserirAD also drive a progress display through Util.manipulaLoading.
 * select(codPessoa, context) builds each ticket by chaining the detail, department and
 * first-comment queries. The delete methods wipe the tables.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamado;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamadoDetalhe;
import jalvetec.com.br.sgdmlg.regras.model.Departamento;
import jalvetec.com.br.sgdmlg.regras.model.DownloadArquivo;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class AtendimentoChamadoDAOHelper extends DAOHelper {

    /**
     * Kept alongside the superclass copy because the insert methods call db.insert directly, while
     * queries and deletes go through executaQuery and executaNoQuery.
     */
    private SQLiteDatabase db = null;

    public AtendimentoChamadoDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

    /**
     * Copies the ticket fields into a ContentValues keyed by column name. The id column that
     * select reads back is not put here, so its value comes from the table itself.
     */
    public void insert(AtendimentoChamado mAC) throws Exception {
        String TABELA = "TB_Atendimento_Chamado";
        ContentValues content = new ContentValues();
        content.put("codAtendimento", mAC.getCodAtendimento());
        content.put("codPessoa", mAC.getCodPessoa());
        content.put("data", mAC.getData());
        content.put("codDepartamento", mAC.getCodDepartamento());
        content.put("codTipoAtendimento", mAC.getCodTipoAtendimento());
        content.put("codLoja", mAC.getCodLoja());
        content.put("desProduto", mAC.getDesProduto());
        content.put("flStatus", mAC.getFlStatus());
        db.insert(TABELA, null, content);
    }

    /**
     * Same mapping for a message row. flLido is stored as given, and updateLido can later set it
     * to 1.
     */
    public void insert(AtendimentoChamadoDetalhe mACD) throws Exception {
        String TABELA = "TB_Atendimento_Chamado_Detalhe";
        ContentValues content = new ContentValues();
        content.put("codAtendimentoDetalhe", mACD.getCodAtendimentoDetalhe());
        content.put("codAtendimento", mACD.getCodAtendimento());
        content.put("data", mACD.getData());
        content.put("descricao", mACD.getDescricao());
        content.put("anexo", mACD.getAnexo());
        content.put("tipoAnexo", mACD.getTipoAnexo());
        content.put("dataAnexo", mACD.getDataAnexo());
        content.put("codPessoa", mACD.getCodPessoa());
        content.put("nomPessoa", mACD.getNomPessoa());
        content.put("flLido", mACD.getFlLido());
        db.insert(TABELA, null, content);
    }

    /**
     * Inserts every item and reports progress. The message is formatted with the one-based position
     * and the total, so for 3 items it shows 1, 2 and 3 of 3.
     */
    public void inserirA(ArrayList<AtendimentoChamado> mLAC, Context context) throws Exception {
        Util.manipulaLoading(context, mLAC.size(), "", 3);

        // The size is read once before the loop, so the list must not change while items are being
        // inserted.
        int mSize = mLAC.size();

        for (int i = 0; i < mSize; i++) {
            AtendimentoChamado mAC = mLAC.get(i);
            insert(mAC);

            // The _TIPO placeholder in the string resource is replaced before String.format fills
            // in the one-based position and the total.
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Atendimento Chamado"), i + 1, mLAC.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }


    /**
     * Same progress pattern as inserirA, applied to the message list and with the same Atendimento
     * Chamado label in the message.
     */
    public void inserirAD(ArrayList<AtendimentoChamadoDetalhe> mLACD, Context context) throws Exception {
        Util.manipulaLoading(context, mLACD.size(), "", 3);

        int mSize = mLACD.size();

        for (int i = 0; i < mSize; i++) {
            AtendimentoChamadoDetalhe mACD = mLACD.get(i);
            insert(mACD);

            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Atendimento Chamado"), i + 1, mLACD.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }


    /**
     * Plain loops with no progress reporting, for callers without a loading display. An empty list
     * inserts nothing.
     */
    public void inserirAtendi(ArrayList<AtendimentoChamado> mLAC) throws Exception {
        for (int i = 0; i < mLAC.size(); i++) {
            AtendimentoChamado mAC = mLAC.get(i);
            insert(mAC);
        }
    }

    public void inserirAtendiD(ArrayList<AtendimentoChamadoDetalhe> mLACD) throws Exception {
        for (int i = 0; i < mLACD.size(); i++) {
            AtendimentoChamadoDetalhe mACD = mLACD.get(i);
            insert(mACD);
        }
    }

    /**
     * Clears tickets and messages but leaves TB_Departamento_Chamado and TB_Rede_Loja; deleteAll
     * also clears those two.
     */
    public void deletar() throws Exception {
        StringBuilder SQL = new StringBuilder();
        SQL.append("DELETE FROM TB_Atendimento_Chamado ");
        executaNoQuery(SQL.toString());

        SQL = new StringBuilder();
        SQL.append("DELETE FROM TB_Atendimento_Chamado_Detalhe ");
        executaNoQuery(SQL.toString());
    }

    public void inserir(ArrayList<AtendimentoChamadoDetalhe> lAtendiDetalhe) throws Exception {
        for (AtendimentoChamadoDetalhe acd : lAtendiDetalhe) {
            insert(acd);
        }
    }

    /**
     * NOT IN with a single parameter works as codPessoa != ?, so every message written by anyone
     * else, across all tickets, is marked read. Example: with codPessoa 7, rows from persons 3 and
     * 9 become flLido 1 and rows from 7 stay as they are.
     */
    public void updateLido(Integer codPessoa) throws Exception {
        StringBuilder SQL = new StringBuilder();
        SQL.append("UPDATE TB_Atendimento_Chamado_Detalhe SET flLido = 1 WHERE codPessoa NOT IN (?) ");
        executaNoQuery(SQL.toString(), codPessoa);
    }

    /**
     * Loads every ticket row, because codPessoa is used only for the unread count and not as a
     * filter. Each ticket then gets one detail, one department and one first-comment query, so n
     * tickets cost 3n+1 queries.
     */
    public ArrayList<AtendimentoChamado> select(Integer codPessoa, Context context) throws Exception {
        ArrayList<AtendimentoChamado> mCL = new ArrayList<>();
        StringBuilder SQL = new StringBuilder();
        Cursor cursor = null;

        SQL.append("SELECT * FROM TB_Atendimento_Chamado ");
        cursor = executaQuery(SQL.toString());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    AtendimentoChamado mC = new AtendimentoChamado();
                    mC.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    mC.setCodAtendimento(cursor.getLong(cursor.getColumnIndex("codAtendimento")));
                    mC.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                    mC.setData(cursor.getString(cursor.getColumnIndex("data")));
                    mC.setCodDepartamento(cursor.getInt(cursor.getColumnIndex("codDepartamento")));
                    mC.setCodTipoAtendimento(cursor.getInt(cursor.getColumnIndex("codTipoAtendimento")));
                    mC.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                    mC.setDesProduto(cursor.getString(cursor.getColumnIndex("desProduto")));
                    mC.setFlStatus(cursor.getInt(cursor.getColumnIndex("flStatus")));
                    // The Long overload below loads the messages so retornaQtdNaoLidas can count
                    // the unread ones for codPessoa. The count must be taken before the list
                    // returned by getmListaDetalhe is cleared on the next step.
                    mC.setmListaDetalhe(select(mC.getCodAtendimento(), context));
                    mC.setQtdFlNaoLida(mC.retornaQtdNaoLidas(codPessoa));

                    if (mC.getmListaDetalhe() != null) {
                        mC.getmListaDetalhe().clear();
                    }

                    // When no department row matches, the two description fields are left unset.
                    Departamento mD = selectDepartamento(mC.getCodDepartamento(), mC.getCodTipoAtendimento());
                    if (mD != null) {
                        mC.setDesDepartamento(mD.getDesDepartamento());
                        mC.setDesTipoDepartamento(mD.getDesTipoDepartamento());
                    }

                    mC.setPrimeiroComentario(selectPrimeiroComentario(mC.getCodAtendimento()));
                    mCL.add(mC);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return mCL;
    }

    public String selectPrimeiroComentario(Long codAtendimento) throws Exception {
        Cursor cursor = null;
        StringBuilder SQL = new StringBuilder();
        ArrayList<AtendimentoChamadoDetalhe> mACDL = new ArrayList<>();
        String des = "";

        SQL = new StringBuilder();
        // SQLite fills a bare column next to MIN() from the row holding the minimum, so descricao
        // comes from the message with the lowest codAtendimentoDetalhe. The aggregate always
        // yields one row; when the ticket has no messages, descricao is NULL and the method
        // returns null rather than the initial empty string.
        SQL.append("SELECT MIN(codAtendimentoDetalhe) AS menor, descricao FROM TB_Atendimento_Chamado_Detalhe WHERE codAtendimento IN (?) ");
        cursor = executaQuery(SQL.toString(), codAtendimento);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    des = cursor.getString(cursor.getColumnIndex("descricao"));
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return des;
    }

    public ArrayList<AtendimentoChamadoDetalhe> select(Long codAtendimento, Context context) throws Exception {
        Cursor cursor = null;
        StringBuilder SQL = new StringBuilder();
        ArrayList<AtendimentoChamadoDetalhe> mACDL = new ArrayList<>();

        SQL = new StringBuilder();
        // Returns the ticket's messages sorted ascending by the stored data value.
        SQL.append("SELECT * FROM TB_Atendimento_Chamado_Detalhe WHERE codAtendimento IN (?) ORDER BY data asc ");
        cursor = executaQuery(SQL.toString(), codAtendimento);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    AtendimentoChamadoDetalhe mACD = new AtendimentoChamadoDetalhe();
                    mACD.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    mACD.setCodAtendimentoDetalhe(cursor.getLong(cursor.getColumnIndex("codAtendimentoDetalhe")));
                    mACD.setCodAtendimento(cursor.getLong(cursor.getColumnIndex("codAtendimento")));
                    mACD.setData(cursor.getString(cursor.getColumnIndex("data")));
                    mACD.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
                    mACD.setAnexo(cursor.getString(cursor.getColumnIndex("anexo")));
                    mACD.setTipoAnexo(cursor.getString(cursor.getColumnIndex("tipoAnexo")));
                    mACD.setDataAnexo(cursor.getString(cursor.getColumnIndex("dataAnexo")));
                    mACD.setCodPessoa(cursor.getInt(cursor.getColumnIndex("codPessoa")));
                    mACD.setNomPessoa(cursor.getString(cursor.getColumnIndex("nomPessoa")));
                    mACD.setFlLido(cursor.getInt(cursor.getColumnIndex("flLido")));

                    // Rebuilds the path where a downloaded attachment is kept: external files dir,
                    // then arquivo_download, then codAtendimentoDetalhe, then the file name taken
                    // from anexo. Example: detail 42 looks in .../arquivo_download/42/. If a file
                    // exists there, the message gets a DownloadArquivo at progress 100 with
                    // success set, so it shows as already downloaded.
                    StringBuilder local = new StringBuilder();
                    local.append(context.getExternalFilesDir(null));
                    local.append(File.separator);
                    local.append("arquivo_download");
                    local.append(File.separator);
                    local.append(mACD.getCodAtendimentoDetalhe());
                    local.append(File.separator);
                    local.append(Util.retonarNomeFoto(mACD.getAnexo()));

                    File pathFile = new File(local.toString());
                    if (pathFile.isFile()){
                        DownloadArquivo d = new DownloadArquivo();
                        d.setProgress(100);
                        d.setOnSuccess(true);
                        mACD.setmDownloadArquivo(d);
                    }

                    mACDL.add(mACD);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return mACDL;
    }

    /**
     * Both codes must match. If several rows do, the last one read is returned, and null is
     * returned when none match.
     */
    public Departamento selectDepartamento(Integer codDepartamento, Integer codTipoAtendimento) throws Exception {
        Cursor cursor = null;
        StringBuilder SQL = new StringBuilder();
        Departamento mD = null;

        SQL = new StringBuilder();
        SQL.append("SELECT * FROM TB_Departamento_Chamado WHERE codDepartamento IN (?) AND codTipoAtendimento IN (?) ");
        cursor = executaQuery(SQL.toString(), codDepartamento, codTipoAtendimento);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    mD = new Departamento();
                    mD.setCodDepartamento(cursor.getInt(cursor.getColumnIndex("codDepartamento")));
                    mD.setDesDepartamento(cursor.getString(cursor.getColumnIndex("desDepartamento")));
                    mD.setCodTipoAtendimento(cursor.getInt(cursor.getColumnIndex("codTipoAtendimento")));
                    mD.setDesTipoDepartamento(cursor.getString(cursor.getColumnIndex("desTipoDepartamento")));

                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return mD;
    }

    public ArrayList<AtendimentoChamadoDetalhe> selectNotificacao() throws Exception {
        Cursor cursor = null;
        StringBuilder SQL = new StringBuilder();
        ArrayList<AtendimentoChamadoDetalhe> mACDL = new ArrayList<>();

        SQL = new StringBuilder();
        // Gives one row per ticket holding the greatest data among its messages; DISTINCT adds
        // nothing beyond the GROUP BY. Only codAtendimento and data are filled in the returned
        // models.
        SQL.append("SELECT DISTINCT codAtendimento, MAX(data) AS data FROM TB_Atendimento_Chamado_Detalhe GROUP BY codAtendimento ");
        cursor = executaQuery(SQL.toString());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    AtendimentoChamadoDetalhe mACD = new AtendimentoChamadoDetalhe();
                    mACD.setCodAtendimento(cursor.getLong(cursor.getColumnIndex("codAtendimento")));
                    mACD.setData(cursor.getString(cursor.getColumnIndex("data")));
                    mACDL.add(mACD);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return mACDL;
    }

    public ArrayList<AtendimentoChamadoDetalhe> selectListaLidos(Long codAtendimento, Integer codPessoa) throws Exception {
        Cursor cursor = null;
        StringBuilder SQL = new StringBuilder();
        ArrayList<AtendimentoChamadoDetalhe> mACDL = new ArrayList<>();

        SQL = new StringBuilder();
        // Returns the ids of the ticket's messages written by anyone other than codPessoa,
        // whatever their flLido value. Only codAtendimentoDetalhe is set on each model.
        SQL.append("SELECT codAtendimentoDetalhe FROM TB_Atendimento_Chamado_Detalhe WHERE codAtendimento IN (?) AND codPessoa NOT IN (?) ");
        cursor = executaQuery(SQL.toString(), codAtendimento, codPessoa);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    AtendimentoChamadoDetalhe mACD = new AtendimentoChamadoDetalhe();
                    mACD.setCodAtendimentoDetalhe(cursor.getLong(cursor.getColumnIndex("codAtendimentoDetalhe")));
                    mACDL.add(mACD);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return mACDL;
    }

    /**
     * Unlike deletar, this also empties the department and store-network tables.
     */
    public void deleteAll() throws Exception {
        StringBuilder SQL = new StringBuilder();
        SQL.append("DELETE FROM TB_Atendimento_Chamado");
        executaNoQuery(SQL.toString());

        SQL = new StringBuilder();
        SQL.append("DELETE FROM TB_Atendimento_Chamado_Detalhe");
        executaNoQuery(SQL.toString());

        SQL = new StringBuilder();
        SQL.append("DELETE FROM TB_Departamento_Chamado");
        executaNoQuery(SQL.toString());

        SQL = new StringBuilder();
        SQL.append("DELETE FROM TB_Rede_Loja");
        executaNoQuery(SQL.toString());
    }
}
