/*
 * Builds Retrofit instances for any base URL. Every instance shares one OkHttp client with the
 * logging interceptor and one Gson instance. Gson converts JSON bodies, and the coroutine call
 * adapter lets API methods return deferred results that callers await.
 */
package com.telvavan.translate.billing.network

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.telvavan.translate.util.Utils
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {
    // request and response bodies carry purchase tokens and api keys, so they are only logged outside release builds
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        // The level is chosen once, when the object is first initialised.
        level = if (Utils.isReleaseBuildType()) HttpLoggingInterceptor.Level.NONE else HttpLoggingInterceptor.Level.BODY
    }

    private val client = OkHttpClient().newBuilder()
        .addInterceptor(loggingInterceptor).build()

    private val gson = Gson()

    /**
     * Each call creates a new Retrofit, but all of them reuse the same client and its connection
     * pool.
     */
    fun retrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
    }
}
