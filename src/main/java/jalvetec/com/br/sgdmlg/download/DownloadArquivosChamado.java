package jalvetec.com.br.sgdmlg.download;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.regras.model.DownloadArquivo;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

/**
 * IntentService feito para realizar o download dos recursos(pdfs, jpg, png, etc) enviados para o device
 * realiza o download dos arquivos em relacao do nome do arquivo, a posicao do arquivo em relacao a lista, id do chamado e setar a url
 * Este download trata somente os arquivos recebidos e vinculado aos chamados
 * O download de arquivos vinculados a biblioteca conferir a classe DownloadArquivosBiblioteca
 */
public class DownloadArquivosChamado extends IntentService {

    /**
     * IntentService uses this name for its worker thread, and intents are handled one at a time on
     * it.
     */
    public DownloadArquivosChamado() {
        super("Baixando arquivo");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String nomeArquivo = intent.getStringExtra("nomearquivo");
        Integer posicao = intent.getIntExtra("posicao", 0);
        // Missing extras give posicao 0 and id 0, so the file would go to folder "0" and update
        // the first row.
        Long id = intent.getLongExtra("id", 0L);
        initDownload(nomeArquivo, posicao, id);
    }

    /**
     * metodo que faz a operacao de criar a conexao, pegar o response body, criar o arquivo e gravar o arquivo no aparelho
     * @param nomeArquivo
     * @param posicao
     * @param id
     */
    private void initDownload(String nomeArquivo, Integer posicao, Long id) {
        try {
            Conexao request = new Conexao(this);
            // This synchronous call runs on the worker thread. Any exception, including the one
            // from a null body, is reported through the catch with the file name.
            ResponseBody response = request.getDownload(getResources().getString(R.string.url_download_arquivo_chamado), nomeArquivo).execute().body();
            writeResponseBodyToDisk(response, nomeArquivo, posicao, id);
        } catch (Exception ex) {
            onDownloadFailed(new RuntimeException(getResources().getString(R.string.download_arquivo_biblioteca_erro).replace("_ARQUIVO", nomeArquivo)), posicao);
        }
    }

    /**
     * Metodo de incremento da barra de atualizacao e gravacao do arquivo no diretorio do app no device
     * @param body
     * @param nomeArquivo
     * @param posicao
     * @param id
     * @return
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String nomeArquivo, Integer posicao, Long id) {
        try {
            File pastaDownload = new File(getApplicationContext().getExternalFilesDir(null) + "/arquivo_download/" + id + "/");
            // Files go into a per-id folder under the app-specific external directory. The check
            // runs on the name returned by Util.retonarNomeFoto, and a path outside the id folder
            // is reported with download_erro. The folder is created here when it is missing.
            File futureStudioIconFile = new File(getApplicationContext().getExternalFilesDir(null) + "/arquivo_download/" + id + "/" + Util.retonarNomeFoto(nomeArquivo));
            if (!estaDentroDaPasta(pastaDownload, futureStudioIconFile)) {
                throw new IOException(nomeArquivo);
            }
            pastaDownload.mkdirs();
            InputStream inputStream = null;
            OutputStream outputStream = null;
            long startTime = System.currentTimeMillis();
            try {
                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);
                int count = 1;
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    fileSizeDownloaded += read;
                    // Example: a 10,485,760-byte file gives a total of 10 MB. After 1,048,576
                    // bytes, current is 1 and progress is 10.
                    int totalFileSize = (int) (fileSize / Math.pow(1024, 2));
                    int totalCurrentFileSize = (int) Math.round(fileSizeDownloaded / Math.pow(1024, 2));
                    int progress = (int) ((100 * fileSizeDownloaded) / fileSize);
                    long currentTime = System.currentTimeMillis() - startTime;

                    Log.i("PROGRESS", progress + "");

                    DownloadArquivo downloadArquvio = new DownloadArquivo();
                    downloadArquvio.setTotalFileSize(totalFileSize);
                    downloadArquvio.setOnSuccess(true);
                    downloadArquvio.setPosicao(posicao);
                    // Throttles updates to elapsed time passing count * 500 ms. Chunks in between
                    // build a DownloadArquivo that is never sent.
                    if (currentTime > 500 * count) {
                        downloadArquvio.setCurrentFileSize(totalCurrentFileSize);
                        downloadArquvio.setProgress(progress);
                        sendNotification(downloadArquvio);
                        count++;
                    }

                    outputStream.write(fileReader, 0, read);

                }
                // Completion is broadcast before the flush and before the streams are closed in
                // finally.
                onDownloadComplete(posicao);
                outputStream.flush();

                return true;
            } catch (IOException e) {
                onDownloadFailed(new RuntimeException(getResources().getString(R.string.download_arquivo_biblioteca_erro).replace("_ARQUIVO", nomeArquivo)), posicao);
                return false;
            } finally {
                // An IOException from close reaches the outer catch, so a failure broadcast can
                // follow the completion broadcast.
                if (inputStream != null) {
                    inputStream.close();
                }


                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            onDownloadFailed(new RuntimeException(getResources().getString(R.string.download_erro).replace("_PROJETO", getResources().getString(R.string.nome_app))), posicao);
            return false;
        }
    }

    /**
     * verifica se o arquivo fica dentro da pasta informada
     * @param pasta
     * @param arquivo
     * @return
     */
    private static boolean estaDentroDaPasta(File pasta, File arquivo) throws IOException {
        // The trailing separator keeps folder 12 from accepting a path under folder 123.
        String base = pasta.getCanonicalPath() + File.separator;
        return arquivo.getCanonicalPath().startsWith(base);
    }

    /**
     * enviar a atualizacao de progresso do download
     * @param downloadArquvio
     */
    private void sendNotification(DownloadArquivo downloadArquvio) {
        sendIntent(downloadArquvio);
    }

    /**
     * mandar os dados do download para atualizar a barra
     * @param downloadArquvio
     */
    private void sendIntent(DownloadArquivo downloadArquvio) {
        // Same action as DownloadArquivosBiblioteca, so one receiver gets both, keyed only by
        // posicao.
        Intent intent = new Intent("message_progress_download");
        intent.putExtra("downloadarquivo", downloadArquvio);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * concluiu o download
     * @param posicao
     */
    private void onDownloadComplete(Integer posicao) {
        DownloadArquivo downloadArquvio = new DownloadArquivo();
        downloadArquvio.setProgress(100);
        downloadArquvio.setOnSuccess(true);
        downloadArquvio.setPosicao(posicao);
        sendIntent(downloadArquvio);
    }


    /**
     * falhou o download, envia a falha para a barra de progresso
     * @param ex
     * @param posicao
     */
    private void onDownloadFailed(Exception ex, Integer posicao) {
        // Resets the row's progress to 0 and carries the message of ex.
        DownloadArquivo downloadArquvio = new DownloadArquivo();
        downloadArquvio.setOnSuccess(false);
        downloadArquvio.setProgress(0);
        downloadArquvio.setMsgError(ex.getMessage());
        downloadArquvio.setPosicao(posicao);
        sendIntent(downloadArquvio);
    }

}
