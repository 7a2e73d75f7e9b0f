package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.Departamento;

/**
 * Spinner de departamentos do chamado: mostra desDepartamento.
 */
public class AdapterDepartamento extends AdapterSpinner<Departamento> {

    public AdapterDepartamento(Context context, ArrayList<Departamento> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(Departamento item) {
        return item.getDesDepartamento();
    }
}
