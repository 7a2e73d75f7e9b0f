package com.jalvetec.spot_util.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.jalvetec.spot_util.utils.model.Departamento;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import jalvetec.com.br.sgdmlg.R;

/**
 * The library's CPF/CNPJ rules, and its CPF mask on a field inflated from the app's resources; the
 * Util.valida* checks of a form's fields, and the price and quantity watchers.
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

    @Test
    public void camposDoFormularioValidadosPelaBiblioteca() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Util u = Util.INSTANCE;
        EditText campo = new EditText(activity);
        assertFalse(u.validaEditText(campo, activity));
        assertEquals("Campo obrigatório.", campo.getError().toString());
        campo.setText("0");
        assertFalse(u.validaEditTextInteiro(campo, activity, true));
        assertEquals("O valor deve ser maior que zero.", campo.getError().toString());
        assertTrue(u.validaEditTextInteiro(campo, activity, false));
        campo.setText("abc");
        assertFalse(u.validaEditTextTamanho(campo, activity, 5));
        assertEquals("Informe no mínimo 5 caracteres.", campo.getError().toString());
        campo.setText("31/02/2024");
        assertFalse(u.validaEditTextData(campo, activity, 10));
        assertEquals("Data inválida.", campo.getError().toString());
        campo.setText("29/02/2024");
        assertTrue(u.validaEditTextData(campo, activity, 10));
        assertTrue(DocumentoValido.Companion.validaData("02/29/2024"));
        assertFalse(DocumentoValido.Companion.validaData("02/30/2021"));

        // Price: "R$1.234,56" reads as 1234.56; zero raises an alert unless the zero check is off.
        new LinearLayout(activity).addView(campo);
        campo.setText("R$1.234,56");
        assertTrue(u.validaEditTextPreco(campo, activity));
        campo.setText("R$0,00");
        assertTrue(u.validaEditTextPreco(campo, activity, false));
        assertFalse(u.validaEditTextPreco(campo, activity));
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("O preço deve ser maior que zero.", shadowOf(alerta).getMessage().toString());

        // A spinner's placeholder entry (code 0) fails.
        Departamento vazio = new Departamento(), loja = new Departamento();
        vazio.setCodDepartamento(0);
        loja.setCodDepartamento(7);
        Spinner spn = new Spinner(activity);
        spn.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList(vazio, loja)));
        assertFalse(u.validaSpinnerDepartamento(spn, activity));
        spn.setSelection(1);
        assertTrue(u.validaSpinnerDepartamento(spn, activity));
    }

    @Test
    public void mascaraDePrecoEQuantidadeColetada() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText preco = new EditText(activity);
        preco.addTextChangedListener(new TextWatcherFormatProduto(activity, preco));
        preco.setText("1234");
        assertEquals("R$12,34", preco.getText().toString());
        preco.append("5");
        assertEquals("R$123,45", preco.getText().toString());

        int[] coletado = new int[2];
        class Tela extends ContextWrapper implements TextWatcherSolicitacaoMpdv.onColetar {
            Tela(Context base) { super(base); }
            @Override public void onColetarSolicitacaoMpdv(int position, int qtd) { coletado[0] = position; coletado[1] = qtd; }
        }
        EditText qtd = new EditText(activity);
        qtd.addTextChangedListener(new TextWatcherSolicitacaoMpdv(new Tela(activity), 3));
        qtd.setText("12");
        assertEquals(3, coletado[0]);
        assertEquals(12, coletado[1]);
        qtd.setText("");
        assertEquals(0, coletado[1]);
    }
}
