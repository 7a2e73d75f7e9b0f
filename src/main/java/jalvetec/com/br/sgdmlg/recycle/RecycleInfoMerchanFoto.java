/*
 * Shows photo records as rounded thumbnails and lets the user delete one. onCreateViewHolder
 * inflates each row; onBindViewHolder loads the photo file, rounds its corners and wires the close
 * label to a confirmation dialog. Confirming deletes the record through the DAO, then removes it
 * from the list the adapter shares with its caller and redraws. The public db field holds the
 * connection opened for that delete, and the finally block closes it.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ColetaInfomerchanDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaInfoMerchanFoto;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportImagem;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * preenche a lista de fotos e controla os clicks
 *
 */
public class RecycleInfoMerchanFoto extends RecyclerView.Adapter<RecycleInfoMerchanFoto.ViewHolder> {

    /**
     * Used for resources, dialogs, opening the database and logging.
     */
    private Context context;
    /**
     * Held by reference, not copied, so removals made here also change the caller's list.
     */
    private ArrayList<ColetaInfoMerchanFoto> mLista;

    /**
     * Reassigned on each confirmed delete and closed right after it, so it is open only while a
     * delete runs.
     */
    public SQLiteDatabase db = null;

    public RecycleInfoMerchanFoto(Context context, ArrayList<ColetaInfoMerchanFoto> mLista) {

        this.mLista = mLista;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_foto_execucao,
                                               parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try
        {

            final ColetaInfoMerchanFoto mFotos = mLista.get(position);

            // A null path would make this constructor throw; the outer catch then logs it and the
            // row is left unbound.
            File imgPath = new File(mFotos.getPathFoto());

            // The image is set only when the path names an existing regular file; otherwise the
            // ImageView keeps whatever it showed before, but the delete action is still wired.
            if (imgPath.isFile()) {

                // The rounding below is based on the size of the bitmap this call returns, not on
                // the file's original size.
                final Bitmap image = SupportImagem.ajustOrientation(imgPath, 300, 480);
                RoundedBitmapDrawable mDrawableHeader = RoundedBitmapDrawableFactory.create(context.getResources(), image);
                // The radius grows with the larger side: a bitmap whose longest side is 480 pixels
                // gets 480 / 55 ≈ 8.7 pixels, and the 55.0f float keeps the division from
                // truncating.
                mDrawableHeader.setCornerRadius(Math.max(image.getWidth(), image.getHeight()) / 55.0f);

                holder.imgFoto.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imgFoto.setImageDrawable(mDrawableHeader);
                // Stores the photo record on the view so code holding only the view can get the
                // record back.
                holder.imgFoto.setTag(mFotos);
            }

            // Kept because inside the anonymous listeners "this" refers to the listener, not the
            // adapter that must be notified.
            final RecycleInfoMerchanFoto mRecycle = this;

            holder.txtFechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Only the "yes" button gets a listener here, so any other answer leaves
                        // the record in place.
                        Alerta.show(context, context.getResources().getString(R.string.atencao),
                                context.getResources().getString(R.string.msg_deseja_excluir),
                                context.getResources().getString(R.string.sim),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {

                                        db = SqliteDataBaseHelper.openDB(context);

                                        ColetaInfomerchanDAOHelper mDAOInfo = new ColetaInfomerchanDAOHelper(db);
                                        // The database row is deleted first; if this throws, the
                                        // catch skips the list removal and the screen stays in
                                        // step with the stored data.
                                        mDAOInfo.deletaFotoItem(mFotos.getId());

                                        // Removes the entry at the position captured when this row
                                        // was bound, then redraws the whole list.
                                        mLista.remove(position);
                                        mRecycle.notifyDataSetChanged();

                                    }
                                    catch (Exception e) {
                                        LogTrace.logCatch(context, getClass(), e, true);
                                    }
                                    finally {
                                        // Runs on both success and failure, so the connection
                                        // opened above is always closed.
                                        SqliteDataBaseHelper.closeDB(db);
                                    }

                                }
                            });
                    }
                    catch (Exception e) {
                        LogTrace.logCatch(context, getClass(), e, true);
                    }
                }
            });

        }
        catch (Exception e) {
            LogTrace.logCatch(context, getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    /**
     * Finds the row's views once when the holder is created, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mRow;
        ImageView imgFoto;
        TextView txtFechar;

        public ViewHolder(View view) {

            super(view);

            imgFoto = (ImageView) view.findViewById(R.id.img_foto);
            mRow = (LinearLayout) view.findViewById(R.id.mrow);
            txtFechar = (TextView ) view.findViewById(R.id.txt_fechar);

        }
    }
}
