package com.melvabex.gsbasecomponent.fresco.pipeline;

import android.graphics.Bitmap;

import com.quavatro.ingkee.base.utils.AppContextHolder;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.DefaultImageDecoder;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.platform.PlatformDecoder;

import java.util.Map;

/**
 * Decoder that sets the screen density on decoded static bitmaps.
 */
public class DensityAdjustingDecoder extends DefaultImageDecoder {
    /**
     * Each argument is handed unchanged to the superclass constructor.
     */
    public DensityAdjustingDecoder(ImageDecoder defaultDecoder,
            ImageDecoder animatedDecoder, PlatformDecoder platformDecoder) {
        super(defaultDecoder, animatedDecoder, platformDecoder);
    }

    public DensityAdjustingDecoder(ImageDecoder defaultDecoder,
            ImageDecoder animatedDecoder, PlatformDecoder platformDecoder,
            Map<ImageFormat, ImageDecoder> customDecoders) {
        super(defaultDecoder, animatedDecoder, platformDecoder, customDecoders);
    }

    /**
     * Only a non-null result that is a CloseableStaticBitmap gets its bitmap density set to the display's
     * densityDpi; null and every other result type are returned untouched.
     */
    @Override
    public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo,
            ImageDecodeOptions options) {
        CloseableImage ret = super.decode(encodedImage, length, qualityInfo, options);
        if (ret == null || !(ret instanceof CloseableStaticBitmap))
            return ret;
        Bitmap bitmap = ((CloseableStaticBitmap) ret).getUnderlyingBitmap();
        // A CloseableStaticBitmap may hold no bitmap, and is then returned as is.
        if (bitmap != null)
            bitmap.setDensity(AppContextHolder.getDisplayMetrics().densityDpi);
        return ret;
    }
}
