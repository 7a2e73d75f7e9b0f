package br.com.jalvetec.spotscan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Tela de leitura de código de barras da biblioteca de leitura do fabricante, que o app chama e
 * nenhum repositório serve: escrita aqui sobre o ZXing embarcado. Ao ler um código, devolve o texto no
 * extra "datascan" com o código de resultado RESULTADO_SCAN e fecha.
 */
public class SpotScan extends Activity implements BarcodeCallback {

    /** Código de resultado que as telas chamadoras esperam. */
    public static final int RESULTADO_SCAN = 1000;

    private DecoratedBarcodeView mBarcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBarcodeView = new DecoratedBarcodeView(this);
        setContentView(mBarcodeView);
        mBarcodeView.decodeSingle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBarcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBarcodeView.pause();
    }

    /**
     * Código lido pela câmera.
     */
    @Override
    public void barcodeResult(BarcodeResult result) {
        setResult(RESULTADO_SCAN, new Intent().putExtra("datascan", result.getText()));
        finish();
    }
}
