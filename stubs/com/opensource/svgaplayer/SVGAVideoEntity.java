package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's parsed animation (the renderer is not served): it holds nothing.
 */
public class SVGAVideoEntity {
}
