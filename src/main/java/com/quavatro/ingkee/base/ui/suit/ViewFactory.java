package com.quavatro.ingkee.base.ui.suit;

import android.content.Context;

/**
 * Builds a page view from its class through the class's (Context) constructor.
 */
public class ViewFactory {

    /**
     * Null when the class is not an IngKeeBaseView or cannot be built; the error is printed.
     */
    public static IngKeeBaseView create(Context context, Class<?> viewClass, ViewParam viewParam) {
        if (!IngKeeBaseView.class.isAssignableFrom(viewClass)) {
            return null;
        }
        try {
            IngKeeBaseView view = (IngKeeBaseView) viewClass.getConstructor(Context.class).newInstance(context);
            view.setViewParam(viewParam);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
