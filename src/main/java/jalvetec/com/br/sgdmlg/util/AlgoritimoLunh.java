package jalvetec.com.br.sgdmlg.util;

/**
 * Algoritmo de Luhn, usado para validar o número IMEI digitado ou lido.
 */
public class AlgoritimoLunh {

    /**
     * True quando o texto só tem dígitos e a soma de Luhn é múltipla de 10. Por exemplo,
     * "490154203237518" é válido. Texto vazio ou com outro caractere é inválido.
     */
    public boolean validar(String pNumero) {
        if (pNumero == null || !pNumero.matches("[0-9]+")) {
            return false;
        }
        int lSoma = 0;
        boolean lDobra = false;
        // Da direita para a esquerda, um dígito sim outro não é dobrado; se passar de 9, tira 9.
        for (int i = pNumero.length() - 1; i >= 0; i--) {
            int lDigito = pNumero.charAt(i) - '0';
            if (lDobra) {
                lDigito *= 2;
                if (lDigito > 9) {
                    lDigito -= 9;
                }
            }
            lSoma += lDigito;
            lDobra = !lDobra;
        }
        return lSoma % 10 == 0;
    }
}
