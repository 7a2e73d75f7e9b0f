/*
 * Shows floor-share links in two levels, and the activity's nivelTela field chooses the level. At
 * level 0 each row shows an uppercased category name, and a tap drills into that category by
 * updating nivelTela and asking the activity to reload. At any other level each row shows an
 * uppercased brand name, and a tap opens a non-cancelable FragmentoDialogFloorShare for that link.
 * In both levels a side strip is coloured from the link's collection status.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.floorshare.ActivityListaFloorShare;
import jalvetec.com.br.sgdmlg.coleta.floorshare.fragmento.FragmentoDialogFloorShare;
import jalvetec.com.br.sgdmlg.regras.model.VinculoFloorShare;
import jalvetec.com.br.sgdmlg.util.LogTrace;

public class RecycleFloorShare extends RecyclerView.Adapter<RecycleFloorShare.ViewHolder> {
    private ArrayList<VinculoFloorShare> mLista;
    /**
     * The activity's nivelTela is shared mutable state: this adapter reads it on every bind and
     * click and writes it when drilling down.
     */
    private ActivityListaFloorShare mActivity;
    private Context mContext;

    public RecycleFloorShare(ActivityListaFloorShare activity, ArrayList<VinculoFloorShare> lista) {
        this.mContext = activity;
        this.mLista = lista;
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_generic, parent, false);

        RecycleFloorShare.ViewHolder view_holder = new RecycleFloorShare.ViewHolder(view);
        return view_holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleFloorShare.ViewHolder holder, int position) {
        try {
            final VinculoFloorShare vinculoFloorShare = mLista.get(position);

            // Level 0 means the list holds categories, and any other value means it holds the
            // brands of the chosen category.
            if (mActivity.nivelTela == 0) {
                holder.nome.setText(vinculoFloorShare.getDesCategoria().toString().toUpperCase());
            } else {
                holder.nome.setText(vinculoFloorShare.getDesMarca().toString().toUpperCase());
            }

            // Status 0, 1 and 2 map to the not-started, started and concluded colours. Any other
            // value leaves the strip's current background untouched.
            switch (vinculoFloorShare.getStatusColeta()) {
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
                default:
                    break;
            }


            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Disabling the row blocks repeated taps while the reload or dialog
                        // starts. A later rebind calls setOnClickListener again, which makes the
                        // view clickable again.
                        holder.mRow.setClickable(false);

                        // Drilling down sets nivelTela to the category code, then carregaTask
                        // loads that category's brands. This adapter does not change mLista
                        // itself. A category code of 0 would keep the screen at category level.
                        if (mActivity.nivelTela == 0) {
                            mActivity.nivelTela = vinculoFloorShare.getCodCategoria();
                            mActivity.carregaTask(mActivity.nivelTela);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("vinculoFloorShare", vinculoFloorShare);
                            bundle.putInt("position", position);

                            FragmentoDialogFloorShare dialogFragment = new FragmentoDialogFloorShare();
                            dialogFragment.setCancelable(false);
                            dialogFragment.setArguments(bundle);
                            // The row is passed along with the fragment manager to the dialog's
                            // own show overload.
                            dialogFragment.show(mActivity.getSupportFragmentManager(), holder.mRow);
                        }
                    } catch (Exception ex) {
                        LogTrace.logCatch(mContext, getClass(), ex, true);
                    }
                }
            });
        } catch (Exception ex) {
            LogTrace.logCatch(mContext, getClass(), ex, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View v) {
            super(v);

            nome = (TextView) v.findViewById(R.id.nome);
            imgStatus = (LinearLayout) v.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) v.findViewById(R.id.mrow);
        }
    }
}
