/*
 * Saves one tracker configuration, a description and a type, as Gson JSON in a private
 * SharedPreferences file and reads it back. initConfigTracker writes the given object, and
 * returnConfigTracker parses the stored text into a new one, so the write has to happen first for
 * a value to come back. Neither method reads or changes the receiving instance's description or
 * type.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import jalvetec.com.br.sgdmlg.R;

public class Configuracao {
    /**
     * The file name and the key are the same string. Because both are non-transient instance
     * fields, Gson also writes them into the stored JSON.
     */
    private String PREFS_CONFIGURACAO = "prefs_configuracao_tracker";
    private String PREFS_DADOS_CONFIGURACAO = "prefs_configuracao_tracker";

    @SerializedName("descricaoConfiguracao")
    private String descricaoConfiguracao;

    @SerializedName("tipoConfiguracao")
    private String tipoConfiguracao;

    public String getDescricaoConfiguracao()  {
        return descricaoConfiguracao;
    }

    public void setDescricaoConfiguracao(String descricaoConfiguracao) {
        this.descricaoConfiguracao = descricaoConfiguracao;
    }

    public String getTipoConfiguracao() {
        return tipoConfiguracao;
    }

    public void setTipoConfiguracao(String tipoConfiguracao) {
        this.tipoConfiguracao = tipoConfiguracao;
    }

    public  Configuracao returnConfigTracker(Context context) throws Exception {

        SharedPreferences sp = context.getSharedPreferences(PREFS_CONFIGURACAO, Context.MODE_PRIVATE);
        String textConfig = sp.getString(PREFS_DADOS_CONFIGURACAO, "");
        Gson gson = new Gson();
        return gson.fromJson(textConfig, Configuracao.class);
    }

    public void initConfigTracker(Context context, Configuracao configuracao) throws Exception {
        ActivityOptions.makeCustomAnimation(context, R.anim.slide_from_right, R.anim.slide_to_left);

        SharedPreferences sp = context.getSharedPreferences(PREFS_CONFIGURACAO, Context.MODE_PRIVATE);

        String textConfig = sp.getString(PREFS_DADOS_CONFIGURACAO, "");

        Gson gson = new Gson();
        Configuracao cfg = gson.fromJson(textConfig, Configuracao.class);

        // Clearing the file before the write leaves the new JSON as its only entry. The clear and
        // the put are applied in that order.
        if (cfg != null) {
            sp.edit().clear().apply();
        }

        SharedPreferences.Editor edit = sp.edit();
        edit.putString(PREFS_DADOS_CONFIGURACAO, new Gson().toJson(configuracao));
        edit.apply();

    }
}
