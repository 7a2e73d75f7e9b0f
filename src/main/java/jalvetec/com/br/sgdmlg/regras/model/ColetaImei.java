/*
 * Plain data holder for one ColetaImei entry: the codPesquisa, codSubCategoria and codSku codes,
 * the imei text, pathFoto, dtaVisita, the desSubCategoria and desSku descriptions, and
 * nomeVendedor and cpfVendedor. The class has no Gson annotations, so any JSON mapping uses the
 * field names as keys.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

public class ColetaImei implements Serializable {

    /**
     * Every field is a boxed Integer or a String, so each one starts as null. A caller has to
     * check before unboxing: for example, int c = getCodSku() on a fresh object throws
     * NullPointerException.
     */
    private Integer id;
    private Integer codPesquisa;
    private Integer codSubCategoria;
    private Integer codSku;
    private String imei;
    private String pathFoto;
    private Integer flEnviado;
    /**
     * dtaVisita is a String, and no date format is enforced here. Whatever text the setter
     * receives is returned unchanged.
     */
    private String dtaVisita;
    /**
     * desSubCategoria and desSku sit beside codSubCategoria and codSku, but nothing keeps a code
     * and its description in step. Setting one leaves the other as it was.
     */
    private String desSubCategoria;
    private String desSku;
    private String nomeVendedor;
    /**
     * cpfVendedor is stored exactly as given; this class does no validation or reformatting.
     */
    private String cpfVendedor;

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

    public Integer getCodSubCategoria() {
        return codSubCategoria;
    }

    public void setCodSubCategoria(Integer codSubCategoria) {
        this.codSubCategoria = codSubCategoria;
    }

    public Integer getCodSku() {
        return codSku;
    }

    public void setCodSku(Integer codSku) {
        this.codSku = codSku;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPathFoto() {
        return pathFoto;
    }

    public void setPathFoto(String pathFoto) {
        this.pathFoto = pathFoto;
    }

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public String getDtaVisita() {
        return dtaVisita;
    }

    public void setDtaVisita(String dtaVisita) {
        this.dtaVisita = dtaVisita;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }

    public String getDesSubCategoria() {
        return desSubCategoria;
    }

    public void setDesSubCategoria(String desSubCategoria) {
        this.desSubCategoria = desSubCategoria;
    }

    public String getDesSku() {
        return desSku;
    }

    public void setDesSku(String desSku) {
        this.desSku = desSku;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    public String getCpfVendedor() {
        return cpfVendedor;
    }

    public void setCpfVendedor(String cpfVendedor) {
        this.cpfVendedor = cpfVendedor;
    }
}
