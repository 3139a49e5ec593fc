/*
 * Collects every regular file under the given directories into one temporary zip, asks an
 * upload-token endpoint for an upload target, sends the zip there through a file uploader, and
 * reports the outcome. Control enters directly through uploadWithCallback or
 * uploadWithTimestampDir, or through a shake listener armed by startShakeDetection, which builds
 * the progress dialog and runs the zip-and-upload on a new thread. The singleton's shake detector,
 * progress dialog, application context and single result listener are shared across calls, so a
 * new upload replaces the listener of any pending one. Zipping runs synchronously on the calling
 * thread, while every dialog, toast, clipboard and listener update is posted to the main-thread
 * handler. RxJava chains carry the token response through parsing, validation and the per-file
 * upload.
 */
package com.quavatro.ingkee.log.upload.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.quavatro.ingkee.json.JsonUtils;
import com.quavatro.ingkee.log.upload.dialog.UploadProgressDialog;
import com.quavatro.ingkee.log.upload.model.ReqUploadUrlModel;
import com.quavatro.ingkee.log.upload.model.ReqUploadUrlParamEntity;
import com.quavatro.ingkee.log.upload.model.UploadFileModel;
import com.quavatro.ingkee.log.upload.model.UploadUrlEntity;
import com.quavatro.ingkee.log.upload.model.UploadUrlFormEntity;
import com.quavatro.ingkee.log.upload.model.UploadUrlHeaderEntity;
import com.quavatro.ingkee.log.upload.model.UploadUrlResultEntity;
import com.quavatro.ingkee.log.upload.shake.ShakeDetector;
import com.quavatro.ingkee.log.upload.util.IKLogProjectManager;
import com.quavatro.ingkee.log.upload.util.Md5Utils;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.ErrorReturnFunc;
import com.quavatro.ingkee.network.http.HttpRequestManager;
import com.quavatro.ingkee.network.http.ResponseListener;
import com.obronix.common.network.api.NvwaParamEntity;
import com.quavatro.ingkee.network.http.responser.RspInkeDefault;
import com.quavatro.ingkee.network.http.responser.RspUpLoad;
import com.quavatro.ingkee.network.upload.FileUploader;
import com.quavatro.ingkee.network.upload.UploadCallback;
import com.quavatro.ingkee.network.upload.UploadTaskInfo;
import com.quavatro.ingkee.network.upload.param.ReqUploadParam;

import app.network.http.request.annotation.ParamAnnotations;

