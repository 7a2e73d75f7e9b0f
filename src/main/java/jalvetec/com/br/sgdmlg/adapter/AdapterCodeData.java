package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.CodeData;

/**
 * Spinner de CodeData: mostra a descricao.
 */
public class AdapterCodeData extends AdapterSpinner<CodeData> {

    public AdapterCodeData(Context context, ArrayList<CodeData> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(CodeData item) {
        return item.getDescricao();
    }
}
