package com.quavatro.ingkee.base.ui.image;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageLoadHelper {

    /**
     * Builds the request off the main thread, then binds it to the view on the main thread. A uri
     * that cannot be parsed shows the resource resId instead (when resId is above 0).
     */
    public static Subscription loadAsync(final SimpleDraweeView view, final String uri, final int resId) {
        return Observable.just(uri)
                .map(new Func1<String, ImageRequest>() {
                    @Override
                    public ImageRequest call(String url) {
                        return ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ImageRequest>() {
                    @Override
                    public void call(ImageRequest request) {
                        view.setController(Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(view.getController())
                                .build());
                        ImageUrlRecorder.record(view, uri);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        if (resId > 0) {
                            view.setImageURI(Uri.parse(ImageLoader.resPrefix + resId));
                        }
                    }
                });
    }

    /**
     * A bitmap that can still be drawn: present, not recycled and not empty.
     */
    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
