package com.melvabex.gsbasecomponent.fresco.pipeline;

import android.graphics.Bitmap;

import com.quavatro.ingkee.base.utils.AppContextHolder;

import h.d.g.h.h_2;

import java.util.Map;

/**
 * Decoder that sets the screen density on decoded static bitmaps.
 */
public class DensityAdjustingDecoder extends com.facebook.imagepipeline.decoder.a_2 {
    /**
     * Each argument is handed unchanged to the superclass constructor.
     */
    public DensityAdjustingDecoder(com.facebook.imagepipeline.decoder.b defaultDecoder,
            com.facebook.imagepipeline.decoder.b animatedDecoder, h.d.g.j.e_2 platformDecoder) {
        super(defaultDecoder, animatedDecoder, platformDecoder);
    }

    public DensityAdjustingDecoder(com.facebook.imagepipeline.decoder.b defaultDecoder,
            com.facebook.imagepipeline.decoder.b animatedDecoder, h.d.g.j.e_2 platformDecoder,
            Map<h.d.f.c_2, com.facebook.imagepipeline.decoder.b> customDecoders) {
        super(defaultDecoder, animatedDecoder, platformDecoder, customDecoders);
    }

    /**
     * Only a non-null result that is a d_2 gets its bitmap density set to the display's
     * densityDpi; null and every other result type are returned untouched.
     */
    @Override
    public h.d.g.h.c_2 a(h.d.g.h.e_2 encodedImage, int length, h_2 qualityInfo,
            com.facebook.imagepipeline.common.b options) {
        h.d.g.h.c_2 ret = super.a(encodedImage, length, qualityInfo, options);
        if (ret == null || !(ret instanceof h.d.g.h.d_2))
            return ret;
        Bitmap bitmap = ((h.d.g.h.d_2) ret).f();
        // A d_2 result may hold no bitmap, and is then returned as is.
        if (bitmap != null)
            bitmap.setDensity(AppContextHolder.getDisplayMetrics().densityDpi);
        return ret;
    }
}
