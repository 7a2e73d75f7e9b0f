package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.InfoMerchanVinculoMaterial;

/**
 * Spinner de materiais do Infomerchan: mostra desMaterial.
 */
public class AdapterInfoMerchanMaterial extends AdapterSpinner<InfoMerchanVinculoMaterial> {

    public AdapterInfoMerchanMaterial(Context context, ArrayList<InfoMerchanVinculoMaterial> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(InfoMerchanVinculoMaterial item) {
        return item.getDesMaterial();
    }
}
