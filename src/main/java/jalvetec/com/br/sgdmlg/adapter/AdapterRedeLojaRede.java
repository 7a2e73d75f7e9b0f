package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.RedeLoja;

/**
 * Spinner de redes: mostra desRede.
 */
public class AdapterRedeLojaRede extends AdapterSpinner<RedeLoja> {

    public AdapterRedeLojaRede(Context context, ArrayList<RedeLoja> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(RedeLoja item) {
        return item.getDesRede();
    }
}
