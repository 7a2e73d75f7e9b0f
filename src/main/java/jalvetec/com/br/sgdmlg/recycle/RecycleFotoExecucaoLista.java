/*
 * Lists the saved photo-execution entries of the screen, each labelled with its ordinal and
 * uppercased type and always marked with the concluded colour. Tapping a row opens a three-choice
 * Alerta dialog: alter, cancel or delete. Alter opens ActivityColetaFotoExecucao with the entry
 * and finishes the list activity. Delete asks again, then removes the entry from SQLite and from
 * the list. When the list becomes empty it shows the activity's not-found text, and it then
 * refreshes the adapter.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.fotoExecucao.ActivityColetaFotoExecucao;
import jalvetec.com.br.sgdmlg.coleta.fotoExecucao.ActivityListaFotoExecucao;
import jalvetec.com.br.sgdmlg.dao.ColetaFotoExecucaoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaFotoExecucao;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class RecycleFotoExecucaoLista extends RecyclerView.Adapter<RecycleFotoExecucaoLista.ViewHolder> {

    private ArrayList<ColetaFotoExecucao> mLista;
    private Context mContext;
    private ActivityListaFotoExecucao mActivity;
    /**
     * Database handle shared by the delete callbacks. It is opened only inside a confirmed delete
     * and closed in that delete's finally block.
     */
    private SQLiteDatabase db = null;

    public RecycleFotoExecucaoLista(ActivityListaFotoExecucao context, ArrayList<ColetaFotoExecucao> lista) {
        this.mContext = context;
        this.mLista = lista;
        this.mActivity = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_generic, parent, false);

        ViewHolder view_holder = new ViewHolder(view);
        return view_holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            final ColetaFotoExecucao coletaFotoExecucao = mLista.get(position);
            // The label is the 1-based index followed by "º" and the uppercased type description.
            // For example, position 0 with description "abc" shows "1º ABC".
            holder.nomeLoja.setText((position + 1) + "º " + coletaFotoExecucao.getDesTipoExecucao().toString().toUpperCase());
            // Every entry in this list counts as concluded, so the status strip is always set to
            // the concluded colour.
            holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));

            final RecycleFotoExecucaoLista mRecycle = this;
            // A final copy of the position, so the nested delete callback can remove the right
            // index.
            final int posicao = position;
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The three buttons map in order to alter, cancel and delete. Each button
                        // has its own listener below.
                        Alerta.show(mActivity, mActivity.getResources().getString(R.string.foto_execucao),
                                "O que deseja fazer com a Foto Execução ?",
                                mActivity.getResources().getString(R.string.alterar),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity,
                                                R.anim.slide_from_right, R.anim.slide_to_left);

                                        // The entry travels to the editing screen as an intent
                                        // extra, so the entry must be Serializable or Parcelable
                                        // for putExtra to accept it.
                                        final Intent intent = new Intent(mActivity, ActivityColetaFotoExecucao.class);
                                        intent.putExtra("coletaFotoExecucao", coletaFotoExecucao);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Intent flags are combined with a bitwise OR, so adding
                                        // NEW_TASK again leaves the flags unchanged.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mActivity.startActivity(intent, options.toBundle());
                                        // The list activity finishes right after starting the
                                        // editor, so returning from the editor does not come back
                                        // to this instance.
                                        mActivity.finish();
                                    }
                                },
                                mActivity.getResources().getString(R.string.cancelar),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                },
                                mActivity.getResources().getString(R.string.excluir),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A second confirmation stands between choosing delete and
                                        // losing the row.
                                        Alerta.show(mActivity,
                                                mActivity.getResources().getString(R.string.atencao),
                                                "Deseja realmente excluir ?",
                                                mActivity.getResources().getString(R.string.sim),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            // The database row is deleted before the list entry
                                                            // is removed. If the delete throws, the list keeps
                                                            // the entry and the error is logged.
                                                            db = SqliteDataBaseHelper.openDB(mActivity);
                                                            ColetaFotoExecucaoDAOHelper helper = new ColetaFotoExecucaoDAOHelper(db);
                                                            helper.delete(coletaFotoExecucao);
                                                            mLista.remove(posicao);

                                                            // The not-found text is only made visible here and
                                                            // never hidden, since the list can only shrink in
                                                            // this adapter.
                                                            if (mLista.size() <= 0) {
                                                                mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                                            }

                                                            // A full refresh rebinds every row, so the remaining
                                                            // rows get new ordinals and new captured positions.
                                                            mRecycle.notifyDataSetChanged();
                                                        } catch (Exception ex) {
                                                            LogTrace.logCatch(mContext, getClass(), ex, true);
                                                        } finally {
                                                            // The handle is closed even when opening or deleting
                                                            // fails.
                                                            SqliteDataBaseHelper.closeDB(db);
                                                        }
                                                    }
                                                },
                                                mActivity.getResources().getString(R.string.cancelar),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                    }
                                });
                    } catch (Exception ex) {
                        LogTrace.logCatch(mContext, getClass(), ex, true);
                    }
                }
            });

        } catch (Exception ex) {
            LogTrace.logCatch(mContext, getClass(), ex, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nomeLoja;
        LinearLayout imgStatus;
        LinearLayout mRow;

        public ViewHolder(View v) {
            super(v);

            nomeLoja = (TextView) v.findViewById(R.id.nome);
            imgStatus = (LinearLayout) v.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) v.findViewById(R.id.mrow);

        }
    }
}
