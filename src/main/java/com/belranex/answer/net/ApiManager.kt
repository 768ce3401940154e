package com.belranex.answer.net

import app.interceptor.BodyLogInterceptor
import app.interceptor.FeatLogger
import app.interceptor.HeaderInterceptor
import com.ddjs.qdt.R
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import vendor.common.core.app.AppInitializer
import java.util.concurrent.TimeUnit

/**
 * Holds the Retrofit client for the backend. The base URL is the string resource api_base_url
 * unless the system property answer.api.baseUrl names another.
 */
class ApiManager private constructor() {
    private val retrofit: Retrofit by lazy {
        val baseUrl = System.getProperty(BASE_URL_PROPERTY)
            ?: AppInitializer.application.getString(R.string.api_base_url)
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(BodyLogInterceptor())
            .addInterceptor(HttpLoggingInterceptor(FeatLogger()).setLevel(HttpLoggingInterceptor.Level.BODY))
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonManager.instance.getGson()))
            .build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    companion object {
        const val BASE_URL_PROPERTY = "answer.api.baseUrl"

        val instance: ApiManager by lazy { ApiManager() }
    }
}
