package jalvetec.com.br.sgdmlg.recycle;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import jalvetec.com.br.sgdmlg.regras.model.StatusInfoVendasSku;
import jalvetec.com.br.sgdmlg.util.LogTrace;

/**
 * Read-only adapter for sales info per SKU. It has no click handler, and the status indicator is
 * always green.
 */
public class RecycleDialogoListaStatusInfoVendasSku extends RecyclerView.Adapter<RecycleDialogoListaStatusInfoVendasSku.ViewHolder> {


    //precisa de um container, lista e um binder(vai fazer o bind dos componentes de layout carregados) pelo xml

    private SQLiteDatabase db = null;

    public static class ViewHolder extends RecyclerView.ViewHolder { //ViewHolder armazena uma referência dos componentes de cada item da lista, assim o android não fica buscando os componentes pra exibir
        TextView nome;
        TextView nome2;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View itemview) {
            super(itemview);
            nome = (TextView) itemview.findViewById(R.id.nome);
            nome2= (TextView) itemview.findViewById(R.id.nome_2);
            imgStatus = itemview.findViewById(R.id.imgstatus);
            mRow = itemview.findViewById(R.id.mrow);
        }
    }

    private ArrayList<StatusInfoVendasSku> mLista;
    private FragmentActivity mActivity;

    public RecycleDialogoListaStatusInfoVendasSku(FragmentActivity mActivity, ArrayList<StatusInfoVendasSku> mLista) {
        this.mActivity = mActivity;
        this.mLista = mLista;
    }

    //método chamado quando o recyclerview precisa criar um novo ViewHolder,se necessário com inflar do xml do layout e seu conteúdo sendo manipulado na visão de conteúdo
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_dialogo_lista_status_infovendas_sku, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    // método chamado para exibir dados no recyclerview
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {

            final StatusInfoVendasSku sku = mLista.get(position);
            String texto = "";

            // Each part is added only when its value is not null. For example, quantity 3 and
            // value 10.5 give "Qtd: 3" and then "Valor: R$10.5" on the next line. With only the
            // value set, the text begins with the line break.
            texto = texto + (sku.getQtd() != null? "<b>Qtd: </b>"+sku.getQtd() :"");
            texto = texto + (sku.getValorSku() != null? "<br><b>Valor:</b>  R$"+sku.getValorSku():"");

            // A null description throws at toString, and the catch logs it. The row then stays
            // unfilled.
            holder.nome.setText(sku.getDesSku().toString());
            holder.nome2.setText(Html.fromHtml(texto));

            holder.imgStatus.setBackgroundColor(Color.GREEN);
            holder.imgStatus.invalidate();

        } catch (Exception e) {
            LogTrace.logCatch(mActivity, getClass(), e, true);
        }
    }

    //getItemCount devolve o numero de itens a serem mostrados
    @Override
    public int getItemCount() {
        return mLista.size();
    }

    /**
     * Returning the position makes every row its own view type, so a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

}
