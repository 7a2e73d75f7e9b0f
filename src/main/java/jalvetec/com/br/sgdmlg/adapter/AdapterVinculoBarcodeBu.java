package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.VinculoBarcode;

/**
 * Spinner de BUs do vinculo de barcode: mostra desBu.
 */
public class AdapterVinculoBarcodeBu extends AdapterSpinner<VinculoBarcode> {

    public AdapterVinculoBarcodeBu(Context context, ArrayList<VinculoBarcode> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(VinculoBarcode item) {
        return item.getDesBu();
    }
}
