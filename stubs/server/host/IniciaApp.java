package host;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.principal.ActivityLogin;
import servidor.ServidorLocal;

/**
 * The host's part of the start (README): the server replacement goes up, Robolectric creates the
 * Application named in the manifest, then this opens the launcher activity as Android would and
 * prints what the login screen shows.
 * Run with: mvn -B test -Dtest=IniciaApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class IniciaApp {

    @Test
    public void inicia() {
        ServidorLocal.inicia();
        ActivityLogin tela = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        Toolbar toolbar = tela.findViewById(R.id.toolbar);
        System.out.println("== " + toolbar.getTitle());
        System.out.println("[" + ((EditText) tela.findViewById(R.id.edtLogin)).getHint() + "]");
        System.out.println("[" + ((EditText) tela.findViewById(R.id.edtSenha)).getHint() + "]");
        System.out.println("(" + ((Button) tela.findViewById(R.id.btnLogin)).getText() + ")");
        System.out.println(((TextView) tela.findViewById(R.id.versao_app)).getText());
    }
}
