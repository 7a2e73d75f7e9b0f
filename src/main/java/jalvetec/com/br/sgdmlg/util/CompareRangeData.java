/*
 * Takes an "HH:mm" time and a number of minutes, builds the window that many minutes before and
 * after it, and either tests whether the current clock time falls inside or formats the window as
 * text. Every intermediate value is kept in static fields that each call overwrites, so all
 * callers share this state.
 */
package jalvetec.com.br.sgdmlg.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CompareRangeData {

    public static Calendar mChoraRangeInicial, mChoraRangeFinal, mCCurrentTime;
    public static Date mDefaultTime, mDCurrent, mDInicial, mDFinal;
    public static String mSCurrent, mSInicial, mSFinal;


    /**
     * The bounds are inclusive, and a window that crosses midnight is handled. For example,
     * "23:50" with 20 gives 23:30 to 00:10; the end comes before the start, so the result is false
     * only when now is strictly between 00:10 and 23:30. That makes 00:05 true and 12:00 false.
     */
    public static boolean getCompareHourRangeBetweenTimeNow(String pData, Integer pMinutos ) throws Exception {
        mDefaultTime = new SimpleDateFormat("HH:mm").parse(pData);
        mCCurrentTime = Calendar.getInstance();

        mChoraRangeInicial = Calendar.getInstance();
        mChoraRangeInicial.setTime(mDefaultTime);
        mChoraRangeInicial.add(Calendar.MINUTE, -pMinutos);

        mChoraRangeFinal = Calendar.getInstance();
        mChoraRangeFinal.setTime(mDefaultTime);
        mChoraRangeFinal.add(Calendar.MINUTE, pMinutos);

        // Rebuilding all three as hour:minute text and parsing them again drops the date part, so
        // they compare on the same day. Minutes are not padded here ("9:5"), which the lenient
        // "HH:mm" parse reads as 09:05.
        mSCurrent = mCCurrentTime.getTime().getHours() + ":" + mCCurrentTime.getTime().getMinutes();
        mSInicial = mChoraRangeInicial.getTime().getHours() + ":" + mChoraRangeInicial.getTime().getMinutes();
        mSFinal = mChoraRangeFinal.getTime().getHours() + ":" + mChoraRangeFinal.getTime().getMinutes();

        mDCurrent = new SimpleDateFormat("HH:mm").parse(mSCurrent);
        mDInicial = new SimpleDateFormat("HH:mm").parse(mSInicial);
        mDFinal = new SimpleDateFormat("HH:mm").parse(mSFinal);
        if (mDFinal.before(mDInicial)) {
            return !(mDCurrent.before(mDInicial) && mDCurrent.after(mDFinal));
        }
        return !(mDCurrent.before(mDInicial) || mDCurrent.after(mDFinal));
    }

    /**
     * Formats the window as "start e end", padding minutes but not hours. "08:00" with 15 gives
     * "7:45 e 8:15".
     */
    public static String getRangeHourBetween(String pData, Integer pMinutos ) throws Exception {
        mDefaultTime = new SimpleDateFormat("HH:mm").parse(pData);

        mChoraRangeInicial = Calendar.getInstance();
        mChoraRangeInicial.setTime(mDefaultTime);
        mChoraRangeInicial.add(Calendar.MINUTE, -pMinutos);

        mChoraRangeFinal = Calendar.getInstance();
        mChoraRangeFinal.setTime(mDefaultTime);
        mChoraRangeFinal.add(Calendar.MINUTE, pMinutos);

        mCCurrentTime = Calendar.getInstance();

        // Prefixing "0" and keeping the last two characters pads the minute: 5 becomes "05" and 45
        // becomes "045", then "45".
        String minI = "0" + mChoraRangeInicial.getTime().getMinutes();
        String minF = "0" + mChoraRangeFinal.getTime().getMinutes();

        return mChoraRangeInicial.getTime().getHours() +":"+ minI.substring(minI.length() -2, minI.length()) + " e " + mChoraRangeFinal.getTime().getHours() +":"+ minF.substring(minF.length() -2, minF.length());
    }
}
