/*
 * Shows the positions of a planogram table as rows, green-style "concluido" when collected and
 * "nao_iniciado" otherwise, labelled "Posição N". Tapping a row opens FragmentoDialogPlanograma as
 * a dialog that cannot be cancelled. The position record and its list index go to the dialog as
 * arguments, and the tapped row view and host activity go to its show call.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.planograma.ActivityColetaPlanogramaListaMesas;
import jalvetec.com.br.sgdmlg.coleta.planograma.fragmento.FragmentoDialogPlanograma;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanogramaMesas;
import jalvetec.com.br.sgdmlg.util.LogTrace;

public class RecycleListaPlanogramaPosicoes extends RecyclerView.Adapter<RecycleListaPlanogramaPosicoes.ViewHolder> {

    private ActivityColetaPlanogramaListaMesas mActivity;
    private ArrayList<ColetaPlanogramaMesas> mLista;
    /**
     * Declared but not used by any code shown in this adapter.
     */
    private SQLiteDatabase db = null;

    public RecycleListaPlanogramaPosicoes(ActivityColetaPlanogramaListaMesas context, ArrayList<ColetaPlanogramaMesas> lista){
        this.mActivity = context;
        this.mLista = lista;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the shared row layout. Its quantity text view is found but never filled here, so
        // it keeps whatever the layout sets.
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_lista_paredao_geral, parent, false);
        return new ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            final ColetaPlanogramaMesas coletaPlanogramaMesas = mLista.get(position);

            // status 0 = not collected yet
            if (coletaPlanogramaMesas.getStatus() != 0){
                holder.imgStatus.setBackgroundColor(this.mActivity.getResources().getColor(R.color.concluido));
                holder.imgStatus.invalidate();
            }else{
                holder.imgStatus.setBackgroundColor(this.mActivity.getResources().getColor(R.color.nao_iniciado));
                holder.imgStatus.invalidate();
            }

            // The label uses the stored position value, not the list index.
            holder.nome.setText("Posição " + coletaPlanogramaMesas.getPosicao());

            holder.mRow.setOnClickListener(v -> {
                try {
                    Bundle mBundle = new Bundle();
                    // The key is spelled "coletaplanograamesas"; the dialog must read that exact
                    // key.
                    mBundle.putSerializable("coletaplanograamesas", coletaPlanogramaMesas);
                    // The list index is passed with the record, presumably so the dialog can refer
                    // back to this row.
                    mBundle.putInt("position", position);

                    FragmentoDialogPlanograma mFragment = new FragmentoDialogPlanograma();
                    // Not cancelable means a back press or outside tap does not close the dialog;
                    // it must close itself.
                    mFragment.setCancelable(false);
                    mFragment.setArguments(mBundle);
                    // This show overload takes the row view and activity as well as the fragment
                    // manager, unlike the standard DialogFragment.show.
                    mFragment.show(mActivity.getSupportFragmentManager(), holder.mRow, mActivity);

                }catch (Exception ex){
                    LogTrace.logCatch(mActivity, mActivity.getClass(), ex, true);
                }
            });

        } catch (Exception ex) {
            LogTrace.logCatch(mActivity, getClass(), ex, true);
        }
    }

    @Override
    public int getItemCount() {
        // The count reads the list live, so changes the activity makes to it show after a notify
        // call.
        return mLista.size();
    }

    public int getItemViewType(int position) {
        // Position as the view type gives each row its own type, so holders are reused only for
        // the same index.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome;
        TextView txtQtd;
        LinearLayout imgStatus, mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            nome= itemView.findViewById(R.id.paredao_nome);
            txtQtd = itemView.findViewById(R.id.txt_paredao_qtd);
            imgStatus = itemView.findViewById(R.id.paredao_imgstatus);
            mRow = itemView.findViewById(R.id.mrow);
        }
    }
}
