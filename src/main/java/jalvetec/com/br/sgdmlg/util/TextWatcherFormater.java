package jalvetec.com.br.sgdmlg.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * Treats typed digits as cents: each new digit shifts the value left by two decimal places.
 */
public class TextWatcherFormater implements TextWatcher {

    private EditText editText;
    private Context context;
    private String current = "";
    private String formated;

    public TextWatcherFormater(Context context, EditText editText){
        this.context = context;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try{
            // Current holds the last formatted text, so a callback carrying that same text is
            // skipped.
            if (!s.toString().equals(current)) {                    //verifica se foi removido ou adicionado
                // Removed so the setText below does not re-enter this method.
                editText.removeTextChangedListener(this);           //removemos o texwatcher
                String cleanString = s.toString().replaceAll("[R$,.]", ""); //limpa a máscara
                // Text that leaves no digits after cleaning, such as an empty field, throws here
                // and is logged below.
                double parsed = Double.parseDouble(cleanString);
                NumberFormat formatter = NumberFormat.getCurrencyInstance();    //cria a mascara de formato
                DecimalFormatSymbols symbols = ((DecimalFormat) formatter).getDecimalFormatSymbols();   //cria a instancia do simbulo
                symbols.setDecimalSeparator(',');  //seta a mascara para trabalhar com a virgular e os sinais
                symbols.setGroupingSeparator('.');
                symbols.setCurrencySymbol("");   // Empty the sign
                ((DecimalFormat)formatter).setDecimalFormatSymbols(symbols); // Assign the symbol to the formatter
                // Example: "0,12" plus a typed "5" gives "0125", then 125 / 100 = 1,25.
                formated = formatter.format((parsed / 100)); //faz o calculo
                current = formated;                         //seta a nova cedula

                // Drops the non-breaking space the currency format can leave where the symbol was.
                formated= formated.replaceAll("[\u00a0]","");
                editText.setText(formated);                 //formata o text e sete-o;
                // Keeps the cursor at the end so the next digit appends.
                editText.setSelection(formated.length());   //seta o campo a quantidade de dados existentes
                editText.addTextChangedListener(this);      //readiciona o texwatcher
            }
        }catch (Exception e){
            LogTrace.logCatch(context, getClass(), e, true);
            editText.addTextChangedListener(this);      //readiciona o texwatcher
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
