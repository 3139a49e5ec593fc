/*
 * Tells whether a TypedValue is a non-null dimension whose packed data, shifted and masked down to
 * its unit bits, gives px.
 */
package com.melvabex.gsbasecomponent.screen;

import android.util.TypedValue;

public class DimensionUtils {
    public static boolean isPixelDimension(TypedValue value) {
        return value != null && value.type == TypedValue.TYPE_DIMENSION && getComplexUnit(value.data) == TypedValue.COMPLEX_UNIT_PX;
    }

    private static int getComplexUnit(int data) {
        return (data >> TypedValue.COMPLEX_UNIT_SHIFT) & TypedValue.COMPLEX_UNIT_MASK;
    }


}
