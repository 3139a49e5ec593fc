package com.melvabex.gscommoncomponent.user.photo.callback;

/**
 * The end of a pick or crop: the chosen picture's path (null when there is none), then the
 * dialog's dismissal, each with the request code the flow carries.
 */
public interface ImgChooseCallback {
    void onImageChosen(String imgPath, int reqCode);

    void onDialogDismiss(int reqCode);
}