import com.quavatro.ingkee.base.utils.io.IoUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class IKLogUploadManager {
    /**
     * Eagerly created singleton, so the detector, dialog and listener fields below are shared by
     * every caller.
     */
    private static final IKLogUploadManager INSTANCE = new IKLogUploadManager();
    /**
     * Error codes read by showErrorToast; uploadToCdn and CdnUploadCallback pass the literal 1,
     * which is the same value as ERROR_UPLOAD.
     */
    private final int ERROR_ZIP = 0;
    private final int ERROR_UPLOAD = 1;

    /**
     * On success it receives the uploaded request URL. On failure it receives null when the token
     * step failed, or the upload target URL when the upload step failed.
     */
    public interface UploadResultListener {
        void onResult(String ossUrl);
    }

    /**
     * Holds one listener at a time. showUploadResult calls it once and then clears it, and each
     * upload entry point overwrites it.
     */
    private UploadResultListener resultListener;

    /**
     * Bound to the main looper so background threads and Rx callbacks can update the dialog, show
     * toasts and call the listener on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Assigned only in startShakeDetection. When uploads start only through uploadWithCallback, it
     * stays null and showErrorToast skips its toasts.
     */
    private Context appContext;
    /**
     * Package-visible so ShakeListener can stop it during an upload and DismissListener can
     * restart it afterwards.
     */
    ShakeDetector shakeDetector;
    /**
     * Created only in ShakeListener.onShake, so uploads started without a shake run with no dialog
     * and only report through the listener.
     */
    UploadProgressDialog progressDialog;

    private IKLogUploadManager() {
    }

    public static IKLogUploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Gathers the files from each existing directory in paths into one list, zips them to a fixed
     * temp file, and starts the upload from the zip callback. A null paths list returns at once,
     * so no result is reported and any listener set by the caller stays in place. Example:
     * directory a holds 2 files and b holds 3, so allFiles gets 5 entries.
     */
    private void zipAndUpload(final Context context, final String task, final String uid, final ArrayList<String> paths) {
        if (paths == null) {
            return;
        }
        // Stores the uid before any I/O so it is already in place when the upload runs.
        UploadUidHolder.getInstance().setUid(uid);
        // Every upload reuses this name, so each run overwrites the previous zip in the default
        // upload directory.
        String outPutFileName = IKLogProjectManager.getDefaultUploadDir(context) + File.separator + "uploadTemp.zip";
        File file = new File(outPutFileName);
        // A createNewFile failure is only printed, because the FileOutputStream in zipFiles
        // creates or truncates the file anyway.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ArrayList<File> allFiles = new ArrayList<>();
        for (String path : paths) {
            File dest = new File(path);
            if (dest.exists() && dest.isDirectory()) {
                // collectFiles fills the shared scannedFiles list, so clearing it, collecting and
                // copying into allFiles must happen under one lock before another directory or
                // thread reuses it.
                synchronized (scannedFiles) {
                    scannedFiles.clear();
                    ArrayList<File> files = collectFiles(path);
                    if (files != null) {
                        allFiles.addAll(files);
                    }
                }
            }
        }
        // isDeleteSrc is false so the zip stays on disk for the uploader to read. onZipped is
        // called synchronously, so uploadFile runs on this same thread.
        zipFiles(file, allFiles, false, new ZipCallback() {
            @Override
            public void onZipped(File zipFile) {
                uploadFile(context, task, zipFile, uid);
            }

            @Override
            public void onZipFailed(Exception e) {
                // On zip failure the dialog is dismissed and a toast is shown. Shake detection is
                // restarted because onShake stopped it before the upload began.
                showErrorToast(ERROR_ZIP);
                if (shakeDetector != null) {
                    shakeDetector.start();
                }
            }
        });

    }


    private void dismissProgressDelayed() {
        // The 5-second delay leaves the success or failure text visible before the dialog closes.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }, 5000L);
    }

    /**
     * Parses the token response leniently: missing fields fall back to the org.json opt defaults.
     * On a JSONException it returns the entity filled as far as parsing got. Header and form
     * values arrive as JSON arrays and only the first element is kept; for example
     * "headers":{"k":["v1","v2"]} becomes k→v1.
     */
    private UploadUrlResultEntity parseUploadUrlResult(String resultEntity) {
        UploadUrlResultEntity resultModel = new UploadUrlResultEntity();
        try {
            JSONObject json = new JSONObject(resultEntity);
            resultModel.dm_error = json.optInt("dm_error");
            resultModel.error_msg = json.optString("error_msg");

            // The order of the response entries must match the order of the files in the request,
            // because the doOnNext in uploadFile pairs them by index.
            JSONArray response = json.optJSONArray("response");
            if (response != null && response.length() > 0) {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject info = response.optJSONObject(i);

                    UploadUrlEntity uploadUrlEntity = new UploadUrlEntity();
                    uploadUrlEntity.method = info.optString("method");
                    uploadUrlEntity.url = info.optString("url");
                    uploadUrlEntity.effect_url = info.optString("effect_url");

                    UploadUrlHeaderEntity headersModel = new UploadUrlHeaderEntity();
                    JSONObject headers = info.optJSONObject("headers");
                    if (headers != null) {
                        Iterator keys = headers.keys();

                        String key;
                        JSONArray valueJson;
                        while (keys.hasNext()) {
                            key = keys.next().toString();
                            valueJson = headers.optJSONArray(key);
                            if (valueJson != null && valueJson.length() > 0) {
                                headersModel.map.put(key, valueJson.optString(0));
                            }
                        }
                        // The headers entity is attached only when the response has a headers
                        // object; otherwise the field keeps UploadUrlEntity's default.
                        uploadUrlEntity.headers = headersModel;
                    }

                    UploadUrlFormEntity formModel = new UploadUrlFormEntity();
                    JSONObject form = info.optJSONObject("form");
                    if (form != null) {
                        Iterator keys = form.keys();

                        String key;
                        JSONArray valueJson;
                        while (keys.hasNext()) {
                            key = keys.next().toString();
                            valueJson = form.optJSONArray(key);
                            if (valueJson != null && valueJson.length() > 0) {
                                formModel.map.put(key, valueJson.optString(0));
                            }
                        }

                        uploadUrlEntity.formModel = formModel;
                    }

                    // Each entry is appended even when its headers or form object is absent.
                    resultModel.response.add(uploadUrlEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultModel;
    }

    /**
     * Uses dialog style 0, which onShake maps to the default UploadProgressDialog constructor.
     */
    public void startShakeDetection(Context context, String task, String uid, ArrayList<String> paths) {
        startShakeDetection(context, task, uid, paths, 0);
    }

    /**
     * 晃动开始上传日志
     *
     * @param context  上下文
     * @param task     上传任务名
     * @param uid      用户UID
     * @param paths    需要打包上传的目录
     * @param progress 进度弹窗样式，0 为默认样式
     */
    public void startShakeDetection(Context context, final String task, final String uid, final ArrayList<String> paths, final int progress) {
        // Keeps the application context, not the caller's, for toasts and the clipboard, because
        // these may outlive an activity.
        appContext = context.getApplicationContext();
        // A weak reference lets a finished activity be collected; onShake checks the reference
        // again before using it.
        final WeakReference<Context> contextRef = new WeakReference<Context>(context);
        if (contextRef.get() == null) {
            return;
        }
        // Each call builds and starts a new detector and replaces the reference in shakeDetector.
        shakeDetector = new ShakeDetector(contextRef.get());
        shakeDetector.start();
        // The listener captures the task, uid, paths and dialog style, so every later shake
        // uploads the same directories.
        shakeDetector.setOnShakeListener(new ShakeListener(this, contextRef, progress, task, uid, paths));
    }

    public void release() {
        // Drops pending posted runnables, including the delayed dismiss and any queued result
        // callback, before tearing down the detector and dialog.
        mainHandler.removeCallbacksAndMessages(null);
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Entry point for the shake path: it adds a timestamp folder to the task and passes no result
     * listener.
     */
    final void uploadLogs(Context context, String task, String uid, ArrayList<String> paths) {
        uploadWithTimestampDir(context, task, uid, paths, null);
    }

    /**
     * 上传日志，并设置结果回调
     */
    public void uploadWithCallback(Context context, String task, ArrayList<String> path, String uid, UploadResultListener resultListener) {
        // The listener is set before zipping starts, so it will receive the outcome of this upload
        // unless another upload overwrites it first.
        this.resultListener = resultListener;
        zipAndUpload(context.getApplicationContext(), task, uid, path);
    }

    /**
     * 上传manager，上传的文件夹最后会带一个 时间戳的路径
     */
    public void uploadWithTimestampDir(Context context, String task, String uid, ArrayList<String> path, UploadResultListener resultListener) {
        // Appends the current millisecond time as a subfolder, so a task of logs becomes something
        // like logs/123456 and each run gets its own remote folder.
        StringBuilder realTask = new StringBuilder();
        realTask.append(task)
                .append("/")
                .append(System.currentTimeMillis());
        this.resultListener = resultListener;
        zipAndUpload(context.getApplicationContext(), realTask.toString(), uid, path);
    }

    /**
     * Shared accumulator for collectFiles. It must be cleared before each top-level scan and used
     * only under its own lock.
     */
    private ArrayList<File> scannedFiles = new ArrayList<>();

    /**
     * Walks a directory tree depth-first and appends every regular file to scannedFiles. It
     * returns that same shared list, not a copy, which is why the results of the recursive calls
     * can be ignored. It returns null for an empty path or a non-directory. Example: dir/x.log and
     * dir/sub/y.log both end up in the list, in the order listFiles gives.
     */
    private ArrayList<File> collectFiles(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return null;
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error or denied access, and that directory is then
        // skipped silently.
        if (files != null) {
            for (int i = 0; i < files.length; ++i) {
                File file = files[i];
                if (file.isDirectory()) {
                    collectFiles(file.getAbsolutePath());
                } else if (file.isFile()) {
                    scannedFiles.add(file);
                }
            }
        }
        return scannedFiles;
    }


    /**
     * Both methods are called synchronously on the thread that runs zipFiles.
     */
    public interface ZipCallback {
        void onZipped(File outputFile);

        void onZipFailed(Exception e);
    }

    /**
     * Writes each non-null file as a flat entry named with a running index, an underscore and the
     * file name, so same-named files from different folders cannot collide. Example: /a/x.log and
     * /b/x.log become 1_x.log and 2_x.log. A path with no slash keeps its full path as the entry
     * name and does not advance the index.
     */
    public void zipFiles(File outputFile, Iterable<File> files, boolean isDeleteSrc, ZipCallback callback) {
        ZipOutputStream out = null;
        FileInputStream in = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(
                    outputFile));
            int index = 1;
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                String srcPath = file.getAbsolutePath();
                String entryPath = srcPath;
                int pos = srcPath.lastIndexOf("/");
                if (pos != -1) {
                    String tmp = srcPath.substring(pos + 1);
                    entryPath = index + "_" + tmp;
                    ++index;
                }
                ZipEntry zipEntry = new ZipEntry(entryPath);
                // Each entry needs putNextEntry, then its data, then closeEntry, in that order,
                // before the next file is written.
                out.putNextEntry(zipEntry);
                in = new FileInputStream(file);
                copyStream(in, out);
                in.close();
                in = null;
                out.closeEntry();
            }
            // finish writes the zip's central directory. Without it the archive would be
            // unreadable when onZipped hands it on.
            out.finish();
            out.close();
            out = null;

            // 压缩文件生成完毕
            if (callback != null) {
                // The callback runs before the optional deletion. With isDeleteSrc true the
                // deleted file is outputFile itself, so the callback must be done with it by the
                // time it returns.
                callback.onZipped(outputFile);
            }
            if (isDeleteSrc) {
                deleteFile(outputFile);
            }
        } catch (IOException e) {
            // Both streams are closed quietly so a failure partway through leaves no open handles
            // before the failure is reported.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (callback != null) {
                callback.onZipFailed(e);
            }
            e.printStackTrace();
        }
    }


    /**
     * Copies in 2048-byte chunks until read returns -1 and closes neither stream. Example: 5000
     * bytes are written as 2048, 2048 and 904.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        final int BUFF_SIZE = 2048;

        byte[] buffer = new byte[BUFF_SIZE];

        while (true) {
            int count = in.read(buffer);
            if (count == -1) {
                break;
            }
            out.write(buffer, 0, count);
        }
    }

    /**
     * A false return from delete is only logged, and any exception is swallowed, so callers never
     * see a failed deletion.
     */
    public static void deleteFile(File file) {
        try {
            if (!file.delete()) {
                Log.w("Uploader", "delete file failed, file = " + file);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the dialog, describes the zip as one UploadFileModel with its length, digest and task,
     * requests an upload token, then uploads each file to the target returned for it. The Rx chain
     * turns every failure into a filtered-out item plus a failure report, so the subscriber never
     * receives onError.
     */
    private void uploadFile(final Context context, final String task, File zipFile, String uid) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }
        });

        ReqUploadUrlModel uploadUrlModel = new ReqUploadUrlModel();

        UploadFileModel fileModel = new UploadFileModel();
        fileModel.filePath = zipFile.getAbsolutePath();
        // The type log is sent in the token request and is also passed to updateProgress for this
        // file.
        fileModel.type = "log";
        fileModel.length = zipFile.length();
        fileModel.task = task;
        uploadUrlModel.uid = uid;

        // This must run before buildUploadJson, because the request's md5 field reads the base64
        // digest filled in here.
        fillFileDigest(fileModel, zipFile);

        ArrayList<UploadFileModel> listUploadFileModel = new ArrayList<>();
        listUploadFileModel.add(fileModel);

        uploadUrlModel.entityList = listUploadFileModel;
        JSONArray jsonArray = buildUploadJson(listUploadFileModel);
        Subscription uploadSubscription = requestUploadToken(context, jsonArray, null)
                .onErrorReturn(new ErrorReturnFunc<RspInkeDefault<String>>() {
                    @Override
                    public RspInkeDefault<String> returnOnError(Throwable throwable) {
                        return null;
                    }
                })
                .filter(new Func1<RspInkeDefault<String>, Boolean>() {
                    @Override
                    public Boolean call(RspInkeDefault<String> rspInkeDefault) {
                        if (rspInkeDefault != null) {
                            TextUtils.isEmpty(rspInkeDefault.getResultEntity());
                        }
                        // Only a response with a non-empty raw body continues. Otherwise the
                        // failure is reported and the item is dropped.
                        boolean hasBody = rspInkeDefault != null && !TextUtils.isEmpty(rspInkeDefault.getResultEntity());
                        if (!hasBody) {
                            onUploadTokenFailed(task);
                        }
                        return hasBody;
                    }
                })
                .map(new Func1<RspInkeDefault<String>, UploadUrlResultEntity>() {
                    @Override
                    public UploadUrlResultEntity call(RspInkeDefault<String> rspInkeDefault) {
                        return parseUploadUrlResult(rspInkeDefault.getResultEntity());
                    }
                })
                .filter(new Func1<UploadUrlResultEntity, Boolean>() {
                    @Override
                    public Boolean call(UploadUrlResultEntity uploadUrlResultEntity) {
                        if (uploadUrlResultEntity != null && uploadUrlResultEntity.isSuccess()) {
                            ArrayList<UploadUrlEntity> response = uploadUrlResultEntity.response;
                        }
                        // The result passes only when the server reports success and the response
                        // list exists. Otherwise it is reported as a token failure.
                        boolean ok = !(uploadUrlResultEntity == null ||
                                !uploadUrlResultEntity.isSuccess() ||
                                uploadUrlResultEntity.response == null);
                        if (!ok) {
                            onUploadTokenFailed(task);
                        }
                        return ok;
                    }
                })
                .doOnNext(new Action1<UploadUrlResultEntity>() {
                    @Override
                    public void call(UploadUrlResultEntity uploadUrlResultEntity) {
                        // Pairs the i-th requested file with the i-th returned target by index.
                        // uploadState is set to 0 here, to 2 on success and to 3 on failure.
                        int size = uploadUrlModel.entityList.size();
                        for (int i = 0; i < size; i++) {
                            UploadFileModel uploadFileModel = uploadUrlModel.entityList.get(i);
                            uploadFileModel.uploadUrlEntity = uploadUrlResultEntity.response.get(i);
                            uploadFileModel.uploadState = 0;
                            uploadToCdn(uploadUrlModel, task, uploadFileModel);
                        }
                    }
                }).subscribe(new DefaultSubscriber("UploadBusinessModel uploadCDNTask()"));

        // Kept in the composite so the token request subscription can be unsubscribed as a group.
        subscriptions.add(uploadSubscription);
    }

    /**
     * The toast runnable is posted first, so the dialog is dismissed and shake detection restarted
     * before the failure result, with a null URL, reaches the listener.
     */
    private void onUploadTokenFailed(String task) {
        showErrorToast(ERROR_UPLOAD);
        showUploadResult(1, task, null);
    }

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Starts one upload for a single file. Progress, finish and error events come back through a
     * CdnUploadCallback tied to the whole request model, and a stream error only shows the
     * upload-failed toast.
     */
    private void uploadToCdn(ReqUploadUrlModel uploadUrlModel, String task, UploadFileModel uploadFileModel) {
        UploadCallback uploadCdnTaskCallBack = new CdnUploadCallback(this, uploadUrlModel, task);
        Observable<RspUpLoad> getUploadUrlResult = uploadModel(uploadCdnTaskCallBack, uploadFileModel);

        getUploadUrlResult
                .onErrorReturn(new ErrorReturnFunc<RspUpLoad>() {
                       @Override
                       public RspUpLoad returnOnError(Throwable throwable) {
                           showErrorToast(1);
                           return null;
                       }
                   }
                )
                .subscribe(new DefaultSubscriber("UploadBusinessModel handleGetUploadUrlResult()"));
    }

    /**
     * Routes uploader events back to the matching file model by comparing the event URL with each
     * file's target URL, then updates state, progress and the result through the manager.
     */
    static class CdnUploadCallback extends UploadCallback {

        private final IKLogUploadManager manager;
        private final ReqUploadUrlModel uploadUrlModel;
        private final String task;

        CdnUploadCallback(IKLogUploadManager manager, ReqUploadUrlModel uploadUrlModel, String task) {
            this.manager = manager;
            this.uploadUrlModel = uploadUrlModel;
            this.task = task;
        }

        @Override
        public void onFinish(final RspUpLoad result) {
            Observable.from(uploadUrlModel.entityList)
                    .filter(
                            new Func1<UploadFileModel, Boolean>() {
                                @Override
                                public Boolean call(UploadFileModel uploadFileModel) {
                                    return (uploadFileModel.uploadUrlEntity != null &&
                                            result.getRequestInfo() != null &&
                                            uploadFileModel.uploadUrlEntity.url.equals(result.getRequestInfo().requestUrl));
                                }
                            }
                    )
                    .doOnNext(new UploadSuccessAction(this, result))
                    .subscribe(new DefaultSubscriber("uploadCDNTask onFinish"));
        }

        @Override
        public void onProgress(UploadTaskInfo progress) {
            List<UploadFileModel> modelList = uploadUrlModel.entityList;
            if (modelList != null) {
                int size = modelList.size();
                for (int i = 0; i < size; i++) {
                    UploadFileModel uploadFileModel = uploadUrlModel.entityList.get(i);

                    if (uploadFileModel.uploadUrlEntity != null && progress.getUrl() != null && progress.getUrl().equals(uploadFileModel.uploadUrlEntity.url)) {
                        manager.updateProgress(uploadFileModel.type, progress.getProgress());
                        break;
                    }
                }
            }


        }

        @Override
        public void onError(UploadTaskInfo error, String object, Exception ex) {
            manager.showErrorToast(1);
            Observable.from(uploadUrlModel.entityList)
                    .filter(new UploadErrorMatcher(this, error))
                    .doOnNext(new UploadFailureAction(this))
                    .subscribe(new DefaultSubscriber("uploadCDNTask onError"));
        }

        /**
         * Marks the file as done with state 2, forces the progress display to 100 percent, and
         * reports success with the request URL.
         */
        static class UploadSuccessAction implements Action1<UploadFileModel> {
            private final RspUpLoad result;
            private final CdnUploadCallback callback;

            UploadSuccessAction(CdnUploadCallback callback, RspUpLoad result) {
                this.callback = callback;
                this.result = result;
            }

            @Override
            public void call(UploadFileModel uploadFileModel) {
                uploadFileModel.uploadState = 2;
                callback.manager.updateProgress(uploadFileModel.type, 1f);
                callback.manager.showUploadResult(0, callback.task, result.getRequestInfo().requestUrl);
            }

        }

        /**
         * Selects the file whose target URL equals the URL of the failed task. A null error
         * matches nothing.
         */
        static class UploadErrorMatcher implements Func1<UploadFileModel, Boolean> {
            private final CdnUploadCallback callback;
            private final UploadTaskInfo error;

            UploadErrorMatcher(CdnUploadCallback callback, UploadTaskInfo error) {
                this.callback = callback;
                this.error = error;
            }

            @Override
            public Boolean call(UploadFileModel uploadFileModel) {
                return (uploadFileModel.uploadUrlEntity != null &&
                        error != null &&
                        uploadFileModel.uploadUrlEntity.url.equals(error.getUrl()));
            }

        }

        /**
         * Marks the file as failed with state 3 and reports failure with its target URL.
         */
        static class UploadFailureAction implements Action1<UploadFileModel> {
            private final CdnUploadCallback callback;

            UploadFailureAction(CdnUploadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void call(UploadFileModel uploadFileModel) {
                uploadFileModel.uploadState = 3;
                callback.manager.showUploadResult(1, callback.task, uploadFileModel.uploadUrlEntity.url);
            }
        }

    }

    /**
     * Converts a 0–1 fraction to a truncated percentage capped at 100. Example: 0.456 becomes 45,
     * shown as 45%, and 1.2 becomes 100.
     */
    private void updateProgress(String type, float progress) {
        int temp = (int) (progress * 100);
        if (temp > 100) {
            temp = 100;
        }
        final int progressTmp = temp;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setStatusText(progressTmp + "%");
                }
            }
        });
    }

    /**
     * On the main thread, status 0 copies the URL to the clipboard and shows it as a success
     * message; any other status shows the failure text. Both cases schedule the delayed dismiss.
     * The listener is called whether or not a dialog exists, then cleared so it fires only once.
     */
    private void showUploadResult(final int status, String task, final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    if (status == 0) {
                        // A dialog exists only after onShake, which needs startShakeDetection to
                        // have set appContext first, so the context is set whenever this branch
                        // runs.
                        ClipboardManager cmb = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("text", url));
                        progressDialog.showSuccessState();
                        progressDialog.setMessageText("上传成功,下载地址：\n" + url);
                        progressDialog.setStatusText("已复制到剪贴板");

                    } else {
                        progressDialog.setStatusText("上传失败");
                    }
                    dismissProgressDelayed();
                }

                if (resultListener != null) {
                    resultListener.onResult(url);
                    resultListener = null;
                }
            }
        });
    }

    /**
     * Dismissing the dialog here also fires its DismissListener, which restarts shake detection.
     * Without appContext no toast is shown.
     */
    private void showErrorToast(final int errorType) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (appContext != null) {
                    if (errorType == ERROR_ZIP) {
                        Toast.makeText(appContext, "压缩失败，请重试...", Toast.LENGTH_SHORT).show();
                    } else if (errorType == ERROR_UPLOAD) {
                        Toast.makeText(appContext, "上传失败，请重试...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Returns null for a null or empty list. Each file becomes an object with type, length, md5
     * and task, and an object that fails to build is left out. The md5 key carries the base64 form
     * of the digest, not the hex form.
     */
    private JSONArray buildUploadJson(List<UploadFileModel> uploadFileModels) {
        if (uploadFileModels == null || !(uploadFileModels.size() > 0)) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        for (UploadFileModel uploadFileModel : uploadFileModels) {
            JSONObject json = new JSONObject();

            try {
                json.put("type", uploadFileModel.type);
                json.put("length", uploadFileModel.length);
                json.put("md5", uploadFileModel.base64);
                json.put("task", uploadFileModel.task);
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jsonArray;
    }

    /**
     * Converts the JSON array into typed request entities and sends them. RspString keeps the raw
     * body so parseUploadUrlResult can read the response fields itself. The listener argument is
     * passed through and is null from uploadFile.
     */
    private Observable<RspInkeDefault<String>> requestUploadToken(Context context, JSONArray jsonArray, ResponseListener<RspInkeDefault<String>> listener) {
        ReqUploadTokenParam param = new ReqUploadTokenParam();
        param.resource = JsonUtils.parseList(jsonArray.toString(), ReqUploadUrlParamEntity.class);

        return HttpRequestManager.getInstance(context)
                .request(
                        param,
                        new RspString(String.class),
                        listener,
                        (byte) 0
                )
                ;
    }

    /**
     * Stores the digest twice: as hex in realMd5 and as unwrapped base64 for the token request. If
     * the digest is null, both fields keep their previous values. If base64 encoding throws, an
     * empty string is stored instead.
     */
    private void fillFileDigest(UploadFileModel uploadFileModel, File file) {
        byte[] digestData = Md5Utils.md5(file);
        if (digestData != null) {
            uploadFileModel.realMd5 = Md5Utils.toHexString(digestData);

            String base64 = "";
            try {
                base64 = Base64.encodeToString(digestData, Base64.NO_WRAP);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            uploadFileModel.base64 = (base64);
        }
    }

    /**
     * Copies the zip's local path onto its upload target, since buildUploadRequest reads the file
     * to send from the target entity.
     */
    private Observable<RspUpLoad> uploadModel(UploadCallback uploadCallBack, UploadFileModel uploadFileModel) {
        UploadUrlEntity entity = uploadFileModel.uploadUrlEntity;
        entity.fileLocalPath = uploadFileModel.filePath;
        return buildUploadRequest(entity, uploadCallBack);
    }

    private Observable<RspUpLoad> buildUploadRequest(UploadUrlEntity urlEntity, UploadCallback listener) {
        ReqUploadParam uploadParam = new ReqUploadParam(urlEntity.url, new File(urlEntity.fileLocalPath));
        uploadParam.method = urlEntity.method;
        // The headers are copied into a new LinkedHashMap, so the request keeps the parsed order
        // without sharing the parsed map.
        uploadParam.headers(new LinkedHashMap<String, String>(urlEntity.headers.map));

        return FileUploader.upload(listener, uploadParam);
    }

    /**
     * Keeps the raw body as the result entity and treats parsing as successful whenever a body is
     * present.
     */
    class RspString extends RspInkeDefault<String> {
        @Override
        public boolean parserBody(String body, JSONObject jobj) {
            this.resultEntity = body;
            return body != null;
        }

        @Override
        public String getResultEntity() {
            return this.resultEntity;
        }

        RspString(Class<String> tClass) {
            super(tClass);
        }
    }

    /**
     * The annotation gives the request builder and the endpoint that ReqUploadTokenParam is sent
     * to.
     */
    @ParamAnnotations.UrlConfig(builder = UploadParamBuilder.class,
            url = "https://upload.example/api/upload/token",
            urlKey = "UPLOAD_TOKEN")
    class ReqUploadTokenParam extends NvwaParamEntity {
        /**
         * Carries the per-file descriptors produced by buildUploadJson.
         */
        List<ReqUploadUrlParamEntity> resource;
    }

    /**
     * Holds the arguments given to startShakeDetection so each shake can start an upload with
     * them.
     */
    static class ShakeListener implements ShakeDetector.OnShakeListener {
        final IKLogUploadManager manager;
        final WeakReference contextRef;
        final int dialogStyle;
        final String task;
        final String uid;
        final ArrayList paths;

        ShakeListener(IKLogUploadManager manager, WeakReference contextRef, int dialogStyle, String task, String uid, ArrayList paths) {
            this.manager = manager;
            this.contextRef = contextRef;
            this.dialogStyle = dialogStyle;
            this.task = task;
            this.uid = uid;
            this.paths = paths;
        }

        @Override
        public void onShake() {
            if (contextRef.get() == null) {
                return;
            }
            if (contextRef.get() instanceof Activity && ((Activity) contextRef.get()).isFinishing()) {
                return;
            }

            if (manager.shakeDetector != null) {
                manager.shakeDetector.stop();
            }

            // Style 0 selects the default constructor; any other value is passed to the dialog as
            // its style.
            if (dialogStyle == 0) {
                manager.progressDialog = new UploadProgressDialog((Context) contextRef.get());
            } else {
                manager.progressDialog = new UploadProgressDialog((Context) contextRef.get(), dialogStyle);
            }
            // The dismiss listener is attached before the upload starts, so any dismissal, whether
            // a failure toast, the delayed dismiss or the user, re-arms shake detection.
            manager.progressDialog.setOnDismissListener(new DismissListener(this));
            new Thread(new UploadLogsTask(this)).start();
        }

        /**
         * Restarts shake detection when the dialog closes, unless release has already cleared the
         * detector.
         */
        static class DismissListener implements DialogInterface.OnDismissListener {
            final ShakeListener shakeListener;

            DismissListener(ShakeListener shakeListener) {
                this.shakeListener = shakeListener;
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (shakeListener.manager.shakeDetector != null) {
                    shakeListener.manager.shakeDetector.start();
                }
            }
        }

        /**
         * Runs the timestamped upload off the UI thread, reading the context from the weak
         * reference at run time.
         */
        static class UploadLogsTask implements Runnable {

            UploadLogsTask(ShakeListener shakeListener) {
                this.shakeListener = shakeListener;
            }

            @Override
            public void run() {
                shakeListener.manager.uploadLogs((Context) shakeListener.contextRef.get(), shakeListener.task, shakeListener.uid, shakeListener.paths);
            }

            final ShakeListener shakeListener;
        }
    }

}
