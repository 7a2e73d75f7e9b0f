/*
 * Plain holder of four strings: an app name, a package name, and sent and received data values; it
 * is neither Serializable nor annotated for Gson.
 */
package jalvetec.com.br.sgdmlg.regras.model;

public class BlackListApp {
    private String nomeApp;
    /**
     * The field is spelled packge, and its getter and setter use the same spelling.
     */
    private String packge;
    private String dadosEnviados;
    private String dadosRecebidos;
    public String getNomeApp() {
        return nomeApp;
    }

    public void setNomeApp(String nomeApp) {
        this.nomeApp = nomeApp;
    }

    public String getPackge() {
        return packge;
    }

    public void setPackge(String packge) {
        this.packge = packge;
    }

    public String getDadosEnviados() {
        return dadosEnviados;
    }

    public void setDadosEnviados(String dadosEnviados) {
        this.dadosEnviados = dadosEnviados;
    }

    public String getDadosRecebidos() {
        return dadosRecebidos;
    }

    public void setDadosRecebidos(String dadosRecebidos) {
        this.dadosRecebidos = dadosRecebidos;
    }

}
