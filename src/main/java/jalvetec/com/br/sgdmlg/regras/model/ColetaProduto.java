/*
 * Holds one product answer in a survey: brand, category, subcategory, SKU and CD codes, price
 * texts for cash, term and negotiated cases, stock and sales counts, presence and reason codes,
 * and a list of photos. Gson maps it to JSON with exposicao as the key for frentes and
 * COLETA_PRODUTO_FOTOS for the photo list; other fields use their own names. @Expose on id, status
 * and flEnviado matters only with a Gson that excludes unannotated fields, and in that mode those
 * three are the only fields written and none are read.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ColetaProduto implements Serializable {

    /**
     * With an Expose-aware Gson, id is written out but skipped on read, leaving it null in a
     * parsed object.
     */
    @Expose(serialize = true, deserialize = false)
    private Integer id;
    private Integer codPesquisa;
    private Integer codMarca;
    private Integer codCategoria;
    private Integer codSubCategoria;
    private Integer codSku;
    private Integer codProdutoCd;
    /**
     * The JSON key is exposicao while the Java side says frentes; getFrentes and setFrentes read
     * and write this same value.
     */
    @SerializedName("exposicao")
    private Integer frentes;
    /**
     * Prices are kept as Strings and never parsed here, so their format and decimal separator are
     * whatever the caller supplies.
     */
    private String preco;
    /**
     * These annotations repeat the field names, so they change nothing in the JSON now but pin the
     * keys if a field is renamed.
     */
    @SerializedName("flPromocao")
    private Integer flPromocao;
    @SerializedName("precoOriginal")
    private String precoOriginal;
    @SerializedName("precoAVista")
    private String precoAVista;
    @SerializedName("flPrazo")
    private Integer flPrazo;
    @SerializedName("precoPrazo")
    private String precoPrazo;
    /**
     * Count paired with precoPrazo; nothing here checks the two against each other.
     */
    @SerializedName("qtdParcelas")
    private Integer qtdParcelas;
    @SerializedName("flNegociacao")
    private Integer flNegociacao;
    @SerializedName("precoNegociacao")
    private String precoNegociacao;
    /**
     * Counts are kept as Integer so an unanswered value is null, not zero; no sign or range check
     * is done.
     */
    private Integer estoque;
    private Integer vendas;
    private Integer vendasSabado;
    private Integer temPop;
    private Integer flPresente;
    /**
     * codMotivo and codMotivoForaBanda are separate reason codes; setting one leaves the other
     * untouched.
     */
    private Integer codMotivo;
    /**
     * With an Expose-aware Gson, status and flEnviado are written out but never taken from
     * incoming JSON, so parsed objects keep them null.
     */
    @Expose(serialize = true, deserialize = false)
    private Integer status;
    @Expose(serialize = true, deserialize = false)
    private Integer flEnviado;
    @SerializedName("codMotivoForaBanda")
    private Integer codMotivoForaBanda;
    /**
     * Photo list under the key COLETA_PRODUTO_FOTOS; it stays null, not empty, when the key is
     * missing or the setter is never called.
     */
    @SerializedName("COLETA_PRODUTO_FOTOS")
    private ArrayList<ColetaProdutoFoto> mLColetaProdutoFoto;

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

    public Integer getCodMarca() {
        return codMarca;
    }

    public void setCodMarca(Integer codMarca) {
        this.codMarca = codMarca;
    }

    public Integer getFrentes() {
        return frentes;
    }

    public void setFrentes(Integer frentes) {
        this.frentes = frentes;
    }

    public Integer getFlPresente() {
        return flPresente;
    }

    public void setFlPresente(Integer flPresente) {
        this.flPresente = flPresente;
    }

    public Integer getCodCategoria() {
        return codCategoria;
    }

    public void setCodCategoria(Integer codCategoria) {
        this.codCategoria = codCategoria;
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

    public Integer getCodMotivo() {
        return codMotivo;
    }

    public void setCodMotivo(Integer codMotivo) {
        this.codMotivo = codMotivo;
    }

    public String getPreco() {
        return preco;
    }

    public void setPreco(String preco) {
        this.preco = preco;
    }

    public Integer getEstoque() {
        return estoque;
    }

    public void setEstoque(Integer estoque) {
        this.estoque = estoque;
    }

    public Integer getVendas() {
        return vendas;
    }

    public void setVendas(Integer vendas) {
        this.vendas = vendas;
    }

    public Integer getVendasSabado() {
        return vendasSabado;
    }

    public void setVendasSabado(Integer vendasSabado) {
        this.vendasSabado = vendasSabado;
    }

    public Integer getTemPop() {
        return temPop;
    }

    public void setTemPop(Integer temPop) {
        this.temPop = temPop;
    }

    public Integer getCodProdutoCd() {
        return codProdutoCd;
    }

    public void setCodProdutoCd(Integer codProdutoCd) {
        this.codProdutoCd = codProdutoCd;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getFlEnviado() {
        return flEnviado;
    }

    public void setFlEnviado(Integer flEnviado) {
        this.flEnviado = flEnviado;
    }

    /**
     * Returns the stored list itself, so adding to it changes this product.
     */
    public ArrayList<ColetaProdutoFoto> getmLColetaProdutoFoto() {
        return mLColetaProdutoFoto;
    }

    public void setmLColetaProdutoFoto(ArrayList<ColetaProdutoFoto> mLColetaProdutoFoto) {
        this.mLColetaProdutoFoto = mLColetaProdutoFoto;
    }

    public String getPrecoAVista() {
        return precoAVista;
    }

    public void setPrecoAVista(String precoAVista) {
        this.precoAVista = precoAVista;
    }

    public Integer getFlPromocao() {
        return flPromocao;
    }

    public void setFlPromocao(Integer flPromocao) {
        this.flPromocao = flPromocao;
    }

    public String getPrecoOriginal() {
        return precoOriginal;
    }

    public void setPrecoOriginal(String precoOriginal) {
        this.precoOriginal = precoOriginal;
    }

    public Integer getFlPrazo() {
        return flPrazo;
    }

    public void setFlPrazo(Integer flPrazo) {
        this.flPrazo = flPrazo;
    }

    public String getPrecoPrazo() {
        return precoPrazo;
    }

    public void setPrecoPrazo(String precoPrazo) {
        this.precoPrazo = precoPrazo;
    }

    public Integer getQtdParcelas() {
        return qtdParcelas;
    }

    public void setQtdParcelas(Integer qtdParcelas) {
        this.qtdParcelas = qtdParcelas;
    }

    public Integer getFlNegociacao() {
        return flNegociacao;
    }

    public void setFlNegociacao(Integer flNegociacao) {
        this.flNegociacao = flNegociacao;
    }

    public String getPrecoNegociacao() {
        return precoNegociacao;
    }

    public void setPrecoNegociacao(String precoNegociacao) {
        this.precoNegociacao = precoNegociacao;
    }

    public Integer getCodMotivoForaBanda() {
        return codMotivoForaBanda;
    }

    public void setCodMotivoForaBanda(Integer codMotivoForaBanda) {
        this.codMotivoForaBanda = codMotivoForaBanda;
    }
}
