/*
 * Downloads files over HTTP with one shared OkHttpClient and writes them under a DownloadKey's
 * directories while reporting to a listener. syncDownload blocks on the call, while
 * enqueueDownload lets OkHttp run it in the background. Both register the listener in listenersMap
 * and then hand the response to saveFile. saveFile looks the listener up again, names the file
 * through getFileName, streams the body to disk and reports progress and success. The map entry is
 * removed when the download ends either way, and getProgressListener lets other code reach a
 * running download's listener by its tag.
 */
package com.calrato.logistics.driver.download;

import android.text.TextUtils;

import com.calrato.wps.application.http.interceptor.CurrentEvnAuthInterceptor;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloadManager {
    private OkHttpClient okHttpClient;
    private static FileDownloadManager sInstance;

    /**
     * Synchronized because callers and OkHttp callback threads add, read and remove entries
     * concurrently; saveFile finds only a listener put here before it runs.
     */
    private final Map<DownloadKey, DownloadProgressListener> listenersMap = Collections.synchronizedMap(new HashMap<DownloadKey, DownloadProgressListener>());

    /**
     * Lazily creates the single instance with double-checked locking on the class; the constructor
     * is private, so this is the only way to get one.
     */
    public static FileDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (FileDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new FileDownloadManager();
                }
            }
        }
        return sInstance;
    }

    private FileDownloadManager() {
        okHttpClient = getOkHttpClient();
    }

    public OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addNetworkInterceptor(new CurrentEvnAuthInterceptor());
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        // The instanceof test holds for this builder, so the client comes from
        // NBSOkHttp3Instrumentation.builderInit, carrying the auth network interceptor and the
        // 30-second timeouts set above.
        OkHttpClient okHttpClient = !(builder instanceof OkHttpClient.Builder)?builder.build():NBSOkHttp3Instrumentation.builderInit(builder);
        return okHttpClient;
    }

    /**
     * 同步下载文件
     */
    public File syncDownload(DownloadKey downloadKey,DownloadProgressListener progressListener) {
        // execute() blocks the calling thread until the body is written. The method returns the
        // saved file, or null after onError when the request, the HTTP status check or the write
        // fails.
        try {
            if (progressListener != null){
                listenersMap.put(downloadKey, progressListener);
            }
            if (progressListener != null) {
                progressListener.onStart(downloadKey);
            }
            Request request = new Request.Builder().url(downloadKey.getDownloadUrl()).get().build();
            Response response = okHttpClient.newCall(request).execute();
            File file = saveFile(downloadKey, response);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            if (progressListener != null) {
                progressListener.onError(downloadKey, e, e.getMessage());
            }
            return null;
        }finally {
            if (listenersMap != null) {
                // Removing the entry in finally keeps finished downloads out of the map whether
                // saveFile returned or threw.
                listenersMap.remove(downloadKey);
            }
        }
    }


    /**
     * Strips ASCII punctuation, space, newline and full-width punctuation from derived names;
     * dots, hyphens, underscores, letters and digits survive, so the extension stays intact.
     */
    private static String regEx = "[\n`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*()+|{}【】‘；：”“’\"。， 、？]";
    /**
     * Picks the name in this order: the key's fileanme if it contains a dot, else the
     * Content-Disposition filename, else the URL's last path segment. A Content-Type subtype is
     * added when no dot is present, then regEx and getSafeName clean and shorten the name. The
     * method returns null if anything throws.
     */
    private String getFileName(DownloadKey downloadKey, Response response) {
        try {
            String filename = "";
            if (!TextUtils.isEmpty(downloadKey.fileanme) && downloadKey.fileanme.contains(".")){
                filename = downloadKey.fileanme;
            }else{
                //1.解析后台返回的文件名
                Headers headers = response.headers();
                String contentDisposition = headers.get("Content-Disposition");
                if (!TextUtils.isEmpty(contentDisposition)) {
                    // The header is URL-decoded and lowercased before the split. Example:
                    // attachment; filename="Report 1.pdf" yields "report 1.pdf", which regEx later
                    // turns into report1.pdf.
                    contentDisposition = URLDecoder.decode(contentDisposition, "utf-8");
                    if (contentDisposition.toLowerCase().contains("filename=")) {
                        String split[] = contentDisposition.toLowerCase().split("filename=");
                        if (split != null && split.length == 2) {
                            filename = split[1];
                        }
                    }
                }
                //2.如果没有服务器返回的文件名，就从地址中解析
                if (TextUtils.isEmpty(filename)) {
                    filename = downloadKey.getDownloadUrl().substring(downloadKey.getDownloadUrl().lastIndexOf("/") + 1);
                }

                /**
                 * 3.如果文件名没有后缀就增加
                 */
                if (!TextUtils.isEmpty(filename) && !filename.contains(".")) {
                    String ContentType = headers.get("Content-Type");
                    //Content-Type: application/pdf;charset=ISO-8859-1
                    if (!TextUtils.isEmpty(ContentType)) {
                        // Example: Content-Type application/pdf splits into application and pdf,
                        // so a bare name report becomes report.pdf.
                        String[] strings = ContentType.split("/");
                        if (strings != null && strings.length == 2) {
                            String filetype = strings[1];
                            filename = filename + "." + filetype;
                        }
                    }
                }
            }

            //4.去掉文件名中的特殊符号
            filename = filename.replaceAll(regEx, "");
            filename = FileNameUtils.getSafeName(filename);
            return filename;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 异步下载文件
     */
    public void enqueueDownload(final DownloadKey downloadKey, DownloadProgressListener downloadProgressListener) {
        // The listener is registered before enqueueing, even when it is null, so saveFile can find
        // it later on OkHttp's callback thread.
        if (listenersMap != null) {
            listenersMap.put(downloadKey, downloadProgressListener);
        }
        Request request = new Request.Builder().url(downloadKey.getDownloadUrl()).get().build();
        // OkHttp calls onFailure or onResponse on its own background thread, so every listener
        // callback on this path arrives off the caller's thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DownloadProgressListener listener = listenersMap.get(downloadKey);
                if (listener != null) {
                    listener.onError(downloadKey, e, e.getMessage());
                }
                if (listenersMap != null) {
                    listenersMap.remove(downloadKey);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Non-2xx statuses and write errors throw out of saveFile and are reported
                    // through onError; finally drops the map entry in both outcomes.
                    saveFile(downloadKey, response);
                } catch (Exception e) {
                    e.printStackTrace();
                    DownloadProgressListener listener = listenersMap.get(downloadKey);
                    if (listener != null) {
                        listener.onError(downloadKey, e, e.getMessage());
                    }
                } finally {
                    if (listenersMap != null) {
                        listenersMap.remove(downloadKey);
                    }
                }
            }
        });
    }

    /**
     * For a non-2xx status, closes the response and throws IOException("HTTP " + code). Otherwise
     * it creates rootPath and the optional parentDir and writes the body in 2048-byte reads,
     * calling onProgress after each read and onSuccess once both streams are closed.
     */
    private File saveFile(DownloadKey downloadKey, Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        DownloadProgressListener listener = listenersMap.get(downloadKey);
        if (!response.isSuccessful()) {
            int code = response.code();
            response.close();
            throw new IOException("HTTP " + code);
        }
        //查找文件名
        String fileName = getFileName(downloadKey, response);
        File dir = new File(downloadKey.rootPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!TextUtils.isEmpty(downloadKey.parentDir)) {
            dir = new File(dir, downloadKey.parentDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        File file = new File(dir, fileName);
        ResponseBody body = response.body();
        is = body.byteStream();
        long total = body.contentLength();
        fos = new FileOutputStream(file);
        long sum = 0;
        while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
            sum += len;
            // A fraction, not a percentage: after reads totalling 8192 bytes of a 10000-byte body,
            // percent is 0.8192.
            float percent = sum * 1.0f / total;
            if (listener != null) {
                listener.onProgress(downloadKey, percent, sum, total);
            }
        }
        fos.flush();
        is.close();
        fos.close();

        if (listener != null) {
            listener.onSuccess(downloadKey, file);
        }
        return file;

    }

    /**
     * Finds a running download's listener by the download's tag, which is its URL when it has no
     * tag of its own.
     */
    public DownloadProgressListener getProgressListener(String download) {
        DownloadProgressListener listener = null;
        if (!TextUtils.isEmpty(download) && listenersMap != null) {
            if (listenersMap.size() != 0) {
                // Iterating a Collections.synchronizedMap must hold its lock, or puts and removes
                // from download threads could break the loop.
                synchronized (listenersMap) {
                    for (Map.Entry<DownloadKey, DownloadProgressListener> entry : listenersMap.entrySet()) {
                        // Matches on getTAG, so an untagged download is found by its URL; when
                        // several keys share a tag, the last one iterated wins.
                        if (download.equals(entry.getKey().getTAG())) {
                            listener = entry.getValue();
                        }
                    }
                }
            }
        }
        return listener;
    }

}
