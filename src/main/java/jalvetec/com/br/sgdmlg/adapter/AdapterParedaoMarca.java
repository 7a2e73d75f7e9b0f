package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.ParedaoCategoria;

/**
 * Spinner de marcas do paredao: mostra desMarca.
 */
public class AdapterParedaoMarca extends AdapterSpinner<ParedaoCategoria> {

    public AdapterParedaoMarca(Context context, ArrayList<ParedaoCategoria> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(ParedaoCategoria item) {
        return item.getDesMarca();
    }
}
