package jalvetec.com.br.sgdmlg.adapter.fragmento;

import android.content.Context;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.adapter.AdapterSpinner;
import jalvetec.com.br.sgdmlg.regras.model.Infomerchan;

/**
 * Spinner de exposicoes (campanhas) do Infomerchan: mostra desinfoMerchan.
 */
public class AdapterInfoMerchan extends AdapterSpinner<Infomerchan> {

    public AdapterInfoMerchan(Context context, ArrayList<Infomerchan> lista) {
        super(context, lista);
    }

    @Override
    protected String retornaDescricao(Infomerchan item) {
        return item.getDesinfoMerchan();
    }
}
