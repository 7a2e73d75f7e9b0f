/*
 * Binds a list of Produto items to rows that show the SKU description and a colored status strip,
 * and lets the user tick or untick each product by tapping its row. The adapter keeps the caller's
 * list reference, so the checked flags it flips are on the same objects the activity holds. Each
 * row's color comes from isChecked at bind time and is changed in place on each tap, without
 * notifying the adapter.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.paredao.concorrente.ActivityColetaParedaoSkuConcorrente;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.util.LogTrace;

/**
 * RecyclerView para listar os SKU's do paredão no concorrente
 */
public class RecycleListaSkuParedao extends RecyclerView.Adapter<RecycleListaSkuParedao.ViewHolder> {
    private SQLiteDatabase db = null;
    /**
     * Used only for color resources and as the context for LogTrace.
     */
    private ActivityColetaParedaoSkuConcorrente mActivity;
    private ArrayList<Produto> mLista;

    public RecycleListaSkuParedao(ActivityColetaParedaoSkuConcorrente ctx, ArrayList<Produto> lista) {
        mActivity = ctx;
        this.mLista = lista;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View item) {
            super(item);

            nome = (TextView) item.findViewById(R.id.nome);
            imgStatus = (LinearLayout) item.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) item.findViewById(R.id.mrow);

        }

    }

    @Override
    public RecycleListaSkuParedao.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemlayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_generic, parent, false);
        ViewHolder item = new ViewHolder(itemlayout);
        return item;
    }

    @Override
    public void onBindViewHolder(RecycleListaSkuParedao.ViewHolder holder, int position) {
        try {

            final Produto produto = mLista.get(position);

            // Both branches set the color, so a row never keeps a color from an earlier binding;
            // "concluido" marks a checked product and "nao_iniciado" an unchecked one.
            if (produto.isChecked()) {
                holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.concluido));
                holder.imgStatus.invalidate();
            } else {
                holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.nao_iniciado));
                holder.imgStatus.invalidate();
            }

            // A null description shows "Erro" instead of an empty row.
            holder.nome.setText(produto.getDesSku() != null ? produto.getDesSku() : "Erro");

            // The listener captures this produto and holder, flips the flag and repaints the strip
            // immediately, so the color changes without calling notifyItemChanged.
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (produto.isChecked()) {

                        produto.setChecked(false);
                        holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.nao_iniciado));
                        holder.imgStatus.invalidate();

                    } else {
                        produto.setChecked(true);
                        holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.concluido));
                        holder.imgStatus.invalidate();
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while binding is logged through LogTrace, and whatever was set before
            // the failure stays on the row.
            LogTrace.logCatch(mActivity, getClass(), e, true);
        }
    }


    @Override
    public int getItemCount() {
        return mLista.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position; onCreateViewHolder ignores viewType and inflates the same
        // layout for all of them.
        return position;
    }
}
