/*
 * Holds one ColetaInfoVendas record tied to codPesquisa. Its text and Integer fields sit alongside
 * a list of ColetaInfoVendasSKU items, which is read and written under the JSON key
 * INFO_VENDAS_SKU. Only id, flEnviada and flStatus carry @Expose; the other fields carry none.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ColetaInfoVendas implements Serializable {

    @Expose(serialize = true, deserialize = false)
    private Integer id;
    private Integer codPesquisa;
    private String nomeVendedor;
    private String cpfVendedor;
    /**
     * dataNF, horaNota, numNF and vlrNF are plain Strings, so vlrNF must be parsed before any
     * arithmetic. No date, time or number format is checked here.
     */
    private String dataNF;
    private String horaNota;
    private String numNF;
    private String vlrNF;
    private String pathFoto;
    @Expose(serialize = true, deserialize = false)
    private Integer flEnviada;
    /**
     * dataHoraInsert is also free text supplied by the caller; nothing in this class fills it
     * automatically.
     */
    private String dataHoraInsert;
    private Integer flCompraOnline;

    /**
     * The JSON key INFO_VENDAS_SKU replaces the field name. The list has no initializer, so it is
     * null until it is set or parsed. The getter returns the stored list itself, so changes made
     * through it alter this record.
     */
    @SerializedName("INFO_VENDAS_SKU")
    private ArrayList<ColetaInfoVendasSKU> coletaInfoVendasSKUArrayList;
    @Expose(serialize = true, deserialize = false)
    private Integer flStatus;

    public Integer getFlStatus() {
        return flStatus;
    }

    public void setFlStatus(Integer flStatus) {
        this.flStatus = flStatus;
    }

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

    public String getDataNF() {
        return dataNF;
    }

    public void setDataNF(String dataNF) {
        this.dataNF = dataNF;
    }

    public String getNumNF() {
        return numNF;
    }

    public void setNumNF(String numNF) {
        this.numNF = numNF;
    }

    public String getVlrNF() {
        return vlrNF;
    }

    public void setVlrNF(String vlrNF) {
        this.vlrNF = vlrNF;
    }

    public String getPathFoto() {
        return pathFoto;
    }

    public void setPathFoto(String pathFoto) {
        this.pathFoto = pathFoto;
    }

    public Integer getFlEnviada() {
        return flEnviada;
    }

    public void setFlEnviada(Integer flEnviada) {
        this.flEnviada = flEnviada;
    }

    public String getDataHoraInsert() {
        return dataHoraInsert;
    }

    public void setDataHoraInsert(String dataHoraInsert) {
        this.dataHoraInsert = dataHoraInsert;
    }

    public ArrayList<ColetaInfoVendasSKU> getColetaInfoVendasSKUArrayList() {
        return coletaInfoVendasSKUArrayList;
    }

    public void setColetaInfoVendasSKUArrayList(ArrayList<ColetaInfoVendasSKU> coletaInfoVendasSKUArrayList) {
        this.coletaInfoVendasSKUArrayList = coletaInfoVendasSKUArrayList;
    }

    public String getHoraNota() {
        return horaNota;
    }

    public void setHoraNota(String horaNota) {
        this.horaNota = horaNota;
    }

    public Integer getFlCompraOnline() {
        return flCompraOnline;
    }

    public void setFlCompraOnline(Integer flCompraOnline) {
        this.flCompraOnline = flCompraOnline;
    }
}
