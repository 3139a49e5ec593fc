/*
 * Annotation with two int constants for light and dark styles. The annotation itself is discarded
 * after compilation.
 */
package com.melvabex.gsbasecomponent.statusbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatusBarStyle {
    int STYLE_LIGHT = 0;
    int STYLE_DARK = 1;
}
