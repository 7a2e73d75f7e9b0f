/*
 * Builds one Retrofit instance per object on first use, with Gson for JSON bodies and a shared
 * OkHttp client, and hands out service proxies from it for any interface class given.
 */
package jalvetec.com.br.sgdmlg.webclient.retrofitclient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private Retrofit retrofit = null;

    /**
     * Connect, read and write each allow up to five minutes, so slow uploads or downloads fail
     * only after that wait.
     */
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
            .build();


    // The Retrofit instance is built on the first call and reused afterwards.
    public Object getClient(String BASE_URL,Class classe) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(classe);
    }
}
