/*
 * Builds and caches three Retrofit instances, for the home API, file upload and open API base
 * URLs. They share one lazily built Gson, and each gets its own OkHttpClient. The create methods
 * build their instance on first use and return a service proxy from it, while updateBaseUrl
 * reinitialises the URLs and replaces all three instances at once. Every client has 10-second
 * timeouts, OkHttpDns, the auth and aid interceptors, and body logging in debug builds, and only
 * the open API client adds request signing. The single RetrofitClient comes from a holder object,
 * while the Retrofit fields live in the companion object.
 */
package com.calrato.wps.application.http

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calrato.wps.application.Constants
import com.calrato.wps.library.net.adapter.DoubleDefault0Adapter
import com.calrato.wps.library.net.adapter.IntegerDefault0Adapter
import com.calrato.wps.library.net.adapter.LongDefault0Adapter
import com.calrato.wps.application.http.bean.NetConstant
import com.calrato.wps.application.http.factory.CustomerGsonConverterFactory
import com.calrato.wps.application.http.interceptor.AidInterceptor
import com.calrato.wps.application.http.interceptor.AuthInterceptorV2
import com.calrato.wps.application.http.interceptor.HttpLoggingInterceptor
import com.calrato.wps.application.http.interceptor.SignRequestInterceptorV2
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class RetrofitClient private constructor() {
    companion object {
        /**
         * The holder object is initialised on the first getInstance call, and JVM class
         * initialisation guarantees that only one RetrofitClient is made even under concurrent
         * first calls.
         */
        private object SingleRetorfit {
            val instance = RetrofitClient()
        }

        fun getInstance() =
            SingleRetorfit.instance

        /**
         * Stays null until the matching create method or updateBaseUrl assigns it.
         */
        private var retrofit: Retrofit? = null

        private var retrofitFile: Retrofit? = null

        private var retrofitOpenApi: Retrofit? = null

    }

    private fun createRetrofit(baseUrl: String, isAddSin: Boolean, isAddDns: Boolean = false):
        Retrofit {

        val okHttpClient: OkHttpClient = getOkHttpClient(isAddSin, isAddDns)

        // All three Retrofit instances pass the same cached Gson to the converter factory, so the
        // registered number adapters apply to every response they parse.
        return Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(CustomerGsonConverterFactory.create(buildGson()))
            .baseUrl(baseUrl)
            .build()
    }

    private var gson: Gson? = null

    /**
     * The Gson is built once, registering the IntegerDefault0Adapter, DoubleDefault0Adapter and
     * LongDefault0Adapter for Int, Double and Long, and is then reused by every createRetrofit
     * call.
     */
    private fun buildGson(): Gson {
        if (gson == null) {
            gson = GsonBuilder()
                .registerTypeAdapter(Int::class.java, IntegerDefault0Adapter())
                .registerTypeAdapter(Int::class.java, IntegerDefault0Adapter())
                .registerTypeAdapter(Double::class.java, DoubleDefault0Adapter())
                .registerTypeAdapter(Double::class.java, DoubleDefault0Adapter())
                .registerTypeAdapter(Long::class.java, LongDefault0Adapter())
                .registerTypeAdapter(Long::class.java, LongDefault0Adapter())
                .create()
        }
        return gson!!
    }

    private fun getOkHttpClient(isAddSin: Boolean, isAddDns: Boolean): OkHttpClient {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        try {
            builder.connectTimeout(10, TimeUnit.SECONDS)
            builder.readTimeout(10, TimeUnit.SECONDS)
            builder.writeTimeout(10, TimeUnit.SECONDS)
            if (isAddDns) {
                builder.dns(OkHttpDns.getInstance())
            }
            // Application interceptors run in the order they are added, so when signing is enabled
            // it sees the request before AuthInterceptorV2 and AidInterceptor do.
            if (isAddSin) {
                builder.addInterceptor(SignRequestInterceptorV2())
            }
            builder.addInterceptor(AuthInterceptorV2())
            builder.addInterceptor(AidInterceptor())
            if (Constants.isDebug) {
                // log拦截器
                val loggingInterceptor =
                    HttpLoggingInterceptor("WPSHTTP_N").apply {
                        setPrintLevel(HttpLoggingInterceptor.Level.BODY)
                        setColorLevel(Level.INFO)
                    }
                // Because the logger is added as a network interceptor, it prints the request
                // after all application interceptors have changed it, including any headers they
                // add.
                builder.addNetworkInterceptor(loggingInterceptor)
            }
            // The pool keeps at most 8 idle connections and evicts each one after 15 seconds of
            // idleness.
            val retryConnectionPool = ConnectionPool(8, 15, TimeUnit.SECONDS)
            builder.connectionPool(retryConnectionPool)
        } catch (e: Exception) {

        }
        return if (builder is OkHttpClient.Builder) {
            NBSOkHttp3Instrumentation.builderInit(builder)
        } else {
            builder.build()
        }
    }

    /**
     * CameraApiNetWork.updateService calls this before rebuilding its proxies. Unlike the lazy
     * create methods, it replaces all three instances even if they were never built. Proxies
     * created earlier stay bound to the old instances until they are created again.
     */
    fun updateBaseUrl() {
        // Runs before the URL getters are read, so the new instances are built from whatever this
        // call sets up.
        NetConstant.initBaseUrl()
        retrofit = createRetrofit(NetConstant.getHomeBaseUrl(), isAddSin = false, isAddDns = true)
        retrofitFile = createRetrofit(NetConstant.getUploadURL(), isAddSin = false, isAddDns = true)
        retrofitOpenApi = createRetrofit(NetConstant.getOpenApiURL(), true, true)
    }

    /**
     * The home instance is created lazily with double-checked locking. The service argument must
     * not be null, or the non-null assertion throws. CameraApiNetWork caches the returned proxy.
     */
    fun <T> create(service: Class<T>?): T {
        if (retrofit == null) {
            synchronized(this) {
                if (retrofit == null) {
                    retrofit = createRetrofit(
                        NetConstant.getHomeBaseUrl(), isAddSin = false, isAddDns = true
                    )
                }
            }
        }
        return retrofit!!.create(service!!) ?: throw RuntimeException("api is null ")
    }

    /**
     * Uses the same lazy pattern as create, but against the upload URL, without signing and with
     * OkHttpDns.
     */
    fun <T> createFileRetrofit(service: Class<T>?): T {
        if (retrofitFile == null) {
            synchronized(this) {
                if (retrofitFile == null) {
                    retrofitFile = createRetrofit(
                        NetConstant.getUploadURL(), isAddSin = false, isAddDns = true
                    )
                }
            }
        }
        return retrofitFile!!.create(service!!) ?: throw RuntimeException("api is null ")
    }

    /**
     * Uses the same lazy pattern against the open API URL. Of the three instances, this is the
     * only one built with the signing interceptor.
     */
    fun <T> createOpenFileRetrofit(service: Class<T>?): T {
        if (retrofitOpenApi == null) {
            synchronized(this) {
                if (retrofitOpenApi == null) {
                    retrofitOpenApi = createRetrofit(
                        NetConstant.getOpenApiURL(), true, true
                    )
                }
            }
        }
        return retrofitOpenApi!!.create(service!!) ?: throw RuntimeException("api is null ")
    }
}
