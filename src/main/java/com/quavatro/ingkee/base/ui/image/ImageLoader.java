/*
 * Static helpers that put images into Fresco SimpleDraweeView widgets through the image pipeline,
 * plus bitmap fetches, a disk prefetch and a file copy. Most view loaders first compare the
 * requested key with the view's tag, which holds the last key as a String. They return early when
 * the keys match and the view reports a drawable. Otherwise they store the new key, build an
 * ImageRequest with the chosen cache choice and options, and build a controller that usually
 * reuses the view's current one. They set that controller and pass the address to
 * ImageUrlRecorder.record. The bitmap fetches report back through BitmapCallback on the thread
 * that delivers the pipeline result.
 */
package com.quavatro.ingkee.base.ui.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import rx.Subscription;
import rx.observers.Subscribers;

public class ImageLoader {

    public static final String resPrefix = "res://com.quavatro.ingkee/";
    public static final String filePrefix = "file://";
    public static final int size100 = 100;
    public static final int size600 = 600;
    public static final int size300 = 300;

    public static final int size320 = 320;
    public static final int size284 = 284;
    public static final int size184 = 184;
    public static final int size160 = 160;
    /**
     * Caller context passed to every direct pipeline call in this class: loadBitmap,
     * loadBitmapResized and prefetchImage.
     */
    private static final String requestTag = "d";


    /**
     * Shows a resource image by URI with no controller settings, no tag check and no recording; a
     * null view is ignored.
     */
    public static void loadResourceId(SimpleDraweeView draweeView, int resourceId) {
        if (draweeView == null) {
            return;
        }
        Uri uri = Uri.parse(resPrefix + resourceId);
        draweeView.setImageURI(uri);
    }

