/*
 * Declares the Retrofit endpoints the app uses to talk to its server. Retrofit builds the
 * implementation, and each method returns a Call<JsonDados>; no request is sent until the caller
 * executes or enqueues it, and the reply is parsed into JsonDados. Form-encoded methods send their
 * arguments as form fields, Body methods send a prebuilt RequestBody as is, and Url methods take
 * the full address at call time instead of a fixed path.
 */
package jalvetec.com.br.sgdmlg.webclient.interfaces;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import jalvetec.com.br.sgdmlg.webclient.json.JsonDados;

public interface DadosMobileClient {

    @FormUrlEncoded
    @POST("mobileretrofit/dadosJsonLogin.php")
    Call<JsonDados> get(@Field("login") String login, @Field("senha") String senha);

    @FormUrlEncoded
    @POST("mobileretrofit/dadosJsonLogin.php")
    Call<JsonDados> post(@FieldMap HashMap<String, String> parametros);

    @FormUrlEncoded
    @POST("mobileretrofit/dadosJsonRoteiroTeste.php")
    Call<JsonDados> postR(@FieldMap HashMap<String, String> parametros);

    @POST("mobileretrofit/gravaLog.php")
    Call<JsonDados> sendFile(
            @Body RequestBody body);

    /**
     * Paths starting with a slash resolve against the host root and drop any path in the base URL,
     * unlike the mobileretrofit paths above, which are appended to it.
     */
    @FormUrlEncoded
    @POST("/images/fotoPHPPasta.php")
    Call<JsonDados> sendFotos(
            @Field("codLoja") String codLoja,
            @Field ("nomeFoto") String nomeFoto,
            @Field ("img") String img);
    @POST("/images/fotoPHPPasta.php")
    Call<JsonDados> sendFotos(
            @Body RequestBody body);

    @POST("/images/salva_foto_2.php")
    Call<JsonDados> sendFotos_2(
            @Body RequestBody imagem);

    @FormUrlEncoded
    @POST
    Call<JsonDados> sendJson(@Url String url,@Field("dadosJson") String dadosJson,
                             @Field("codPessoa") Integer codPessoa);
    @POST
    Call<JsonDados> sendFile(@Url String url, @Body RequestBody body);
    @FormUrlEncoded
    @POST
    Call<JsonDados> post(@Url String url, @FieldMap HashMap<String,String> map);


    @FormUrlEncoded
    @POST
    Call<JsonDados> sendJson(@Url String url, @FieldMap HashMap<String,String>  parametros);

}
