/*
 * Entry point for taking a photo, picking a local image and cropping. Each of the four permission
 * methods asks for camera and storage permissions, then starts either the camera through
 * CameraHelper or PickLocalImgActivity, using a fixed request code for each. The host must forward
 * onActivityResult to handleActivityResult. For a local pick, that method reads the path from the
 * "PIC_FINISH_INFO" extra; for the camera, it takes CameraHelper's stored image path, either
 * directly or after the crop dialog. showCropDialog and showPathCropDialog build and show a crop
 * dialog and report its dismissal to the callback.
 */
package com.melvabex.gscommoncomponent.user.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.melvabex.gsbasecomponent.ui.PermissionHelper.PermissionRequestBuilder;
import com.melvabex.gscommoncomponent.user.photo.activity.PickLocalImgActivity;
import com.melvabex.gscommoncomponent.user.photo.callback.ImgChooseCallback;
import com.melvabex.gscommoncomponent.user.photo.crop.FileCropDialog;
import com.melvabex.gscommoncomponent.user.photo.crop.PathCropDialog;

import java.io.File;

import org.jetbrains.annotations.Nullable;
import rx.functions.Action1;

/**
 * 拍照、选图及裁剪的入口
 */
public class PhotoPickLauncher {

    /**
     * These codes tag results for handleActivityResult and isPhotoRequest: 1222 marks the local
     * picker and 1221 the camera.
     */
    private static int REQUEST_CODE_LOCAL_PICK = 1222;
    private static int REQUEST_CODE_CAMERA = 1221;

    /**
     * Lets a host tell photo results apart from its own before calling handleActivityResult.
     */
    public static boolean isPhotoRequest(int requestCode) {
        return requestCode == REQUEST_CODE_LOCAL_PICK || requestCode == REQUEST_CODE_CAMERA;
    }

    public static void takePhotoWithPermission(Activity activity, int pickType, boolean needCrop) {
        new PermissionRequestBuilder(activity)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            CameraHelper.startCamera(activity, REQUEST_CODE_CAMERA);
                        } else {
                            // Throwing inside doOnNext turns a denial into an error that reaches
                            // the DefaultSubscriber, and no camera starts.
                            throw new IllegalStateException("未获取到摄像头或内存卡权限");
                        }
                    }
                }).subscribe(new DefaultSubscriber("pick photo"));
    }

    public static void pickPhotoWithPermission(Activity activity, int pickType, boolean needCrop) {
        new PermissionRequestBuilder(activity)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // The picker also waits for camera permission, because the same three
                            // permissions are requested as for the camera.
                            startPickActivity(activity, REQUEST_CODE_LOCAL_PICK, pickType, needCrop);
                        } else {
                            throw new IllegalStateException("未获取到摄像头或内存卡权限");
                        }
                    }
                }).subscribe(new DefaultSubscriber("pick photo"));
    }

    public static void takePhotoWithPermission(Fragment fragment, int pickType, boolean needCrop) {
        // Permissions are requested through the fragment's activity, but startCamera is given the
        // fragment so that the result returns to it.
        new PermissionRequestBuilder(fragment.getActivity())
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            CameraHelper.startCamera(fragment, REQUEST_CODE_CAMERA);
                        } else {
                            throw new IllegalStateException("未获取到摄像头或内存卡权限");
                        }
                    }
                }).subscribe(new DefaultSubscriber("pick photo"));
    }

    public static void pickPhotoWithPermission(Fragment fragment, int pickType, boolean needCrop) {
        new PermissionRequestBuilder(fragment.getActivity())
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            startPickActivity(fragment, REQUEST_CODE_LOCAL_PICK, pickType, needCrop);
                        } else {
                            throw new IllegalStateException("未获取到摄像头或内存卡权限");
                        }
                    }
                }).subscribe(new DefaultSubscriber("pick photo"));
    }


    /**
     * Only the two photo request codes are handled; for any other code the callback is never
     * called.
     */
    public static void handleActivityResult(Activity currentActivity, int requestCode, int resultCode, @Nullable Intent data, int pickType, boolean needCrop, Action1<String> callback) {
        if (requestCode == REQUEST_CODE_LOCAL_PICK) {
            // With no data, or with data lacking the "PIC_FINISH_INFO" extra, the callback
            // receives null.
            if (data != null && data.hasExtra("PIC_FINISH_INFO")) {
                ImageFinishEntity imageFinishEntity = data.getParcelableExtra("PIC_FINISH_INFO");
                callback.call(imageFinishEntity.path);
            } else {
                callback.call(null);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            if (needCrop) {
                // pickType is passed as cropStyle, so only pickType 2035 selects crop type 3. The
                // no-argument Handler binds to the calling thread's looper, so this must run on a
                // looper thread.
                CameraHelper.resolveImageAsync(currentActivity, CameraHelper.getImageUri(), new Handler(), pickType, requestCode, new ImgChooseCallback() {
                    @Override
                    public void onImageChosen(String imgPath, int reqCode) {
                        callback.call(imgPath);
                    }

                    // Dismissal is not forwarded to callback.
                    @Override
                    public void onDialogDismiss(int reqCode) {

                    }
                });
            } else {
                // Without cropping, the path comes from the static camera URI and is null if no
                // camera launch set it.
                callback.call(CameraHelper.getImagePath());
            }
        }
    }

    public static void startPickActivity(Activity activity, int requestCode, int pickType, boolean needCrop) {
        Intent intent = new Intent(activity, PickLocalImgActivity.class);
        // "TAKE_PIC_TYPE" and "NEED_CROP" are passed as extras to PickLocalImgActivity.
        intent.putExtra("TAKE_PIC_TYPE", pickType);
        intent.putExtra("NEED_CROP", needCrop);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPickActivity(Fragment activity, int requestCode, int pickType, boolean needCrop) {
        Intent intent = new Intent(activity.getContext(), PickLocalImgActivity.class);
        intent.putExtra("TAKE_PIC_TYPE", pickType);
        intent.putExtra("NEED_CROP", needCrop);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The three-argument forms send no "NEED_CROP" extra.
     */
    public static void startPickActivity(Activity activity, int requestCode, int pickType) {
        Intent intent = new Intent(activity, PickLocalImgActivity.class);
        intent.putExtra("TAKE_PIC_TYPE", pickType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Nothing starts when getContext() returns null.
     */
    public static void startPickActivity(Fragment activity, int requestCode, int pickType) {
        if (activity.getContext() == null) {
            return;
        }
        Intent intent = new Intent(activity.getContext(), PickLocalImgActivity.class);
        intent.putExtra("TAKE_PIC_TYPE", pickType);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showCropDialog(Context context, File file, int pickType, int requestCode, ImgChooseCallback callback) {
        FileCropDialog cropDialog = new FileCropDialog(context);
        cropDialog.setRequestCode(requestCode);
        cropDialog.setCropType(pickType);
        cropDialog.setImageFile(file);
        cropDialog.setCallback(callback);
        // show() runs before the dismiss listener is set. The listener passes requestCode to
        // onDialogDismiss and skips a null callback.
        cropDialog.show();
        cropDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDialogDismiss(requestCode);
                }
            }
        });
    }

    public static void showPathCropDialog(Context context, String filePath, int pickType, ImgChooseCallback callback) {
        PathCropDialog cropDialog = new PathCropDialog(context, filePath, pickType);
        cropDialog.setCallback(callback);
        cropDialog.show();
        cropDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    // The path dialog carries no request code, so dismissal reports -1.
                    callback.onDialogDismiss(-1);
                }
            }
        });
    }


}
