package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.Produto;

/**
 * Spinner de produtos por SKU: mostra desSku.
 */
public class AdapterProdutoSku extends AdapterSpinner<Produto> {

    public AdapterProdutoSku(Context context, ArrayList<Produto> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(Produto item) {
        return item.getDesSku();
    }
}
