package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.Produto;

/**
 * Spinner de produtos por marca: mostra desMarca.
 */
public class AdapterProdutoMarca extends AdapterSpinner<Produto> {

    public AdapterProdutoMarca(Context context, ArrayList<Produto> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(Produto item) {
        return item.getDesMarca();
    }
}
