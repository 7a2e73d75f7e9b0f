/*
 * Binds a list of MobiliarioNovo records to rows inflated from recycle_mobiliario_novo, one row
 * per list element. Each bind builds an HTML description, shows up to two photos read from file
 * paths, colours a status strip and attaches a row click handler. Rows with flRetorno 0 open an
 * alert offering edit or delete: edit starts ActivityColetaMobiliarioNovo and finishes the list
 * activity, and delete, after a second confirmation, removes the record through
 * ColetaMobiliarioNovoDAOHelper and from the list. Other rows open
 * FragmentoDialogMobiliarioNovoRetorno instead. The list passed in is kept by reference, so
 * removals here also change the caller's list.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.mobiliarionovo.ActivityColetaMobiliarioNovo;
import jalvetec.com.br.sgdmlg.coleta.mobiliarionovo.ActivityListaMobiliarioNovo;
import jalvetec.com.br.sgdmlg.coleta.mobiliarionovo.fragment.FragmentoDialogMobiliarioNovoRetorno;
import jalvetec.com.br.sgdmlg.dao.ColetaMobiliarioNovoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.MobiliarioNovo;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Adapter da ActivityListaMobiliarioNovo
 */
public class RecycleMobiliarioNovoLista extends RecyclerView.Adapter<RecycleMobiliarioNovoLista.ViewHolder> {

    /**
     * Opened only inside the delete confirmation and closed in that block's finally; it stays null
     * until the first delete.
     */
    private SQLiteDatabase db = null;
    private Context mContext;
    /**
     * Same object as mContext, typed as the list activity so the adapter can reach txtNotFound,
     * the support fragment manager, startActivity and finish.
     */
    private ActivityListaMobiliarioNovo mActivity;
    /**
     * Backing list; its size drives getItemCount, and deletes remove from it directly.
     */
    private ArrayList<MobiliarioNovo> mLista;

    public RecycleMobiliarioNovoLista(ActivityListaMobiliarioNovo activity, ArrayList<MobiliarioNovo> lista) {
        mContext = activity;
        mLista = lista;
        mActivity = activity;
    }

