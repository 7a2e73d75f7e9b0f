/*
 * Lists MobileMensagem messages, with each row showing a title and a text, plus an optional photo
 * and an optional link section that appear only when their strings are longer than five
 * characters. Photos load through the inner GlideClass, which hides the loading wheel and shows
 * either the bitmap or the ic_fechar_2 error image. The options() it applies scale photos into a
 * 640x480 box and use a new cache signature on each call. Tapping the photo opens it in a gallery
 * through Util, unless the error image is showing, in which case a red Snackbar says the image was
 * not found.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.principal.mensagem.ActivityListaMensagem;
import jalvetec.com.br.sgdmlg.regras.model.MobileMensagem;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;

public class RecycleMobileMensagem extends RecyclerView.Adapter<RecycleMobileMensagem.ViewHolder> {
    public SQLiteDatabase db = null;
    private Context mContext;
    private ActivityListaMensagem mActivity;
    private ArrayList<MobileMensagem> mLista;
    private GlideClass mGlideClass;

    /**
     * The same activity is stored as both mContext and mActivity. mContext is used for logging,
     * and mActivity for resources, Glide and the Snackbar container.
     */
    public RecycleMobileMensagem(ActivityListaMensagem ctx, ArrayList<MobileMensagem> lista){
        mContext = ctx;
        mLista   = lista;
        mActivity = ctx;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titulo;
        TextView mensagem;
        TextView link;
        ImageView imgfoto;
        ProgressWheel mLoading;
        LinearLayout mRow;
        LinearLayout lnImagem;
        LinearLayout lnLink;

        public ViewHolder(View item) {
            super(item);

            lnImagem = item.findViewById(R.id.lnimg);
            lnLink   = item.findViewById(R.id.lnlink);
            titulo   = item.findViewById(R.id.titulo);
            mensagem = item.findViewById(R.id.mensagem);
            link     = item.findViewById(R.id.link);
            imgfoto  = item.findViewById(R.id.imgfoto);
            mLoading = item.findViewById(R.id.loading);
            mRow     = item.findViewById(R.id.mrow);

        }

    }

    @Override
    public RecycleMobileMensagem.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemlayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_mobile_mensagem, parent, false);
        ViewHolder item = new ViewHolder(itemlayout);
        // Replaced with each new holder and shared by all binds; it holds no state, so the latest
        // instance serves every row.
        mGlideClass = new GlideClass();
        return item;
    }

    @Override
    public void onBindViewHolder(RecycleMobileMensagem.ViewHolder holder, int position) {
        try {

            final MobileMensagem mobileMensagem = mLista.get(position);

            // A null title or text shows "ERRO" instead.
            holder.titulo.setText(mobileMensagem.getTituloMobileMensagem() != null ? mobileMensagem.getTituloMobileMensagem() : "ERRO");
            holder.mensagem.setText(mobileMensagem.getDesMobileMensagem() != null ? mobileMensagem.getDesMobileMensagem() : "ERRO");


            // Strings of five characters or fewer count as no photo, so "abc" hides the image
            // block. Any longer string is handed to Glide as the model.
            if (mobileMensagem.getFotoMobileMensagem() != null && mobileMensagem.getFotoMobileMensagem().length() > 5) {
                holder.lnImagem.setVisibility(View.VISIBLE);

                //-------------------------------------------------------------------------CARREGAR IMAGENS VIA GLIDE
                holder.mLoading.setVisibility(View.VISIBLE);
                // The wheel is made visible before the request, so it shows until one of the
                // listeners hides it.
                mGlideClass.extender(mActivity, mobileMensagem.getFotoMobileMensagem(), holder.imgfoto, holder.mLoading);
                //-------------------------------------------------------------------------CARREGAR IMAGENS VIA GLIDE
            }else{
                holder.lnImagem.setVisibility(View.GONE);
            }

            // The link uses the same five-character rule; its text gets the "Acesse: " prefix, and
            // LinkMovementMethod makes link spans in that text respond to taps.
            if (mobileMensagem.getLinkMobileMensagem() != null && mobileMensagem.getLinkMobileMensagem().length() > 5) {
                holder.lnLink.setVisibility(View.VISIBLE);
                holder.link.setText("Acesse: " + mobileMensagem.getLinkMobileMensagem());
                holder.link.setMovementMethod(LinkMovementMethod.getInstance());
            }else{
                holder.lnLink.setVisibility(View.GONE);
            }

            //-------------------------------------------------------------------------BOTÃO PARA IMAGEM
            holder.imgfoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Comparing against ic_fechar_2, the error image set by the listener and
                        // by options(), separates a failed load from a real photo; any other
                        // drawable is cast to BitmapDrawable for the gallery. Any exception, such
                        // as a view that has no drawable, is dropped by the empty catch.
                        if (!holder.imgfoto.getDrawable().getConstantState().equals(mActivity.getResources().getDrawable(R.drawable.ic_fechar_2).getConstantState())) {
                            //pegando a imagem
                            Bitmap bitmap = ((BitmapDrawable) holder.imgfoto.getDrawable()).getBitmap();
                            //abrir a imagem na galeria
                            if (bitmap != null) {
                                Util.showImageGallery(mActivity, bitmap);
                            }
                        } else {
                            //Snackbar para imagem sem foto
                            Snackbar snackbar = Snackbar.make(mActivity.mContainer, mActivity.getResources().getString(R.string.erro_imagem_nao_encontrada), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundResource(R.color.vermelho);
                            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_snaker_fechar_branco, 0);
                            textView.setGravity(Gravity.CENTER);
                            snackbar.show();
                        }
                    } catch (Exception e) {/*NAO FAZER NADA, SEM IMAGEM PARA MOSTRAR*/}
                }

            });
            //-------------------------------------------------------------------------BOTÃO PARA IMAGEM

        } catch (Exception e) {
            // Logs through mContext, which is the same activity as mActivity.
            LogTrace.logCatch(mContext, getClass(), e, true);
        }
    }


    @Override
    public int getItemCount() {
        return mLista.size();
    }

    /**
     * Holds only the loader method; none of AppGlideModule's methods are overridden. targets[0]
     * must be the ImageView and targets[1] the loading wheel.
     */
    private class GlideClass extends AppGlideModule {
        private void extender(final Context mContext, String url, final View... targets) {

            Glide.with(mContext)
                    .asBitmap()
                    .load(url)
                    .apply(RecycleMobileMensagem.options())
                    .listener(new RequestListener<Bitmap>() {
                                  @Override
                                  public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                      try {
                                          //ESCONDE O LOADING
                                          if (targets[1] != null){
                                              // targets[1] is the holder's mLoading, so the null
                                              // check covers a row layout that has no R.id.loading
                                              // view.
                                              targets[1].setVisibility(View.GONE);
                                          }

                                          //IMAGEM DE ERRO
                                          ((ImageView) targets[0]).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_fechar_2));
                                      } catch (Exception e2) {
                                          LogTrace.logCatch(mContext, mContext.getClass(), e2, true);
                                      }
                                      // Returning false lets Glide's ImageView target also apply
                                      // the error drawable from options().
                                      return false;
                                  }

                                  @Override
                                  public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                      try {

                                          //ESCONDE O LOADING
                                          if (targets[1] != null){
                                              targets[1].setVisibility(View.GONE);
                                          }

                                          //COLOCA A IMAGEM
                                          ((ImageView) targets[0]).setImageBitmap(resource);
                                      } catch (Exception e) {
                                          LogTrace.logCatch(mContext, mContext.getClass(), e, true);
                                      }
                                      // Returning false lets the target set the bitmap too, after
                                      // the listener has already placed it.
                                      return false;
                                  }
                              }
                    )
                    // Bound to the image view, so the listener runs on the main thread, where it
                    // may set the views.
                    .into((ImageView) targets[0]);
        }
    }

    /**
     * Same as in the list adapter for sales status, plus override(640, 480). Combined with
     * fitCenter, a 1920x1080 photo is scaled by min(640/1920, 480/1080) = 1/3 to 640x360. The
     * time-based signature makes each call a new cache key, so photos reload on every bind.
     */
    public static RequestOptions options() {
        RequestOptions options = new RequestOptions();
        options.fitCenter()
                .error(R.drawable.ic_fechar_2)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .override(640, 480);

        return options;
    }


    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so holders are reused only for the same position.
        return position;
    }

}
