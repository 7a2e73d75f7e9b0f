/*
 * Lists the products (SKUs) of one sales-info collection. Each row shows the product description
 * plus any meaningful attributes, rendered as HTML, and a status colour taken from that product's
 * own SKU collection record. Tapping a row opens a non-cancelable dialog fragment whose arguments
 * carry both the product and the collection record. The collection record is fixed when the
 * adapter is built and shared by every row.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.infovendas.ActivityColetaInfoVendasSKUs;
import jalvetec.com.br.sgdmlg.coleta.infovendas.fragmento.FragmentoDialogInfoVendasSKU;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.util.LogTrace;

public class RecycleInfoVendasListaSKU extends RecyclerView.Adapter<RecycleInfoVendasListaSKU.ViewHolder> {

    private Context mContext;
    /**
     * The concrete activity is needed for its support fragment manager when the dialog is shown.
     */
    private ActivityColetaInfoVendasSKUs mActivity;
    private ArrayList<Produto> mLista;
    /**
     * The same record is passed to the dialog of every row, next to that row's product.
     */
    private ColetaInfoVendas coletaInfoVendas;


    public RecycleInfoVendasListaSKU(ActivityColetaInfoVendasSKUs context,
                                     ArrayList<Produto> mLista,
                                     ColetaInfoVendas coletaInfoVendas) {

        this.mContext            = context;
        this.mLista              = mLista;
        this.mActivity           = context;
        this.coletaInfoVendas    = coletaInfoVendas;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_coleta_infovendas_sku,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try
        {

            final Produto produto = mLista.get(position);

            StringBuilder stringBuilder = new StringBuilder();
            // The description goes in unescaped, so any HTML inside it is rendered by
            // Html.fromHtml below.
            stringBuilder.append(produto.getDesSkuMobile());

            // An attribute is added only when it is non-empty and its upper-cased text does not
            // contain "N/A": "n/a" or "N/A 2020" is skipped, while "2021" adds a small "Ano: 2021"
            // on a new line. A null value throws at length(), the outer catch logs it, and the
            // rest of the row is not bound.
            if (produto.getDesSkuAno().length() > 0 && !produto.getDesSkuAno().toUpperCase().contains("N/A")) {
                stringBuilder.append(String.format("<small><br/><b>Ano: </b>%s</small>",
                        produto.getDesSkuAno()));
            }

            // The remaining attributes use the same filter, and each adds its own line in small
            // text with a bold label.
            if (produto.getDesSkuPolegada().length() > 0 && !produto.getDesSkuPolegada().toUpperCase().contains("N/A")) {
                stringBuilder.append(String.format("<br/><small><b>Polegadas: </b>%s</small>",
                        produto.getDesSkuPolegada()));
            }

            if (produto.getDesSkuPotencia().length() > 0 && !produto.getDesSkuPotencia().toUpperCase().contains("N/A")) {
                stringBuilder.append(String.format("<br/><small><b>Pot\u00eancia: </b>%s</small>",
                        produto.getDesSkuPotencia()));
            }

            if (produto.getDesSkuSistema().length() > 0 && !produto.getDesSkuSistema().toUpperCase().contains("N/A")) {
                stringBuilder.append(String.format("<br/><small><b>Sistema: </b>%s</small>",
                        produto.getDesSkuSistema()));
            }

            if (produto.getDesSkuTecnologia().length() > 0 && !produto.getDesSkuTecnologia().toUpperCase().contains("N/A")) {
                stringBuilder.append(String.format("<br/><small><b>Tecnologia: </b>%s</small>",
                        produto.getDesSkuTecnologia()));
            }

            holder.nomeLoja.setText(Html.fromHtml(String.valueOf(stringBuilder)));

            // Status comes from the product's nested SKU collection record, not from
            // coletaInfoVendas; 0, 1 and 2 map to nao_iniciado, iniciado and concluido, and other
            // values leave the colour unchanged.
            switch (produto.getColetaInfoVendasSKU().getFlStatus())
            {

                case 0:
                {
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.nao_iniciado));
                    holder.imgStatus.invalidate();
                    break;
                }

                case 1:
                {
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.iniciado));
                    holder.imgStatus.invalidate();
                    break;
                }

                case 2:
                {
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
                    holder.imgStatus.invalidate();
                    break;
                }

            }

            // This listener has no try block of its own; the outer try only covers binding, so an
            // error raised when the row is tapped is not caught here.
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Disabling the row keeps repeated taps from opening more dialogs; it is not
                    // re-enabled in this adapter.
                    holder.mRow.setClickable(false);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("produto", produto);
                    // Both values go into the arguments under the keys "produto" and
                    // "coletaInfoVendas".
                    bundle.putSerializable("coletaInfoVendas", coletaInfoVendas);

                    FragmentoDialogInfoVendasSKU dialog = new FragmentoDialogInfoVendasSKU();
                    // The dialog cannot be closed with back or an outside tap.
                    dialog.setCancelable(false);
                    dialog.setArguments(bundle);
                    dialog.show(mActivity.getSupportFragmentManager(), holder.mRow);

                }
            });

        }
        catch (Exception e) {
            LogTrace.logCatch(mContext, getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, which limits holder reuse to
        // the same position.
        return position;
    }

    /**
     * Binds the name text, the status bar and the clickable row from the layout once per holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mRow;
        TextView nomeLoja;
        LinearLayout imgStatus;
        EditText edtQtd;
        EditText edtVlr;

        public ViewHolder(View view) {

            super(view);

            nomeLoja = (TextView) view.findViewById(R.id.nome);
            imgStatus = (LinearLayout) view.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) view.findViewById(R.id.mrow);

        }
    }
}
