/*
 * Lists merchandising info records with a sequence number, an upper-cased name and a status
 * colour. Tapping a row opens a dialog with "edit" and "delete". Edit hands the record to
 * initReturn and opens the collection activity in place of this list. Delete asks a second time,
 * removes the stored data through the DAO, drops the row, redraws and shows a green success
 * snackbar. The db field holds the connection for that delete, and the finally block closes it.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.ActivityColetaInfoMerchan;
import jalvetec.com.br.sgdmlg.coleta.infomerchan.ActivityListaInfomerchan;
import jalvetec.com.br.sgdmlg.dao.InfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class RecycleInfomerchan extends RecyclerView.Adapter<RecycleInfomerchan.ViewHolder> {

    /**
     * The edit path casts this to Activity to finish it, so it must be the list activity given to
     * the constructor.
     */
    private Context mContext;
    private ActivityListaInfomerchan mActivity;
    /**
     * Held by reference, so a delete also removes the item from the caller's list.
     */
    private ArrayList<Infomerchan> mLista;
    /**
     * Opened on each confirmed delete and closed in its finally block.
     */
    private SQLiteDatabase db = null;

    public RecycleInfomerchan(ActivityListaInfomerchan context, ArrayList<Infomerchan> lista) {

        this.mContext = context;
        this.mLista   = lista;
        this.mActivity = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_generic,
                      parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try
        {

            final Infomerchan infomerchan = mLista.get(position);

            // Status 1 shows yellow; every other value, including 0, shows green.
            switch (infomerchan.getStatus())
            {
                case 1:
                {
                    holder.imgStatus.setBackgroundColor(Color.YELLOW);
                    holder.imgStatus.invalidate();
                    break;
                }

                default:
                 {
                    holder.imgStatus.setBackgroundColor(Color.GREEN);
                    holder.imgStatus.invalidate();
                    break;
                 }
            }

            // The label counts from 1: the third row of an item named "loja" reads "3º LOJA".
            holder.nome.setText((position+1) + "º " + infomerchan.getDesinfoMerchan().toString().toUpperCase());

            // Kept because "this" inside the nested listeners is the listener, not the adapter.
            final RecycleInfomerchan mRecycle = this;

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    try {

                        // First dialog: the positive button edits, the second button leads to a
                        // delete confirmation.
                        Alerta.show(mContext, mContext.getResources().getString(R.string.excluir_editar),
                                         mContext.getResources().getString(R.string.oq_deseja),
                                mContext.getResources().getString(R.string.editar),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {

                                        Infomerchan mInfomerchan = new Infomerchan();
                                        // initReturn receives the selected record before the edit
                                        // screen starts, so whatever it sets up is in place when
                                        // that screen opens.
                                        mInfomerchan.initReturn(mContext, infomerchan);

                                        // Custom animations: the new screen slides in from the
                                        // right and the old one slides out to the left.
                                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mContext,
                                                                                  R.anim.slide_from_right,
                                                                                  R.anim.slide_to_left);

                                        Intent intentInfomerchan = new Intent(mContext,
                                                ActivityColetaInfoMerchan.class);

                                        // CLEAR_TOP brings an existing instance of the edit
                                        // activity forward and closes the activities above it;
                                        // NEW_TASK lets the start go through a plain Context.
                                        intentInfomerchan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intentInfomerchan.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // The list is finished after the start, so going back does
                                        // not return to this list.
                                        mContext.startActivity(intentInfomerchan, options.toBundle());
                                        ((Activity) mContext).finish();

                                    }
                                    catch (Exception e) {
                                        LogTrace.logCatch(mContext, getClass(), e, true);
                                    }

                                }
                            },
                                 mContext.getResources().getString(R.string.excluir),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Second confirmation: "yes" deletes and "no" only closes the
                                    // dialog.
                                    Alerta.show(mContext, mContext.getResources().getString(R.string.atencao),
                                            mContext.getResources().getString(R.string.msg_deseja_realmente_excluir),
                                            mContext.getResources().getString(R.string.sim),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                try {

                                                    db = SqliteDataBaseHelper.openDB(mContext);

                                                    InfomerchanDAOHelper mRepository = new InfomerchanDAOHelper(db);
                                                    // The DAO is given the id of the record's nested
                                                    // ColetaInfoMerchan, not an id of the list item
                                                    // itself; if it throws, the row stays in the list.
                                                    mRepository.deletarTudoInfo(infomerchan.getmColetaInfoMerchan().getId());

                                                    // Removes the entry at the position captured at bind
                                                    // time, then redraws every row.
                                                    mLista.remove(position);
                                                    mRecycle.notifyDataSetChanged();

                                                    // Anchored to the tapped row view, so the message
                                                    // appears within that screen.
                                                    Snackbar snackbar = Snackbar.make(v,
                                                               mContext.getResources().getString(R.string.info_dados_apagados),
                                                               Snackbar.LENGTH_SHORT);
                                                    View snackBarView = snackbar.getView();

                                                    // The snackbar is restyled with the concluido
                                                    // colour, a white check icon to the right of the
                                                    // text and centred text; snackbar_text is the text
                                                    // view id from the Material library.
                                                    snackBarView.setBackgroundResource(R.color.concluido);
                                                    TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                                                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ok_branco, 0);
                                                    textView.setGravity(Gravity.CENTER);

                                                    snackbar.show();

                                                }
                                                catch (Exception e) {
                                                    LogTrace.logCatch(mContext, getClass(), e, true);
                                                }
                                                finally {
                                                    // Closes the connection whether or not the delete
                                                    // succeeded.
                                                    SqliteDataBaseHelper.closeDB(db);
                                                }

                                            }
                                    },
                                        mContext.getResources().getString(R.string.nao),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                            }
                        });
                    }
                    catch (Exception e) {
                        LogTrace.logCatch(mContext, getClass(), e, true);
                    }

                }
            });

        }
        catch (Exception e) {
            LogTrace.logCatch(mContext, getClass(), e, true);
        }

    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is reused only for the position it
        // was created for.
        return position;
    }

    /**
     * Keeps the row, name and status views found when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mRow;
        TextView nome;
        LinearLayout imgStatus;

        public ViewHolder(View view) {

            super(view);

            nome = (TextView) view.findViewById(R.id.nome);
            imgStatus = (LinearLayout) view.findViewById(R.id.imgstatus);
            mRow = (LinearLayout ) view.findViewById(R.id.mrow);

        }
    }
}
