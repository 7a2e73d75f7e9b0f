/*
 * Describes one audit form and hands it between screens through SharedPreferences. Gson reads the
 * annotated fields, and a plain Gson also maps the unannotated counter, status, SKU and question
 * list by field name. initRedirect and initFormulario write a Formulario as JSON under one key of
 * the prefs_formulario file, and init parses it back into a new object, so the writing screen must
 * run before the reading one. initRedirect can also start the next activity and finish the current
 * one.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;

/**
 * Responsável por:
 * Formulário da Auditoria
 */

public class Formulario implements Serializable {

    @SerializedName("codLoja")
    private Integer codLoja;

    @SerializedName("codFormulario")
    private Integer codFormulario;

    @SerializedName("desFormulario")
    private String desFormulario;

    @SerializedName("desSku")
    private String desSku;

    @SerializedName("codTipoFormulario")
    private Integer codTipoFormulario;

    @SerializedName("desTipoFormulario")
    private String desTipoFormulario;

    @SerializedName("flMultiplasRespostas")
    private Integer flMultiplasRespostas;

    @SerializedName("flObrigatorio")
    private Integer flObrigatorio;

    @SerializedName("flValidaNota")
    private Integer flValidaNota;

    /**
     * These three have no annotation, yet a plain Gson still reads and writes them under their own
     * names. FormularioSku has contadorColeta and idCabecalhoMultiplos with the same names and
     * types, and a field called status in place of statusColeta.
     */
    private Integer contadorColeta;
    private Integer idCabecalhoMultiplos;
    private Integer statusColeta;

    /**
     * Both types implement Serializable, as does ArrayList, so the whole form tree can go through
     * Java serialization.
     */
    private FormularioSku mFormularioSku;
    private ArrayList<FormularioPerguntas> mLFormularioPerguntas;

    /**
     * These are instance fields, not static, so Gson writes both strings into the stored JSON
     * along with the form data.
     */
    private String PREFS_FORMULARIO = "prefs_formulario";
    private String PREFS_DADOS_FORMULARIO = "prefs_formulario_dados";

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public Integer getCodFormulario() {
        return codFormulario;
    }

    public void setCodFormulario(Integer codFormulario) {
        this.codFormulario = codFormulario;
    }

    public String getDesFormulario() {
        return desFormulario;
    }

    public void setDesFormulario(String desFormulario) {
        this.desFormulario = desFormulario;
    }

    public String getDesSku() {
        return desSku;
    }

    public void setDesSku(String desSku) {
        this.desSku = desSku;
    }

    public Integer getCodTipoFormulario() {
        return codTipoFormulario;
    }

    public void setCodTipoFormulario(Integer codTipoFormulario) {
        this.codTipoFormulario = codTipoFormulario;
    }

    public String getDesTipoFormulario() {
        return desTipoFormulario;
    }

    public void setDesTipoFormulario(String desTipoFormulario) {
        this.desTipoFormulario = desTipoFormulario;
    }

    public Integer getFlMultiplasRespostas() {
        return flMultiplasRespostas;
    }

    public void setFlMultiplasRespostas(Integer flMultiplasRespostas) {
        this.flMultiplasRespostas = flMultiplasRespostas;
    }

    public Integer getFlValidaNota() {
        return flValidaNota;
    }

    public void setFlValidaNota(Integer flValidaNota) {
        this.flValidaNota = flValidaNota;
    }

    public Integer getFlObrigatorio() {
        return flObrigatorio;
    }

    public void setFlObrigatorio(Integer flObrigatorio) {
        this.flObrigatorio = flObrigatorio;
    }

    public Integer getContadorColeta() {
        return contadorColeta;
    }

    public void setContadorColeta(Integer contadorColeta) {
        this.contadorColeta = contadorColeta;
    }

    public Integer getIdCabecalhoMultiplos() {
        return idCabecalhoMultiplos;
    }

