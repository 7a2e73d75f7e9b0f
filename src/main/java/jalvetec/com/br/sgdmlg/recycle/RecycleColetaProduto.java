/*
 * Adapter for a four-level product drill-down hosted by ActivityListaColetaProduto. The activity's
 * public nivel field picks which Produto description each row shows (category, subcategory, brand
 * or SKU) and what the toolbar title and subtitle say. Clicking a row at levels 0 to 2 stores the
 * chosen code in the activity, moves nivel one step deeper and calls carregaTask to reload the
 * list. At any other level the click opens FragmentoDialogColetaProduto for that product. State is
 * shared only through the activity's fields and the list it passes in.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.produto.ActivityListaColetaProduto;
import jalvetec.com.br.sgdmlg.coleta.produto.fragmento.FragmentoDialogColetaProduto;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.util.LogTrace;

public class RecycleColetaProduto extends RecyclerView.Adapter<RecycleColetaProduto.ViewHolder> {

    private ArrayList<Produto> mLista;

    private ActivityListaColetaProduto mActivity;

    /**
     * The list reference is kept as given, so the activity must notify the adapter after changing
     * it.
     */
    public RecycleColetaProduto(ActivityListaColetaProduto activity, ArrayList<Produto> lista) {
        this.mActivity = activity;
        this.mLista = lista;
    }

    /**
     * Each position is its own view type, and holders are pooled per type. A holder is therefore
     * reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_generic, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {

            //--> OBJETO PRODUTO
            final Produto produto = mLista.get(position);

            // The toolbar is set on every bind. The title depends only on the level, and the
            // subtitle comes from the bound row's parent description, so the last row bound sets
            // the subtitle.
            if (mActivity.nivel == 0) {
                holder.nome.setText(produto.getDesCategoria().toString().toUpperCase());

                mActivity.toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
                mActivity.toolbar.setSubtitle(mActivity.getResources().getString(R.string.produto));

            } else if (mActivity.nivel == 1) {
                holder.nome.setText(produto.getDesSubCategoria().toString().toUpperCase());
                mActivity.toolbar.setTitle(mActivity.getResources().getString(R.string.categoria));
                mActivity.toolbar.setSubtitle(produto.getDesCategoria().toString().toUpperCase());
            } else if (mActivity.nivel == 2) {
                holder.nome.setText(produto.getDesMarca().toString().toUpperCase());
                mActivity.toolbar.setTitle(mActivity.getResources().getString(R.string.sub_categoria));
                mActivity.toolbar.setSubtitle(produto.getDesSubCategoria().toString().toUpperCase());
            } else if (mActivity.nivel == 3) {

                // At level 3 the SKU is wrapped in HTML line breaks, and a small red "C" is
                // appended when the product link's cluster flag equals 1.
                String strProduto = "<br>" + produto.getDesSku().toString().toUpperCase() + "<br/>";

                if (produto.getVinculoProduto().getFlCluster() == 1) {
                    strProduto += "<br/><small><font color='red'>C</font></small>";
                }

                // HtmlCompat turns the built markup into styled text, so the font and small tags
                // render rather than showing as raw text.
                Spanned stringProduto = HtmlCompat.fromHtml(strProduto, HtmlCompat.FROM_HTML_MODE_COMPACT);
                holder.nome.setText(stringProduto);
                mActivity.toolbar.setTitle(mActivity.getResources().getString(R.string.marca));
                mActivity.toolbar.setSubtitle(produto.getDesMarca().toString().toUpperCase());
            }

            // Status 0, 1 and 2 map to three colours. Any other value leaves the background as the
            // layout or an earlier bind set it.
            int status = produto.getColetaProduto().getStatus();

            switch (status) {
                case 0: // NÃO INICIADO
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.nao_iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 1: // INICIADO
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 2: // CONCLUIDO
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.concluido));
                    holder.imgStatus.invalidate();
                    break;
            }

            //--> ROW CLICK START
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Example: a click at nivel 0 sets nivel to 1, stores this row's
                        // codCategoria and calls carregaTask(1). Each later level follows the same
                        // pattern with the next code.
                        if (mActivity.nivel == 0) {

                            mActivity.nivel = 1;
                            mActivity.codCategoria = produto.getCodCategoria();
                            mActivity.carregaTask(mActivity.nivel);

                        } else if (mActivity.nivel == 1) {

                            mActivity.nivel = 2;
                            mActivity.codSubCategoria = produto.getCodSubCategoria();
                            mActivity.carregaTask(mActivity.nivel);

                        } else if (mActivity.nivel == 2) {

                            mActivity.nivel = 3;
                            mActivity.codMarca = produto.getCodMarca();
                            mActivity.carregaTask(mActivity.nivel);

                        } else {

                            // The row is made unclickable before the dialog opens and is passed to
                            // the dialog's show along with the fragment manager.
                            holder.mRow.setClickable(false);

                            Bundle args = new Bundle();
                            args.putSerializable("produto", produto);
                            // position is the value onBindViewHolder received, captured when the
                            // listener was created.
                            args.putInt("position", position);

                            FragmentoDialogColetaProduto fm = new FragmentoDialogColetaProduto();
                            // setCancelable(false) stops back-press and outside touches from
                            // closing the dialog.
                            fm.setCancelable(false);
                            fm.setArguments(args);
                            fm.show(mActivity.getSupportFragmentManager(), holder.mRow);
                        }
                    } catch (Exception e) {
                        LogTrace.logCatch(mActivity, getClass(), e, true);
                    }
                }
            });
            //--> ROW CLICK END

        } catch (Exception e) {
            // Any exception, such as a null description, is logged. The row may be left partly
            // bound.
            LogTrace.logCatch(mActivity, getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    /**
     * Views are looked up once here, by the ids nome, imgstatus and mrow in recycle_generic.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        LinearLayout imgStatus, mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            nome = (TextView) itemView.findViewById(R.id.nome);
            imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) itemView.findViewById(R.id.mrow);
        }
    }
}
