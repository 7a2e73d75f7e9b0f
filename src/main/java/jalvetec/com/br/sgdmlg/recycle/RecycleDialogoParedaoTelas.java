/*
 * Binds a list of ColetaParedaoTelas to rows that show each item's tela value over a round
 * background. The background is circle_ok once the item has a reason code or an SKU code, and
 * circle otherwise. Tapping a row opens a non-cancelable
 * FragmentoDialogParedaoRespostaNaoExisteRespostas for that item. The dialog is shown through the
 * owning fragment's activity. The adapter keeps the caller's list by reference, so the caller must
 * notify the adapter after changing it.
 */
package jalvetec.com.br.sgdmlg.recycle;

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
import jalvetec.com.br.sgdmlg.coleta.paredao.fragmento.FragmentoDialogParedaoRespostaNaoExiste;
import jalvetec.com.br.sgdmlg.coleta.paredao.fragmento.FragmentoDialogParedaoRespostaNaoExisteRespostas;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelas;
import jalvetec.com.br.sgdmlg.util.LogTrace;

public class RecycleDialogoParedaoTelas extends RecyclerView.Adapter<RecycleDialogoParedaoTelas.ViewHolder> {
    /**
     * Owning dialog fragment. Its activity supplies the fragment manager for the answer dialog,
     * its context is used for error logging, and it is passed into that dialog.
     */
    private FragmentoDialogParedaoRespostaNaoExiste mContext;
    private ArrayList<ColetaParedaoTelas> mLista;

    public RecycleDialogoParedaoTelas(FragmentoDialogParedaoRespostaNaoExiste context, ArrayList<ColetaParedaoTelas> lista) {
        this.mContext = context;
        this.mLista = lista;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_paredao_telas, parent, false);

        ViewHolder view_holder = new ViewHolder(view);
        return view_holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            final ColetaParedaoTelas coletaParedaoTelas = mLista.get(position);
            holder.valor.setText(coletaParedaoTelas.getTela().toString());

            // The flag stays 0 unless at least one of the two codes is set, and only 0 and 2 are
            // ever assigned, so the switch always picks one of its two backgrounds. For example, a
            // null codMotivo with codSku 123 gives flag 2 and circle_ok.
            int flag = 0;
            if (coletaParedaoTelas.getCodMotivo() != null || coletaParedaoTelas.getCodSku() != null) {
                flag = 2;
            }

            switch (flag) {
                case 0:
                    holder.mRow.setBackgroundDrawable(holder.mRow.getContext().getDrawable(R.drawable.circle));
                    holder.mRow.invalidate();
                    break;
                case 2:
                    holder.mRow.setBackgroundDrawable(holder.mRow.getContext().getDrawable(R.drawable.circle_ok));
                    holder.mRow.invalidate();
                    break;
            }

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The bundle carries the whole item under "coletaparedaotelas" and its
                        // bind-time index under "position", so the dialog knows which entry of
                        // mLista it answers for.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("coletaparedaotelas", coletaParedaoTelas);
                        bundle.putInt("position", position);

                        FragmentoDialogParedaoRespostaNaoExisteRespostas dialogFragment = new FragmentoDialogParedaoRespostaNaoExisteRespostas();
                        // A non-cancelable dialog cannot be dismissed by the back key or by a
                        // touch outside it, so it closes only through its own controls.
                        dialogFragment.setCancelable(false);
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(mContext.getActivity().getSupportFragmentManager(), holder.mRow, mContext);
                    } catch (Exception ex) {
                        LogTrace.logCatch(mContext.getContext(), mContext.getContext().getClass(), ex, true);
                    }
                }
            });
        } catch (Exception ex) {
            // A failure while binding, such as a null tela, is logged through LogTrace and does
            // not propagate, which leaves the row partly filled.
            LogTrace.logCatch(mContext.getContext(), mContext.getContext().getClass(), ex, true);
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
        TextView valor;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View v) {
            super(v);

            nome = (TextView) v.findViewById(R.id.nome);
            valor = (TextView) v.findViewById(R.id.valor);
            mRow = (LinearLayout) v.findViewById(R.id.mrow);
        }
    }
}
