/*
 * Shows sales-info invoice records as cards with the invoice date, invoice number and a status
 * colour. Tapping a card opens a non-cancelable dialog fragment, with the record in its arguments,
 * through the activity's support fragment manager. That is why the constructor takes the concrete
 * list activity and not just any Context. Binding errors and click errors are logged, not thrown.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.infovendas.ActivityListaInfoVendas;
import jalvetec.com.br.sgdmlg.coleta.infovendas.fragmento.FragmentoDialogInfoVendasListaSku;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoVendas;
import jalvetec.com.br.sgdmlg.util.LogTrace;

public class RecycleInfoVendasLista extends RecyclerView.Adapter<RecycleInfoVendasLista.ViewHolder> {

    /**
     * Same object as mActivity; kept as a Context for resource lookups and logging.
     */
    private Context mContext;
    /**
     * Needed for getSupportFragmentManager when the dialog is shown.
     */
    private ActivityListaInfoVendas mActivity;
    private ArrayList<ColetaInfoVendas> mLista;
    private SQLiteDatabase db = null;

    public RecycleInfoVendasLista(ActivityListaInfoVendas context, ArrayList<ColetaInfoVendas> mLista) {

        this.mContext     = context;
        this.mLista       = mLista;
        this.mActivity    = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_card_view_detalhe_nf,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try
        {

            // Declared final so the click listener below can capture the record for this row.
            final ColetaInfoVendas coletaInfoVendas = mLista.get(position);

            // The HTML "<b>Data NF: </b>date<br><b>Num NF: </b>number" is rendered by
            // Html.fromHtml, so both labels are bold and each value sits on its own line.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<b>Data NF");

            stringBuilder.append(": </b>").append(coletaInfoVendas.getDataNF());
            stringBuilder.append("<br><b>Num NF");
            stringBuilder.append(": </b>").append(coletaInfoVendas.getNumNF());
            holder.nomeLoja.setText(Html.fromHtml(String.valueOf(stringBuilder)));

            // Status 0, 1 and 2 map to the colours nao_iniciado, iniciado and concluido; any other
            // value leaves the background as it was.
            switch (coletaInfoVendas.getFlStatus())
            {

                case 0:
                {
                    // invalidate asks the status bar to redraw with the new colour.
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

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {

                        // The row is disabled before the dialog opens, so further taps on it are
                        // ignored; this code never turns it back on, and the row is passed to the
                        // dialog.
                        holder.mRow.setClickable(false);

                        Bundle bundle = new Bundle();
                        // The record is stored under the key "coletaInfoVendas" in the dialog's
                        // arguments; the reading side must use the same key.
                        bundle.putSerializable("coletaInfoVendas", coletaInfoVendas);

                        FragmentoDialogInfoVendasListaSku dialog = new FragmentoDialogInfoVendasListaSku();
                        // With cancelable off, the back button and taps outside do not dismiss the
                        // dialog.
                        dialog.setCancelable(false);
                        dialog.setArguments(bundle);
                        // Uses the fragment's own show overload, which also takes the row view
                        // that was just disabled.
                        dialog.show(mActivity.getSupportFragmentManager(), holder.mRow);

                    }
                    catch (Exception e) {
                        LogTrace.logCatch(mContext, getClass(), e, true);
                    }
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
        // Each position is its own view type, so holders are reused only for the same position.
        return position;
    }

    /**
     * Finds the name text, the status bar and the clickable row once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mRow;
        TextView nomeLoja;
        LinearLayout imgStatus;

        public ViewHolder(View view)
        {
            super(view);
            nomeLoja = (TextView) view.findViewById(R.id.nome);
            imgStatus = (LinearLayout) view.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) view.findViewById(R.id.mrow);
        }
    }
}
