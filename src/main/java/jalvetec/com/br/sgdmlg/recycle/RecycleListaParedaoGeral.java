/*
 * Binds a list of ColetaParedaoGeral records to rows showing the brand name, the screen count and
 * a status colour. Tapping a row opens a dialog to delete the record, or also to edit it when it
 * already exists as a paredão. Binding and deleting both change views owned by
 * ActivityListaParedaoGeral: its fabAdd button is hidden while binding a record with
 * FlExisteParedao 0, and deleting the last record shows fabAdd and txtNotFound again. A delete
 * goes through ColetaParedaoGeralDAOHelper on a database opened for that confirmation and closed
 * in a finally block, and then the in-memory list is trimmed and redrawn. An edit hands the record
 * to ActivityColetaParedaoTelas and finishes the list screen.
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

public class RecycleListaParedaoGeral extends RecyclerView.Adapter<RecycleListaParedaoGeral.ViewHolder>  {

    /**
     * Host screen, used for resources, dialogs and starting the next screen, and for toggling its
     * fabAdd and txtNotFound views.
     */
    private ActivityListaParedaoGeral mActivity;
    /**
     * The constructor keeps the caller's list reference, so a delete removes entries from that
     * same list object.
     */
    private ArrayList<ColetaParedaoGeral> mLista;
    /**
     * Holds the connection opened inside a delete confirmation; each confirmation reassigns it and
     * closes it in its own finally block.
     */
    private SQLiteDatabase db = null;


    public RecycleListaParedaoGeral(ActivityListaParedaoGeral pActivity, ArrayList<ColetaParedaoGeral> pLista) {
        mActivity = pActivity;
        mLista = pLista;
    }

    /**
     * Looks up the four row views once when the holder is made, so binding does not search the
     * view hierarchy again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome, txtQtd;
        LinearLayout imgStatus, mRow;

        public ViewHolder(View pView) {
            super(pView);
            nome = (TextView) pView.findViewById(R.id.paredao_nome);
            txtQtd = (TextView) pView.findViewById(R.id.txt_paredao_qtd);
            imgStatus = (LinearLayout) pView.findViewById(R.id.paredao_imgstatus);
            mRow = (LinearLayout) pView.findViewById(R.id.mrow);
        }
    }

    /**
     * Inflates the row with attachToRoot false because RecyclerView adds the view itself; viewType
     * plays no part in choosing the layout.
     */
    @Override
    public RecycleListaParedaoGeral.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater =  LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycle_lista_paredao_geral, parent, false);
        RecycleListaParedaoGeral.ViewHolder viewHolder = new RecycleListaParedaoGeral.ViewHolder(view);
        return viewHolder;
    }

    /**
     * Paints the record at this position and installs its click handler. Any exception, such as an
     * index outside the list, is caught and passed to LogTrace, so it does not reach the
     * RecyclerView.
     */
    @Override
    public void onBindViewHolder(final RecycleListaParedaoGeral.ViewHolder viewHolder, final int position) {

        try {

            final ColetaParedaoGeral coletaParedao = mLista.get(position);
            // FlConcluido picks the status strip colour: 0 not started, 1 started, 2 concluded.
            // Any other value leaves the background the view already had.
            switch (coletaParedao.getFlConcluido()) {
                case 0:
                    viewHolder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.nao_iniciado));
                    viewHolder.imgStatus.invalidate();
                    break;
                case 1:
                    viewHolder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.iniciado));
                    viewHolder.imgStatus.invalidate();
                    break;
                case 2:
                    viewHolder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.concluido));
                    viewHolder.imgStatus.invalidate();
                    break;
            }
            viewHolder.nome.setText(coletaParedao.getDesMarca());
            // A null QtdTelas gives an empty label instead of the text "null"; for example, 3
            // becomes "Qtd Telas: 3".
            String strQtd = "";
            if(coletaParedao.getQtdTelas() != null) {
                strQtd = "Qtd Telas: " + coletaParedao.getQtdTelas().toString();
            }
            viewHolder.txtQtd.setText(strQtd);

            // Nothing in this method makes the button visible again, so a single row like this
            // keeps the add button hidden until a delete empties the list.
            if(coletaParedao.getFlExisteParedao() == 0) {
                mActivity.fabAdd.setVisibility(View.GONE);
            }

            // Captured so the nested dialog listeners, where this refers to the listener, can
            // still call notifyDataSetChanged on the adapter.
            final RecycleListaParedaoGeral finalMAdapter = this;
            viewHolder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //Paredão existente permite editar além de excluir
                    if (coletaParedao.getFlExisteParedao() == 1) {

                        // The dialog takes a title and a message, then pairs of button label and
                        // listener: delete, edit and cancel, in that order. Delete does not act at
                        // once; it opens a second yes/no confirmation.
                        Alerta.show(mActivity, mActivity.getResources().getString(R.string.excluir_editar), mActivity.getResources().getString(R.string.oq_deseja),
                                mActivity.getResources().getString(R.string.excluir), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface pDialog, int which) {

                                Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao), mActivity.getResources().getString(R.string.msg_deseja_realmente_excluir), mActivity.getResources().getString(R.string.sim),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface pDialog, int which) {

                                                try {

                                                    ColetaParedaoGeralDAOHelper coletaParedaoGeralDAOHelper = null;
                                                    // Each confirmed delete opens a new connection, and
                                                    // the finally block closes it whether the delete
                                                    // succeeds or throws.
                                                    db = SqliteDataBaseHelper.openDB(mActivity);
                                                    coletaParedaoGeralDAOHelper = new ColetaParedaoGeralDAOHelper(db);

                                                    // The database row is removed first. The list entry
                                                    // is dropped only if that call returns without an
                                                    // exception, so a failed delete leaves the list as
                                                    // it was.
                                                    coletaParedaoGeralDAOHelper.deletarParedao(coletaParedao.getId());
                                                    mLista.remove(position);

                                                    // When the last record is gone, the empty-state text
                                                    // appears and the add button is restored, undoing
                                                    // any hide done while binding.
                                                    if(mLista.size() <= 0) {
                                                        if(mActivity.fabAdd.getVisibility() == View.GONE) {
                                                            mActivity.fabAdd.setVisibility(View.VISIBLE);
                                                        }
                                                        mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                                    }

                                                    // A full refresh rebinds the visible rows, so their
                                                    // click handlers capture the positions they have
                                                    // after the removal.
                                                    finalMAdapter.notifyDataSetChanged();

                                                } catch (Exception ex) {
                                                    LogTrace.logCatch(mActivity, mActivity.getClass(), ex, true);
                                                } finally {
                                                    SqliteDataBaseHelper.closeDB(db);
                                                }
                                            }
                                        }, mActivity.getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface pDialog, int which) {
                                                pDialog.dismiss();
                                            }
                                        });

                            }
                        }, mActivity.getResources().getString(R.string.editar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Edit starts ActivityColetaParedaoTelas with a slide animation
                                // and the record under the "coletaparedao" extra key, then
                                // finishes this list screen.
                                ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity, R.anim.slide_from_right, R.anim.slide_to_left);
                                Intent intent = new Intent(mActivity, ActivityColetaParedaoTelas.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("coletaparedao", coletaParedao);
                                mActivity.startActivity(intent, options.toBundle());
                                mActivity.finish();

                            }
                        }, mActivity.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface pDialog, int which) {
                                pDialog.dismiss();
                            }
                        }
                        );

                    } else {

                        // Any FlExisteParedao other than 1 gets the same delete flow, but the
                        // dialog offers only delete and cancel.
                        Alerta.show(mActivity, mActivity.getResources().getString(R.string.excluir_editar), mActivity.getResources().getString(R.string.oq_deseja),
                                mActivity.getResources().getString(R.string.excluir), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface pDialog, int which) {

                                Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao), mActivity.getResources().getString(R.string.msg_deseja_realmente_excluir), mActivity.getResources().getString(R.string.sim),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface pDialog, int which) {

                                                try {

                                                    ColetaParedaoGeralDAOHelper coletaParedaoGeralDAOHelper = null;
                                                    // Same sequence as the branch above: database
                                                    // delete, then list removal, the empty-state views
                                                    // and a full refresh.
                                                    db = SqliteDataBaseHelper.openDB(mActivity);
                                                    coletaParedaoGeralDAOHelper = new ColetaParedaoGeralDAOHelper(db);

                                                    coletaParedaoGeralDAOHelper.deletarParedao(coletaParedao.getId());
                                                    mLista.remove(position);

                                                    if(mLista.size() <= 0) {
                                                        if(mActivity.fabAdd.getVisibility() == View.GONE) {
                                                            mActivity.fabAdd.setVisibility(View.VISIBLE);
                                                        }
                                                        mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                                    }

                                                    finalMAdapter.notifyDataSetChanged();

                                                } catch (Exception ex) {
                                                    LogTrace.logCatch(mActivity, mActivity.getClass(), ex, true);
                                                } finally {
                                                    SqliteDataBaseHelper.closeDB(db);
                                                }
                                            }
                                        }, mActivity.getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface pDialog, int which) {
                                                pDialog.dismiss();
                                            }
                                        });

                            }
                        }, mActivity.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface pDialog, int which) {
                                pDialog.dismiss();
                            }
                        }
                        );


                    }
                }
            });

        } catch (Exception e) {
            // An exception during binding is logged, and the row keeps whatever fields were set
            // before it.
            LogTrace.logCatch(mActivity, getClass(), e, true);
        }

    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    /**
     * Returning the position gives each index its own view type, and RecyclerView reuses a holder
     * only for a position that reports the same type. onCreateViewHolder still inflates the same
     * layout for every type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
