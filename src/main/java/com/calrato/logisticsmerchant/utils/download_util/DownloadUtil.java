/*
 * Downloads a file over HTTP into a given directory and reports the outcome through the nested
 * OnDownloadListener. download builds a request that carries a bearer token from GlobalUser and
 * enqueues it on the shared OkHttpClient, so every callback runs on an OkHttp worker thread rather
 * than the caller's thread. In onResponse the file name is resolved first: the caller's name, else
 * the Content-Disposition header, else the last URL segment, with an extension taken from
 * Content-Type. That name is cleaned by FileNameUtils.getFileName and passed to fileName(), and
 * only then is the HTTP status checked and the body streamed to disk with progress callbacks.
 */
package com.calrato.logisticsmerchant.utils.download_util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calrato.wps.library.config.GlobalUser;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基于 OkHttp 的文件下载工具类，持有一个 OkHttpClient 实例。
 */
public class DownloadUtil {

    /**
     * Instance cached by get(); the constructor is public, so other instances with their own
     * clients can still exist.
     */
    private static DownloadUtil downloadUtil;
    
    private final OkHttpClient okHttpClient;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public DownloadUtil() {
        // The builder goes through NBSOkHttp3Instrumentation.builderInit, and the client it
        // returns serves every download started from this instance.
        okHttpClient = NBSOkHttp3Instrumentation.builderInit(new OkHttpClient.Builder());
    }

