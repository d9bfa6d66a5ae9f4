/*
 * Downloads a URL into a local directory with an authorized OkHttp request. The file name comes
 * from the caller, the response headers or the URL, and a listener receives the name, the progress
 * and the outcome. A shared instance is reached through get(), and its client carries a network
 * interceptor plus, in debug builds only, body logging. The request is queued asynchronously. For
 * a response, the listener gets fileName, zero or more onDownloading calls, then onDownloadSuccess
 * or onDownloadFailed; a network failure goes straight to onDownloadFailed.
 */
package com.calrato.wps.application.utils;

import android.text.TextUtils;
import android.util.Log;

import com.CameraInit;
import com.calrato.wps.application.Constants;
import com.calrato.wps.application.http.interceptor.AidInterceptor;
import com.calrato.wps.application.http.interceptor.HttpLoggingInterceptor;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    /**
     * Created on the first get() call and reused afterwards. The constructor is public, so
     * separate instances with their own clients can still be built.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get(){
        if (downloadUtil==null){
            downloadUtil=new DownloadUtil();
        }
        return downloadUtil;
    }

    public DownloadUtil(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Runs as a network interceptor, once per network request including redirects, while the
        // debug logger is an application interceptor that sees each call once.
        builder.addNetworkInterceptor(new AidInterceptor());
        if (Constants.isDebug) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("WPSHTTP");
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.setColorLevel(Level.INFO);
            builder.addInterceptor(loggingInterceptor);
        }
        okHttpClient= NBSOkHttp3Instrumentation.builderInit(builder);
    }


    public void download(final String url, final String destFileDir, final String destFileName, final OnDownloadListener listener) {
        try {
            // The bearer token is read when the request is built, so each download uses the token
            // current at that moment. A malformed URL makes the builder throw into the outer
            // catch.
            Request request = new Request.Builder().url(url).addHeader("Authorization", "Bearer " + CameraInit.getInstance().getAccessToken()).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onDownloadFailed(e);
                    Log.e("////////","///////////////");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    String fileName = "";
                    File dir = new File(destFileDir);

                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // Get file name from API
                    if (!TextUtils.isEmpty(destFileName)) {
                        fileName = destFileName;
                    }
                    // Get file name from resposeh
                    else {
                        try {
                            if (TextUtils.isEmpty(destFileName) || !destFileName.contains(".")) {
                                Headers headers = response.headers();

                                String contentDisposition = headers.get("Content-Disposition");

                                if (!TextUtils.isEmpty(contentDisposition)) {
                                    // Example: 'attachment; filename=Report.PDF' is URL-decoded,
                                    // lowercased and split on filename=, giving 'report.pdf'. If
                                    // the marker appears twice, the split has more than two parts
                                    // and is ignored.
                                    contentDisposition = URLDecoder.decode(contentDisposition, "utf-8");

                                    if (contentDisposition.toLowerCase().contains("filename=")) {
                                        String[] split = contentDisposition.toLowerCase().split("filename=");

                                        if (split != null && split.length == 2) {
                                            fileName = split[1];
                                        }
                                    }
                                }

                                if (TextUtils.isEmpty(fileName)) {
                                    // Example: for a URL ending in /files/abc with Content-Type
                                    // application/pdf, this gives abc, and the next step makes it
                                    // abc.pdf.
                                    fileName = url.substring(url.lastIndexOf("/") + 1);
                                }

                                if(!TextUtils.isEmpty(fileName) && !fileName.contains(".")){
                                    String type = headers.get("Content-Type");
                                    if(!TextUtils.isEmpty(type)){
                                        String[] split = type.split("/");
                                        if (split != null && split.length == 2) {
                                            fileName += "." + split[1];
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    try{
                        // Removes the characters listed in FileNameUtils.regEx, spaces included,
                        // and shortens long names. If that throws, the unsanitised name is kept.
                        fileName = FileNameUtils.getFileName(fileName);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // The name is reported before the HTTP status is checked, so it arrives even
                    // for a failed response.
                    listener.fileName(fileName);

                    try {
                        File file = new File(dir, fileName);

                        is = response.body().byteStream();

                        // A non-2xx status becomes an exception so it takes the same
                        // onDownloadFailed path, and no file is written.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }

                        long total = response.body().contentLength();

                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Progress is the percentage of bytes written against Content-Length.
                            // With 4096 bytes read in 2048-byte chunks, it reports 50 then 100.
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            listener.onDownloading(progress);
                        }
                        fos.flush();
                        // 下载完成
                        listener.onDownloadSuccess(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onDownloadFailed(e);
                    } finally {
                        // Both streams are closed whatever the outcome; close errors are only
                        // printed.
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }catch (Exception e){
            // Errors thrown before the call is queued reach the listener here, on the caller's
            // thread.
            e.printStackTrace();
            listener.onDownloadFailed(e);
        }
    }



    /**
     * Callbacks fire on OkHttp's background thread, not the main thread, so implementations must
     * switch threads before touching views.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);

        void fileName(String fileName);
    }
}
