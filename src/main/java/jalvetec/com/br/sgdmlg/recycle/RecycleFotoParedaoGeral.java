/*
 * Feeds a RecyclerView with ColetaParedaoGeralFotos entries belonging to
 * ActivityColetaFotoParedaoGeral, each row inflated from recycle_foto_execucao. Binding turns the
 * file named by getFoto into a rounded thumbnail, lets the close text delete the entry after a
 * confirmation dialog, and lets a tap on the image open a larger version. The list is the
 * activity's own, so deletions reach it directly, and the adapter then refreshes all rows and
 * rewrites the activity's txtQtdFotos. Errors in binding and in both click paths are logged
 * through LogTrace rather than thrown.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.paredaogeral.ActivityColetaFotoParedaoGeral;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoGeralFotos;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportImagem;
import jalvetec.com.br.sgdmlg.util.Util;

public class RecycleFotoParedaoGeral extends RecyclerView.Adapter<RecycleFotoParedaoGeral.ViewHolder> {

    /**
     * Reference to the caller's list, stored without copying, so every removal here changes the
     * activity's data too.
     */
    private ArrayList<ColetaParedaoGeralFotos> mLista;
    /**
     * Activity supplying resources, hosting the confirmation dialog and image preview, and holding
     * txtQtdFotos.
     */
    private ActivityColetaFotoParedaoGeral mActivity;

    public RecycleFotoParedaoGeral(ActivityColetaFotoParedaoGeral pActivity, ArrayList<ColetaParedaoGeralFotos> pLista) {
        this.mLista = pLista;
        this.mActivity = pActivity;
    }

    @NonNull
    @Override
    public RecycleFotoParedaoGeral.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Not attached to the parent here because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_foto_execucao, parent, false);
        return new RecycleFotoParedaoGeral.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleFotoParedaoGeral.ViewHolder holder, final int position) {
        try{
            final ColetaParedaoGeralFotos mFigura = mLista.get(position);
            // Unlike the other photo types, this entry exposes its path through getFoto.
            final File file = new File(mFigura.getFoto());
            // Without a regular file at that path the image view is left as it is; the close and
            // image listeners are set either way.
            if ( file.isFile() ) {
                Bitmap bitmap = SupportImagem.ajustOrientation(file, 300, 300);
                RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                // The radius grows with the bitmap: a larger side of 300 pixels yields 300 / 55,
                // about 5.45 pixels, kept fractional by the float divisor.
                rounded.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 55.0f);
                holder.imgFoto.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imgFoto.setImageDrawable(rounded);
                // Stores the bound entry on the image view as its tag.
                holder.imgFoto.setTag(mFigura);
            }

            // The dialog callback is an anonymous class, so the adapter is captured under its own
            // name for the notify call.
            final RecycleFotoParedaoGeral mRecycle = this;
            holder.txtFechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The entry is removed only after the Alerta dialog's confirm button, at
                        // the position captured when the row was bound.
                        Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao), mActivity.getResources().getString(R.string.msg_deseja_excluir), mActivity.getResources().getString(R.string.excluir), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    mLista.remove(position);
                                    // Rebinding all rows after the removal also updates the
                                    // position that each row's listeners capture.
                                    mRecycle.notifyDataSetChanged();
                                    // The counter string has _FOTO replaced by the current size,
                                    // so deleting one of 2 entries writes 1.
                                    mActivity.txtQtdFotos.setText(mActivity.getResources().getString(R.string.qtd_fotos_capturadas).replace("_FOTO", String.valueOf(mLista.size())));
                                } catch (Exception pException) { LogTrace.logCatch(mActivity, this.getClass(), pException, true); }
                            }
                        });
                    } catch (Exception pException) { LogTrace.logCatch(mActivity, this.getClass(), pException, true); }
                }
            });

            holder.imgFoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A tap reloads the file with 1024 and 768 as size arguments for the
                        // preview, independent of the thumbnail.
                        Bitmap bitmap = SupportImagem.ajustOrientation(file, 1024, 768);
                        Util.showImageGallery(mActivity, bitmap);
                    } catch(Exception pException) {
                        // getClass() inside the listener reports the anonymous listener class.
                        LogTrace.logCatch(mActivity, getClass(), pException, true);
                    }
                }
            });

        }catch (Exception pException){
            LogTrace.logCatch(mActivity, this.getClass(), pException, true);
        }
    }

    @Override
    public int getItemCount() { return mLista.size(); }
    /**
     * One view type per position, so RecyclerView reuses a holder only for the position that
     * created it.
     */
    @Override
    public int getItemViewType(int position) { return position; }

    /**
     * Keeps the image and close views of one inflated row, found once at creation.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imgFoto;
        TextView txtFechar;

        public ViewHolder(View itemView) {
            super(itemView);
            imgFoto = itemView.findViewById(R.id.img_foto);
            txtFechar = itemView.findViewById(R.id.txt_fechar);
        }
    }

}
