package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.Departamento;

/**
 * Spinner de tipos de atendimento do departamento: mostra desTipoDepartamento.
 */
public class AdapterTipoAtendimento extends AdapterSpinner<Departamento> {

    public AdapterTipoAtendimento(Context context, ArrayList<Departamento> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(Departamento item) {
        return item.getDesTipoDepartamento();
    }
}
