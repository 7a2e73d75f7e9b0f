package jalvetec.com.br.sgdmlg.adapter.fragmento;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento.FragmentoInfoMerchanExposicao;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento.FragmentoInfoMerchanFotos;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento.FragmentoInfoMerchanMaterial;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento.FragmentoInfoMerchanSku;

/**
 * Paginas da coleta de Infomerchan, na ordem em que os fragmentos avancam:
 * 0 exposicao, 1 materiais, 2 SKUs, 3 fotos.
 */
public class FragmentoPagerAdapter extends FragmentStatePagerAdapter {

    private static final int QTD_PAGINAS = 4;

    private Context mContext;

    public FragmentoPagerAdapter(FragmentManager fm, Context context) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mContext = context;
    }

    /**
     * O titulo de cada pagina e o subtitulo que a tela mostra nela (o de fotos ainda com _TIPO,
     * pois o tipo de foto so e conhecido depois da pagina de exposicao).
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FragmentoInfoMerchanExposicao.newInstance(position, mContext.getString(R.string.info_campanha));
            case 1:
                return FragmentoInfoMerchanMaterial.newInstance(position, mContext.getString(R.string.info_material));
            case 2:
                return FragmentoInfoMerchanSku.newInstance(position, mContext.getString(R.string.info_sku));
            default:
                return FragmentoInfoMerchanFotos.newInstance(position, mContext.getString(R.string.info_foto));
        }
    }

    @Override
    public int getCount() {
        return QTD_PAGINAS;
    }
}
