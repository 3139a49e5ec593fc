/*
 * Same skeleton as the AppCompat base, but on a plain FragmentActivity. onCreate keeps this as
 * context and sets the content view from getLayoutId. onDestroy calls KeyboardUtils.hideKeyboard
 * before the superclass teardown.
 */
package com.melvabex.gsbasecomponent.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.quavatro.ingkee.base.ui.image.KeyboardUtils;

public abstract class BaseFragmentActivity extends FragmentActivity {
    
    protected Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
    }

    protected abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        KeyboardUtils.hideKeyboard(this);
        super.onDestroy();
    }
}
