/*
 * Lists the collected material entries of an in-store collection form and lets the user delete one
 * by tapping its row. onBindViewHolder fills each row from the shared list. It then installs a
 * click listener that asks for confirmation through Alerta. On "yes" it deletes the record from
 * SQLite, removes it from the list, refreshes the adapter and shows the fragment's empty-state
 * text once nothing is left. The db field is opened for each deletion and closed again in the
 * finally block.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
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
import jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento.FragmentoInfoMerchanMaterial;
import jalvetec.com.br.sgdmlg.dao.ColetaInfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchanMaterial;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Classe generics para exibição ddo recycler
 */
public class RecycleInfomerchanIncluirMaterial extends RecyclerView.Adapter<RecycleInfomerchanIncluirMaterial.ViewHolder> {

    /**
     * Banco de dados principal
     */
    public SQLiteDatabase db = null;

    /**
     * Variavel para conter a lista de objetos para exibição
     */
    private ArrayList<ColetaInfomerchanMaterial> mLista;

    /**
     * Objeto de instancia global
     */
    private Context mContext;

    /**
     * Instancia da Act principal
     */
    private FragmentoInfoMerchanMaterial mActivity;

    /**
     * Metodo construtor da classe
     *
     * @param mContext Context
     * @param mLista   ArrayList dos itens para exibição
     */
    public RecycleInfomerchanIncluirMaterial(FragmentoInfoMerchanMaterial mActivity, Context mContext, ArrayList<ColetaInfomerchanMaterial> mLista) {
        // The list is kept by reference, so removals made here also change the list the fragment
        // passed in.
        this.mContext = mContext;
        this.mLista = mLista;
        this.mActivity = mActivity;
    }

    /**
     * Método responsável por renderizar o objeto/layout do recycler
     *
     * @param parent   View
     * @param viewType int
     * @return ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params be resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_info_material, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Método responsável pelo bind dos itens selecionados no adapter
     *
     * @param holder   ViewHolder
     * @param position int
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // The whole bind sits in one try, so a failure here (for example a null description at
            // the next line) is only logged and the row stays with whatever it showed before.
            final ColetaInfomerchanMaterial infomerchanMaterial = mLista.get(position);

            holder.nome.setText(infomerchanMaterial.getDesMaterial().toString().toUpperCase());
            // A null quantity is shown as an empty field instead of the text "null".
            holder.qtd.setText(infomerchanMaterial.getQtd() != null ? infomerchanMaterial.getQtd().toString() : "");

            // Every row gets the same "concluido" colour; invalidate asks for a redraw with the
            // new background.
            holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
            holder.imgStatus.invalidate();

            // Inside the anonymous listeners "this" means the listener, so the adapter is captured
            // here for notifyDataSetChanged.
            final RecycleInfomerchanIncluirMaterial mRecycle = this;
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // Confirmation dialog: title, question, then the "yes" label with its
                        // delete handler and the "no" label with a handler that only dismisses.
                        Alerta.show(mContext, mContext.getResources().getString(R.string.imExcluirProduto), mContext.getResources().getString(R.string.imDesejaExcluirMaterial),
                                mContext.getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // A fresh connection is opened for each deletion and
                                            // stored in the shared field so the finally block can
                                            // close it.
                                            db = SqliteDataBaseHelper.openDB(mContext);
                                            // The database row is deleted first; if the DAO
                                            // throws, the list is left unchanged and the error is
                                            // only logged.
                                            new ColetaInfomerchanDAOHelper(db).deletarMateriaisItem(infomerchanMaterial.getId());
                                            // Uses the position captured when this row was last
                                            // bound.
                                            mLista.remove(position);
                                            // A full refresh rebinds every row, so the remaining
                                            // rows pick up listeners with their new positions.
                                            mRecycle.notifyDataSetChanged();
                                            // Example: deleting the only entry leaves size 0, so
                                            // the fragment's "not found" text becomes visible.
                                            if (mLista.size() <= 0) {
                                                mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                            }
                                            // The snackbar is anchored to the tapped row so it
                                            // finds the enclosing layout to show in.
                                            final Snackbar snackbar = Snackbar.make(v, mContext.getResources().getString(R.string.info_dados_apagados), Snackbar.LENGTH_SHORT);
                                            final View snackbarView = snackbar.getView();
                                            snackbarView.setBackgroundResource(R.color.concluido);
                                            // snackbar_text is the Material Snackbar's own message
                                            // view; the OK icon is placed at its end and the text
                                            // centred.
                                            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ok_branco, 0);
                                            textView.setGravity(Gravity.CENTER);
                                            snackbar.show();
                                        } catch (Exception e) {
                                            LogTrace.logCatch(mContext, getClass(), e, true);
                                        } finally {
                                            // Runs whether or not the deletion succeeded, so the
                                            // connection opened above is not left open.
                                            SqliteDataBaseHelper.closeDB(db);
                                        }
                                    }
                                },
                                mContext.getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            LogTrace.logCatch(mContext, getClass(), e, true);
                                        }
                                    }
                                });

                    } catch (Exception e) {
                        LogTrace.logCatch(mContext, getClass(), e, true);
                    }
                }
            });
        } catch (Exception e) {
            LogTrace.logCatch(mContext, getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is reported as its own view type, so RecyclerView only reuses a holder for
        // the same position.
        return position;
    }

    /**
     * Looks up the row's name, quantity, status strip and clickable container once, when the
     * holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome, qtd;
        LinearLayout imgStatus, mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            nome = (TextView) itemView.findViewById(R.id.nome);
            qtd = (TextView) itemView.findViewById(R.id.qtd);
            imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) itemView.findViewById(R.id.mrow);
        }
    }

}
