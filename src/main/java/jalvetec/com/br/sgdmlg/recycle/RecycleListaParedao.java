/*
 * Shows each Paredao from the list as a row card with its name, a colour bar for its collection
 * status, an optional remote image and a delete card. onBindViewHolder reads statusColeta to
 * choose the colour and which controls appear. It then wires click handlers that open the SQLite
 * database through the shared db field and call ColetaParedaoDAOHelper. Afterwards they either ask
 * the host ActivityListaParedao to reload through carregaTask, or start ActivityColetaFotoParedao
 * and finish the list. getItemViewType returns the position, so a holder is only ever reused for
 * the same position.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.app.ActivityOptions;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.paredao.fragmento.FragmentoDialogParedaoRespostaNaoExiste;
import jalvetec.com.br.sgdmlg.coleta.paredao.projeto.ActivityColetaFotoParedao;
import jalvetec.com.br.sgdmlg.coleta.paredao.projeto.ActivityListaParedao;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedao;
import jalvetec.com.br.sgdmlg.regras.model.Paredao;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.CarregarImagenFromUrl;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class RecycleListaParedao extends RecyclerView.Adapter<RecycleListaParedao.ViewHolder> {

    /**
     * Host screen, used for resources and the support fragment manager, to reload the list after a
     * delete, and to start the next activity and finish itself.
     */
    private ActivityListaParedao mActivity;
    /**
     * Held by reference: getItemCount and onBindViewHolder read this same list, so the host's
     * changes show only after a notify call.
     */
    private ArrayList<Paredao>  mLista;
    /**
     * Shared by all click handlers. Each handler assigns it from openDB before use and passes it
     * to closeDB in its finally block.
     */
    private SQLiteDatabase db = null;
    /**
     * Not read here except to forward it unchanged as the "flconcorrente" extra to
     * ActivityColetaFotoParedao.
     */
    private Integer flConcorrente;

    public RecycleListaParedao(ActivityListaParedao pActivity, ArrayList<Paredao> mLista, Integer flConcorrente) {
        this.mActivity = pActivity;
        this.mLista = mLista;
        this.flConcorrente = flConcorrente;
    }


    @Override
    public RecycleListaParedao.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_lista_paredao, parent, false);
        return new RecycleListaParedao.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,int position) {
        try {
            // Final so the click lambdas below can capture the item of this position.
            final Paredao paredao = mLista.get(position);

            // Hidden first so that the not-found marker shows only when the concluded branch below
            // finds flExisteParedao equal to 0.
            holder.imgNotFound.setVisibility(View.GONE);

            // The status is cast to int. 0 gets the not-started colour, 1 the started colour, and
            // any other value (2, or also 3 or -1) the concluded colour.
            switch ((int)paredao.getStatusColeta()){
                case 0:
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.nao_iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 1:
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.iniciado));
                    holder.imgStatus.invalidate();
                    break;
                default:
                    holder.imgStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.concluido));
                    holder.imgStatus.invalidate();

                    // A concluded wall recorded as not existing (flExisteParedao 0) shows the
                    // not-found icon.
                    if (paredao.getFlExisteParedao() == 0){
                        holder.imgNotFound.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // The delete card depends on status exactly 2. A status of 3 gets the concluded colour
            // from the switch but no delete card.
            if (paredao.getStatusColeta() == 2){
                holder.mCardExcluir.setVisibility(View.VISIBLE);
            } else {
                holder.mCardExcluir.setVisibility(View.GONE);
            }

            // A URL of 5 characters or fewer counts as absent, and the image container is hidden
            // instead of loaded.
            if (paredao.getUrlImagem() != null && paredao.getUrlImagem().length() > 5){
                CarregarImagenFromUrl imageFromUrl = new CarregarImagenFromUrl();
                imageFromUrl.buscar(mActivity,paredao.getUrlImagem(),holder.imgParedao,holder.mLoading);
                // Tapping the thumbnail opens the full image for the same URL, and any failure is
                // logged rather than thrown.
                holder.imgParedao.setOnClickListener( v -> {
                    try {

                        Util.showImageFromUrl(v.getContext(),paredao.getUrlImagem());

                    } catch (Exception ex ){
                        LogTrace.logCatch(v.getContext(),v.getContext().getClass(),ex,true);
                    }
                });
            } else{
                holder.mCoordImg.setVisibility(View.GONE);
            }



            // Delete asks for confirmation. On yes it builds the current Pesquisa and deletes the
            // collection by survey id and codParedaoSinalizadoNao. It then reloads the list
            // through carregaTask with the survey id and store code.
            holder.mCardExcluir.setOnClickListener(v -> {
                try {
                    Alerta.showT(
                            v.getContext(),
                            v.getContext().getResources().getString(R.string.atencao),
                            v.getContext().getResources().getString(R.string.msg_deseja_excluir),
                            v.getContext().getResources().getString(R.string.sim),
                            (dialog, which) -> {
                                try{
                                    db = SqliteDataBaseHelper.openDB(v.getContext());


                                    Pesquisa pesquisa = new Pesquisa();
                                    // init returns the Pesquisa that is used, and it replaces the
                                    // freshly created instance.
                                    pesquisa = pesquisa.init(mActivity);

                                    new ColetaParedaoDAOHelper(db).deletar(pesquisa.getId(),paredao.getCodParedaoSinalizadoNao());

                                    mActivity.carregaTask(pesquisa.getId(),pesquisa.getCodLoja());
                                }catch (Exception ex){
                                    LogTrace.logCatch(v.getContext(),v.getContext().getClass(),ex,true);
                                }finally {
                                    // Runs even when the delete or the reload throws, so the
                                    // connection opened above is always handed back to closeDB.
                                    SqliteDataBaseHelper.closeDB(db);
                                    v.setClickable(true);
                                }
                            },
                            v.getContext().getResources().getString(R.string.nao),
                            (dialog, which) -> dialog.dismiss());
                }catch (Exception ex){
                    LogTrace.logCatch(v.getContext(),v.getContext().getClass(),ex,true);
                }
            });


            // The description is parsed as HTML for display. A null description shows "Erro".
            holder.nome.setText(paredao.getDesParedao() != null ? Html.fromHtml(paredao.getDesParedao()):"Erro");

            holder.mRow.setOnClickListener((v) -> {

                // Disabled at once so a second tap cannot stack another dialog or activity. The
                // dialog buttons below re-enable it, and the navigation branch finishes the
                // activity instead.
                v.setClickable(false);

                // Only rows with flOutroParedao equal to 0 react to a tap.
                if (paredao.getFlOutroParedao() == 0) {

                    // A not-started wall first asks whether it exists. The existe_paredao text has
                    // "_PAREDAO" replaced by the description, and the dialog offers yes, no and
                    // cancel.
                    if (paredao.getStatusColeta() == 0) {
                        Alerta.show(v.getContext(),
                                v.getContext().getResources().getString(R.string.atencao),
                                v.getContext().getResources().getString(R.string.existe_paredao).replace("_PAREDAO", paredao.getDesParedao() != null ? paredao.getDesParedao().toString() : "Erro"),
                                v.getContext().getResources().getString(R.string.sim),
                                (dialog, which) -> {
                                    try {

                                        // Yes path: the wall exists, so photo collection can
                                        // start.
                                        db = SqliteDataBaseHelper.openDB(v.getContext());

                                        Pesquisa pesquisa = new Pesquisa().init(v.getContext());
                                        ColetaParedaoDAOHelper coletaParedaoDAOHelper = new ColetaParedaoDAOHelper(db);

                                        // Looks up a collection already stored for this survey and
                                        // wall code. It may be null when none was saved.
                                        ColetaParedao coletaParedao = coletaParedaoDAOHelper.select(pesquisa.getId(), paredao.getCodParedao());

                                        // An earlier answer that the wall did not exist is undone
                                        // by deleting that record's screens before the photo
                                        // screen opens.
                                        if (coletaParedao != null && coletaParedao.getFlExisteParedao() == 0) {
                                            coletaParedaoDAOHelper.deletarTelasTotal(coletaParedao.getId());
                                        }

                                        ActivityOptions options =
                                                ActivityOptions.makeCustomAnimation(v.getContext(), R.anim.slide_from_right, R.anim.slide_to_left);
                                        Intent mIntent = new Intent(mActivity, ActivityColetaFotoParedao.class);
                                        // CLEAR_TOP with NEW_TASK starts the photo screen. The
                                        // Paredao travels whole as the "paredao" extra.
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mIntent.putExtra("paredao", paredao);
                                        mIntent.putExtra("flconcorrente", flConcorrente);

                                        mActivity.startActivity(mIntent, options.toBundle());
                                        // The list is finished, so leaving the photo screen does
                                        // not return to this instance.
                                        mActivity.finish();
                                    } catch (Exception ex) {
                                        LogTrace.logCatch(v.getContext(), v.getContext().getClass(), ex, true);
                                    } finally {
                                        SqliteDataBaseHelper.closeDB(db);
                                        v.setClickable(true);
                                    }
                                },
                                v.getContext().getResources().getString(R.string.nao),
                                (dialog, which) ->
                                {
                                    try {

                                        db = SqliteDataBaseHelper.openDB(mActivity);

                                        // No path: the wall is missing. The answer dialog gets the
                                        // Paredao in its arguments.
                                        Bundle args = new Bundle();
                                        args.putSerializable("paredao", paredao);
                                        FragmentoDialogParedaoRespostaNaoExiste fr = new FragmentoDialogParedaoRespostaNaoExiste();
                                        // Not cancelable, so back or an outside touch cannot close
                                        // it. Only its own buttons can.
                                        fr.setCancelable(false);
                                        fr.setArguments(args);
                                        fr.show(mActivity.getSupportFragmentManager(), v);
                                    } catch (Exception ex ){
                                        LogTrace.logCatch(v.getContext(),v.getContext().getClass(),ex,true);
                                    } finally {
                                        SqliteDataBaseHelper.closeDB(db);
                                        v.setClickable(true);
                                    }
                                },
                                v.getContext().getResources().getString(R.string.cancelar),
                                (dialog, which) -> {
                                    // Cancel only restores the row's clickability and closes the
                                    // dialog, with no database access.
                                    v.setClickable(true);
                                    dialog.dismiss();
                                });

                    } else if (paredao.getCodParedao() != 0 && (paredao.getStatusColeta() == 1 || paredao.getStatusColeta() == 2 )) {

                        ActivityOptions options =
                                ActivityOptions.makeCustomAnimation(v.getContext(), R.anim.slide_from_right, R.anim.slide_to_left);
                        Intent mIntent = new Intent(mActivity, ActivityColetaFotoParedao.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.putExtra("paredao", paredao);
                        mIntent.putExtra("flconcorrente", flConcorrente);

                        mActivity.startActivity(mIntent, options.toBundle());
                        mActivity.finish();
                    }
                }
            });

        }catch (Exception ex ){
            // Any error while binding is logged, and the row keeps whatever was set before the
            // failure.
            LogTrace.logCatch(mActivity, this.getClass(),ex,true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    /**
     * Caches the row's view lookups so that binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nome;
        LinearLayout imgStatus;
        LinearLayout mRow;
        ImageView imgNotFound;
        ImageView imgParedao;
        CardView mCardExcluir;
        ProgressWheel mLoading;
        CoordinatorLayout mCoordImg;

        public ViewHolder(View v) {
            super(v);
            nome = (TextView)v.findViewById(R.id.nome);
            imgStatus = (LinearLayout) v.findViewById(R.id.imgstatus);
            mRow = (LinearLayout)v.findViewById(R.id.mrow);
            imgNotFound =(ImageView)v.findViewById(R.id.imgnotfound);
            imgParedao =(ImageView) v.findViewById(R.id.imgparedao);
            mCardExcluir =(CardView) v.findViewById(R.id.cexcluir);
            mLoading = (ProgressWheel) v.findViewById(R.id.loading);
            mCoordImg = (CoordinatorLayout) v.findViewById(R.id.mcoordimg);
        }
    }

    /**
     * Returning the position makes every row its own view type. As a result RecyclerView never
     * hands a holder bound for one position to another.
     */
    @Override
    public int getItemViewType(int position) { return position; }


}
