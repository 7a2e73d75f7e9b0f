package jalvetec.com.br.sgdmlg.principal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.download.DownloadService;
import jalvetec.com.br.sgdmlg.regras.model.Download;
import jalvetec.com.br.sgdmlg.util.LogTrace;

/**
 * Baixa a nova versão do aplicativo. Inicia o DownloadService com os extras "codBU" e "desBU"
 * recebidos do login/principal, mostra o progresso enviado por broadcast local e, concluído o
 * download, entrega o arquivo ao instalador de pacotes.
 */
public class ActivityDownload extends AppCompatActivity {

    /**
     * Ação dos broadcasts locais do DownloadService; cada um traz um Download no extra "download".
     */
    public static final String MESSAGE_PROGRESS = "message_progress";

    private ProgressBar mProgresso;
    private TextView txtProgresso;
    private Integer mCodBU;
    private String mDesBU;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        try {
            iniciaControles();
            registerReceiver();
            iniciaDownload();
        } catch (Exception e) {
            LogTrace.logCatch(this, getClass(), e, true);
        }
    }

    private void iniciaControles() throws Exception {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setSubtitle(getResources().getString(R.string.title_download).replace("_PROJETO", getResources().getString(R.string.app_name)));
        setSupportActionBar(toolbar);

        mProgresso = (ProgressBar) findViewById(R.id.progress);
        mProgresso.setMax(100);
        mProgresso.setProgress(0);
        txtProgresso = (TextView) findViewById(R.id.txtprogresso);
        txtProgresso.setText(getResources().getString(R.string.download).replace("_PROJETO", getResources().getString(R.string.app_name)));

        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mCodBU = extras.getInt("codBU", 0);
        mDesBU = extras.getString("desBU");
    }

    /**
     * O DownloadService lê "codBU" com getIntExtra e o envia ao servidor junto do pedido do APK.
     */
    private void iniciaDownload() {
        Intent mIntent = new Intent(this, DownloadService.class);
        mIntent.putExtra("codBU", mCodBU.intValue());
        mIntent.putExtra("desBU", mDesBU);
        startService(mIntent);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE_PROGRESS);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_PROGRESS.equals(intent.getAction())) {
                    Download download = intent.getParcelableExtra("download");
                    if (!download.isOnSuccess()) {
                        // Falha: o DownloadService manda a mensagem de erro pronta.
                        txtProgresso.setText(download.getMsgOnError());
                        return;
                    }
                    mProgresso.setProgress(download.getProgress());
                    // Só o aviso de conclusão traz o Uri do arquivo; os de progresso trazem os tamanhos.
                    if (download.getProgress() == 100 && download.getUriFile() != null) {
                        txtProgresso.setText(getResources().getString(R.string.download_completo).replace("_PROJETO", getResources().getString(R.string.app_name)));
                        instalar(download);
                    } else {
                        txtProgresso.setText(String.format(getResources().getString(R.string.download_notificacao), download.getCurrentFileSize(), download.getTotalFileSize()));
                    }
                }
            } catch (Exception e) {
                LogTrace.logCatch(ActivityDownload.this, getClass(), e, true);
            }
        }
    };

    /**
     * Abre o instalador de pacotes com o Uri (FileProvider "jalvetec.com.br.sgdmlg.provider") e o
     * tipo do arquivo baixado, liberando a leitura do Uri para ele.
     */
    private void instalar(Download download) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setDataAndType(download.getUriFile(), download.getMimeType());
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
        finish();
    }
}
