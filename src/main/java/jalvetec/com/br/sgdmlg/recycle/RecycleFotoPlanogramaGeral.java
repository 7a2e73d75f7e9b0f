/*
 * Lists ColetaPlanogramaFoto entries from ActivityColetaPlanogramaFoto in a RecyclerView, one
 * recycle_foto_execucao row per entry, without loading any photo file into the rows. Its one
 * active control is the close text: after the Alerta confirmation the entry is removed from the
 * activity's own list, the adapter refreshes all rows, and the activity's txtQtdFotos shows the
 * new count. Exceptions raised while binding or in the close flow are caught and logged through
 * LogTrace.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.planograma.ActivityColetaPlanogramaFoto;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanogramaFoto;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;

public class RecycleFotoPlanogramaGeral extends RecyclerView.Adapter<RecycleFotoPlanogramaGeral.ViewHolder> {

    /**
     * The activity's own list, stored by reference, so a removal here is seen by the activity too.
     */
    private ArrayList<ColetaPlanogramaFoto> mLista;
    /**
     * Supplies resources, hosts the confirmation dialog and exposes txtQtdFotos.
     */
    private ActivityColetaPlanogramaFoto mActivity;

    public RecycleFotoPlanogramaGeral(ActivityColetaPlanogramaFoto pActivity, ArrayList<ColetaPlanogramaFoto> pLista) {
        this.mLista = pLista;
        this.mActivity = pActivity;
    }

    @NonNull
    @Override
    public RecycleFotoPlanogramaGeral.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView inserts the row into the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_foto_execucao, parent, false);
        return new RecycleFotoPlanogramaGeral.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleFotoPlanogramaGeral.ViewHolder holder, final int position) {
        try{
            final ColetaPlanogramaFoto mFigura = mLista.get(position);

            // Named adapter reference for the dialog callback, where this refers to the callback
            // itself.
            final RecycleFotoPlanogramaGeral mRecycle = this;
            holder.txtFechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The entry goes away only when the dialog's confirm button is pressed,
                        // using the position captured at bind time.
                        Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao), mActivity.getResources().getString(R.string.msg_deseja_excluir), mActivity.getResources().getString(R.string.excluir), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    mLista.remove(position);
                                    // Full refresh rebinds every row, updating the position each
                                    // close listener holds.
                                    mRecycle.notifyDataSetChanged();
                                    // _FOTO in qtd_fotos_capturadas becomes the new size, so
                                    // removing one of 5 entries writes 4.
                                    mActivity.txtQtdFotos.setText(mActivity.getResources().getString(R.string.qtd_fotos_capturadas).replace("_FOTO", String.valueOf(mLista.size())));
                                } catch (Exception pException) { LogTrace.logCatch(mActivity, this.getClass(), pException, true); }
                            }
                        });
                    } catch (Exception pException) { LogTrace.logCatch(mActivity, this.getClass(), pException, true); }
                }
            });

            holder.imgFoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { }
            });

        }catch (Exception pException){
            LogTrace.logCatch(mActivity, this.getClass(), pException, true);
        }
    }

    @Override
    public int getItemCount() { return mLista.size(); }
    /**
     * Returning the position gives each row its own view type, so a holder is reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) { return position; }

    /**
     * Looks up the image and close views once for each inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imgFoto;
        TextView txtFechar;

        public ViewHolder(View itemView) {
            super(itemView);
            imgFoto = itemView.findViewById(R.id.img_foto);
            txtFechar = itemView.findViewById(R.id.txt_fechar);
        }
    }

}
