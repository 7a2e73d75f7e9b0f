/*
 * StatusInfoVendas is a Gson-mapped record of one sales-info entry for a store, holding the
 * invoice number, date and value, the approval status with its reason, and a photo field, all kept
 * as received. It also holds a list of StatusInfoVendasSku rows for the entry's SKUs. The
 * accessors are plain pass-throughs with no validation.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StatusInfoVendas implements Serializable {

    @SerializedName("codInfoVendas")
    private Integer codInfoVendas;
    @SerializedName("codPessoa")
    private Integer codPessoa;
    @SerializedName("codLoja")
    private Integer codLoja;
    @SerializedName("nomeLoja")
    private String nomeLoja;
    @SerializedName("dataInclusao")
    private String dataInclusão;
    @SerializedName("numeroNota")
    private String numeroNota;
    @SerializedName("dataNota")
    private String dataNota;
    /**
     * valorNota is a String, not a number, so sums or comparisons need parsing first.
     */
    @SerializedName("valorNota")
    private String valorNota;
    @SerializedName("statusAprovacao")
    private String statusAprovacao;
    @SerializedName("motivoAprovacaoReprovacao")
    private String motivoAprovacaoReprovacao;
    @SerializedName("foto")
    private String foto;

    /**
     * This list has no annotation, so it is read and written with its field name as the JSON key.
     * It stays null unless the JSON carries that key or setmLStatusInfoVendasSku is called. The
     * accessors hand over the same list reference, so edits made through the returned list change
     * this record's list.
     */
    private ArrayList<StatusInfoVendasSku> mLStatusInfoVendasSku;

    public Integer getCodInfoVendas() {
        return codInfoVendas;
    }

    public void setCodInfoVendas(Integer codInfoVendas) {
        this.codInfoVendas = codInfoVendas;
    }

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public String getDataInclusão() {
        return dataInclusão;
    }

    public void setDataInclusão(String dataInclusão) {
        this.dataInclusão = dataInclusão;
    }

    public String getNumeroNota() {
        return numeroNota;
    }

    public void setNumeroNota(String numeroNota) {
        this.numeroNota = numeroNota;
    }

    public String getDataNota() {
        return dataNota;
    }

    public void setDataNota(String dataNota) {
        this.dataNota = dataNota;
    }

    public String getValorNota() {
        return valorNota;
    }

    public void setValorNota(String valorNota) {
        this.valorNota = valorNota;
    }

    public String getStatusAprovacao() {
        return statusAprovacao;
    }

    public void setStatusAprovacao(String statusAprovacao) {
        this.statusAprovacao = statusAprovacao;
    }

    public String getMotivoAprovacaoReprovacao() {
        return motivoAprovacaoReprovacao;
    }

    public void setMotivoAprovacaoReprovacao(String motivoAprovacaoReprovacao) {
        this.motivoAprovacaoReprovacao = motivoAprovacaoReprovacao;
    }

    public String getNomeLoja() {
        return nomeLoja;
    }

    public void setNomeLoja(String nomeLoja) {
        this.nomeLoja = nomeLoja;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public ArrayList<StatusInfoVendasSku> getmLStatusInfoVendasSku() {
        return mLStatusInfoVendasSku;
    }

    public void setmLStatusInfoVendasSku(ArrayList<StatusInfoVendasSku> mLStatusInfoVendasSku) {
        this.mLStatusInfoVendasSku = mLStatusInfoVendasSku;
    }
}
