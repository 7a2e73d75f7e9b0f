/*
 * Shows the photos of one photo-execution entry as rounded thumbnails, each with a close control.
 * The image is read from the file at the photo's path and corner-rounded for display. The item is
 * also stored as the image view's tag. Tapping close asks for confirmation through Alerta. On
 * "yes" the photo is removed from the shared list and the whole adapter is refreshed. Because the
 * list is the caller's own, the removal is visible to the activity as well.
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
import jalvetec.com.br.sgdmlg.coleta.fotoExecucao.ActivityColetaFotoExecucao;
import jalvetec.com.br.sgdmlg.regras.model.ColetaFotoExecucaoFotos;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportImagem;

public class RecycleFotoExecucao extends RecyclerView.Adapter<RecycleFotoExecucao.ViewHolder> {
    private ArrayList<ColetaFotoExecucaoFotos> mLista;
    /**
     * Activity used for resources, for the confirmation dialog and as the logging context.
     */
    private ActivityColetaFotoExecucao mActivity;

    public RecycleFotoExecucao(ActivityColetaFotoExecucao activity, ArrayList<ColetaFotoExecucaoFotos> lista) {
        this.mLista = lista;
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_foto_execucao, parent, false);

        ViewHolder view_holder = new ViewHolder(view);
        return view_holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleFotoExecucao.ViewHolder holder, final int position) {
        try {
            final ColetaFotoExecucaoFotos coletaFotoExecucaoFoto = mLista.get(position);
            File imgFile = new File(coletaFotoExecucaoFoto.getPathFoto());

            // When the path is not a regular file, the image view is cleared. This adapter
            // has no per-position view type, so otherwise it could keep a picture from a recycled row.
            if (imgFile.isFile()) {
                Bitmap myBitmap = SupportImagem.ajustOrientation(imgFile, 300, 300);
                RoundedBitmapDrawable roundedDrawable =
                        RoundedBitmapDrawableFactory.create(mActivity.getResources(), myBitmap);

                // The corner radius is one fifty-fifth of the bitmap's longer side, so a 550 by
                // 300 bitmap gets a radius of 10 pixels.
                roundedDrawable.setCornerRadius(Math.max(myBitmap.getWidth(), myBitmap.getHeight()) / 55.0f);

                // FIT_XY stretches the drawable to fill the view without keeping its aspect ratio.
                // The tag lets other code find the item behind the image.
                holder.imgFoto.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imgFoto.setImageDrawable(roundedDrawable);
                holder.imgFoto.setTag(coletaFotoExecucaoFoto);
            } else {
                holder.imgFoto.setImageDrawable(null);
                holder.imgFoto.setTag(null);
            }//END IF

            // A final reference to the adapter, for the dialog listener, which cannot use this to
            // mean the adapter.
            final RecycleFotoExecucao mRecycle = this;
            holder.txtFechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Alerta.show(mActivity,
                                mActivity.getResources().getString(R.string.atencao),
                                mActivity.getResources().getString(R.string.msg_deseja_remover),
                                mActivity.getResources().getString(R.string.sim),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The index is the one captured at bind time. Calling
                                            // notifyDataSetChanged rebinds every row, so the
                                            // remaining close listeners capture their new
                                            // positions. For example, after removing index 1 of 3,
                                            // the old index 2 is rebound as 1.
                                            mLista.remove(position);
                                            mRecycle.notifyDataSetChanged();
                                        } catch (Exception ex) {
                                            LogTrace.logCatch(mActivity, getClass(), ex, true);
                                        }
                                    }
                                });
                    } catch (Exception ex) {
                        LogTrace.logCatch(mActivity, getClass(), ex, true);
                    }
                }
            });
        } catch (Exception ex) {
            LogTrace.logCatch(mActivity, getClass(), ex, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    /**
     * Holder for the thumbnail and its close control. Only the adapter writes its fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgFoto;
        TextView txtFechar;

        public ViewHolder(View v) {
            super(v);
            imgFoto = (ImageView) v.findViewById(R.id.img_foto);
            txtFechar = (TextView) v.findViewById(R.id.txt_fechar);
        }
    }
}
