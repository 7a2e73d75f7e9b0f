/*
 * Shows collected IMEI records as rows whose text lists sub-category, SKU and IMEI in
 * HTML-formatted lines beside a green status strip. Tapping a row opens a dialog with edit, delete
 * and cancel choices. Edit starts ActivityColetaImei with the record as an extra and closes the
 * list. Delete asks for confirmation, removes the record from SQLite by id, drops it from the
 * shared in-memory list, shows the activity's not-found text once the list is empty, and
 * refreshes. Exceptions during binding and in each callback are passed to LogTrace instead of
 * being rethrown.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.imei.ActivityColetaImei;
import jalvetec.com.br.sgdmlg.coleta.imei.ActivityListaImei;
import jalvetec.com.br.sgdmlg.dao.ColetaImeiDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaImei;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallbackMobiliario;

public class RecycleListaImei extends RecyclerView.Adapter<RecycleListaImei.ViewHolder> {

    private OnCallbackMobiliario mCallback;
    /**
     * Same list object the caller passed in, read by getItemCount and onBindViewHolder and shrunk
     * by a delete, so removals here also change the caller's list.
     */
    private ArrayList<ColetaImei> mLista = null;
    private ActivityListaImei mActivity = null;
    /**
     * Kept as a field so the finally block of a delete can close the connection that was opened
     * for it.
     */
    private SQLiteDatabase db = null;

    /**
     * Stores both references as given; the list must be non-null because getItemCount calls size
     * on it.
     */
    public RecycleListaImei(ActivityListaImei mActivity, ArrayList<ColetaImei> mode) {

        this.mLista = mode;
        this.mActivity = mActivity;
    }

    @NonNull
    @Override
    public RecycleListaImei.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_lista_imei, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleListaImei.ViewHolder holder, int position) {

        try {

            // An out-of-range position throws here; the outer catch logs it and leaves the holder
            // as it was.
            final ColetaImei coletaImei = mLista.get(position);

            // Calling toString on a null getter result throws before setText, so such a row keeps
            // the text and listener of whatever it last showed.
            final String desSubCategoria = "<b>Sub Categoria: </b>" + coletaImei.getDesSubCategoria().toString();
            final String desSku = "<br><b>Sku: </b>" + coletaImei.getDesSku().toString();
            final String imei = "<br><b>Imei: </b>" + coletaImei.getImei().toString();

            // Html.fromHtml renders the bold labels and turns each break tag into a new line,
            // giving three lines such as "Sub Categoria: ...", "Sku: ...", "Imei: ...".
            holder.nome.setText(Html.fromHtml(desSubCategoria + desSku + imei));
            // Every row gets the same green strip; no field of the record affects it.
            holder.imgStatus.setBackgroundColor(Color.GREEN);
            holder.imgStatus.invalidate();

            // The listener captures this bind's record and position and uses them later when a
            // dialog button is pressed.
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Arguments run title, message, then label/listener pairs for edit, delete
                        // and cancel, in that order.
                        Alerta.show(mActivity, mActivity.getResources().getString(R.string.excluir_editar), mActivity.getResources().getString(R.string.oq_deseja),
                                mActivity.getResources().getString(R.string.editar), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        ActivityOptions options =
                                                ActivityOptions.makeCustomAnimation(mActivity, R.anim.slide_from_right, R.anim.slide_to_left);

                                        Intent it = new Intent(mActivity, ActivityColetaImei.class);
                                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // putExtra with an object requires ColetaImei to be
                                        // Serializable or Parcelable so the edit screen can read
                                        // it back.
                                        it.putExtra("coletaimei", coletaImei);
                                        mActivity.startActivity(it, options.toBundle());
                                        mActivity.finish();

                                    }
                                }, mActivity.getResources().getString(R.string.excluir), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {

                                            // Second dialog with a single yes button; no deletion
                                            // happens unless it is pressed.
                                            Alerta.show(mActivity, mActivity.getResources().getString(R.string.excluir), mActivity.getResources().getString(R.string.msg_deseja_realmente_excluir),
                                                    mActivity.getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            try {

                                                                // The database row is deleted before the list entry,
                                                                // so if deletar throws, the list is left unchanged.
                                                                db = SqliteDataBaseHelper.openDB(mActivity);
                                                                ColetaImeiDAOHelper coletaImeiDAOHelper = new ColetaImeiDAOHelper(db);
                                                                coletaImeiDAOHelper.deletar(coletaImei.getId());

                                                                // remove(int) removes by index, using the position
                                                                // captured when this row was bound.
                                                                mLista.remove(position);

                                                                if (mLista.size() <= 0) {

                                                                    mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                                                }

                                                                // Rebinding every row gives the remaining rows new
                                                                // listeners that capture their shifted positions.
                                                                notifyDataSetChanged();

                                                            } catch (Exception e) {

                                                                LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
                                                            } finally {

                                                                // Runs even when openDB or deletar throws, so the
                                                                // connection opened above is handed to closeDB on
                                                                // every path.
                                                                SqliteDataBaseHelper.closeDB(db);
                                                            }

                                                        }
                                                    });

                                        } catch (Exception e) {

                                            LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
                                        }

                                    }
                                }, mActivity.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                    } catch (Exception e) {

                        LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
                    }

                }
            });

        } catch (Exception e) {

            LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
        }

    }

    @Override
    public int getItemCount() {

        // Reads the size of the shared list, so it reflects deletions made by the dialog.
        return mLista.size();
    }


    /**
     * Looks up the row's child views once per inflated row so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        CardView mClose;
        TextView nome;
        LinearLayout imgStatus, mRow;
        ImageView imgNotFound;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mClose = itemView.findViewById(R.id.mclose);
            mRow = itemView.findViewById(R.id.mrow);
            imgStatus = itemView.findViewById(R.id.imgstatus);
            nome = itemView.findViewById(R.id.nome);
            imgNotFound = itemView.findViewById(R.id.imgnotfound);

        }
    }
}
