/*
 * Builds the OkHttp client for image loading, with an environment auth interceptor and an app-id
 * interceptor at network level, a custom SSL socket factory, hostname verifier and DNS, and
 * 18-second connect, write and read timeouts.
 */
package com.calrato.wps.application.glide;

import com.calrato.wps.application.http.OkHttpDns;
import com.calrato.wps.application.http.interceptor.AidInterceptor;
import com.calrato.wps.application.http.interceptor.CurrentEvnAuthInterceptor;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class GlideHttpClient {

    public static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addNetworkInterceptor(new CurrentEvnAuthInterceptor())
                //重置请求SSL
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.geX509tTrustManager())
                //主机名验证
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        //公共请参 AppId
        builder.addNetworkInterceptor(new AidInterceptor());

        //自定义dns
        builder.dns(OkHttpDns.getInstance());
        //设置连接超时时间
        builder.connectTimeout(18, TimeUnit.SECONDS);
        //设置写超时时间
        builder.writeTimeout(18, TimeUnit.SECONDS);
        //设置读取超时时间
        builder.readTimeout(18, TimeUnit.SECONDS);
        // The configured builder goes to the NBS instrumentation wrapper, which returns the
        // client; every call builds a new client rather than reusing one.
        return NBSOkHttp3Instrumentation.builderInit(builder);
    }
}
