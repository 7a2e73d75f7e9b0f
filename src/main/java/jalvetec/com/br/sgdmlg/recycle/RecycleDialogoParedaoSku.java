/*
 * Lists Produto items in a RecyclerView as a tap-to-toggle selection list. Each row shows the sku
 * in small bold HTML and a colour bar: the concluido colour when the product is selected,
 * otherwise nao_iniciado. Tapping a row flips the product's selected flag and asks RecyclerView to
 * rebind only that row, which repaints the bar. The flag lives in the Produto objects of the list
 * passed in, so the caller reads the selection from the same objects.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.util.LogTrace;

public class RecycleDialogoParedaoSku extends RecyclerView.Adapter<RecycleDialogoParedaoSku.ViewHolder> {


    //precisa de um container, lista e um binder(vai fazer o bind dos componentes de layout carregados) pelo xml

    private SQLiteDatabase db = null;

    /**
     * Only nome, imgStatus and mRow are looked up; nome2 stays null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome2;
        TextView nome;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View itemview) {
            super(itemview);
            nome = (TextView) itemview.findViewById(R.id.nome);
            imgStatus = itemview.findViewById(R.id.imgstatus);
            mRow = itemview.findViewById(R.id.mrow);
        }
    }

    /**
     * Held by reference: toggles write into the caller's Produto objects.
     */
    private ArrayList<Produto> mLista;
    private Context context;

    public RecycleDialogoParedaoSku(Context context, ArrayList<Produto> mLista) {
        this.context = context;
        this.mLista = mLista;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_generic, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    // método chamado para exibir dados no recyclerview
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {
            final Produto produto = mLista.get(position);
            String texto = "";

            // A null sku gives empty text; sku "X" gives "<small><b>Sku: </b>X</small>".
            texto = texto + (produto.getDesSku() != null? "<small><b>Sku: </b>"+produto.getDesSku() +"</small>" :"");

            holder.nome.setText(Html.fromHtml(texto));

            if(produto.isSelected()){
                holder.imgStatus.setBackgroundColor(this.context.getResources().getColor(R.color.concluido));
                holder.imgStatus.invalidate();
            }else {
                holder.imgStatus.setBackgroundColor(this.context.getResources().getColor(R.color.nao_iniciado));
                holder.imgStatus.invalidate();
            }

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Flips the flag: selected becomes unselected and vice versa.
                        if(produto.isSelected()){
                            produto.setSelected((false));
                        }else{
                            produto.setSelected((true));
                        }

                        // Rebinds just this row so the colour follows the new flag; position is
                        // the one captured at bind time.
                        notifyItemChanged(position);

                    } catch (Exception e) {
                        LogTrace.logCatch(context, context.getClass(), e, true);
                    }
                }
            });

        } catch (Exception e) {
            LogTrace.logCatch(context, context.getClass(), e, true);
        }
    }


    //getItemCount devolve o numero de itens a serem mostrados
    @Override
    public int getItemCount() {
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Each position gets its own view type, so holders are not shared between rows.
        return position;
    }

}
