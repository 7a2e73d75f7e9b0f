/*
 * Click listener that opens a date picker for an EditText and writes the chosen date into it as
 * dd/MM/yyyy. Selection runs from today back a number of days read from the configuration table,
 * and the logged-in user's BU decides which configuration key is used.
 */
package jalvetec.com.br.sgdmlg.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

import jalvetec.com.br.sgdmlg.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class DataDialog implements View.OnClickListener{

    private Context context;
    private EditText edt;
    private SQLiteDatabase db = null;

    public DataDialog(EditText edt, Context context) {
        this.edt = edt;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        try {
            edt.setClickable(false);
            Calendar now = Calendar.getInstance();
            final DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    edt.setText("");
                    // Pads day and month to two digits. The picker's month starts at 0, hence the
                    // +1, so day 7 with monthOfYear 2 becomes "07/03/" followed by the year.
                    String dia = "0" + String.valueOf(dayOfMonth);
                    String mes = "0" + String.valueOf(monthOfYear+1);

                    String estado = dia.substring(dia.length() - 2 , dia.length()) + "/" + mes.substring(mes.length() - 2, mes.length()) + "/" + String.valueOf(year);
                    edt.setText(estado);
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            dpd.setTitle("Selecione a Data");

                db = SqliteDataBaseHelper.openDB(context);
                ConfiguracaoDAOHelper daoHelper = new ConfiguracaoDAOHelper(db);

                Login login = new Login();
            Integer setQtdeDias = null;

            login = login.init(context);
            // BU code 2 reads QTD_DIAS_INFOVENDAS_MC, while any other BU or no login reads
            // QTD_DIAS_INFOVENDAS_RETROATIVO. A non-numeric value throws and is caught below, so
            // the picker is not shown.
            setQtdeDias = Integer.parseInt(daoHelper.select(login != null ? login.getCodBU() == 2 ? "QTD_DIAS_INFOVENDAS_MC" : "QTD_DIAS_INFOVENDAS_RETROATIVO" : "QTD_DIAS_INFOVENDAS_RETROATIVO").getDescricaoConfiguracao());

            if (setQtdeDias == null)
                setQtdeDias = 0;

            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();

            int startYear = startDate.get(Calendar.YEAR);
            int startMonth = startDate.get(Calendar.MONTH);
            int startDay = startDate.get(Calendar.DATE);

            // endDate takes today's date and keeps the current time of day, so the maximum is this
            // moment.
            endDate.set(Calendar.YEAR, startYear);
            endDate.set(Calendar.MONTH, startMonth);
            endDate.set(Calendar.DATE, startDay);

            dpd.getDatePicker().setMaxDate(endDate.getTimeInMillis());
            // The minimum is N days before now; N = 3 allows today and the three days before it,
            // and 0 allows only today.
            endDate.add(Calendar.DATE, -setQtdeDias);
            dpd.getDatePicker().setMinDate(endDate.getTimeInMillis());

            dpd.show();
        }catch (Exception erro){
            LogTrace.logCatch(context,getClass(),erro,true);
        }

    }
}
