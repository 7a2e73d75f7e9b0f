/*
 * A Serializable holder for codRota, codPessoa, three fl* integer flags, nomePessoa and
 * qtdTotalLoja, each with a getter and setter that store and return the value with no checks.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import java.io.Serializable;

public class Pessoa implements Serializable {

    /**
     * The fields are package-private, so classes in this package can read or change them without
     * the setters. All fields are boxed and start as null, so unboxing an unset one, such as
     * flColeta, to an int throws NullPointerException.
     */
    Integer codRota;
    Integer codPessoa;
    Integer flCheckInOut;
    Integer flColeta;
    Integer flJustificativa;
    String nomePessoa;
    Integer qtdTotalLoja;

    public Integer getCodRota() {
        return codRota;
    }

    public void setCodRota(Integer codRota) {
        this.codRota = codRota;
    }

    public Integer getCodPessoa() {
        return codPessoa;
    }

    public void setCodPessoa(Integer codPessoa) {
        this.codPessoa = codPessoa;
    }

    public Integer getFlCheckInOut() {
        return flCheckInOut;
    }

    public void setFlCheckInOut(Integer flCheckInOut) {
        this.flCheckInOut = flCheckInOut;
    }

    public Integer getFlColeta() {
        return flColeta;
    }

    public void setFlColeta(Integer flColeta) {
        this.flColeta = flColeta;
    }

    public Integer getFlJustificativa() {
        return flJustificativa;
    }

    public void setFlJustificativa(Integer flJustificativa) {
        this.flJustificativa = flJustificativa;
    }

    public String getNomePessoa() {
        return nomePessoa;
    }

    public void setNomePessoa(String nomePessoa) {
        this.nomePessoa = nomePessoa;
    }

    public Integer getQtdTotalLoja() {
        return qtdTotalLoja;
    }

    public void setQtdTotalLoja(Integer qtdTotalLoja) {
        this.qtdTotalLoja = qtdTotalLoja;
    }
}
