/*
 * Builds the TLS pieces once and caches them in static fields: geX509tTrustManager() loads the
 * platform's default trust manager, and getSSLSocketFactory() builds a TLS context on that same
 * manager. Both are synchronized on the class, so concurrent first calls create one instance and
 * the factory and manager always pair.
 */
package com.calrato.wps.application.glide;

import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS settings of the Glide OkHttp client: an SSLSocketFactory and X509TrustManager built from
 * the platform's trusted CAs, and OkHttp's own hostname verifier.
 */
public class SSLSocketClient {

    private static X509TrustManager trustManager;
    private static SSLSocketFactory sslSocketFactory;

    public static synchronized X509TrustManager geX509tTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default CA store.
                factory.init((KeyStore) null);
                TrustManager[] trustManagers = factory.getTrustManagers();
                // Exactly one X509TrustManager is expected; anything else is an error rather than
                // a guess at which manager to use.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }
                trustManager = (X509TrustManager) trustManagers[0];
            } catch (Exception e) {
                // The field stays null on failure, so the next call tries again.
                throw new IllegalStateException(e);
            }
        }
        return trustManager;
    }

    /**
     * Uses the trust manager of geX509tTrustManager(), as OkHttp requires the two to match.
     */
    public static synchronized SSLSocketFactory getSSLSocketFactory() {
        if (sslSocketFactory == null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Calls the synchronized trust-manager getter while already holding the same class
                // lock, which Java's reentrant monitors allow.
                sslContext.init(null, new TrustManager[]{geX509tTrustManager()}, null);
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sslSocketFactory;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }
}
