package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * Wraps a {@link Context} with the theme overlay given by the {@code materialThemeOverlay}
 * attribute.
 */
public class a_2 {

  /**
   * Index 0 is android:theme and index 1 the app theme attribute; the two getResourceId reads
   * below depend on this order.
   */
  private static final int[] a = new int[] {android.R.attr.theme, R.attr.theme};
  private static final int[] b = new int[] {R.attr.materialThemeOverlay};

  private a_2() {}

  @StyleRes
  private static int a(@NonNull Context context, AttributeSet attrs) {
    int androidThemeId = 0;
    int appThemeId = 0;
    TypedArray typedArray = context.obtainStyledAttributes(attrs, a);
    androidThemeId = typedArray.getResourceId(0, 0);
    appThemeId = typedArray.getResourceId(1, 0);
    typedArray.recycle();
    // android:theme wins over the app's theme attribute.
    return (androidThemeId != 0) ? androidThemeId : appThemeId;
  }

  /**
   * Create a new {@link Context} that will apply the given {@code materialThemeOverlay} attribute
   * to itself, and also handle the theme attribute.
   */
  @NonNull
  public static Context b(
      @NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    int themeOverlayId = a(context, attrs, defStyleAttr, defStyleRes);
    // Skipping when the context is already a ContextThemeWrapper whose getThemeResId() equals this
    // id keeps the same overlay from being wrapped twice.
    boolean isSameOverlayAppliedOnContext =
        context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId;

    // If there is no theme overlay to apply or it's already applied, return the given Context
    // as-is.
    if (themeOverlayId == 0 || isSameOverlayAppliedOnContext) {
      return context;
    }

    // Create the new overlay context.
    ContextThemeWrapper overlayContext = new ContextThemeWrapper(context, themeOverlayId);

    // If there's a theme attribute then we need to apply it to the created overlay context.
    int themeId = a(context, attrs);
    // 0 means neither attribute was set, so the overlay context is left as built.
    if (themeId != 0) {
      // force=true lets the view's own theme attribute replace values the overlay already set, so
      // an explicit theme wins over materialThemeOverlay.
      overlayContext.getTheme().applyStyle(themeId, /* force= */ true);
    }

    return overlayContext;
  }

  @StyleRes
  private static int a(
      @NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    // Resolved through defStyleAttr and defStyleRes as well as attrs, so the overlay can come from
    // a default style, not only the layout.
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, b, defStyleAttr, defStyleRes);
    int themeOverlayId = typedArray.getResourceId(/* index= */ 0, 0);
    typedArray.recycle();
    return themeOverlayId;
  }
}
