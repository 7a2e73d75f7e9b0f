/*
 * Static helpers for the app: showing and hiding the keyboard, money and date-time text, weekday
 * names, a load folder, distance between coordinates, battery level, copying the database to
 * external storage, device-kind flags, dialog styling and notification builders. isTablet,
 * isMobile and ajustaAlertDialog use the static Context inherited from SupportBase, which
 * SupportApplication.onCreate assigns, so they need the application to have started. Shared static
 * state includes two list positions and one Criptho built from fixed key and IV bytes when the
 * class loads.
 */
package jalvetec.com.br.sgdmlg.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.Calendar;

import jalvetec.com.br.sgdmlg.R;

public abstract class Support extends SupportBase {

    /**
     * These are mutable, app-wide list positions, and both start at 0 because static ints default
     * to zero.
     */
    public static int posicaoMPDVLista = 0, posicaoSkuLista;

    // Chave e vetor de inicialização da criptografia
	public static final byte[] KEY_CRIPTY = "KEY_PLACEHOLDER_KEY_PLACEHOLDER_".getBytes();
    public static final byte[] IV_CRIPTY =  "IV_PLACEHOLDER__".getBytes();
    /**
     * One Criptho instance is built when the class first loads; getBytes uses the platform's
     * default charset.
     */
    public static final Criptho CRIPTHO = new Criptho(KEY_CRIPTY, IV_CRIPTY);
	
