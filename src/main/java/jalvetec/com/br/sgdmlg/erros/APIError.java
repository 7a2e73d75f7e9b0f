/*
 * Turns an HTTP status code into a message from the app's string resources, keeps it in a shared
 * static field and returns it; codes without their own case get a default message that carries the
 * code.
 */
package jalvetec.com.br.sgdmlg.erros;

import android.content.Context;

import jalvetec.com.br.sgdmlg.R;

public class APIError {

    /**
     * Holds the message from the latest getError call and is shared by all callers.
     */
    public static String mMensagemError;

    public static String getError(Integer statusCode, Context ctx) {

        // Switching on the Integer unboxes it, so a null statusCode throws NullPointerException.
        switch (statusCode) {

            case 400:
                mMensagemError = ctx.getResources().getString(R.string.erro_400);
                break;
            case 401:
                mMensagemError = ctx.getResources().getString(R.string.erro_401);
                break;
            case 403:
                mMensagemError = ctx.getResources().getString(R.string.erro_403);
                break;
            case 404:
                mMensagemError = ctx.getResources().getString(R.string.erro_404);
                break;
            case 500:
                mMensagemError = ctx.getResources().getString(R.string.erro_500);
                break;
            case 502:
                mMensagemError = ctx.getResources().getString(R.string.erro_502);
                break;
            case 503:
                mMensagemError = ctx.getResources().getString(R.string.erro_503);
                break;
            case 504:
                mMensagemError = ctx.getResources().getString(R.string.erro_504);
                break;
            default:
                // For example, 418 yields the default text with "_CODE" replaced by "418".
                mMensagemError = ctx.getResources().getString(R.string.erro_default).replace("_CODE", statusCode.toString());
                break;

        }

        return mMensagemError;
    }

}
