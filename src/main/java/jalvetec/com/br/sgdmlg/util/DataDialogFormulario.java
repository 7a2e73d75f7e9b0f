/*
 * Opens a date picker when the attached view is clicked, starting on today's date. On selection it
 * writes the date as dd/MM/yyyy into the EditText and into the answer of the form's first
 * question. That step expects the question list to be non-empty and its first element to be a
 * FormularioPerguntas.
 */
package jalvetec.com.br.sgdmlg.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.FormularioPerguntas;

public class DataDialogFormulario implements View.OnClickListener {
    private EditText edt;
    private Context context;
    Formulario formulario;

    public DataDialogFormulario(EditText edt, Context context,Formulario formulario) {
        this.edt = edt;
        this.context = context;
        this.formulario = formulario;
    }

    @Override
    public void onClick(View v) {
        edt.setClickable(false);

        // Pega a data atual
        final Calendar calendario = Calendar.getInstance();

        int ano = calendario.get(Calendar.YEAR);
        // Calendar months are zero-based (January is 0), and the picker uses the same convention.
        // The value is passed through as is and only corrected to 1-based when formatting.
        int mes = calendario.get(Calendar.MONTH);
        int dia = calendario.get(Calendar.DAY_OF_MONTH);

        // DatePickerDialog
        DatePickerDialog dialog = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {

            // Metodo é disparado quando a data é setada
            public void onDateSet(DatePicker view, int ano, int mes, int dia) {

                edt.setText("");
                // Formato a data, coloco 0 na frente para mês e dia fique 0x/0x/xxxx
                String mdia = ("0" + String.valueOf(dia));
                String mmes = ("0" + String.valueOf(mes + 1));
                // Prefixing "0" and keeping the last two characters pads to two digits: day 7
                // gives "07" and stays "07", day 12 gives "012" and becomes "12", and picker month
                // 0 becomes "01".
                String data = mdia.substring(mdia.length() - 2, mdia.length()) + "/"
                        + mmes.substring(mmes.length() - 2, mmes.length()) + "/" + String.valueOf(ano);
                // Atualiza a data
                edt.setText(data);
                ((FormularioPerguntas) formulario.getmLFormularioPerguntas().get(0))
                        .getFormularioColetaResposta().setDesResposta(data);
            }

        }, ano, mes, dia);

        dialog.setTitle("Selecione a Data");
        dialog.show();
    }

}
