/*
 * Shows the screens of one paredão, identified by codParedao, as rows with a three-state status
 * colour. Tapping a row opens FragmentoDialogColetaParedaoTelas for that screen without leaving
 * the host activity. The dialog gets the screen object and the paredão code in its arguments
 * bundle. Failures in binding or in opening the dialog are logged through LogTrace and not thrown.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.paredao.projeto.ActivityColetaParedaoListaTelas;
import jalvetec.com.br.sgdmlg.coleta.paredao.projeto.fragmento.FragmentoDialogColetaParedaoTelas;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoTelas;
import jalvetec.com.br.sgdmlg.util.LogTrace;

public class RecycleListaParedaoTelas extends RecyclerView.Adapter<RecycleListaParedaoTelas.ViewHolder> {

    private ActivityColetaParedaoListaTelas mActivity;
    private ArrayList<ColetaParedaoTelas> mLista;
    /**
     * Passed to every dialog this adapter opens. putInt unboxes it, so a null value makes the
     * click throw, and the exception is only logged.
     */
    private Integer codParedao;


    public RecycleListaParedaoTelas(ActivityColetaParedaoListaTelas pActivity, ArrayList<ColetaParedaoTelas> pLista, Integer pCodParedao) {
        mActivity = pActivity;
        mLista = pLista;
        codParedao = pCodParedao;
    }

    /**
     * Holds views from recycle_lista_coleta_paredao_telas, whose ids differ from those in the
     * general paredão row layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome;
        LinearLayout imgStatus, mRow;

        public ViewHolder(View pView) {
            super(pView);

            nome = (TextView) pView.findViewById(R.id.nome);
            imgStatus = (LinearLayout) pView.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) pView.findViewById(R.id.mrow);
        }
    }

    @Override
    public RecycleListaParedaoTelas.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycle_lista_coleta_paredao_telas, parent, false);
        return new RecycleListaParedaoTelas.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecycleListaParedaoTelas.ViewHolder viewHolder, int position) {

        try {

            final ColetaParedaoTelas coletaParedaoTelas = mLista.get(position);

            // Status 0 is not started and 1 is started; every other value, negative ones included,
            // shows as concluded.
            switch (coletaParedaoTelas.getStatus()) {
                case 0:
                    viewHolder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.nao_iniciado));
                    viewHolder.imgStatus.invalidate();
                    break;
                case 1:
                    viewHolder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.iniciado));
                    viewHolder.imgStatus.invalidate();
                    break;
                default:
                    viewHolder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.concluido));
                    viewHolder.imgStatus.invalidate();
                    break;
            }

            // A null screen number shows "Erro" instead of "Tela null".
            viewHolder.nome.setText(coletaParedaoTelas.getTela() != null ? "Tela " + coletaParedaoTelas.getTela() : "Erro");

            viewHolder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // The dialog reads the screen under "coletaparedaotelas" and the paredão
                        // code under "codparedao", so these keys must match its lookups.
                        Bundle args = new Bundle();
                        args.putSerializable("coletaparedaotelas", coletaParedaoTelas);
                        args.putInt("codparedao", codParedao);

                        // setCancelable(false) keeps the back key and outside taps from dismissing
                        // the dialog. The tapped row view goes as the second argument to the
                        // fragment's show call.
                        FragmentoDialogColetaParedaoTelas layoutConf = new FragmentoDialogColetaParedaoTelas();
                        layoutConf.setCancelable(false);
                        layoutConf.setArguments(args);
                        layoutConf.show(mActivity.getSupportFragmentManager(), viewHolder.mRow);

                    } catch (Exception ex) {
                        LogTrace.logCatch(mActivity, mActivity.getClass(), ex, true);
                    }
                }
            });

        } catch (Exception e) {
            // Binding errors are logged against the host activity's class, and the row stays
            // partly filled.
            LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
        }

    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    /**
     * Each position reports its own view type, so a holder is reused only for the same index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
