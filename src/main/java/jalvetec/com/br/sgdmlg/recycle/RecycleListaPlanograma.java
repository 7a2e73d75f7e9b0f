/*
 * Shows a list of ColetaPlanograma records as rows, each with a status colour, a table label and a
 * position count. Tapping a row opens a dialog to delete the record or to edit it. A confirmed
 * delete removes the database record through ColetaPlanogramaDAOHelper, removes the item from the
 * list and refreshes every row. It also adjusts the host activity's fabAdd and txtNotFound views.
 * Edit opens ActivityColetaPlanogramaQtdPosicoes with the record and finishes the list screen; it
 * is offered only when the record says a planogram exists.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.planograma.ActivityColetaPlanogramaQtdPosicoes;
import jalvetec.com.br.sgdmlg.coleta.planograma.ActivityListaPlanograma;
import jalvetec.com.br.sgdmlg.dao.ColetaPlanogramaDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanograma;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class RecycleListaPlanograma extends RecyclerView.Adapter<RecycleListaPlanograma.ViewHolder> {

    /**
     * Host screen. Its fabAdd and txtNotFound views are read and changed directly from bind and
     * delete code.
     */
    private ActivityListaPlanograma mActivity;
    /**
     * Stored as passed, not copied, so removals made here also change the caller's list.
     */
    private ArrayList<ColetaPlanograma> mLista;
    /**
     * Opened on each confirmed delete and closed in that delete's finally block; no connection is
     * held between deletes.
     */
    private SQLiteDatabase db = null;

    public RecycleListaPlanograma(ActivityListaPlanograma context, ArrayList<ColetaPlanograma> lista){
        this.mActivity = context;
        this.mLista = lista;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params resolve.
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_lista_paredao_geral, parent, false);
        return new ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            // position is the bind-time index; the click handlers below capture it along with this
            // item.
            final ColetaPlanograma coletaPlanograma = mLista.get(position);

            // 0 = not started, 1 = started, 2 = finished
            switch (coletaPlanograma.getFlConcluido()){
                // A flag outside 0–2 matches no case and leaves the row's background as it was.
                case 0:
                    holder.imgStatus.setBackgroundColor(this.mActivity.getResources().getColor(R.color.nao_iniciado));
                    // invalidate asks the status view to redraw with the new colour.
                    holder.imgStatus.invalidate();
                    break;
                case 1:
                    holder.imgStatus.setBackgroundColor(this.mActivity.getResources().getColor(R.color.iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 2:
                    holder.imgStatus.setBackgroundColor(this.mActivity.getResources().getColor(R.color.concluido));
                    holder.imgStatus.invalidate();
                    break;
            }

            // A record flagged as having no planogram hides the host's add button and shows a
            // fixed label instead of a table number. On this screen, only a delete that empties
            // the list shows the button again.
            if (coletaPlanograma.getFlExistePlanograma() == 0){
                this.mActivity.fabAdd.setVisibility(View.GONE);
                holder.nome.setText(String.format("%s","NÃO EXISTE PLANOGRAMA"));
            }else{
                // The label comes from the list index, not a stored field: position 0 gives "1º
                // Mesa" and position 2 gives "3º Mesa".
                holder.nome.setText(String.format("%s%s %s", position+1,"º","Mesa"));
            }


            holder.txtQtd.setText("Qtd Posições: " + coletaPlanograma.getQtdPosicoes());

            // Inside the anonymous listener `this` is the listener, so the adapter is kept here to
            // call notifyDataSetChanged later.
            final RecycleListaPlanograma mRecycle = this;

            // Called on every bind, so each tap handler replaces the one set by the previous bind
            // of this holder.
            holder.mRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                         // The first dialog picks an action and the delete choice opens a second
                         // confirm dialog. Only this branch adds an edit button.
                         if (coletaPlanograma.getFlExistePlanograma() == 1){
                            Alerta.show(mActivity, mActivity.getResources().getString(R.string.excluir_editar), mActivity.getResources().getString(R.string.oq_deseja),mActivity.getResources().getString(R.string.excluir), (dialog, which) -> {   Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao),

                                        mActivity.getResources().getString(R.string.msg_deseja_realmente_excluir),mActivity.getResources().getString(R.string.sim), (dialog1, which1) -> {
                                        try {
                                            // The connection is stored in the field so the finally
                                            // block can close it.
                                            db = SqliteDataBaseHelper.openDB(mActivity);

                                            ColetaPlanogramaDAOHelper mDAO = new ColetaPlanogramaDAOHelper(db);
                                            // The database record is deleted before the list
                                            // entry. If the delete throws, the list stays
                                            // unchanged and the connection is still closed.
                                            mDAO.deletarPlanograma(coletaPlanograma.getId());

                                            // Removes by the index captured at bind time.
                                            mLista.remove(position);

                                            // When the last row is removed, the add button comes
                                            // back if it was hidden (see the "no planogram" case)
                                            // and the empty-state text is shown.
                                            if (mLista.size() <= 0) {
                                                if (mActivity.fabAdd.getVisibility() == View.GONE) {
                                                    mActivity.fabAdd.setVisibility(View.VISIBLE);
                                                }
                                                mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                            }

                                            // A full refresh rebinds every row, so the "Nº Mesa"
                                            // labels renumber after a removal.
                                            mRecycle.notifyDataSetChanged();

                                        } catch (Exception ex) {
                                            LogTrace.logCatch(mActivity, mActivity.getClass(), ex, true);
                                        } finally {
                                            SqliteDataBaseHelper.closeDB(db);
                                        }
                                }, mActivity.getResources().getString(R.string.nao),(dialog12, which12) ->  dialog12.dismiss());}, mActivity.getResources().getString(R.string.editar), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity, R.anim.slide_from_right, R.anim.slide_to_left);
                                        Intent i = new Intent(mActivity, ActivityColetaPlanogramaQtdPosicoes.class);
                                        // The item goes in as an extra, which needs
                                        // ColetaPlanograma to be Serializable or Parcelable for
                                        // this putExtra overload to compile.
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        i.putExtra("coletaplanograma", coletaPlanograma);
                                        mActivity.startActivity(i, options.toBundle());
                                        // Finishing the list screen after the launch keeps it out
                                        // of the back stack.
                                        mActivity.finish();
                                    }
                                },mActivity.getResources().getString(R.string.cancelar), (dialog, which) ->  dialog.dismiss());
                        }else{
                            // Same delete flow as above, but the second button is cancel: with no
                            // planogram there is nothing to edit.
                            Alerta.show(mActivity, mActivity.getResources().getString(R.string.excluir_editar), mActivity.getResources().getString(R.string.oq_deseja),mActivity.getResources().getString(R.string.excluir), (dialog, which) -> {   Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao),
                                mActivity.getResources().getString(R.string.msg_deseja_realmente_excluir),mActivity.getResources().getString(R.string.sim), (dialog1, which1) -> {
                                try {
                                    db = SqliteDataBaseHelper.openDB(mActivity);

                                    ColetaPlanogramaDAOHelper mDAO = new ColetaPlanogramaDAOHelper(db);
                                    mDAO.deletarPlanograma(coletaPlanograma.getId());

                                    mLista.remove(position);

                                    if (mLista.size() <= 0) {
                                        if (mActivity.fabAdd.getVisibility() == View.GONE) {
                                            mActivity.fabAdd.setVisibility(View.VISIBLE);
                                        }
                                        mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                    }

                                    mRecycle.notifyDataSetChanged();

                                } catch (Exception ex) {
                                    LogTrace.logCatch(mActivity, mActivity.getClass(), ex, true);
                                } finally {
                                    SqliteDataBaseHelper.closeDB(db);
                                }
                            }, mActivity.getResources().getString(R.string.nao),(dialog12, which12) ->  dialog12.dismiss());},mActivity.getResources().getString(R.string.cancelar), (dialog, which) ->  dialog.dismiss());
                        }





                    }catch (Exception ex){
                        // Errors raised while building or showing the dialogs are logged rather
                        // than thrown out of the click.
                        LogTrace.logCatch(mActivity, mActivity.getClass(), ex, true);
                    }
                }
            });

        } catch (Exception ex) {
            LogTrace.logCatch(mActivity, getClass(), ex, true);
        }
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list live, so removals above take effect on the next layout.
        return mLista.size();
    }

    /**
     * Using the position as the view type makes every row its own type. A holder is then reused
     * only for the same index, and onCreateViewHolder ignores viewType.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the row's views so binding needs no repeated lookups. All three adapters share this
     * same layout and ids.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome;
        TextView txtQtd;
        LinearLayout imgStatus, mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            nome= itemView.findViewById(R.id.paredao_nome);
            txtQtd = itemView.findViewById(R.id.txt_paredao_qtd);
            imgStatus = itemView.findViewById(R.id.paredao_imgstatus);
            mRow = itemView.findViewById(R.id.mrow);
        }
    }
}
