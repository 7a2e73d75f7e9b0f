package com.jalvetec.spot_util.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jalvetec.com.br.sgdmlg.R;

/**
 * The library's CPF/CNPJ rules, and its CPF mask on a field inflated from the app's resources.
 * The library runs without the app's Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DocumentoValidoTest {

    @Test
    public void cpfECnpjValidamOsDigitosVerificadores() throws Exception {
        DocumentoValido.Companion d = DocumentoValido.Companion;
        assertTrue(d.isValidSsn(d.unmask("111.444.777-35")));
        assertFalse(d.isValidSsn("11144477736"));
        assertFalse(d.isValidSsn("11111111111"));
        assertFalse(d.isValidSsn("1114447773"));
        assertTrue(d.isValidTin(d.unmask("11.222.333/0001-81")));
        assertFalse(d.isValidTin("11222333000182"));
        assertFalse(d.isValidTin("00000000000000"));
    }

    @Test
    public void mascaraDeCpfNoCampoDaTela() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View tela = activity.getLayoutInflater().inflate(R.layout.layout_login, null);
        EditText campo = tela.findViewById(R.id.edtLogin);
        campo.addTextChangedListener(new TextWatcherFormaterFormulario(activity, campo, "CPF"));
        campo.setText("11144477735");
        assertEquals("111.444.777-35", campo.getText().toString());
    }
}
