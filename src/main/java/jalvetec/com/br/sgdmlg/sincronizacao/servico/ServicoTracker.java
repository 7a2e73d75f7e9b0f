package jalvetec.com.br.sgdmlg.sincronizacao.servico;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.TrackerDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Tracker;
import jalvetec.com.br.sgdmlg.servico.GPSTracker;
import jalvetec.com.br.sgdmlg.sincronizacao.tasks.TaskTracker;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;

/**
 * Started service that, on a fixed period, stores the current GPS position with the battery level
 * and hands the stored positions to TaskTracker.
 */
public class ServicoTracker extends Service {
    private SQLiteDatabase db = null;
    private static Timer mTime = new Timer();
    private Integer timeDelay = 10;
    private String TAG = "SERVER START";
    private Context mContext;
    private Configuracao mConfiguracao;
    private Login mLogin;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = ServicoTracker.this;
        startService();
    }

    /**
     * Same period rule as ServicoAtendimento: minutes from the tracker configuration, defaulting
     * to 10 when it is absent or not numeric.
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

        // Fires at once, then every timeDelay minutes. A value of 10 gives 600000 ms.
        mTime.scheduleAtFixedRate(new mainTask(), 0, (timeDelay * 60000));
    }

    /**
     * The Timer thread only posts a message. GPS reads and database work run in the handler.
     */
    private class mainTask extends TimerTask {
        public void run() {
            toastHandler.sendEmptyMessage(0);
        }
    }

    private final Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                GPSTracker gpsTracker = new GPSTracker(mContext);
                Location location = gpsTracker.getLocation();
                // Without a position nothing is stored for this tick. The exception is logged and
                // the next tick tries again.
                if (location == null) throw new RuntimeException(mContext.getResources().getString(R.string.erro_posicao_gps));
                mLogin = new Login().init(mContext);
                mTracker = new Tracker();
                mTracker.setCodPessoa(mLogin.getCodPessoa());
                mTracker.setDtaTracker(Util.retornaDataFormat("yyyy-MM-dd HH:mm:ss.SSS"));
                mTracker.setLatitude(String.valueOf(location.getLatitude()));
                mTracker.setLongitude(String.valueOf(location.getLongitude()));
                mTracker.setBateria(String.valueOf(Util.getBatteryLevel(mContext)));
                // A flag of 0 marks the row as not yet sent.
                mTracker.setFlTrackerEnviado(0);
                db = SqliteDataBaseHelper.openDB(mContext);
                TrackerDAOHelper mTrackerDao = new TrackerDAOHelper(db);
                mTrackerDao.insert(mTracker);
                // The select runs after the insert, so the point just recorded is part of the list
                // given to TaskTracker.
                ArrayList<Tracker> mListTracker = mTrackerDao.select();
                // Closed before the task starts. The finally block closes it again on every path.
                SqliteDataBaseHelper.closeDB(db);
                new TaskTracker(mContext, mListTracker).execute();
                Log.i("TASK_LOG", "CHEGOU");
            } catch (Exception e) {
                LogTrace.logCatch(mContext, this.getClass(), e, false);
            } finally {
                SqliteDataBaseHelper.closeDB(db);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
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
