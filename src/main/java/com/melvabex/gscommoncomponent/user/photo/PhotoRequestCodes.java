/*
 * Request code constants; CameraHelper maps REQUEST_CODE_CROP to crop type 3.
 */
package com.melvabex.gscommoncomponent.user.photo;

public class PhotoRequestCodes {

    public static final int REQUEST_CODE_CROP = 2035;
    public static final int REQUEST_CODE_PICK = 1001;

}
