/*
 * Feeds a RecyclerView with ColetaParedaoFoto entries, building each row from the
 * recycle_foto_execucao layout. Binding a row loads the file at the entry's path into a small
 * rounded thumbnail, wires the close text to a confirm-then-delete flow, and wires the image to a
 * larger preview. The list is the one handed in by ActivityColetaFotoParedao, so deletions here
 * change the activity's own list, and the adapter also writes the remaining count into that
 * activity's txtQtdFotos. Failures while binding or handling a click are logged through LogTrace
 * instead of propagating.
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
import jalvetec.com.br.sgdmlg.coleta.paredao.projeto.ActivityColetaFotoParedao;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedaoFoto;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportImagem;
import jalvetec.com.br.sgdmlg.util.Util;

public class RecycleFotoParedao extends RecyclerView.Adapter<RecycleFotoParedao.ViewHolder> {

    /**
     * Shared with the activity: the constructor stores the reference it receives, so removals
     * below act on the caller's list and getItemCount reads its current size.
     */
    private ArrayList<ColetaParedaoFoto> mLista;
    /**
     * Source of resources, the dialog owner, the preview context and the photo counter view.
     */
    private ActivityColetaFotoParedao mActivity;

    public RecycleFotoParedao(ActivityColetaFotoParedao pActivity, ArrayList<ColetaParedaoFoto> pLista) {
        this.mLista = pLista;
        this.mActivity = pActivity;
    }

    @NonNull
    @Override
    public RecycleFotoParedao.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_foto_execucao, parent, false);
        return new RecycleFotoParedao.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleFotoParedao.ViewHolder holder, final int position) {
        try{
            final ColetaParedaoFoto mFigura = mLista.get(position);
            // The entry's getNomeFoto value is used directly as a file path.
            final File file = new File(mFigura.getNomeFoto());
            // When the path names no regular file, no bitmap is set and the image view keeps
            // whatever it already shows, but both click listeners are still attached.
            if ( file.isFile() ) {
                Bitmap bitmap = SupportImagem.ajustOrientation(file, 300, 300);
                RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(mActivity.getResources(), bitmap);
                // Radius scales with the bitmap: one whose larger side is 300 pixels gets 300 /
                // 55, about 5.45 pixels, and the float divisor keeps that fraction.
                rounded.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 55.0f);
                holder.imgFoto.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imgFoto.setImageDrawable(rounded);
                holder.imgFoto.setTag(mFigura);
            }

            // Keeps a reference to the adapter so the dialog callback, itself an anonymous class,
            // can notify it.
            final RecycleFotoParedao mRecycle = this;
            holder.txtFechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Nothing is removed until the confirm button of the Alerta dialog is
                        // pressed, and the index used is the position captured when this row was
                        // last bound.
                        Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao), mActivity.getResources().getString(R.string.msg_deseja_excluir), mActivity.getResources().getString(R.string.excluir), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    mLista.remove(position);
                                    // notifyDataSetChanged rebinds every row, which also refreshes
                                    // the position each row's listener holds.
                                    mRecycle.notifyDataSetChanged();
                                    // The _FOTO placeholder in qtd_fotos_capturadas is replaced by
                                    // the new list size, so with 3 entries left the text receives
                                    // 3.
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
                        // Each tap decodes the file again with 1024 and 768 as size arguments
                        // instead of reusing the thumbnail.
                        Bitmap bitmap = SupportImagem.ajustOrientation(file, 1024, 768);
                        Util.showImageGallery(mActivity, bitmap);
                    } catch(Exception pException) {
                        // Inside the anonymous listener getClass() names the listener class, not
                        // the adapter.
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
     * Every position is its own view type, and RecyclerView reuses a holder only for the same
     * type, so a row holder is not shared between positions.
     */
    @Override
    public int getItemViewType(int position) { return position; }

    /**
     * Looks up the photo image and the close text once per inflated row so binding does not search
     * the view tree again.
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
