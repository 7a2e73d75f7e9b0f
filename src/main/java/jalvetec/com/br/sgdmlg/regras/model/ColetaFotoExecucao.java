/*
 * Serializable model for photo execution data in a survey: a type code with its description,
 * brand, display place, id and the list of photos. The photo list uses the JSON key
 * "FOTO_EXECUCAO_FOTOS". toString joins the id and the type description.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ColetaFotoExecucao implements Serializable{
    @SerializedName("FOTO_EXECUCAO_FOTOS")
    private ArrayList<ColetaFotoExecucaoFotos> coletaFotoExecucaoFotosArrayList;

    private Integer codTipoExecucao;

    private Integer codPesquisa;

    @Expose(deserialize = false,serialize = true)
    private Integer id;

    /**
     * Two fields declared on one line, each with its own getter and setter below.
     */
    private Integer codMarca,codLocalExposicao;

    private String desTipoExecucao;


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

    public Integer getCodTipoExecucao() {
        return codTipoExecucao;
    }

    public void setCodTipoExecucao(Integer codTipoExecucao) {
        this.codTipoExecucao = codTipoExecucao;
    }

    public Integer getCodLocalExposicao() {
        return codLocalExposicao;
    }

    public void setCodLocalExposicao(Integer codLocalExposicao) {
        this.codLocalExposicao = codLocalExposicao;
    }

    public String getDesTipoExecucao() {
        return desTipoExecucao;
    }

    public void setDesTipoExecucao(String desTipoExecucao) {
        this.desTipoExecucao = desTipoExecucao;
    }

    public ArrayList<ColetaFotoExecucaoFotos> getColetaFotoExecucaoFotosArrayList() {
        return coletaFotoExecucaoFotosArrayList;
    }

    public void setColetaFotoExecucaoFotosArrayList(ArrayList<ColetaFotoExecucaoFotos> coletaFotoExecucaoFotosArrayList) {
        this.coletaFotoExecucaoFotosArrayList = coletaFotoExecucaoFotosArrayList;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // For id 3 and description "X" this gives "3 - X"; a null part prints as "null".
        return this.getId() + " - " +  this.getDesTipoExecucao();
    }
}
