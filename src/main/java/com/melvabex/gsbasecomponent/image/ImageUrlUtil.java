/*
 * Builds request URLs for an image-scaling service whose base URL comes from ServiceInfoManager
 * under IMAGE_SCALE_KEY. Each builder makes the source absolute with toAbsoluteUrl, URL-encodes it
 * as UTF-8 and appends it to the service base. It then adds w, h, s for quality, c=0, o for the
 * scale mode and, in some variants, t=0 or m=1. The public helpers differ in the size, quality and
 * mode they pass and in which builder they route to; sizes taken from the screen use half of
 * widthPixels for both sides.
 */
package com.melvabex.gsbasecomponent.image;

import android.text.TextUtils;

import com.quavatro.ingkee.base.utils.AppContextHolder;
import com.obronix.common.serviceinfo.ServiceInfoManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImageUrlUtil {

    public static final String PARAM_NAME = "d";

    /**
     * Scale modes are sent as the o parameter; buildRoundUrl and buildAvatarUrl pass FIT, and the
     * other fixed-mode helpers pass NONE.
     */
    public static final int SCALE_MODE_NONE = 0;
    public static final int SCALE_MODE_FIT = 1;
    public static final String IMAGE_SCALE_KEY = "IMAGE_SCALE";

    /**
     * 默认质量
     */
    public static final int DEFAULT_QUALITY = 50;

    public static final int DEFAULT_FORMAT = 1;

    public static final int DEFAULT_CROP = 1;

    public static final int DEFAULT_ROTATION = 0;

    public static String toAbsoluteUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                String scaleUrl = ServiceInfoManager.getInstance().getServiceUrl(IMAGE_SCALE_KEY);
                url = scaleUrl + url;
            }
        } else {
            url = "";
        }
        return url;
    }

    public static String buildThumbUrl(String url, int thumbSize) {
        return buildScaledUrlLegacy(url, thumbSize, DEFAULT_QUALITY, 0);
    }

    public static String buildDefaultUrl(String url) {
        return buildSquareUrl(url, DEFAULT_QUALITY);
    }

    /**
     * Width and height are both half the screen width; for example, 1080 px gives 540 x 540.
     */
    public static String buildSquareUrl(String url, int quality) {
        return buildFullUrl(url, AppContextHolder.getDisplayMetrics().widthPixels / 2,
                AppContextHolder.getDisplayMetrics().widthPixels / 2, quality, SCALE_MODE_NONE);

    }

    public static String buildSizedUrl(String url, int targetSize) {
        return buildScaledUrlLegacy(url, targetSize, DEFAULT_QUALITY, SCALE_MODE_NONE);
    }

    /**
     * Same as buildScaleUrlWithSize with &m=1 appended; buildQualityUrl reaches it.
     */
    private static String buildMaskedUrl(String url, int width, int height, int quality, int mode) {
        return buildScaleUrlWithSize(url, width, height, quality, mode) + "&m=1";
    }

    public static String buildUrlWithSize(String url, int width, int height) {
        return buildFullUrl(url, width, height, DEFAULT_QUALITY, SCALE_MODE_NONE);
    }

    public static String buildCroppedUrl(String url, int width, int height) {
        return buildScaleUrlWithSize(url, width, height, DEFAULT_QUALITY, SCALE_MODE_NONE);
    }

    public static String buildQualityUrl(String url, int width, int height) {
        return buildMaskedUrl(url, width, height, DEFAULT_QUALITY, SCALE_MODE_NONE);
    }

    /**
     * Half-screen square at quality 80 instead of the default 50, with no trailing t parameter.
     */
    public static String buildHighQualityUrl(String url) {
        return buildScaleUrlWithSize(url, AppContextHolder.getDisplayMetrics().widthPixels / 2,
                AppContextHolder.getDisplayMetrics().widthPixels / 2, 80, SCALE_MODE_NONE);
    }

    public static String buildRoundUrl(String url) {
        return buildScaleUrlWithSize(url, AppContextHolder.getDisplayMetrics().widthPixels / 2,
                AppContextHolder.getDisplayMetrics().widthPixels / 2, DEFAULT_QUALITY, SCALE_MODE_FIT);
    }

    /**
     * Produces base + encoded source + &w&h&s&c=0&o&t=0. For example, 300 x 300 with the default
     * quality and NONE mode ends in &w=300&h=300&s=50&c=0&o=0&t=0.
     */
    public static String buildFullUrl(String url, int width, int height, int quality, int mode) {
        String retUrl = url;
        try {
            retUrl = toAbsoluteUrl(url);
            // Encoding turns the whole source URL into one query value, so its own ? and & become
            // %3F and %26 and do not split the service's parameters.
            retUrl = URLEncoder.encode(retUrl, "UTF-8");

            String serviceUrl = ServiceInfoManager.getInstance().getServiceUrl(IMAGE_SCALE_KEY);
            // Among these builders only this one substitutes a built-in base when the service URL
            // is null or empty; the others concatenate whatever getServiceUrl returns.
            if (TextUtils.isEmpty(serviceUrl)) {
                serviceUrl = "http://imagescale.example/imageproxy2/dimgm/scaleImage?url=";
            }
            StringBuilder scaledUrlBuilder = new StringBuilder(serviceUrl);

            scaledUrlBuilder.append(retUrl).append("&w=").append(width);
            scaledUrlBuilder.append("&h=").append(height);
            scaledUrlBuilder.append("&s=").append(quality);
            scaledUrlBuilder.append("&c=0");
            scaledUrlBuilder.append("&o=").append(mode);
            scaledUrlBuilder.append("&t=").append(0);
            retUrl = scaledUrlBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retUrl;
    }

    public static String buildSquareScaledUrl(String url, int width, int height) {
        return buildFullUrl(url, width, height, DEFAULT_QUALITY, SCALE_MODE_NONE);
    }

    /**
     * Sends a width but no h parameter and ends in &t=0; buildThumbUrl and buildSizedUrl call it
     * with quality 50.
     */
    public static String buildScaledUrlLegacy(String url, int width, int quality, int mode) {
        String retUrl = url;
        try {
            retUrl = toAbsoluteUrl(url);
            retUrl = URLEncoder.encode(retUrl, "UTF-8");
            String scaleUrl = ServiceInfoManager.getInstance().getServiceUrl(IMAGE_SCALE_KEY);
            retUrl = scaleUrl + retUrl + "&w=" + String.valueOf(width) + "&s=" + String.valueOf(quality) +
                    "&c=0&o=" + String.valueOf(mode);
            retUrl = retUrl + "&t=0";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retUrl;
    }


    /**
     * Builds the same string as buildScaledUrlLegacy without the trailing &t=0.
     */
    private static String buildScaleUrlWithQuality(String url, int width, int quality, int mode) {
        String retUrl = url;
        try {
            retUrl = toAbsoluteUrl(url);
            retUrl = URLEncoder.encode(retUrl, "UTF-8");
            String scaleUrl = ServiceInfoManager.getInstance().getServiceUrl(IMAGE_SCALE_KEY);
            retUrl = scaleUrl + retUrl + "&w=" + String.valueOf(width) + "&s=" + String.valueOf(quality) +
                    "&c=0&o=" + String.valueOf(mode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return retUrl;
    }


    /**
     * Sends width and height with no t parameter. It backs buildCroppedUrl, buildHighQualityUrl,
     * buildRoundUrl and buildAvatarUrl, and buildMaskedUrl adds &m=1 to its result.
     */
    private static String buildScaleUrlWithSize(String url, int width, int height, int quality, int mode) {
        String retUrl = url;
        try {
            retUrl = toAbsoluteUrl(url);
            retUrl = URLEncoder.encode(retUrl, "UTF-8");
            String scaleUrl = ServiceInfoManager.getInstance().getServiceUrl(IMAGE_SCALE_KEY);
            retUrl = scaleUrl + retUrl + "&w=" + String.valueOf(width) + "&h=" + String.valueOf(height) + "&s=" + String.valueOf(quality) +
                    "&c=0&o=" + String.valueOf(mode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retUrl;
    }

    /**
     * Half-screen square in FIT mode like buildRoundUrl, but at the caller's quality.
     */
    public static String buildAvatarUrl(String avatarUrl, int quality) {
        return buildScaleUrlWithSize(avatarUrl, AppContextHolder.getDisplayMetrics().widthPixels / 2,
                AppContextHolder.getDisplayMetrics().widthPixels / 2, quality, ImageUrlUtil.SCALE_MODE_FIT);
    }

}
