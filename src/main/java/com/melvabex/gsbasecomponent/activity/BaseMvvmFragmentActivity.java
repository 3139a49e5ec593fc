/*
 * Adds a view model to the FragmentActivity base. Once the parent has set the content view,
 * onCreate fetches an instance of the subclass-named class from ViewModelProviders, scoped to this
 * activity. It then calls initView and initData, in that order.
 */
package com.melvabex.gsbasecomponent.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.melvabex.gsbasecomponent.livedata.BaseViewModel;
import com.quavatro.ingkee.base.ui.image.KeyboardUtils;

/**
 * FragmentActivity基类
 */

public abstract class BaseMvvmFragmentActivity<T extends BaseViewModel> extends BaseFragmentActivity {
    
    protected T viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this)
                .get(getViewModelClass());
        // Runs only after viewModel is assigned, so both hooks can rely on it.
        initView();
        initData();
    }

    @NonNull
    protected abstract Class<T> getViewModelClass();

    @NonNull
    protected T getViewModel() {
        return viewModel;
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        KeyboardUtils.hideKeyboard(this);
        super.onDestroy();
    }
}
