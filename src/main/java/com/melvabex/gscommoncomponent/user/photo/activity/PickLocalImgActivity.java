/*
 * Opens the system gallery picker on first creation and turns the returned URI into a file path
 * through CameraHelper. That path is either returned at once or first passed through
 * PhotoPickLauncher's crop dialog, whose chosen image becomes the result. Either way the result is
 * an ImageFinishEntity tagged with REQUEST_CODE_PICK.
 */
package com.melvabex.gscommoncomponent.user.photo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melvabex.gscommoncomponent.user.photo.CameraHelper;
import com.melvabex.gscommoncomponent.user.photo.ImageFinishEntity;
import com.melvabex.gscommoncomponent.user.photo.PhotoPickLauncher;
import com.melvabex.gscommoncomponent.user.photo.PhotoRequestCodes;
import com.melvabex.gscommoncomponent.user.photo.callback.ImgChooseCallback;

/**
 * Picks a picture from the gallery (TAKE_PIC_TYPE, NEED_CROP), crops it when asked, and answers
 * its path in PIC_FINISH_INFO. Nothing picked: it closes without a result.
 */
public class PickLocalImgActivity extends AppCompatActivity {
    private int pickType;
    private boolean needCrop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickType = getIntent().getIntExtra("TAKE_PIC_TYPE", 0);
        needCrop = getIntent().getBooleanExtra("NEED_CROP", false);
        // Only on first creation: after the activity is recreated, the picker is already open and
        // its result still arrives here, so launching it again would open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    PhotoRequestCodes.REQUEST_CODE_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel, or on a result without a URI, the activity finishes with no result set, which
        // the caller receives as RESULT_CANCELED.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        String path = CameraHelper.getPathFromUri(data.getData());
        // A path that cannot be resolved is still returned, as null, instead of going to cropping.
        if (!needCrop || path == null) {
            finishWith(path);
            return;
        }
        PhotoPickLauncher.showPathCropDialog(this, path, pickType, new ImgChooseCallback() {
            @Override
            public void onImageChosen(String imgPath, int reqCode) {
                finishWith(imgPath);
            }

            @Override
            public void onDialogDismiss(int reqCode) {
                // Skips finish when the activity is already finishing, for example after
                // onImageChosen has finished it.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }

    private void finishWith(String path) {
        setResult(RESULT_OK, new Intent().putExtra("PIC_FINISH_INFO", new ImageFinishEntity(path, PhotoRequestCodes.REQUEST_CODE_PICK)));
        finish();
    }

}
