/*
 * Adapter for FragmentoDialogCalendarioRoteiro that reads and writes the fragment's public fields.
 * While the fragment's nivel is 0, each row shows a weekday. At any other level, rows show the
 * store name, its address and the visit time range. Clicking a row at level 0 stores its visit
 * date, switches the fragment to level 1, retitles the dialog, shows the back button if present,
 * and reloads through carregaTask.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.principal.fragmentos.FragmentoDialogCalendarioRoteiro;
import jalvetec.com.br.sgdmlg.regras.model.CalendarioRoteiro;
import jalvetec.com.br.sgdmlg.util.LogTrace;

public class RecycleDialogoCalendarioRoteiro extends RecyclerView.Adapter<RecycleDialogoCalendarioRoteiro.ViewHolder> {

    private ArrayList<CalendarioRoteiro> mLista;
    private FragmentoDialogCalendarioRoteiro mFrag;

    private SQLiteDatabase db = null;


    /**
     * The fragment and list are kept as given, so changes the fragment makes to the list show once
     * it notifies the adapter.
     */
    public RecycleDialogoCalendarioRoteiro(FragmentoDialogCalendarioRoteiro act, ArrayList<CalendarioRoteiro> lista) {
        this.mFrag = act;
        this.mLista = lista;
    }

    /**
     * Each position is its own view type, so holders are not shared between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_fragmento_dialogo_calendario_roteiro, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {

            final CalendarioRoteiro calendarioRoteiro = mLista.get(position);

            // Null fields are replaced by fixed error texts rather than throwing. Level 0 hides
            // the address and time views, and other levels show them.
            if (mFrag.nivel == 0) {
                holder.nomeLoja.setText(calendarioRoteiro.getDiaSemana() != null ? calendarioRoteiro.getDiaSemana().toString() : "Erro no valor");
                holder.endereco.setVisibility(View.GONE);
                holder.txtiniciofim.setVisibility(View.GONE);

            } else {
                holder.nomeLoja.setText(calendarioRoteiro.getNomeLoja() != null ? calendarioRoteiro.getNomeLoja().toString() : "Erro nome loja");

                holder.endereco.setVisibility(View.VISIBLE);
                // Example: an address of "Rua A" with number 10 gives "Rua A, 10". If either part
                // is null, the text is "Erro endereco".
                holder.endereco.setText((calendarioRoteiro.getEndLoja() != null && calendarioRoteiro.getNumLoja() != null ? calendarioRoteiro.getEndLoja().toString() + ", " + calendarioRoteiro.getNumLoja().toString() : "Erro endereco"));

                holder.txtiniciofim.setVisibility(View.VISIBLE);
                // Example: a start of 08:00 and an end of 09:00 give "08:00 - 09:00". If either is
                // null, the text is "Erro hora".
                holder.txtiniciofim.setText((calendarioRoteiro.getHoraInicio() != null && calendarioRoteiro.getHoraFim() != null ? (calendarioRoteiro.getHoraInicio().toString() + " - " + calendarioRoteiro.getHoraFim().toString()) : "Erro hora"));
            }


            //--> ROW CLICK START
            holder.mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Clicks at any level other than 0 do nothing.
                        if (mFrag.nivel == 0) {

                            // nivel changes before the visit date is read. If getDataVisita
                            // returns null, the exception is logged, but the fragment is already
                            // at level 1 and no reload runs.
                            mFrag.nivel = 1;
                            mFrag.dataVisita = calendarioRoteiro.getDataVisita().toString();
                            mFrag.mAlertDialog.setTitle(calendarioRoteiro.getDiaSemana());
                            // btnVoltar is checked for null because the fragment may not have
                            // created it yet.
                            if (mFrag.btnVoltar != null) {
                                mFrag.btnVoltar.setVisibility(View.VISIBLE);
                            }
                            mFrag.carregaTask(mFrag.nivel);

                        }
                    } catch (Exception e) {
                        LogTrace.logCatch(mFrag.getContext(), getClass(), e, true);
                    }
                }
            });
            //--> ROW CLICK END

        } catch (Exception e) {
            LogTrace.logCatch(mFrag.getContext(), getClass(), e, true);
        }
    }

    @Override
    public int getItemCount() {
        return mLista.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nomeLoja, endereco, txtiniciofim;
        LinearLayout mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            nomeLoja = (TextView) itemView.findViewById(R.id.nomeloja);
            endereco = (TextView) itemView.findViewById(R.id.endereco);
            // Address and time start hidden, and onBindViewHolder shows them only outside level 0.
            endereco.setVisibility(View.GONE);
            txtiniciofim = (TextView) itemView.findViewById(R.id.txtiniciofim);
            txtiniciofim.setVisibility(View.GONE);
            mRow = (LinearLayout) itemView.findViewById(R.id.mrow);
        }
    }
}
