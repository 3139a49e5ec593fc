package com.melvabex.gscommoncomponent.user.photo.crop;

import android.content.Context;

import com.melvabex.gscommoncomponent.user.photo.PhotoRequestCodes;

import java.io.File;

/**
 * The crop dialog for a picture given by path; it carries no request code (-1), and the pick type
 * REQUEST_CODE_CROP selects the square crop, as for the camera.
 */
public class PathCropDialog extends FileCropDialog {

    public PathCropDialog(Context context, String filePath, int pickType) {
        super(context);
        setRequestCode(-1);
        setImageFile(new File(filePath));
        setCropType(pickType == PhotoRequestCodes.REQUEST_CODE_CROP ? 3 : 0);
    }
}
