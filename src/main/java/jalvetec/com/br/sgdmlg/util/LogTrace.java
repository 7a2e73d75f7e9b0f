package jalvetec.com.br.sgdmlg.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import jalvetec.com.br.sgdmlg.R;

/**
 * Registro dos erros capturados pelo aplicativo. Cada erro vai para o Logcat e é acrescentado ao
 * arquivo de log "txt_log_lg.txt" na pasta do aplicativo (SupportBase.getAppDir), o arquivo que
 * TaskLog envia ao servidor e apaga depois do envio.
 */
public final class LogTrace {

    private static final String ARQUIVO_LOG = "txt_log_lg.txt";

    private LogTrace() {
    }

    /**
     * Registra o erro e devolve a mensagem dele, que as tasks guardam para mostrar depois. Com
     * pMostraAlerta true (chamadas na thread da tela) a mensagem também é mostrada num alerta,
     * quando o Context é uma Activity. Nunca lança exceção.
     */
    public static String logCatch(Context pContext, Class<?> pClasse, Throwable pErro, boolean pMostraAlerta) {
        String lMensagem = "";
        try {
            lMensagem = pErro.getMessage() != null ? pErro.getMessage() : pErro.toString();
            String lTag = pClasse != null ? pClasse.getSimpleName() : LogTrace.class.getSimpleName();
            Log.e(lTag, lMensagem, pErro);

            Context lContext = pContext != null ? pContext : SupportBase.Context;
            if (lContext != null) {
                gravaArquivo(lContext, lTag, pErro);
            }

            if (pMostraAlerta && pContext instanceof Activity && !((Activity) pContext).isFinishing()) {
                final Activity lActivity = (Activity) pContext;
                final String lTexto = lMensagem;
                lActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Alerta.show(lActivity, lActivity.getString(R.string.erro), lTexto);
                        } catch (Throwable lErroAlerta) {
                            Log.e(LogTrace.class.getSimpleName(), "Alerta não exibido", lErroAlerta);
                        }
                    }
                });
            }
        } catch (Throwable lErroLog) {
            Log.e(LogTrace.class.getSimpleName(), "Erro ao registrar o log", lErroLog);
        }
        return lMensagem;
    }

    /**
     * Caminho do arquivo de log, o que TaskLog envia ao servidor.
     */
    public static String caminhoLog(Context pContext) {
        return new File(SupportBase.getAppDir(pContext), ARQUIVO_LOG).getAbsolutePath();
    }

    /**
     * Acrescenta data, classe e pilha do erro ao arquivo de log, criando a pasta se faltar.
     */
    private static synchronized void gravaArquivo(Context pContext, String pTag, Throwable pErro) throws Exception {
        File lPasta = SupportBase.getAppDir(pContext);
        if (!lPasta.isDirectory()) {
            lPasta.mkdirs();
        }
        try (Writer lSaida = new FileWriter(new File(lPasta, ARQUIVO_LOG), true)) {
            lSaida.write(FormataData.retornaDataFormat(FormataData.SQL) + " " + pTag + "\n");
            lSaida.write(Log.getStackTraceString(pErro));
            lSaida.write("\n");
        }
    }
}
