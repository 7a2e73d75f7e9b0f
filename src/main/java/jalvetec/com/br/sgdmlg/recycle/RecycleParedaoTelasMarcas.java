/*
 * Lists ColetaParedaoTelasMarca items as rows from recycle_lista_paredao_geral, each labelled Tela
 * followed by its posicao. Tapping a row starts ActivityColetaParedaoTelasMarca with that item as
 * an extra and a slide animation, then finishes the hosting ActivityColetaParedaoListaTelas. The
 * list is kept by reference, so getItemCount follows the caller's list.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.paredaogeral.ActivityColetaParedaoListaTelas;
import jalvetec.com.br.sgdmlg.coleta.paredaogeral.ActivityColetaParedaoTelasMarca;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelasMarca;
import jalvetec.com.br.sgdmlg.util.LogTrace;

/**
 * Adapter da ActivityColetaParedaoListaTelas
 */
public class RecycleParedaoTelasMarcas extends RecyclerView.Adapter<RecycleParedaoTelasMarcas.ViewHolder> {

    private SQLiteDatabase db = null;
    private ArrayList<ColetaParedaoTelasMarca> mLista;
    /**
     * The hosting activity is used for launching, finishing and as the Context for logging.
     */
    private ActivityColetaParedaoListaTelas mActivity;

    public RecycleParedaoTelasMarcas(ActivityColetaParedaoListaTelas activity, ArrayList<ColetaParedaoTelasMarca> lista) {
        mActivity = activity;
        mLista = lista;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mRow;
        TextView nome;
        LinearLayout imgStatus;

        public ViewHolder(View v) {
            super(v);
            nome = v.findViewById(R.id.paredao_nome);
            imgStatus = v.findViewById(R.id.paredao_imgstatus);
            mRow = v.findViewById(R.id.mrow);
        }
    }

    @Override
    public RecycleParedaoTelasMarcas.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_lista_paredao_geral, parent, false);
        RecycleParedaoTelasMarcas.ViewHolder holder = new RecycleParedaoTelasMarcas.ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecycleParedaoTelasMarcas.ViewHolder holder, final int position) {
        try {
            final ColetaParedaoTelasMarca coletaParedaoTelasMarca = mLista.get(position);
            // For example, posicao 3 gives the label Tela 3, via string concatenation.
            holder.nome.setText("Tela " + coletaParedaoTelasMarca.getPosicao());

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The custom slide animations replace the default transition; they take effect
                    // through the options bundle passed to startActivity.
                    ActivityOptions options =
                            ActivityOptions.makeCustomAnimation(
                                    mActivity,
                                    R.anim.slide_from_right,
                                    R.anim.slide_to_left);

                    Intent it = new Intent(mActivity, ActivityColetaParedaoTelasMarca.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The item travels under the key coletaParedaoTelasMarca, so it must be
                    // Serializable or Parcelable for putExtra to accept it.
                    it.putExtra("coletaParedaoTelasMarca", coletaParedaoTelasMarca);
                    mActivity.startActivity(it, options.toBundle());
                    // The list activity is finished right after the start, so it is not left under
                    // the new screen.
                    mActivity.finish();
                }
            });
        } catch (Exception e) {
            // Only errors thrown while binding are caught here; the click handler runs later,
            // outside this try.
            LogTrace.logCatch(mActivity, getClass(), e, true);
        }

    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are reused only for the same position.
        return position;
    }
}
