/*
 * Holds one server reply as parsed from JSON, with one public field for each top-level key, mapped
 * by its SerializedName annotation. DadosMobileClient returns it from every call, so a reply fills
 * only the keys the server sent. Every other field stays null, and callers must null-check the
 * list they expect before reading it. Most keys hold arrays, which map to ArrayList fields, while
 * MENSAGEMJSON holds one object. Because it is Serializable, an instance can go into a Java object
 * stream or an Android Bundle, as long as each model type it contains is also Serializable.
 */
package jalvetec.com.br.sgdmlg.webclient.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamado;
import jalvetec.com.br.sgdmlg.regras.model.AtendimentoChamadoDetalhe;
import jalvetec.com.br.sgdmlg.regras.model.Biblioteca;
import jalvetec.com.br.sgdmlg.regras.model.BlackListApp;
import jalvetec.com.br.sgdmlg.regras.model.CalendarioRoteiro;
import jalvetec.com.br.sgdmlg.regras.model.CheckInOut;
import jalvetec.com.br.sgdmlg.regras.model.CodeData;
import jalvetec.com.br.sgdmlg.regras.model.ColetaMobiliario;
import jalvetec.com.br.sgdmlg.regras.model.Configuracao;
import jalvetec.com.br.sgdmlg.regras.model.Departamento;
import jalvetec.com.br.sgdmlg.regras.model.Formulario;
import jalvetec.com.br.sgdmlg.regras.model.FormularioPerguntas;
import jalvetec.com.br.sgdmlg.regras.model.FormularioSku;
import jalvetec.com.br.sgdmlg.regras.model.InfoMerchanVinculoMaterial;
import jalvetec.com.br.sgdmlg.regras.model.InfoMerchanVinculoSku;
import jalvetec.com.br.sgdmlg.regras.model.Infomerchan;
import jalvetec.com.br.sgdmlg.regras.model.Justificativa;
import jalvetec.com.br.sgdmlg.regras.model.Login;
import jalvetec.com.br.sgdmlg.regras.model.Mensagem;
import jalvetec.com.br.sgdmlg.regras.model.MobileMensagem;
import jalvetec.com.br.sgdmlg.regras.model.Mobiliario;
import jalvetec.com.br.sgdmlg.regras.model.MobiliarioNovo;
import jalvetec.com.br.sgdmlg.regras.model.Paredao;
import jalvetec.com.br.sgdmlg.regras.model.ParedaoCategoria;
import jalvetec.com.br.sgdmlg.regras.model.ParedaoSubCategoria;
import jalvetec.com.br.sgdmlg.regras.model.PositivacaoPop;
import jalvetec.com.br.sgdmlg.regras.model.Produto;
import jalvetec.com.br.sgdmlg.regras.model.RedeLoja;
import jalvetec.com.br.sgdmlg.regras.model.Roteiro;
import jalvetec.com.br.sgdmlg.regras.model.StatusInfoVendas;
import jalvetec.com.br.sgdmlg.regras.model.StatusInfoVendasSku;
import jalvetec.com.br.sgdmlg.regras.model.TipoExecucao;
import jalvetec.com.br.sgdmlg.regras.model.VersaoApp;
import jalvetec.com.br.sgdmlg.regras.model.VinculoBarcode;
import jalvetec.com.br.sgdmlg.regras.model.VinculoFloorShare;
import jalvetec.com.br.sgdmlg.regras.model.VinculoLojaParedao;
import jalvetec.com.br.sgdmlg.regras.model.VinculoProduto;

/**
 * Gson fills these fields by reflection using the annotated keys. Those keys must match the
 * server's exactly, including case and underscores, so renaming a field is harmless but changing
 * its SerializedName changes which JSON key feeds it.
 */
@SuppressWarnings("ALL")
public class JsonDados implements Serializable {

    /**
     * Like the other list keys, LOGIN must arrive as a JSON array. A single object here makes Gson
     * reject the whole reply with a syntax error, rather than leave this field null.
     */
    @SerializedName("LOGIN")
    public ArrayList<Login> mLLogin;

    @SerializedName("ROTEIRO")
    public ArrayList<Roteiro> mLRoteiro;

    @SerializedName("INFOMERCHAN")
    public ArrayList<Infomerchan> mInfomerchan;

    @SerializedName("INFOMERCHAN_SKU")
    public ArrayList<InfoMerchanVinculoSku> mInfoMerchanVinculoSku;

    @SerializedName("INFOMERCHAN_MATERIAL")
    public ArrayList<InfoMerchanVinculoMaterial> mInfoMerchanVinculoMaterial;

    @SerializedName("MOBILIARIO")
    public ArrayList<Mobiliario> mLMobiliario;

