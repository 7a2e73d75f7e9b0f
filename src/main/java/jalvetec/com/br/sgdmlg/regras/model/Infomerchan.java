/*
 * Holds one item read from JSON and also keeps a single instance as JSON in a private
 * SharedPreferences file. initReturn writes the given object under one key and returns it, init
 * reads it back, and logout wipes the whole file. So init returns null after logout or before any
 * initReturn. Each call builds its own Gson and ignores this object's fields, so any instance can
 * act as the store.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Infomerchan implements Serializable {
    @SerializedName("codLoja")
    private Integer codLoja;
    @SerializedName("codInfoMerchan")
    private Integer codInfomerchan;
    @SerializedName("desInfoMerchan")
    private String desinfoMerchan;
    @SerializedName("qtdFotos")
    private Integer qtdFotos;
    @SerializedName("desTipoFoto")
    private String desTipoFoto;

    /**
     * Neither this field nor status has an annotation, yet Gson still writes and reads them under
     * their field names. For Java serialization the referenced object must itself be Serializable
     * at run time.
     */
    ColetaInfomerchan mColetaInfoMerchan;
    private Integer status;

    /**
     * These two key strings are ordinary instance fields, so Gson also writes them into the stored
     * JSON.
     */
    private String PREFS_INFOMERCHAN = "prefs_infomerchan";
    private String PREFS_DADOS_INFOMERCHAN = "prefs_pesquisa_infomerchan";

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public Integer getCodInfomerchan() {
        return codInfomerchan;
    }

    public void setCodInfomerchan(Integer codInfomerchan) {
        this.codInfomerchan = codInfomerchan;
    }

    public String getDesinfoMerchan() {
        return desinfoMerchan;
    }

    public void setDesinfoMerchan(String desinfoMerchan) {
        this.desinfoMerchan = desinfoMerchan;
    }

    public Integer getQtdFotos() {
        return qtdFotos;
    }

    public void setQtdFotos(Integer qtdFotos) {
        this.qtdFotos = qtdFotos;
    }

    public String getDesTipoFoto() {
        return desTipoFoto;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setDesTipoFoto(String desTipoFoto) {
        this.desTipoFoto = desTipoFoto;
    }

    public ColetaInfomerchan getmColetaInfoMerchan() {
        return mColetaInfoMerchan;
    }

    public void setmColetaInfoMerchan(ColetaInfomerchan mColetaInfoMerchan) {
        this.mColetaInfoMerchan = mColetaInfoMerchan;
    }

    public  Infomerchan init(final Context context) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_INFOMERCHAN, Context.MODE_PRIVATE);
        // When nothing is stored, the empty-string default makes Gson return null; malformed
        // stored JSON throws instead.
        String pesquisa = prefs.getString(PREFS_DADOS_INFOMERCHAN, "");
        Gson gson = new Gson();
        return gson.fromJson(pesquisa, Infomerchan.class);
    }

    public  Infomerchan initReturn(final Context context, final Infomerchan infoDados) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_INFOMERCHAN, Context.MODE_PRIVATE);
        String login = prefs.getString(PREFS_DADOS_INFOMERCHAN, "");
        Gson gson = new Gson();
        Infomerchan user = gson.fromJson(login, Infomerchan.class);

        // Clearing removes every key in this file. The clear and the following put are applied in
        // call order, so the new value survives and ends up as the only entry.
        if(user != null)
            prefs.edit().clear().apply();

        SharedPreferences.Editor Edit = prefs.edit();
        Edit.putString(PREFS_DADOS_INFOMERCHAN, gson.toJson(infoDados));
        Edit.apply();

        return infoDados;
    }

    public void logout(final Context context) throws Exception
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_INFOMERCHAN, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }
}
