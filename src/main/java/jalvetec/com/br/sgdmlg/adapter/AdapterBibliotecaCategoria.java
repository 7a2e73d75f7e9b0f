package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.Biblioteca;

/**
 * Spinner de categorias da biblioteca: mostra desBibliotecaCategoria.
 */
public class AdapterBibliotecaCategoria extends AdapterSpinner<Biblioteca> {

    public AdapterBibliotecaCategoria(Context context, ArrayList<Biblioteca> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(Biblioteca item) {
        return item.getDesBibliotecaCategoria();
    }
}
