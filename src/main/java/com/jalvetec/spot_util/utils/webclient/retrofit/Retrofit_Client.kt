package com.jalvetec.spot_util.utils.webclient.retrofit

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class Retrofit_Client {
    private var mConexao: Retrofit? = null

    /**
     * Cliente HTTP com os tempos limite de conexão, leitura e escrita das requisições.
     */
    fun httpClient() : OkHttpClient {

        // Each call builds a new OkHttpClient, but getClient only calls this once per instance.
        return OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Cria o serviço a partir do link informado.
     * A instância do Retrofit é criada apenas na primeira chamada.
     */
    fun getClient(url: String, service: Class<*>): Any {

        // Only the first url ever reaches the builder. Later calls with another url still create
        // services on the first base URL.
        if (mConexao == null) {

            mConexao = Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        return mConexao!!.create(service)
    }
}
