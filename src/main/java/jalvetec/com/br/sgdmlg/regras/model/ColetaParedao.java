/*
 * Holds one ColetaParedao record for a codPesquisa. It has the flags flExisteParedaoLG,
 * flExisteParedao, flConcluido, flConcorrente and flOutroParedao, the codes codParedao and
 * codParedaoSinalizadoNao, qtdTelas, and codMarca with desMarca. Two child lists go with them,
 * mapped to the JSON keys PAREDAO_TELAS and PAREDAO_FOTOS. Only those lists carry @SerializedName;
 * every other field maps under its own name.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ColetaParedao implements Serializable {

    private Integer id;
    private Integer codPesquisa;
    private Integer flExisteParedaoLG;
    /**
     * flExisteParedaoLG, flExisteParedao and flConcluido are separate Integers with nothing tying
     * them together; for example, setting flConcluido leaves the other two as they were.
     */
    private Integer flExisteParedao;
    private Integer flConcluido;

    private Integer codParedao;
    /**
     * qtdTelas is stored independently of mListaTelas. A qtdTelas of 3 does not make the list hold
     * three ColetaParedaoTelas items, and adding to the list does not change qtdTelas.
     */
    private Integer qtdTelas;
    /**
     * codMarca, desMarca and flConcorrente are set separately, and the class checks no agreement
     * between them.
     */
    private Integer codMarca;
    private Integer flConcorrente;
    private String desMarca;
    private Integer flOutroParedao;
    private Integer codParedaoSinalizadoNao;



    /**
     * mListaTelas and mListaFotos have package access and no initializer, so they are null until
     * set. A Gson parse whose JSON lacks the key leaves them null. The getters return the stored
     * list itself, so changes made through it alter this record.
     */
    @SerializedName("PAREDAO_TELAS")
    ArrayList<ColetaParedaoTelas> mListaTelas;


    @SerializedName("PAREDAO_FOTOS")
    ArrayList<ColetaParedaoFoto> mListaFotos;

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

    public Integer getFlExisteParedaoLG() {
        return flExisteParedaoLG;
    }

    public void setFlExisteParedaoLG(Integer flExisteParedaoLG) {
        this.flExisteParedaoLG = flExisteParedaoLG;
    }

    public Integer getFlExisteParedao() {
        return flExisteParedao;
    }

    public void setFlExisteParedao(Integer flExisteParedao) {
        this.flExisteParedao = flExisteParedao;
    }

    public Integer getCodParedao() {
        return codParedao;
    }

    public void setCodParedao(Integer codParedao) {
        this.codParedao = codParedao;
    }

    public Integer getQtdTelas() {
        return qtdTelas;
    }

    public void setQtdTelas(Integer qtdTelas) {
        this.qtdTelas = qtdTelas;
    }

    public Integer getCodMarca() {
        return codMarca;
    }

    public void setCodMarca(Integer codMarca) {
        this.codMarca = codMarca;
    }

    public Integer getFlConcorrente() {
        return flConcorrente;
    }

    public void setFlConcorrente(Integer flConcorrente) {
        this.flConcorrente = flConcorrente;
    }

    public String getDesMarca() {
        return desMarca;
    }

    public void setDesMarca(String desMarca) {
        this.desMarca = desMarca;
    }

    public Integer getFlConcluido() {
        return flConcluido;
    }

    public void setFlConcluido(Integer flConcluido) {
        this.flConcluido = flConcluido;
    }

    public Integer getFlOutroParedao() {
        return flOutroParedao;
    }

    public void setFlOutroParedao(Integer flOutroParedao) {
        this.flOutroParedao = flOutroParedao;
    }

    public Integer getCodParedaoSinalizadoNao() {
        return codParedaoSinalizadoNao;
    }

    public void setCodParedaoSinalizadoNao(Integer codParedaoSinalizadoNao) {
        this.codParedaoSinalizadoNao = codParedaoSinalizadoNao;
    }

    public ArrayList<ColetaParedaoFoto> getmListaFotos() {
        return mListaFotos;
    }

    public void setmListaFotos(ArrayList<ColetaParedaoFoto> mListaFotos) {
        this.mListaFotos = mListaFotos;
    }

    public ArrayList<ColetaParedaoTelas> getmListaTelas() {
        return mListaTelas;
    }

    public void setmListaTelas(ArrayList<ColetaParedaoTelas> mListaTelas) {
        this.mListaTelas = mListaTelas;
    }
}
