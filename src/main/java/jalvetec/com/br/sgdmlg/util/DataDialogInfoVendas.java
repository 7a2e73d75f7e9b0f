package jalvetec.com.br.sgdmlg.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

/**
 * Opens a date picker on today's date. The chosen date is only written into the field as
 * dd/MM/yyyy; nothing else is updated.
 */
public class DataDialogInfoVendas implements View.OnClickListener {
    private EditText edt;
    private Context context;
    private SQLiteDatabase db = null;

    public DataDialogInfoVendas(EditText edt, Context context) {
        this.edt = edt;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Any exception while building or showing the dialog is passed to LogTrace.logCatch
        // instead of leaving the click handler.
        try {
            edt.setClickable(false);

            // Pega a data atual
            final Calendar calendario = Calendar.getInstance();

            int ano = calendario.get(Calendar.YEAR);
            int mes = calendario.get(Calendar.MONTH);
            int dia = calendario.get(Calendar.DAY_OF_MONTH);

            // DatePickerDialog
            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                // Metodo é disparado quando a data é setada
                public void onDateSet(DatePicker view, int ano, int mes, int dia) {
                    // The field is written once, with the date: each text change of the status
                    // screen's search field starts a search.
                    // Formato a data, coloco 0 na frente para mês e dia fique 0x/0x/xxxx
                    String mdia = ("0" + String.valueOf(dia));
                    // The picker's months are zero-based, hence +1: month index 11 becomes "12".
                    String mmes = ("0" + String.valueOf(mes + 1));
                    // "0" plus the last two characters pads to two digits: 7 becomes "07", 11
                    // stays "11".
                    String data = mdia.substring(mdia.length() - 2, mdia.length()) + "/"
                            + mmes.substring(mmes.length() - 2, mmes.length()) + "/" + String.valueOf(ano);

                    // Atualiza a data
                    edt.setText(data);
                }
            }, ano, mes, dia);

            dialog.setTitle("Selecione a Data");
            dialog.show();
        } catch (Exception e) {
            LogTrace.logCatch(context, getClass(), e, true);
        }
    }
}
