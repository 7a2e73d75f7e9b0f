package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Vínculo produto x loja com o que coletar do produto (chave VINCULOPRODUTO, tabela
 * TB_Produto_Vinculo; em Produto sob VINCULO_PRODUTO). codSku, codLoja, precoMinimo, precoMaximo,
 * flFrentes e flPreco vêm do modelo da biblioteca
 * {@link com.jalvetec.spot_util.utils.model.Vinculo_Produto}; os demais fl* (0/1) são do aplicativo.
 */
public class VinculoProduto extends com.jalvetec.spot_util.utils.model.Vinculo_Produto implements Serializable {

    @SerializedName("codTipoFrequenciaColeta")
    private Integer codTipoFrequenciaColeta;
    @SerializedName("desTipoFrequenciaColeta")
    private String desTipoFrequenciaColeta;
    @SerializedName("flPresenca")
    private Integer flPresenca;
    @SerializedName("flVendas")
    private Integer flVendas;
    @SerializedName("flEstoque")
    private Integer flEstoque;
    @SerializedName("flColetaInfovendas")
    private Integer flColetaInfovendas;
    @SerializedName("flColetaRegular")
    private Integer flColetaRegular;
    @SerializedName("flVendasSabado")
    private Integer flVendasSabado;
    @SerializedName("flTemPop")
    private Integer flTemPop;
    @SerializedName("flFotoEtiqueta")
    private Integer flFotoEtiqueta;
    @SerializedName("flFotoProduto")
    private Integer flFotoProduto;
    @SerializedName("flEstaNoCd")
    private Integer flEstaNoCd;
    @SerializedName("flPrecoAvista")
    private Integer flPrecoAvista;
    @SerializedName("flPrecoPromocao")
    private Integer flPrecoPromocao;
    @SerializedName("flPrecoPrazo")
    private Integer flPrecoPrazo;
    @SerializedName("flQtdParcelas")
    private Integer flQtdParcelas;
    @SerializedName("flNegociacaoGerente")
    private Integer flNegociacaoGerente;
    @SerializedName("flCluster")
    private Integer flCluster;
    @SerializedName("flMotivo")
    private Integer flMotivo;

    public Integer getCodTipoFrequenciaColeta() {
        return codTipoFrequenciaColeta;
    }

    public void setCodTipoFrequenciaColeta(Integer codTipoFrequenciaColeta) {
        this.codTipoFrequenciaColeta = codTipoFrequenciaColeta;
    }

    public String getDesTipoFrequenciaColeta() {
        return desTipoFrequenciaColeta;
    }

    public void setDesTipoFrequenciaColeta(String desTipoFrequenciaColeta) {
        this.desTipoFrequenciaColeta = desTipoFrequenciaColeta;
    }

    public Integer getFlPresenca() {
        return flPresenca;
    }

    public void setFlPresenca(Integer flPresenca) {
        this.flPresenca = flPresenca;
    }

    public Integer getFlVendas() {
        return flVendas;
    }

    public void setFlVendas(Integer flVendas) {
        this.flVendas = flVendas;
    }

    public Integer getFlEstoque() {
        return flEstoque;
    }

    public void setFlEstoque(Integer flEstoque) {
        this.flEstoque = flEstoque;
    }

    public Integer getFlColetaInfovendas() {
        return flColetaInfovendas;
    }

    public void setFlColetaInfovendas(Integer flColetaInfovendas) {
        this.flColetaInfovendas = flColetaInfovendas;
    }

    public Integer getFlColetaRegular() {
        return flColetaRegular;
    }

    public void setFlColetaRegular(Integer flColetaRegular) {
        this.flColetaRegular = flColetaRegular;
    }

    public Integer getFlVendasSabado() {
        return flVendasSabado;
    }

    public void setFlVendasSabado(Integer flVendasSabado) {
        this.flVendasSabado = flVendasSabado;
    }

    public Integer getFlTemPop() {
        return flTemPop;
    }

    public void setFlTemPop(Integer flTemPop) {
        this.flTemPop = flTemPop;
    }

    public Integer getFlFotoEtiqueta() {
        return flFotoEtiqueta;
    }

    public void setFlFotoEtiqueta(Integer flFotoEtiqueta) {
        this.flFotoEtiqueta = flFotoEtiqueta;
    }

    public Integer getFlFotoProduto() {
        return flFotoProduto;
    }

    public void setFlFotoProduto(Integer flFotoProduto) {
        this.flFotoProduto = flFotoProduto;
    }

    public Integer getFlEstaNoCd() {
        return flEstaNoCd;
    }

    public void setFlEstaNoCd(Integer flEstaNoCd) {
        this.flEstaNoCd = flEstaNoCd;
    }

    public Integer getFlPrecoAvista() {
        return flPrecoAvista;
    }

    public void setFlPrecoAvista(Integer flPrecoAvista) {
        this.flPrecoAvista = flPrecoAvista;
    }

    public Integer getFlPrecoPromocao() {
        return flPrecoPromocao;
    }

    public void setFlPrecoPromocao(Integer flPrecoPromocao) {
        this.flPrecoPromocao = flPrecoPromocao;
    }

    public Integer getFlPrecoPrazo() {
        return flPrecoPrazo;
    }

    public void setFlPrecoPrazo(Integer flPrecoPrazo) {
        this.flPrecoPrazo = flPrecoPrazo;
    }

    public Integer getFlQtdParcelas() {
        return flQtdParcelas;
    }

    public void setFlQtdParcelas(Integer flQtdParcelas) {
        this.flQtdParcelas = flQtdParcelas;
    }

    public Integer getFlNegociacaoGerente() {
        return flNegociacaoGerente;
    }

    public void setFlNegociacaoGerente(Integer flNegociacaoGerente) {
        this.flNegociacaoGerente = flNegociacaoGerente;
    }

    public Integer getFlCluster() {
        return flCluster;
    }

    public void setFlCluster(Integer flCluster) {
        this.flCluster = flCluster;
    }

    public Integer getFlMotivo() {
        return flMotivo;
    }

    public void setFlMotivo(Integer flMotivo) {
        this.flMotivo = flMotivo;
    }
}
