/*
 * Holds one ColetaMobiliario record: codLoja and the server-side codes, codQrCode, codMarca and
 * codAtivo with their descriptions, codLocal and codSituacao, the presence and return fields,
 * observacao, status, quantidadeColetada and a list of ColetaMobiliarioFoto. Every field is a
 * boxed Integer, a String or a list, so all of them start null, and each method only reads or
 * writes its own field. Serializable carries whole records, photo list included, through Java
 * serialization, provided ColetaMobiliarioFoto is serializable as well.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ColetaMobiliario implements Serializable {

    private Integer id;

    @SerializedName("codLoja")
    private Integer codLoja;

    /**
     * codPesquisaServidor and codPesquisa are independent fields; setting one never copies into
     * the other, so each has to be set on its own.
     */
    @SerializedName("codPesquisaServidor")
    private Integer codPesquisaServidor;

    @SerializedName("codMobiliarioServidor")
    private Integer codMobiliarioServidor;

    private Integer codPesquisa;
    @SerializedName("flExisteMobiliario")
    private Integer flExisteMobiliario;

    /**
     * codQrCode is a String, so leading zeros and letters in the code are kept exactly as given.
     */
    @SerializedName("codQrCode")
    private String codQrCode;


    /**
     * codMarca/desMarca and codAtivo/desAtivo are code-and-text pairs with no link enforced
     * between them. Changing codMarca leaves desMarca as it was.
     */
    @SerializedName("codMarca")
    private Integer codMarca;

    @SerializedName("desMarca")
    private String desMarca;

    @SerializedName("codAtivo")
    private Integer codAtivo;


    @SerializedName("desAtivo")
    private String desAtivo;

    @SerializedName("codLocal")
    private Integer codLocal;

    @SerializedName("codSituacao")
    private Integer codSituacao;

    /**
     * ativoPresente, codMotivoNaoPresente, codMotivoRetorno and codSituacaoRetorno are independent
     * Integers. This class enforces no dependency between them; for example, any value of
     * ativoPresente is accepted with a null codMotivoNaoPresente.
     */
    private Integer ativoPresente;
    private Integer codMotivoNaoPresente;
    private Integer codMotivoRetorno;
    private Integer codSituacaoRetorno;
    private String observacao;
    /**
     * status and quantidadeColetada are boxed, so on a fresh object int q =
     * getQuantidadeColetada() throws NullPointerException.
     */
    private Integer status;
    private Integer quantidadeColetada;

    /**
     * flTipoPesquisa is stored as an Integer with no range check, so any value the setter or Gson
     * supplies is kept.
     */
    @SerializedName("flTipoPesquisa")
    private Integer flTipoPesquisa;


    /**
     * Unlike the lists in ColetaInfomerchan, this list has no initializer, so
     * getmLColetaMobiliarioFoto() returns null until a list is set. The getter returns the stored
     * list itself, so adding photos through it changes this record directly.
     */
    private ArrayList<ColetaMobiliarioFoto> mLColetaMobiliarioFoto;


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

    public Integer getCodPesquisaServidor() {
        return codPesquisaServidor;
    }

    public void setCodPesquisaServidor(Integer codPesquisaServidor) {
        this.codPesquisaServidor = codPesquisaServidor;
    }

    public Integer getCodMobiliarioServidor() {
        return codMobiliarioServidor;
    }

    public void setCodMobiliarioServidor(Integer codMobiliarioServidor) {
        this.codMobiliarioServidor = codMobiliarioServidor;
    }

    public Integer getCodPesquisa() {
        return codPesquisa;
    }

    public void setCodPesquisa(Integer codPesquisa) {
        this.codPesquisa = codPesquisa;
    }

    public Integer getFlExisteMobiliario() {
        return flExisteMobiliario;
    }

    public void setFlExisteMobiliario(Integer flExisteMobiliario) {
        this.flExisteMobiliario = flExisteMobiliario;
    }

    public String getCodQrCode() {
        return codQrCode;
    }

    public void setCodQrCode(String codQrCode) {
        this.codQrCode = codQrCode;
    }

    public Integer getCodMarca() {
        return codMarca;
    }

    public void setCodMarca(Integer codMarca) {
        this.codMarca = codMarca;
    }

    public String getDesMarca() {
        return desMarca;
    }

    public void setDesMarca(String desMarca) {
        this.desMarca = desMarca;
    }

    public Integer getCodAtivo() {
        return codAtivo;
    }

    public void setCodAtivo(Integer codAtivo) {
        this.codAtivo = codAtivo;
    }

    public String getDesAtivo() {
        return desAtivo;
    }

    public void setDesAtivo(String desAtivo) {
        this.desAtivo = desAtivo;
    }

    public Integer getCodLocal() {
        return codLocal;
    }

    public void setCodLocal(Integer codLocal) {
        this.codLocal = codLocal;
    }

    public Integer getCodSituacao() {
        return codSituacao;
    }

    public void setCodSituacao(Integer codSituacao) {
        this.codSituacao = codSituacao;
    }

    public Integer getAtivoPresente() {
        return ativoPresente;
    }

    public void setAtivoPresente(Integer ativoPresente) {
        this.ativoPresente = ativoPresente;
    }

    public Integer getCodMotivoRetorno() {
        return codMotivoRetorno;
    }

    public void setCodMotivoRetorno(Integer codMotivoRetorno) {
        this.codMotivoRetorno = codMotivoRetorno;
    }

    public Integer getCodSituacaoRetorno() {
        return codSituacaoRetorno;
    }

    public void setCodSituacaoRetorno(Integer codSituacaoRetorno) {
        this.codSituacaoRetorno = codSituacaoRetorno;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Integer getFlTipoPesquisa() {
        return flTipoPesquisa;
    }

    public void setFlTipoPesquisa(Integer flTipoPesquisa) {
        this.flTipoPesquisa = flTipoPesquisa;
    }

    public ArrayList<ColetaMobiliarioFoto> getmLColetaMobiliarioFoto() {
        return mLColetaMobiliarioFoto;
    }

    public void setmLColetaMobiliarioFoto(ArrayList<ColetaMobiliarioFoto> mLColetaMobiliarioFoto) {
        this.mLColetaMobiliarioFoto = mLColetaMobiliarioFoto;
    }

    public Integer getCodMotivoNaoPresente() {
        return codMotivoNaoPresente;
    }

    public void setCodMotivoNaoPresente(Integer codMotivoNaoPresente) {
        this.codMotivoNaoPresente = codMotivoNaoPresente;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getQuantidadeColetada() {
        return quantidadeColetada;
    }

    public void setQuantidadeColetada(Integer quantidadeColetada) {
        this.quantidadeColetada = quantidadeColetada;
    }
}
