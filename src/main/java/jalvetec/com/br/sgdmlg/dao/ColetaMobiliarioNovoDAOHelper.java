/*
 * Keeps new furniture entries collected for a survey in TB_Coleta_Mobiliario_Novo and reads them
 * back with descriptions from the barcode link table and TB_CodeData. Entries can be stored for a
 * store with codPesquisa 0: validaPeRetornoSemIdPesquisa finds them by store and update later
 * moves them onto a real survey. Writes use SQLiteDatabase.insert or the inherited executaNoQuery,
 * and reads use executaQuery. validaPreenchimento decides whether the survey counts as filled,
 * from both the entries and the TB_Pesquisa flag flMobiliarioExiste.
 */
package jalvetec.com.br.sgdmlg.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.MobiliarioNovo;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

public class ColetaMobiliarioNovoDAOHelper extends DAOHelper {
    /**
     * Set to the row id returned by the last insert.
     */
    private Long id;
    private SQLiteDatabase db = null;

    public ColetaMobiliarioNovoDAOHelper(SQLiteDatabase db) throws Exception {
        super(db);
        this.db = db;
    }

    /**
     * The builder holds only the table name passed to db.insert; the returned row id goes into the
     * id field, with -1 on failure.
     */
    public void insert(MobiliarioNovo mobiliarioNovo) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("TB_Coleta_Mobiliario_Novo");

        ContentValues values = new ContentValues();

        values.put("codPesquisa", mobiliarioNovo.getCodPesquisa());
        values.put("codigoBarras", mobiliarioNovo.getCodigoBarras());
        values.put("codBu", mobiliarioNovo.getCodBu());
        values.put("codTipoMovel", mobiliarioNovo.getCodTipoMovel());
        values.put("flExposto", mobiliarioNovo.getFlExposto());
        values.put("foto", mobiliarioNovo.getFoto());
        values.put("codLocalExposicao", mobiliarioNovo.getCodLocalExposicao());
        values.put("flAvaria", mobiliarioNovo.getFlAvaria());
        values.put("flRetorno", mobiliarioNovo.getFlRetorno());
        values.put("chaveMobiliarioTI", mobiliarioNovo.getChaveMobiliarioTI());
        values.put("codMotivo", mobiliarioNovo.getCodMotivo());
        values.put("flColetaRealizada", mobiliarioNovo.getFlColetaRealizada());
        values.put("flFotoEnviada", mobiliarioNovo.getFlFotoEnviada());
        values.put("flExiste", mobiliarioNovo.getFlExiste());
        values.put("codLoja", mobiliarioNovo.getCodLoja());

