/*
 * Date-picker dialog that limits the choice to the range from today back a configured number of
 * days and hands the picked date to its host as a dd/MM/yyyy string. onAttach keeps the host as
 * OnDataPass before onCreateDialog runs, so the host must implement that interface or the cast
 * throws. The day limit is read from SQLite under the key QTD_DIAS_DATA_VISITA_IMEI. The positive
 * button formats the date and calls onDataPass.
 */
package jalvetec.com.br.sgdmlg.coleta.imei.fragmento;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.ConfiguracaoDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

public class FragmentDialogCalendario extends DialogFragment implements DialogInterface.OnShowListener {

    private View myView;
    private String data="";
    private DatePicker calendario;
    private AlertDialog mAlertDialog;
    /**
     * Host callback, cast from the context in onAttach and called only from the positive button.
     */
    OnDataPass dataPasser;
    SQLiteDatabase db;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        myView = View.inflate(getContext(), R.layout.layout_dialog_calendar_produto, null);

        final Date Hoje = new Date();
        Calendar aux = Calendar.getInstance();
        aux.setTime(Hoje);

        calendario = (DatePicker) myView.findViewById(R.id.cvCalendario);
        try{
            db = SqliteDataBaseHelper.openDB(getContext());
            ConfiguracaoDAOHelper mConfigHelper = new ConfiguracaoDAOHelper(db);
            Configuracao mConfigurao = mConfigHelper.select("QTD_DIAS_DATA_VISITA_IMEI");
            long dias;
            if (mConfigurao != null) {
                Integer aux2 = Integer.valueOf(mConfigurao.getDescricaoConfiguracao());
                // Days times 86,400,000 ms; the 24L keeps the product in long, e.g. "30" gives
                // 2,592,000,000 ms. A non-numeric value throws NumberFormatException before any
                // limit is set.
                long diasRestantes = aux2 * (24L * (60 * (60 * 1000)));
                dias = aux.getTimeInMillis() - (diasRestantes);
            } else {
                // Without the configuration row the minimum equals the maximum, so only the
                // current day can be picked.
                dias = aux.getTimeInMillis();
            }

            calendario.setMaxDate(aux.getTimeInMillis());
            calendario.setMinDate(dias);

        }catch (Exception e){
            Log.e("exception",""+e);
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext())
                .setIcon(null)
                .setView(myView)
                .setNegativeButton("Cancelar", null);

        alertBuilder.setPositiveButton("Grava Data", (dialog, which) -> {

                    String mes = "";
                    String dia = "";

                    // getMonth is zero-based, hence the +1; months 1 to 9 get a leading zero, so
                    // index 2 becomes "03".
                    String mesDoDataPicker = ( calendario.getMonth() + 1 >= 1  && calendario.getMonth() + 1 < 10 ? "0" + String.valueOf(calendario.getMonth() + 1) : String.valueOf(calendario.getMonth() + 1));
                    mes = mesDoDataPicker;

                    String diaDoDataPicker =  ( calendario.getDayOfMonth()  >= 1  && calendario.getDayOfMonth() < 10 ? "0" + String.valueOf(calendario.getDayOfMonth()) : String.valueOf(calendario.getDayOfMonth()));
                    dia =   diaDoDataPicker;

                    // Day 5 of month index 2 yields "05/03/" followed by the unpadded four-digit
                    // year.
                    data = dia + "/" + mes + "/" + String.valueOf(calendario.getYear());

                    dataPasser.onDataPass(data);
                }
        );

        mAlertDialog = alertBuilder.create();
        mAlertDialog.setOnShowListener(this);

        return mAlertDialog;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        dataPasser = (OnDataPass) activity;
    }

    public interface OnDataPass {
        void onDataPass(String data);
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

}