    public void setIdCabecalhoMultiplos(Integer idCabecalhoMultiplos) {
        this.idCabecalhoMultiplos = idCabecalhoMultiplos;
    }

    public ArrayList<FormularioPerguntas> getmLFormularioPerguntas() {
        return mLFormularioPerguntas;
    }

    public void setmLFormularioPerguntas(ArrayList<FormularioPerguntas> mLFormularioPerguntas) {
        this.mLFormularioPerguntas = mLFormularioPerguntas;
    }

    public FormularioSku getmFormularioSku() {
        return mFormularioSku;
    }

    public void setmFormularioSku(FormularioSku mFormularioSku) {
        this.mFormularioSku = mFormularioSku;
    }

    public Integer getStatusColeta() {
        return statusColeta;
    }

    public void setStatusColeta(Integer statusColeta) {
        this.statusColeta = statusColeta;
    }

    /**
     * Ignores this object's fields and returns a new Formulario parsed from the stored text. Gson
     * throws on malformed JSON, and the throws clause passes that on.
     */
    public Formulario init(Context context) throws Exception {

        SharedPreferences sp = context.getSharedPreferences(PREFS_FORMULARIO, Context.MODE_PRIVATE);

        String textFormulario = sp.getString(PREFS_DADOS_FORMULARIO, "");

        Gson gson = new Gson();
        Formulario formulario = gson.fromJson(textFormulario, Formulario.class);

        return formulario;

    }

    /**
     * Stores formulario, then, when redirect is true, opens classTo with classFrom under the extra
     * "classfrom" and finishes the current screen. With redirect true the context must be an
     * Activity, or the cast before finish() fails.
     */
    public void initRedirect(Context context, Formulario formulario, boolean redirect, Class classTo, Class classFrom) throws Exception {

        ActivityOptions options = ActivityOptions.makeCustomAnimation(context, R.anim.slide_from_right, R.anim.slide_to_left);

        SharedPreferences sp = context.getSharedPreferences(PREFS_FORMULARIO, Context.MODE_PRIVATE);

        String textFormulario = sp.getString(PREFS_DADOS_FORMULARIO, "");

        Gson gson = new Gson();
        Formulario form = gson.fromJson(textFormulario, Formulario.class);

        // If a stored form parses, the file is cleared first, so the new JSON ends up as its only
        // entry.
        if (form != null) {
            sp.edit().clear().apply();
        }

        SharedPreferences.Editor edit = sp.edit();
        // Gson writes a null formulario as the text null, which init then parses back to null.
        edit.putString(PREFS_DADOS_FORMULARIO, new Gson().toJson(formulario));
        edit.apply();

        // SharedPreferences.apply() updates the in-memory copy at once, so the started activity
        // can already read the new form through init.
        if(redirect){
            Intent intent = new Intent(context, classTo);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //classe de origem
            intent.putExtra("classfrom", classFrom);
            context.startActivity(intent, options.toBundle());
            ((Activity) context).finish();
        }

    }

    /**
     * Stores formulario the same way as initRedirect but never starts an activity, and every call
     * that does not throw returns true. The earlier text is parsed only to decide whether the file
     * is cleared first.
     */
    public boolean initFormulario(Context context, Formulario formulario, boolean redirect, Class classTo) throws Exception {

        SharedPreferences sp = context.getSharedPreferences(PREFS_FORMULARIO, Context.MODE_PRIVATE);

        String textPesquisa = sp.getString(PREFS_DADOS_FORMULARIO, "");

        Gson gson = new Gson();
        Pesquisa pesquisa = gson.fromJson(textPesquisa, Pesquisa.class);

        if (pesquisa != null) {
            sp.edit().clear().apply();
        }

        SharedPreferences.Editor edit = sp.edit();
        edit.putString(PREFS_DADOS_FORMULARIO, new Gson().toJson(formulario));
        edit.apply();

        return true;
    }
}
