package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.Mobiliario;

/**
 * Spinner de marcas de mobiliario: mostra desMarca.
 */
public class AdapterMobiliarioMarca extends AdapterSpinner<Mobiliario> {

    public AdapterMobiliarioMarca(Context context, ArrayList<Mobiliario> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(Mobiliario item) {
        return item.getDesMarca();
    }
}
