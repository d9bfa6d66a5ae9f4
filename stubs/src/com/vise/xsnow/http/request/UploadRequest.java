/* Stand-in for the XSnow ViseHttp library (com.vise.xsnow), not served by any registry: only the members this app calls, doing the work through OkHttp 3 + Gson. */
package com.vise.xsnow.http.request;

import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.UCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/** Multipart POST of files; progress goes to the UCallbacks given to UPLOAD and addFile. */
public class UploadRequest extends BaseHttpRequest<UploadRequest> {

    private final List<UCallback> progressCallbacks = new ArrayList<>();
    private final List<Part> parts = new ArrayList<>();

    private static final class Part {
        final String key;
        final File file;

        Part(String key, File file) {
            this.key = key;
            this.file = file;
        }
    }

    public UploadRequest(String suffixUrl, UCallback uCallback) {
        super(suffixUrl);
        if (uCallback != null) {
            progressCallbacks.add(uCallback);
        }
    }

    /** Adds a file part under the given form field name. A null file is skipped. */
    public UploadRequest addFile(String key, File file, UCallback callback) {
        if (file != null) {
            parts.add(new Part(key, file));
        }
        if (callback != null) {
            progressCallbacks.add(callback);
        }
        return this;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected RequestBody body() {
        if (parts.isEmpty()) {
            return RequestBody.create(null, new byte[0]);
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Part p : parts) {
            String mime = URLConnection.guessContentTypeFromName(p.file.getName());
            MediaType type = MediaType.parse(mime != null ? mime : "application/octet-stream");
            builder.addFormDataPart(p.key, p.file.getName(), RequestBody.create(type, p.file));
        }
        RequestBody multipart = builder.build();
        return progressCallbacks.isEmpty() ? multipart : new ProgressBody(multipart);
    }

    @Override
    protected void onFailed(int code, String msg) {
        for (UCallback c : progressCallbacks) {
            c.onFail(code, msg);
        }
    }

    private void reportProgress(long current, long total) {
        final float percent = total > 0 ? current * 100f / total : 0f;
        ViseHttp.runOnMain(() -> {
            for (UCallback c : progressCallbacks) {
                c.onProgress(current, total, percent);
            }
        });
    }

    /** Wraps the multipart body and reports bytes written, at most once per whole percent. */
    private final class ProgressBody extends RequestBody {
        private final RequestBody delegate;

        ProgressBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;
                int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        reportProgress(written, total);
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
