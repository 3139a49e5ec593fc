package com.melvabex.gsbasecomponent.image;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.ingkee.base.utils.android.AndroidUnit;
import com.quavatro.ingkee.logger.Logger;
import com.melvabex.gsbasecomponent.fresco.FrescoImageLoader;
import com.melvabex.gsbasecomponent.ui.StringUtils;

import com.facebook.imagepipeline.image.ImageInfo;

public class ImageLoader {

    /**
     * Pixel sizes sent to the scaling service as w and h; SMALL and MEDIUM give 150 and 300 px
     * squares.
     */
    public static final int SMALL_IMAGE_SIZE = 150;
    public static final int MEDIUM_IMAGE_SIZE = 300;
    /**
     * loadBigPic asks for BIG_PIC_WIDTH 720 by BIG_PIC_HEIGHT 1280.
     */
    public static final int BIG_PIC_HEIGHT = 1280;
    public static final int BIG_PIC_WIDTH = 720;
    /**
     * loadThumbPic passes BANNER_WIDTH 360 as the width and BANNER_HEIGHT 640 as the height.
     */
    public static final int BANNER_HEIGHT = 640;
    public static final int BANNER_WIDTH = 360;

    /**
     * An empty URL shows the drawable for errorResId whatever its value, 0 included; otherwise a
     * 300 x 300 scaled URL is displayed.
     */
    public static void loadSquarePic(String url, SimpleDraweeView imageView, int errorResId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageURI(Uri.parse("res://com.melvabex.happywolf/" + errorResId));
        } else {
            String moreSizeUrl = ImageUrlUtil.buildSquareScaledUrl(url, MEDIUM_IMAGE_SIZE, MEDIUM_IMAGE_SIZE);
            FrescoImageLoader.displayImage(imageView, moreSizeUrl, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    /**
     * Same as loadSquarePic but with a 150 x 150 request.
     */
    public static void loadSmallSquarePic(String url, SimpleDraweeView imageView, int errorResId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageURI(Uri.parse("res://com.melvabex.happywolf/" + errorResId));
        } else {
            url = ImageUrlUtil.buildSquareScaledUrl(url, SMALL_IMAGE_SIZE, SMALL_IMAGE_SIZE);
            FrescoImageLoader.displayImage(imageView, url, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    /**
     * Passing 0 as the id means an empty URL leaves the view as it is.
     */
    public static void loadUrlPic(String url, SimpleDraweeView imageView) {
        loadRawPic(url, imageView, 0);
    }

    /**
     * buildRoundUrl asks for a square of half the screen width in FIT mode at quality 50; for an
     * empty URL, the drawable is shown only for ids above 0.
     */
    public static void loadRawPic(String url, SimpleDraweeView imageView, int errorResId) {
        if (!TextUtils.isEmpty(url)) {
            url = ImageUrlUtil.buildRoundUrl(url);
            FrescoImageLoader.displayImage(imageView, url, ImageRequest.CacheChoice.DEFAULT);
        } else if (errorResId > 0) {
            imageView.setImageURI(Uri.parse("res://com.melvabex.happywolf/" + errorResId));
        }
    }

    /**
     * Sets circle rounding on the view's hierarchy before loading, with a 1 px border in color 0
     * (transparent) and a white overlay. The rounding stays for later loads into the same view,
     * and the fallback drawable is also drawn as a circle.
     */
    @SuppressLint("ResourceAsColor")
    public static void loadCircleAvatar(String url, SimpleDraweeView imageView, int errorResId) {
        RoundingParams params = RoundingParams.fromCornersRadius(50.0F);
        // 设置是否为圆形，如果为 true，圆角半径等于圆形的最短边。
        params.setRoundAsCircle(true);
        // 设置圆的边框的宽度和颜色
        params.setBorder(0, 1.0F);
        // 设置圆形 View 背景填充色。
        params.setOverlayColor(Color.WHITE);
        // 设置圆角的半径
        params.setCornersRadius(30.0F);

        imageView.getHierarchy().setRoundingParams(params);

        if (!TextUtils.isEmpty(url)) {
            url = ImageUrlUtil.buildRoundUrl(url);
            FrescoImageLoader.displayImage(imageView, url, ImageRequest.CacheChoice.DEFAULT);
        } else if (errorResId > 0) {
            imageView.setImageURI(Uri.parse("res://com.melvabex.happywolf/" + errorResId));
        }
    }

    /**
     * Builds the same URL as loadRawPic, but sets it with setImageURI directly rather than through
     * FrescoImageLoader.
     */
    public static void loadScaledPic(String url, SimpleDraweeView imageView, int errorResId) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setImageURI(ImageUrlUtil.buildRoundUrl(url));
        } else if (errorResId > 0) {
            imageView.setImageURI(Uri.parse("res://com.melvabex.happywolf/" + errorResId));
        }
    }

    /**
     * buildHighQualityUrl requests quality 80, and StringUtils.isEmpty decides what counts as
     * empty here.
     */
    public static void loadPicWithScale(String url, SimpleDraweeView imageView, int defaultResId) {
        if (!StringUtils.isEmpty(url)) {
            FrescoImageLoader.displayImage(imageView, ImageUrlUtil.buildHighQualityUrl(url), ImageRequest.CacheChoice.DEFAULT);
        } else if (defaultResId > 0) {
            // This fallback uses com.quavatro.ingkee as the res authority, not com.melvabex.happywolf.
            imageView.setImageURI(Uri.parse("res://com.quavatro.ingkee/" + defaultResId));
        }
    }

    /**
     * 显示普通的图片， 不缩放， 不裁剪
     */
    public static void loadPlainPic(String url, SimpleDraweeView imageView, int defaultResId) {
        // The URL goes to loadImage unchanged, with no scaling service.
        if (!StringUtils.isEmpty(url)) {
            FrescoImageLoader.loadImage(imageView, url, ImageRequest.CacheChoice.DEFAULT);
        } else if (defaultResId > 0) {
            imageView.setImageURI(Uri.parse("res://com.melvabex.happywolf/" + defaultResId));
        }
    }

    /**
     * With errorResId 0, loadBigPic takes its else branch even for an empty URL, so that URL is
     * still rewritten and loaded.
     */
    public static void loadPic(String url, SimpleDraweeView simpleDraweeView) {
        loadBigPic(url, simpleDraweeView, 0, null);
    }

    public static void loadBigPic(String url, SimpleDraweeView simpleDraweeView, int errorResId,
            com.facebook.drawee.controller.ControllerListener<ImageInfo> listener) {
        // The drawable is shown only for an empty URL with a nonzero id, negative ids included.
        // Every other case logs the URL before and after rewriting and loads a 720 x 1280 request
        // with the listener.
        if (TextUtils.isEmpty(url) && errorResId != 0) {
            simpleDraweeView.setImageURI(Uri.parse("res://com.melvabex.happywolf/" + errorResId));
        } else {
            Logger.e("loadBigPic:origin:" + url);
            url = ImageUrlUtil.buildSquareScaledUrl(url, BIG_PIC_WIDTH, BIG_PIC_HEIGHT);
            Logger.e("loadBigPic:PreProcessImageURL:" + url);
            FrescoImageLoader.loadImage(simpleDraweeView, url, ImageRequest.CacheChoice.DEFAULT, listener);
        }
    }

    /**
     * There is no empty check: a null or empty URL becomes "" in toAbsoluteUrl, and a 360 x 640
     * request with an empty source is displayed.
     */
    public static void loadThumbPic(String url, SimpleDraweeView simpleDraweeView) {
        url = ImageUrlUtil.buildSquareScaledUrl(url, BANNER_WIDTH, BANNER_HEIGHT);
        FrescoImageLoader.displayImage(simpleDraweeView, url, ImageRequest.CacheChoice.DEFAULT);
    }

    /**
     * 加载固定高为14dp的图片，宽度按图片尺寸计算
     */
    public static void loadFixedHeightPic(String url, final SimpleDraweeView imageView) {

        if (!StringUtils.isEmpty(url)) {
            FrescoImageLoader.loadImage(imageView, ImageUrlUtil.buildRoundUrl(url), ImageRequest.CacheChoice.DEFAULT,
                    new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // The view height is fixed at 14 dp and the width keeps the image's aspect
                    // ratio. At density 3, 14 dp is 42 px, so a 120 x 60 image gives size 60/42
                    // and a width of 120/(60/42) = 84.
                    int viewWidth = imageInfo.getWidth();
                    int viewHeight = imageInfo.getHeight();

                    // If the image height is 0, size is 0 and the float division below gives
                    // Infinity, which casts to Integer.MAX_VALUE.
                    float size = viewHeight / AndroidUnit.DP.toPx(14.0F);
                    // The layout params are used as returned; a view with none would fail on the
                    // assignments below.
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 14
                    // dp at density 2.625 is 36.75 px and becomes 37.
                    int pixels = (int) (AndroidUnit.DP.toPx(14.0F) + 0.5f);
                    params.height = pixels;
                    params.width = (int) (viewWidth / size);
                    imageView.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Converts dp to px with the same round-to-nearest, for example 33 dp at density 1.5 is 49.5
     * and becomes 50, then delegates to loadBannerPic.
     */
    @Deprecated
    public static void loadBannerPicDp(String url, SimpleDraweeView simpleDraweeView, int errorResId, int width, int heigh) {
        int w = (int) (AndroidUnit.DP.toPx(width) + 0.5f);
        int h = (int) (AndroidUnit.DP.toPx(heigh) + 0.5f);
        loadBannerPic(url, simpleDraweeView, errorResId, w, h);
    }

    /**
     * A null view returns silently, and a nonempty URL with a width or height at or below 0 throws
     * RuntimeException before any request. For an empty URL, the drawable is shown only for ids
     * above 0.
     */
    public static void loadBannerPic(String url, SimpleDraweeView simpleDraweeView, int errorResId, int width, int heigh) {
        if (simpleDraweeView == null)
            return;

        if (!TextUtils.isEmpty(url)) {
            if (width <= 0 || heigh <= 0)
                throw new RuntimeException("loadBannerPic both width and height should not be negative or zero");
            url = ImageUrlUtil.buildSquareScaledUrl(url, width, heigh);
            FrescoImageLoader.displayImage(simpleDraweeView, url, ImageRequest.CacheChoice.DEFAULT);
        } else if (errorResId > 0) {
            simpleDraweeView.setImageURI(Uri.parse("res://com.melvabex.happywolf/" + errorResId));
        }
    }

    public static void loadPicWithController(String url, SimpleDraweeView simpleDraweeView,
            com.facebook.drawee.controller.ControllerListener<ImageInfo> controller) {
        // The URL is forwarded without rewriting or an empty check, with true as an extra argument
        // to FrescoImageLoader.loadImage.
        FrescoImageLoader.loadImage(simpleDraweeView, url, ImageRequest.CacheChoice.DEFAULT, true, controller);
    }

    public static void loadPicWithListener(String url, SimpleDraweeView simpleDraweeView,
                                           com.facebook.drawee.controller.BaseControllerListener<ImageInfo> fbListener) {
        // An empty URL leaves the view unchanged and never hands the listener to Fresco.
        if (!StringUtils.isEmpty(url)) {
            FrescoImageLoader.loadImage(simpleDraweeView, ImageUrlUtil.buildRoundUrl(url), ImageRequest.CacheChoice.DEFAULT, fbListener);
        }
    }

    /**
     * Uses the same drawable as both placeholder and failure image.
     */
    public static void setImageOrPlaceholder(@NonNull SimpleDraweeView draweeView, @Nullable String uri, @DrawableRes int placeholderResId) {
        setImageWithPlaceholder(draweeView, uri, placeholderResId, placeholderResId);
    }

    public static void setImageWithPlaceholder(@NonNull SimpleDraweeView draweeView, @Nullable String uri, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy;
        hierarchy = draweeView.getHierarchy();
        // A view without a hierarchy gets a default one built from its resources, so the settings
        // below have a target.
        if (hierarchy == null) {
            hierarchy = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(draweeView.getResources()).build();
        }
        hierarchy.setFadeDuration(0); // Make fading invisible
        hierarchy.setPlaceholderImage(placeholderResId);
        // Both images are set on the hierarchy, so they stay in place for later requests into this
        // view.
        hierarchy.setFailureImage(errorResId);
        draweeView.setHierarchy(hierarchy);

        // The request asks for all frames of animated images to be decoded. A null uri becomes an
        // empty string before Uri.parse.
        com.facebook.imagepipeline.common.ImageDecodeOptions bigImageDecodeOption = new com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder().setDecodeAllFrames(true).build();
        ImageRequest bigImageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse((uri == null ? "" : uri)))
                .setImageDecodeOptions(bigImageDecodeOption)
                .build();
        draweeView.setImageRequest(bigImageRequest);
    }
}
