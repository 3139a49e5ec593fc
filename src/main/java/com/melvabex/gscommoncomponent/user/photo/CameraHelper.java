/*
 * Launches the system camera with an output URI that it first inserts into the media store, and
 * turns that URI or any picked URI into a file path. startCamera must run before getImageUri or
 * getImagePath, because both read the static imageUri that each camera launch overwrites.
 * resolveImageAsync checks that the path names an existing file. If it does, it posts the crop
 * dialog to the given handler after 100 ms; if not, it reports null to the callback at once.
 * getPathFromUri handles document URIs from the external storage, downloads and media providers,
 * then falls back to the content and file schemes, reading the data column through queryDataPath.
 */
package com.melvabex.gscommoncomponent.user.photo;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.quavatro.ingkee.base.utils.AppContextHolder;
import com.quavatro.ingkee.base.utils.io.IoUtils;
import com.melvabex.gsbasecomponent.ui.StringUtils;
import com.melvabex.gscommoncomponent.user.photo.callback.ImgChooseCallback;

import java.io.File;

public class CameraHelper {

    /**
     * Set by each startCamera call and read by getImageUri and getImagePath; it is null until the
     * first launch, and a later launch replaces the earlier URI.
     */
    private static Uri imageUri;

    /**
     * 启动摄像头；
     */
    public static void startCamera(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            // The entry is created before the intent is sent, so the camera writes into this
            // media-store row and getImageUri later returns the same URI.
            imageUri = createImageUri();

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("return-data", true);

            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Any failure, such as no app handling the capture intent, is only printed and the
            // caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 启动摄像头；
     */
    public static void startCamera(Fragment fragment, int requestCode) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            imageUri = createImageUri();

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("return-data", true);

            // Same flow as the Activity form, but the result is delivered to the fragment's
            // onActivityResult.
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 生成图片保存地址；
     */
    private static Uri createImageUri() {
        // The built path is only stored in the TITLE column of the new row; for a root of
        // "/storage/emulated/0" it becomes "/storage/emulated/0/tmp_img_<millis>.jpg".
        String imgFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!imgFilePath.endsWith("/")) {
            imgFilePath += "/";
            imgFilePath += "tmp_img_" + System.currentTimeMillis() + ".jpg";
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, imgFilePath);
        return AppContextHolder.getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static Uri getImageUri() {
        return imageUri;
    }

    public static String getImagePath() {
        // Resolves the stored camera URI through getPathFromUri and returns null when no camera
        // launch has set it.
        return getPathFromUri(imageUri);
    }

    /**
     * 选择图片完成后，启动裁剪；
     */
    public static void resolveImageAsync(final Activity curActivity, Uri fileOfImage, Handler uiHandler, final int cropStyle, final int requestCode, final ImgChooseCallback chooseCallback) {
        // An empty path or a file that does not exist reports null with the request code at once,
        // and nothing is posted.
        String path = CameraHelper.getPathFromUri(fileOfImage);
        if (StringUtils.isEmpty(path)) {
            chooseCallback.onImageChosen(null, requestCode);
            return;
        }
        final File file = new File(path);
        if (!file.exists()) {
            chooseCallback.onImageChosen(null, requestCode);
            return;
        }
        // A cropStyle equal to REQUEST_CODE_CROP (2035) gives crop type 3; any other value, for
        // example 1001, gives 0.
        int type=0;
        if (cropStyle == PhotoRequestCodes.REQUEST_CODE_CROP) {
            type = 3;
        }else{
            type = 0;
        }
        final int finalType = type;
        // The dialog is shown 100 ms later on the handler's looper rather than immediately.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PhotoPickLauncher.showCropDialog(curActivity, file, finalType, requestCode, chooseCallback);
            }
        },100L);


    }

    /**
     * 通过uri获取文件路径；
     */
    public static String getPathFromUri(Uri uri) {
        Context context = AppContextHolder.getContext();
        if (uri == null) {
            return null;
        }
        String path = null;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Document URIs are parsed only on API 19 and above; older versions and non-document URIs
        // go to the scheme checks further down.
        if (sdkVersion >= 19) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String authority = uri.getAuthority();
                if ("com.android.externalstorage.documents".equals(authority)) {//外部存储文件
                    String docId = DocumentsContract.getDocumentId(uri);
                    // A docId of "primary:DCIM/a.jpg" gives "<external root>/DCIM/a.jpg", and one
                    // of "1234-5678:x.jpg" gives "/storage/1234-5678/x.jpg".
                    String[] splits = docId.split(":");
                    String type = splits[0];
                    if ("primary".equals(type)) {
                        path = Environment.getExternalStorageDirectory().getAbsolutePath();
                        path = path.concat("/").concat(splits[1]);
                    } else {
                        path = "/storage/".concat(type).concat("/").concat(splits[1]);
                    }
                    return path;
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    String id = DocumentsContract.getDocumentId(uri);
                    // "raw:" ids already hold a file path after the prefix. Any other id must be
                    // numeric, or null is returned.
                    if (id.startsWith("raw:")) {
                        return id.replaceFirst("raw:","");
                    }
                    long downloadId;
                    try {
                        downloadId = Long.parseLong(id);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                    Uri cUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), downloadId);
                    return queryDataPath(context, cUri);
                } else if ("com.android.providers.media.documents".equals(authority)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    // A docId of "image:57" selects the images table and row 57; any type other
                    // than image, video or audio returns null.
                    String[] split = docId.split(":");
                    String type = split[0];
                    Uri cUri = null;
                    if ("image".equals(type)) {
                        cUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        cUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        cUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        return null;
                    }
                    cUri = ContentUris.withAppendedId(cUri, Long.parseLong(split[1]));
                    return queryDataPath(context, cUri);
                }
                // Document URIs from any other authority return null without trying the scheme
                // fallback.
                return null;
            }
        }
        String scheme = uri.getScheme();
        // Content URIs are resolved through the data-column query, file URIs return their own
        // path, and any other scheme leaves path null.
        if ("content".equals(scheme)) {
            path = queryDataPath(context, uri);
        } else if ("file".equals(scheme)) {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * Returns the DATA column of the first row, or null when the cursor is null, has no rows, or
     * the query throws (the error is only printed); the finally block closes the cursor in each
     * case.
     */
    private static String queryDataPath(Context context, Uri cUri) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(cUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return null;
    }

}