    /**
     * The internal files directory is chosen only when external storage is both not mounted and
     * removable; non-removable unmounted storage still yields the external root path.
     */
    public String getSaveSdcardFilePath(Context context) {
        // 如果有SD卡
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment
                .isExternalStorageRemovable() ? context.getFilesDir().getPath() :
                Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * @param url:传入的String类型的下载链接。
     * @param destFileDir:传入的文件要保存的目录路径.
     *                                      destFileName 传入的文件的文件名
     * @param listener:回调接口，分别为下载成功，下载失败，下载进度显示以及文件名
     */
    public void download(final String url, String destFileDir, String destFileName, final OnDownloadListener listener) {

        // Only building and enqueuing the request is guarded here, for example a malformed url
        // that makes Request.Builder throw; such errors reach onDownloadFailed on the caller's
        // thread.
        try {
            // 下载文件以及写入文件
            // 这里我使用了Request.Builder
            Request request = new Request.Builder().url(url).addHeader("Authorization", "Bearer " + GlobalUser.INSTANCE.getToken1()).build();
            //获取请求得到的call回调
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Connection, timeout and cancel failures arrive here; HTTP error statuses go
                    // to onResponse instead.
                    listener.onDownloadFailed(e);
                    Log.e("////////","///////////////");

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    //需要一些其他变量
                    String mCurrentFileName = "";
                    // 总大小
                    long total;
                    //定义一个文件输入流，因为下载是从网络上获取数据流之后写入的SD卡上实现下载功能。
                    InputStream is = null;
                    //设定一个字节数组来保存获取的数据
                    byte[] buf = new byte[2048];
                    //定义一个int变量保存读取到的数据
                    int len;
                    //文件输出流，用于把数据写入目标文件
                    FileOutputStream fos = null;
                    // 储存下载文件的目录
                    File dir = new File(destFileDir);
                    // The whole missing path is created; if that fails, opening the
                    // FileOutputStream later throws and ends in onDownloadFailed.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    //从响应头或链接中得到文件名称
                    if (!TextUtils.isEmpty(destFileName)) {
                        // A caller-supplied name skips header and URL lookup but is still cleaned
                        // at the getFileName step.
                        mCurrentFileName = destFileName;
                    } else {
                        try {
                            if (TextUtils.isEmpty(destFileName) || !destFileName.contains(".")) {
                                Headers headers = response.headers();
                                String disposition = headers.get("Content-Disposition");
                                if (!TextUtils.isEmpty(disposition)) {
                                    // The whole header is URL-decoded as UTF-8; a decoding failure
                                    // jumps to the catch and leaves the name empty.
                                    String disname = URLDecoder.decode(disposition, "utf-8");
                                    if (disname.toLowerCase().contains("filename=")) {
                                        // Splitting the lowercased text also lowercases the name,
                                        // e.g. attachment; filename="Report.PDF" gives
                                        // "report.pdf" with quotes, which the regEx cleanup later
                                        // removes.
                                        String[] names = disname.toLowerCase().split("filename=");
                                        // Any other split result leaves the name empty so the URL
                                        // fallback below is used.
                                        if (names != null && names.length == 2) {
                                            mCurrentFileName = names[1];
                                        }
                                    }
                                }

                                if (TextUtils.isEmpty(mCurrentFileName)) {
                                    // Everything after the last slash is taken, query included,
                                    // e.g. ".../abc?id=1" gives "abc?id=1", cleaned later to
                                    // "abcid1"; a URL ending in a slash gives an empty name.
                                    mCurrentFileName = url.substring(url.lastIndexOf("/") + 1);
                                }
                                // Only a name without any dot gets the MIME subtype as its
                                // extension, e.g. "abc" with "application/pdf" becomes "abc.pdf".
                                if (!TextUtils.isEmpty(mCurrentFileName) && !mCurrentFileName.contains(".") ) {
                                    String strContentType = headers.get("Content-Type");
                                    if (!TextUtils.isEmpty(strContentType)) {
                                        String[] Typestr = strContentType.split("/");
                                        if (Typestr != null && Typestr.length == 2) {
                                            mCurrentFileName += "." + Typestr[1];
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            // Whatever name was found before the failure is kept, possibly empty.
                            e.printStackTrace();
                        }

                    }
                    try {
                        // On failure the uncleaned name is kept.
                        mCurrentFileName = FileNameUtils.getFileName(mCurrentFileName);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Called before the status check, so a name can be reported for a download
                    // that then fails.
                    listener.fileName(mCurrentFileName);

                    try {
                        // A non-2xx status becomes an IOException such as "HTTP 404", so it
                        // reaches onDownloadFailed through the catch below.
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("HTTP " + response.code());
                        }

                        // An existing file with this name is overwritten, as the stream is opened
                        // without append; an empty name points at the directory itself and opening
                        // it fails.
                        File file = new File(dir, mCurrentFileName);
                        //通过response实例，构建InputStream实例，获取请求接口的返回流
                        is = response.body().byteStream();
                        //此处获取到返回的数据的长度
                        total = response.body().contentLength();
                        //创建指向目标文件的输出流
                        fos = new FileOutputStream(file);
                        // Progress example: total 10000 and sum 2048 give 20; one callback per
                        // chunk read, so the same value can repeat.
                        long sum = 0;
                        //获取到每次读取的长度
                        while ((len = is.read(buf)) != -1) {
                            //用FileOutputStream输出流写入文件
                            fos.write(buf, 0, len);
                            //记录目前已经下载完成的长度
                            sum += len;
                            //构造一个介于0~100之间的整型数。
                            int progress = (int) (sum * 1.0f / total * 100);
                            //回调函数，progress下载进度
                            listener.onDownloading(progress);
                        }
                        // Bytes are flushed before onDownloadSuccess; the stream itself is closed
                        // in finally, after the callback returns.
                        fos.flush();
                        //下载完成，回调下载成功函数。
                        listener.onDownloadSuccess(file);
                    } catch (Exception e) {
                        // Exceptions thrown by the listener's onDownloading or onDownloadSuccess
                        // also land here and trigger onDownloadFailed.
                        e.printStackTrace();
                        listener.onDownloadFailed(e);
                    } finally {
                        //finally中关闭输入输出流
                        try {
                            // Each stream is closed only if it was opened; a close failure is
                            // logged and not passed to the listener.
                            if (is != null)
                                is.close();
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onDownloadFailed(e);
        }
    }


    /**
     * download's parameter resolves to this nested type, not the top-level OnDownloadListener,
     * because the nested name takes precedence inside the class.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress :下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception ex);

        /**
         * Receives the cleaned name before any body bytes are written, even when the status check
         * then fails.
         */
        void fileName(String fileName);
    }
}
