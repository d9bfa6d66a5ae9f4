/*
 * Supplies API service objects from a single shared Retrofit. create builds it lazily on the
 * current base URL, using double-checked locking over the volatile field, and updateBaseUrl
 * replaces it under the same lock. Every request passes through the auth and aid interceptors, and
 * bodies are parsed with the Gson configured here.
 */
package com.calrato.wps.library.net

import com.calrato.wps.library.config.Constant
import com.calrato.wps.library.net.adapter.DoubleDefault0Adapter
import com.calrato.wps.library.net.adapter.IntegerDefault0Adapter
import com.calrato.wps.library.net.adapter.ListDefaultAdapter
import com.calrato.wps.library.net.adapter.LongDefault0Adapter
import com.calrato.wps.library.net.inteceptor.AidInterceptor
import com.calrato.wps.library.net.inteceptor.CurrentEvnAuthInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit on the base URL of the current environment (Constant.BASE_URL), built on first
 * use and rebuilt by updateBaseUrl.
 */
class RetrofitClient private constructor() {

    companion object {
        /**
         * Built on the first getInstance call; Kotlin's lazy is synchronized by default, so all
         * callers share one instance.
         */
        private val client by lazy { RetrofitClient() }

        fun getInstance() = client
    }

    @Volatile
    private var retrofit: Retrofit? = null

    private val gson: Gson by lazy {
        // Numbers the server sends empty or as text fall back to 0, and a list field that is not
        // an array becomes an empty list.
        GsonBuilder()
            .registerTypeAdapter(Int::class.java, IntegerDefault0Adapter())
            .registerTypeAdapter(Int::class.javaObjectType, IntegerDefault0Adapter())
            .registerTypeAdapter(Double::class.java, DoubleDefault0Adapter())
            .registerTypeAdapter(Double::class.javaObjectType, DoubleDefault0Adapter())
            .registerTypeAdapter(Long::class.java, LongDefault0Adapter())
            .registerTypeAdapter(Long::class.javaObjectType, LongDefault0Adapter())
            .registerTypeHierarchyAdapter(List::class.java, ListDefaultAdapter())
            .create()
    }

    private fun createRetrofit(baseUrl: String): Retrofit {
        // Connect, read and write each time out after 15 seconds; a timeout surfaces as
        // SocketTimeoutException, which ExceptionHandle maps to code 1005.
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            // The token goes in first, so the aid signature covers it.
            .addInterceptor(CurrentEvnAuthInterceptor())
            .addInterceptor(AidInterceptor())
            .build()
        return Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(baseUrl)
            .build()
    }

    /** Stores [baseUrl] as the current environment and rebuilds the client on it. */
    fun updateBaseUrl(baseUrl: String) {
        synchronized(this) {
            // Services already obtained from create stay bound to the previous Retrofit and keep
            // its base URL; callers must create them again.
            retrofit = createRetrofit(Constant.setBaseUrl(baseUrl))
        }
    }

    fun <T> create(service: Class<T>): T {
        // The first check skips the lock once the Retrofit is built; the second, under the lock,
        // keeps two racing threads from each building one.
        if (retrofit == null) {
            synchronized(this) {
                if (retrofit == null) {
                    retrofit = createRetrofit(Constant.BASE_URL)
                }
            }
        }
        return retrofit!!.create(service)
    }
}
