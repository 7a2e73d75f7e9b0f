/*
 * Shows a list of StatusInfoVendas records, each row holding the store name, an HTML summary of
 * the invoice, an approval label colored by status and the invoice photo loaded with Glide.
 * Tapping the row opens a non-cancelable dialog fragment that receives the record as an argument.
 * Tapping the photo area opens the loaded bitmap in a gallery, or shows a red Snackbar when the
 * error image is in place. The inner GlideClass runs the load and swaps the progress wheel for the
 * picture or for ic_fechar, and the photo click checks for that same ic_fechar image to decide
 * whether a real photo exists.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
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
import jalvetec.com.br.sgdmlg.principal.statusinfovendas.ActivityStatusInfoVendas;
import jalvetec.com.br.sgdmlg.principal.statusinfovendas.fragmento.FragmentoDialogListaStatusInfoVendasSku;
import jalvetec.com.br.sgdmlg.regras.model.StatusInfoVendas;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;

public class RecycleListaStatusInfoVendas extends RecyclerView.Adapter<RecycleListaStatusInfoVendas.ViewHolder> {
    private SQLiteDatabase db = null;
    private ActivityStatusInfoVendas mActivity;
    private ArrayList<StatusInfoVendas> mLista;
    /**
     * Replaced by a new instance each time a holder is created, and every bind uses the latest
     * one; this works because the class keeps no state of its own.
     */
    private GlideClass mGlideClass;

    public RecycleListaStatusInfoVendas(ActivityStatusInfoVendas ctx, ArrayList<StatusInfoVendas> lista){
        mActivity = ctx;
        mLista = lista;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        TextView valor;
        TextView aprovadoreprovado;
        LinearLayout mRow;
        CoordinatorLayout imgStatus;
        ImageView imgnota;
        ProgressWheel mProgress;

        public ViewHolder(View item) {
            super(item);

            nome      = item.findViewById(R.id.nome);
            valor     = item.findViewById(R.id.valor);
            mRow      = item.findViewById(R.id.mrow);
            imgStatus = item.findViewById(R.id.imgstatus);
            imgnota   = item.findViewById(R.id.imgnota);
            aprovadoreprovado   = item.findViewById(R.id.aprovadoreprovado);
            mProgress = item.findViewById(R.id.loading);
        }
    }

    @Override
    public RecycleListaStatusInfoVendas.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemlayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_lista_status_infovendas, parent, false);
        ViewHolder item = new ViewHolder(itemlayout);
        mGlideClass = new GlideClass();
        return item;
    }

    @Override
    public void onBindViewHolder(RecycleListaStatusInfoVendas.ViewHolder holder, int position) {
        try {

            final StatusInfoVendas statusInfoVendas = mLista.get(position);

            // A null store name throws here; the outer catch logs it and the rest of the row is
            // left unbound.
            holder.nome.setText(statusInfoVendas.getNomeLoja().toString());

            //monta o resumo da nota em HTML
            StringBuilder builder = new StringBuilder();
            // Each field is added only when present, and every field after the first begins with
            // <br>. For example, number 123, no date, value 10.50 and an empty reason give "<b>Nº
            // Nota: </b> 123<br><b>Valor: </b> R$10.50". When the number is missing, the text
            // starts with a line break.
            builder.append(statusInfoVendas.getNumeroNota() != null ? "<b>Nº Nota: </b> " + statusInfoVendas.getNumeroNota().toString() : "");
            builder.append(statusInfoVendas.getDataNota() != null ? "<br><b>Data: </b> " + statusInfoVendas.getDataNota().toString() : "");
            builder.append(statusInfoVendas.getValorNota() != null ? "<br><b>Valor: </b> R$" + statusInfoVendas.getValorNota().toString() : "");
            builder.append(statusInfoVendas.getMotivoAprovacaoReprovacao() != null && !statusInfoVendas.getMotivoAprovacaoReprovacao().equals("") ? "<br><b>Motivo:</b> " + statusInfoVendas.getMotivoAprovacaoReprovacao().toString() : "");
            // Html.fromHtml turns the tags into bold spans and line breaks inside the TextView.
            holder.valor.setText(Html.fromHtml(builder.toString()));

            holder.aprovadoreprovado.setText(statusInfoVendas.getStatusAprovacao() != null ? statusInfoVendas.getStatusAprovacao().toString() : "ERRO");
            holder.aprovadoreprovado.setAlpha(0.5f);

            // The match is a case-sensitive substring test: text containing "Aprovado" is green
            // and "Pendente" is orange. Anything else is red, including null and "Reprovado",
            // which lacks the capital A.
            if (statusInfoVendas.getStatusAprovacao() != null && statusInfoVendas.getStatusAprovacao().contains("Aprovado")) {
                holder.aprovadoreprovado.setTextColor(Color.GREEN);
            } else if (statusInfoVendas.getStatusAprovacao() != null && statusInfoVendas.getStatusAprovacao().contains("Pendente")) {
                holder.aprovadoreprovado.setTextColor(mActivity.getResources().getColor(R.color.laranja));
            } else {
                holder.aprovadoreprovado.setTextColor(mActivity.getResources().getColor(R.color.vermelho));
            }

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Bundle b = new Bundle();
                        // The whole record is stored under the key "statusinfovendas" as the
                        // dialog's arguments.
                        b.putSerializable("statusinfovendas", statusInfoVendas);

                        // Clicks on the row are turned off before the dialog is shown, so quick
                        // repeated taps cannot open a second dialog; the row view itself is passed
                        // to the dialog's show call together with the manager.
                        holder.mRow.setClickable(false);
                        FragmentManager manager = mActivity.getSupportFragmentManager();
                        FragmentoDialogListaStatusInfoVendasSku dialog = new FragmentoDialogListaStatusInfoVendasSku();
                        // With cancelable off, the back button and taps outside the dialog do not
                        // dismiss it.
                        dialog.setCancelable(false);
                        dialog.setArguments(b);
                        dialog.show(manager, holder.mRow);
                    } catch (Exception e) {
                        LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
                    }
                }
            });

            //-------------------------------------------------------------------------CARREGAR IMAGENS VIA GLIDE
            mGlideClass.extender(mActivity, statusInfoVendas.getFoto() != null ? statusInfoVendas.getFoto().toString() : null, holder.imgnota, holder.mProgress);
            //-------------------------------------------------------------------------CARREGAR IMAGENS VIA GLIDE

            //-------------------------------------------------------------------------BOTÃO PARA ABRIR IMAGEM
            holder.imgStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Comparing constant states tells the ic_fechar error image apart from a
                        // loaded photo. Any other drawable is assumed to be a BitmapDrawable, and
                        // its bitmap is opened with Util.showImageGallery. If the view has no
                        // drawable yet, the call throws and the catch below logs it.
                        if (!holder.imgnota.getDrawable().getConstantState().equals(mActivity.getResources().getDrawable(R.drawable.ic_fechar).getConstantState())) {
                            //pegando a imagem
                            Bitmap bitmap = ((BitmapDrawable) holder.imgnota.getDrawable()).getBitmap();
                            //abrir a imagem na galeria
                            if (bitmap != null) Util.showImageGallery(mActivity, bitmap);
                        } else {
                            // When only the error image is showing, a red Snackbar on the
                            // activity's mContainer shows erro_imagem_nao_encontrada, with a close
                            // icon to the right of the centered text.
                            Snackbar snackbar = Snackbar.make(mActivity.mContainer, mActivity.getResources().getString(R.string.erro_imagem_nao_encontrada), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundResource(R.color.vermelho);
                            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_snaker_fechar_branco, 0);
                            textView.setGravity(Gravity.CENTER);
                            snackbar.show();
                        }
                    } catch (Exception e) {
                        LogTrace.logCatch(mActivity, getClass(), e, true);
                    }
                }

            });
            //-------------------------------------------------------------------------BOTÃO PARA ABRIR IMAGEM

        } catch (Exception e) {
            // Catches failures from any step above, so one bad record is logged instead of
            // breaking the whole list.
            LogTrace.logCatch(mActivity, getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    /**
     * Only extender is defined here; none of AppGlideModule's methods are overridden.
     */
    private class GlideClass extends AppGlideModule {

        /**
         * targets[0] must be the ImageView and targets[1] the ProgressWheel; the casts depend on
         * that order. The request is bound to the ImageView, so both listeners run on the main
         * thread and set the view themselves.
         */
        private void extender(final Context mContext, String url, final View... targets) {
            // A null photo URL goes straight to load. Glide treats a null model as a failed load,
            // so onLoadFailed hides the wheel and puts ic_fechar in place.
            Glide.with(mContext)
                    .asBitmap()
                    .load(url)
                    .apply(RecycleListaStatusInfoVendas.options())
                    .listener(new RequestListener<Bitmap>() {
                                  @Override
                                  public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                      try {
                                          ((ProgressWheel) targets[1]).setVisibility(View.GONE);
                                          ((ImageView) targets[0]).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_fechar));
                                      } catch (Exception e2) {
                                          LogTrace.logCatch(mContext, mContext.getClass(), e2, true);
                                      }
                                      // Returning false lets Glide also pass the failure on to the
                                      // ImageView target, which applies the error drawable set in
                                      // options().
                                      return false;
                                  }

                                  @Override
                                  public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                      try {
                                          ((ProgressWheel) targets[1]).setVisibility(View.GONE);
                                          ((ImageView) targets[0]).setImageBitmap(resource);
                                      } catch (Exception e) {
                                          LogTrace.logCatch(mContext, mContext.getClass(), e, true);
                                      }
                                      // Returning false lets the target set the bitmap as well;
                                      // the listener's own setImageBitmap simply runs first.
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
     * Builds fresh options for every request: fitCenter scaling, ic_fechar as the error image and
     * disk caching of the decoded, transformed resource. The signature is the current time in
     * milliseconds, so each request gets a new cache key and never matches an entry stored by an
     * earlier bind; scrolling back to a row loads its photo again.
     */
    public static RequestOptions options() {
        RequestOptions options = new RequestOptions();
        options.fitCenter()
                .error(R.drawable.ic_fechar)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));
        return options;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a holder is only reused for the row it was
        // first created for.
        return position;
    }

}
