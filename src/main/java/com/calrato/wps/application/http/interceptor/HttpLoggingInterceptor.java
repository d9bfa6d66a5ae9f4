/*
 * OkHttp interceptor that, unless printLevel is NONE, logs the request, times chain.proceed, then
 * logs the response; every line goes through log(), which picks colorLevel or INFO. Request and
 * response logging each catch their own errors and always print an END line, so a logging failure
 * never breaks the call.
 */
package com.calrato.wps.application.http.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs requests and responses through java.util.logging under the given tag, at colorLevel.
 * printLevel chooses how much: NONE, BASIC (request line and status), HEADERS, or BODY (also text
 * bodies; binary and multipart bodies are only named, never read).
 */
public class HttpLoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    /**
     * volatile: setPrintLevel may run on another thread while requests are in flight, and each
     * intercept call reads the current value.
     */
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel;
    private final Logger logger;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        if (level == null) {
            throw new NullPointerException("printLevel == null. Use Level.NONE instead.");
        }
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    private void log(String message) {
        logger.log(colorLevel == null ? java.util.logging.Level.INFO : colorLevel, message);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // NONE skips logging and timing entirely.
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        logForRequest(request, chain.connection());

        // The time spans everything after this interceptor in the chain up to the response
        // headers; a body read later by the caller is not included.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            // Rethrown unchanged so the caller sees the same failure.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        logForResponse(response, tookMs);
        return response;
    }

    private void logForRequest(Request request, Connection connection) {
        boolean logBody = printLevel == Level.BODY;
        boolean logHeaders = printLevel == Level.BODY || printLevel == Level.HEADERS;
        RequestBody requestBody = request.body();
        // chain.connection() is null for an application interceptor, so the log line then names
        // HTTP/1.1 whatever protocol is actually used.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        try {
            log("--> " + request.method() + ' ' + request.url() + ' ' + protocol);
            if (logHeaders) {
                // Content-Type and Content-Length come from the body, since they are often not yet
                // in the request headers at this point; the loop below skips those two names so
                // they are not printed twice.
                if (requestBody != null) {
                    if (requestBody.contentType() != null) {
                        log("\tContent-Type: " + requestBody.contentType());
                    }
                    // -1 means the length is unknown.
                    if (requestBody.contentLength() != -1) {
                        log("\tContent-Length: " + requestBody.contentLength());
                    }
                }
                Headers headers = request.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    String name = headers.name(i);
                    if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                        log("\t" + name + ": " + headers.value(i));
                    }
                }
                if (logBody && requestBody != null) {
                    if (isPlaintext(requestBody.contentType())) {
                        Buffer buffer = new Buffer();
                        // Writes the body into a memory buffer to read it; the request still sends
                        // its body afterwards.
                        requestBody.writeTo(buffer);
                        log("\tbody:" + buffer.readString(getCharset(requestBody.contentType())));
                    } else {
                        log("\tbody: maybe [binary body], omitted!");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while logging is printed and swallowed, and the finally block still
            // closes the request's log.
            e.printStackTrace();
        } finally {
            log("--> END " + request.method());
        }
    }

    private void logForResponse(Response response, long tookMs) {
        boolean logBody = printLevel == Level.BODY;
        boolean logHeaders = printLevel == Level.BODY || printLevel == Level.HEADERS;
        try {
            log("<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url()
                    + " (" + tookMs + "ms)");
            if (logHeaders) {
                Headers headers = response.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    log("\t" + headers.name(i) + ": " + headers.value(i));
                }
                ResponseBody body = response.body();
                if (logBody && body != null) {
                    if (isPlaintext(body.contentType())) {
                        // peekBody leaves the body for the caller to read.
                        ResponseBody copy = response.peekBody(Long.MAX_VALUE);
                        log("\tbody:" + new String(copy.bytes(), getCharset(body.contentType())));
                    } else {
                        log("\tbody: maybe [binary body], omitted!");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            log("<-- END HTTP");
        }
    }

    private static Charset getCharset(MediaType contentType) {
        // The body's declared charset, else UTF-8; for example "application/json" with no charset
        // parameter is read as UTF-8.
        Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
        return charset == null ? UTF8 : charset;
    }

    /**
     * Decides by type and subtype only: "text/plain" passes on its type, "application/json;
     * charset=utf-8" on its subtype, while "multipart/form-data", "image/png" or a missing type
     * count as binary.
     */
    private static boolean isPlaintext(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        if ("text".equals(mediaType.type())) {
            return true;
        }
        String subtype = mediaType.subtype().toLowerCase();
        return subtype.contains("x-www-form-urlencoded") || subtype.contains("json")
                || subtype.contains("xml") || subtype.contains("html");
    }
}
