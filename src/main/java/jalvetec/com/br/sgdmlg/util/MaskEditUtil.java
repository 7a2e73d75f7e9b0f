/*
 * Builds TextWatchers that reformat an EditText against a '#' mask as the user types. Each watcher
 * keeps the previous unmasked text to tell typing from deleting. Writing its own formatted text
 * re-enters the watcher, and the isUpdating flag absorbs that call.
 */
package jalvetec.com.br.sgdmlg.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

public abstract class MaskEditUtil {

    public static final String FORMAT_DATE = "##/##/####";
    public static final String FORMAT_HOUR = "##:##";
    public static final String FORMAT_FONE = "(##)####-####";
    public static final String FORMAT_CELULAR = "(##)#####-####";
    public static final String FORMAT_CPF = "###.###.###-##";
    public static final String FORMAT_CNPJ = "##.###.###/####-##";
    public static final String FORMAT_CEP = "#####-###";

    /**
     * This field is static and shared: each mask() call resets it to empty. While non-empty, it
     * replaces the mask of every existing watcher on its next edit, and that watcher keeps the new
     * mask afterwards.
     */
    public static String maskEdit = "";


    public static TextWatcher mask(final EditText ediTxt, final String mask) {
        maskEdit = "";
        return new TextWatcher() {
            boolean isUpdating;
            String old = "";
            private String mMask = mask;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String str = MaskEditUtil.unmask(s.toString());

                    String mascara = "";
                    // setText below fires onTextChanged again synchronously. That nested call only
                    // stores the new unmasked text as old and clears the flag, so formatting never
                    // recurses.
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }
                    int i = 0;
                    // Usa a máscara global quando definida
                    if (maskEdit.length() > 0) {
                        mMask = maskEdit;
                    }
                    for (char m : mMask.toCharArray()) {
                        // Caracter especial: inclui ao aumentar o texto, ou ao diminuir enquanto houver digitos depois dele.
                        if ((m != '#' && str.length() > old.length())
                                || (m != '#' && str.length() < old.length() && str.length() != i)) {
                            mascara += m;
                        } else {
                            try {
                                mascara += str.charAt(i);
                                i++;
                            } catch (Exception e) {
                                Log.e("MASCARA", "PERDEU NO CHARAT");
                                break;
                            }
                        }
                    }
                    // The flag is set before setText so the call that setText triggers is
                    // recognised as the echo of this update.
                    isUpdating = true;
                    ediTxt.setText(mascara);
                    ediTxt.setSelection(mascara.length());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("MASCARA", "DEU ERRO GERAL");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }


    /**
     * Unlike Mask.unmask, this version also removes spaces and colons, so "(##)" phone text with
     * spaces and "##:##" hours reduce to plain digits.
     */
    public static String unmask(String aText) {
        return aText.replaceAll("[.]", "")
                .replaceAll("[-]", "")
                .replaceAll("[/]", "")
                .replaceAll("[(]", "")
                .replaceAll("[ ]", "")
                .replaceAll("[:]", "")
                .replaceAll("[)]", "");
    }


}
