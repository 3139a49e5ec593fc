/*
 * Every public overload funnels into the five-argument loadImage. It builds one ImageRequest with
 * the chosen cache and attaches a new controller to the view. The short forms turn autoplay off
 * and attach no listener, except displayImage, which turns autoplay on.
 */
package com.melvabex.gsbasecomponent.fresco;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Binds a url to a SimpleDraweeView through the Fresco pipeline, handing over the view's old
 * controller so its resources are reused.
 */
public class FrescoImageLoader {

    /**
     * Shows the image and plays it when it is animated.
     */
    public static void displayImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice cacheChoice) {
        loadImage(view, url, cacheChoice, true, null);
    }

    /**
     * A static load: animations are not started automatically and no listener is attached.
     */
    public static void loadImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice cacheChoice) {
        loadImage(view, url, cacheChoice, false, null);
    }

    public static void loadImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice cacheChoice,
            ControllerListener<ImageInfo> listener) {
        loadImage(view, url, cacheChoice, false, listener);
    }

    public static void loadImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice cacheChoice,
            boolean autoPlayAnimations, ControllerListener<ImageInfo> listener) {
        // A null url is replaced by an empty string before parsing, so Uri.parse never receives
        // null.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url == null ? "" : url))
                .setCacheChoice(cacheChoice)
                .build();
        // listener may be null, as the shorter overloads pass it.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(autoPlayAnimations)
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build());
    }
}
