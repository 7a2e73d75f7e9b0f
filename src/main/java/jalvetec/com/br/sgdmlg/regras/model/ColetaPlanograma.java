/*
 * Holds a planogram collection with its photo and table lists, and also stores one instance as
 * JSON in the Android SharedPreferences file prefs_planograma under a single key. iniciar writes
 * the given object, retornar reads it back, and logout empties the file. All three open the file
 * through the same name fields, so any instance, even an empty one, can serve as the accessor.
 */
package jalvetec.com.br.sgdmlg.regras.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ColetaPlanograma implements Serializable{


    private Integer id;
    private Integer codPesquisa;
    private Integer flExistePlanograma;
    private Integer qtdPosicoes;
    private Integer flStatus;
    private Integer flConcluido;
    /**
     * These names are plain instance fields, not static or transient, so Gson writes them into the
     * stored JSON along with the data.
     */
    private String PREFS_PLANOGRAMA = "prefs_planograma";
    private String PREFS_DADOS_PLANOGRAMA = "prefs_planograma_dados";


    @SerializedName("PLANOGRAMA_FOTOS")
    private ArrayList<ColetaPlanogramaFoto> mListaFotos;

    @SerializedName("PLANOGRAMA_MESAS")
    private ArrayList<ColetaPlanogramaMesas> mListaMesas;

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

    public Integer getFlExistePlanograma() {
        return flExistePlanograma;
    }

    public void setFlExistePlanograma(Integer flExistePlanograma) {
        this.flExistePlanograma = flExistePlanograma;
    }

    public Integer getQtdPosicoes() {
        return qtdPosicoes;
    }

    public void setQtdPosicoes(Integer qtdPosicoes) {
        this.qtdPosicoes = qtdPosicoes;
    }

    public Integer getFlConcluido() {
        return flConcluido;
    }

    public void setFlConcluido(Integer flConcluido) {
        this.flConcluido = flConcluido;
    }

    public ArrayList<ColetaPlanogramaFoto> getmListaFotos() {
        return mListaFotos;
    }

    public void setmListaFotos(ArrayList<ColetaPlanogramaFoto> mListaFotos) {
        this.mListaFotos = mListaFotos;
    }

    public ArrayList<ColetaPlanogramaMesas> getmListaMesas() {
        return mListaMesas;
    }

    public void setmListaMesas(ArrayList<ColetaPlanogramaMesas> mListaMesas) {
        this.mListaMesas = mListaMesas;
    }


    /**
     * Returns null when nothing is stored, because the empty default string parses to null, and
     * throws Gson's parse exception if the stored text is not valid JSON for this class.
     */
    public ColetaPlanograma retornar(Context context) throws Exception {

        SharedPreferences prefs =  context.getSharedPreferences(PREFS_PLANOGRAMA, Context.MODE_PRIVATE);

        String json = prefs.getString(PREFS_DADOS_PLANOGRAMA, "");

        ColetaPlanograma planograma = new Gson().fromJson(json,ColetaPlanograma.class);

        return planograma;
    }

    /**
     * Stored data is parsed only to decide whether to clear: a non-null result wipes every key in
     * the file before the new JSON is put. Both edits use apply, which updates the in-memory copy
     * at once, so the later write wins; corrupt stored text throws before anything changes.
     */
    public void iniciar(Context context, ColetaPlanograma coletaPlanograma) throws Exception {

        SharedPreferences prefs =  context.getSharedPreferences(PREFS_PLANOGRAMA, Context.MODE_PRIVATE);

        String json = prefs.getString(PREFS_DADOS_PLANOGRAMA, "");

        ColetaPlanograma planograma = new Gson().fromJson(json,ColetaPlanograma.class);
        if(planograma != null){
            prefs.edit().clear().apply();
        }

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(PREFS_DADOS_PLANOGRAMA, new Gson().toJson(coletaPlanograma));

        editor.apply();


    }

    /**
     * Empties the whole prefs_planograma file, so a later retornar returns null.
     */
    public void logout(Context context) {
        SharedPreferences prefs =  context.getSharedPreferences(PREFS_PLANOGRAMA, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
    }

    public Integer getFlStatus() {
        return flStatus;
    }

    public void setFlStatus(Integer flStatus) {
        this.flStatus = flStatus;
    }
}
