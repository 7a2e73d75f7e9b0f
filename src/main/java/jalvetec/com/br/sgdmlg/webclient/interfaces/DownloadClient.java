/*
 * Declares Retrofit download calls marked Streaming, so the ResponseBody is not buffered in memory
 * and the caller must read and close it. The two downloadFileUrl overloads post to a URL given at
 * call time, with either nomeArquivo or codBU.
 */
package jalvetec.com.br.sgdmlg.webclient.interfaces;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadClient {

    @Streaming
    @GET("mobileretrofit/novaversao/download_file.php")
    Call<ResponseBody> downloadFile();
    @Streaming
    @FormUrlEncoded
    @POST()
    Call<ResponseBody> downloadFileUrl(@Url String url, @Field("nomeArquivo")String nomeArquivo);
    @Streaming
    @FormUrlEncoded
    @POST()
    Call<ResponseBody> downloadFileUrl(@Url String url, @Field ("codBU")Integer codigoBu);
}
