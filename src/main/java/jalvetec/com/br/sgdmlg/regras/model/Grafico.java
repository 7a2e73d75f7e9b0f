/*
 * Holds the three counts a chart shows. They are boxed Integers that start null, not 0, so a chart
 * or a sum must check each one before unboxing.
 */
package jalvetec.com.br.sgdmlg.regras.model;

/**
 * Responsável por:
 * Objeto: para exibir o gráfico de informação!
 */

public class Grafico {

    private Integer iniciada;
    private Integer pendente;
    private Integer transmitida;

    public Integer getPendente() {
        return pendente;
    }

    public void setPendente(Integer pendente) {
        this.pendente = pendente;
    }

    public Integer getIniciada() {
        return iniciada;
    }

    public void setIniciada(Integer iniciada) {
        this.iniciada = iniciada;
    }

    public Integer getTransmitida() {
        return transmitida;
    }

    public void setTransmitida(Integer transmitida) {
        this.transmitida = transmitida;
    }
}
