package com.wellara.gaia.widget.commonui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Stands in for the in-house UI kit's portrait view (not served): a round Fresco image of a
 * user's portrait URL; an empty URL leaves the placeholder.
 */
public class SGPortraitView extends SimpleDraweeView {

    public SGPortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }

    public void setPortraitUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            setImageURI(url);
        }
    }

    public void setPortrait(String url) {
        setPortraitUrl(url);
    }

    public void loadPortrait(String url) {
        setPortraitUrl(url);
    }

    public void setAvatarUrl(String url) {
        setPortraitUrl(url);
    }

    public void setImageWithPortrait(String url) {
        setPortraitUrl(url);
    }
}
