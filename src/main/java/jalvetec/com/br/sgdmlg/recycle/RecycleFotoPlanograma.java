/*
 * Feeds a RecyclerView with ColetaPlanogramaFoto entries owned by ActivityColetaPlanogramaFoto,
 * each row inflated from recycle_foto_execucao. Binding draws the entry's photo file as a rounded
 * thumbnail, lets the close text remove the entry after a confirmation dialog, and opens a larger
 * decode of the file when the image is tapped. Removal acts on the activity's own list and is
 * followed by a full refresh of the adapter; no counter text is written here. Each step that can
 * fail is wrapped so the exception is logged through LogTrace.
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
import jalvetec.com.br.sgdmlg.coleta.planograma.ActivityColetaPlanogramaFoto;
import jalvetec.com.br.sgdmlg.regras.model.ColetaPlanogramaFoto;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportImagem;
import jalvetec.com.br.sgdmlg.util.Util;

public class RecycleFotoPlanograma extends RecyclerView.Adapter<RecycleFotoPlanograma.ViewHolder> {

    /**
     * Same list the activity passed in; removals below change the caller's list and getItemCount
     * follows its size.
     */
    private ArrayList<ColetaPlanogramaFoto> mLista;
    /**
     * Used for resources and as the owner of the confirmation dialog and the image preview.
     */
    private ActivityColetaPlanogramaFoto mActivity;

    public RecycleFotoPlanograma(ActivityColetaPlanogramaFoto pActivity, ArrayList<ColetaPlanogramaFoto> pLista) {
        this.mLista = pLista;
        this.mActivity = pActivity;
    }

    @NonNull
    @Override
    public RecycleFotoPlanograma.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // RecyclerView attaches the inflated row itself, so attachToRoot is false.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_foto_execucao, parent, false);
        return new RecycleFotoPlanograma.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleFotoPlanograma.ViewHolder holder, final int position) {
        try{
            final ColetaPlanogramaFoto mFigura = mLista.get(position);
            // getNomeFoto is used as a filesystem path.
            final File file = new File(mFigura.getNomeFoto());
            // If no regular file exists there, no thumbnail is set and the image view keeps its
            // current content, while the listeners are still attached.
            if ( file.isFile() ) {
                Bitmap bitmap = SupportImagem.ajustOrientation(file, 300, 300);
                RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                // Larger side over 55 gives the corner radius, e.g. 300 / 55, about 5.45 pixels,
                // for a bitmap 300 pixels on its larger side.
                rounded.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 55.0f);
                holder.imgFoto.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imgFoto.setImageDrawable(rounded);
                // The bound entry is attached to the image view as its tag.
                holder.imgFoto.setTag(mFigura);
            }

            // Lets the anonymous dialog callback reach the adapter, since this there refers to the
            // callback.
            final RecycleFotoPlanograma mRecycle = this;
            holder.txtFechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Removal waits for the confirm button of the Alerta dialog and uses the
                        // position captured at the row's last bind.
                        Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao), mActivity.getResources().getString(R.string.msg_deseja_excluir), mActivity.getResources().getString(R.string.excluir), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    mLista.remove(position);
                                    // notifyDataSetChanged rebinds every row, which also gives
                                    // each row's listeners its current position.
                                    mRecycle.notifyDataSetChanged();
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
                        // The preview decodes the file again with 1024 and 768 as size arguments.
                        Bitmap bitmap = SupportImagem.ajustOrientation(file, 1024, 768);
                        Util.showImageGallery(mActivity, bitmap);
                    } catch(Exception pException) {
                        // Inside the listener getClass() yields the anonymous listener's class for
                        // the log.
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
     * Each position is a separate view type, so holders are reused only for the position they were
     * created for.
     */
    @Override
    public int getItemViewType(int position) { return position; }

    /**
     * Holds the photo image and close text of one inflated row.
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
