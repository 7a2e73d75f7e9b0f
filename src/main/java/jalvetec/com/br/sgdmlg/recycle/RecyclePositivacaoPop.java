/*
 * Shows PositivacaoPop items as upper-cased names in rows from recycle_generic, each with a status
 * strip coloured by statusColeta. Tapping a row disables its clicks and opens a non-cancelable
 * FragmentoDialogColetaPositivacao carrying the item, through the activity's support fragment
 * manager. Binding errors are logged through LogTrace rather than thrown.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.positivacao.ActivityListaMateriais;
import jalvetec.com.br.sgdmlg.coleta.positivacao.fragmento.FragmentoDialogColetaPositivacao;
import jalvetec.com.br.sgdmlg.regras.model.PositivacaoPop;
import jalvetec.com.br.sgdmlg.util.LogTrace;

/**
 * Adapter da ActivityListaMateriais
 */
public class RecyclePositivacaoPop extends RecyclerView.Adapter<RecyclePositivacaoPop.ViewHolder> {

    private ArrayList<PositivacaoPop> mLista;
    private ActivityListaMateriais mActivity;
    /**
     * Same object as mActivity; it is used for resources and logging.
     */
    private Context mContext;

    public RecyclePositivacaoPop(ActivityListaMateriais activity, ArrayList<PositivacaoPop> lista) {
        mContext = activity;
        mLista = lista;
        mActivity = activity;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mRow;
        TextView nome;
        LinearLayout imgStatus;

        public ViewHolder(View v) {
            super(v);
            nome = v.findViewById(R.id.nome);
            imgStatus = v.findViewById(R.id.imgstatus);
            mRow = v.findViewById(R.id.mrow);
        }
    }

    @Override
    public RecyclePositivacaoPop.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_generic, parent, false);
        return new RecyclePositivacaoPop.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclePositivacaoPop.ViewHolder holder, final int position) {
        try {
            final PositivacaoPop positivacaoPop = mLista.get(position);
            // A null description throws here. The catch logs it, and that row then gets no status
            // colour and no click listener.
            holder.nome.setText(positivacaoPop.getDesPositivacaoPop().toString().toUpperCase());

            // Status 0, 1 and 2 map to nao_iniciado, iniciado and concluido. Any other value sets
            // no colour, so the strip keeps whatever background it already had.
            switch (positivacaoPop.getStatusColeta()) {
                case 0:
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.nao_iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 1:
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 2:
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
                    holder.imgStatus.invalidate();
                    break;
            }

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicks are switched off before the dialog opens, so a quick second tap
                    // cannot open another one. A later rebind turns them back on, because
                    // setOnClickListener makes the view clickable again.
                    holder.mRow.setClickable(false);
                    Bundle args = new Bundle();
                    // The item is passed to the fragment under the key positivacaoPop and must be
                    // Serializable.
                    args.putSerializable("positivacaoPop", positivacaoPop);
                    FragmentoDialogColetaPositivacao fragmentoDialogColetaPositivacao = new FragmentoDialogColetaPositivacao();
                    // setCancelable(false) keeps back presses and outside taps from dismissing the
                    // dialog.
                    fragmentoDialogColetaPositivacao.setCancelable(false);
                    fragmentoDialogColetaPositivacao.setArguments(args);
                    fragmentoDialogColetaPositivacao.show(mActivity.getSupportFragmentManager(), holder.mRow);
                }
            });
        } catch (Exception e) {
            LogTrace.logCatch(mContext, getClass(), e, true);
        }

    }

    @Override
    public int getItemCount() {
        // mLista must be non-null from construction; the list is kept by reference, so changes
        // made by the caller show up after a notify call.
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }
}
