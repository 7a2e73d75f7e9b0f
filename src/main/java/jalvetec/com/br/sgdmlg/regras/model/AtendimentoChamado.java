/*
 * Serializable model for a service ticket that Gson maps from JSON. Fields with @SerializedName
 * use the named keys; id, desDepartamento, nomeLoja, qtdFlNaoLida, primeiroComentario,
 * mAtendimento, mListaDetalhe and desTipoDepartamento carry no annotation, so Gson uses the field
 * names themselves for them. retornaQtdNaoLidas derives an unread count from the attached detail
 * list for a given person.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AtendimentoChamado implements Serializable {
    /**
     * The annotations pin the JSON keys, so renaming a Java field here does not change the key
     * Gson reads or writes.
     */
    @SerializedName("codAtendimento")
    private Long codAtendimento;
    @SerializedName("codTipoAtendimento")
    private Integer codTipoAtendimento;
    @SerializedName("desProduto")
    private String desProduto;
    @SerializedName("codPessoa")
    private Integer codPessoa;
    @SerializedName("codDepartamento")
    private Integer codDepartamento;
    @SerializedName("codLoja")
    private Integer codLoja;
    @SerializedName("data")
    private String data;


    @SerializedName("flStatus")
    private Integer flStatus;

    private Integer id;
    private String desDepartamento;
    private String nomeLoja;
    /**
     * Stored on its own; retornaQtdNaoLidas computes a count but never writes it into this field.
     */
    private Integer qtdFlNaoLida;

    private String primeiroComentario;
    /**
     * A nested object of the same type, reached only through its getter and setter.
     */
    private AtendimentoChamado mAtendimento;
    /**
     * The detail list that retornaQtdNaoLidas walks; it may be null, which counts as zero unread.
     */
    private ArrayList<AtendimentoChamadoDetalhe> mListaDetalhe;


    private String desTipoDepartamento;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getCodAtendimento() {
        return codAtendimento;
    }

    public void setCodAtendimento(Long codAtendimento) {
        this.codAtendimento = codAtendimento;
    }

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getCodDepartamento() {
        return codDepartamento;
    }

    public void setCodDepartamento(Integer codDepartamento) {
        this.codDepartamento = codDepartamento;
    }

    public String getDesDepartamento() {
        return desDepartamento;
    }

    public void setDesDepartamento(String desDepartamento) {
        this.desDepartamento = desDepartamento;
    }

    public Integer getCodTipoAtendimento() {
        return codTipoAtendimento;
    }

    public void setCodTipoAtendimento(Integer codTipoAtendimento) {
        this.codTipoAtendimento = codTipoAtendimento;
    }

    public String getDesTipoDepartamento() {
        return desTipoDepartamento;
    }

    public void setDesTipoDepartamento(String desTipoDepartamento) {
        this.desTipoDepartamento = desTipoDepartamento;
    }

    public Integer getCodLoja() {
        return codLoja;
    }

    public void setCodLoja(Integer codLoja) {
        this.codLoja = codLoja;
    }

    public String getNomeLoja() {
        return nomeLoja;
    }

    public void setNomeLoja(String nomeLoja) {
        this.nomeLoja = nomeLoja;
    }

    public String getDesProduto() {
        return desProduto;
    }

    public void setDesProduto(String desProduto) {
        this.desProduto = desProduto;
    }

    public Integer getFlStatus() {
        return flStatus;
    }

    public void setFlStatus(Integer flStatus) {
        this.flStatus = flStatus;
    }

    public Integer getQtdFlNaoLida() {
        return qtdFlNaoLida;
    }

    public void setQtdFlNaoLida(Integer qtdFlNaoLida) {
        this.qtdFlNaoLida = qtdFlNaoLida;
    }

    public String getPrimeiroComentario() {
        return primeiroComentario;
    }

    public void setPrimeiroComentario(String primeiroComentario) {
        this.primeiroComentario = primeiroComentario;
    }

    public AtendimentoChamado getmAtendimento() {
        return mAtendimento;
    }

    public void setmAtendimento(AtendimentoChamado mAtendimento) {
        this.mAtendimento = mAtendimento;
    }

    public ArrayList<AtendimentoChamadoDetalhe> getmListaDetalhe() {
        return mListaDetalhe;
    }

    public void setmListaDetalhe(ArrayList<AtendimentoChamadoDetalhe> mListaDetalhe) {
        this.mListaDetalhe = mListaDetalhe;
    }

    /**
     * @param codPessoa
     * @return quantidadade de mensagens nao visualizadas
     * Retorna a quantidadade de mensagens que ainda nao foram visualizadas no atendimento a partir do codigo de login
     */
    public Integer retornaQtdNaoLidas(Integer codPessoa) {
        // Counts details written by anyone other than codPessoa whose flLido is 0; for example,
        // details from person 5 unread, person 7 unread and person 7 read give 1 when called with
        // 5.
        Integer qtdNaoLidas = 0;
        // A null list returns 0 without looping.
        if (getmListaDetalhe() != null) {
            for (AtendimentoChamadoDetalhe mAtendimentoChamadoDetalhe : getmListaDetalhe()) {
                // equals is called on each detail's codPessoa, so every detail in the list must
                // have a non-null codPessoa; a null argument matches no detail, so all unread
                // details are counted.
                if (!mAtendimentoChamadoDetalhe.getCodPessoa().equals(codPessoa))
                    if (mAtendimentoChamadoDetalhe.getFlLido() == 0)
                        qtdNaoLidas++;
            }
        }
        return qtdNaoLidas;
    }

}
