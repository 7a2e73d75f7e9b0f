package jalvetec.com.br.sgdmlg.download;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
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
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

/**
 * Classe IntentService que consome a api para realizar o download dos arquivos pertencentes a biblioteca
 * Realiza o download de acordo o caminho do nome do arquivo de um arquivo recebido
 * esta classe somente realiza o download dos arquivos da biblioteca, para os arquivos utilizados em chamado conferir
 * com a classe DownloadArquivosChamado
 */
public class DownloadArquivosBiblioteca extends IntentService {

    /**
     * IntentService uses this name for its worker thread, and intents are handled one at a time on
     * it.
     */
    public DownloadArquivosBiblioteca() {
        super("Baixando arquivo pdf");
    }

    /**
     * realizar o download do arquvio e pegar dos extras o nome e a posicao do arquivo em relacao a lista para atualizar 
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String nomeArquivo = intent.getStringExtra("nomearquivo");
        // Without the extra, posicao is 0 and every update goes to the first row of the list.
        Integer posicao = intent.getIntExtra("posicao", 0);
        initDownload(nomeArquivo, posicao);
    }

    /**
     * Chamada da api que monta a url e pega o response body, aciona o metodo que faz o download do recurso recebido
     * @param nomeArquivo
     * @param posicao
     */
    private void initDownload(String nomeArquivo, Integer posicao){
        try {
            Conexao request = new Conexao(this);
            // execute() is synchronous, which is allowed here because onHandleIntent runs off the
            // main thread. Any exception, including the one from a null body, ends in
            // onDownloadFailed with the file name in the message.
            ResponseBody response = request.getDownload(getResources().getString(R.string.url_download_arquivo), nomeArquivo).execute().body();

            writeResponseBodyToDisk(response, nomeArquivo, posicao);
        }catch (Exception ex){
            onDownloadFailed(new RuntimeException(getResources().getString(R.string.download_arquivo_biblioteca_erro).replace("_ARQUIVO", nomeArquivo)), posicao);
        }
    }

    /**
     * este metodo faz a gravacao do arquivo no aparelho e controla o incremento da barra de progresso
     * @param body
     * @param nomeArquivo
     * @param posicao
     * @return
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String nomeArquivo, Integer posicao) {
        try {
            // montando o path da pasta de documentos com o path especificado
            File pastaDownload = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/arquivo_download/");
            // The name comes from the intent. A name that resolves outside arquivo_download, such
            // as "../x.pdf", is rejected and reported with the generic download_erro message. The
            // folder is created here when it is missing.
            File futureStudioIconFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/arquivo_download/" + nomeArquivo);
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
                    // Sizes go out in megabytes, with the total truncated and the current value
                    // rounded. Example: a 5,767,168-byte file gives 5. After 2,621,440 bytes,
                    // current is 3 (2.5 rounds up) and progress is 45.
                    int totalFileSize = (int) (fileSize / Math.pow(1024, 2));
                    int totalCurrentFileSize = (int) Math.round(fileSizeDownloaded / Math.pow(1024, 2));
                    int progress = (int) ((100 * fileSizeDownloaded) / fileSize);
                    long currentTime = System.currentTimeMillis() - startTime;

                    Log.i("PROGRESS", progress + "");

                    DownloadArquivo downloadArquivo = new DownloadArquivo();
                    downloadArquivo.setTotalFileSize(totalFileSize);
                    downloadArquivo.setOnSuccess(true);
                    downloadArquivo.setPosicao(posicao);
                    // An update is sent only when elapsed time passes count * 500 ms, at most one
                    // per chunk. After a stall, count climbs by one per chunk, so updates follow
                    // chunk after chunk until it catches up.
                    if (currentTime > 500 * count) {
                        downloadArquivo.setCurrentFileSize(totalCurrentFileSize);
                        downloadArquivo.setProgress(progress);
                        sendNotification(downloadArquivo);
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
        // The trailing separator keeps a sibling folder such as arquivo_download2 from passing the
        // prefix test.
        String base = pasta.getCanonicalPath() + File.separator;
        return arquivo.getCanonicalPath().startsWith(base);
    }

    /**
     * mandar a atualizacao da barra para a tela
     * @param downloadArquvio
     */
    private void sendNotification(DownloadArquivo downloadArquvio) {
        sendIntent(downloadArquvio);
    }

    /**
     * enviar a intent que atualiza a lista de arquivos em relacao a barra de progresso
     * @param downloadArquvio
     */
    private void sendIntent(DownloadArquivo downloadArquvio) {
        // Both download services broadcast this same action, and receivers tell rows apart only by
        // posicao.
        Intent intent = new Intent("message_progress_download");
        intent.putExtra("downloadarquivo", downloadArquvio);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * metodo ao concluir o download
     * @param posicao
     */
    private void onDownloadComplete(Integer posicao) {
        // Carries no sizes, only progress 100 and success for the row.
        DownloadArquivo downloadArquvio = new DownloadArquivo();
        downloadArquvio.setProgress(100);
        downloadArquvio.setOnSuccess(true);
        downloadArquvio.setPosicao(posicao);
        sendIntent(downloadArquvio);
    }

    /**
     * metodo ao falhar o download de algum arquivo 
     * @param ex
     * @param posicao
     */
    private void onDownloadFailed(Exception ex, Integer posicao) {
        DownloadArquivo downloadArquvio = new DownloadArquivo();
        downloadArquvio.setOnSuccess(false);
        downloadArquvio.setProgress(0);
        downloadArquvio.setMsgError(ex.getMessage());
        downloadArquvio.setPosicao(posicao);
        sendIntent(downloadArquvio);
    }
}
