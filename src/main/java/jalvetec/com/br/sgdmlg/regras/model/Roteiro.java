/*
 * Roteiro holds one visit entry as mapped by Gson, and it also stores a single current entry as
 * JSON in the private SharedPreferences file prefs_roteiro under one key. init reads that entry
 * back as a new object. initRoteiro and initRoteiroRetorn write a given entry, first clearing the
 * file when a prior entry parses, and initRoteiro can then open the next screen. logout wipes the
 * file and can open a screen with the reverse slide. The persistence methods ignore the receiver's
 * data and use it only for the two prefs names, so any instance, even an empty one, can call them.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jalvetec.com.br.sgdmlg.R;

/**
 * Every annotated field is boxed or a String, so values missing from the JSON come back null, and
 * callers must check before unboxing flags such as flColeta into an int.
 */
public class Roteiro implements Serializable {

    @SerializedName("codRoteiro")
    private Integer codRoteiro;
    @SerializedName("dataVisita")
    private String dataVisita;
    @SerializedName("codSuperior")
    private Integer codSuperior;
    @SerializedName("nomSuperior")
    private String nomeSuperior;
    @SerializedName("codPessoa")
    private Integer codPessoa;
    @SerializedName("nomPessoa")
    private String nomePessoa;
    @SerializedName("codRota")
    private Integer codRota;
    @SerializedName("codRede")
    private Integer codRede;
    @SerializedName("desRede")
    private String desRede;
    @SerializedName("codLoja")
    private Integer codLoja;
    @SerializedName("nomeLoja")
    private String nomeLoja;
    @SerializedName("endLoja")
    private String endLoja;
    @SerializedName("numLoja")
    private String numLoja;
    @SerializedName("cidade")
    private String cidade;
    /**
     * The coordinates are held as Strings exactly as received, so any distance math needs parsing
     * first, and parsing malformed text throws NumberFormatException.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("ordemVisita")
    private Integer ordemVisita;
    @SerializedName("horaInicio")
    private String horaInicio;
    @SerializedName("horaFim")
    private String horaFim;
    @SerializedName("codJustificativa")
    private Integer codJustificativa;
    @SerializedName("desJustificativa")
    private String desJustificativa;
    /**
     * The fl* fields are Integers, not booleans; this class never interprets their values and
     * leaves callers to compare them, and a null means the key was absent or null in the JSON.
     */
    @SerializedName("flInfoMerchan")
    private Integer flInfoMerchan;
    @SerializedName("flParedao")
    private Integer flParedao;
    @SerializedName("flParedaoLG")
    private Integer flParedaoLG;
    @SerializedName("flMobiliario")
    private Integer flMobiliario;
    @SerializedName("flFloorShare")
    private Integer flFloorShare;
    @SerializedName("flInfoVendas")
    private Integer flInfoVendas;
    @SerializedName("flPlanograma")
    private Integer flPlanograma;
    @SerializedName("flColeta")
    private Integer flColeta;
    @SerializedName("flImei")
    private Integer flImei;
    /**
     * The transmission, check-in and check-out dates and distances are Strings as received;
     * nothing here parses or validates them.
     */
    @SerializedName("dtaTransmissao")
    private String dtaTransmissao;
    @SerializedName("dtaCheckin")
    private String dtaCheckin;
    @SerializedName("distCheckin")
    private String distCheckin;
    @SerializedName("dtaCheckout")
    private String dtaCheckout;
    @SerializedName("distCheckout")
    private String distCheckout;
    @SerializedName("flPositivacaoPop")
    private Integer flPositivacaoPop;
    @SerializedName("flProduto")
    private Integer flProduto;
    @SerializedName("flPresenca")
    private Integer flPresenca;
    @SerializedName("flQuestionario")
    private Integer flQuestionario;
    @SerializedName("flFotoExecucao")
    private Integer flFotoExecucao;
    @SerializedName("flInfoVendasCompraOnline")
    private Integer flInfoVendasCompraOnline;

    /**
     * These two names are non-static, non-transient instance fields, so Gson writes them into the
     * saved JSON next to the visit data and Java serialization carries them as well; the file name
     * is prefs_roteiro and the single key is prefs_roteiro_dados.
     */
    private String PREFS_ROTEIRO = "prefs_roteiro";
    private String PREFS_DADOS_ROTEIRO = "prefs_roteiro_dados";

    public Integer getCodRoteiro() {
        return codRoteiro;
    }

    public void setCodRoteiro(Integer codRoteiro) {
        this.codRoteiro = codRoteiro;
    }

    public String getDataVisita() {
        return dataVisita;
    }

    public void setDataVisita(String dataVisita) {
        this.dataVisita = dataVisita;
    }

    public Integer getCodSuperior() {
        return codSuperior;
    }

    public void setCodSuperior(Integer codSuperior) {
        this.codSuperior = codSuperior;
    }

    public String getNomeSuperior() {
        return nomeSuperior;
    }

