/*
 * Feeds a RecyclerView with ColetaParedaoFoto entries owned by
 * ActivityColetaFotoParedaoConcorrente, each row inflated from recycle_foto_execucao. On bind, the
 * entry's file becomes a rounded thumbnail, the close text opens a confirmation that removes the
 * entry from the shared list, and tapping the image opens a larger decode of the same file. After
 * a removal the adapter redraws every row and rewrites the activity's txtQtdFotos with the new
 * count. Exceptions in binding, the dialog, the removal and the preview are each caught and logged
 * through LogTrace.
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
import jalvetec.com.br.sgdmlg.coleta.paredao.concorrente.ActivityColetaFotoParedaoConcorrente;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoFoto;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportImagem;
import jalvetec.com.br.sgdmlg.util.Util;

public class RecycleFotoParedaoConcorrente extends RecyclerView.Adapter<RecycleFotoParedaoConcorrente.ViewHolder> {

    /**
     * Same list object the activity passed in; removals here are visible to the activity and drive
     * getItemCount.
     */
    private ArrayList<ColetaParedaoFoto> mLista;
    /**
     * Provides resources, owns the dialogs and preview, and exposes the txtQtdFotos counter
     * updated after deletes.
     */
    private ActivityColetaFotoParedaoConcorrente mActivity;

    public RecycleFotoParedaoConcorrente(ActivityColetaFotoParedaoConcorrente pActivity, ArrayList<ColetaParedaoFoto> pLista) {
        this.mLista = pLista;
        this.mActivity = pActivity;
    }

    @NonNull
    @Override
    public RecycleFotoParedaoConcorrente.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // The parent is passed only for layout parameters; RecyclerView attaches the view itself,
        // hence false.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_foto_execucao, parent, false);
        return new RecycleFotoParedaoConcorrente.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleFotoParedaoConcorrente.ViewHolder holder, final int position) {
        try{
            final ColetaParedaoFoto mFigura = mLista.get(position);
            // getNomeFoto is taken as the path of the photo on storage.
            final File file = new File(mFigura.getNomeFoto());
            // A missing or non-regular file skips the thumbnail entirely, leaving the image view
            // unchanged while the listeners below are still set.
            if ( file.isFile() ) {
                Bitmap bitmap = SupportImagem.ajustOrientation(file, 300, 300);
                RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                // Corner radius is the larger bitmap side divided by 55: a 300 by 225 result gives
                // 300 / 55, roughly 5.45 pixels.
                rounded.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 55.0f);
                holder.imgFoto.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imgFoto.setImageDrawable(rounded);
                // The bound entry is kept as the image view's tag.
                holder.imgFoto.setTag(mFigura);
            }

            // Named reference to the adapter, needed because this inside the dialog callback
            // refers to that callback.
            final RecycleFotoParedaoConcorrente mRecycle = this;
            holder.txtFechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Removal happens only from the confirm button of the Alerta dialog, using
                        // the position captured at the row's last bind.
                        Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao), mActivity.getResources().getString(R.string.msg_deseja_excluir), mActivity.getResources().getString(R.string.excluir), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    mLista.remove(position);
                                    // Full refresh rebinds all rows, so each listener picks up its
                                    // row's new position after the list shrinks.
                                    mRecycle.notifyDataSetChanged();
                                    // The remaining count replaces _FOTO in qtd_fotos_capturadas;
                                    // for example, going from 4 entries to 3 writes 3.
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
                        // The preview decodes the file afresh with 1024 and 768 as size arguments;
                        // the thumbnail bitmap is not reused.
                        Bitmap bitmap = SupportImagem.ajustOrientation(file, 1024, 768);
                        Util.showImageGallery(mActivity, bitmap);
                    } catch(Exception pException) {
                        // getClass() here is the anonymous listener's class, so the log names that
                        // class.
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
     * Returning the position makes each row a distinct view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) { return position; }

    /**
     * Caches the photo image and close text views found in each inflated row.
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
