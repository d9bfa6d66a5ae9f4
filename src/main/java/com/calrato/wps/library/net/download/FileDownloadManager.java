/*
 * Downloads files over HTTP with one shared OkHttp client, either blocking the caller or on
 * OkHttp's own threads, and writes each body to rootPath, optionally under parentDir. Both paths
 * first register the key in a map under getTAG(), store the Call on the key, then pass the
 * response to saveFile. saveFile picks a file name, streams the bytes and reports start, progress,
 * success or error to the key's listener. The map entry is dropped when the download ends or
 * fails. cancelDownload finds a key there to notify its listener and cancel its Call, so it can
 * only reach registered downloads.
 */
package com.calrato.wps.library.net.download;

import android.text.TextUtils;

import com.calrato.wps.library.net.inteceptor.AidInterceptor;
import com.calrato.wps.library.net.inteceptor.CurrentEvnAuthInterceptor;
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
    /**
     * Characters removed from file names: line feed, ASCII and full-width punctuation, and the
     * space; dot and hyphen are not in the set, so extensions survive.
     */
    private static String regEx = "[\n`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*()+|{}【】‘；：”“’\"。， 、？]";
    private static FileDownloadManager sInstance;

    /**
     * Synchronized because the caller thread and OkHttp callback threads both touch it; one entry
     * per tag, so a later registration under the same tag replaces the earlier one.
     */
    private final Map<String, DownloadKey> listenersKeyMap = Collections.synchronizedMap(new HashMap<String, DownloadKey>());
    private OkHttpClient okHttpClient;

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

    /**
     * Each call builds a new client; the constructor keeps one for all downloads. Network
     * interceptors also run on redirect hops, and connect, write and read timeouts are 30 seconds
     * each.
     */
    public OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //统一部分参数和header
        builder.addNetworkInterceptor(new CurrentEvnAuthInterceptor());
        builder.addNetworkInterceptor(new AidInterceptor());
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        return NBSOkHttp3Instrumentation.builderInit(builder);
    }

    /**
     * Blocks the calling thread and returns the saved file, or null after any failure including a
     * non-2xx status, which reaches the listener as onError. If the listener is null, nothing is
     * registered and cancelDownload cannot find this key.
     */
    public File syncDownload(DownloadKey downloadKey, DownloadProgressListener listener) {
        try {
            addProgressListener(downloadKey, listener);
            Request request = new Request.Builder().url(downloadKey.getDownloadUrl()).get().build();
            Call call = okHttpClient.newCall(request);
            downloadKey.call = call;
            return saveFile(downloadKey, call.execute());
        } catch (Exception e) {
            e.printStackTrace();
            DownloadProgressListener listener1 = getProgressListener(downloadKey);
            if (listener1 != null) {
                listener1.onError(downloadKey, e, e.getMessage());
            }
        } finally {
            // Runs on success as well, so the key is tracked only while the request is in flight.
            removeProgressListener(downloadKey);
        }
        return null;
    }

    /**
     * Name order: the caller's name if it has a dot, else the Content-Disposition filename, else
     * the last URL segment, plus the Content-Type subtype when no dot is found. Example: URL
     * ending /report?id=1, no disposition, type application/pdf gives "report?id=1.pdf", which the
     * filter turns into "reportid1.pdf".
     */
    private String getFileName(DownloadKey downloadKey, Response response) {
        try {
            String filename = "";
            if (!TextUtils.isEmpty(downloadKey.fileanme) && downloadKey.fileanme.contains(".")) {
                filename = downloadKey.fileanme;
            } else {// 没有文件命名,尝试从Header获取
                Headers headers = response.headers();
                String contentDesc = headers.get("Content-Disposition");
                if (!TextUtils.isEmpty(contentDesc)) {
                    contentDesc = URLDecoder.decode(contentDesc, "utf-8");// url decode 解析
                    String[] split;
                    // Splitting the lowercased text makes the name lowercase:
                    // filename="Report.PDF" yields "report.pdf" once the regex strips the quotes.
                    // Exactly one filename= occurrence is required.
                    if (contentDesc.toLowerCase().contains("filename=")
                            && ((split = contentDesc.toLowerCase().split("filename=")) != null && split.length == 2)) {
                        filename = split[1];
                    }
                }
                if (TextUtils.isEmpty(filename)) {// Content-Disposition获取不到,去url中获取
                    filename = URLDecoder.decode(downloadKey.getDownloadUrl().substring(downloadKey.getDownloadUrl().lastIndexOf("/") + 1), "utf-8");
                }
                if (!TextUtils.isEmpty(filename) && !filename.contains(".")) {// 文件名称尝试获取不到后缀,去Content-Type中获取
                    String contentType = headers.get("Content-Type");//application/pdf
                    if (!TextUtils.isEmpty(contentType)) {
                        String[] split = contentType.split("/");
                        if (split != null && split.length == 2) {
                            filename = filename + "." + split[1];
                        }
                    }
                }
            }
            filename = filename.replaceAll(regEx, "");// 过滤非法字符
            filename = FileNameUtils.getSafeName(filename);// 限制文件名长度
            return filename;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when decoding throws, e.g. on a malformed % escape in the header or URL.
        return null;
    }

    /**
     * Returns at once; callbacks and so every listener method run on OkHttp threads, not the
     * caller's. A non-2xx response goes through saveFile, which throws and ends in onError.
     */
    public void enqueueDownload(final DownloadKey downloadKey, DownloadProgressListener listener) {
        addProgressListener(downloadKey, listener);
        Request request = new Request.Builder().url(downloadKey.getDownloadUrl()).get().build();
        Call call = okHttpClient.newCall(request);
        downloadKey.call = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp delivers a cancelled call here too, and the key still holds its listener,
                // so onError can follow cancelDownload.
                DownloadProgressListener listener = getProgressListener(downloadKey);
                if (listener != null) {
                    listener.onError(downloadKey, e, e.getMessage());
                }
                removeProgressListener(downloadKey);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    saveFile(downloadKey, response);
                } catch (Exception e) {
                    e.printStackTrace();
                    DownloadProgressListener listener = getProgressListener(downloadKey);
                    if (listener != null) {
                        listener.onError(downloadKey, e, e.getMessage());
                    }
                } finally {
                    removeProgressListener(downloadKey);
                }
            }

        });
    }

    /**
     * The listener is read once, before the status check, so one registered later is not used for
     * this response. onStart fires only after a 2xx status and after the file name is chosen.
     */
    private File saveFile(final DownloadKey downloadKey, final Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        DownloadProgressListener listener = getProgressListener(downloadKey);
        if (!response.isSuccessful()) {
            int code = response.code();
            // Closed before throwing because the body is never read on this path.
            response.close();
            throw new IOException("HTTP " + code);
        }
        // Overwrites the caller's name with the derived one, so listeners see the final name.
        downloadKey.fileanme = getFileName(downloadKey, response);
        if (listener != null) {
            listener.onStart(downloadKey);
        }
        File file = new File(downloadKey.rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        if(!TextUtils.isEmpty(downloadKey.parentDir)){
            file=new File(file,downloadKey.parentDir);
            if(!file.exists()){
                file.mkdirs();
            }
        }
        File resultFile = new File(file, downloadKey.fileanme);
        ResponseBody body = response.body();
        is = body.byteStream();
        long total = body.contentLength();
        fos = new FileOutputStream(resultFile);
        int sum = 0;
        while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
            sum += len;
            // Example: after 1024 of 4096 bytes the listener receives 0.25.
            float progress = sum * 1.0f / total;
            if (listener != null) {
                listener.onProgress(downloadKey, progress, sum, total);
            }
        }
        fos.flush();
        is.close();
        fos.close();
        if (listener != null) {
            listener.onSuccess(downloadKey, resultFile);
        }
        return resultFile;
    }

    /**
     * Expects the value of getTAG(), which is the URL for untagged keys. The listener is told
     * before the entry is removed. Returns true only when a Call was stored, and false for an
     * empty or unknown tag.
     */
    public boolean cancelDownload(String TAG) {
        if (!TextUtils.isEmpty(TAG) && listenersKeyMap != null && listenersKeyMap.size() != 0) {
            DownloadKey downloadKey = listenersKeyMap.get(TAG);
            if (downloadKey == null) {
                return false;
            }
            if (downloadKey.downloadProgressListener != null) {
                downloadKey.downloadProgressListener.cancelDownload(downloadKey);
            }
            removeProgressListener(downloadKey);
            if (downloadKey.call != null) {
                downloadKey.call.cancel();
                return true;
            }
        }
        return false;
    }


    /**
     * The key's own listener wins; the map lookup by tag is only the fallback.
     */
    public DownloadProgressListener getProgressListener(DownloadKey downloadKey) {
        if (downloadKey != null && downloadKey.downloadProgressListener != null) {
            return downloadKey.downloadProgressListener;
        }
        if (!TextUtils.isEmpty(downloadKey.getTAG()) && listenersKeyMap.size() != 0) {
            DownloadKey cachedKey = listenersKeyMap.get(downloadKey.getTAG());
            if (cachedKey != null) {
                return cachedKey.downloadProgressListener;
            }
        }
        return null;
    }

    /**
     * Returns false and registers nothing when either argument is null; otherwise it stores the
     * listener on the key and replaces any entry under the same tag.
     */
    public boolean addProgressListener(DownloadKey downloadKey, DownloadProgressListener progressListener) {
        if (progressListener == null || downloadKey == null) {
            return false;
        }
        downloadKey.downloadProgressListener = progressListener;
        listenersKeyMap.put(downloadKey.getTAG(), downloadKey);
        return true;
    }

    /**
     * Always returns true and removes by tag, so finishing one of two same-tag downloads also
     * clears the slot the other now holds.
     */
    public boolean removeProgressListener(DownloadKey downloadKey) {
        if (listenersKeyMap == null || listenersKeyMap.size() <= 0) {
            return true;
        }
        listenersKeyMap.remove(downloadKey.getTAG());
        return true;
    }
}