    public void setNomeSuperior(String nomeSuperior) {
        this.nomeSuperior = nomeSuperior;
    }

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public String getNomePessoa() {
        return nomePessoa;
    }

    public void setNomePessoa(String nomePessoa) {
        this.nomePessoa = nomePessoa;
    }

    public Integer getCodRota() {
        return codRota;
    }

    public void setCodRota(Integer codRota) {
        this.codRota = codRota;
    }

    public Integer getCodRede() {
        return codRede;
    }

    public void setCodRede(Integer codRede) {
        this.codRede = codRede;
    }

    public String getDesRede() {
        return desRede;
    }

    public void setDesRede(String desRede) {
        this.desRede = desRede;
    }

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public String getNomeLoja() {
        return nomeLoja;
    }

    public void setNomeLoja(String nomeLoja) {
        this.nomeLoja = nomeLoja;
    }

    public String getEndLoja() {
        return endLoja;
    }

    public void setEndLoja(String endLoja) {
        this.endLoja = endLoja;
    }

    public String getNumLoja() {
        return numLoja;
    }

    public void setNumLoja(String numLoja) {
        this.numLoja = numLoja;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Integer getOrdemVisita() {
        return ordemVisita;
    }

    public void setOrdemVisita(Integer ordemVisita) {
        this.ordemVisita = ordemVisita;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getHoraFim() {
        return horaFim;
    }

    public void setHoraFim(String horaFim) {
        this.horaFim = horaFim;
    }

    public Integer getCodJustificativa() {
        return codJustificativa;
    }

    public void setCodJustificativa(Integer codJustificativa) {
        this.codJustificativa = codJustificativa;
    }

    public String getDesJustificativa() {
        return desJustificativa;
    }

    public void setDesJustificativa(String desJustificativa) {
        this.desJustificativa = desJustificativa;
    }

    public String getDtaTransmissao() {
        return dtaTransmissao;
    }

    public void setDtaTransmissao(String dtaTransmissao) {
        this.dtaTransmissao = dtaTransmissao;
    }

    public String getDtaCheckin() {
        return dtaCheckin;
    }

    public void setDtaCheckin(String dtaCheckin) {
        this.dtaCheckin = dtaCheckin;
    }

    public String getDistCheckin() {
        return distCheckin;
    }

    public void setDistCheckin(String distCheckin) {
        this.distCheckin = distCheckin;
    }

    public String getDtaCheckout() {
        return dtaCheckout;
    }

    public void setDtaCheckout(String dtaCheckout) {
        this.dtaCheckout = dtaCheckout;
    }

    public String getDistCheckout() {
        return distCheckout;
    }

    public void setDistCheckout(String distCheckout) {
        this.distCheckout = distCheckout;
    }

    public Integer getFlProduto() {
        return flProduto;
    }

    public void setFlProduto(Integer flProduto) {
        this.flProduto = flProduto;
    }

    public Integer getFlPresenca() {
        return flPresenca;
    }

    public void setFlPresenca(Integer flPresenca) {
        this.flPresenca = flPresenca;
    }

    public Integer getFlFloorShare() {
        return flFloorShare;
    }

    public void setFlFloorShare(Integer flFloorShare) {
        this.flFloorShare = flFloorShare;
    }

    public Integer getFlPositivacaoPop() {
        return flPositivacaoPop;
    }

    public void setFlPositivacaoPop(Integer flPositivacaoPop) {
        this.flPositivacaoPop = flPositivacaoPop;
    }

    public Integer getFlQuestionario() {
        return flQuestionario;
    }

    public void setFlQuestionario(Integer flQuestionario) {
        this.flQuestionario = flQuestionario;
    }

    public Integer getFlFotoExecucao() {
        return flFotoExecucao;
    }

    public void setFlFotoExecucao(Integer flFotoExecucao) {
        this.flFotoExecucao = flFotoExecucao;
    }

    public Integer getFlInfoVendas() {
        return flInfoVendas;
    }

    public void setFlInfoVendas(Integer flInfoVendas) {
        this.flInfoVendas = flInfoVendas;
    }

    public Integer getFlInfoMerchan() {
        return flInfoMerchan;
    }

    public void setFlInfoMerchan(Integer flInfoMerchan) {
        this.flInfoMerchan = flInfoMerchan;
    }

    public Integer getFlMobiliario() {
        return flMobiliario;
    }

    public void setFlMobiliario(Integer flMobiliario) {
        this.flMobiliario = flMobiliario;
    }

    public Integer getFlParedao() {
        return flParedao;
    }

    public void setFlParedao(Integer flParedao) {
        this.flParedao = flParedao;
    }

    public Integer getFlParedaoLG() {
        return flParedaoLG;
    }

    public void setFlParedaoLG(Integer flParedaoLG) {
        this.flParedaoLG = flParedaoLG;
    }

    public Integer getFlImei() {
        return flImei;
    }

    public void setFlImei(Integer flImei) {
        this.flImei = flImei;
    }

    public Integer getFlColeta() {
        return flColeta;
    }

    public void setFlColeta(Integer flColeta) {
        this.flColeta = flColeta;
    }

    public Integer getFlPlanograma() {
        return flPlanograma;
    }

    public void setFlPlanograma(Integer flPlanograma) {
        this.flPlanograma = flPlanograma;
    }


    /**
     * Parses the saved JSON into a new Roteiro rather than into this one, so the caller must use
     * the return value; if the stored text is not valid JSON for this class, Gson throws
     * JsonSyntaxException, which passes out through the throws clause.
     */
    public Roteiro init(Context context) throws Exception {
        SharedPreferences prefRoteiro = context.getSharedPreferences(PREFS_ROTEIRO, Context.MODE_PRIVATE);
        String jsonRoteiro = prefRoteiro.getString(PREFS_DADOS_ROTEIRO, "");

        return new Gson().fromJson(jsonRoteiro, Roteiro.class);
    }

    public void initRoteiro(Context context, Roteiro roteiro, boolean isTrue, Bundle bundle, Class classe) throws Exception {
        // The same two animations in reverse order are used by logout.
        ActivityOptions optAnim = ActivityOptions.makeCustomAnimation(context, R.anim.slide_from_right, R.anim.slide_to_left);

        SharedPreferences prefRoteiro = context.getSharedPreferences(PREFS_ROTEIRO, Context.MODE_PRIVATE);
        String jsonRoteiro = prefRoteiro.getString(PREFS_DADOS_ROTEIRO, "");
        // The old entry is parsed only to decide whether to clear; a parse failure throws before
        // anything is written, which leaves the previous entry in place.
        Roteiro mRoteiro = new Gson().fromJson(jsonRoteiro, Roteiro.class);

        if (mRoteiro != null) {
            // clear wipes every key in prefs_roteiro, not just the visit entry; a separate editor
            // then writes the new entry, and because apply updates the in-memory map in call
            // order, later reads see only the new entry.
            prefRoteiro.edit().clear().apply();
        }

        SharedPreferences.Editor editor = prefRoteiro.edit();
        // What gets stored is the argument roteiro, not this instance.
        editor.putString(PREFS_DADOS_ROTEIRO, new Gson().toJson(roteiro));
        editor.apply();

        // When isTrue is false the method only saves. When it is true the method starts classe
        // with CLEAR_TOP and NEW_TASK, copies bundle into the extras, plays the slide animation
        // and finishes the caller, so context must then be an Activity, or the cast throws
        // ClassCastException after the new activity has already been started.
        if (isTrue) {
            Intent intent = new Intent(context, classe);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent, optAnim.toBundle());
            ((Activity) context).finish();
        }
    }

    /**
     * Runs the same save sequence as initRoteiro without any navigation, then returns the very
     * object passed in, unchanged, so a caller can store it and keep using it in one expression.
     */
    public Roteiro initRoteiroRetorn(Context context, Roteiro roteiro) throws Exception {
        SharedPreferences prefRoteiro = context.getSharedPreferences(PREFS_ROTEIRO, Context.MODE_PRIVATE);
        String jsonRoteiro = prefRoteiro.getString(PREFS_DADOS_ROTEIRO, "");
        Roteiro mRoteiro = new Gson().fromJson(jsonRoteiro, Roteiro.class);

        if (mRoteiro != null) {
            prefRoteiro.edit().clear().apply();
        }
        SharedPreferences.Editor editor = prefRoteiro.edit();
        editor.putString(PREFS_DADOS_ROTEIRO, new Gson().toJson(roteiro));
        editor.apply();

        return roteiro;
    }

    /**
     * Unlike the save methods, clears the whole file unconditionally and without parsing, so bad
     * stored JSON cannot make it throw, and it declares no exception.
     */
    public void logout(Context context, boolean isTrue, Class classe) {
        SharedPreferences prefRoteiro = context.getSharedPreferences(PREFS_ROTEIRO, Context.MODE_PRIVATE);
        ActivityOptions optAnim = ActivityOptions.makeCustomAnimation(context, R.anim.slide_from_left, R.anim.slide_to_right);

        prefRoteiro.edit().clear().apply();

        // Same navigation as initRoteiro, but with the reversed slide pair and no extras; context
        // must be an Activity when isTrue is true, because the cast that finishes it comes after
        // the new activity starts.
        if (isTrue) {
            Intent intent = new Intent(context, classe);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, optAnim.toBundle());
            ((Activity) context).finish();
        }
    }

    /**
     * These flag accessors sit after the prefs methods but behave like the other flag getters and
     * setters.
     */
    public Integer getFlInfoVendasCompraOnline() {
        return flInfoVendasCompraOnline;
    }

    public void setFlInfoVendasCompraOnline(Integer flInfoVendasCompraOnline) {
        this.flInfoVendasCompraOnline = flInfoVendasCompraOnline;
    }
}
