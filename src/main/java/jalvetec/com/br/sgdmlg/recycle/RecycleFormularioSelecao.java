/*
 * Lists the alternatives of a form question as rows, each with a green or grey check icon taken
 * from the flChecked value of the alternative's stored response. Tapping a row toggles flChecked
 * and then calls atualizaStatus. For RADIO-type alternatives, atualizaStatus clears every other
 * alternative's check, then asks the activity's static adapter to redraw. Alternatives with no
 * response object show grey and ignore taps.
 */
package jalvetec.com.br.sgdmlg.recycle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.coleta.formulario.ActivityColetaFormulario;
import jalvetec.com.br.sgdmlg.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg.util.EnumTipo;
import jalvetec.com.br.sgdmlg.util.LogTrace;

public class RecycleFormularioSelecao extends RecyclerView.Adapter<RecycleFormularioSelecao.ViewHolder> {
    private List<FormularioPerguntas> lista;
    private SQLiteDatabase db = null;
    private Context context;

    public RecycleFormularioSelecao(Context context, List<FormularioPerguntas> lista) {
        this.lista = lista;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_formulario_selecao, parent, false);

        ViewHolder view_holder = new ViewHolder(view);
        return view_holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleFormularioSelecao.ViewHolder holder, int position) {
        try {
            final FormularioPerguntas formularioPerguntas = lista.get(position);
            holder.nomeForm.setText(formularioPerguntas.getDesAlternativa().toString());

            // The icon is green only when a response exists and its flChecked is exactly 1. Any
            // other value, or no response, shows grey.
            if (formularioPerguntas.getFormularioColetaResposta() != null && formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1) {
                holder.imgStatus.setImageResource(R.drawable.ic_check_verde);
            } else {
                holder.imgStatus.setImageResource(R.drawable.ic_check_cinza);
            }

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a response object there is nothing to toggle, so the tap does
                    // nothing.
                    if (formularioPerguntas.getFormularioColetaResposta() == null) {
                        return;
                    }
                    // The icon changes at once, before atualizaStatus runs, so the tapped row
                    // reflects the new state even if the later refresh fails.
                    if (formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1) {
                        formularioPerguntas.getFormularioColetaResposta().setFlChecked(0);
                        holder.imgStatus.setImageResource(R.drawable.ic_check_cinza);
                        atualizaStatus(formularioPerguntas);
                    } else {
                        formularioPerguntas.getFormularioColetaResposta().setFlChecked(1);
                        holder.imgStatus.setImageResource(R.drawable.ic_check_verde);
                        atualizaStatus(formularioPerguntas);
                    }

                }
            });

        } catch (Exception ex) {
            LogTrace.logCatch(context, getClass(), ex, true);
        }
    }

    /**
     * Enforces single choice for radio-style alternatives. The tipoSubPergunta text is uppercased
     * and looked up in EnumTipoSelect, so "radio" resolves to RADIO. An unknown name makes valueOf
     * throw, and the exception is caught and logged, so neither clearing nor refresh happens.
     */
    public void atualizaStatus(FormularioPerguntas formularioPerguntas){
        try{
            Enum enuméssimo = EnumTipo.EnumTipoSelect.valueOf(formularioPerguntas.getTipoSubPergunta().toString().toUpperCase());

            if (enuméssimo.equals(EnumTipo.EnumTipoSelect.RADIO)) {
                // The tapped item is skipped by comparing codMobileFormulario values. For example,
                // checking alternative 7 in a list of 5, 7 and 9 sets flChecked to 0 on 5 and 9.
                // Unchecking 7 leaves the others as they are. An item with no response object
                // throws here, and the exception is logged.
                for (FormularioPerguntas formularioPerguntas2 : lista) {
                    if (formularioPerguntas.getFormularioColetaResposta().getFlChecked() == 1 && formularioPerguntas2.getCodMobileFormulario() != formularioPerguntas.getCodMobileFormulario()) {
                        formularioPerguntas2.getFormularioColetaResposta().setFlChecked(0);
                    }
                }
            }

            // The refresh goes through the adapter the activity holds statically, so all rows are
            // rebound and the icons of the cleared alternatives turn grey.
            ActivityColetaFormulario.adapterFormularioSelecao.notifyDataSetChanged();
        }catch (Exception ex){
            LogTrace.logCatch(context,getClass(), ex, true);
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nomeForm;
        LinearLayout row;
        ImageView imgStatus;

        public ViewHolder(View v) {
            super(v);

            nomeForm = (TextView) v.findViewById(R.id.nomeForm);
            row = (LinearLayout) v.findViewById(R.id.row);
            imgStatus = (ImageView) v.findViewById(R.id.imgStatus);
        }
    }
}
