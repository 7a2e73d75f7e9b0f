/*
 * Reformats an EditText's text as the user types, chosen by a type name: CPF, CNPJ and date types
 * go through Mask patterns, the three price types become a currency string with comma decimals and
 * dot grouping, and numeric, phone and normal types pass through unchanged. On each change that
 * differs from the last stored result, the watcher detaches itself, writes the result into the
 * first question's answer in the given Formulario and back into the field, moves the cursor to the
 * end, then reattaches.
 */
package jalvetec.com.br.sgdmlg.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.FormularioPerguntas;

public class TextWatcherFormaterFormulario implements TextWatcher {

    String formated;
    Formulario formulario;
    private EditText editText;
    private Context context;
    /**
     * Last formatted text; onTextChanged skips any change equal to it.
     */
    private String current = "";
    private String maskCPF = "###.###.###-##";
    private String maskCNPJ = "##.###.###/####-##";
    private String maskData = "##/##/####";
    private String type;

    public TextWatcherFormaterFormulario(Context context, EditText editText, String type, Formulario formulario) {
        this.context = context;
        this.editText = editText;
        this.type = type;
        this.formulario = formulario;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // When the text equals current, the change is skipped without any reformatting.
            if (!s.toString().equals(current)) {                    //verifica se foi removido ou adicionado
                // Detaching first keeps the setText below from calling this method again while it
                // runs.
                editText.removeTextChangedListener(this);           //removemos o texwatcher

                // valueOf throws for a type string that names no constant, and a null type also
                // throws; either way the catch below handles it.
                if (EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.CPF) {
                    Mask mask = new Mask(maskCPF);
                    formated = mask.format(s.toString());
                    current = formated;
                } else if (EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.CNPJ) {
                    Mask mask = new Mask(maskCNPJ);
                    formated = mask.format(s.toString());
                    current = formated;
                }else if (EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.DATA) {
                    Mask mask = new Mask(maskData);
                    formated = mask.format(s.toString());
                    current = formated;
                } else if (EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.PRECO || EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.PRECOBANDA || EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.PRECOBANDATRAVA) {
                    NumberFormat formatter = NumberFormat.getCurrencyInstance();    //cria a mascara de formato
                    DecimalFormatSymbols symbols = ((DecimalFormat) formatter).getDecimalFormatSymbols();   //cria a instancia do simbulo
                    symbols.setDecimalSeparator(',');  //seta a mascara para trabalhar com a virgular e os sinais
                    symbols.setGroupingSeparator('.');
                    symbols.setCurrencySymbol("");   // Empty the sign
                    ((DecimalFormat) formatter).setDecimalFormatSymbols(symbols); // Assign the symbol to the formatter
                    // Example: the field shows "12,34" and the user types 5, giving "12,345";
                    // cleaning leaves "12345", dividing by 100 gives 123.45, and with two fraction
                    // digits the output is "123,45".
                    String cleanString = s.toString().replaceAll("[R$,.]", "");
                    // An empty field, such as after deleting everything, parses as 0 instead of
                    // throwing.
                    double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);
                    formated = formatter.format((parsed / 100)); //faz o calculo
                    current = formated;                         //seta a nova cedula
                    // Strips the no-break spaces the currency pattern can leave around the emptied
                    // symbol.
                    formated = formated.replaceAll("[\u00a0]", "");
                } else if (EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.NUMERIC) {
                    current = s.toString();
                    formated = s.toString();
                } else if (EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.PHONE) {
                    current = s.toString();
                    formated = s.toString();
                } else if (EnumTipo.EnumTipoText.valueOf(type) == EnumTipo.EnumTipoText.NORMAL) {
                    current = s.toString();
                    formated = s.toString();
                }
                ((FormularioPerguntas) formulario.getmLFormularioPerguntas().get(0)).getFormularioColetaResposta().setDesResposta(formated);
                editText.setText(formated);                 //formata o text e sete-o;
                // setText does not keep the cursor, so it is placed after the last character.
                editText.setSelection(formated.length());   //seta o campo a quantidade de dados existentes
                editText.addTextChangedListener(this);      //readiciona o texwatcher
            }
        } catch (Exception e) {
            LogTrace.logCatch(context, getClass(), e, true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
