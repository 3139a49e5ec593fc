/*
 * Activity whose onCreateView replaces plain FrameLayout, LinearLayout and RelativeLayout tags
 * with their percent counterparts during inflation. Subclasses therefore get percent containers
 * without naming them in XML.
 */
package com.melvabex.gsbasecomponent.percent.act;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.melvabex.gsbasecomponent.percent.view.PercentFrameLayout;
import com.melvabex.gsbasecomponent.percent.view.PercentLinearLayout;
import com.melvabex.gsbasecomponent.percent.view.PercentRelativeLayout;

/**
 * 用户不需要特殊处理，集成该Activity就等同于添加了百分比布局
 */
public class PercentLayoutActivity extends AppCompatActivity {


    final static private String FRAME_LAYOUT_CLASS = "FrameLayout";
    final static private String LINEAR_LAYOUT_CLASS = "LinearLayout";
    final static private String RELATIVE_LAYOUT_CLASS = "RelativeLayout";

    /**
     * The tag name is compared exactly with the bare class names. Any other name, including a
     * fully qualified one, goes to the superclass.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        ViewGroup viewGroup = null;
        if (name.equals(FRAME_LAYOUT_CLASS)) {
            viewGroup = new PercentFrameLayout(context, attrs);
        }
        if (name.equals(LINEAR_LAYOUT_CLASS)) {
            viewGroup = new PercentLinearLayout(context, attrs);
        }
        if (name.equals(RELATIVE_LAYOUT_CLASS)) {
            viewGroup = new PercentRelativeLayout(context, attrs);
        }
        // A null result means the tag matched none of the three names, so default inflation
        // handles it.
        if (viewGroup != null) {
            return viewGroup;
        } else {
            return super.onCreateView(name, context, attrs);
        }
    }
}
