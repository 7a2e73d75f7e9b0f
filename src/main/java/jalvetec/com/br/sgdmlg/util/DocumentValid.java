/*
 * Validates check-digit document numbers and non-lenient dd/MM/yyyy dates. Each document check
 * recomputes both trailing mod-11 check digits from the leading digits with its own weight table
 * and compares the result with the input.
 */
package jalvetec.com.br.sgdmlg.util;

import java.text.SimpleDateFormat;

public class DocumentValid {
    private static final int[] weightTin = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};


    private static final int[] weightSsn = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};

    /**
     * Strips dots, dashes, slashes, parentheses, spaces and commas, so masked input can reach the
     * validators, which parse every character as a digit.
     */
    public static String unmask(String aText) {
        return aText.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "")
                .replaceAll("[(]", "").replaceAll("[)]", "").replaceAll(" ", "").replaceAll(",", "");
    }

    /**
     * Weights are aligned to the right end of the table. A 9-digit base uses weights 10 down to 2,
     * and the 10-digit base with the first check digit appended uses 11 down to 2. Any non-digit
     * character makes parseInt throw.
     */
    private static int calculate(final String baseNbr, final int[] weight_)
            throws Exception {
        int sum = 0;

        for (int nCount = baseNbr.length() - 1; nCount >= 0; nCount--) {
            int digit = Integer.parseInt(baseNbr.substring(nCount, nCount + 1));
            sum = sum + digit * weight_[weight_.length - baseNbr.length() + nCount];
        }

        // A remainder of 2 gives 9; remainders 0 and 1 give 11 and 10, which both become 0.
        sum = 11 - sum % 11;

        return sum <= 9 ? sum : 0;
    }

    public static boolean isValidSsn(final String ssn_) throws Exception {
        boolean isValid = false;
        String ssn = ssn_;

        // Repeated-digit strings are rejected up front because their check digits would match: all
        // ones sums to 54, and 54 % 11 = 10 gives check digit 1, then 1 again.
        if ((ssn != null) && (ssn.length() == 11)
                && (!ssn.matches(ssn.charAt(0) + "{11}"))) {
            String baseNbr = ssn.substring(0, 9);
            Integer digit1 = calculate(baseNbr, weightSsn);
            Integer digit2 = calculate(ssn.substring(0, 9) + digit1, weightSsn);
            isValid = ssn.equals(ssn.substring(0, 9) + digit1.toString()
                    + digit2.toString());
        }
        return isValid;
    }

    public static boolean isValidTin(final String str) throws Exception {
        boolean isValid = false;
        if ((str != null) && (str.length() == 14)
                && (!str.matches(str.charAt(0) + "{14}"))) {
            String baseNbr = str.substring(0, 12);
            Integer digit1 = calculate(baseNbr, weightTin);
            Integer digit2 = calculate(str.substring(0, 12) + digit1, weightTin);
            isValid = str.equals(str.substring(0, 12) + digit1.toString()
            + digit2.toString());
        }
        return isValid;
    }

    public static boolean validaData(String data) throws Exception {
        SimpleDateFormat formatador;
        boolean status = false;
        try {
            formatador = new SimpleDateFormat("dd/MM/yyyy");
            // Non-lenient parsing rejects impossible dates such as 31/02/2020 instead of rolling
            // them into March; any parse failure yields false.
            formatador.setLenient(false);
            formatador.parse(data);
            status = true;
        } catch (Exception e) {
            status = false;
        }
        return status;
    }
}
