package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.Produto;

/**
 * Spinner de produtos listados por sub categoria: mostra desSubCategoria.
 */
public class AdapterProduto extends AdapterSpinner<Produto> {

    public AdapterProduto(Context context, ArrayList<Produto> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(Produto item) {
        return item.getDesSubCategoria();
    }
}
