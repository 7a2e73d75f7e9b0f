/*
 * Builds and immediately shows AlertDialogs from a context, a title and a message; the static
 * methods differ only in which buttons they add and whether the dialog can be dismissed with the
 * back key or an outside tap. Each method returns the dialog already on screen, so a caller can
 * keep it to dismiss it later. A null listener on a button still closes the dialog, with nothing
 * else run. The platform places buttons by role (positive, negative, neutral), so the order of the
 * setter calls does not change the layout.
 */
package jalvetec.com.br.sgdmlg.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The constructors only pass through to AlertDialog; the static helpers use AlertDialog.Builder,
 * so they never create an Alerta instance.
 */
public class Alerta extends AlertDialog {

    public Alerta(Context context) {
        super(context);
    }

    public Alerta(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Shows a single "Fechar" button with no listener, and the dialog is not cancelable, so that
     * button is the only way to close it.
     */
    public static AlertDialog show(Context poContext, String title, String msg) {
        return new AlertDialog.Builder(poContext)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("Fechar", null)
                 .setCancelable(false)
                .show();
    }

    /**
     * Confirmation form: the fixed "Cancelar" button only closes the dialog, and only the custom
     * positive button runs caller code.
     */
    public static AlertDialog show(Context poContext, String title, String msg,String positive, DialogInterface.OnClickListener listenerPositivo) {
        return new AlertDialog.Builder(poContext)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton("Cancelar", null)
                .setPositiveButton(positive, listenerPositivo)
                 .setCancelable(false)
                .show();
    }

    /**
     * The dialog has one custom button and is not cancelable, so the listener's button is the only
     * way out.
     */
    public static AlertDialog showT(Context poContext, String title, String msg,String positive, DialogInterface.OnClickListener listenerPositivo) {
        return new AlertDialog.Builder(poContext)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive, listenerPositivo)
                 .setCancelable(false)
                .show();
    }


    /**
     * Same shape as the one-button showT; calling setCancelable before the button has no effect on
     * the result.
     */
    public static AlertDialog showNovaVersao(Context poContext, String title, String msg,String positive, DialogInterface.OnClickListener listenerPositivo) {
        return new AlertDialog.Builder(poContext)
                .setTitle(title)
                .setMessage(msg)
                 .setCancelable(false)
                .setPositiveButton(positive, listenerPositivo)
                .show();
    }

    /**
     * This overload never calls setCancelable(false), so the Builder default lets back or an
     * outside tap close the dialog without calling either listener.
     */
    public static AlertDialog show(Context poContext, String title, String msg,String positivo,String negativo, DialogInterface.OnClickListener listenerPositivo,DialogInterface.OnClickListener listenerNegativo) {
        return new AlertDialog.Builder(poContext)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(negativo, listenerNegativo)
                .setPositiveButton(positivo, listenerPositivo)
                .show();
    }
    /**
     * Three buttons and not cancelable; the neutral button takes the neural label and listener.
     */
    public static AlertDialog show(Context poContext, String title, String msg,String positive, DialogInterface.OnClickListener listenerPositivo,String negative, DialogInterface.OnClickListener listenerNegativo,String neural,DialogInterface.OnClickListener listenerNeural) {
        return new AlertDialog.Builder(poContext)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(negative, listenerNegativo)
                .setNeutralButton(neural, listenerNeural)
                .setPositiveButton(positive, listenerPositivo)
                 .setCancelable(false)
                .show();
    }
    /**
     * Same buttons as the earlier two-listener overload, but each listener follows its own label
     * and the dialog is not cancelable.
     */
    public static AlertDialog show(Context poContext, String title, String msg,String positive, DialogInterface.OnClickListener listenerPositivo,String negative, DialogInterface.OnClickListener listenerNegativo) {
        return new AlertDialog.Builder(poContext)
                .setTitle(title)
                .setMessage(msg)
                 .setCancelable(false)
                .setNegativeButton(negative, listenerNegativo)
                .setPositiveButton(positive, listenerPositivo)
                .show();
    }
    /**
     * Same behaviour as the show overload with the same parameters.
     */
    public static AlertDialog showT(Context poContext, String title, String msg,String positive, DialogInterface.OnClickListener listenerPositivo,String negative, DialogInterface.OnClickListener listenerNegativo) {
        return new AlertDialog.Builder(poContext)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(negative, listenerNegativo)
                .setPositiveButton(positive, listenerPositivo)
                 .setCancelable(false)
                .show();
    }

    /**
     * Same behaviour as the three-button show overload.
     */
    public static AlertDialog showT(Context poContext, String title, String msg,String positive, DialogInterface.OnClickListener listenerPositivo,String negative, DialogInterface.OnClickListener listenerNegativo,String neural,DialogInterface.OnClickListener listenerNeural) {
        return new AlertDialog.Builder(poContext)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive, listenerPositivo)
                .setNegativeButton(negative, listenerNegativo)
                .setNeutralButton(neural, listenerNeural)
                 .setCancelable(false)
                .show();
    }
    /**
     * One custom button and not cancelable, like showNovaVersao.
     */
    public static AlertDialog showErro(Context poContext, String title, String msg, String positive, DialogInterface.OnClickListener listenerPositivo) {
        return new AlertDialog.Builder(poContext)
                .setTitle(title)
                .setMessage(msg)
                 .setCancelable(false)
                .setPositiveButton(positive, listenerPositivo)
                .show();
    }
}
