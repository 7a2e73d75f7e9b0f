package jalvetec.com.br.sgdmlg.util;

import java.util.Calendar;

/**
 * Formatos de data usados no aplicativo (padrões de SimpleDateFormat). A conversão entre texto e
 * Calendar é a do FormataData da biblioteca com.jalvetec.spot_util. As datas ficam como texto no
 * banco e nos modelos.
 */
public final class FormataData {

    public static final String Ano = "yyyy";
    public static final String Mes = "MM";
    public static final String Dia = "dd";
    public static final String HoraMin = "HH:mm";
    /** Data e hora mostradas na tela. */
    public static final String Completo = "dd/MM/yyyy HH:mm:ss";
    /** Formato de TB_Roteiro.dataVisita e da data do login. */
    public static final String DiaMesAno = "dd/MM/yyyy";
    /** Data e hora só com dígitos (data_celular do envio de fotos). */
    public static final String Numerico = "yyyyMMddHHmmss";
    public static final String SQL = "yyyy-MM-dd HH:mm:ss";
    /** Como SQL, com a hora de 1 a 24 (kk). */
    public static final String SQL_2 = "yyyy-MM-dd kk:mm:ss";
    /** Data e hora com milissegundos, como as datas de inclusão das coletas. */
    public static final String SQL_3 = "yyyy-MM-dd HH:mm:ss.SSS";
    /** Só a data, igual ao strftime('%Y-%m-%d', ...) do SQLite. */
    public static final String SQLData = "yyyy-MM-dd";

    private FormataData() {
    }

    /**
     * A data do Calendar no formato dado.
     */
    public static String get(Calendar pCalendar, String pFormato) {
        return com.jalvetec.spot_util.utils.FormataData.INSTANCE.get(pCalendar, pFormato);
    }

    /**
     * Lê o texto no formato dado. Um texto fora do formato lança ParseException.
     */
    public static Calendar getCalendar(String pData, String pFormato) {
        return com.jalvetec.spot_util.utils.FormataData.INSTANCE.getCalendar(pData, pFormato);
    }

    /**
     * A data e hora atuais no formato dado.
     */
    public static String retornaDataFormat(String pFormato) {
        return com.jalvetec.spot_util.utils.FormataData.INSTANCE.retornaDataFormat(pFormato);
    }
}
