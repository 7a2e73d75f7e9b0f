/*
 * Shows ParedaoMarca entries with a description, a status colour and a marker that appears when
 * getFlExisteParedaoLG is 0. Tapping a row with code 0 and either status 0 or flag 0 opens a
 * yes/no/cancel dialog. Yes may clear zero-flag records for the current Pesquisa and then opens
 * ActivityListaParedao. No stores a placeholder ColetaParedao with flConcluido 2 and redraws the
 * row as finished. Other taps go directly to ActivityListaParedao (code 0, status above 0) or
 * ActivityListaParedaoConcorrente (code 1). enviarActivity passes the code as "flconcorrente" and
 * closes the current activity.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.paredao.ActivityListaMarcaParedao;
import jalvetec.com.br.sgdmlg.coleta.paredao.concorrente.ActivityListaParedaoConcorrente;
import jalvetec.com.br.sgdmlg.coleta.paredao.projeto.ActivityListaParedao;
import jalvetec.com.br.sgdmlg.dao.ColetaParedaoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.ColetaParedao;
import jalvetec.com.br.sgdmlg.regras.model.ParedaoMarca;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class RecycleListaMarcaParedao extends RecyclerView.Adapter<RecycleListaMarcaParedao.ViewHolder> {

    /**
     * Same list object the caller passed in; the "no" choice changes entries in place.
     */
    private ArrayList<ParedaoMarca> mLista = null;
    private ActivityListaMarcaParedao mActivity = null;

    public RecycleListaMarcaParedao(ActivityListaMarcaParedao context, ArrayList<ParedaoMarca> mode) {

        this.mActivity = context;
        this.mLista = mode;
    }

    @NonNull
    @Override
    public RecycleListaMarcaParedao.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates the generic row layout, whose ids match the lookups in ViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_paredao_generic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleListaMarcaParedao.ViewHolder holder, final int position) {

        try {

            final ParedaoMarca paredaoMarca = mLista.get(position);

            // Flag 0 shows the not-found marker and any other value hides it; both branches are
            // needed because a rebind after notifyItemChanged must be able to clear it.
            if (paredaoMarca.getFlExisteParedaoLG() == 0) {

                holder.imgNotFound.setVisibility(View.VISIBLE);

            } else {

                holder.imgNotFound.setVisibility(View.GONE);
            }

            // Status 0 maps to nao_iniciado and 1 to iniciado; every other value, including the 2
            // set by the "no" choice, maps to concluido.
            switch (paredaoMarca.getStatus()) {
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
                    break;
            }

            // A null description is shown as the literal text "Erro".
            holder.nome.setText(paredaoMarca.getDescricao() != null ? paredaoMarca.getDescricao() : "Erro");

            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    try {

                        // Disables the row so repeated taps cannot open a second dialog or launch
                        // twice while this one is handled.
                        view.setClickable(false);

                        // Worked cases: code 0, status 1, flag 0 opens the dialog; code 0, status
                        // 1, flag 1 skips it and opens the list directly; code 1 always goes to
                        // the concurrent list.
                        if (paredaoMarca.getCodigo() == 0 && (paredaoMarca.getStatus() == 0 || paredaoMarca.getFlExisteParedaoLG() == 0)) {

                            Alerta.showT(mActivity, mActivity.getResources().getString(R.string.paredao), mActivity.getResources().getString(R.string.paredao_existe),
                                    mActivity.getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            try {

                                                SQLiteDatabase db = SqliteDataBaseHelper.openDB(mActivity);
                                                ColetaParedaoDAOHelper coletaParedaoDAOHelper = new ColetaParedaoDAOHelper(db);

                                                Pesquisa pesquisa = new Pesquisa().init(mActivity);

                                                // The zero-flag delete only runs when
                                                // validaNaoExisteParedao reports true for this
                                                // survey's id.
                                                if (coletaParedaoDAOHelper.validaNaoExisteParedao(pesquisa.getId())) {
                                                    coletaParedaoDAOHelper.deletarParedaoLGZero(pesquisa.getId());
                                                }
                                                SqliteDataBaseHelper.closeDB(db);

                                                // The code is 0 in this branch, so the list screen
                                                // receives flconcorrente 0.
                                                enviarActivity(ActivityListaParedao.class, paredaoMarca.getCodigo());


                                            } catch (Exception e) {

                                                LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);

                                            } finally {

                                                // Re-enables the row even when the database work or
                                                // the launch throws.
                                                view.setClickable(true);
                                            }
                                        }
                                    }, mActivity.getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            try {

                                                // The current survey comes from Pesquisa.init, and
                                                // its id keys the placeholder record below.
                                                Pesquisa pesquisa = new Pesquisa().init(mActivity);

                                                // Placeholder record: every code and flag is zero,
                                                // the brand is empty and flConcluido is 2.
                                                ColetaParedao coleta = new ColetaParedao();
                                                coleta.setCodPesquisa(pesquisa.getId());
                                                coleta.setCodParedao(0);
                                                coleta.setFlExisteParedaoLG(0);
                                                coleta.setFlExisteParedao(0);
                                                coleta.setCodParedao(0);
                                                coleta.setQtdTelas(0);
                                                coleta.setCodMarca(0);
                                                coleta.setFlConcorrente(0);
                                                coleta.setDesMarca("");
                                                coleta.setFlConcluido(2);
                                                coleta.setFlOutroParedao(0);

                                                SQLiteDatabase db = SqliteDataBaseHelper.openDB(mActivity);
                                                ColetaParedaoDAOHelper coletaParedaoDAOHelper = new ColetaParedaoDAOHelper(db);
                                                // The delete runs before the insert, so the
                                                // placeholder just written is not removed by it.
                                                coletaParedaoDAOHelper.deletarParedaoLGZero(pesquisa.getId());
                                                coletaParedaoDAOHelper.insert(coleta);
                                                SqliteDataBaseHelper.closeDB(db);

                                                // Updates the in-memory entry so the rebind uses the
                                                // concluido colour (status 2 falls into default) and
                                                // shows the not-found marker (flag 0).
                                                paredaoMarca.setStatus(2);
                                                paredaoMarca.setFlExisteParedaoLG(0);

                                                // Rebinds only this row instead of the whole list.
                                                notifyItemChanged(position);

                                            } catch (Exception e) {

                                                LogTrace.logCatch(mActivity, mActivity.getClass(), e, true);

                                            } finally {

                                                view.setClickable(true);
                                            }

                                        }
                                    }, mActivity.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Cancel changes nothing else, so it only has to
                                            // re-enable the row and close the dialog.
                                            view.setClickable(true);
                                            dialog.dismiss();
                                        }
                                    });

                        } else if (paredaoMarca.getCodigo() == 0 && paredaoMarca.getStatus() > 0) {

                            // Reached when code is 0, status is above 0 and the flag is nonzero,
                            // so no dialog is needed.
                            enviarActivity(ActivityListaParedao.class, paredaoMarca.getCodigo());
                            view.setClickable(true);

                        } else if (paredaoMarca.getCodigo() == 1) {

                            // Code 1 opens the concurrent list, passing flconcorrente 1.
                            enviarActivity(ActivityListaParedaoConcorrente.class, paredaoMarca.getCodigo());
                            view.setClickable(true);
                        }

                    } catch (Exception e) {

                        LogTrace.logCatch(mActivity, getClass(), e, true);
                    }
                }
            });

        } catch (Exception e) {

            LogTrace.logCatch(mActivity, getClass(), e, true);
        }
    }

    /**
     * Starts the given screen with a slide animation, passes the code under "flconcorrente", then
     * finishes the current activity; errors propagate to the calling listener's catch.
     */
    private void enviarActivity(Class<?> cls, Integer flConcorrente) throws Exception {

        ActivityOptions options =
                ActivityOptions.makeCustomAnimation(mActivity, R.anim.slide_from_right, R.anim.slide_to_left);

        Intent it = new Intent(mActivity, cls);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("flconcorrente", flConcorrente);
        // The options bundle applies slide_from_right to the incoming screen and slide_to_left to
        // the outgoing one.
        mActivity.startActivity(it, options.toBundle());
        mActivity.finish();
    }

    @Override
    public int getItemCount() {

        return mLista.size();
    }

    /**
     * Returning the position gives each row its own view type, so a holder created for one
     * position is only reused for that same position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    /**
     * Holds the row's text, status strip, clickable row container and not-found marker found once
     * per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nome;
        LinearLayout imgStatus, mRow;
        ImageView imgNotFound;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            nome = itemView.findViewById(R.id.nome);
            imgStatus = itemView.findViewById(R.id.imgstatus);
            mRow = itemView.findViewById(R.id.mrow);
            imgNotFound = itemView.findViewById(R.id.imgnotfound);
        }
    }
}
