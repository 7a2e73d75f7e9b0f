package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Uma mensagem de um chamado (chave ATENDIMENTO_DETALHE, tabela TB_Atendimento_Chamado_Detalhe), com
 * o anexo opcional; vai ao servidor na lista mListaDetalhe do AtendimentoChamado.
 */
public class AtendimentoChamadoDetalhe implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("codAtendimentoDetalhe")
    private Long codAtendimentoDetalhe;
    @SerializedName("codAtendimento")
    private Long codAtendimento;
    @SerializedName("data")
    private String data;
    @SerializedName("descricao")
    private String descricao;
    @SerializedName("anexo")
    private String anexo;
    @SerializedName("tipoAnexo")
    private String tipoAnexo;
    @SerializedName("dataAnexo")
    private String dataAnexo;
    @SerializedName("codPessoa")
    private Integer codPessoa;
    @SerializedName("nomPessoa")
    private String nomPessoa;
    @SerializedName("flLido")
    private Integer flLido;
    /**
     * Estado do download do anexo, só na tela: transient, fora do JSON e da serialização Java
     * (DownloadArquivo é Parcelable).
     */
    private transient DownloadArquivo mDownloadArquivo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getCodAtendimentoDetalhe() {
        return codAtendimentoDetalhe;
    }

    public void setCodAtendimentoDetalhe(Long codAtendimentoDetalhe) {
        this.codAtendimentoDetalhe = codAtendimentoDetalhe;
    }

    public Long getCodAtendimento() {
        return codAtendimento;
    }

    public void setCodAtendimento(Long codAtendimento) {
        this.codAtendimento = codAtendimento;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getAnexo() {
        return anexo;
    }

    public void setAnexo(String anexo) {
        this.anexo = anexo;
    }

    public String getTipoAnexo() {
        return tipoAnexo;
    }

    public void setTipoAnexo(String tipoAnexo) {
        this.tipoAnexo = tipoAnexo;
    }

    public String getDataAnexo() {
        return dataAnexo;
    }

    public void setDataAnexo(String dataAnexo) {
        this.dataAnexo = dataAnexo;
    }

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public String getNomPessoa() {
        return nomPessoa;
    }

    public void setNomPessoa(String nomPessoa) {
        this.nomPessoa = nomPessoa;
    }

    public Integer getFlLido() {
        return flLido;
    }

    public void setFlLido(Integer flLido) {
        this.flLido = flLido;
    }

    public DownloadArquivo getmDownloadArquivo() {
        return mDownloadArquivo;
    }

    public void setmDownloadArquivo(DownloadArquivo mDownloadArquivo) {
        this.mDownloadArquivo = mDownloadArquivo;
    }
}
