package jalvetec.com.br.sgdmlg.servico.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.principal.atendimento.ActivityListaChamado;
import jalvetec.com.br.sgdmlg.principal.atendimento.ActivityListaChamadoDetalhado;
import jalvetec.com.br.sgdmlg.servico.Notificacao;

/**
 * Reacts only to broadcasts whose "Data" extra is "CHAMADO", such as the one TaskAtendimento sends
 * after storing new tickets.
 */
public class BroadCastReceived extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getStringExtra("Data").equals("CHAMADO")){
            // The detailed ticket screen only reloads, with no notification, since the user is
            // already looking at the tickets.
            if(context instanceof ActivityListaChamadoDetalhado){
                ActivityListaChamadoDetalhado activityListaChamadoDetalhado = (ActivityListaChamadoDetalhado)context;
                activityListaChamadoDetalhado.carregaTask(context);
            }else {
                // The ticket list reloads and also notifies. Any other context only shows the
                // notification.
                if(context instanceof ActivityListaChamado){
                    ActivityListaChamado activityListaChamado = (ActivityListaChamado)context;
                    activityListaChamado.carregaTask(context);
                    Notificacao.registrar().contexto(context)
                            .titulo(context.getResources().getString(R.string.chamado))
                            .mensagem(context.getResources().getString(R.string.nova_mensagem))
                            .go();
                }else{
                    Notificacao.registrar().contexto(context)
                            .titulo(context.getResources().getString(R.string.chamado))
                            .mensagem(context.getResources().getString(R.string.nova_mensagem))
                            .go();
                }
            }
        }
    }
}
