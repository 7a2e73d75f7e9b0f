/*
 * Local stand-in for MaskedEditText (br.com.sapereaude.maskedEditText), a library not served here
 * (asked for by name from the registry, not served). Only what this project uses: an EditText that
 * formats what is typed into a mask.
 * The real view takes its mask from a layout attribute; the project's one layout gives none and its
 * only caller reads a 15-digit IMEI and strips '-' from the text, so the stand-in's mask is the
 * IMEI grouping "##-######-######-#".
 */
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Each '#' of the mask is a digit slot; any other mask character is shown once the slot after it
 * is filled. Typed or set text keeps only its digits (up to the number of slots), laid into the
 * mask: "12345" shows as "12-345".
 */
public class MaskedEditText extends AppCompatEditText {

    private static final String MASCARA = "##-######-######-#";
    private static final char VAGA = '#';

    private boolean mFormatando;

    public MaskedEditText(Context context) {
        super(context);
        iniciaMascara();
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniciaMascara();
    }

    private void iniciaMascara() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mFormatando) {
                    return;
                }
                String lFormatado = formata(s.toString());
                if (!lFormatado.equals(s.toString())) {
                    // The input filters (with inputType="number", the digits-only key listener)
                    // would drop the mask's own characters, so they are off while it is laid in.
                    InputFilter[] lFiltros = s.getFilters();
                    mFormatando = true;
                    s.setFilters(new InputFilter[0]);
                    s.replace(0, s.length(), lFormatado);
                    s.setFilters(lFiltros);
                    mFormatando = false;
                    setSelection(s.length());
                }
            }
        });
    }

    /** Lays the digits of the text into the mask's slots. */
    private static String formata(String pTexto) {
        StringBuilder lDigitos = new StringBuilder();
        for (int i = 0; i < pTexto.length(); i++) {
            if (Character.isDigit(pTexto.charAt(i))) {
                lDigitos.append(pTexto.charAt(i));
            }
        }
        StringBuilder lSaida = new StringBuilder();
        int lUsados = 0;
        for (int i = 0; i < MASCARA.length() && lUsados < lDigitos.length(); i++) {
            char lCaractere = MASCARA.charAt(i);
            if (lCaractere == VAGA) {
                lSaida.append(lDigitos.charAt(lUsados++));
            } else {
                lSaida.append(lCaractere);
            }
        }
        return lSaida.toString();
    }
}