    /**
     * MOBILIARIORETORNO and MOBILIARIO_RETORNO are separate keys with separate element types. The
     * underscore alone decides whether entries land here as ColetaMobiliario or in
     * mLMobiliarioRetorno as MobiliarioNovo.
     */
    @SerializedName("MOBILIARIORETORNO")
    public ArrayList<ColetaMobiliario> mLColetaMobiliario;

    @SerializedName("PRODUTO")
    public ArrayList<Produto> mLProduto;

    @SerializedName("VINCULOPRODUTO")
    public ArrayList<VinculoProduto> mLProdutoVinculo;

    @SerializedName("FORMULARIO")
    public ArrayList<Formulario> mLFormulario;

    @SerializedName("FORMULARIOSKU")
    public ArrayList<FormularioSku> mLFormularioSku;

    @SerializedName("FORMULARIOPERGUNTAS")
    public ArrayList<FormularioPerguntas> mLFormularioPerguntas;

    @SerializedName("JUSTIFICATIVA")
    public ArrayList<Justificativa> mLJustificativa;

    @SerializedName("REDELOJA")
    public ArrayList<RedeLoja> mLRedeLoja;

    @SerializedName("PAREDAO")
    public ArrayList<Paredao> mParedao;

    @SerializedName("PAREDAOSUBCATEGORIA")
    public ArrayList<ParedaoSubCategoria> mParedaoSubCategoria;

    /**
     * PAREDAO_CATEGORIA has an underscore, while PAREDAOSUBCATEGORIA above does not. Each field is
     * filled only when the server spells its key exactly that way.
     */
    @SerializedName("PAREDAO_CATEGORIA")
    public ArrayList<ParedaoCategoria> mLParedaoCategoria;

    @SerializedName("BIBLIOTECA")
    public ArrayList<Biblioteca> mLBiblioteca;

    @SerializedName("MOBILEMENSAGEM")
    public ArrayList<MobileMensagem> mLMobileMensagem;

    @SerializedName("MOBILIARIO_RETORNO")
    public ArrayList<MobiliarioNovo> mLMobiliarioRetorno;

    @SerializedName("CALENDARIO_ROTEIRO")
    public ArrayList<CalendarioRoteiro> mCalendarioRoteiro;

    /**
     * MENSAGEMJSON is read as a single object, unlike MENSAGEM below, which is a list of the same
     * Mensagem type. Sending an array here, or an object there, fails the parse.
     */
    @SerializedName("MENSAGEMJSON")
    public Mensagem mMensagem;

    @SerializedName("CHECKINOUT")
    public ArrayList<CheckInOut> mLCheckInOut;
    @SerializedName("CODEDATA")
    public ArrayList<CodeData> mLCodeData;


    @SerializedName("ATENDIMENTO")
    public ArrayList<AtendimentoChamado> mLAtendimentoChamado;

    @SerializedName("ATENDIMENTO_DETALHE")
    public ArrayList<AtendimentoChamadoDetalhe> mLAtendimentoChamadoDetalhe;
    @SerializedName("VERSAOAPP")
    public ArrayList<VersaoApp> mLVersaoApp;
    @SerializedName("BLACKLIST")
    public ArrayList<BlackListApp> mLBlacklist;
    @SerializedName("CONFIGURACAO")
    public ArrayList<Configuracao> mLConfiguracao;
    /**
     * Array form of Mensagem; see mMensagem for the single-object key.
     */
    @SerializedName("MENSAGEM")
    public ArrayList<Mensagem> mLMensagem;
    @SerializedName("DEPARTAMENTO")
    public ArrayList<Departamento> mLDepartamento;
    @SerializedName("PAREDAOVINCULOLOJA")
    public ArrayList<VinculoLojaParedao> mVinculoLojaParedao;
    @SerializedName("STATUS_INFOVENDAS_SKU")
    public ArrayList<StatusInfoVendasSku> mStatusInfoVendasSku;
    @SerializedName("STATUS_INFOVENDAS")
    public ArrayList<StatusInfoVendas> mStatusInfoVendas;
    @SerializedName("VINCULO_BARCODE")
    public ArrayList<VinculoBarcode> mLVinculoBarcode;
    @SerializedName("VINCULO_FLOOR_SHARE")
    public ArrayList<VinculoFloorShare> mLVinculoFloorShare;
    @SerializedName("POSITIVACAO_POP")
    public ArrayList<PositivacaoPop> mLPositivacaoPop;
    /**
     * Gson ignores the order in which fields are declared, so a new key can be added anywhere as
     * another annotated field without affecting the existing ones.
     */
    @SerializedName("TIPO_EXECUCAO")
    public ArrayList<TipoExecucao> mLTipoExecucao;
}
