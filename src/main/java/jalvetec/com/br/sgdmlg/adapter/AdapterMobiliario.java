package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.Mobiliario;

/**
 * Spinner de ativos (mobiliario): mostra desMobiliario.
 */
public class AdapterMobiliario extends AdapterSpinner<Mobiliario> {

    public AdapterMobiliario(Context context, ArrayList<Mobiliario> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(Mobiliario item) {
        return item.getDesMobiliario();
    }
}
