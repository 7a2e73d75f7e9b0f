/*
 * Groups a ColetaInfomerchan record (codPesquisa, codInfomerchan, codInfomerchanLocal and
 * observacao) with three child lists. These hold ColetaInfomerchanMaterial, ColetaInfomerchanSku
 * and ColetaInfoMerchanFoto items and map to the JSON keys INFOMERCHAN_MATERIAL, INFOMERCHAN_SKU
 * and INFOMERCHAN_FOTOS. The children point back to the parent through their own
 * codPesquisaInfomerchan field.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ColetaInfomerchan implements Serializable {

    private Integer id;
    private Integer codPesquisa;
    private Integer codInfomerchan;
    private Integer codInfomerchanLocal;
    private String observacao;

    /**
     * All three lists start as empty ArrayLists, so the getters return a non-null list unless a
     * setter is given null. If the JSON that Gson parses lacks one of the keys, that empty list
     * stays in place. The lists have package access, so code in this package can reach them
     * without the getters.
     */
    @SerializedName("INFOMERCHAN_MATERIAL")
    ArrayList<ColetaInfomerchanMaterial> mLMaterial = new ArrayList<>();

    /**
     * Each getter hands back the live list, so adding items through getmListaSku() changes this
     * object directly. A setter replaces the list, and the previous instance is dropped.
     */
    @SerializedName("INFOMERCHAN_SKU")
    ArrayList<ColetaInfomerchanSku> mListaSku = new ArrayList<>();

    @SerializedName("INFOMERCHAN_FOTOS")
    ArrayList<ColetaInfoMerchanFoto> mLFoto = new ArrayList<>();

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

    public Integer getCodInfomerchan() {
        return codInfomerchan;
    }

    public void setCodInfomerchan(Integer codInfomerchan) {
        this.codInfomerchan = codInfomerchan;
    }

    public Integer getCodInfomerchanLocal() {
        return codInfomerchanLocal;
    }

    public void setCodInfomerchanLocal(Integer codInfomerchanLocal) {
        this.codInfomerchanLocal = codInfomerchanLocal;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public ArrayList<ColetaInfomerchanMaterial> getmLMaterial() {
        return mLMaterial;
    }

    public void setmLMaterial(ArrayList<ColetaInfomerchanMaterial> mLMaterial) {
        this.mLMaterial = mLMaterial;
    }

    public ArrayList<ColetaInfomerchanSku> getmListaSku() {
        return mListaSku;
    }

    public void setmListaSku(ArrayList<ColetaInfomerchanSku> mListaSku) {
        this.mListaSku = mListaSku;
    }

    public ArrayList<ColetaInfoMerchanFoto> getmLFoto() {
        return mLFoto;
    }

    public void setmLFoto(ArrayList<ColetaInfoMerchanFoto> mLFoto) {
        this.mLFoto = mLFoto;
    }
}
