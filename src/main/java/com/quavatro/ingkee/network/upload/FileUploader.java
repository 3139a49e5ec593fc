/*
 * Wraps one blocking upload in an Observable. Nothing runs until subscription; then the request is
 * built and executed on the subscribing thread, and its outcome goes both to the callback and to
 * the emitted RspUpLoad. Upload failures don't reach the subscriber as errors; they arrive as a
 * result whose isSuccess stays false.
 */
package com.quavatro.ingkee.network.upload;

import com.quavatro.ingkee.network.http.HttpHeaders;
import com.quavatro.ingkee.network.http.request.BaseRequest;
import com.quavatro.ingkee.network.http.request.PostRequest;
import com.quavatro.ingkee.network.http.request.PutRequest;
import com.quavatro.ingkee.network.http.responser.RspUpLoad;
import com.quavatro.ingkee.network.upload.param.ReqUploadParam;

import okhttp3.Response;
import rx.Observable;

/**
 * Sends one file when subscribed to; the callback hears its progress and then its end (onFinish
 * with the answer, or onError).
 */
public final class FileUploader {

    private FileUploader() {
    }

    public static Observable<RspUpLoad> upload(final UploadCallback callback, final ReqUploadParam param) {
        return Observable.fromCallable(() -> {
            // Only the exact string "PUT" selects PUT; any other method, including null, sends
            // POST.
            BaseRequest request = "PUT".equals(param.method)
                    ? new PutRequest(param.requestUrl) : new PostRequest(param.requestUrl);
            HttpHeaders headers = new HttpHeaders();
            headers.putAll(param.headerMap);
            request.setHeaders(headers);
            request.setFile(param.file);
            // Each progress step reaches the caller twice: once as raw numbers and once as an
            // UploadTaskInfo for the URL.
            request.setCallback(new UploadCallback() {
                @Override
                public void onUploadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    callback.onUploadProgress(currentSize, totalSize, progress, networkSpeed);
                    callback.onProgress(new UploadTaskInfo(param.requestUrl, progress));
                }
            });
            RspUpLoad result = new RspUpLoad();
            result.setRequestParam(param);
            try (Response response = request.execute()) {
                // A non-2xx status becomes an exception, so it takes the same path as a network
                // failure.
                if (!response.isSuccessful()) {
                    throw new IllegalStateException(response.code() + " " + response.message());
                }
                result.parser(response.body().string());
                result.setSuccess(true);
            } catch (Exception e) {
                result.setErrorMessage(String.valueOf(e.getMessage()));
                callback.onError(new UploadTaskInfo(param.requestUrl, 0f), result.errorMessage, e);
                return result;
            }
            // onFinish runs outside the try, so an exception it throws reaches the subscriber as
            // an error.
            callback.onFinish(result);
            return result;
        });
    }
}
