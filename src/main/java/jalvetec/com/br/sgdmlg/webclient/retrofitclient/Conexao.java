/*
 * Wraps the app's Retrofit service interfaces so callers get request objects without building the
 * client themselves. Every method reads the server base URL from the string resource R.string.url,
 * asks the inherited getClient for a proxy of DadosMobileClient or DownloadClient, and returns the
 * Call that the matching interface method produces. Nothing is sent here: the caller must execute
 * or enqueue the returned Call and handle its JsonDados or raw ResponseBody result. Because the
 * parent caches one Retrofit instance per object, the URL read on the first request is the one all
 * later requests on the same Conexao use.
 */
package jalvetec.com.br.sgdmlg.webclient.retrofitclient;

import android.content.Context;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import jalvetec.com.br.sgdmlg.R;
import jalvetec.com.br.sgdmlg.webclient.interfaces.DadosMobileClient;
import jalvetec.com.br.sgdmlg.webclient.interfaces.DownloadClient;
import jalvetec.com.br.sgdmlg.webclient.json.JsonDados;

public class Conexao extends RetrofitClient {
    /**
     * Used only to look up the base URL resource, so it must be non-null before any request method
     * runs or getResources fails.
     */
    private Context mContext;

    public Conexao(Context context) {
        mContext = context;
    }

    public Call<JsonDados> get(HashMap<String,String> campos) throws Exception {
        // The cast is needed because getClient returns Object; each call creates a fresh proxy,
        // but all proxies share the cached Retrofit and its HTTP client.
        DadosMobileClient service = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return service.post(campos);
    }

    /**
     * Passes metodo along with the fields to DadosMobileClient.post; how it becomes part of the
     * request is set by that interface's annotations.
     */
    public Call<JsonDados> get(String metodo, HashMap<String,String> campos) throws Exception {
        DadosMobileClient service = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return service.post(metodo, campos);
    }

    public Call<JsonDados> getRoteiro(HashMap<String,String> campos) throws Exception {
        DadosMobileClient service = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return service.postR(campos);
    }

    public Call<JsonDados> sendJson(String nome, String Json, Integer cliente_id) throws Exception {
        DadosMobileClient service = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return service.sendJson(nome,Json,cliente_id);
    }

    public Call<JsonDados> sendJson(String nome, HashMap<String, String> campos) throws Exception {
        DadosMobileClient service = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return service.sendJson(nome,campos);
    }

    public Call<JsonDados> sendFotos(RequestBody file) throws Exception {
        DadosMobileClient service = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);

        return service.sendFotos(file);
    }

    public Call<JsonDados> sendFile(RequestBody file) throws Exception {
        DadosMobileClient service = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);

        return service.sendFile(file);
    }

    public Call<JsonDados> sendFile(String codigo, RequestBody file) throws Exception {
        DadosMobileClient service = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);

        return service.sendFile(codigo,file);
    }

    public Call<JsonDados> sendFotos(String nome, String json, String nome_foto) throws Exception{
        DadosMobileClient service = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);

        return service.sendFotos(nome,json,nome_foto);
    }

    public Call<JsonDados> sendFotos_novo(RequestBody file) throws Exception{
        DadosMobileClient service = (DadosMobileClient) getClient(mContext.getResources().getString(R.string.url),DadosMobileClient.class);
        return service.sendFotos_2(file);
    }

    /**
     * Returns a raw ResponseBody rather than JsonDados, so the downloaded bytes skip the Gson
     * converter and the caller must read and close the body.
     */
    public Call<ResponseBody> getDownload(String nome, Integer pes_codigo) throws Exception {
        DownloadClient downloadService = (DownloadClient) getClient(mContext.getResources().getString(R.string.url),DownloadClient.class);
        return downloadService.downloadFileUrl(nome,pes_codigo);
    }

    /**
     * Same as the Integer overload, but the identifier reaches downloadFileUrl as a String.
     */
    public Call<ResponseBody> getDownload(String nome, String id) throws Exception {
        DownloadClient downloadService = (DownloadClient) getClient(mContext.getResources().getString(R.string.url),DownloadClient.class);
        return downloadService.downloadFileUrl(nome,id);
    }
}
