/*
 * RecyclerView adapter that lists the Formulario items of ActivityListaFormulario, one
 * recycle_lista_formulario row per list entry. onBindViewHolder fills the title, an optional SKU
 * line, a counter for multiple-answer forms and a status colour, then wires two tap targets. A row
 * tap opens the database, loads the stored collection record and hands it to
 * Formulario.initRedirect, or, for type 4, sends the row's own form to the SKU list screen. A tap
 * on the multiple-answers area opens FragmentoDialogListaFormulario with the form. The db field is
 * shared by every row's listener and is reassigned on each tap.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.formulario.ActivityColetaFormulario;
import jalvetec.com.br.sgdmlg.coleta.formulario.ActivityListaFormulario;
import jalvetec.com.br.sgdmlg.coleta.formulario.ActivityListaFormularioSku;
import jalvetec.com.br.sgdmlg.coleta.formulario.fragmento.FragmentoDialogListaFormulario;
import jalvetec.com.br.sgdmlg.dao.ColetaFormularioDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class RecycleListaFormulario  extends RecyclerView.Adapter<RecycleListaFormulario.ViewHolder>{

    /**
     * The list passed to the constructor is stored by reference, so getItemCount and binding
     * always read its current contents.
     */
    private ArrayList<Formulario> mLista;
    private ActivityListaFormulario mActivity;
    /**
     * Written by whichever row listener runs and closed in that listener's finally block; it holds
     * no open connection between taps.
     */
    private SQLiteDatabase db = null;

    public RecycleListaFormulario(ActivityListaFormulario pActivity, ArrayList<Formulario> pLista) {
        mActivity = pActivity;
        mLista =  pLista;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_lista_formulario, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {

         try {
 	        // If the list shrank and position is out of range, the exception lands in the outer
 	        // catch and nothing is bound.
 	        final Formulario formulario = mLista.get(position);
 	        // A null description throws here, and the rest of the binding for this row is skipped
 	        // by the outer catch.
 	        holder.nome.setText(formulario.getDesFormulario().toString());

             // The SKU line appears only for non-null, non-empty text, for example null or ""
             // gives GONE with empty text, "X1" gives "Sku: X1".
             holder.nome2.setVisibility((formulario.getDesSku() != null && formulario.getDesSku().toString().length() > 0) ? View.VISIBLE : View.GONE);
             holder.nome2.setText((formulario.getDesSku() != null && !formulario.getDesSku().toString().equals("")) ? "Sku: " + formulario.getDesSku().toString() : "");

            // The && chain stops at the flag check, so the counter is only read when the flag is
            // 1; for example flag 1 with counter 3 shows the row with "3", while flag 1 with
            // counter 0 hides it.
            holder.mRowM.setVisibility(formulario.getFlMultiplasRespostas() != null && formulario.getFlMultiplasRespostas() == 1 && formulario.getContadorColeta() > 0 ? View.VISIBLE : View.GONE);
            holder.txtcontador.setText((formulario.getFlMultiplasRespostas() != null && formulario.getFlMultiplasRespostas() == 1 && formulario.getContadorColeta() > 0 ? formulario.getContadorColeta().toString(): ""));
            // Writes into the model held in mLista, so a multiple-answer form with at least one
            // collection is coloured green and keeps status 2 afterwards.
            formulario.setStatusColeta((formulario.getFlMultiplasRespostas() != null && formulario.getFlMultiplasRespostas() == 1 && formulario.getContadorColeta() > 0 ? 2 : formulario.getStatusColeta()));

            // Status 0 uses the lg colour resource, 1 yellow, and 2 or any other value green.
            switch (formulario.getStatusColeta()) {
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

 	        // A new listener is set on each bind and captures this bind's formulario, so a reused
 	        // holder acts on the row it currently shows.
 	        holder.mRow.setOnClickListener(new View.OnClickListener() {
 	            @Override
                public void onClick(View v) {

 	            	try {
                        // The database is opened again on every tap and closed when the tap ends.
                        db = SqliteDataBaseHelper.openDB(mActivity);
                        Pesquisa mPesquisa = new Pesquisa().init(mActivity);
                        ColetaFormularioDAOHelper daoColetaDAO = new ColetaFormularioDAOHelper(db);
                        // The fourth select argument is 1 here, 2 in RecycleListaFormularioP and 4
                        // in RecycleListaFormularioSku; type 4 skips the lookup and passes null as
                        // the second activity class.
                        if(formulario.getCodTipoFormulario() != 4)
                            new Formulario().initRedirect(mActivity, daoColetaDAO.
                                        select(mPesquisa.getCodLoja(), mPesquisa.getId(), formulario.getCodFormulario(), 1, 0), true, ActivityColetaFormulario.class, ActivityListaFormulario.class);
                        else
                               new Formulario().initRedirect(mActivity, formulario, true, ActivityListaFormularioSku.class, null);
                    }
                    catch (Exception e)
                    {
                        LogTrace.logCatch(mActivity, getClass(), e, true);
                    }
                    finally
                    {
                        // Runs after the redirect or after a logged failure, so each tap closes
                        // what it opened.
                        SqliteDataBaseHelper.closeDB(db);
                    }
                }
            });


            holder.mRowMult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // Disabled before the dialog opens so a quick second tap cannot open another;
                     // setOnClickListener on the next bind makes the view clickable again.
                     holder.mRowMult.setClickable(false);
                    Bundle args = new Bundle();
                    // The dialog finds the form in its arguments under the key "formulario".
                    args.putSerializable("formulario", formulario);
                    FragmentoDialogListaFormulario dialog = new FragmentoDialogListaFormulario();
                    // Not cancelable, so the back key or a tap outside does not dismiss it.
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
        // Each position is its own view type, so a holder is only reused for the same position and
        // each position inflates its own row.
        return position;
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding avoids repeated
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mRow, mRowM, mRowMult, imgStatus;
        TextView nome, nome2, txtcontador;

        public ViewHolder(View itemView) {
            super(itemView);

            nome 		        = itemView.findViewById(R.id.nome);
            nome2 		        = itemView.findViewById(R.id.nome_2);
            txtcontador        = itemView.findViewById(R.id.txtcontador);
            imgStatus           =  itemView.findViewById(R.id.imgstatus);
            mRow    	        =  itemView.findViewById(R.id.mrow);
            // mRowM is the counter row that is shown or hidden, and mRowMult is the area whose tap
            // opens the dialog.
            mRowM   	        =  itemView.findViewById(R.id.mrowmultiplos);
            mRowMult            =  itemView.findViewById(R.id.mrowm);

        }
    }
}
