/*
 * Serializable model for a library entry: its code and title, category code and name, description,
 * file name, codSubBu, the person code and a read flag. Gson maps most fields through
 * @SerializedName keys that match the field names; mDownloadArquivo has no annotation, so Gson
 * would use its field name and then depend on how the DownloadArquivo type itself serializes.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Biblioteca implements Serializable {

    /**
     * Because each key is fixed by the annotation, renaming a field here keeps the same JSON key.
     */
    @SerializedName("codBiblioteca")
    private Integer codBiblioteca;
    @SerializedName("desBiblioteca")
    private String  desBiblioteca;
    /**
     * Not annotated; it links the entry to a DownloadArquivo object and is set only through
     * setmDownloadArquivo.
     */
    private DownloadArquivo mDownloadArquivo;
    @SerializedName("codBibliotecaCategoria")
    private Integer codBibliotecaCategoria;
    @SerializedName("desBibliotecaCategoria")
    private String  desBibliotecaCategoria;
    @SerializedName("descricao")
    private String  descricao;
    @SerializedName("nomeArquivo")
    private String  nomeArquivo;
    @SerializedName("codSubBu")
    private Integer codSubBu;
    @SerializedName("codPessoa")
    private Integer codPessoa;
    /**
     * An Integer, so it can be null when the key is absent from the JSON.
     */
    @SerializedName("flLido")
    private Integer flLido;

    public Integer getCodBiblioteca() {
        return codBiblioteca;
    }

    public void setCodBiblioteca(Integer codBiblioteca) {
        this.codBiblioteca = codBiblioteca;
    }

    public String getDesBiblioteca() {
        return desBiblioteca;
    }

    public void setDesBiblioteca(String desBiblioteca) {
        this.desBiblioteca = desBiblioteca;
    }

    public Integer getCodBibliotecaCategoria() {
        return codBibliotecaCategoria;
    }

    public void setCodBibliotecaCategoria(Integer codBibliotecaCategoria) {
        this.codBibliotecaCategoria = codBibliotecaCategoria;
    }

    public String getDesBibliotecaCategoria() {
        return desBibliotecaCategoria;
    }

    public void setDesBibliotecaCategoria(String desBibliotecaCategoria) {
        this.desBibliotecaCategoria = desBibliotecaCategoria;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
    }

    public Integer getCodSubBu() {
        return codSubBu;
    }

    public void setCodSubBu(Integer codSubBu) {
        this.codSubBu = codSubBu;
    }

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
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
