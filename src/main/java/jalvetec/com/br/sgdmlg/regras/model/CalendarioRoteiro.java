package jalvetec.com.br.sgdmlg.regras.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Um dia do calendário de visitas (chave CALENDARIO_ROTEIRO, tabela TB_Calendario_Roteiro).
 * Todos os campos são texto, inclusive ordemVisita, como a tabela os guarda.
 */
public class CalendarioRoteiro implements Serializable {

    @SerializedName("dataVisita")
    private String dataVisita;
    @SerializedName("desRede")
    private String desRede;
    @SerializedName("nomeLoja")
    private String nomeLoja;
    @SerializedName("endLoja")
    private String endLoja;
    @SerializedName("numLoja")
    private String numLoja;
    @SerializedName("cidade")
    private String cidade;
    @SerializedName("ordemVisita")
    private String ordemVisita;
    @SerializedName("horaInicio")
    private String horaInicio;
    @SerializedName("horaFim")
    private String horaFim;
    @SerializedName("diaSemana")
    private String diaSemana;

    public String getDataVisita() {
        return dataVisita;
    }

    public void setDataVisita(String dataVisita) {
        this.dataVisita = dataVisita;
    }

    public String getDesRede() {
        return desRede;
    }

    public void setDesRede(String desRede) {
        this.desRede = desRede;
    }

    public String getNomeLoja() {
        return nomeLoja;
    }

    public void setNomeLoja(String nomeLoja) {
        this.nomeLoja = nomeLoja;
    }

    public String getEndLoja() {
        return endLoja;
    }

    public void setEndLoja(String endLoja) {
        this.endLoja = endLoja;
    }

    public String getNumLoja() {
        return numLoja;
    }

    public void setNumLoja(String numLoja) {
        this.numLoja = numLoja;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getOrdemVisita() {
        return ordemVisita;
    }

    public void setOrdemVisita(String ordemVisita) {
        this.ordemVisita = ordemVisita;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getHoraFim() {
        return horaFim;
    }

    public void setHoraFim(String horaFim) {
        this.horaFim = horaFim;
    }

    public String getDiaSemana() {
        return diaSemana;
    }

    public void setDiaSemana(String diaSemana) {
        this.diaSemana = diaSemana;
    }
}
