/*
 * Abstract AppCompat activity base. onCreate keeps the activity as context and sets the content
 * view from the layout id that subclasses return from getLayoutId. onDestroy calls
 * KeyboardUtils.hideKeyboard before handing off to the superclass.
 */
package com.melvabex.gsbasecomponent.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quavatro.ingkee.base.ui.image.KeyboardUtils;

public abstract class BaseActivity extends AppCompatActivity {
    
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
