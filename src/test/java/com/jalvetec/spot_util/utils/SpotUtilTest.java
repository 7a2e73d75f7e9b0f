package com.jalvetec.spot_util.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetec.spot_util.utils.config.SpotUtilConfig;
import com.jalvetec.spot_util.utils.webclient.retrofit.Retrofit_Client;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import jalvetec.com.br.sgdmlg.R;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The library's screens and helpers as a caller uses them: progress overlay, date dialogs, timer,
 * centre-zoom list, photo/file helpers and the Retrofit client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpotUtilTest {

    private final Activity mTela = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void loadingMostraMensagemEProgressoEFechaNoHide() {
        List<String> eventos = new ArrayList<>();
        Loading.Companion.show(mTela, anota(eventos), "Enviando");
        Loading loading = Robolectric.buildActivity(Loading.class, shadowOf(mTela).getNextStartedActivity()).setup().get();
        TextView mensagem = loading.findViewById(R.id.lblMensagem);
        ProgressBar barra = loading.findViewById(R.id.progressBar);
        assertEquals("Enviando", mensagem.getText().toString());
        Util.INSTANCE.manipulaLoading(mTela, 0, " Gravando 1 de 3 ", 1);
        Util.INSTANCE.manipulaLoading(mTela, 3, "", 3);
        Util.INSTANCE.manipulaLoading(mTela, 2, "", 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gravando 1 de 3", mensagem.getText().toString());
        assertEquals(View.VISIBLE, barra.getVisibility());
        assertEquals(2, barra.getProgress());
        // A value at max resets the bar; max -1 hides it; keys don't close the overlay, hide does.
        Loading.Companion.setProgressValue(3);
        assertEquals(0, barra.getProgress());
        Loading.Companion.setProgressMax(-1);
        assertEquals(View.GONE, barra.getVisibility());
        assertFalse(loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(loading.isFinishing());
        Loading.Companion.hide();
        assertTrue(loading.isFinishing());
        assertEquals(Arrays.asList("start", "resume", "finish"), eventos);
    }

    @Test
    public void loadingEscondidoAntesDeAbrirFechaAoAbrir() {
        List<String> eventos = new ArrayList<>();
        Loading.Companion.show(mTela, anota(eventos), "Enviando");
        Loading.Companion.hide();
        Loading loading = Robolectric.buildActivity(Loading.class, shadowOf(mTela).getNextStartedActivity()).create().get();
        assertTrue(loading.isFinishing());
        assertEquals(Arrays.asList("start", "finish"), eventos);
    }

    /** A Loading listener that writes each event it gets into the list. */
    private static Loading.Listener anota(List<String> eventos) {
        return new Loading.Listener() {
            @Override public void onStart() { eventos.add("start"); }
            @Override public void onResume() { eventos.add("resume"); }
            @Override public void onPause() { eventos.add("pause"); }
            @Override public void onFinish() { eventos.add("finish"); }
        };
    }

    private DatePickerDialog escolheData(EditText campo, View.OnClickListener dialogo, Calendar data) {
        campo.setOnClickListener(dialogo);
        campo.performClick();
        assertFalse(campo.isClickable());
        DatePickerDialog aberto = (DatePickerDialog) ShadowDialog.getLatestDialog();
        aberto.getDatePicker().updateDate(data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH));
        aberto.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return aberto;
    }

    @Test
    public void dataEscolhidaNoDialogoChegaAoCampo() {
        EditText campo = new EditText(mTela);
        Calendar data = Calendar.getInstance();
        data.set(2024, Calendar.FEBRUARY, 5);
        escolheData(campo, new DataDialog(campo, mTela), data);
        assertEquals("05/02/2024", campo.getText().toString());
    }

    @Test
    public void tabloideSoDeixaDeSeteDiasAtrasAQuinzeAFrente() {
        EditText campo = new EditText(mTela);
        long agora = System.currentTimeMillis();
        Calendar data = Calendar.getInstance();
        data.add(Calendar.DAY_OF_MONTH, 10);
        DatePickerDialog dialogo = escolheData(campo, new DataDialogTabloide(campo, mTela), data);
        assertEquals(agora - 7 * 86400000L, dialogo.getDatePicker().getMinDate(), 600000);
        assertEquals(agora + 15 * 86400000L, dialogo.getDatePicker().getMaxDate(), 600000);
        assertEquals(String.format("%1$td/%1$tm/%1$tY", data), campo.getText().toString());
    }

    public static class Servico extends ServicosTimer {
        @Override public IBinder onBind(Intent intent) { return null; }
    }

    @Test
    public void timerDaUmTiquePorIntervaloEEncerraOServicoComOAppParado() {
        Application app = RuntimeEnvironment.getApplication();
        CountUpTimer.INSTANCE.setContext(app);
        CountUpTimer.INSTANCE.setService(new Servico());
        CountUpTimer.INSTANCE.setInterval(1000);
        ActivityManager.RunningAppProcessInfo processo = new ActivityManager.RunningAppProcessInfo("br.com.jalvetec.havaianas", 1, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(processo));
        CountUpTimer.INSTANCE.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(4, ShadowLog.getLogsForTag("SERVER_TIMER_CONT").size());
        assertNull(shadowOf(app).getNextStoppedService());
        // Once the app no longer runs, the next tick stops the service and the ticks.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Servico.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(5, ShadowLog.getLogsForTag("SERVER_TIMER_CONT").size());
    }

    @Test
    public void listaDaCameraEncolheItensConformeADistanciaDoCentro() {
        RecyclerView lista = new RecyclerView(mTela);
        CameraCenterZoom zoom = new CameraCenterZoom(mTela, RecyclerView.HORIZONTAL, false);
        lista.setLayoutManager(zoom);
        lista.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup pai, int tipo) {
                View item = new View(pai.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(200, 200));
                return new RecyclerView.ViewHolder(item) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int posicao) { }
            @Override public int getItemCount() { return 10; }
        });
        mTela.setContentView(lista);
        lista.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1000, 200);
        assertEquals(1f, zoom.findViewByPosition(0).getScaleX(), 0.001f);
        // After 100 px, item 2 is centred at 400, 100 px from the centre: 1 - 0.5 * 100/450. Items
        // centred at 0 and 1000 are past 450 px and stay at 0.5.
        lista.scrollBy(100, 0);
        assertEquals(1f - 0.5f * 100 / 450, zoom.findViewByPosition(2).getScaleX(), 0.001f);
        assertEquals(1f - 0.5f * 300 / 450, zoom.findViewByPosition(1).getScaleY(), 0.001f);
        assertEquals(0.5f, zoom.findViewByPosition(0).getScaleX(), 0.001f);
        assertEquals(0.5f, zoom.findViewByPosition(5).getScaleX(), 0.001f);
    }

    @Test
    public void fotoEscolhidaCopiadaParaAPastaDoRoteiroEMostrada() throws Exception {
        SpotUtilConfig.INSTANCE.setCaminho_db("BANCO");
        SpotUtilConfig.INSTANCE.setCaminho_fotos("FOTOS");
        File escolhida = new File(mTela.getCacheDir(), "escolhida.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", escolhida);
        String copia = Util.INSTANCE.retornaCaminhoFotoURINew(Uri.fromFile(escolhida), 42, "frente", mTela);
        assertEquals(new File(mTela.getExternalFilesDir(null), "BANCO/FOTOS/42"), new File(copia).getParentFile());
        assertTrue(Util.INSTANCE.retonarNomeFoto(copia).matches("frente_42_\\d{8}_\\d{6}\\.jpg"));
        assertArrayEquals(Files.readAllBytes(escolhida.toPath()), Files.readAllBytes(new File(copia).toPath()));
        ImageView foto = new ImageView(mTela), vazia = new ImageView(mTela);
        Util.INSTANCE.mostraImagem(foto, copia);
        assertEquals(copia, foto.getTag());
        assertNotNull(foto.getDrawable());
        // A missing file leaves the view as it was.
        Util.INSTANCE.mostraImagem(vazia, copia + ".x");
        assertNull(vazia.getDrawable());
    }

    public interface Api {
        @GET("status")
        Call<Map<String, String>> status();
    }

    @Test
    public void clienteRetrofitChamaOServidorDaPrimeiraUrl() throws Exception {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/status", troca -> {
            byte[] corpo = "{\"situacao\":\"ok\"}".getBytes("UTF-8");
            troca.sendResponseHeaders(200, corpo.length);
            troca.getResponseBody().write(corpo);
            troca.close();
        });
        servidor.start();
        try {
            Retrofit_Client cliente = new Retrofit_Client();
            Api api = (Api) cliente.getClient("http://127.0.0.1:" + servidor.getAddress().getPort() + "/", Api.class);
            assertEquals("ok", api.status().execute().body().get("situacao"));
            // Later URLs don't reach the builder: the service still calls the first server.
            Api outra = (Api) cliente.getClient("http://127.0.0.1:1/", Api.class);
            assertEquals("ok", outra.status().execute().body().get("situacao"));
        } finally {
            servidor.stop(0);
        }
    }
}
