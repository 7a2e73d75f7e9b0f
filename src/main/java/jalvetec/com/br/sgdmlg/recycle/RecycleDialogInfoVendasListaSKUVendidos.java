/*
 * Adapter for a list of sold SKUs. Each row shows the product's mobile SKU description, optional
 * attribute lines built as HTML, and a colour strip for the product's ColetaInfoVendasSKU status.
 * The constructor keeps the given FragmentActivity both as context and as activity, along with the
 * caller's list and a ColetaInfoVendas. Rows have no click handling here.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.util.LogTrace;

public class RecycleDialogInfoVendasListaSKUVendidos extends RecyclerView.Adapter<RecycleDialogInfoVendasListaSKUVendidos.ViewHolder> {

    private ArrayList<Produto> mLista;

    private Context mContext;
    private FragmentActivity mActivity;
    private ColetaInfoVendas coletaInfoVendas;

    public RecycleDialogInfoVendasListaSKUVendidos(FragmentActivity act, ArrayList<Produto> lista, ColetaInfoVendas coletaInfoVendas) {
        this.mContext = act;
        this.mLista = lista;
        this.mActivity = act;
        this.coletaInfoVendas = coletaInfoVendas;
    }

    /**
     * Returning the position makes each row its own view type, so a holder is only ever rebound to
     * the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_coleta_infovendas_sku, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {

            //--> OBJETO PRODUTO
            final Produto produto = mLista.get(position);

            StringBuilder strProduto = new StringBuilder();

            // The mobile SKU description is always the first part. The lines below are appended
            // only when they pass their checks.
            strProduto.append(produto.getDesSkuMobile());

            // Each attribute is added only when it is non-empty and, upper-cased, does not contain
            // "N/A". Example: "n/a" becomes "N/A" and is skipped, while a Polegadas value of 55
            // appends "<br/><small><b>Polegadas: </b>55</small>". A null attribute throws, and the
            // catch below logs it.
            if (produto.getDesSkuAno().length() > 0) {
                if (!produto.getDesSkuAno().toUpperCase().contains("N/A")){
                    strProduto.append(String.format("<small><br/><b>Ano: </b>%s</small>", produto.getDesSkuAno()));
                }
            }

            if (produto.getDesSkuPolegada().length() > 0) {
                if (!produto.getDesSkuPolegada().toUpperCase().contains("N/A")){
                    strProduto.append(String.format("<br/><small><b>Polegadas: </b>%s</small>", produto.getDesSkuPolegada()));
                }
            }

            if (produto.getDesSkuPotencia().length() > 0) {
                if (!produto.getDesSkuPotencia().toUpperCase().contains("N/A")){
                    strProduto.append(String.format("<br/><small><b>Potência: </b>%s</small>", produto.getDesSkuPotencia()));
                }
            }

            if (produto.getDesSkuSistema().length() > 0) {
                if (!produto.getDesSkuSistema().toUpperCase().contains("N/A")){
                    strProduto.append(String.format("<br/><small><b>Sistema: </b>%s</small>", produto.getDesSkuSistema()));
                }
            }

            if (produto.getDesSkuTecnologia().length() > 0) {
                if (!produto.getDesSkuTecnologia().toUpperCase().contains("N/A")){
                    strProduto.append(String.format("<br/><small><b>Tecnologia: </b>%s</small>", produto.getDesSkuTecnologia()));
                }
            }

            // Html.fromHtml parses the built string, so the b, small and br tags render as styling
            // and line breaks.
            holder.nomeLoja.setText(Html.fromHtml(strProduto.toString()));

            // Statuses 0, 1 and 2 select three colours. Any other value leaves the strip's
            // background unchanged.
            int status = produto.getColetaInfoVendasSKU().getFlStatus();

            switch (status) {
                case 0: // NÃO INICIADO
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.nao_iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 1: // INICIADO
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 2: // CONCLUIDO
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
                    holder.imgStatus.invalidate();
                    break;
            }
        } catch (Exception e) {
            // Failures are logged through LogTrace, and the row keeps whatever was set before the
            // exception.
            LogTrace.logCatch(mContext, getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nomeLoja;
        LinearLayout imgStatus, mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            nomeLoja = (TextView) itemView.findViewById(R.id.nome);
            imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) itemView.findViewById(R.id.mrow);
        }
    }
}
