package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's parser (a renderer stand-in): only its completion callback.
 */
public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
