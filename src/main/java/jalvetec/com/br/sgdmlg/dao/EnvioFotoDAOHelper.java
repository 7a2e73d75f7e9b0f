/*
 * Finds photos not yet sent and marks them as sent. select gathers the unsent photos of one survey
 * from thirteen union branches into EnvioFotos entries. Each entry records the table the photo
 * came from, that table's sent-flag column, and the id of the row to flag. updateFoto takes one
 * such entry and sets that flag to 1, so a later select for the same survey leaves the photo out.
 * updateFoto builds its statement only from values that select placed in the entry.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.EnvioFotos;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class EnvioFotoDAOHelper extends DAOHelper {

    public EnvioFotoDAOHelper(SQLiteDatabase lDB) throws Exception {
        super(lDB);
    }

    public ArrayList<EnvioFotos> select(Integer pCodPesquisa)
    {
        Cursor lCursor;
        ArrayList<EnvioFotos> lLista = new ArrayList<EnvioFotos>();
        StringBuilder query = new StringBuilder();

        // Fotos ainda não enviadas de todos os indicadores da pesquisa
        query.append("SELECT * FROM (");
        // Every branch returns seven columns in the same order, because UNION ALL pairs columns by
        // position. The names come from this first branch, so the unaliased pf.nomeFoto and
        // ifoto.pathFoto in later branches still arrive as pathFoto. UNION ALL also keeps
        // duplicate rows.
        query.append("   SELECT ");
        query.append("       cc.codPesquisa, cc.id, cr.desResposta AS pathFoto, 'Formulario' AS nomeIndicador, 'TB_Formulario_Coleta_Respostas' as tabela, 'flFotoEnviado' as flag, cr.id as idFlag ");
        query.append("   FROM TB_Formulario_Coleta_Cabecalho cc ");
        query.append("   INNER JOIN TB_Formulario_Coleta_Respostas cr ON cc.id = cr.idCabecalho ");
        // Form answers hold photo paths as text, so a photo answer is recognised by .JPG or .PNG
        // in the text. SQLite LIKE ignores ASCII case, so a path ending in .jpg matches as well,
        // while other answers are skipped.
        query.append("   WHERE (cr.desResposta like '%.JPG%' OR cr.desResposta like '%.PNG%') ");
        query.append("   AND cr.flFotoEnviado = 0 ");
        query.append("   UNION ALL ");
        query.append("   SELECT ");
        query.append("        fe.codPesquisa, fe.id, ef.pathFoto AS pathFoto, 'Foto Execucao' AS nomeIndicador, 'TB_Coleta_Foto_Execucao_Fotos' as tabela, 'flEnviada' as flag, ef.id as idFlag ");
        query.append("   FROM TB_Coleta_Foto_Execucao fe ");
        query.append("   INNER JOIN TB_Coleta_Foto_Execucao_Fotos ef ON fe.id = ef.idColetaFotoExecucao ");
        query.append("   WHERE ef.flEnviada = 0 ");
        query.append("   UNION ALL ");
        query.append("   SELECT  ");
        query.append("        i.codPesquisa, i.id, i.pathFoto AS pathFoto, 'Info Vendas' AS nomeIndicador, 'TB_Coleta_InfoVendas' as tabela, 'flEnviada' as flag, i.id as idFlag ");
        query.append("   FROM TB_Coleta_InfoVendas i ");
        query.append("   WHERE  i.flEnviada = 0 ");
        query.append("  UNION ALL ");
        query.append("   SELECT ");
        query.append("        i.codPesquisa, i.id, i.foto AS pathFoto, 'Mobiliário' AS nomeIndicador, 'TB_Coleta_Mobiliario_Novo' as tabela, 'flFotoEnviada' as flag, i.id as idFlag ");
        query.append("   FROM TB_Coleta_Mobiliario_Novo i ");
        // Furniture not exposed, or returning furniture absent, has no photo (foto ""); like the
        // other branches, such rows are left out instead of failing the send.
        query.append("   WHERE (i.foto is not null AND length(i.foto) > 10) AND i.flFotoEnviada = 0 ");
        query.append("   UNION ALL ");
        query.append("   SELECT ");
        // Justification photos sit on the survey row itself, so p.id doubles as codPesquisa, and
        // the outer filter compares it with the requested survey code.
        query.append("        p.id as codPesquisa, p.id, p.foto AS pathFoto, 'Foto Justificativa' AS nomeIndicador, 'TB_Pesquisa' as tabela, 'flFotoEnviada' as flag, p.id as idFlag ");
        query.append("   FROM TB_Pesquisa p ");
        // length(...) > 10 drops empty or very short values: "" has length 0 and is excluded,
        // while a path of 11 characters passes. The same test guards most of the branches below.
        query.append("   WHERE (foto is not null AND length(foto) > 10) AND p.flFotoEnviada = 0 ");
        query.append("   UNION ALL ");
        query.append("   SELECT ");
        query.append("        pop.codPesquisa, pop.id, pop.foto as pathFoto, 'Positivacao POP' AS nomeIndicador, 'TB_Coleta_PositivacaoPop' as tabela, 'flFotoEnviada' as flag, pop.id as idFlag ");
        query.append("   FROM TB_Coleta_PositivacaoPop pop ");
        query.append("   WHERE (foto is not null AND length(pop.foto) > 10) AND pop.flFotoEnviada = 0 ");
        query.append("   UNION ALL ");
        query.append("   SELECT ");
        query.append("        i.codPesquisa, ifoto.id, ifoto.pathFoto, 'Info Merchan' AS nomeIndicador, 'TB_Coleta_Infomerchan_Foto' as tabela, 'flEnviado' as flag, ifoto.id AS idFlag ");
        query.append("   FROM TB_Coleta_Infomerchan i ");
        // The unsent test sits in the join condition instead of a WHERE clause; with an inner join
        // this drops the same rows. This branch has no length test on pathFoto.
        query.append("   INNER JOIN TB_Coleta_Infomerchan_Foto ifoto ON ifoto.idColetaInfoMerchan = i.id AND ifoto.flEnviado = 0 ");
        query.append("   UNION ALL ");
        query.append("   SELECT ");
        query.append("       p.codPesquisa, pf.id, pf.pathFoto, 'Foto Produto' as nomeIndicador, 'TB_Coleta_Produto_Foto' as tabela, 'flEnviado' as flag, pf.id as idFlag ");
        query.append("   FROM TB_Coleta_Produto_Foto pf ");
        query.append("   INNER JOIN TB_Coleta_Produto p on p.id = pf.idColetaProduto ");
        query.append("   WHERE (pf.pathFoto is not null AND length(pf.pathFoto) > 10) AND pf.flEnviado = 0 ");
        query.append("   UNION ALL ");
        query.append("   SELECT ");
        query.append("        m.codPesquisa, mf.id, mf.pathFoto, 'Foto Mobiliario' as nomeIndicador, 'TB_Coleta_Mobiliario_Foto' as tabela, 'flEnviado' as flag, mf.id as idFlag ");
        query.append("   FROM TB_Coleta_Mobiliario_Foto mf ");
        query.append("   INNER JOIN TB_Coleta_Mobiliario m on m.id = mf.idColetaMobiliario ");
        query.append("   WHERE (mf.pathFoto is not null AND length(mf.pathFoto) > 10) AND mf.flEnviado = 0 ");
        query.append("   UNION ALL ");
        query.append("   SELECT ");
        // Two branches share the label Foto Paredao. The tabela value, TB_Coleta_Paredao_Fotos
        // here and TB_Coleta_Paredao_Geral_Fotos below, tells updateFoto which table to mark.
        query.append("       p.codPesquisa, pf.id, pf.nomeFoto, 'Foto Paredao' as nomeIndicador, 'TB_Coleta_Paredao_Fotos' as tabela, 'flEnviado' as flag, pf.id as idFlag ");
        query.append("   FROM TB_Coleta_Paredao_Fotos pf ");
        query.append("   INNER JOIN TB_Coleta_Paredao p on p.id = pf.idColetaParedao ");
        query.append("   WHERE (pf.nomeFoto is not null AND length(pf.nomeFoto) > 10) AND pf.flEnviado = 0 ");
        query.append("   UNION ALL ");
        query.append("   SELECT ");
        query.append("       i.codPesquisa, i.id, i.pathFoto, 'Foto Imei' as nomeIndicador, 'TB_Coleta_Imei' as tabela, 'flEnviado' as flag, i.id as idFlag ");
        query.append("   FROM TB_Coleta_Imei i ");
        query.append("   WHERE (i.pathFoto is not null AND length(i.pathFoto) > 10) AND i.flEnviado = 0 ");
        query.append("   UNION ALL ");
        query.append("   SELECT ");
        query.append("       p.codPesquisa, pf.id, pf.nomeFoto, 'Foto Paredao' as nomeIndicador, 'TB_Coleta_Paredao_Geral_Fotos' as tabela, 'flEnviado' as flag, pf.id as idFlag ");
        query.append("   FROM TB_Coleta_Paredao_Geral_Fotos pf ");
        query.append("   INNER JOIN TB_Coleta_Paredao_Geral p on p.id = pf.idColetaParedao ");
        query.append("   WHERE (pf.nomeFoto is not null AND length(pf.nomeFoto) > 10) AND pf.flEnviado = 0 ");
        query.append("   UNION ALL ");
        query.append("   SELECT ");
        query.append("       p.codPesquisa, pf.id, pf.nomeFoto, 'Foto Planograma' as nomeIndicador, 'TB_Coleta_Planograma_Fotos' as tabela, 'flEnviado' as flag, pf.id as idFlag ");
        query.append("   FROM TB_Coleta_Planograma_Fotos pf ");
        query.append("   INNER JOIN TB_Coleta_Planograma p on p.id = pf.idColetaPlanograma ");
        query.append("   WHERE (pf.nomeFoto is not null AND length(pf.nomeFoto) > 10) AND pf.flEnviado = 0 ");
        // The single survey code is bound here, after all branches. Each branch must therefore put
        // its survey code in the first column position for this filter to apply to it.
        query.append(")x WHERE x.codPesquisa IN (?) ");


        lCursor = executaQuery(query.toString(), pCodPesquisa);

        if (lCursor != null) {
            if (lCursor.moveToFirst()) {
                do {
                    EnvioFotos lEnvioFoto = new EnvioFotos();
                    // For most branches id is the photo row, but for form answers and execution
                    // photos it is the parent record (cc.id, fe.id). idFlag is the row in tabela
                    // in every branch, and it is what updateFoto uses.
                    lEnvioFoto.setId(lCursor.getInt(lCursor.getColumnIndex("id")));
                    lEnvioFoto.setPathFoto(lCursor.getString(lCursor.getColumnIndex("pathFoto")));
                    lEnvioFoto.setNomeIndicador(lCursor.getString(lCursor.getColumnIndex("nomeIndicador")));
                    lEnvioFoto.setTabela(lCursor.getString(lCursor.getColumnIndex("tabela")));
                    lEnvioFoto.setFlag(lCursor.getString(lCursor.getColumnIndex("flag")));
                    lEnvioFoto.setIdFlag(lCursor.getInt(lCursor.getColumnIndex("idFlag")));
                    lLista.add(lEnvioFoto);

                } while (lCursor.moveToNext());
            }
        }

        if (lCursor != null)
            lCursor.close();

        return lLista;
    }
    /**
     * Table and column names are spliced in as text because SQL placeholders bind only values, not
     * identifiers. Both come from literals in select, so a new branch there must name a real table
     * and its flag column. Example: tabela TB_Coleta_Imei, flag flEnviado and idFlag 7 give UPDATE
     * TB_Coleta_Imei SET flEnviado = 1 WHERE id = 7.
     */
    public void updateFoto(EnvioFotos lEnvio) throws Exception {
        StringBuilder query = new StringBuilder();

        query.append("UPDATE ");
        query.append(lEnvio.getTabela().toString());
        query.append(" SET ");
        query.append(lEnvio.getFlag());
        query.append(" = 1");
        query.append(" WHERE id");
        query.append(" = ");
        query.append(lEnvio.getIdFlag());
        query.append(" ");

        executaNoQuery(query.toString());
    }
}
