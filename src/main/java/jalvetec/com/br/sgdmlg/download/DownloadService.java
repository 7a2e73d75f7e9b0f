package jalvetec.com.br.sgdmlg.download;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.Download;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

public class DownloadService extends IntentService {

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    private String mimeType;

    private Uri uri;

    private int totalFileSize;

    private Integer codBU;

    private String desBU;

    public DownloadService() {
        super("Nova versão!");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        this.notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle(getResources().getString(R.string.title_download).replace("_PROJETO", getResources().getString(R.string.app_name)))
                .setContentText(getResources().getString(R.string.download).replace("_PROJETO", getResources().getString(R.string.app_name)))
                .setAutoCancel(true);
        this.notificationManager.notify(0, notificationBuilder.build());

        this.codBU = intent.getIntExtra("codBU", 0);
        this.desBU = intent.getStringExtra("desBU");

        initDownload();
    }

    private void initDownload() {

        try {

            Conexao conexao = new Conexao(this);

            Call<ResponseBody> chamada = conexao.getDownload(getResources().getString(R.string.url_download), codBU);

            ResponseBody response = chamada.execute().body();

            writeResponseBodyToDisk(response);

        } catch (Exception e) {
            onDownloadFailed(new RuntimeException(getResources().getString(R.string.download_erro).replace("_PROJETO", getResources().getString(R.string.app_name))));
        }

    }

    private boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            File futureStudioIconFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + File.separator + "novaversao.apk");

            InputStream inputStream = null;
            OutputStream outputStream = null;

            long startTime = System.currentTimeMillis();

            int timeCount = 1;


            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {

                    //Verifica se o stream está diferente do fim do arquivo e atribui a leitura do inputStream á variável read
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    //Incrementa a variável fileSizeDownloaded o valor do read
                    fileSizeDownloaded += read;

                    //Pega o total do tamanho do arquivo
                    this.totalFileSize = (int) (fileSize / Math.pow(1024, 2));

                    //Pega o tamanho atual do arquivo em MB
                    double currentFileSize = Math.round(fileSizeDownloaded / Math.pow(1024, 2));

                    //Pega o tamanho do progresso do arquivo
                    int progress = (int) ((fileSizeDownloaded * 100) / fileSize);

                    //Mostra uma mensagem de log com o tamanho do progresso
                    Log.i("PROGRESS", progress + "");

                    long timeElapsed = System.currentTimeMillis() - startTime;

                    //Instancia a classe Download
                    Download download = new Download();

                    //Envia para o objeto o total do tamanho do arquivo
                    download.setTotalFileSize(totalFileSize);

                    //Envia para o objeto o status do onSuccess como verdadeiro
                    download.setOnSuccess(true);

                    //Ajusta o Uri do caminho do arquivo para bibliotecas Mais Novas
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // For api 24+
                        uri = FileProvider.getUriForFile(this, "jalvetec.com.br.sgdmlg.provider", futureStudioIconFile);
                    } else {
                        uri = Uri.fromFile(futureStudioIconFile);
                    }

                    //Retorna o tipo do arquivo
                    mimeType = Util.retornaMimeType(this, futureStudioIconFile);

                    if (timeElapsed > (timeCount * 500)) {

                        //Envia para o objeto o tamanho atual do arquivo
                        download.setCurrentFileSize((int) currentFileSize);

                        //Envia para o objeto o progresso do download
                        download.setProgress(progress);

                        //Envia para o objeto a notificação
                        sendNotification(download);

                        //Incrementa a variável de contagem de tempo
                        timeCount++;

                    }

                    //Envia o binário para o OutputStream
                    outputStream.write(fileReader, 0, read);

                    //Mostra uma mensagem de log com o tamanho do arquivo que está sendo baixado
                    Log.i("TOTAL", "file download: " + currentFileSize + " of " + this.totalFileSize);

                }

                //Envia para o objeto que o download foi concluído
                onDownloadComplete();

                //Faz um flush no OutputStream e encerra a escrita
                outputStream.flush();

                return true;
            } catch (IOException e) {
                onDownloadFailed(new RuntimeException(getResources().getString(R.string.download_erro).replace("_PROJETO", getResources().getString(R.string.app_name))));
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            onDownloadFailed(new RuntimeException(getResources().getString(R.string.download_erro).replace("_PROJETO", getResources().getString(R.string.app_name))));
            return false;
        }
    }

    private void sendNotification(Download download) {

        sendIntent(download);

        notificationBuilder.setProgress(100, download.getProgress(), false);
        notificationBuilder.setContentText(String.format(getResources().getString(R.string.download_notificacao), download.getCurrentFileSize(), download.getTotalFileSize()));
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void sendIntent(Download download) {

        //Instancia a classe Intent com a ação message_progress
        Intent intent = new Intent("message_progress");

        //Envia para o Intent através do putExtra o parâmetro download que identifica a classe Download
        intent.putExtra("download", download);

        //envia o Intent com o broadcastManage
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    private void onDownloadComplete() {

        //Instancia a classe Download
        Download download = new Download();

        //Envia para o objeto que o progresso do download será 100%
        download.setProgress(100);

        //Envia para o objeto que retorno do download foi de sucesso
        download.setOnSuccess(true);

        //Envia para o objeto o Uri do caminho do arquivo
        download.setUriFile(uri);

        //Envia para o objeto o tipo do arquivo
        download.setMimeType(mimeType);

        //Envia o Intent para o método sendIntent
        sendIntent(download);

        //Cancela as notificações do ID zero
        notificationManager.cancel(0);

        //Atribui 0 ao notificationBuilder no método setProgress
        notificationBuilder.setProgress(0, 0, false);

        //Define uma mensagem para ser atribuída a notificação
        notificationBuilder.setContentText(getResources().getString(R.string.download_completo).replace("_PROJETO", getResources().getString(R.string.app_name)));

        //Atribuí as notificações o objeto da classe NotificationBuilder
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void onDownloadFailed(Exception e) {

        //Instancia a classe Download
        Download download = new Download();

        //Envia para o objeto que o retorno do download não foi de sucesso
        download.setOnSuccess(false);

        //Envia para o objeto o erro que ocorreu em formato de String
        download.setMsgOnError(e.getMessage().toString());

        //Envia o Intent para o método sendIntent
        sendIntent(download);

        //Cancela as notificações do ID zero
        notificationManager.cancel(0);

        //Atribui 0 ao notificationBuilder no método setProgress
        notificationBuilder.setProgress(0, 0, false);

        //Define uma mensagem para ser atribuída a notificação
        notificationBuilder.setContentText(getResources().getString(R.string.download_erro).replace("_PROJETO", getResources().getString(R.string.app_name)));

        //Atribuí as notificações o objeto da classe NotificationBuilder
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        //Cancela as notificações do ID zero
        notificationManager.cancel(0);
    }

}
