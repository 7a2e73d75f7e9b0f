package jalvetec.com.br.sgdmlg.sincronizacao.servico;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import jalvetec.com.br.sgdmlg.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.sincronizacao.tasks.TaskNotificationAtendimento;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Started service that periodically launches TaskNotificationAtendimento. It offers no binding.
 */
public class ServicoAtendimento extends Service {

    private SQLiteDatabase db = null;
    private static Timer mTime = new Timer();
    private Integer timeDelay = 10;
    private String TAG = "SERVER START ATENDIMENTO";
    private Context mContext;
    private Configuracao mConfiguracao;
    private Login mLogin;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = ServicoAtendimento.this;
        startService();
    }

    /**
     * The period is read from the tracker configuration, in minutes. If that value is missing or
     * not numeric, the default of 10 stays, because the exception is only logged.
     */
    private void startService(){
        try{
            Log.i(TAG, "STARTADO");
            mConfiguracao = new Configuracao().returnConfigTracker(mContext);
            if (mConfiguracao != null) {
                if (mConfiguracao.getDescricaoConfiguracao() != null)
                    timeDelay = Integer.parseInt(String.valueOf(mConfiguracao.getDescricaoConfiguracao()));
            }

        }catch (Exception e){
            LogTrace.logCatch(mContext, this.getClass(), e, false);
        }

        // The first run is immediate (delay 0). Minutes are turned into milliseconds, e.g. 10 *
        // 60000 = 600000 ms.
        mTime.scheduleAtFixedRate(new mainTask(), 0, (timeDelay * 60000));
    }

    /**
     * Runs on the Timer thread, so it only posts a message and the work happens in toastHandler.
     */
    private class mainTask extends TimerTask {
        public void run() {
            toastHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Bound to the looper of the thread that builds the service, so handleMessage runs there and
     * can start the AsyncTask.
     */
    private final Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                Log.i("SERVICO_ATENDIMENTO", "registrado");
                new TaskNotificationAtendimento(mContext).execute();
            } catch (Exception e) {
                LogTrace.logCatch(mContext, this.getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind. The service only works when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTime.cancel();
        mTime = new Timer();
        toastHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }
}
