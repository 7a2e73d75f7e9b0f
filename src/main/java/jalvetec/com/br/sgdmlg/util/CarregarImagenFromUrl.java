/*
 * Loads an image from a URL as a bitmap through Glide, scaled to fit within 800x600 and cached on
 * disk. It then puts the bitmap, or a fallback drawable on failure, into the image view and hides
 * the progress wheel. Callers pass views in a fixed order: targets[0] is the image view and
 * targets[1] is a ProgressWheel. The RequestListener does all the view work; the empty
 * CustomTarget only gives Glide somewhere to deliver the result.
 */
package jalvetec.com.br.sgdmlg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ortiz.touchview.TouchImageView;
import com.pnikosis.materialishprogress.ProgressWheel;

import jalvetec.com.br.sgdmlg.R;

public class CarregarImagenFromUrl extends AppGlideModule {

    /**
     * Needs at least two targets of the expected types. Fewer targets or a different type throw
     * inside the callbacks, where the exception is caught and logged before the view is updated.
     */
    public void buscar(final Context mContext, String url, final View... targets) {
        Glide
                .with(mContext)
                .asBitmap()
                .load(url).apply(options())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        try {

                            ((ProgressWheel) targets[1]).setVisibility(View.GONE);

                            // An ImageView gets the close icon directly; any other view is cast to
                            // TouchImageView.
                            if (targets[0] instanceof android.widget.ImageView)
                                ((android.widget.ImageView) targets[0]).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_fechar_2));
                            else
                                ((TouchImageView) targets[0]).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_fechar_2));

                        } catch (Exception erro) {
                            LogTrace.logCatch(mContext, mContext.getClass(), erro, true);
                        }
                        // False keeps Glide's default handling. The empty target binds no view and
                        // has these callbacks run on the main thread, so they are the only place the
                        // views get their image.
                        return false;
                    }

                    // Returning false lets Glide go on to deliver to the CustomTarget, whose
                    // callbacks do nothing.
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        try {
                            ((ProgressWheel) targets[1]).setVisibility(View.GONE);

                            // Same ImageView-or-TouchImageView choice as in the failure path, here
                            // with the loaded bitmap.
                            if (targets[0] instanceof android.widget.ImageView)
                                ((android.widget.ImageView) targets[0]).setImageBitmap(resource);
                            else
                                ((TouchImageView) targets[0]).setImageBitmap(resource);
                        } catch (Exception erro) {
                            LogTrace.logCatch(mContext, mContext.getClass(), erro, true);
                        }
                        return false;
                    }
                }).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Options shared by every load. fitCenter with override(800, 600) keeps the aspect ratio
     * inside that box, so a 1600x1600 source becomes 600x600. DiskCacheStrategy.ALL caches both
     * the source data and the transformed result, and error() uses the same close icon as the
     * failure callback.
     */
    public static RequestOptions options() {
        RequestOptions glideOptions = new RequestOptions();
        glideOptions
                .fitCenter()
                .error(R.drawable.ic_fechar_2)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(800, 600);
        return glideOptions;
    }
}