        id = db.insert(sbQuery.toString(), null, values);

    }

    /**
     * Removes the one entry matching the object's id.
     */
    public void delete(MobiliarioNovo mobiliarioNovo) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_Mobiliario_Novo WHERE id = ? ");

        executaNoQuery(sbQuery.toString(), mobiliarioNovo.getId());
    }
    /**
     * Removes the survey's entries whose flRetorno is 0, so entries with any other flRetorno value
     * remain.
     */
    public void deletePesquisa(Integer codPesquisa) throws Exception {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("DELETE FROM TB_Coleta_Mobiliario_Novo WHERE codPesquisa = ? and flRetorno = 0 ");

        executaNoQuery(sbQuery.toString(), codPesquisa);
    }
    /**
     * Each TB_Coleta_Mobiliario_Novo row of the survey becomes one MobiliarioNovo; an empty result
     * gives an empty list.
     */
    public ArrayList<MobiliarioNovo> selLista(Integer codPesquisa) throws Exception {
        ArrayList<MobiliarioNovo> listaRetorno = new ArrayList<>();
        MobiliarioNovo mobiliarioNovo;

        StringBuilder sbQuery = new StringBuilder();
        // The three scalar subqueries add desBu, desSku and the MOBILIARIO_LOCAL description; when
        // a subquery matches several rows SQLite uses the first one.
        sbQuery.append("SELECT DISTINCT *, ");
        sbQuery.append("(SELECT DISTINCT desBu FROM TB_Vinculo_BarCode_Mobiliario ");
        sbQuery.append("WHERE  ");
        sbQuery.append("codBu = c.codBu ");
        sbQuery.append(") AS desBu, ");
        sbQuery.append("(SELECT DISTINCT desSku FROM TB_Vinculo_BarCode_Mobiliario ");
        sbQuery.append("WHERE " );
        sbQuery.append("codBu = c.codBu and codSku = c.codTipoMovel " );
        sbQuery.append(") as desSku ,");
        sbQuery.append("(SELECT DISTINCT descricao FROM Tb_CodeData ");
        sbQuery.append("WHERE ");
        sbQuery.append(" codigo = c.codLocalExposicao AND tipo = 'MOBILIARIO_LOCAL' ");
        sbQuery.append(") AS descricao ");
        sbQuery.append("FROM TB_Coleta_Mobiliario_Novo as c where codPesquisa = ?");

        Cursor cursor = executaQuery(sbQuery.toString(), codPesquisa);

        if ((cursor != null) && (cursor.moveToFirst())) {
            do {
                mobiliarioNovo = new MobiliarioNovo();
                mobiliarioNovo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                mobiliarioNovo.setCodPesquisa(cursor.getInt(cursor.getColumnIndex("codPesquisa")));
                mobiliarioNovo.setCodigoBarras(cursor.getString(cursor.getColumnIndex("codigoBarras")));
                mobiliarioNovo.setCodBu(cursor.getInt(cursor.getColumnIndex("codBu")));
                mobiliarioNovo.setDesBu(cursor.getString(cursor.getColumnIndex("desBu")));
                mobiliarioNovo.setCodTipoMovel(cursor.getString(cursor.getColumnIndex("codTipoMovel")));
                mobiliarioNovo.setDesTipoMovel(cursor.getString(cursor.getColumnIndex("desSku")));
                mobiliarioNovo.setFlExposto(cursor.getInt(cursor.getColumnIndex("flExposto")));

                mobiliarioNovo.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
                mobiliarioNovo.setCodLocalExposicao(cursor.getInt(cursor.getColumnIndex("codLocalExposicao")));
                mobiliarioNovo.setDesLocalExposicao(cursor.getString(cursor.getColumnIndex("descricao")));


                mobiliarioNovo.setFlAvaria(cursor.getInt(cursor.getColumnIndex("flAvaria")));
                mobiliarioNovo.setFlRetorno(cursor.getInt(cursor.getColumnIndex("flRetorno")));
                mobiliarioNovo.setChaveMobiliarioTI(cursor.getString(cursor.getColumnIndex("chaveMobiliarioTI")));
                mobiliarioNovo.setCodMotivo(cursor.getInt(cursor.getColumnIndex("codMotivo")));
                mobiliarioNovo.setFotoRetorno(cursor.getString(cursor.getColumnIndex("fotoRetorno")));
                mobiliarioNovo.setFlColetaRealizada(cursor.getInt(cursor.getColumnIndex("flColetaRealizada")));
                mobiliarioNovo.setFlFotoEnviada(cursor.getInt(cursor.getColumnIndex("flFotoEnviada")));
                mobiliarioNovo.setFlExiste(cursor.getInt(cursor.getColumnIndex("flExiste")));
                // Status is not stored: it is 2 when flColetaRealizada is 1 and 1 otherwise, so a
                // missing collection reads as 1, never 0.
                mobiliarioNovo.setStatus(mobiliarioNovo.getFlColetaRealizada() == 1 ? 2 : 1);
                mobiliarioNovo.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                listaRetorno.add(mobiliarioNovo);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return listaRetorno;
    }

    /**
     * Two counts of the survey's entries are compared; the survey is then also treated as filled
     * when TB_Pesquisa says it has no furniture.
     */
    public boolean validaPreenchimento(Integer codPesquisa) throws Exception {
        boolean status = false;

        Cursor cursor, cursor1;

        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("SELECT  * FROM TB_Coleta_Mobiliario_Novo fe ");
        sbQuery.append(" WHERE ");
        sbQuery.append("     fe.codPesquisa IN (?) ");

        cursor = executaQuery(sbQuery.toString(), codPesquisa);

        StringBuilder sbQuery1 = new StringBuilder();
        sbQuery1.append("SELECT  * FROM TB_Coleta_Mobiliario_Novo fe ");
        sbQuery1.append(" WHERE ");
        sbQuery1.append("     fe.codPesquisa IN (?) and flColetaRealizada = 1");

        cursor1 = executaQuery(sbQuery1.toString(), codPesquisa);


        // True only when there is at least one entry and all of them have flColetaRealizada 1; for
        // example 3 entries with 2 realized gives false, and no entries gives false.
        status = (cursor.getCount() == cursor1.getCount() && cursor.getCount() > 0);
        cursor.close();
        cursor1.close();

        StringBuilder sbQuery2 = new StringBuilder();
        // A null flMobiliarioExiste is read as 1, so only an explicit 0 turns the result true.
        sbQuery2.append("SELECT  ifnull(flMobiliarioExiste,1) as flMobiliarioExiste ");
        sbQuery2.append(" FROM TB_Pesquisa fe ");
        sbQuery2.append(" WHERE ");
        sbQuery2.append("     fe.id IN (?)");

        cursor = executaQuery(sbQuery2.toString(), codPesquisa);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int flMobiliarioExiste = cursor.getInt(cursor.getColumnIndex("flMobiliarioExiste"));

                // Pesquisa marcada sem mobiliário é considerada preenchida
                if(flMobiliarioExiste == 0)
                    status = true;
            }
        }
        cursor.close();

        return status;
    }

    /**
     * Writes back the collection answers of one entry, matched by id; the other columns keep their
     * stored values.
     */
    public void updateRetorno(MobiliarioNovo mobiliarioNovo) {
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("UPDATE  TB_Coleta_Mobiliario_Novo set flExiste = ?, foto = ?, codMotivo = ?, flColetaRealizada = ?, flFotoEnviada = ? WHERE id = ? ");
        executaNoQuery(
                sbQuery.toString(),
                mobiliarioNovo.getFlExiste(),
                mobiliarioNovo.getFoto(),
                mobiliarioNovo.getCodMotivo(),
                mobiliarioNovo.getFlColetaRealizada(),
                mobiliarioNovo.getFlFotoEnviada(),
                mobiliarioNovo.getId()
        );
    }
    /**
     * True when any entry, in any survey, already has this chaveMobiliarioTI.
     */
    public boolean validadRetorno(String chaveMobiliarioTI) {
        boolean status = false;

        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_Coleta_Mobiliario_Novo WHERE chaveMobiliarioTI IN (?) ");

        Cursor cursor = executaQuery(sbQuery.toString(), chaveMobiliarioTI);
        status = cursor.getCount() > 0;
        cursor.close();
        return status;
    }
    /**
     * True when the store has entries saved with codPesquisa 0, meaning not yet attached to a
     * survey.
     */
    public Boolean validaPeRetornoSemIdPesquisa(int codLoja) {
        boolean status = false;

        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("SELECT * FROM TB_Coleta_Mobiliario_Novo WHERE codLoja IN (?) AND codPesquisa IN (0) ");

        Cursor cursor = executaQuery(sbQuery.toString(), codLoja);
        status = cursor.getCount() > 0;
        cursor.close();
        return status;
    }
    /**
     * Takes store first, then survey, the reverse of the parameter order in
     * ColetaMobiliarioDAOHelper.update.
     */
    public void update(int codLoja, int codPesquisa) {
        StringBuilder sbQuery = new StringBuilder();
        // The bind order follows the placeholders, so codPesquisa goes to SET and codLoja to
        // WHERE; only entries still at codPesquisa 0 are moved.
        sbQuery.append("UPDATE TB_Coleta_Mobiliario_Novo SET codPesquisa = ? WHERE codLoja IN (?) AND codPesquisa IN (0) ");
        executaNoQuery(
                sbQuery.toString(),
                codPesquisa,
                codLoja
        );
    }
}
