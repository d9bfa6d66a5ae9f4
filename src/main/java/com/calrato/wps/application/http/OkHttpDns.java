/*
 * Lazily created singleton whose lookup hands every hostname to OkHttp's system resolver
 * unchanged.
 */
package com.calrato.wps.application.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * Name resolution of the wps OkHttp clients (Retrofit and Glide). No HTTP-DNS service is part of
 * this app (the data provider reports HttpDNSEnable() == false), so names are resolved by the
 * system resolver.
 */
public class OkHttpDns implements Dns {

    /**
     * volatile makes the double-checked locking in getInstance() publish a fully built instance to
     * other threads.
     */
    private static volatile OkHttpDns instance;

    private OkHttpDns() {
    }

    public static OkHttpDns getInstance() {
        if (instance == null) {
            synchronized (OkHttpDns.class) {
                if (instance == null) {
                    instance = new OkHttpDns();
                }
            }
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Returns all addresses of the name; throws UnknownHostException when there are none.
        return Dns.SYSTEM.lookup(hostname);
    }
}
