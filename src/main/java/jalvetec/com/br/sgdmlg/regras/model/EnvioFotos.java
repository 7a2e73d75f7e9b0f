/*
 * Plain holder for one photo record: a file path plus the ids and text fields that go with it. It
 * is not Serializable and has no Gson annotations, so any JSON mapping of it uses the field names
 * as keys.
 */
package jalvetec.com.br.sgdmlg.regras.model;

/**
 * Responsável por:
 * Controlar o envio das fotos
 */

public class EnvioFotos {


    /**
     * The boxed Integer ids stay null until set, so code comparing them must guard against null.
     */
    private Integer id;
    private String pathFoto;
    private String nomeIndicador;
    private String tabela;
    private String flag;
    private Integer idFlag;




    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPathFoto() {
        return pathFoto;
    }

    public void setPathFoto(String pathFoto) {
        this.pathFoto = pathFoto;
    }

    public String getNomeIndicador() {
        return nomeIndicador;
    }

    public void setNomeIndicador(String nomeIndicador) {
        this.nomeIndicador = nomeIndicador;
    }

    public String getTabela() {
        return tabela;
    }

    public void setTabela(String tabela) {
        this.tabela = tabela;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Integer getIdFlag() {
        return idFlag;
    }

    public void setIdFlag(Integer idFlag) {
        this.idFlag = idFlag;
    }

}
