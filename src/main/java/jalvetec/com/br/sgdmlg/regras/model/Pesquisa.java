/*
 * Holds one collection record: codes for the loja, pessoa, BU, rota and roteiro, a justification,
 * a photo and integer flags, plus one list per collection type under an uppercase JSON key. It
 * also saves the current record as JSON in private SharedPreferences. There are two separate
 * slots. The main slot (prefs_pesquisa) is used by init, initPesquisa, initPesquisaReturn and
 * logout, and the form slot (prefs_pesquisa_formulario) is used by initFormulario and
 * initPesquisaFormulario. Reads return a new instance and never fill the one they are called on,
 * and writes replace the stored record with the Pesquisa passed in.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.principal.ActivityListaRoteiro;

public class Pesquisa {
    @Expose(serialize = true, deserialize = false)
    private String PREFS_PESQUISA = "prefs_pesquisa";
    /**
     * The main slot uses PREFS_PESQUISA as its file and PREFS_DADOS_PESQUISA as its key, and the
     * form slot uses the two _FORMULARIO names, so the slots never share a file and clearing one
     * leaves the other alone.
     */
    private String PREFS_PESQUISA_FORMULARIO = "prefs_pesquisa_formulario";
    @Expose(serialize = true, deserialize = false)
    private String PREFS_DADOS_PESQUISA = "prefs_pesquisa_dados";
    private String PREFS_DADOS_PESQUISA_FORMULARIO = "prefs_pesquisa_dados_formulario";
    @Expose(serialize = true, deserialize = false)
    private Integer id;
    private Integer codLoja;
    private Integer codPessoa;
    private Integer codBU;
    private Integer codRota;
    private String data;
    private Integer codJustificativa;
    private String desJustificativa;
    private String foto;
    @Expose(serialize = true, deserialize = false)
    private Integer flFotoEnviada;
    @Expose(serialize = true, deserialize = false)
    private Integer flEnviado;
    private String nversao;
    @SerializedName("INFOMERCHAN")
    private ArrayList<ColetaInfomerchan> mLInfoMerchan;
    @SerializedName("MOBILIARIO")
    private ArrayList<ColetaMobiliario> mLColetaMobiliario;
    @SerializedName("MOBILIARIO_NOVO")
    private ArrayList<MobiliarioNovo> mLColetaMobiliarioNovo;
    @SerializedName("PAREDAO")
    private ArrayList<ColetaParedao> mLColetaParedao;
    @SerializedName("BLACKLIST")
    private ArrayList<BlackListApp> mLBlacklist;
    @SerializedName("CHECKINOUT")
    private ArrayList<CheckInOut> mLCheckInOut;
    @SerializedName("FOTO_EXECUCAO")
    private ArrayList<ColetaFotoExecucao> mLColetaFotoExecucao;
    @SerializedName("IMEI")
    private ArrayList<ColetaImei> mLColetaImei;
    @SerializedName("FORMULARIO")
    private ArrayList<FormularioColetaCabecalho> mLFormularioColetaCabecalhoJson;
    @SerializedName("INFO_VENDAS")
    private ArrayList<ColetaInfoVendas> mLColetaInfoVendasJson;
    @SerializedName("POSITIVACAO_POP")
    private ArrayList<ColetaPositivacaoPop> mLColetaPositivacaoPopJson;
    @SerializedName("FLOOR_SHARE")
    private ArrayList<ColetaFloorShare> mLColetaFloorShareJson;
    @SerializedName("PRODUTO")
    private ArrayList<ColetaProduto> mLColetaProdutoJson;
    @SerializedName("PLANOGRAMA")
    private ArrayList<ColetaPlanograma> mLColetaPlanograma;
    @SerializedName("PAREDAO_NOVO")
    private ArrayList<ColetaParedaoGeral> mLColetaParedaoGeral;

    private Integer codRoteiro;

    public ArrayList<ColetaParedaoGeral> getmLColetaParedaoGeral() {
        return mLColetaParedaoGeral;
    }

    public void setmLColetaParedaoGeral(ArrayList<ColetaParedaoGeral> mLColetaParedaoGeral) {
        this.mLColetaParedaoGeral = mLColetaParedaoGeral;
    }

    public Integer getCodRoteiro() {
        return codRoteiro;
    }

    public void setCodRoteiro(Integer codRoteiro) {
        this.codRoteiro = codRoteiro;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public Integer getCodBU() {
        return codBU;
    }

    public void setCodBU(Integer codBU) {
        this.codBU = codBU;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public Integer getFlFotoEnviada() {
        return flFotoEnviada;
    }

    public void setFlFotoEnviada(Integer flFotoEnviada) {
        this.flFotoEnviada = flFotoEnviada;
    }

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }

    public String getNversao() {
        return nversao;
    }

    public void setNversao(String nversao) {
        this.nversao = nversao;
    }

    public ArrayList<FormularioColetaCabecalho> getmLFormularioColetaCabecalhoJson() {
        return mLFormularioColetaCabecalhoJson;
    }

    public void setmLFormularioColetaCabecalhoJson(ArrayList<FormularioColetaCabecalho> mLFormularioColetaCabecalhoJson) {
        this.mLFormularioColetaCabecalhoJson = mLFormularioColetaCabecalhoJson;
    }

    public ArrayList<ColetaProduto> getmLColetaProdutoJson() {
        return mLColetaProdutoJson;
    }

    public void setmLColetaProdutoJson(ArrayList<ColetaProduto> mLColetaProdutoJson) {
        this.mLColetaProdutoJson = mLColetaProdutoJson;
    }

    public ArrayList<ColetaFloorShare> getmLColetaFloorShareJson() {
        return mLColetaFloorShareJson;
    }

    public void setmLColetaFloorShareJson(ArrayList<ColetaFloorShare> mLColetaFloorShareJson) {
        this.mLColetaFloorShareJson = mLColetaFloorShareJson;
    }

    public ArrayList<ColetaPositivacaoPop> getmLColetaPositivacaoPopJson() {
        return mLColetaPositivacaoPopJson;
    }

    public void setmLColetaPositivacaoPopJson(ArrayList<ColetaPositivacaoPop> mLColetaPositivacaoPopJson) {
        this.mLColetaPositivacaoPopJson = mLColetaPositivacaoPopJson;
    }

    public ArrayList<ColetaInfoVendas> getmLColetaInfoVendasJson() {
        return mLColetaInfoVendasJson;
    }

    public void setmLColetaInfoVendasJson(ArrayList<ColetaInfoVendas> mLColetaInfoVendasJson) {
        this.mLColetaInfoVendasJson = mLColetaInfoVendasJson;
    }

    public ArrayList<ColetaFotoExecucao> getmLColetaFotoExecucao() {
        return mLColetaFotoExecucao;
    }

    public void setmLColetaFotoExecucao(ArrayList<ColetaFotoExecucao> mLColetaFotoExecucao) {
        this.mLColetaFotoExecucao = mLColetaFotoExecucao;
    }

    public ArrayList<CheckInOut> getmLCheckInOut() {
        return mLCheckInOut;
    }

    public void setmLCheckInOut(ArrayList<CheckInOut> mLCheckInOut) {
        this.mLCheckInOut = mLCheckInOut;
    }

    public ArrayList<BlackListApp> getmLBlacklist() {
        return mLBlacklist;
    }

    public void setmLBlacklist(ArrayList<BlackListApp> mLBlacklist) {
        this.mLBlacklist = mLBlacklist;
    }

    public ArrayList<ColetaInfomerchan> getmLInfoMerchan() {
        return mLInfoMerchan;
    }

    public void setmLInfoMerchan(ArrayList<ColetaInfomerchan> mLInfoMerchan) {
        this.mLInfoMerchan = mLInfoMerchan;
    }

    public ArrayList<ColetaMobiliario> getmLColetaMobiliario() {
        return mLColetaMobiliario;
    }

    public void setmLColetaMobiliario(ArrayList<ColetaMobiliario> mLColetaMobiliario) {
        this.mLColetaMobiliario = mLColetaMobiliario;
    }

    public ArrayList<ColetaParedao> getmLColetaParedao() {
        return mLColetaParedao;
    }

    public void setmLColetaParedao(ArrayList<ColetaParedao> mLColetaParedao) {
        this.mLColetaParedao = mLColetaParedao;
    }

    public Integer getCodRota() {
        return codRota;
    }

    public void setCodRota(Integer codRota) {
        this.codRota = codRota;
    }

    public ArrayList<ColetaImei> getmLColetaImei() {
        return mLColetaImei;
    }

    public void setmLColetaImei(ArrayList<ColetaImei> mLColetaImei) {
        this.mLColetaImei = mLColetaImei;
    }

    public ArrayList<ColetaPlanograma> getmLColetaPlanograma() {
        return mLColetaPlanograma;
    }

    public void setmLColetaPlanograma(ArrayList<ColetaPlanograma> mLColetaPlanograma) {
        this.mLColetaPlanograma = mLColetaPlanograma;
    }

    /**
     * Parses the main slot's JSON into a new Pesquisa and leaves this instance unchanged. When
     * nothing is stored, the default empty string makes Gson return null, so callers get null and
     * not an empty object. Malformed JSON makes Gson throw, and the exception escapes through
     * throws Exception.
     */
    public Pesquisa init(Context mContext) throws Exception{
        SharedPreferences mSharedPreferencesPesquisa = mContext.getSharedPreferences(PREFS_PESQUISA, Context.MODE_PRIVATE);
        String pesquisaJson = mSharedPreferencesPesquisa.getString(PREFS_DADOS_PESQUISA, "");
        Gson gson = new Gson();
        Pesquisa pesquisa = gson.fromJson(pesquisaJson, Pesquisa.class);

        return pesquisa;
    }

    /**
     * Works like init but reads the form slot, so it only sees what initPesquisaFormulario wrote.
     */
    public Pesquisa initFormulario(Context mContext) throws Exception{
        SharedPreferences mSharedPreferencesPesquisa = mContext.getSharedPreferences(PREFS_PESQUISA_FORMULARIO, Context.MODE_PRIVATE);
        String pesquisaJson = mSharedPreferencesPesquisa.getString(PREFS_DADOS_PESQUISA_FORMULARIO, "");
        Gson gson = new Gson();
        Pesquisa pesquisa = gson.fromJson(pesquisaJson, Pesquisa.class);

        return pesquisa;
    }

    /**
     * Replaces the main slot with pesquisa as JSON. If start is true, it then opens mClass using
     * the slide_from_right and slide_to_left animations and finishes the calling screen. mContext
     * must be an Activity when start is true, because it is cast to Activity to call finish().
     */
    public void initPesquisa(Context mContext, Pesquisa pesquisa, boolean start, Class<?> mClass) throws Exception{
        ActivityOptions options = ActivityOptions.makeCustomAnimation(mContext,R.anim.slide_from_right, R.anim.slide_to_left);

        Pesquisa pesquisaAtual = null;
        SharedPreferences mSharedPreferencesPesquisa = mContext.getSharedPreferences(PREFS_PESQUISA,Context.MODE_PRIVATE);
        String pesquisaJson = mSharedPreferencesPesquisa.getString(PREFS_DADOS_PESQUISA,"");
        pesquisaAtual = new Gson().fromJson(pesquisaJson,Pesquisa.class);
        // The stored value is parsed only to see whether something is there. If it parses to
        // non-null, the whole preferences file is emptied before the new value is written, and an
        // empty or absent value skips the clear.
        if(pesquisaAtual != null){
            // clear() removes every key in the prefs_pesquisa file, not only PREFS_DADOS_PESQUISA.
            // This edit and the put below are applied in that order to the same SharedPreferences,
            // so the final in-memory state holds the new JSON.
            mSharedPreferencesPesquisa.edit().clear().apply();
        }
        SharedPreferences.Editor mEditor = mSharedPreferencesPesquisa.edit();
        // If pesquisa is null, Gson writes the text null, which init later parses back to null.
        mEditor.putString(PREFS_DADOS_PESQUISA,new Gson().toJson(pesquisa));
        mEditor.apply();

        // Navigation runs after apply(), which updates the in-memory preferences at once, so any
        // later init call in this process already sees the new value.
        if(start) {
            // CLEAR_TOP closes any activities above an existing mClass instance in the task, so
            // the user returns to that instance and not to a second copy.
            Intent it = new Intent(mContext, mClass);
            // set the new task and clear flags
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // options.toBundle() carries the custom slide animation into the start; the current
            // Activity is then finished so it drops off the back stack.
            mContext.startActivity(it, options.toBundle());
            ((Activity) mContext).finish();

        }
    }

    /**
     * Does the same as initPesquisa (conditional clear, write, optional navigation) but on
     * prefs_pesquisa_formulario, so it never touches the main slot or what init returns.
     */
    public void initPesquisaFormulario(Context mContext, Pesquisa pesquisa, boolean start, Class<?> mClass) throws Exception{
        ActivityOptions options = ActivityOptions.makeCustomAnimation(mContext,R.anim.slide_from_right, R.anim.slide_to_left);

        Pesquisa pesquisaAtual = null;
        SharedPreferences mSharedPreferencesPesquisa = mContext.getSharedPreferences(PREFS_PESQUISA_FORMULARIO,Context.MODE_PRIVATE);
        String pesquisaJson = mSharedPreferencesPesquisa.getString(PREFS_DADOS_PESQUISA_FORMULARIO,"");
        pesquisaAtual = new Gson().fromJson(pesquisaJson,Pesquisa.class);
        if(pesquisaAtual != null){
            mSharedPreferencesPesquisa.edit().clear().apply();
        }
        SharedPreferences.Editor mEditor = mSharedPreferencesPesquisa.edit();
        mEditor.putString(PREFS_DADOS_PESQUISA_FORMULARIO,new Gson().toJson(pesquisa));
        mEditor.apply();

        if(start) {
            Intent it = new Intent(mContext, mClass);
            // set the new task and clear flags
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it, options.toBundle());
            ((Activity) mContext).finish();

        }
    }

    /**
     * Writes pesquisa to the main slot exactly as initPesquisa does but never navigates, so any
     * Context works here. It returns the same reference it received, not a copy read back from
     * storage.
     */
    public Pesquisa initPesquisaReturn(Context mContext, Pesquisa pesquisa) throws Exception{
        Pesquisa pesquisaAtual = null;
        SharedPreferences mSharedPreferencesPesquisa = mContext.getSharedPreferences(PREFS_PESQUISA,Context.MODE_PRIVATE);
        String pesquisaJson = mSharedPreferencesPesquisa.getString(PREFS_DADOS_PESQUISA,"");
        pesquisaAtual = new Gson().fromJson(pesquisaJson,Pesquisa.class);
        if(pesquisaAtual != null){
            mSharedPreferencesPesquisa.edit().clear().apply();
        }
        SharedPreferences.Editor mEditor = mSharedPreferencesPesquisa.edit();
        mEditor.putString(PREFS_DADOS_PESQUISA,new Gson().toJson(pesquisa));
        mEditor.apply();

        return pesquisa;
    }


    /**
     * Empties the whole main slot, so init returns null afterwards, and leaves the form slot as it
     * is. With inicio true it opens ActivityListaRoteiro using slide_from_left and slide_to_right,
     * the opposite direction of initPesquisa, and finishes mContext, which must then be an
     * Activity.
     */
    public void logout(Context mContext, boolean inicio){

        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(PREFS_PESQUISA,Context.MODE_PRIVATE);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(mContext,R.anim.slide_from_left, R.anim.slide_to_right);

        // The clear is applied before navigation, so the main slot is already empty when the new
        // screen starts.
        mSharedPreferences.edit().clear().apply();
        if( inicio ){
            Intent it = new Intent(mContext, ActivityListaRoteiro.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it,options.toBundle());
            ((Activity)mContext).finish();
        }
    }

    public ArrayList<MobiliarioNovo> getmLColetaMobiliarioNovo() {
        return mLColetaMobiliarioNovo;
    }

    public void setmLColetaMobiliarioNovo(ArrayList<MobiliarioNovo> mLColetaMobiliarioNovo) {
        this.mLColetaMobiliarioNovo = mLColetaMobiliarioNovo;
    }

}
