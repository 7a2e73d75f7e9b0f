/*
 * RecyclerView adapter that lists FormularioSku items in ActivityListaFormularioSku, reusing the
 * recycle_lista_formulario row. Binding builds an HTML title from the SKU and category and shows
 * the multiple-answer counter. It sets the status to 2 for multiple-answer SKUs that already have
 * collections, then colours the status view. A row tap opens the database and loads the form
 * record for this SKU with select type 4 and the SKU code. It attaches the FormularioSku and
 * redirects to ActivityColetaFormulario, with ActivityListaFormularioSku as the second class. The
 * multiple-answers tap opens FragmentoDialogListaFormularioSku, and the shared db field is
 * assigned and closed per tap.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import jalvetec.com.br.sgdmlg.coleta.formulario.ActivityColetaFormulario;
import jalvetec.com.br.sgdmlg.coleta.formulario.ActivityListaFormularioSku;
import jalvetec.com.br.sgdmlg.coleta.formulario.fragmento.FragmentoDialogListaFormularioSku;
import jalvetec.com.br.sgdmlg.dao.ColetaFormularioDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.FormularioSku;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class RecycleListaFormularioSku extends RecyclerView.Adapter<RecycleListaFormularioSku.ViewHolder>{

    /**
     * Held by reference, so the item count and bindings reflect the caller's current list.
     */
    private ArrayList<FormularioSku> mLista;
    private ActivityListaFormularioSku mActivity;
    /**
     * Assigned by whichever row listener runs and closed in its finally block.
     */
    private SQLiteDatabase db = null;

    public RecycleListaFormularioSku(ActivityListaFormularioSku pActivity, ArrayList<FormularioSku> pLista) {
        mActivity = pActivity;
        mLista =  pLista;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_lista_formulario, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {

         try {
 	        final FormularioSku formularioSku = mLista.get(position);
            // %s turns a null SKU or category into the text "null"; the two fragments give a red
            // "Sku:" label, a line break, then a red "Categoria:" label, both in small text.
            String sku = String.format("<small><font color='red'>Sku: </font> %s</small>", formularioSku.getDesSkuMobile());
            String categoria = String.format("<br/><small><font color='red'>Categoria: </font> %s</small>", formularioSku.getDesCategoria());
            // Html.fromHtml turns the tags into styled text, so the single nome view shows both
            // lines.
            holder.nome.setText(Html.fromHtml(sku + categoria));
            // The counter is read only when the flag is 1; flag 1 with counter 4 shows "4",
            // counter 0 hides the row.
            holder.mRowM.setVisibility(formularioSku.getFlMultiplasRespostas() != null && formularioSku.getFlMultiplasRespostas() == 1 && formularioSku.getContadorColeta() > 0 ? View.VISIBLE : View.GONE);
            holder.txtcontador.setText((formularioSku.getFlMultiplasRespostas() != null && formularioSku.getFlMultiplasRespostas() == 1 && formularioSku.getContadorColeta() > 0 ? formularioSku.getContadorColeta().toString(): ""));
            // Writes to the FormularioSku held in mLista, so a multiple-answer SKU with
            // collections shows green and keeps status 2.
            formularioSku.setStatus((formularioSku.getFlMultiplasRespostas() != null && formularioSku.getFlMultiplasRespostas() == 1 && formularioSku.getContadorColeta() > 0 ? 2 : formularioSku.getStatus()));
            // Status 0 maps to the lg colour resource, 1 to yellow, and 2 or any other value to
            // green.
            switch (formularioSku.getStatus()) {
                case 0:
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.lg));
                    holder.imgStatus.invalidate();
                    break;
                case 1:
                    holder.imgStatus.setBackgroundColor(Color.YELLOW);
                    holder.imgStatus.invalidate();
                    break;
                case 2:
                    holder.imgStatus.setBackgroundColor(Color.GREEN);
                    holder.imgStatus.invalidate();
                    break;
                default:
                    holder.imgStatus.setBackgroundColor(Color.GREEN);
                    holder.imgStatus.invalidate();
                    break;
            }

 	        // Re-set on each bind so the captured formularioSku matches the row the holder now
 	        // shows.
 	        holder.mRow.setOnClickListener(new View.OnClickListener() {
 	            @Override
                public void onClick(View v) {

 	            	try {
                        // The database is opened again on every tap and closed when the tap ends.
                        db = SqliteDataBaseHelper.openDB(mActivity);
                        Pesquisa mPesquisa = new Pesquisa().init(mActivity);
                        ColetaFormularioDAOHelper daoColetaDAO = new ColetaFormularioDAOHelper(db);
                        // If no record is found and select returns null, the next line throws and
                        // the catch below logs it without redirecting.
                        Formulario formulario =  daoColetaDAO.select(mPesquisa.getCodLoja(), mPesquisa.getId(), formularioSku.getCodFormulario(), 4, formularioSku.getCodSku());
                        // Attaches the tapped SKU row to the loaded form so it travels with it
                        // into the redirect.
                        formulario.setmFormularioSku(formularioSku);
                        new Formulario().initRedirect(mActivity, formulario, true, ActivityColetaFormulario.class, ActivityListaFormularioSku.class);
                    }
                    catch (Exception e)
                    {
                        LogTrace.logCatch(mActivity, getClass(), e, true);
                    }
                    finally
                    {
                        // Closes this tap's connection after the redirect or after a logged
                        // failure.
                        SqliteDataBaseHelper.closeDB(db);
                    }
                }
            });


            holder.mRowMult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // Prevents a second dialog from a quick double tap; the setOnClickListener
                     // call in the next bind makes the view clickable again.
                     holder.mRowMult.setClickable(false);
                    Bundle args = new Bundle();
                    // The key here is "formulariosku", not "formulario" as in the other adapters,
                    // and the dialog reads its argument under this key.
                    args.putSerializable("formulariosku", formularioSku);
                    FragmentoDialogListaFormularioSku dialog = new FragmentoDialogListaFormularioSku();
                    // Cannot be dismissed with the back key or a tap outside.
                    dialog.setCancelable(false);
                    dialog.setArguments(args);
                    dialog.show(mActivity.getSupportFragmentManager(), holder.mRowMult);
                }
            });
         }catch (Exception e)
        {
            LogTrace.logCatch(mActivity,getClass(),e,true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mRow, mRowM, mRowMult, imgStatus;
        TextView nome, nome2, txtcontador;

        public ViewHolder(View itemView) {
            super(itemView);

            nome 		        = itemView.findViewById(R.id.nome);
            nome2 		        = itemView.findViewById(R.id.nome_2);

            // Hidden once here because onBindViewHolder never touches nome2, so it stays hidden
            // for every SKU row.
            nome2.setVisibility(View.GONE);

            txtcontador        = itemView.findViewById(R.id.txtcontador);
            imgStatus           =  itemView.findViewById(R.id.imgstatus);
            mRow    	        =  itemView.findViewById(R.id.mrow);
            mRowM   	        =  itemView.findViewById(R.id.mrowmultiplos);
            // mRowMult is the tappable area that opens the dialog, and mRowM is the counter row
            // shown or hidden during binding.
            mRowMult            =  itemView.findViewById(R.id.mrowm);

        }
    }
}
