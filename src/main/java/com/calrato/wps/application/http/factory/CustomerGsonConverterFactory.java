/*
 * Thin wrapper over Retrofit's GsonConverterFactory: create() rejects a null Gson, the constructor
 * builds the delegate once, and both converter methods forward their arguments unchanged.
 */
package com.calrato.wps.application.http.factory;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson converter factory for the wps Retrofit clients. Bodies are read and written with the Gson
 * that RetrofitClient builds (its Int/Double/Long default-0 adapters), through retrofit's own
 * Gson converters.
 */
public final class CustomerGsonConverterFactory extends Converter.Factory {

    public static CustomerGsonConverterFactory create(Gson gson) {
        if (gson == null) {
            // Fails at setup rather than on the first request.
            throw new NullPointerException("gson == null");
        }
        return new CustomerGsonConverterFactory(gson);
    }

    private final GsonConverterFactory gsonConverterFactory;

    private CustomerGsonConverterFactory(Gson gson) {
        this.gsonConverterFactory = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // GsonConverterFactory returns a converter for every type, so Retrofit never asks a
        // converter factory added after this one to read response bodies.
        return gsonConverterFactory.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The same holds for request bodies, which are written as JSON.
        return gsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
