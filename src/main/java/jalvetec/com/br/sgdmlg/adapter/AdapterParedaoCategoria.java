package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.ParedaoCategoria;

/**
 * Spinner de categorias do paredao: mostra desCategoria.
 */
public class AdapterParedaoCategoria extends AdapterSpinner<ParedaoCategoria> {

    public AdapterParedaoCategoria(Context context, ArrayList<ParedaoCategoria> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(ParedaoCategoria item) {
        return item.getDesCategoria();
    }
}
