package jalvetec.com.br.sgdmlg.servico;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.principal.atendimento.ActivityListaChamado;

/**
 * Builder that posts a ticket notification: Notificacao.registrar().contexto(c).titulo(t)
 * .mensagem(m).go(). A tap opens the ticket list.
 */
public class Notificacao {

    /**
     * Channel of these notifications (API 26+) and the id they are posted with, so a newer one
     * replaces the one still shown.
     */
    private static final String CANAL = "NOTIFICACAO";
    private static final int ID_NOTIFICACAO = 1;

    private Context mContext;
    private String mTitulo;
    private String mMensagem;

    private Notificacao() {
    }

    public static Notificacao registrar() {
        return new Notificacao();
    }

    public Notificacao contexto(Context pContext) {
        mContext = pContext;
        return this;
    }

    public Notificacao titulo(String pTitulo) {
        mTitulo = pTitulo;
        return this;
    }

    public Notificacao mensagem(String pMensagem) {
        mMensagem = pMensagem;
        return this;
    }

    /**
     * Creates the channel on API 26+ and posts the notification.
     */
    public void go() {
        NotificationManager lManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lManager.createNotificationChannel(new NotificationChannel(CANAL,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent lIntent = new Intent(mContext, ActivityListaChamado.class);
        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent lPendingIntent = PendingIntent.getActivity(mContext, 0, lIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder lBuilder = new NotificationCompat.Builder(mContext, CANAL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(mTitulo)
                .setContentText(mMensagem)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mMensagem))
                .setColor(ContextCompat.getColor(mContext, R.color.colorP))
                .setContentIntent(lPendingIntent)
                .setAutoCancel(true);
        lManager.notify(ID_NOTIFICACAO, lBuilder.build());
    }
}
