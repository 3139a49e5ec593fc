/*
 * Builds RxJava 1 pipelines that upload files with a multipart-style file request and turn each
 * HTTP outcome into an RspUpLoad. The private upload method runs on the io scheduler: it
 * optionally recompresses the image, wraps the path in a POST ReqUploadParam, runs the request
 * synchronously, and parses a successful body. Network, HTTP and parse failures are all returned
 * as an RspUpLoad with isSuccess false instead of as an Rx error. The public entry points differ
 * only in the service URL key and in whether compression runs, and extractUrl pulls the "url"
 * field from a parsed result.
 */
package com.melvabex.gscommoncomponent.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavatro.ingkee.logger.Logger;
import com.quavatro.ingkee.network.http.HttpHeaders;
import com.quavatro.ingkee.network.http.request.BaseRequest;
import com.quavatro.ingkee.network.http.request.PostRequest;
import com.quavatro.ingkee.network.http.request.PutRequest;
import com.quavatro.ingkee.network.http.responser.RspUpLoad;
import com.quavatro.ingkee.network.upload.UploadCallback;

import com.quavatro.ingkee.network.upload.UploadTask;
import com.quavatro.ingkee.network.upload.param.ReqUploadParam;
import com.obronix.common.serviceinfo.ServiceInfoManager;
import com.melvabex.gsbasecomponent.storage.StorageDirs;
import com.melvabex.gsbasecomponent.ui.IdUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ImageUploader {

    private ImageUploader() {
    }

    private static final String EMPTY_STRING = "";

    /**
     * Holder idiom: the JVM creates the singleton on the first call to getInstance, and class
     * initialization makes this thread-safe.
     */
    private static class InstanceHolder {
        private static final ImageUploader INSTANCE = new ImageUploader();
    }

    public static ImageUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each parameter becomes its own upload through UploadRequestFactory; flatMap merges them, so
     * results can arrive in any order and there is one emission per parameter.
     */
    public Observable<RspUpLoad> uploadAll(ArrayList<UploadParam> params, UploadCallback factory) {
        return Observable.from(params).flatMap(new Func1<UploadParam, Observable<? extends RspUpLoad>>() {
            @Override
            public Observable<? extends RspUpLoad> call(UploadParam uploadParam) {
                return UploadRequestFactory.createUploadObservable(uploadParam, factory);
            }
        });
    }

    public Observable<RspUpLoad> uploadImage(final UploadParam param, final ProgressListener listener) {
        return upload(param, ServiceInfoManager.getInstance().getServiceUrl("IMAGE_UPLOAD"),
                listener, 0);
    }

    public Observable<RspUpLoad> uploadAvatar(final UploadParam param, final ProgressListener listener) {
        return upload(param, ServiceInfoManager.getInstance().getServiceUrl("IMAGE_UPLOAD_AVATAR"),
                listener, 0);
    }

    public Observable<RspUpLoad> uploadImageDefault(UploadParam param) {
        return upload(param, ServiceInfoManager.getInstance().getServiceUrl("IMAGE_UPLOAD"), null, 0);
    }

    public Observable<RspUpLoad> uploadVoice(UploadParam param) {
        // Passes 1 so the voice file is sent as-is; the image entry points pass 0, which triggers
        // compression.
        return upload(param, ServiceInfoManager.getInstance().getServiceUrl("UPLOAD_VOICE"), null, 1);
    }


    private Observable<RspUpLoad> upload(UploadParam uploadParam,
                                         String url,
                                         final ProgressListener progressListener, int compress) {
        return Observable.just(uploadParam).subscribeOn(Schedulers.io())
                .map(new Func1<UploadParam, UploadParam>() {
                    @Override
                    public UploadParam call(UploadParam uploadParam) {
                        Logger.log("jdoe", uploadParam.path + "");
                        // 0 表示需要先压缩图片
                        if (compress == 0) {
                            // This changes the caller's UploadParam: afterwards its path points to
                            // the compressed copy, or stays the original path if writing the copy
                            // failed.
                            uploadParam.path = compressImage(uploadParam.path);
                        }
                        Logger.log("jdoe", uploadParam.path + "");
                        return uploadParam;
                    }
                })
                .map(new Func1<UploadParam, ReqUploadParam>() {
                    @Override
                    public ReqUploadParam call(UploadParam param) {
                        //组织参数
                        String path = param.path;
                        ReqUploadParam upParam = new ReqUploadParam(url, new File(path));
                        upParam.method = "POST";
                        Logger.log("jdoe", upParam.file.getPath() + "");
                        return upParam;
                    }
                })
                .map(new Func1<ReqUploadParam, RspUpLoad>() {
                    @Override
                    public RspUpLoad call(final ReqUploadParam param) {
                        //创建任务
                        BaseRequest request;
                        // The method is set to POST in the previous step, so a PostRequest is
                        // built here.
                        if (param.method.equals("PUT")) {
                            request = new PutRequest(param.requestUrl);
                        } else {
                            request = new PostRequest(param.requestUrl);
                        }
                        request.setHeaders(toHttpHeaders(param.headerMap));
                        request.setFile(param.file);
                        // All three timeouts are 100000 ms, which is 100 seconds.
                        request.setReadTimeout(100000L);
                        request.setWriteTimeout(100000L);
                        request.setConnectTimeout(100000L);
                        // This callback only forwards upload progress to the optional listener;
                        // the response itself is handled below through the synchronous execute
                        // call.
                        request.setCallback(new UploadCallback() {
                            @Override
                            public Object convertResponse(Response response) throws Exception {
                                return null;
                            }

                            @Override
                            public void onSuccess(Object result, Call call, Response response) {

                            }

                            @Override
                            public void onUploadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                                super.onUploadProgress(currentSize, totalSize, progress, networkSpeed);
                                if (progressListener != null)
                                    progressListener.onProgress(progress);
                            }
                        });

                        UploadTask uploadTask = new UploadTask();
                        uploadTask.setTag(param.taskTag);
                        uploadTask.setStatus(0);
                        //上传逻辑
                        uploadTask.setRequest(request);
                        uploadTask.setSpeed(0L);
                        uploadTask.setStatus(2);
                        RspUpLoad result;
                        Response response;
                        try {
                            // A blocking call; it runs on the io scheduler chosen by subscribeOn
                            // at the start of the chain.
                            response = uploadTask.getRequest().execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadTask.setSpeed(0L);
                            uploadTask.setStatus(4);
                            result = new RspUpLoad();
                            result.isSuccess = false;
                            result.errorMessage = e.getMessage();
                            // Turns the exception into a failed result carrying the exception's
                            // message, so subscribers get it through onNext instead of onError.
                            return result;
                        }

                        //解析返回
                        if (response.isSuccessful()) {
                            try {
                                // A parse failure becomes a generic failed result and is not
                                // thrown.
                                result = parseResponse(param, response);
                                uploadTask.setSpeed(0L);
                                uploadTask.setStatus(3);
                            } catch (Exception e) {
                                e.printStackTrace();
                                uploadTask.setSpeed(0L);
                                uploadTask.setStatus(4);
                                result = new RspUpLoad();
                                result.isSuccess = false;
                                result.errorMessage = "Failed to upload";
                            }

                        } else {
                            uploadTask.setSpeed(0L);
                            uploadTask.setStatus(4);
                            result = new RspUpLoad();
                            result.isSuccess = false;
                            result.errorMessage = "Netword Error!";
                        }

                        return result;
                    }
                });
    }

    private static String compressImage(String filePath) {


        // Writes the copy into the app image directory under a freshly generated id, so each call
        // creates a new file.
        String targetPath = StorageDirs.imageDir().getPath() + File.separator;
        String fileName = IdUtils.generateId() + "_chat.png";
        targetPath += fileName;

        File temp = new File(targetPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension: a 4000x3000 photo decodes to 2000x1500, one
        // quarter of the pixels, and is then JPEG-encoded at quality 90.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        try {
            FileOutputStream fos = new FileOutputStream(temp);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // If writing fails, the original path is returned so the upload still goes ahead with
            // the uncompressed file.
            return filePath;
        }
        return targetPath;
    }

    /**
     * A null map yields empty headers.
     */
    private HttpHeaders toHttpHeaders(Map<String, String> maps) {
        HttpHeaders headerMap = new HttpHeaders();
        if (maps != null) {
            for (String k : maps.keySet()) {
                headerMap.put(k, maps.get(k));
            }
        }
        return headerMap;
    }

    /**
     * 对返回进行解析
     */
    private RspUpLoad parseResponse(ReqUploadParam param, Response response) throws Exception {

        // The result keeps the request parameters alongside the parsed response.
        RspUpLoad spUpImage = new RspUpLoad();
        spUpImage.setRequestParam(param);
        if (response.isSuccessful()) {
            String jsonStr = response.body().string();
            // An empty body still counts as success, with error code 0 and nothing parsed.
            if (TextUtils.isEmpty(jsonStr)) {
                spUpImage.setErrorCode(0);
            } else {
                spUpImage.parser(jsonStr);
            }
            spUpImage.setSuccess(true);
        } else {
            spUpImage.setSuccess(false);
            spUpImage.setErrorMessage(response.message());
        }

        return spUpImage;
    }

    /**
     * Returns "" for a null result, an empty raw body, unparseable JSON, or JSON without a "url"
     * key; for example, a raw result of {"url":"a.png"} returns "a.png".
     */
    public String extractUrl(RspUpLoad mult) {
        if (mult == null || TextUtils.isEmpty(mult.getRawResult())) {
            return EMPTY_STRING;
        }

        JSONObject object = null;
        try {
            object = new JSONObject(mult.getRawResult());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (object == null) {
            return EMPTY_STRING;
        }

        return object.has("url")
                ? object.optString("url") : EMPTY_STRING;

    }
}