    /**
     * Exibe o teclado
     */
	public static void showKeyboard(Context context) 
	{
	  ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * método para ocultar o teclado
	 */
	public static void hideKeyboard(final Context pContext) 
	{
		try 
		{
			// A Context that is not an Activity throws ClassCastException here, and the catch
			// below only prints it.
			Activity activity = (Activity)pContext;
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			// The window is first set to keep the keyboard hidden, and the keyboard is closed
			// explicitly only when a focused view with a window token exists.
			if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) 
			{
				((InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		}
		catch (Exception pExcpt) 
		{
			pExcpt.printStackTrace();
		}
	}

    public static String formataMoeda(double valor) {
        // The pattern gives at least two integer digits and exactly two decimals, using
        // DecimalFormat's default half-even rounding. In a locale that uses a comma as the decimal
        // separator, 5.5 becomes "05,50", then "05.50" after the replace.
        DecimalFormat format = new DecimalFormat("00.00");
        String str = format.format(valor);
        return str.replace(',', '.');
    }

    /**
     * Retorna o nome do dia da semana do Calendário
     */
    public static String weekDay(Calendar pCalendar) {
        DateFormatSymbols dfs = new DateFormatSymbols();
        // getWeekdays is indexed by Calendar.SUNDAY through SATURDAY, which are 1 to 7, with index
        // 0 empty, so DAY_OF_WEEK indexes it directly; the names follow the default locale.
        return dfs.getWeekdays()[pCalendar.get(Calendar.DAY_OF_WEEK)];
    }
    /**
     * Retorna o diretório de pastas de carga
     */
    public static File getDiretorioCarga(final Context pContext) throws Exception 
    {
        final File fDirectory = new File(getAppDir(pContext), "carga");
        
        if (!fDirectory.exists()) 
        {
            // mkdir creates only the last folder, and its result is ignored, so the File is
            // returned even if creation failed.
            fDirectory.mkdir();
        }

        return fDirectory;
    }
    
    /**
     * Haversine great-circle distance in meters, using a mean Earth radius of 6,371,000 m. For
     * example, one degree of latitude at the same longitude gives about 111,195 m.
     */
    public static float distance(float startLatitude, float startLongitude, float endLatitude, float endLongitude) 
    {
        double earthRadius = 6371000.0D;
        double diffLatitude = Math.toRadians(endLatitude - startLatitude);
        double diffLongitude = Math.toRadians(endLongitude - startLongitude);
        double a = (Math.sin(diffLatitude / 2.0D) * Math.sin(diffLatitude / 2.0D)) + (Math.cos(Math.toRadians(startLatitude)) * Math.cos(Math.toRadians(endLatitude)) * Math.sin(diffLongitude / 2.0D) * Math.sin(diffLongitude / 2.0D));
        double c = 2.0D * Math.atan2(Math.sqrt(a), Math.sqrt((1.0D - a)));
        return (float)(earthRadius * c);
    }

    public static float getBatteryLevel(Context pContext) 
    {
        // Passing a null receiver returns the current sticky battery Intent without registering
        // anything.
        Intent batteryIntent = pContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        
        // If either extra is missing the level is reported as 50; otherwise level 3 with scale 4,
        // for example, gives 75.0.
        if(level == -1 || scale == -1) 
        {
            return 50.0f;
        }

        return ((float)level / (float)scale) * 100.0f;
    }

    /**
     * Returns the local time as year/month/day hour:minute:second:millis. Every field except the
     * year and the milliseconds is zero-padded to two digits, so 7 ms appears as ":7", not ":007".
     */
    public static String getDataCompleta()
    {
        Calendar lCalendar = Calendar.getInstance();

        int dia = lCalendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, so one is added to get 1 to 12.
        int mes = lCalendar.get(Calendar.MONTH) + 1;
        int ano = lCalendar.get(Calendar.YEAR);
        int hora = lCalendar.get(Calendar.HOUR_OF_DAY);
        int minuto = lCalendar.get(Calendar.MINUTE);
        int segundo = lCalendar.get(Calendar.SECOND);
        int miliSegundo = lCalendar.get(Calendar.MILLISECOND);

        String diaFormat = (dia < 10 ? "0" : "") + dia;
        String mesFormat = (mes < 10 ? "0" : "") + mes;
        String horaFormat = (hora < 10 ? "0" : "") + hora;
        String minutoFormat = (minuto < 10 ? "0" : "") + minuto;
        String segundoFormat = (segundo < 10 ? "0" : "") + segundo;

        return ano + "/" + mesFormat + "/" + diaFormat + " " + horaFormat + ":" + minutoFormat + ":" + segundoFormat + ":" + miliSegundo;
    }

    /**
     * Copies the named app database file to "database.db" at the root of external storage. Any
     * failure, such as a missing file or no storage permission, is logged and not thrown.
     */
    public static void copyDbToSd(final Context pContext, final String pDatabaseName) {
        File dbFile = pContext.getDatabasePath(pDatabaseName);
        String outFileName = Environment.getExternalStorageDirectory() + File.separator + "database.db";

        try (InputStream fis = new FileInputStream(dbFile);
             OutputStream output = new FileOutputStream(outFileName)) {

            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of stream, so the loop stops there; each pass writes only the
            // bytes actually read.
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            output.flush();
            output.close();
            fis.close();

        } catch (Exception e) {
            Log.e(Support.class.getSimpleName(), "Exception: ", e);
        }
    }

    public static boolean isTablet()
    {
        // The value is read from the resources of the application Context held in SupportBase, and
        // the method reports true only when that integer is 1.
        return Context.getResources().getInteger(R.integer.tablet) == 1;
    }

    public static boolean isMobile()
    {
        return Context.getResources().getInteger(R.integer.mobile) == 1;
    }

    /**
     * Método feito para ajustar a tela da AlertDialog
     */
    public static void ajustaAlertDialog(AlertDialog pAlertDialog)
    {
        final int[] lTypesButton = new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL };
        isMobile();

        // Ajuste da tela inicial
        WindowManager.LayoutParams lLayoutParams = new WindowManager.LayoutParams();
        Window window = pAlertDialog.getWindow();
        // Copying the current window attributes first means only the width and height change
        // below.
        lLayoutParams.copyFrom(window.getAttributes());
        lLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lLayoutParams);

        // Ajuste dos botões da tela
        Button lActionButton;

        // Each of the positive, negative and neutral buttons gets bold 13 sp text in colorP;
        // getButton returns null for any button the dialog does not have, and those are skipped.
        for (final int lTypeButton : lTypesButton)
        {
            lActionButton = pAlertDialog.getButton(lTypeButton);

            if (lActionButton != null)
            {
                lActionButton.setTypeface(null, Typeface.BOLD);
                lActionButton.setTextSize(13f);
                lActionButton.setTextColor(ContextCompat.getColor(Context, R.color.colorP));
            }
        }
    }

    public static NotificationCompat.Builder getNotification(final Context pContext, final String pTitle, final String pMessage, final boolean pAutoCancel) {
        // Delegates with a null Intent, so the notification has no tap action.
        return getNotification(pContext, pTitle, pMessage, pAutoCancel, null);
    }

    public static NotificationCompat.Builder getNotification(final Context pContext, final String pTitle, final String pMessage, final boolean pAutoCancel, final Intent pIntent) {
        // The title is the app name, a space, then pTitle. The message is both the collapsed text
        // and the expanded big-text body.
        final NotificationCompat.Builder lNotification = new NotificationCompat.Builder(pContext)
                                                                .setSmallIcon(R.mipmap.ic_launcher)
                                                                .setContentTitle(String.format("%1$s %2$s", pContext.getString(R.string.app_name), pTitle))
                                                                .setStyle(new NotificationCompat.BigTextStyle().bigText(pMessage))
                                                                .setColor(ContextCompat.getColor(pContext, R.color.colorP))
                                                                .setContentText(pMessage)
                                                                .setAutoCancel(pAutoCancel);

        if (pIntent != null) {
            final TaskStackBuilder lBackIntent = TaskStackBuilder.create(pContext);
            lBackIntent.addNextIntent(pIntent);

            // With request code 0 and FLAG_UPDATE_CURRENT, later calls reuse the same
            // PendingIntent and replace its extras instead of creating a new one.
            final PendingIntent lClickIntent = lBackIntent.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            lNotification.setContentIntent(lClickIntent);
        }

        return lNotification;
    }
}
