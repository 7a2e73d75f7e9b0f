package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.Justificativa;

/**
 * Spinner de justificativas: mostra desJustificativa.
 */
public class AdapterJustificativa extends AdapterSpinner<Justificativa> {

    public AdapterJustificativa(Context context, ArrayList<Justificativa> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(Justificativa item) {
        return item.getDesJustificativa();
    }
}
