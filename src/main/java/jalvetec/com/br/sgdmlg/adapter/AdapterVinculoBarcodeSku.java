package jalvetec.com.br.sgdmlg.adapter;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.VinculoBarcode;

/**
 * Spinner de SKUs (tipo de movel) do vinculo de barcode: mostra desSku.
 */
public class AdapterVinculoBarcodeSku extends AdapterSpinner<VinculoBarcode> {

    public AdapterVinculoBarcodeSku(Context context, ArrayList<VinculoBarcode> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(VinculoBarcode item) {
        return item.getDesSku();
    }
}
