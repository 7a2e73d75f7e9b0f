/*
 * Binds a list of Roteiro entries to rows of a RecyclerView. Each row shows the store name in
 * upper case, the address with its number, an optional start–end time window, any check-in and
 * check-out times read from SQLite, and a status color chosen by the entry's collection flag.
 * Tapping a row branches on the same flag: 0 offers check-in or justification unless a check-out
 * is pending, 1 opens the collection screen for the stored survey, and 2 only shows a message. The
 * db field is reopened on every bind and every tap and is shared by both paths. Exceptions in
 * either path are logged through LogTrace and are not rethrown.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.ActivityColeta;
import jalvetec.com.br.sgdmlg.dao.CheckInOutDAOHelper;
import jalvetec.com.br.sgdmlg.dao.PesquisaDAOHelper;
import jalvetec.com.br.sgdmlg.principal.ActivityListaRoteiro;
import jalvetec.com.br.sgdmlg.principal.ActivityMapa;
import jalvetec.com.br.sgdmlg.principal.fragmentos.FragmentoDialogJustificativa;
import jalvetec.com.br.sgdmlg.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg.regras.model.Pesquisa;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.FormataData;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class RecycleRoteiro extends RecyclerView.Adapter<RecycleRoteiro.ViewHolder> {
    private Context mContext;
    private ArrayList<Roteiro> mLista;
    /**
     * Holds whichever database handle was opened last, by a bind or by a tap; it is public and
     * overwritten on every call of onBindViewHolder and every row click.
     */
    public SQLiteDatabase db = null;
    /**
     * Same object as mContext, kept with its activity type so the justification dialog can reach
     * getSupportFragmentManager.
     */
    private ActivityListaRoteiro mActivity;

    public RecycleRoteiro(ActivityListaRoteiro mContext, ArrayList<Roteiro> mLista) {
        this.mContext = mContext;
        // The list is kept by reference, so changes the caller makes to it are seen here once the
        // adapter is notified.
        this.mLista = mLista;
        mActivity = mContext;
    }

    @Override
    public RecycleRoteiro.ViewHolder onCreateViewHolder(
            ViewGroup viewGroup, final int position) {
        // The second argument is the view type, which getItemViewType makes equal to the adapter
        // position; it is not used when inflating.
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycle_roteiro, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            final Roteiro roteiro = mLista.get(position);

            holder.nomeLoja.setText(roteiro.getNomeLoja().toUpperCase());
            holder.endereco.setText(String.format("%1$s, %2$s", roteiro.getEndLoja(),roteiro.getNumLoja()));

            // Opens the database again for each bound row, because the check-in lookups below need
            // a live handle.
            this.db             = SqliteDataBaseHelper.openDB(mContext);
            CheckInOutDAOHelper helperCheckInOut = new CheckInOutDAOHelper(this.db);

            // selectCheckIn is asked for type 1 here and type 2 on the next line for the
            // check-out; a null result skips that part of the text.
            CheckInOut  checkIn  = helperCheckInOut.selectCheckIn(roteiro.getCodLoja(), roteiro.getCodPessoa(),1);
            CheckInOut  checkOut = helperCheckInOut.selectCheckIn(roteiro.getCodLoja(), roteiro.getCodPessoa(),2);

            StringBuilder stringBuilder = new StringBuilder();

            String strDefaultDt = "";
            // The time window is shown only when both start and end are non-null; the two strings
            // are joined with " - ".
            if((roteiro.getHoraInicio() != null) && (roteiro.getHoraFim() != null)){
                strDefaultDt = roteiro.getHoraInicio()+ " - " + roteiro.getHoraFim();
                stringBuilder.append(strDefaultDt);
            }


            // Parsing and then formatting with the same pattern requires the stored value to match
            // "yyyy-MM-dd HH:mm:ss"; a value that does not match throws ParseException, which is
            // logged at the outer catch and leaves the rest of this row unbound.
            SimpleDateFormat dataFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            if (checkIn != null) {
                // data DE CHECKIN
                String dataCheckIn = dataFormatter.format(dataFormatter.parse(checkIn.getDataCheckinOut()));
                String dataFmtIn = FormataData.get(FormataData.getCalendar(dataCheckIn, FormataData.SQL), FormataData.Completo);
                // Adds the label and the formatted time as HTML; with no time window before it,
                // the text starts with the two line breaks.
                stringBuilder.append(String.format("<br/><br/><small><font color='red'>%s:</font> %s</small>",this.mContext.getResources().getString(R.string.roteiro_data_in), dataFmtIn));
            }

            if (checkOut != null) {
                //data DE CHECKOUT
                String dataCheckOut = dataFormatter.format(dataFormatter.parse(checkOut.getDataCheckinOut()));
                String datafmtOut = FormataData.get(FormataData.getCalendar(dataCheckOut, FormataData.SQL), FormataData.Completo);
                stringBuilder.append(String.format("<br/><small><font color='red'>%s:</font> %s</small>",this.mContext.getResources().getString(R.string.roteiro_data_out), datafmtOut));
            }

            // Html.fromHtml turns the br, small and font tags built above into styled text.
            holder.txtiniciofim.setText(Html.fromHtml(stringBuilder.toString()));

            // Any flag value other than 0, 1 or 2 leaves the status background as it was.
            switch (roteiro.getFlColeta()){
                case 0:
                    holder.imgStatus.setBackgroundColor(this.mContext.getResources().getColor(R.color.nao_iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 1:
                    holder.imgStatus.setBackgroundColor(this.mContext.getResources().getColor(R.color.iniciado));
                    holder.imgStatus.invalidate();
                    break;
                case 2:
                    holder.imgStatus.setBackgroundColor(this.mContext.getResources().getColor(R.color.concluido));
                    holder.imgStatus.invalidate();
                    break;
            }

            // The listener keeps the final roteiro of this position and reads its flag at tap
            // time, not at bind time.
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                            RecycleRoteiro.this.db = SqliteDataBaseHelper.openDB(mContext);

                        if (roteiro.getFlColeta() == 0) {
                            // When validaCheckOut returns true, the row shows the required
                            // check-out message and stops before any dialog opens.
                            if(new CheckInOutDAOHelper(RecycleRoteiro.this.db).validaCheckOut()){
                                Util.mensagemSnack(view, mContext.getResources().getString(R.string.checkout_obrigatorio_roteiro), R.color.vermelho, R.mipmap.ic_snaker_fechar_branco);
                                return;
                            }

                            // Three buttons are offered in order: check-in, justify and cancel,
                            // each with its label from resources.
                            Alerta.show(mContext
                                    , mContext.getResources().getString(R.string.title_justificativa)
                                    , mContext.getResources().getString(R.string.oq_deseja)
                                    , mContext.getResources().getString(R.string.checkin), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                Bundle mBundle = new Bundle();
                                                // Check-in passes tipo 1 and the "LIMITE TEMPO
                                                // CHECKIN" marker to initRoteiro, with true and
                                                // ActivityMapa as the target.
                                                mBundle.putInt("tipo", 1);
                                                mBundle.putString("codedata", "LIMITE TEMPO CHECKIN");

                                                Roteiro mRoteiro = new Roteiro();
                                                mRoteiro.initRoteiro(mContext, roteiro, true, mBundle, ActivityMapa.class);
                                            } catch (Exception ex) {
                                                LogTrace.logCatch(mContext, getClass(), ex, true);
                                            }
                                        }
                                    }, mContext.getResources().getString(R.string.justificar), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                Bundle mBundle = new Bundle();
                                                mBundle.putString("codedata", "JUSTIFICATIVA");
                                                // putSerializable requires Roteiro to be
                                                // Serializable; the dialog receives the whole entry.
                                                mBundle.putSerializable("roteiro", roteiro);

                                                FragmentoDialogJustificativa mFragmentoDialogJustificativa = new FragmentoDialogJustificativa();
                                                // Not cancelable, so back or an outside touch cannot
                                                // close the justification dialog.
                                                mFragmentoDialogJustificativa.setCancelable(false);
                                                mFragmentoDialogJustificativa.setArguments(mBundle);
                                                mFragmentoDialogJustificativa.show(mActivity.getSupportFragmentManager());
                                            } catch (Exception e) {
                                                LogTrace.logCatch(mContext, getClass(), e, true);
                                            }
                                        }
                                    }, mContext.getResources().getString(R.string.cancelar)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }
                            );
                        } else if (roteiro.getFlColeta() == 1) {
                            // Flag 1: initRoteiro is called with false and no bundle or target,
                            // then the survey for this store and person is loaded and passed to
                            // initPesquisa, which opens ActivityColeta.
                            PesquisaDAOHelper helperPesquisa = new PesquisaDAOHelper(RecycleRoteiro.this.db);
                            Roteiro     mRoteiro = new Roteiro();
                            mRoteiro.initRoteiro(mContext,roteiro, false, null, null);
                            Pesquisa mPesquisa = new Pesquisa();
                            mPesquisa.initPesquisa(mContext,helperPesquisa.select(roteiro.getCodLoja(), roteiro.getCodPessoa()), true,ActivityColeta.class);
                        } else if (roteiro.getFlColeta() == 2) {
                            // Flag 2 only shows the already-done message; nothing is opened.
                            Util.mensagemSnack(view, mContext.getResources().getString(R.string.pesquisa_ja_realizada), R.color.concluido, R.mipmap.ic_ok_branco);
                        }
                    }catch (Exception e){
                        LogTrace.logCatch(mContext,getClass(),e,true);
                    }
                }
            });
        }catch (Exception e){
            // Any failure while binding, including date parsing or database errors, is logged here
            // and the row keeps whatever was set before it.
            LogTrace.logCatch(mContext,getClass(),e,true);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list given to the constructor.
        return mLista.size();
    }

    /**
     * Looks up each child view once per inflated row so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nomeLoja;
        TextView endereco;
        TextView txtiniciofim;
        LinearLayout mRow;
        /**
         * A layout used only as a colored block whose background shows the collection status.
         */
        LinearLayout imgStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            nomeLoja = (TextView) itemView.findViewById(R.id.nomeloja);
            endereco = (TextView) itemView.findViewById(R.id.endereco);
            txtiniciofim = (TextView) itemView.findViewById(R.id.txtiniciofim);
            imgStatus = (LinearLayout) itemView.findViewById(R.id.imgstatus);
            mRow = (LinearLayout) itemView.findViewById(R.id.mrow);
        }
    }
}