    /**
     * Builds a fresh controller on each call, with no tag check and without handing over the old
     * controller, so a repeat call with the same address starts a new load; isAnimated decides
     * whether an animated image plays once loaded.
     */
    public static void loadDefault(SimpleDraweeView draweeView, String uri, boolean isAnimated) {
        if (draweeView == null) {
            return;
        }

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .build();


        draweeView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(isAnimated))
                .setImageRequest(imageRequest)
                .build());

        ImageUrlRecorder.record(draweeView, uri);
    }

    /**
     * Deduplicates on the caller's tag rather than on the address: a second call with the same tag
     * is skipped while the view has a drawable, even if uri differs. tag must be non-null, since
     * compareTo is called on it.
     */
    public static void loadWithTag(SimpleDraweeView draweeView, String uri, ImageRequest.CacheChoice cacheChoice, String tag) {
        if (draweeView == null) {
            return;
        }

        // Any tag already on the view must be null or a String, or the cast throws; null is
        // treated as an empty key.
        Object tag2 = draweeView.getTag();
        String tagUri = tag2 != null ? (String) tag2 : "";

        // A load goes ahead when the key differs from the stored tag or the view has no drawable
        // yet; storing the key before the request means an immediate repeat call with the same key
        // returns here.
        if (tag.compareTo(tagUri) != 0 || draweeView.getDrawable() == null) {
            draweeView.setTag(tag);
        } else {
            return;
        }

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .setCacheChoice(cacheChoice)
                .build();

        // Passing the current controller lets the builder reuse it instead of allocating a new one
        // for the view.
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .build());

        ImageUrlRecorder.record(draweeView, uri);
    }

    public static void loadFileUri(SimpleDraweeView draweeView, String path, ImageRequest.CacheChoice cacheChoice) {
        String uri = filePrefix + path;
        if (draweeView != null) {
            Object tag2 = draweeView.getTag();
            String tagUri = tag2 != null ? (String) tag2 : "";
            if (uri.compareTo(tagUri) != 0 || draweeView.getDrawable() == null) {

                draweeView.setTag(uri);
            } else {
                return;
            }
            // LOW priority lets other pipeline requests be scheduled ahead of this file load.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(uri)).setRequestPriority(Priority.LOW).setCacheChoice(cacheChoice).build();
            PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeView.getController())).setImageRequest(imageRequest).build();
            draweeView.setController(controller);
            ImageUrlRecorder.record(draweeView, uri);
        }
    }

    /**
     * Uri.Builder keeps '/' but percent-encodes other characters in path, so a file name with a
     * space still forms a valid URI, unlike the plain concatenation in loadFileUri. The view must
     * be non-null, and no tag check or recording happens here.
     */
    public static void loadFilePath(SimpleDraweeView draweeView, String path, boolean isAnimated) {

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(new Uri.Builder()
                        .scheme("file")
                        .path(path)
                        .build())
                .build();

        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(isAnimated)
                .setOldController(draweeView.getController())
                .build());
    }

    /**
     * Same tag dedupe as the other loaders, but animations always auto-play; the view and uri must
     * be non-null.
     */
    public static void loadAnimated(SimpleDraweeView draweeView, String uri, ImageRequest.CacheChoice cacheChoice) {
        Object tag = draweeView.getTag();
        String tagUri = tag != null ? (String) tag : "";
        if (uri.compareTo(tagUri) != 0 || draweeView.getDrawable() == null) {

            draweeView.setTag(uri);

            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(uri))
                    .setCacheChoice(cacheChoice)
                    .build();

            draweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setAutoPlayAnimations(true)
                    .setOldController(draweeView.getController())
                    .build());

            ImageUrlRecorder.record(draweeView, uri);
        }

    }

    /**
     * No tag check: every call replaces the controller, even for an unchanged address.
     */
    public static void loadSimple(SimpleDraweeView draweeView, String uri, ImageRequest.CacheChoice cacheChoice) {

        if (draweeView == null) {
            return;
        }
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .setCacheChoice(cacheChoice)
                .build();

        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .build());

        ImageUrlRecorder.record(draweeView, uri);
    }

    /**
     * Null or empty addresses are ignored before the tag is read. The decode options ask the
     * pipeline to decode every frame of a multi-frame image up front.
     */
    public static void loadProgressive(SimpleDraweeView draweeView, String uri, ImageRequest.CacheChoice cacheChoice) {

        if (draweeView == null || TextUtils.isEmpty(uri)) {
            return;
        }

        Object tag = draweeView.getTag();

        String tagUri = tag != null ? (String) tag : "";
        if (uri.compareTo(tagUri) != 0 || draweeView.getDrawable() == null) {

            draweeView.setTag(uri);

            ImageDecodeOptions rotationOption = new ImageDecodeOptionsBuilder()
                    .setDecodeAllFrames(true)
                    .build();

            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(uri))
                    .setCacheChoice(cacheChoice)
                    .setImageDecodeOptions(rotationOption)
                    .build();

            draweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(draweeView.getController())
                    .build());

            ImageUrlRecorder.record(draweeView, uri);
        }

    }

    /**
     * Asks the pipeline to downsample the decode toward width by height. loadBitmapResized sets
     * resize options only when both values are positive, whereas this method always sets them.
     */
    public static void loadResized(SimpleDraweeView draweeView, String uri, ImageRequest.CacheChoice cacheChoice, int width, int height) {

        Object tag = draweeView.getTag();
        String tagUri = tag != null ? (String) tag : "";
        if (uri.compareTo(tagUri) != 0 || draweeView.getDrawable() == null) {

            draweeView.setTag(uri);

            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(uri))
                    .setResizeOptions(new ResizeOptions(width, height))
                    .setCacheChoice(cacheChoice)
                    .build();

            draweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(draweeView.getController())
                    .build());

            ImageUrlRecorder.record(draweeView, uri);
        }

    }

    /**
     * Like loadSimple, but with null and empty checks plus the tag dedupe, so repeating an
     * unchanged address while a drawable is shown does nothing.
     */
    public static void loadIfChanged(SimpleDraweeView draweeView, String uri, ImageRequest.CacheChoice cacheChoice) {

        if (draweeView == null || TextUtils.isEmpty(uri)) {
            return;
        }

        Object tag = draweeView.getTag();
        String tagUri = tag != null ? (String) tag : "";
        if (uri.compareTo(tagUri) != 0 || draweeView.getDrawable() == null) {
            draweeView.setTag(uri);
        } else {
            return;
        }

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .setCacheChoice(cacheChoice)
                .build();

        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .build());

        ImageUrlRecorder.record(draweeView, uri);
    }

    /**
     * Combines the tag dedupe with resize options, progressive rendering of partially downloaded
     * progressive JPEGs and HIGH request priority, so the pipeline schedules it ahead of the LOW
     * requests made by loadFileUri and loadMultipleUris.
     */
    public static void loadResizedPriority(SimpleDraweeView draweeView,
                                           String uri, int width, int height,
                                           ImageRequest.CacheChoice cacheChoice) {

        Object tag = draweeView.getTag();
        String tagUri = tag != null ? (String) tag : "";
        if (uri.compareTo(tagUri) != 0 || draweeView.getDrawable() == null) {
            draweeView.setTag(uri);
        } else {
            return;
        }

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .setProgressiveRenderingEnabled(true)
                .setCacheChoice(cacheChoice)
                .setResizeOptions(new ResizeOptions(width, height))
                .setRequestPriority(Priority.HIGH)//图片请求的优化级
                .build();

        draweeView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController()))
                .setImageRequest(request)
                .build());

        ImageUrlRecorder.record(draweeView, uri);
    }

    /**
     * Like loadAnimated, but the caller chooses whether animations auto-play.
     */
    public static void loadAnimatedIf(SimpleDraweeView draweeView,
                                      String uri,
                                      ImageRequest.CacheChoice cacheChoice,
                                      boolean isAnimated) {

        Object tag = draweeView.getTag();
        String tagUri = tag != null ? (String) tag : "";
        if (uri.compareTo(tagUri) != 0 || draweeView.getDrawable() == null) {
            draweeView.setTag(uri);
        } else {
            return;
        }

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .setCacheChoice(cacheChoice)
                .build();

        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(isAnimated)
                .setOldController(draweeView.getController())
                .build());

        ImageUrlRecorder.record(draweeView, uri);

    }

    /**
     * Returns 0 for a null, empty or unparsable string. Callers treat 0 as no color, so a valid
     * fully transparent value such as #00000000, which also parses to 0, falls back to the
     * resource drawable too.
     */
    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Shows lowUrl while url downloads, and both must be non-empty. The dedupe key and the
     * recorded address are lowUrl, not url.
     */
    public static void loadWithLowResThumbnail(SimpleDraweeView draweeView, String url, String lowUrl, ImageRequest.CacheChoice cacheChoice) {

        if (draweeView == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(lowUrl)) {
            return;
        }


        Object tag = draweeView.getTag();
        String tagUri = tag != null ? (String) tag : "";
        // Example: a first call with lowUrl A and url B tags the view with A; a later call with A
        // and a different url C is skipped as long as the view has a drawable.
        if (lowUrl.compareTo(tagUri) != 0 || draweeView.getDrawable() == null) {
            draweeView.setTag(lowUrl);
        } else {
            return;
        }

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setCacheChoice(cacheChoice)
                .build();
        ImageRequest lowRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(lowUrl))
                .setCacheChoice(cacheChoice)
                .build();

        // The controller displays the low-res request's image until the image from url is ready.
        draweeView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(lowRequest)).setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .build());

        ImageUrlRecorder.record(draweeView, lowUrl);
    }


    /**
     * Tag dedupe plus a caller listener and auto-play choice; the listener is attached only when a
     * load actually starts, not when the call is skipped.
     */
    public static void loadAnimatedWithListener(SimpleDraweeView simpleDraweeView, String uri,
                                                ImageRequest.CacheChoice cacheChoice,
                                                boolean isAnimated,
                                                ControllerListener listener) {
        Object tag = simpleDraweeView.getTag();
        String tagUri = tag != null ? (String) tag : "";
        if (uri.compareTo(tagUri) != 0 || simpleDraweeView.getDrawable() == null) {

            simpleDraweeView.setTag(uri);

            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(uri)).setCacheChoice(cacheChoice)
                    .build();

            simpleDraweeView.setController(((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest))
                    .setControllerListener(listener)
                    .setAutoPlayAnimations(isAnimated))
                    .setOldController(simpleDraweeView.getController())
                    .build());

            ImageUrlRecorder.record(simpleDraweeView, uri);
        }
    }

    /**
     * No tag check, so the listener is attached and a new request is made on every call; a null
     * view is ignored.
     */
    public static void loadWithGenericListener(SimpleDraweeView simpleDraweeView, String uri,
                                               ImageRequest.CacheChoice cacheChoice,
                                               ControllerListener<? super ImageInfo> listener) {

        if (simpleDraweeView == null) {
            return;
        }

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .setCacheChoice(cacheChoice)
                .build();

        simpleDraweeView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)).setControllerListener(listener)
                .setOldController(simpleDraweeView.getController())
                .build());

        ImageUrlRecorder.record(simpleDraweeView, uri);

    }

    /**
     * Sets up the view's placeholder and failure image before loading. A parseable non-zero
     * bgColor gives a solid ColorDrawable; otherwise resourceId is loaded from resources. The same
     * drawable fills both roles, center-cropped, with a 150 ms fade.
     */
    public static void loadWithPlaceholder(SimpleDraweeView simpleDraweeView, String uri,
                                           ImageRequest.CacheChoice cacheChoice,
                                           String bgColor, int resourceId) {
        Object tag = simpleDraweeView.getTag();
        String tagUri = tag != null ? (String) tag : "";
        // The empty branch only means proceed; the tag is written after the hierarchy is set up,
        // further down.
        if (uri.compareTo(tagUri) != 0 || simpleDraweeView.getDrawable() == null) {
        } else {
            return;
        }


        //默认的
        int color = parseColor(bgColor);
        Drawable background;
        if (color == 0) {
            // When bgColor is empty or unparsable, resourceId must name a real drawable, or
            // Resources throws NotFoundException.
            background = simpleDraweeView.getContext().getResources().getDrawable(resourceId);
        } else {
            background = new ColorDrawable(color);
        }

        GenericDraweeHierarchy hierarchy;

        // An existing hierarchy is changed in place; only a view without one gets a new hierarchy
        // built from system resources.
        if ((hierarchy = simpleDraweeView.getHierarchy()) != null) {
            hierarchy.setFadeDuration(150);
            hierarchy.setFailureImage(background, ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setPlaceholderImage(background, ScalingUtils.ScaleType.CENTER_CROP);
        } else {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(Resources.getSystem())
                    .setFadeDuration(150)
                    .setFailureImage(background, ScalingUtils.ScaleType.CENTER_CROP)
                    .setPlaceholderImage(background, ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy = builder.build();
        }
        simpleDraweeView.setHierarchy(hierarchy);

        // Because the tag is stored only after the hierarchy is in place, the next call with the
        // same uri returns early while a drawable is shown.
        simpleDraweeView.setTag(uri);

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .setCacheChoice(cacheChoice)
                .build();

        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(simpleDraweeView.getController())
                .build());

        ImageUrlRecorder.record(simpleDraweeView, uri);

    }


    /**
     * Same placeholder setup as loadWithPlaceholder, but the drawable comes through ContextCompat
     * with the view's context, and animations auto-play when isAnimated is true.
     */
    public static void loadAnimatedWithPlaceholder(SimpleDraweeView simpleDraweeView, String uri,
                                                   ImageRequest.CacheChoice cacheChoice,
                                                   boolean isAnimated,
                                                   String bgColor, int placeholderId) {

        Object tag = simpleDraweeView.getTag();
        String tagUri = tag != null ? (String) tag : "";
        if (uri.compareTo(tagUri) != 0 || simpleDraweeView.getDrawable() == null) {

        } else {
            return;
        }


        //默认的
        int color = parseColor(bgColor);
        Drawable background;
        if (color == 0) {
            background = ContextCompat.getDrawable(simpleDraweeView.getContext(), placeholderId);
        } else {
            background = new ColorDrawable(color);
        }

        GenericDraweeHierarchy hierarchy;

        if ((hierarchy = simpleDraweeView.getHierarchy()) != null) {
            hierarchy.setFadeDuration(150);
            hierarchy.setFailureImage(background, ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setPlaceholderImage(background, ScalingUtils.ScaleType.CENTER_CROP);
        } else {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(Resources.getSystem())
                    .setFadeDuration(150)
                    .setFailureImage(background, ScalingUtils.ScaleType.CENTER_CROP)
                    .setPlaceholderImage(background, ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy = builder.build();
        }

        if (isAnimated)
            hierarchy.setFailureImage(background);

        simpleDraweeView.setHierarchy(hierarchy);

        simpleDraweeView.setTag(uri);

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .setCacheChoice(cacheChoice)
                .build();

        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(isAnimated)
                .setOldController(simpleDraweeView.getController())
                .build());

        ImageUrlRecorder.record(simpleDraweeView, uri);

    }


    /**
     * Overload that builds the resource URI with Fresco's UriUtil instead of resPrefix and
     * controls animation; it has no null check, no tag check, no old-controller reuse and no
     * recording.
     */
    public static void loadResourceId(SimpleDraweeView draweeView, int resourceId, boolean isAnimated) {

        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(isAnimated)
                .setUri(UriUtil.getUriForResourceId(resourceId))
                .build());
    }


    /**
     * Shows the image at uri as a low-res preview while the one at uri2 loads, each with its own
     * cache choice and both at LOW priority. uri2 is the address recorded, and there is no tag
     * check.
     */
    public static void loadMultipleUris(SimpleDraweeView simpleDraweeView, String uri,
                                        ImageRequest.CacheChoice cacheChoice,
                                        String uri2, ImageRequest.CacheChoice cacheChoice2) {

        ImageRequest[] requests = {
                ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(uri))
                        .setRequestPriority(Priority.LOW)
                        .setCacheChoice(cacheChoice)
                        .build(),
                ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(uri2))
                        .setCacheChoice(cacheChoice2)
                        .setRequestPriority(Priority.LOW)
                        .build()
        };


        simpleDraweeView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(requests[0])).setImageRequest(requests[1])
                .setOldController(simpleDraweeView.getController())
                .build());

        ImageUrlRecorder.record(simpleDraweeView, uri2);
    }

    /**
     * Both requests go to the controller as first-available candidates in array order, so it shows
     * the first one, uri before uri2, that the pipeline can supply; the listener observes the
     * result. This overload neither reuses the old controller nor touches the tag or the recorder.
     */
    public static void loadMultipleUris(SimpleDraweeView simpleDraweeView, String uri, String uri2,
                                        ImageRequest.CacheChoice cacheChoice,
                                        ControllerListener<? super ImageInfo> listener) {
        ImageRequest[] requests = {
                ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(uri))
                        .setCacheChoice(cacheChoice)
                        .build(),
                ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(uri2))
                        .setCacheChoice(cacheChoice)
                        .build()
        };


        simpleDraweeView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)).setFirstAvailableImageRequests(requests)
                .build());
    }

    // From API 18 on the load is handed to ImageLoadHelper; otherwise a placeholder subscription is returned.
    public static Subscription loadObservable(SimpleDraweeView simpleDraweeView, String uri, ImageRequest.CacheChoice cacheChoice, int resId) {

        // Stays null unless the API 18+ branch yields a subscription; the return replaces null
        // with a subscription to an empty observable, so callers always receive a non-null
        // Subscription they can unsubscribe.
        Subscription subscription = null;
        if (simpleDraweeView != null) {
            Object tag = simpleDraweeView.getTag();
            String tagUri = tag != null ? (String) tag : "";
            // Neither branch in this method writes the view tag, and cacheChoice is used only on
            // the pre-18 path.
            if (uri.compareTo(tagUri) != 0 || simpleDraweeView.getDrawable() == null) {
                if (Build.VERSION.SDK_INT >= 18) {
                    subscription = ImageLoadHelper.loadAsync(simpleDraweeView, uri, resId);
                } else {
                    ImageRequest imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(uri))
                            .setCacheChoice(cacheChoice)
                            .build();

                    PipelineDraweeController controller = (PipelineDraweeController) (((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                            .setOldController(simpleDraweeView.getController())).setImageRequest(imageRequest)).build();

                    simpleDraweeView.setController(controller);

                    ImageUrlRecorder.record(simpleDraweeView, uri);
                }
            }
        }
        return subscription == null ? rx.Observable.empty().subscribe(Subscribers.empty()) : subscription;
    }

    /**
     * Tag dedupe with a caller ControllerListener, attached only when a load actually starts.
     */
    public static void loadWithControllerListener(SimpleDraweeView draweeView, String uri, ImageRequest.CacheChoice cacheChoice
            , ControllerListener listener) {
        Object tag2 = draweeView.getTag();
        String tagUri = tag2 != null ? (String) tag2 : "";
        if (uri.compareTo(tagUri) != 0 || draweeView.getDrawable() == null) {

            draweeView.setTag(uri);

            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(uri))
                    .setCacheChoice(cacheChoice)
                    .build();

            draweeView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(draweeView.getController()))
                    .setControllerListener(listener)
                    .build());

            ImageUrlRecorder.record(draweeView, uri);
        }
    }

    /**
     * Same as loadWithControllerListener, but the listener is typed as a BaseControllerListener of
     * ImageInfo.
     */
    public static void loadWithBaseListener(SimpleDraweeView draweeView, String uri, ImageRequest.CacheChoice cacheChoice,
                                            BaseControllerListener<ImageInfo> listener) {
        Object tag2 = draweeView.getTag();
        String tagUri = tag2 != null ? (String) tag2 : "";
        if (uri.compareTo(tagUri) != 0 || draweeView.getDrawable() == null) {

            draweeView.setTag(uri);

            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(uri))
                    .setCacheChoice(cacheChoice)
                    .build();

            draweeView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(draweeView.getController()))
                    .setControllerListener(listener)
                    .build());

            ImageUrlRecorder.record(draweeView, uri);
        }
    }


    /**
     * 本地复制文件
     */
    public static void copyFile(File src, File tar) {
        // Copies src to tar with one channel transfer covering src's full length; opening the
        // output stream creates or truncates tar first. An IOException is printed and swallowed,
        // so callers cannot tell a failed copy from a successful one. All four handles are closed
        // in finally, and closeQuietly skips nulls.
        FileChannel localFileChannel1 = null;
        FileChannel localFileChannel2 = null;
        FileInputStream localFileInputStream = null;
        FileOutputStream localFileOutputStream = null;
        try {
            localFileInputStream = new FileInputStream(src);
            localFileOutputStream = new FileOutputStream(tar);
            localFileChannel1 = localFileInputStream.getChannel();
            localFileChannel2 = localFileOutputStream.getChannel();
            localFileChannel1.transferTo(0L, localFileChannel1.size(), localFileChannel2);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Closing a stream also closes its channel, and the reverse, so the second close of
            // each pair has no further effect.
            closeQuietly(localFileInputStream);
            closeQuietly(localFileChannel1);
            closeQuietly(localFileOutputStream);
            closeQuietly(localFileChannel2);
        }
    }


    /**
     * Closes a possibly null resource, printing rather than throwing any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Listener variant of loadResized with the same tag dedupe; the listener is attached only when
     * a load starts.
     */
    public static void loadResized(SimpleDraweeView draweeView, String uri,
                                   int width, int height,
                                   ImageRequest.CacheChoice cacheChoice,
                                   ControllerListener listener) {

        Object tag = draweeView.getTag();
        String tagUri = tag != null ? (String) tag : "";
        if (uri.compareTo(tagUri) != 0 || draweeView.getDrawable() == null) {

            draweeView.setTag(uri);

            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(uri))
                    .setCacheChoice(cacheChoice)
                    .setResizeOptions(new ResizeOptions(width, height, 10240.0F))
                    .build();

            draweeView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(draweeView.getController()))
                    .setControllerListener(listener)
                    .build());

            ImageUrlRecorder.record(draweeView, uri);
        }

    }


    /**
     * Fetches the encoded bytes rather than a decoded image and decodes them with BitmapFactory.
     * The callback gets null on pipeline failure, and also when the bytes cannot be decoded,
     * because decodeByteArray returns null then. id is echoed back so one callback can tell
     * concurrent requests apart, and the callback must be non-null.
     */
    public static void loadBitmap(int i, String uri, BitmapCallback unLoginCallBack) {

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .build();
        final BitmapCallback callback = unLoginCallBack;
        final int id = i;
        DataSource dataSource =
                Fresco.getImagePipeline().fetchEncodedImage(imageRequest, requestTag);

        // CallerThreadExecutor runs the subscriber on whichever thread delivers the result, so the
        // callback may run off the main thread.
        dataSource.subscribe(
                new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {

                        callback.onBitmapLoaded(id, null);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {

                        CloseableReference<PooledByteBuffer> buffer = dataSource.getResult();

                        PooledByteBuffer buffer1 = buffer.get();
                        int size = buffer1.size();
                        byte[] data = new byte[size];
                        buffer1.read(0, data, 0, size);
                        // The bytes are already copied into data, so the pooled buffer is released
                        // before the slower decode.
                        CloseableReference.closeSafely(buffer);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, size);

                        callback.onBitmapLoaded(id, bitmap);
                    }
                }, CallerThreadExecutor.getInstance());
    }

    /**
     * Fetches a decoded, auto-rotated bitmap, allowing a full network fetch and skipping local
     * thumbnail previews. Resize options apply only when width and height are both positive, so 0
     * or a negative value requests full size.
     */
    public static void loadBitmapResized(int i, String uri, int width, int height, BitmapCallback callback) {
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri));
        if (width > 0 && height > 0){
            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }

        ImageRequest imageRequest = imageRequestBuilder
                .setAutoRotateEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setLocalThumbnailPreviewsEnabled(false)
                .build();
        final BitmapCallback c = callback;
        final int id = i;
        DataSource dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, requestTag);
        dataSource.subscribe(
                new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        // Unlike loadBitmap, a null callback just drops the result here.
                        if (c == null) return;
                        c.onBitmapLoaded(id, null);
                    }

                    @Override
                    protected void onNewResultImpl(final Bitmap bitmap) {
                        if (c == null) return;
                        // The pipeline owns the delivered bitmap, which is not guaranteed to stay
                        // valid after this method returns, so a copy is handed on. A bitmap that
                        // ImageLoadHelper.isBitmapValid rejects produces no callback at all.
                        if (ImageLoadHelper.isBitmapValid(bitmap)) {
                            final Bitmap bmp = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                            c.onBitmapLoaded(id, bmp);
                        }
                    }
                },
                CallerThreadExecutor.getInstance());
    }

    /**
     * Like loadResized, but a null view or empty url is ignored before the tag is read.
     */
    public static void loadResizedWithCache(SimpleDraweeView draweeView, String url, ImageRequest.CacheChoice cacheChoice, int width, int height) {
        if (draweeView != null && !TextUtils.isEmpty(url)) {
            Object tag = draweeView.getTag();
            String tagUri = tag != null ? (String) tag : "";
            if (url.compareTo(tagUri) != 0 || draweeView.getDrawable() == null) {
                draweeView.setTag(url);
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(url))
                        .setResizeOptions(new ResizeOptions(width, height))
                        .setCacheChoice(cacheChoice)
                        .build();
                draweeView.setController(Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(draweeView.getController())
                        .build());
                ImageUrlRecorder.record(draweeView, url);
            }
        }
    }

    /**
     * Requests the image through the pipeline without binding it to a view.
     *
     * @param uri image address
     */
    public static void prefetchImage(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .setAutoRotateEnabled(true)
                .setCacheChoice(ImageRequest.CacheChoice.DEFAULT)
                .setProgressiveRenderingEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setLocalThumbnailPreviewsEnabled(false)
                .build();
        // Saves only the encoded image to the disk cache, without decoding it into memory, so a
        // later view load of the same address can skip the network.
        Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, requestTag);
    }


    /**
     * Receives the caller's request id with the bitmap, or null when loading or decoding fails.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(int id, Bitmap bitmap);
    }
}
