/*
 * Shows a list of ColetaParedaoGeral records as rows with a status colour, the brand text and the
 * screen count. Tapping a row opens a dialog offering delete, edit or cancel. A confirmed delete
 * removes the database record through ColetaParedaoGeralDAOHelper, removes the item from the list
 * and refreshes every row. It shows the host's txtNotFound once the list is empty. Edit opens
 * ActivityColetaParedaoTelas with the record and finishes the list screen.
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
import jalvetec.com.br.sgdmlg.coleta.paredaogeral.ActivityColetaParedaoTelas;
import jalvetec.com.br.sgdmlg.coleta.paredaogeral.ActivityListaParedaoGeral;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoGeralDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoGeral;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class RecycleListaPlanogramaGeral extends RecyclerView.Adapter<RecycleListaPlanogramaGeral.ViewHolder> {

    /**
     * Host screen. Its txtNotFound view is shown directly when a delete empties the list.
     */
    private ActivityListaParedaoGeral mActivity;
    /**
     * Kept by reference, so a delete here also removes the item from the list the caller passed
     * in.
     */
    private ArrayList<ColetaParedaoGeral> mLista;
    /**
     * Opened per confirmed delete and closed in that delete's finally block.
     */
    private SQLiteDatabase db = null;

    public RecycleListaPlanogramaGeral(ActivityListaParedaoGeral context, ArrayList<ColetaParedaoGeral> lista){
        this.mActivity = context;
        this.mLista = lista;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same row layout as the planogram list; attachToRoot is false because RecyclerView adds
        // the row.
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_lista_paredao_geral, parent, false);
        return new ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            // Both the item and the bind-time position are captured by the click handlers below.
            final ColetaParedaoGeral coletaParedao = mLista.get(position);

            // 0 = not started, 1 = started, 2 = finished
            switch (coletaParedao.getFlConcluido()){
                // A flag outside 0–2 matches no case and leaves the background unchanged.
                case 0:
                    holder.imgStatus.setBackgroundColor(this.mActivity.getResources().getColor(R.color.nao_iniciado));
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

            // The row title is the brand description, with no numbering, unlike the planogram
            // list.
            holder.nome.setText(coletaParedao.getDesMarca());

            // A null count shows an empty string instead of "Qtd Telas: null". For example, 3
            // gives "Qtd Telas: 3".
            holder.txtQtd.setText(coletaParedao.getQtdTelas() != null ? "Qtd Telas: " + coletaParedao.getQtdTelas().toString() : "");

            // Kept because `this` inside the anonymous listeners refers to the listener, not the
            // adapter.
            final RecycleListaPlanogramaGeral mRecycle = this;

            holder.mRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // There are three buttons. Delete opens a second confirm dialog, edit
                    // navigates away and cancel only dismisses.
                    Alerta.show(mActivity, mActivity.getResources().getString(R.string.excluir_editar), mActivity.getResources().getString(R.string.oq_deseja),mActivity.getResources().getString(R.string.excluir),
                            new DialogInterface.OnClickListener() {
                               public void onClick(final DialogInterface dialog, int which) {

                                   Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao),

                                           mActivity.getResources().getString(R.string.msg_deseja_realmente_excluir),mActivity.getResources().getString(R.string.sim),
                                           new DialogInterface.OnClickListener() {
                                               public void onClick(final DialogInterface dialog, int which) {
                                                   try {
                                                       // The connection is stored in the field so the
                                                       // finally block can close it even when the delete
                                                       // throws.
                                                       db = SqliteDataBaseHelper.openDB(mActivity);

                                                       ColetaParedaoGeralDAOHelper mDAO = new ColetaParedaoGeralDAOHelper(db);
                                                       // The record is deleted before the list entry, so a
                                                       // failed delete leaves the list as it was.
                                                       mDAO.deletarParedao(coletaParedao.getId());

                                                       // Removes by the index captured when the row was
                                                       // bound.
                                                       mLista.remove(position);

                                                       // Unlike the planogram list, there is no add button
                                                       // to restore here; only the empty-state text is
                                                       // shown.
                                                       if (mLista.size() <= 0) {
                                                           mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                                       }

                                                       // A full refresh rebinds all rows after the removal.
                                                       mRecycle.notifyDataSetChanged();

                                                   } catch (Exception ex) {
                                                       LogTrace.logCatch(mActivity, mActivity.getClass(), ex, true);
                                                   } finally {
                                                       // Runs on success and failure, so each confirmed
                                                       // delete closes what it opened.
                                                       SqliteDataBaseHelper.closeDB(db);
                                                   }
                                               }
                                           }, mActivity.getResources().getString(R.string.nao),
                                           new DialogInterface.OnClickListener() {
                                               public void onClick(final DialogInterface dialog, int which) {
                                                   dialog.dismiss();
                                               }
                                           });

                               }
                           }, mActivity.getResources().getString(R.string.editar),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                   ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity, R.anim.slide_from_right, R.anim.slide_to_left);
                                    Intent i = new Intent(mActivity, ActivityColetaParedaoTelas.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The record is passed under "coletaparedao", the key the edit
                                    // screen must read.
                                    i.putExtra("coletaparedao", coletaParedao);
                                    mActivity.startActivity(i, options.toBundle());
                                    // The list screen finishes after starting the edit screen, so
                                    // it is not left behind in the back stack.
                                    mActivity.finish();
                                }
                            },mActivity.getResources().getString(R.string.cancelar),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                }
            });

        } catch (Exception ex) {
            // Bind errors are logged. The row may then show only part of its data.
            LogTrace.logCatch(mActivity, getClass(), ex, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    /**
     * Each position is its own view type, so holders are reused only for the same index.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Same view ids as the other adapters, since they inflate the same row layout.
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
