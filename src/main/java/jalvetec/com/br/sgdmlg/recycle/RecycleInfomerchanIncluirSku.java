/*
 * Shows the SKUs collected for a merchandising form and lets the user remove one with a confirmed
 * tap. Each bound row shows the SKU description in upper case and a "concluido" status colour. It
 * also gets a click listener that opens a yes/no dialog. Confirming deletes the record through
 * ColetaInfomerchanDAOHelper, removes it from the shared list, refreshes the adapter and shows the
 * fragment's empty-state text when the list becomes empty. The public db field is opened for each
 * deletion and closed in a finally block.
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
import jalvetec.com.br.sgdmlg.coleta.infomerchan.fragmento.FragmentoInfoMerchanSku;
import jalvetec.com.br.sgdmlg.dao.ColetaInfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfomerchanSku;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Classe generics para exibição ddo recycler
 */
public class RecycleInfomerchanIncluirSku extends RecyclerView.Adapter<RecycleInfomerchanIncluirSku.ViewHolder> {

    /**
     * Banco de dados principal
     */
    public SQLiteDatabase db = null;

    /**
     * Variavel para conter a lista de objetos para exibição
     */
    private ArrayList<ColetaInfomerchanSku> mLista;

    /**
     * Objeto de instancia global
     */
    private Context mContext;

    /**
     * Instancia da Act principal
     */
    private FragmentoInfoMerchanSku mActivity;

    /**
     * Metodo construtor da classe
     *
     * @param mContext Context
     * @param mLista   ArrayList dos itens para exibição
     */
    public RecycleInfomerchanIncluirSku(FragmentoInfoMerchanSku mActivity, Context mContext, ArrayList<ColetaInfomerchanSku> mLista) {
        // The list is held by reference; deleting here removes the item from the same list the
        // fragment owns.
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
        // Rows are inflated without attaching to the parent, since RecyclerView adds them itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_generic, parent, false);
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
            // Any exception while binding, such as a null SKU description, is caught by the outer
            // catch and only logged.
            final ColetaInfomerchanSku infomerchanSku = mLista.get(position);

            holder.nomeLoja.setText(infomerchanSku.getDesSku().toString().toUpperCase());
            // Every SKU row is painted with the same "concluido" colour, then redrawn.
            holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
            holder.imgStatus.invalidate();

            // Captures the adapter because "this" inside the listeners below refers to the
            // listener objects.
            final RecycleInfomerchanIncluirSku mRecycle = this;
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // Asks for confirmation before deleting; only the "yes" handler touches
                        // the database.
                        Alerta.show(mContext, mContext.getResources().getString(R.string.imExcluirProduto), mContext.getResources().getString(R.string.imDesejaExcluirProduto),
                                mContext.getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Opens a new connection into the shared field for
                                            // this single deletion.
                                            db = SqliteDataBaseHelper.openDB(mContext);
                                            // Removes the database record by its id before
                                            // touching the list, so a failed delete leaves the
                                            // screen unchanged.
                                            new ColetaInfomerchanDAOHelper(db).deletaSkuItem(infomerchanSku.getId());
                                            // Removes the element at the position captured at bind
                                            // time.
                                            mLista.remove(position);
                                            // notifyDataSetChanged rebinds all rows, which
                                            // refreshes the positions captured by their listeners.
                                            mRecycle.notifyDataSetChanged();
                                            // Example: with one SKU left, removing it gives size 0
                                            // and the fragment's "not found" message is shown.
                                            if (mLista.size() <= 0) {
                                                mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                            }
                                            // Short confirmation shown over the tapped row's
                                            // window, styled with the same "concluido" background.
                                            final Snackbar snackbar = Snackbar.make(v, mContext.getResources().getString(R.string.info_dados_apagados), Snackbar.LENGTH_SHORT);
                                            final View snackbarView = snackbar.getView();
                                            snackbarView.setBackgroundResource(R.color.concluido);
                                            // snackbar_text is the Material library's message view
                                            // inside the snackbar; it gets an OK icon at the end
                                            // and centred text.
                                            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ok_branco, 0);
                                            textView.setGravity(Gravity.CENTER);
                                            snackbar.show();
                                        } catch (Exception e) {
                                            LogTrace.logCatch(mContext, getClass(), e, true);
                                        } finally {
                                            // Always closes the connection opened above, including
                                            // when deletion or the snackbar setup throws.
                                            SqliteDataBaseHelper.closeDB(db);
                                        }
                                    }
                                },
                                mContext.getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Declining only closes the dialog; nothing is
                                            // deleted.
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
        // The count follows the shared list, so removals above are reflected after the refresh.
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as view type makes every row its own type, so holders are not
        // shared between positions.
        return position;
    }

    /**
     * Caches the name, status strip and clickable row views found in the generic row layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nomeLoja;
        LinearLayout imgStatus, mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            nomeLoja = (TextView) itemView.findViewById(R.id.nome);
            imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) itemView.findViewById(R.id.mrow);
        }
    }

}
