/*
 * Holds one general paredão collection for a survey (codPesquisa) and brand, together with its
 * screen and photo child lists, as a Serializable bean that Gson can read and write. The two lists
 * carry explicit JSON keys, while the scalar fields use their own field names as keys. The list
 * getters hand back the stored reference, so changes made to a returned list show up in this
 * object.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ColetaParedaoGeral implements Serializable{

    private Integer id;
    private Integer codPesquisa;
    private String desMarca;
    private Integer codMarca;
    private Integer qtdTelas;
    private Integer flExisteParedao;
    private Integer flConcluido;
    /**
     * Gson reads and writes this list under the key PAREDAO_NOVO_TELAS instead of the field name,
     * so the field can be renamed freely, but changing the key breaks exchange with JSON already
     * in that form.
     */
    @SerializedName("PAREDAO_NOVO_TELAS")
    ArrayList<ColetaParedaoTelasMarca> mListaTelas;
    /**
     * Photos are mapped the same way, under PAREDAO_NOVO_FOTOS; the list stays null when that key
     * is absent from the JSON.
     */
    @SerializedName("PAREDAO_NOVO_FOTOS")
    ArrayList<ColetaParedaoGeralFotos> mListaFotos;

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

    public Integer getFlExisteParedao() {
        return flExisteParedao;
    }

    public void setFlExisteParedao(Integer flExisteParedao) {
        this.flExisteParedao = flExisteParedao;
    }

    public Integer getCodMarca() {
        return codMarca;
    }

    public void setCodMarca(Integer codMarca) {
        this.codMarca = codMarca;
    }

    public String getDesMarca() {
        return desMarca;
    }

    public void setDesMarca(String desMarca) {
        this.desMarca = desMarca;
    }

    public Integer getQtdTelas() {
        return qtdTelas;
    }

    public void setQtdTelas(Integer qtdTelas) {
        this.qtdTelas = qtdTelas;
    }

    public Integer getFlConcluido() {
        return flConcluido;
    }

    public void setFlConcluido(Integer flConcluido) {
        this.flConcluido = flConcluido;
    }

    public ArrayList<ColetaParedaoGeralFotos> getmListaFotos() {
        return mListaFotos;
    }

    public void setmListaFotos(ArrayList<ColetaParedaoGeralFotos> mListaFotos) {
        this.mListaFotos = mListaFotos;
    }

    public ArrayList<ColetaParedaoTelasMarca> getmListaTelas() {
        return mListaTelas;
    }

    public void setmListaTelas(ArrayList<ColetaParedaoTelasMarca> mListaTelas) {
        this.mListaTelas = mListaTelas;
    }
}
