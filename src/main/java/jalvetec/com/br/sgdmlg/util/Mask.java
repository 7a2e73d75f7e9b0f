/*
 * Formats a string against a '#' mask and alternates between two states. A formatting call sets
 * isUpdating; the next call only records its unmasked text as old and returns its input unchanged.
 */
package jalvetec.com.br.sgdmlg.util;

public class  Mask{
    boolean isUpdating;
    String old = "";
    private String mMask;



    //passe a máscara que precisa (### == 000)
    public Mask(String mMask){
        this.mMask = mMask;

    }

    public static String unmask(String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
    }

    public String format(String str){
        String formated = "";
        String aStr = unmask(str.toString());
        int i=0;

        if(isUpdating){
            old = aStr;
            isUpdating = false;
            return str;
        }

        for(char m : mMask.toCharArray()){
            // Literal mask characters are inserted only while the text is longer than old. With
            // mask "##/##" and old "", input "123" becomes "12/3", and "12" becomes "12/".
            if(m != '#' && aStr.length() > old.length()){
                formated += m;
                continue;
            }
            try{
                formated += aStr.charAt(i);
            }catch(Exception e){
                break;
            }
            i++;
        }
        isUpdating = true;

        return formated;
    }
}
