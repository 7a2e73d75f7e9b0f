package jalvetec.com.br.sgdmlg.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.RedeLoja;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.DAOHelper;

/**
 * Class auxiliar de persistencia da entidade TB_Rede_Loja
 *
 * @see jalvetec.com.br.sgdmlg.regras.model.RedeLoja.java
 */
public class RedeLojaDAOHelper extends DAOHelper {

    /**
     * TB_Rede_Loja holds one row per loja, with the rede repeated on each row.
     */
    public RedeLojaDAOHelper(SQLiteDatabase connection) throws Exception {
        super(connection);
    }

    /**
     * Método responsável por persistir os dados do objeto {@link RedeLoja} na respectiva tabela TB_Rede_Loja
     *
     * @param objeto : Objeto {@link RedeLoja}
     */
    public void insert(RedeLoja objeto) throws Exception {
        // Binds codRede, desRede, codLoja, nomeLoja, endereco and cidade in that order.
        String sql = "INSERT INTO TB_Rede_Loja (codRede, desRede, codLoja, nomeLoja, endereco, cidade) ".concat("VALUES(?,?,?,?,?,?)");

        super.executaNoQuery(sql
                , objeto.getCodRede()
                , objeto.getDesRede()
                , objeto.getCodLoja()
                , objeto.getNomeLoja()
                , objeto.getEndereco()
                , objeto.getCidade()
        );
    }

    /**
     * Metodo responsavel por chamar uma interação para gravar um array de {@link RedeLoja}
     *
     * @param arrayObjetos : Array do Objeto {@link RedeLoja}
     * @param context      : Objeto {@link Context}
     */
    public void inserir(ArrayList<RedeLoja> arrayObjetos, Context context) throws Exception {
        // The loading helper gets the total first, then a message and the current position after
        // each insert.
        Util.manipulaLoading(context, arrayObjetos.size(), "", 3);
        for (int i = 0; i < arrayObjetos.size(); i++) {
            insert(arrayObjetos.get(i));
            Util.manipulaLoading(context, 0, String.format(context.getResources().getString(R.string.manipulacao).replace("_TIPO", "Rede Loja"), i + 1, arrayObjetos.size()), 1);
            Util.manipulaLoading(context, i + 1, "", 2);
        }
    }

    /**
     * Metodo responsavel por retorar uma array de {@link RedeLoja}
     *
     * @return : Array de {@link RedeLoja}
     */
    public ArrayList<RedeLoja> select() throws Exception {
        String sql = "SELECT DISTINCT codRede, desRede FROM TB_Rede_Loja ".concat("");

        Cursor cursor = this.executaQuery(sql);

        ArrayList<RedeLoja> arrayRedeLojas = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                RedeLoja redeLoja = new RedeLoja();

                redeLoja.setCodRede(cursor.getInt(cursor.getColumnIndex("codRede")));
                redeLoja.setDesRede(cursor.getString(cursor.getColumnIndex("desRede")));

                arrayRedeLojas.add(redeLoja);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return arrayRedeLojas;
    }


    /**
     * Metodo responsavel por retorar uma array de {@link RedeLoja}
     *
     * @param codRede : Codigo do Rede
     * @return : Array de {@link RedeLoja}
     */
    public ArrayList<RedeLoja> select(Integer codRede) throws Exception {
        String sql = "SELECT * FROM TB_Rede_Loja WHERE codRede IN (?) ".concat("");

        Cursor cursor = super.executaQuery(sql, codRede);

        ArrayList<RedeLoja> arrayRedeLojas = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                RedeLoja redeLoja = new RedeLoja();

                redeLoja.setCodLoja(cursor.getInt(cursor.getColumnIndex("codLoja")));
                redeLoja.setNomeLoja(cursor.getString(cursor.getColumnIndex("nomeLoja")));
                redeLoja.setEndereco(cursor.getString(cursor.getColumnIndex("endereco")));
                redeLoja.setCidade(cursor.getString(cursor.getColumnIndex("cidade")));

                arrayRedeLojas.add(redeLoja);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return arrayRedeLojas;
    }

}
