/*
 * Lists the competitor walls collected as ColetaParedao records, each row showing an ordinal with
 * the brand, the screen count and a status colour. Tapping a row offers delete, edit or cancel.
 * Delete asks a second time, removes the record's screens through ColetaParedaoDAOHelper, drops
 * the item from the shared list and refreshes the adapter. Edit opens
 * ActivityColetaParedaoConcorrente with the record and finishes the list screen.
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
import jalvetec.com.br.sgdmlg.coleta.paredao.concorrente.ActivityColetaParedaoConcorrente;
import jalvetec.com.br.sgdmlg.coleta.paredao.concorrente.ActivityListaParedaoConcorrente;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedao;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class RecycleListaParedaoConcorrente extends RecyclerView.Adapter<RecycleListaParedaoConcorrente.ViewHolder> {

    /**
     * Host screen, used for resources and dialogs, for its txtNotFound view when the list empties,
     * and to start the edit screen and finish itself.
     */
    private ActivityListaParedaoConcorrente mActivity;
    /**
     * Shared with the host by reference. Deleting a row removes it from this same list.
     */
    private ArrayList<ColetaParedao> mLista;
    /**
     * Assigned from openDB inside the delete confirmation and passed to closeDB in its finally
     * block.
     */
    private SQLiteDatabase db = null;
    /**
     * Forwarded unchanged as the "flconcorrente" extra to the edit screen.
     */
    private Integer flConcorrente;

    public RecycleListaParedaoConcorrente(ActivityListaParedaoConcorrente pActivity, ArrayList<ColetaParedao> mLista, Integer flConcorrente) {
        this.mActivity = pActivity;
        this.mLista = mLista;
        this.flConcorrente = flConcorrente;
    }

    @Override
    public RecycleListaParedaoConcorrente.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_lista_paredao_concorrente, parent, false);
        return new RecycleListaParedaoConcorrente.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,int position) {
        try {
            // Final so the anonymous click listeners can reach the record for this position.
            final ColetaParedao coletaParedao = mLista.get(position);

            // 0, 1 and 2 pick the not-started, started and concluded colours. Any other value sets
            // no colour and leaves the bar's background as it was.
            switch (coletaParedao.getFlConcluido()) {
                case 0:
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.nao_iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 1:
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 2:
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.concluido));
                    holder.imgStatus.invalidate();
                    break;
            }

            // The int addition runs before the string concatenation. For example, position 2 with
            // brand "X" gives "3º X", and a null brand shows "Erro".
            holder.nome.setText(coletaParedao.getDesMarca() != null ? position + 1 + "º " + coletaParedao.getDesMarca():"Erro");

            // A null count leaves the text empty. A count of 4 shows "Qtd Telas: 4".
            holder.txtQtd.setText(coletaParedao.getQtdTelas() != null ? "Qtd Telas: " + coletaParedao.getQtdTelas().toString() : "");

            holder.mRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The first dialog offers three choices: delete, edit or cancel.
                    Alerta.show(
                            mActivity,
                            mActivity.getResources().getString(R.string.excluir_editar),
                            mActivity.getResources().getString(R.string.oq_deseja),
                            mActivity.getResources().getString(R.string.excluir),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Delete asks a second time before anything is removed.
                                    Alerta.show(mActivity,
                                            mActivity.getResources().getString(R.string.atencao),
                                            mActivity.getResources().getString(R.string.msg_deseja_realmente_excluir),
                                            mActivity.getResources().getString(R.string.sim),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    try{
                                                        db = SqliteDataBaseHelper.openDB(mActivity);

                                                        ColetaParedaoDAOHelper coletaParedaoDAOHelper = new ColetaParedaoDAOHelper(db);

                                                        // Removes every screen stored under this record's
                                                        // id.
                                                        coletaParedaoDAOHelper.deletarTelasConcorrenteTotal(coletaParedao.getId());

                                                        // Uses the position captured when the row was bound.
                                                        // notifyDataSetChanged below rebinds the rows, so
                                                        // each listener captures its position again after
                                                        // the shift.
                                                        mLista.remove(position);

                                                        // When the last item goes, the host's not-found text
                                                        // becomes visible.
                                                        if (mLista.size() <= 0){
                                                            mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                                        }

                                                        notifyDataSetChanged();

                                                    }catch (Exception ex ) {
                                                        LogTrace.logCatch(mActivity,mActivity.getClass(),ex,true);
                                                    } finally {
                                                        // The connection is closed whether or not the delete
                                                        // succeeded.
                                                        SqliteDataBaseHelper.closeDB(db);
                                                    }

                                                }

                                            } ,mActivity.getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                }
                            }, mActivity.getResources().getString(R.string.editar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityOptions options =
                                            ActivityOptions.makeCustomAnimation(mActivity, R.anim.slide_from_right, R.anim.slide_to_left);
                                    // Edit passes the record as "coletaparedao" together with
                                    // flConcorrente, then finishes this list.
                                    Intent mIntent = new Intent(mActivity, ActivityColetaParedaoConcorrente.class);
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mIntent.putExtra("coletaparedao",coletaParedao);
                                    mIntent.putExtra("flconcorrente",flConcorrente);
                                    mActivity.startActivity(mIntent, options.toBundle());
                                    mActivity.finish();
                                }
                            }, mActivity.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel closes the first dialog without changes.
                                    dialog.dismiss();
                                }
                            });

                }
            });
        }catch (Exception ex ){
            // Binding errors are logged, leaving the row partly bound.
            LogTrace.logCatch(mActivity,this.getClass(),ex,true);
        }
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list directly, so it drops as soon as a delete removes an
        // item.
        return mLista.size();
    }

    /**
     * Caches the row's views so that binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        TextView txtQtd;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View v) {
            super(v);
            nome = (TextView)v.findViewById(R.id.nome);
            txtQtd = (TextView)v.findViewById(R.id.txtquantidade);
            imgStatus = (LinearLayout) v.findViewById(R.id.imgstatus);
            mRow = (LinearLayout)v.findViewById(R.id.mrow);
        }
    }

    /**
     * Each position is its own view type, so holders are never reused across positions.
     */
    @Override
    public int getItemViewType(int position) { return position; }


}
