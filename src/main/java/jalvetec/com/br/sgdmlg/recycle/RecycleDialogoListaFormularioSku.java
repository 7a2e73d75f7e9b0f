/*
 * Shows a list of FormularioSku items in a RecyclerView: each row gets an HTML label with sku,
 * category and form, an ordinal answer label and a colour bar for the item's status. Tapping a row
 * opens the SQLite database, loads the current Pesquisa, fetches the matching Formulario with
 * selectMultiplos, attaches the tapped sku to it and hands it to initRedirect. The database handle
 * is kept in the db field and closed in finally after each tap.
 */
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
import jalvetec.com.br.sgdmlg.coleta.formulario.ActivityColetaFormulario;
import jalvetec.com.br.sgdmlg.coleta.formulario.ActivityListaFormularioSku;
import jalvetec.com.br.sgdmlg.dao.ColetaFormularioDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.FormularioSku;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class RecycleDialogoListaFormularioSku extends RecyclerView.Adapter<RecycleDialogoListaFormularioSku.ViewHolder> {


    //precisa de um container, lista e um binder(vai fazer o bind dos componentes de layout carregados) pelo xml

    private SQLiteDatabase db = null;

    /**
     * Holds the four row views, looked up once per inflated row, so binding only sets their
     * contents.
     */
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

    /**
     * Kept by reference, so getItemCount always reflects the caller's list, but the adapter is not
     * notified of changes made to it.
     */
    private ArrayList<FormularioSku> mLista;
    private FragmentActivity mActivity;

    public RecycleDialogoListaFormularioSku(FragmentActivity mActivity, ArrayList<FormularioSku> mLista) {
        this.mActivity = mActivity;
        this.mLista = mLista;
    }

    //método chamado quando o recyclerview precisa criar um novo ViewHolder,se necessário com inflar do xml do layout e seu conteúdo sendo manipulado na visão de conteúdo
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_dialogo_lista_formulario, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    // método chamado para exibir dados no recyclerview
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {

            final FormularioSku quadroSku = mLista.get(position);
            // Built as HTML for Html.fromHtml; sku "A", category "B", form "C" give three lines
            // with red labels, the last two in small type.
            String texto = "";

            texto = texto+"<font color='red'>Sku: </font>" + quadroSku.getDesSku();
            texto = texto+"<br><small><font color='red'>Categoria: </font>" + quadroSku.getDesCategoria();
            texto = texto+"<br><small><font color='red'>Formulário: </font>" + quadroSku.getDesFormulario();

            holder.nome.setText(Html.fromHtml(texto)); //Atribui o valor recebido da Lista ao elemento da tela
            // position is zero-based, so the first row reads "1º Resposta".
            holder.nome2.setText( (position+1)  + "º Resposta");

            // Status 0 uses the lg colour resource, 1 yellow, and any other value green.
            switch (quadroSku.getStatus()) {
                case 0:
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.lg));
                    holder.imgStatus.invalidate();
                    break;
                case 1:
                    holder.imgStatus.setBackgroundColor(Color.YELLOW);
                    holder.imgStatus.invalidate();
                    break;
                default:
                    holder.imgStatus.setBackgroundColor(Color.GREEN);
                    holder.imgStatus.invalidate();
            }

            // A new listener is set on every bind, so a recycled holder always acts on the item
            // now shown at its position.
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // The handle goes into the db field so finally can close it even when the
                        // query or the redirect throws.
                        db = SqliteDataBaseHelper.openDB(mActivity);
                        Pesquisa mPesquisa = new Pesquisa().init(mActivity);
                        ColetaFormularioDAOHelper coletaFormulario = new ColetaFormularioDAOHelper(db);
                        // The last argument is fixed at 4 here instead of being read from the
                        // item.
                        Formulario mNovoFormulario = coletaFormulario.selectMultiplos(mPesquisa.getCodLoja(),mPesquisa.getId(), quadroSku.getCodFormulario(),quadroSku.getIdCabecalhoMultiplos(),4);
                        // The tapped sku is attached to the loaded form before redirecting; if
                        // selectMultiplos returns null, the resulting exception is caught and
                        // logged below.
                        mNovoFormulario.setmFormularioSku(quadroSku);
                        new Formulario().initRedirect(mActivity,mNovoFormulario,true,ActivityColetaFormulario.class,ActivityListaFormularioSku.class);

                    }catch (Exception e){
                        LogTrace.logCatch(mActivity,getClass(), e, true);
                    }finally {
                        SqliteDataBaseHelper.closeDB(db);
                    }
                }
            });

        } catch (Exception e) {
            // A failure while binding is logged and leaves the row partly filled.
            LogTrace.logCatch(mActivity, getClass(), e, true);
        }
    }

    //getItemCount devolve o numero de itens a serem mostrados
    @Override
    public int getItemCount() {
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }

}
