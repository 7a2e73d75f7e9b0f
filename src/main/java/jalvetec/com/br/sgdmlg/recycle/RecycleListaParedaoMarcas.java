/*
 * Lists the screens of a paredão as rows titled "Tela" plus their position, coloured and annotated
 * by whether a category has been chosen. Tapping a row opens ActivityColetaParedaoTelasMarca for
 * that screen. The adapter reuses the general paredão row layout and holder fields: nome holds the
 * title and txtQtd the category detail. The tapped item travels as an intent extra, and the host
 * screen finishes.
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

public class RecycleListaParedaoMarcas extends RecyclerView.Adapter<RecycleListaParedaoMarcas.ViewHolder> {

    private ActivityColetaParedaoListaTelas mActivity;
    private ArrayList<ColetaParedaoTelasMarca> mLista;
    private SQLiteDatabase db = null;


    public RecycleListaParedaoMarcas(ActivityColetaParedaoListaTelas pActivity, ArrayList<ColetaParedaoTelasMarca> pLista) {
        mActivity = pActivity;
        mLista = pLista;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome, txtQtd;
        LinearLayout imgStatus, mRow;

        public ViewHolder(View pView) {
            super(pView);
            nome = (TextView) pView.findViewById(R.id.paredao_nome);
            txtQtd = (TextView) pView.findViewById(R.id.txt_paredao_qtd);
            imgStatus = (LinearLayout) pView.findViewById(R.id.paredao_imgstatus);
            mRow = (LinearLayout) pView.findViewById(R.id.mrow);
        }
    }

    /**
     * Inflates the same layout as RecycleListaParedaoGeral, so the ids looked up in ViewHolder
     * must exist in that layout.
     */
    @Override
    public RecycleListaParedaoMarcas.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycle_lista_paredao_geral, parent, false);
        return new RecycleListaParedaoMarcas.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecycleListaParedaoMarcas.ViewHolder viewHolder, int position) {

        try {

            final ColetaParedaoTelasMarca coletaParedao = mLista.get(position);

            // CodCategoria 0 means no category yet: the strip gets the not-started colour and the
            // detail line stays empty. Any other code gets the concluded colour and a detail such
            // as "LED - Polegadas: 55".
            if (coletaParedao.getCodCategoria() != 0) {
                viewHolder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.concluido));
                viewHolder.imgStatus.invalidate();
            } else {
                viewHolder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.nao_iniciado));
                viewHolder.imgStatus.invalidate();
            }

            viewHolder.nome.setText("Tela " + coletaParedao.getPosicao());
            String strInfo = "";

            if (coletaParedao.getCodCategoria() != 0) {
                strInfo = coletaParedao.getDesCategoria() + " - Polegadas: " + coletaParedao.getDesPolegadas();
            }

            viewHolder.txtQtd.setText(strInfo);

            viewHolder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The item goes under the "coletaParedaoTelasMarca" key, and the receiving
                    // screen must read that exact spelling. The list screen finishes right after
                    // starting it.
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity, R.anim.slide_from_right, R.anim.slide_to_left);
                    Intent intent = new Intent(mActivity, ActivityColetaParedaoTelasMarca.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("coletaParedaoTelasMarca", coletaParedao);
                    mActivity.startActivity(intent, options.toBundle());
                    mActivity.finish();

                }
            });

        } catch (Exception e) {
            // A failure while binding is logged, and the row keeps whatever it already showed.
            LogTrace.logCatch(mActivity, getClass(), e, true);
        }

    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
