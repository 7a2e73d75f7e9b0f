package jalvetec.com.br.sgdmlg.recycle;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import jalvetec.com.br.sgdmlg.coleta.formulario.ActivityListaFormulario;
import jalvetec.com.br.sgdmlg.dao.ColetaFormularioDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Adapter for a dialog that lists a form's answers, one Formulario per row. Tapping a row loads
 * that form again from the database and passes it to Formulario.initRedirect with
 * ActivityColetaFormulario and ActivityListaFormulario.
 */
public class RecycleDialogoListaFormulario extends RecyclerView.Adapter<RecycleDialogoListaFormulario.ViewHolder> {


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

    private ArrayList<Formulario> mLista;
    private FragmentActivity mActivity;

    /**
     * The list is stored by reference and never copied, so changes made to it only show after a
     * notify call. It must not be null, because getItemCount reads its size.
     */
    public RecycleDialogoListaFormulario(FragmentActivity mActivity, ArrayList<Formulario> mLista) {
        this.mActivity = mActivity;
        this.mLista = mLista;
    }

    //método chamado quando o recyclerview precisa criar um novo ViewHolder,se necessário com inflar do xml do layout e seu conteúdo sendo manipulado na visão de conteúdo
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_dialogo_lista_formulario, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    // método chamado para exibir dados no recyclerview
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Any exception while binding is logged by LogTrace and the row is left partly filled
        // instead of crashing the list. A null description failing at toString is one example.
        try {

            final Formulario formulario = mLista.get(position);

            holder.nome.setText(formulario.getDesFormulario().toString()); //Atribui o valor recebido da Lista ao elemento da tela
            // Numbering is 1-based: position 0 shows "1º Resposta".
            holder.nome2.setText( (position+1)  + "º Resposta");

            // Status 0 uses the lg color and 1 uses yellow. Every other value, negatives included,
            // shows green.
            switch (formulario.getStatusColeta()) {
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

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The form is read again from the database rather than reused from the list
                    // item. The key is the store code and id from Pesquisa, plus the item's form
                    // code, multiple-header id and form type.
                    try{
                        db = SqliteDataBaseHelper.openDB(mActivity);
                        Pesquisa mPesquisa = new Pesquisa().init(mActivity);
                        ColetaFormularioDAOHelper coletaFormulario = new ColetaFormularioDAOHelper(db);
                        Formulario mNovoFormulario = coletaFormulario.selectMultiplos(mPesquisa.getCodLoja(),mPesquisa.getId(), formulario.getCodFormulario(),formulario.getIdCabecalhoMultiplos(),formulario.getCodTipoFormulario());

                        new Formulario().initRedirect(mActivity,mNovoFormulario,true,ActivityColetaFormulario.class,ActivityListaFormulario.class);

                    }catch (Exception e){
                        LogTrace.logCatch(mActivity,getClass(), e, true);
                    }finally {
                        // This runs on success and on failure, so the connection opened for the
                        // click is always closed.
                        SqliteDataBaseHelper.closeDB(db);
                    }
                }
            });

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
     * Returning the position makes every row its own view type, so a holder is only ever reused
     * for the same position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

}
