/*
 * Binds ColetaMobiliario furniture-collection records to the rows of a list inside
 * ActivityListaMobiliario, and drives that activity's two-level screen by writing its public
 * fields nivelTela, codAtivo, desAtivo, codMarca and position. At level 0 a row shows brand and
 * asset, and a tap either opens level 1 through carregaTask or, after a dialog, inserts a record
 * saying the furniture does not exist. At level 1 a row shows asset, QR code and brand, and a tap
 * offers deletion, editing in ActivityColetaMobiliario, or a hand-off to the activity's
 * OnCallbackMobiliario. Each database action opens a connection inside a dialog handler and closes
 * it in that handler's finally block.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.mobiliario.ActivityColetaMobiliario;
import jalvetec.com.br.sgdmlg.coleta.mobiliario.ActivityListaMobiliario;
import jalvetec.com.br.sgdmlg.dao.ColetaMobiliarioDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliario;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallbackMobiliario;

public class RecycleListaMobiliario extends RecyclerView.Adapter<RecycleListaMobiliario.ViewHolder> {

    /**
     * Replaced by the constructor with the caller's list object itself, not a copy, so the rows
     * removed by the delete handlers also disappear from the list the activity holds.
     */
    private ArrayList<ColetaMobiliario> mLista = new ArrayList<>();
    /**
     * Set inside each dialog handler that touches the database and closed in that handler's
     * finally block; it stays null until the first such action.
     */
    private SQLiteDatabase db = null;
    private ActivityListaMobiliario mActivity;
    /**
     * Holds the same object as mActivity; the assignment in the constructor only compiles because
     * ActivityListaMobiliario implements OnCallbackMobiliario.
     */
    private OnCallbackMobiliario mCallback = null;

    /**
     * The activity is kept twice, once for its screen state and once as the callback target.
     */
    public RecycleListaMobiliario(ActivityListaMobiliario activity, ArrayList<ColetaMobiliario> lista) {
        mLista = lista;
        mActivity = activity;
        mCallback = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflates with the parent for layout params but does not attach, since RecyclerView
        // attaches the row itself.
        View view = inflater.inflate(R.layout.recycle_lista_mobiliario, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Any exception while binding, including from a null record, is logged through LogTrace
        // and the row is left partly bound.
        try {
            final ColetaMobiliario mColeta = mLista.get(position);
            final StringBuilder mBuild = new StringBuilder();
            // Both views are hidden first because holders are reused; without this a recycled row
            // would keep the icon or close button of the record it showed before.
            holder.imgNotFound.setVisibility(View.GONE);
            holder.mClose.setVisibility(View.GONE);

            // Level 0 lists assets: only brand and asset are shown, with "Erro" standing in for a
            // missing record or value. The subtitle is reset on every bind.
            if(mActivity.nivelTela == 0) {
                mBuild.append("<font size='1'><strong>Marca: </strong></font>"+((mColeta != null && mColeta.getDesMarca() != null) ? mColeta.getDesMarca() : "Erro"));
                mBuild.append("<br/><font size='1'><strong>Ativo: </strong></font>"+((mColeta != null && mColeta.getDesAtivo() != null) ? mColeta.getDesAtivo() : "Erro"));
                mActivity.getSupportActionBar().setSubtitle(mActivity.getResources().getString(R.string.mobiliario));
            }

            // Level 1 lists the entries of one asset, whose name the click handler stored in
            // desAtivo before switching levels.
            if (mActivity.nivelTela == 1) {
                // Flag 1 means furniture was found, so its details are shown; any other value gets
                // the red no-furniture text and hides the FAB through animateFab(false).
                if (mColeta.getFlExisteMobiliario() == 1) {
                    mBuild.append("<font size='1'><strong>Ativo: </strong></font>" + ((mColeta.getDesAtivo() != null) ? mColeta.getDesAtivo() : ""));
                    mBuild.append("<br/><font size='1'><strong>QrCode: </strong></font>" + ((mColeta.getCodQrCode() != null) ? mColeta.getCodQrCode() : ""));
                    mBuild.append("<br/><font size='1'><strong>Marca: </strong></font>" + ((mColeta.getDesMarca() != null) ? mColeta.getDesMarca() : ""));
                } else {
                    mActivity.animateFab(false);
                    mBuild.append("<br/><font size='1' color='red'>SEM MOBILIARIO</font><br/>");
                }

                // Flag 1 marks a return-type entry; such rows are passed to mCallback instead of
                // the edit/delete dialog when tapped.
                if(mColeta.getFlTipoPesquisa() == 1){
                    mBuild.append("<br/><font size='1' color='red'><strong>Retorno Ativo</strong></font>");
                }

                mActivity.getSupportActionBar().setSubtitle(mActivity.desAtivo);
            }

            // Checked outside the level branches, so a flag of 0 shows the not-found icon at both
            // levels.
            if(mColeta.getFlExisteMobiliario() == 0){
                holder.imgNotFound.setVisibility(View.VISIBLE);
            }

            // The close button needs both values present and at least one of them different from
            // -1. Example: motivo -1 and presente 1 shows it; both -1 hides it; either null hides
            // it.
            if(mColeta.getCodMotivoNaoPresente() != null && mColeta.getAtivoPresente() != null) {
                if(mColeta.getCodMotivoNaoPresente() != -1 || mColeta.getAtivoPresente() != -1){
                    holder.mClose.setVisibility(View.VISIBLE);
                }
            }

            // Html.fromHtml turns the font and strong tags built above into styled text.
            holder.nome.setText(Html.fromHtml(mBuild.toString()));

            // Status colours the side strip: 0 uses R.color.lg, 1 is yellow, and every other
            // value, such as the 2 set by the "não" handler below, is green.
            switch (mColeta.getStatus()) {
                case 0:
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.lg));
                    holder.imgStatus.invalidate();
                    break;
                case 1:
                    holder.imgStatus.setBackgroundColor(Color.YELLOW);
                    holder.imgStatus.invalidate();
                    break;
                default:
                    holder.imgStatus.setBackgroundColor(Color.GREEN);
                    holder.imgStatus.invalidate();
            }
            // A new listener is set on every bind, replacing the one from the holder's previous
            // record; it captures mColeta and position from this bind.
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // Disabled so repeated taps cannot open several dialogs; the dialog
                        // buttons and direct paths turn it back on when they finish.
                        v.setClickable(false);
                        if(mActivity.nivelTela == 0){
                            // A quantity of zero or less means nothing has been collected for this
                            // asset yet, so the user is first asked whether the furniture exists.
                            if(mColeta.getQuantidadeColetada() <= 0) {
                                Alerta.showT(mActivity, mActivity.getResources().getString(R.string.atencao),
                                        mActivity.getResources().getString(R.string.existe_mobiliario),
                                        mActivity.getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // The selection is written into the activity before
                                                    // carregaTask so that the rebinds of level 1 and a
                                                    // later edit dialog read this asset's codes.
                                                    mActivity.nivelTela = 1;
                                                    mActivity.codAtivo = mColeta.getCodAtivo();
                                                    mActivity.desAtivo = mColeta.getDesAtivo();
                                                    mActivity.codMarca = mColeta.getCodMarca();
                                                    mActivity.position = position;
                                                    mActivity.carregaTask(mColeta.getCodAtivo());
                                                    v.setClickable(true);
                                                } catch (Exception e) {
                                                    LogTrace.logCatch(mActivity, this.getClass(), e, true);
                                                }
                                            }
                                        }, mActivity.getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // "Não" records the absence of furniture: server ids
                                                    // and location are zeroed, the flag set to 0, status
                                                    // set to 2 (green) and quantity to 1, so a later tap
                                                    // on this row takes the direct path into level 1
                                                    // instead of asking again.
                                                    Pesquisa mPesq = new Pesquisa().init(mActivity);
                                                    db = SqliteDataBaseHelper.openDB(mActivity);
                                                    ColetaMobiliarioDAOHelper dao = new ColetaMobiliarioDAOHelper(db);

                                                    mColeta.setCodLoja(mPesq.getCodLoja());
                                                    mColeta.setCodPesquisaServidor(0);
                                                    mColeta.setCodMobiliarioServidor(0);
                                                    mColeta.setCodPesquisa(mPesq.getId());
                                                    mColeta.setFlExisteMobiliario(0);
                                                    mColeta.setCodQrCode("");
                                                    mColeta.setCodMarca(mColeta.getCodMarca());
                                                    mColeta.setCodAtivo(mColeta.getCodAtivo());
                                                    mColeta.setCodLocal(0);
                                                    mColeta.setCodSituacao(0);
                                                    mColeta.setFlTipoPesquisa(0);
                                                    mColeta.setStatus(2);
                                                    mColeta.setQuantidadeColetada(1);

                                                    // The value returned by dao.insert is converted to
                                                    // int through its string form and becomes the
                                                    // record's local id, which the delete handlers later
                                                    // use.
                                                    mColeta.setId(Integer.parseInt(String.valueOf(dao.insert(mColeta))));
                                                    // Only this row is rebound, which repaints its strip
                                                    // green and shows the not-found icon.
                                                    notifyItemChanged(position);
                                                    v.setClickable(true);
                                                } catch (Exception e) {
                                                    LogTrace.logCatch(mActivity, this.getClass(), e, true);
                                                } finally {
                                                    SqliteDataBaseHelper.closeDB(db);
                                                }
                                            }
                                        }, mActivity.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                v.setClickable(true);
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                // Already collected: same state changes as the "sim" button,
                                // without asking.
                                mActivity.codAtivo = mColeta.getCodAtivo();
                                mActivity.desAtivo = mColeta.getDesAtivo();
                                mActivity.codMarca = mColeta.getCodMarca();
                                mActivity.position = position;
                                mActivity.nivelTela = 1;
                                mActivity.carregaTask(mColeta.getCodAtivo());
                                v.setClickable(true);
                            }
                        } else if(mActivity.nivelTela == 1) {
                            // A no-furniture entry can only be deleted, after one confirmation.
                            if (mColeta.getFlExisteMobiliario() == 0) {
                                Alerta.showT(mActivity, mActivity.getResources().getString(R.string.excluir), mActivity.getResources().getString(R.string.msg_deseja_excluir), mActivity.getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            db = SqliteDataBaseHelper.openDB(mActivity);
                                            ColetaMobiliarioDAOHelper dao = new ColetaMobiliarioDAOHelper(db);
                                            // The record and its photos are both deleted by the
                                            // record id.
                                            dao.deletar(mColeta.getId());
                                            dao.deletarFotos(mColeta.getId());
                                            // Removes by the position captured at bind time;
                                            // notifyDataSetChanged then rebinds every row, so the
                                            // remaining listeners capture fresh positions.
                                            mLista.remove(position);
                                            notifyDataSetChanged();
                                            if(mLista.size() <= 0){
                                                mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                            }
                                            // Counterpart of the animateFab(false) made when such
                                            // a row is bound.
                                            mActivity.animateFab(true);
                                            v.setClickable(true);
                                        } catch (Exception e) {
                                            LogTrace.logCatch(mActivity, getClass(), e, true);
                                        } finally {
                                            SqliteDataBaseHelper.closeDB(db);
                                        }
                                    }
                                }, mActivity.getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        v.setClickable(true);
                                    }
                                });
                            } else if (mColeta.getFlExisteMobiliario() == 1) {
                                // Flag 0 entries get a three-way dialog: edit, delete or cancel.
                                // Other values go to mCallback.onRetorno with the record and the
                                // tapped view.
                                if(mColeta.getFlTipoPesquisa() == 0) {
                                    Alerta.show(mActivity, mActivity.getResources().getString(R.string.excluir_editar),
                                            mActivity.getResources().getString(R.string.oq_deseja),
                                            mActivity.getResources().getString(R.string.editar), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The record travels as a Serializable together with
                                                    // the selected asset and brand codes, all inside the
                                                    // "bundle" extra.
                                                    Bundle mPar = new Bundle();
                                                    mPar.putSerializable("coletamobiliario", mColeta);
                                                    mPar.putInt("codativoselecionado", mActivity.codAtivo);
                                                    mPar.putInt("codmarcaselecionado", mActivity.codMarca);

                                                    ActivityOptions mAnim = ActivityOptions.makeCustomAnimation(mActivity, R.anim.slide_from_right, R.anim.slide_to_left);
                                                    Intent mInt = new Intent(mActivity, ActivityColetaMobiliario.class);
                                                    // CLEAR_TOP with NEW_TASK starts the edit screen,
                                                    // and finish() closes this list, so it is not left
                                                    // under the edit screen.
                                                    mInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    mInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    mInt.putExtra("bundle", mPar);
                                                    mActivity.startActivity(mInt, mAnim.toBundle());
                                                    mActivity.finish();
                                                    v.setClickable(true);
                                                }
                                            }, mActivity.getResources().getString(R.string.excluir), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        // A second confirmation is required because a
                                                        // furniture entry holds collected data, unlike the
                                                        // no-furniture entry above which is deleted after
                                                        // one.
                                                        Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao), mActivity.getResources().getString(R.string.msg_deseja_realmente_excluir), mActivity.getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                try {
                                                                    db = SqliteDataBaseHelper.openDB(mActivity);
                                                                    ColetaMobiliarioDAOHelper dao = new ColetaMobiliarioDAOHelper(db);
                                                                    dao.deletar(mColeta.getId());
                                                                    dao.deletarFotos(mColeta.getId());
                                                                    // Same removal as the no-furniture case, except the
                                                                    // empty-list text is shown before the refresh
                                                                    // instead of after.
                                                                    mLista.remove(position);

                                                                    if(mLista.size() <= 0){
                                                                        mActivity.txtNotFound.setVisibility(View.VISIBLE);
                                                                    }

                                                                    notifyDataSetChanged();
                                                                    v.setClickable(true);

                                                                } catch (Exception e) {
                                                                    LogTrace.logCatch(mActivity, getClass(), e, true);
                                                                } finally {
                                                                    SqliteDataBaseHelper.closeDB(db);
                                                                }
                                                            }
                                                        }, mActivity.getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                v.setClickable(true);
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
                                                    }
                                                }
                                            }, mActivity.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    v.setClickable(true);
                                                }
                                            });
                                } else {
                                    // Re-enabled right away because this branch opens no dialog of
                                    // its own here.
                                    mCallback.onRetorno(mColeta, v);
                                    v.setClickable(true);
                                }

                            }
                        }
                    } catch (Exception e) {
                        LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
                    }
                }
            });
            // The close button is shown only for entries with a not-present reason or a presence
            // value; confirming calls updateAtivoPresente on the record id and then
            // mCallback.onRetorno() without arguments, leaving any refresh to the activity.
            holder.mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        v.setClickable(false);
                        Alerta.show(mActivity, mActivity.getResources().getString(R.string.atencao), mActivity.getResources().getString(R.string.msg_deseja_excluir), mActivity.getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    db = SqliteDataBaseHelper.openDB(mActivity);
                                    ColetaMobiliarioDAOHelper dao = new ColetaMobiliarioDAOHelper(db);
                                    // The list and row are not changed here; the view is updated
                                    // only through what the callback does.
                                    dao.updateAtivoPresente(mColeta.getId());
                                    mCallback.onRetorno();
                                    v.setClickable(true);
                                } catch (Exception e) {
                                    LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
                                } finally {
                                    SqliteDataBaseHelper.closeDB(db);
                                }
                            }
                        }, mActivity.getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                v.setClickable(true);
                                dialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
                    }
                }
            });
        } catch (Exception e) {
            LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list, so counts follow removals made by the delete handlers.
        return mLista.size();
    }

    /**
     * Holds the row views. The ids must exist in recycle_lista_mobiliario.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * mRow is the tap target for the whole row, and imgStatus is the strip whose background
         * carries the status colour.
         */
        LinearLayout mRow, imgStatus;
        TextView nome;
        /**
         * A card used as the close button; hidden by default on each bind.
         */
        CardView mClose;
        ImageView imgNotFound;

        /**
         * Views are looked up once per holder and reused across binds.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mClose = itemView.findViewById(R.id.mclose);
            mRow = itemView.findViewById(R.id.mrow);
            imgStatus = itemView.findViewById(R.id.imgstatus);
            nome = itemView.findViewById(R.id.nome);
            imgNotFound = itemView.findViewById(R.id.imgnotfound);
        }
    }
}
