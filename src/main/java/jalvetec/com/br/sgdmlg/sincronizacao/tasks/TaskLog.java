/*
 * Uploads the log file at the given path as a single files[] multipart part, named from the
 * logged-in person's code. The local file is deleted after a successful HTTP response. All work
 * happens in doInBackground; the other hooks only call their superclass, and exceptions are only
 * passed to LogTrace.
 */
package jalvetec.com.br.sgdmlg.sincronizacao.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.webclient.retrofitclient.Conexao;

public class TaskLog extends AsyncTask<Void, Void, Boolean> {
    private Context mContext;
    private Mensagem mMensagem;
    private Login mLogin;
    private String mStringFile;
    private File mFile = null;

    public TaskLog(Context context, String path) {
        this.mContext = context;
        this.mStringFile = path;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            mLogin = new Login().init(mContext);
            // For person code 42 the upload name is txt_log_lg_42.txt, whatever the local file is
            // called.
            String nomearquivo = "txt_log_lg_" + mLogin.getCodPessoa().toString() + ".txt";
            mFile = new File(mStringFile);
            Log.i("TASK_LOG_PATH_2", mFile.getAbsolutePath());
            // When the path is not a regular file, nothing is sent and nothing is deleted.
            if (mFile != null && mFile.isFile()) {
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                multipartBodyBuilder.setType(MultipartBody.FORM);
                multipartBodyBuilder.addFormDataPart("files[]", nomearquivo, RequestBody.create(MediaType.parse(Util.retornaMimeType(mFile, mContext)), mFile));

                // The file is deleted only when Retrofit reports a 2xx response; on any other code
                // it stays on the device.
                if (new Conexao(mContext).sendFile(multipartBodyBuilder.build()).execute().isSuccessful()) {
                    //Deleta o arquivo do celular, depois de enviado.
                    mFile.delete();
                } else {
                    return false;
                }
            }

        } catch (Exception ex) {
            LogTrace.logCatch(mContext, this.getClass(), ex, false);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }
}
