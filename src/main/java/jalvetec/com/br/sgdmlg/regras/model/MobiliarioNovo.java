/*
 * Mutable record for one locally captured item. It joins a survey code, a store, a business unit,
 * a type and an exposure place with photo strings and several Integer flags. Unlike the
 * neighbouring models it has no Gson annotations, so any JSON mapping uses the field names as they
 * stand. It only needs to stay Serializable, which holds because every field is an Integer or a
 * String. Getters and setters are its whole behaviour; no method checks fields or links them to
 * each other.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

public class MobiliarioNovo implements Serializable{

    /**
     * Nothing here assigns or checks id; its value is whatever the caller sets.
     */
    private Integer id;
    private Integer codPesquisa;
    private String codigoBarras;
    private Integer codBu;
    /**
     * codTipoMovel is a String while the other cod fields are Integers, so comparisons against it
     * need equals rather than ==.
     */
    private String codTipoMovel;
    /**
     * The fl fields are boxed Integers and start out null on a new instance. Code that reads them
     * must check for null before unboxing, or a NullPointerException follows.
     */
    private Integer flExposto;
    private String foto;
    private Integer codLocalExposicao;
    private Integer status;
    private Integer codLoja;
    private Integer flAvaria;
    private Integer flRetorno;
    private Integer flColetaRealizada;
    private Integer flFotoEnviada;
    private Integer flExiste;
    private String chaveMobiliarioTI;
    /**
     * Each description sits beside the code it labels but is set separately, so setting a code
     * does not refresh its description.
     */
    private String desBu;
    private String desTipoMovel;
    private String desLocalExposicao;

    /**
     * codMotivo and fotoRetorno are set independently of flRetorno and of each other; the class
     * does not require one when another is present.
     */
    private Integer codMotivo;
    private String  fotoRetorno;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCodPesquisa() {
        return codPesquisa;
    }

    public void setCodPesquisa(Integer codPesquisa) {
        this.codPesquisa = codPesquisa;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public Integer getCodBu() {
        return codBu;
    }

    public void setCodBu(Integer codBu) {
        this.codBu = codBu;
    }

    public String getCodTipoMovel() {
        return codTipoMovel;
    }

    public void setCodTipoMovel(String codTipoMovel) {
        this.codTipoMovel = codTipoMovel;
    }

    public Integer getFlExposto() {
        return flExposto;
    }

    public void setFlExposto(Integer flExposto) {
        this.flExposto = flExposto;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public Integer getCodLocalExposicao() {
        return codLocalExposicao;
    }

    public void setCodLocalExposicao(Integer codLocalExposicao) {
        this.codLocalExposicao = codLocalExposicao;
    }

    public Integer getFlAvaria() {
        return flAvaria;
    }

    public void setFlAvaria(Integer flAvaria) {
        this.flAvaria = flAvaria;
    }

    public Integer getFlRetorno() {
        return flRetorno;
    }

    public void setFlRetorno(Integer flRetorno) {
        this.flRetorno = flRetorno;
    }

    public String getChaveMobiliarioTI() {
        return chaveMobiliarioTI;
    }

    public void setChaveMobiliarioTI(String chaveMobiliarioTI) {
        this.chaveMobiliarioTI = chaveMobiliarioTI;
    }

    public Integer getCodMotivo() {
        return codMotivo;
    }

    public void setCodMotivo(Integer codMotivo) {
        this.codMotivo = codMotivo;
    }

    public String getFotoRetorno() {
        return fotoRetorno;
    }

    public void setFotoRetorno(String fotoRetorno) {
        this.fotoRetorno = fotoRetorno;
    }

    public String getDesBu() {
        return desBu;
    }

    public void setDesBu(String desBu) {
        this.desBu = desBu;
    }

    public String getDesTipoMovel() {
        return desTipoMovel;
    }

    public void setDesTipoMovel(String desTipoMovel) {
        this.desTipoMovel = desTipoMovel;
    }

    public Integer getFlColetaRealizada() {
        return flColetaRealizada;
    }

    public void setFlColetaRealizada(Integer flColetaRealizada) {
        this.flColetaRealizada = flColetaRealizada;
    }

    public Integer getFlFotoEnviada() {
        return flFotoEnviada;
    }

    public void setFlFotoEnviada(Integer flFotoEnviada) {
        this.flFotoEnviada = flFotoEnviada;
    }

    public String getDesLocalExposicao() {
        return desLocalExposicao;
    }

    public void setDesLocalExposicao(String desLocalExposicao) {
        this.desLocalExposicao = desLocalExposicao;
    }

    public Integer getFlExiste() {
        return flExiste;
    }

    public void setFlExiste(Integer flExiste) {
        this.flExiste = flExiste;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }
}
