/*
 * Builds and synchronously runs one file upload. The setters fill in the headers, file, timeouts
 * and callback. execute then derives a client with these timeouts, adds the headers and the body,
 * and blocks until the response arrives. body encodes the whole form into memory first, so its
 * length is known up front, and then writes it out in chunks, reporting progress after each one.
 * Subclasses only choose the HTTP method.
 */
package com.quavatro.ingkee.network.http.request;

import android.util.Base64;

import com.quavatro.ingkee.network.http.HttpClientProvider;
import com.quavatro.ingkee.network.http.HttpHeaders;
import com.quavatro.ingkee.network.upload.UploadCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;

/**
 * A file upload request: the file goes as a form (its name and its bytes in Base64), in chunks
 * whose progress reaches the callback.
 */
public abstract class BaseRequest {
    /**
     * Bytes written per progress step, 8 KiB.
     */
    private static final int CHUNK = 8 * 1024;

    protected final String url;
    private HttpHeaders headers = new HttpHeaders();
    private File file;
    /**
     * All three timeouts are in milliseconds and default to 15 s.
     */
    private long readTimeout = 15000L;
    private long writeTimeout = 15000L;
    private long connectTimeout = 15000L;
    private UploadCallback callback;

    protected BaseRequest(String url) {
        this.url = url;
    }

    protected abstract String method();

    public void setHeaders(HttpHeaders headers) {
        this.headers = headers;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setReadTimeout(long millis) {
        readTimeout = millis;
    }

    public void setWriteTimeout(long millis) {
        writeTimeout = millis;
    }

    public void setConnectTimeout(long millis) {
        connectTimeout = millis;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public Response execute() throws IOException {
        // newBuilder keeps the base client's connection pool and threads and overrides only the
        // three timeouts.
        OkHttpClient client = HttpClientProvider.getOkHttpClient().newBuilder()
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(url).method(method(), body());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // The caller owns the returned Response and must close it.
        return client.newCall(builder.build()).execute();
    }

    /**
     * setFile must have been called first, because the file is read whole and Base64-encoded
     * before anything is sent.
     */
    private RequestBody body() throws IOException {
        final Buffer form = new Buffer();
        new FormBody.Builder()
                .add("name", file.getName())
                .add("file", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP))
                .build().writeTo(form);
        final long total = form.size();
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/x-www-form-urlencoded");
            }

            @Override
            public long contentLength() {
                // A known length lets OkHttp send a fixed Content-Length instead of using chunked
                // encoding.
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Writing drains the buffer it reads from, so each write works on a copy and the
                // original form stays intact if OkHttp writes the body again.
                Buffer source = form.clone();
                long start = System.currentTimeMillis();
                long sent = 0;
                while (!source.exhausted()) {
                    long n = Math.min(CHUNK, source.size());
                    sink.write(source, n);
                    sent += n;
                    if (callback != null) {
                        // Elapsed time is at least 1 ms, so the speed never divides by zero.
                        long elapsed = Math.max(1, System.currentTimeMillis() - start);
                        // For a 20000-byte form, the steps send 8192, 8192 and 3616 bytes, giving
                        // progress 0.4096, 0.8192 and 1.0. 8192 bytes after 4 ms report 2048000
                        // bytes per second.
                        callback.onUploadProgress(sent, total, (float) sent / total, sent * 1000 / elapsed);
                    }
                }
            }
        };
    }
}
