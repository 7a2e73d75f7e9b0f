/*
 * Login screen that checks credentials against a locally stored Login row before turning to the
 * server. Tapping the button validates both fields, the runtime permission and a blacklist check.
 * It then either redirects at once when the stored row's mobile password matches, or starts
 * TaskLogin, whose result comes back through onRetorno(String, String, Login). That callback
 * compares the server's version with the installed versionName and either offers a move to a
 * download screen or redirects. The menu offers a reset that deletes all stored logins, and the
 * back button asks before logging out and ending the process.
 */
package jalvetec.com.br.sgdmlg.principal;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.dao.LoginDAOHelper;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.sincronizacao.tasks.TaskLogin;
import jalvetec.com.br.sgdmlg.util.Alerta;
import jalvetec.com.br.sgdmlg.util.BlackListAppUtil;
import jalvetec.com.br.sgdmlg.util.CheckReadPermission;
import jalvetec.com.br.sgdmlg.util.LogTrace;
import jalvetec.com.br.sgdmlg.util.SupportBase;
import jalvetec.com.br.sgdmlg.util.Util;
import jalvetec.com.br.sgdmlg.util.sqlite.SqliteDataBaseHelper;
import jalvetec.com.br.sgdmlg.webclient.interfaces.OnCallback;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener, OnCallback
{
    /**
     * Shared by onClick and the reset dialog; each opens it and closes it in its own finally
     * block.
     */
    private SQLiteDatabase 		db 			= null;

    private Toolbar             toolbar;
    private Button              btnLogin;
    private LinearLayout        lnRodape;
    private EditText            editLogin;
    private EditText            editSenha;
    private TextView            versaoApp;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        try
        {
            // Runtime permissions exist only from API 23; older versions grant them at install.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            {
                CheckReadPermission.show(this, this);
            }
            iniciaControles();
        }
        catch (Exception e)
        {
            LogTrace.logCatch(this, this.getClass(), e, true);
        }
    }

    private void iniciaControles() throws Exception
    {
        toolbar          	= (Toolbar) findViewById(R.id.toolbar);
        lnRodape          	= (LinearLayout) findViewById(R.id.rodape);
        editLogin        	= (EditText) findViewById(R.id.edtLogin);
        editSenha       	= (EditText) findViewById(R.id.edtSenha);
        btnLogin            = (Button) findViewById(R.id.btnLogin);
        btnLogin            = (Button) findViewById(R.id.btnLogin);
        versaoApp           = (TextView ) findViewById(R.id.versao_app);

        setSupportActionBar(toolbar);
        btnLogin.setOnClickListener(this);

        // Replaces the _VERSAO placeholder from the layout text; for example, a versionName of 1.4
        // gives "v1.4".
        String versao        = versaoApp.getText().toString().replace("_VERSAO", String.format("v%1$s", SupportBase.getInfoApp(this).versionName));
        versaoApp.setText(versao.toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_login, menu);

        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            // The reset runs only if the user confirms with the yes button of the alert.
            case R.id.resetar:

                Alerta.show(this
                            , getResources().getString(R.string.resetar)
                            , getResources().getString(R.string.resetar_dados)
                            , getResources().getString(R.string.sim)
                            , new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    try
                                    {
                                        db = SqliteDataBaseHelper.openDB(ActivityLogin.this);
                                        // Removes every stored login, so a following login finds
                                        // no stored row to match offline and goes to the server.
                                        new LoginDAOHelper(db).deleteAll();


                                        new Login().logout(ActivityLogin.this, false);

                                        // Reached only when the delete and logout did not throw;
                                        // otherwise the catch logs the error and no confirmation
                                        // is shown.
                                        Snackbar mSnackbar = Snackbar.make(lnRodape, getResources().getString(R.string.dados_resetados), Snackbar.LENGTH_SHORT);
                                        View mSnackView = mSnackbar.getView();
                                        mSnackView.setBackgroundResource(R.color.concluido);
                                        TextView mTextView = (TextView) mSnackView.findViewById(R.id.snackbar_text);
                                        mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ok_branco, 0);
                                        mTextView.setGravity(Gravity.CENTER);
                                        mSnackbar.show();
                                    } catch (Exception e)
                                    {
                                        LogTrace.logCatch(ActivityLogin.this, getClass(), e, true);
                                    } finally
                                    {
                                        SqliteDataBaseHelper.closeDB(db);
                                    }
                                }
                            }
                );
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed()
    {
        // The message's _SISTEMA placeholder becomes the app name.
        Alerta.show(this
                , getResources().getString(R.string.atencao)
                , getResources().getString(R.string.sair_sistema).replace("_SISTEMA", getResources().getString(R.string.app_name))
                , getResources().getString(R.string.sim)
                , new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        new Login().logout(ActivityLogin.this, false);

                        // Ends the whole process after logout, not only this activity.
                        System.exit(0);
                    }
                }
        );
    }

    @Override
    public void onClick(View mView)
    {
        try
        {
            // Opened on every click, including views other than btnLogin, and closed in the
            // finally below.
            db = SqliteDataBaseHelper.openDB(this);

            if (mView == btnLogin)
            {
                if (CheckReadPermission.validaPermissao(ActivityLogin.this))
                {
                    // The && chain short-circuits, so the blacklist check runs only after both
                    // fields pass validation.
                    if (Util.validaEditText(editLogin, this, 0) &&
                        Util.validaEditText(editSenha, this, 0) &&
                        new BlackListAppUtil(this).validaBlackLIst())
                    {
                        LoginDAOHelper mLoginDAOHelper = new LoginDAOHelper(db);

                        // The trimmed login is the lookup key; the password comparison and the
                        // task arguments are trimmed the same way, so surrounding spaces never
                        // affect the result.
                        Login mLogin = mLoginDAOHelper.select(editLogin.getText().toString().trim());

                        // The stored row logs in offline only with its own password; any other goes to the server.
                        if (mLogin == null || !editSenha.getText().toString().trim().equals(mLogin.getSenhaMobile()))
                        {
                            TaskLogin mTaskLogin = new TaskLogin(this);
                            // The task receives the login first and the password second; its
                            // answer arrives later through onRetorno(String, String, Login).
                            mTaskLogin.execute(new String[]{editLogin.getText().toString().trim(), editSenha.getText().toString().trim()});
                        } else
                        {
                            new Login().initRedirect(this, mLogin, true);
                        }
                    }
                } else
                {
                    // Without the permission, the user is warned and, on API 23 and later, asked
                    // again.
                    Alerta.show(this, getResources().getString(R.string.atencao), getResources().getString(R.string.permissao));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        CheckReadPermission.show(this, this);
                    }
                }
            }
        } catch (Exception e)
        {
            LogTrace.logCatch(this, this.getClass(), e, true);
        } finally
        {
            SqliteDataBaseHelper.closeDB(db);
        }
    }

    @Override
    public void onRetorno(String versao, String mensagem, final Login mLogin)
    {
       try
       {
           // An exact string match: for example, a server version "1.5" against an installed "1.4"
           // opens the download dialog, and so does any other difference, including a lower server
           // version.
           if (!versao.toString().equals(String.valueOf(SupportBase.getInfoApp(ActivityLogin.this).versionName)))
           {
               // The _PROJETO, _VERSAO and _MENSAGEM placeholders are filled in, and _ROTEIRO is
               // removed.
               Alerta.showNovaVersao(this
                                    , getResources().getString(R.string.title_download).replace("_PROJETO", getResources().getString(R.string.app_name))
                                    , getResources().getString(R.string.download_descricao)
                                            .replace("_VERSAO", versao)
                                            .replace("_PROJETO", getResources().getString(R.string.app_name))
                                            .replace("_MENSAGEM", mensagem.toString())
                                            .replace("_ROTEIRO", "")
                                    , getResources().getString(R.string.instalar)
                                    , new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // Logs out first, then opens ActivityDownload with the
                                            // BU code and description from the server's Login as
                                            // extras, and closes this screen.
                                            new Login().logout(ActivityLogin.this, false);

                                            Intent mIntent = new Intent(ActivityLogin.this, ActivityDownload.class);
                                            mIntent.putExtra("codBU", mLogin.getCodBU());
                                            mIntent.putExtra("desBU", mLogin.getDesBU());
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(mIntent);
                                            finish();
                                        }
                                    }
               );
           } else
           {
               // Same redirect as the offline match in onClick, but with the Login returned by the
               // server.
               new Login().initRedirect(this, mLogin, true);
           }
       } catch (Exception e)
       {
           LogTrace.logCatch(this, this.getClass(), e, true);
       }
    }

    /**
     * Required by OnCallback; this screen acts only on the version and login callback, so this one
     * and the two below are left empty.
     */
    @Override
    public void onRetorno()
    {
    }

    @Override
    public void onRetorno(boolean sucesso, String mensagem)
    {
    }

    @Override
    public void onRetorno(String mensagem, String tipoSincronizacao, ArrayList<Formulario> mReg)
    {
    }
}
