/*
 * Carries the signed-in user's data from JSON and keeps one copy of it as JSON in a private
 * SharedPreferences file. initRedirect saves a Login and can open the main screen, and init reads
 * the saved copy back. logout clears the file and can return to the login screen. init yields a
 * non-null value only after initRedirect has stored a model and before logout has cleared it.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.principal.ActivityLogin;
import jalvetec.com.br.sgdmlg.principal.ActivityPrincipal;

public class Login {

    @SerializedName("codPessoa")
    private Integer codPessoa;
    @SerializedName("nomPessoa")
    private String nomPessoa;
    @SerializedName("codRota")
    private Integer codRota;
    @SerializedName("desRota")
    private String desRota;
    @SerializedName("codBU")
    private Integer codBU;
    @SerializedName("desBU")
    private String desBU;
    @SerializedName("codSubBU")
    private Integer codSubBU;
    @SerializedName("desSubBU")
    private String desSubBU;
    @SerializedName("dataVisita")
    private String dataVisita;
    @SerializedName("usuarioMobile")
    private String usuarioMobile;
    @SerializedName("senhaMobile")
    private String senhaMobile;
    @SerializedName("codPerfil")
    private Integer codPerfil;
    @SerializedName("desPerfil")
    private String desPerfil;

    /**
     * Both key strings are unannotated instance fields, so Gson also serializes them into the
     * stored JSON alongside the user data.
     */
    private String PREFS_LOGIN = "prefs_usuario";
    private String PREFS_DADOS_LOGIN = "prefs_usuario_dados";

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public String getNomPessoa() {
        return nomPessoa;
    }

    public void setNomPessoa(String nomPessoa) {
        this.nomPessoa = nomPessoa;
    }

    public Integer getCodRota() {
        return codRota;
    }

    public void setCodRota(Integer codRota) {
        this.codRota = codRota;
    }

    public String getDesRota() {
        return desRota;
    }

    public void setDesRota(String desRota) {
        this.desRota = desRota;
    }

    public Integer getCodBU() {
        return codBU;
    }

    public void setCodBU(Integer codBU) {
        this.codBU = codBU;
    }

    public String getDesBU() {
        return desBU;
    }

    public void setDesBU(String desBU) {
        this.desBU = desBU;
    }

    public Integer getCodSubBU() {
        return codSubBU;
    }

    public void setCodSubBU(Integer codSubBU) {
        this.codSubBU = codSubBU;
    }

    public String getDesSubBU() {
        return desSubBU;
    }

    public void setDesSubBU(String desSubBU) {
        this.desSubBU = desSubBU;
    }

    public String getDataVisita() {
        return dataVisita;
    }

    public void setDataVisita(String dataVisita) {
        this.dataVisita = dataVisita;
    }

    public String getUsuarioMobile() {
        return usuarioMobile;
    }

    public void setUsuarioMobile(String usuarioMobile) {
        this.usuarioMobile = usuarioMobile;
    }

    public String getSenhaMobile() {
        return senhaMobile;
    }

    public void setSenhaMobile(String senhaMobile) {
        this.senhaMobile = senhaMobile;
    }

    public Integer getCodPerfil() {
        return codPerfil;
    }

    public void setCodPerfil(Integer codPerfil) {
        this.codPerfil = codPerfil;
    }

    public String getDesPerfil() {
        return desPerfil;
    }

    public void setDesPerfil(String desPerfil) {
        this.desPerfil = desPerfil;
    }

    public  Login init(final Context context) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE);
        // If no login was ever saved, the empty-string default makes Gson return null, so callers
        // must check the result; malformed stored JSON throws.
        String login = prefs.getString(PREFS_DADOS_LOGIN, "");
        Gson gson = new Gson();
        return gson.fromJson(login, Login.class);
    }

    public  void initRedirect(final Context context, final Login model, final boolean redirect) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE);
        // Slide-from-right entry and slide-to-left exit animation, used only when redirect is
        // true.
        ActivityOptions options = ActivityOptions.makeCustomAnimation(context, R.anim.slide_from_right, R.anim.slide_to_left);

        String login = prefs.getString(PREFS_DADOS_LOGIN, "");
        Gson gson = new Gson();
        Login user = gson.fromJson(login, Login.class);

        // The previously stored user is read only to decide whether to clear. Clear wipes every
        // key in this file, and because the clear and the put are applied in call order, the file
        // ends up holding just the new model.
        if(user != null)
            prefs.edit().clear().apply();

        SharedPreferences.Editor Edit = prefs.edit();
        Edit.putString(PREFS_DADOS_LOGIN, gson.toJson(model));
        Edit.apply();

        // With redirect true the context must be an Activity, because it is cast and finished
        // after the main screen starts. CLEAR_TOP with NEW_TASK drops any screens above an
        // existing instance of the target.
        if(redirect)
        {
            Intent intent = new Intent(context, ActivityPrincipal.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, options.toBundle());
            ((Activity) context).finish();
        }
    }

    public void logout(final Context context, final boolean redirect)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE);
        // Reverse animation to initRedirect, sliding in from the left and out to the right.
        ActivityOptions options = ActivityOptions.makeCustomAnimation(context, R.anim.slide_from_left, R.anim.slide_to_right);
        // Clearing happens before any redirect, so init returns null from here on even when
        // redirect is false.
        prefs.edit().clear().apply();

        // Same requirement as in initRedirect: the context is cast to Activity and finished after
        // the login screen is started.
        if(redirect)
        {
            Intent intent = new Intent(context, ActivityLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, options.toBundle());
            ((Activity) context).finish();
        }
    }
}
