package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.RedeLoja;

/**
 * Spinner de lojas de uma rede: mostra nomeLoja.
 */
public class AdapterRedeLojaLoja extends AdapterSpinner<RedeLoja> {

    public AdapterRedeLojaLoja(Context context, ArrayList<RedeLoja> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(RedeLoja item) {
        return item.getNomeLoja();
    }
}