    /**
     * Holds the row views found by id once per inflated layout, so binding does no further
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mRow;
        TextView nomeLoja;
        LinearLayout imgStatus;
        ImageView ivImagemMobiliarioRetorno;
        ImageView ivImagemMobiliario;

        public ViewHolder(View v) {
            super(v);
            nomeLoja = v.findViewById(R.id.nome);
            imgStatus = v.findViewById(R.id.imgstatus);
            mRow = v.findViewById(R.id.mrow);
            ivImagemMobiliarioRetorno = v.findViewById(R.id.ivImagemMobiliarioRetorno);
            ivImagemMobiliario = v.findViewById(R.id.ivImagemMobiliario);
        }
    }

    @Override
    public RecycleMobiliarioNovoLista.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_mobiliario_novo, parent, false);
        RecycleMobiliarioNovoLista.ViewHolder holder = new RecycleMobiliarioNovoLista.ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecycleMobiliarioNovoLista.ViewHolder holder, final int position) {
        try {
            // All binding runs inside this try, so an exception for one item is logged and leaves
            // that row partly bound instead of propagating out of the adapter.
            final MobiliarioNovo mobiliarioNovo = mLista.get(position);
            StringBuilder descricaoMobiliario = new StringBuilder();

            // The description is HTML: an optional Retorno header, then BU and Sku lines, then
            // optional exposure-location and damage lines. For example, flRetorno 1,
            // codLocalExposicao 0 and flAvaria 0 give three lines: (Retorno), BU and Sku.
            if (mobiliarioNovo.getFlRetorno() == 1)
                descricaoMobiliario.append(String.format("<small><b><font color='#4ca200'>(%s)</font></b></small><br/>", "Retorno"));

            descricaoMobiliario.append(String.format("<small><b><font color='#4ca200'>BU:</font> %s</b></small>", mobiliarioNovo.getDesBu()));
            descricaoMobiliario.append(String.format("<br/><small><b><font color='#4ca200'>Sku:</font> %s</b></small>", mobiliarioNovo.getDesTipoMovel()));

            // The exposure-location line appears only for a positive code; 0 or a negative code
            // omits it.
            if (mobiliarioNovo.getCodLocalExposicao() > 0)
                descricaoMobiliario.append(String.format("<br/><small><b><font color='#4ca200'>Local de Exposição:</font> %s</b></small>", mobiliarioNovo.getDesLocalExposicao()));

            if (mobiliarioNovo.getFlAvaria() == 1)
                descricaoMobiliario.append(String.format("<br/><small><b><font color='#4ca200'>(%s)</font></b></small><br/>", "Mobiliário Avariado"));

            // FROM_HTML_MODE_COMPACT turns the small, b, font and br tags into spans and line
            // breaks, so the label keeps its colours and layout.
            holder.nomeLoja.setText(HtmlCompat.fromHtml(descricaoMobiliario.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT));

            // A null or an empty path both hide the view. Setting visibility in every branch keeps
            // a rebound holder from showing the previous bind's image.
            if (mobiliarioNovo.getFotoRetorno() != null) {
                if (!mobiliarioNovo.getFotoRetorno().isEmpty()) {
                    holder.ivImagemMobiliarioRetorno.setVisibility(View.VISIBLE);
                    // Glide loads the return photo from its path; if the load fails, ic_fechar is
                    // shown instead.
                    Glide.with(mContext).load(mobiliarioNovo.getFotoRetorno())
                            .error(R.drawable.ic_fechar)
                            .into(holder.ivImagemMobiliarioRetorno);
                    holder.ivImagemMobiliarioRetorno.setOnClickListener(view -> {
                        try {
                            // The tap decodes the file again on each click rather than reusing
                            // Glide's image. A failure is only printed, so the gallery does not
                            // open.
                            Bitmap bitmap = BitmapFactory.decodeFile(mobiliarioNovo.getFotoRetorno());
                            Util.showImageGallery(mContext, bitmap);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    });
                } else
                    holder.ivImagemMobiliarioRetorno.setVisibility(View.GONE);
            } else
                holder.ivImagemMobiliarioRetorno.setVisibility(View.GONE);

            if (mobiliarioNovo.getFoto() != null) {
                if (!mobiliarioNovo.getFoto().isEmpty()) {
                    holder.ivImagemMobiliario.setVisibility(View.VISIBLE);
                    // This photo is decoded synchronously once per bind, and the same Bitmap is
                    // captured by the click listener for the gallery.
                    Bitmap bitmap = BitmapFactory.decodeFile(mobiliarioNovo.getFoto());
                    holder.ivImagemMobiliario.setImageBitmap(bitmap);
                    holder.ivImagemMobiliario.setOnClickListener(view -> {
                        try {
                            Util.showImageGallery(mContext, bitmap);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    });
                } else
                    holder.ivImagemMobiliario.setVisibility(View.GONE);
            } else
                holder.ivImagemMobiliario.setVisibility(View.GONE);

            // Status 2 gets the concluido colour; any other value, including 0 and 1, gets
            // amarelo.
            switch (mobiliarioNovo.getStatus()) {
                case 2:
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.concluido));
                    break;
                default:
                    holder.imgStatus.setBackgroundColor(mContext.getResources().getColor(R.color.amarelo));
                    break;
            }

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // flRetorno 0 selects the three-button alert (alterar, cancelar, excluir);
                        // any other value opens the return dialog fragment.
                        if (mobiliarioNovo.getFlRetorno() == 0) {
                            Alerta.show(mActivity, mActivity.getResources().getString(R.string.mobiliario),
                                    "O que deseja fazer com este Mobiliário ?",
                                    mActivity.getResources().getString(R.string.alterar),
                                    (dialog, whichButton) -> {

                                        ActivityOptions options =
                                                ActivityOptions.makeCustomAnimation(
                                                        mActivity,
                                                        R.anim.slide_from_right,
                                                        R.anim.slide_to_left);

                                        // The record goes in under the key coletaMobiliarioNovo,
                                        // so MobiliarioNovo must be Serializable, as
                                        // putSerializable further down also requires.
                                        Intent it = new Intent(mActivity, ActivityColetaMobiliarioNovo.class);
                                        it.putExtra("coletaMobiliarioNovo", mobiliarioNovo);
                                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mActivity.startActivity(it, options.toBundle());
                                        // The list activity is finished right after the start, so
                                        // it is not left under the edit screen.
                                        mActivity.finish();

                                    },
                                    mActivity.getResources().getString(R.string.cancelar),
                                    (dialog2, whichButton) -> dialog2.dismiss(),
                                    mActivity.getResources().getString(R.string.excluir),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Delete needs a second confirmation; only the sim
                                            // button performs it.
                                            Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao),
                                                    "Deseja realmente excluir ?",
                                                    mActivity.getResources().getString(R.string.sim),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                // The database is opened for each delete and closed
                                                                // in finally, even when the delete or the list
                                                                // removal throws. Failures are logged through
                                                                // LogTrace.
                                                                db = SqliteDataBaseHelper.openDB(mActivity);
                                                                new ColetaMobiliarioNovoDAOHelper(db).delete(mobiliarioNovo);
                                                                // The database row is deleted before the list entry,
                                                                // using the position captured at bind time.
                                                                // notifyDataSetChanged then rebinds every row, so
                                                                // each listener captures its new position.
                                                                mLista.remove(position);
                                                                // Once the last item is removed, the activity's
                                                                // txtNotFound label becomes visible.
                                                                if (mLista.size() <= 0) mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                                                notifyDataSetChanged();
                                                            } catch (Exception e) {
                                                                LogTrace.logCatch(mContext, getClass(), e, true);
                                                            } finally {
                                                                SqliteDataBaseHelper.closeDB(db);
                                                            }
                                                        }
                                                    },
                                                    mActivity.getResources().getString(R.string.cancelar),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                            );
                                        }
                                    }
                            );
                        } else {
                            // Return items pass the record and its position to the dialog
                            // fragment. setCancelable(false) keeps back presses and outside taps
                            // from dismissing it.
                            Bundle args = new Bundle();
                            args.putSerializable("mobiliarioNovo", mobiliarioNovo);
                            args.putInt("position", position);
                            FragmentoDialogMobiliarioNovoRetorno fragmentoDialogMoveisNovosRetorno = new FragmentoDialogMobiliarioNovoRetorno();
                            fragmentoDialogMoveisNovosRetorno.setCancelable(false);
                            fragmentoDialogMoveisNovosRetorno.setArguments(args);
                            fragmentoDialogMoveisNovosRetorno.show(mActivity.getSupportFragmentManager(), holder.mRow);
                        }
                    } catch (Exception e) {
                        LogTrace.logCatch(mContext, getClass(), e, true);
                    }
                }
            });
        } catch (Exception e) {
            LogTrace.logCatch(mContext, getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        // mLista must be non-null from construction, since it is read without a check.
        return mLista.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position. onCreateViewHolder ignores viewType and always inflates the same layout.
        return position;
    }
}
