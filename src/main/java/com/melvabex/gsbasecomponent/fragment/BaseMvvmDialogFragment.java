/*
 * Leaves the layout, view model, observers and view setup to subclasses, and calls them from the
 * dialog fragment's lifecycle.
 */
package com.melvabex.gsbasecomponent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melvabex.gsbasecomponent.livedata.BaseViewModel;

/**
 * Dialog fragment base: the layout becomes its view, then the view model is made, observed and
 * the views set up, in that order.
 */
public abstract class BaseMvvmDialogFragment<T extends BaseViewModel> extends DialogFragment {

    /**
     * Null until onViewCreated runs, and replaced with a new instance each time the view is
     * created again.
     */
    protected T viewModel;

    protected abstract int getLayoutId();

    protected abstract void observeViewModel();

    protected abstract void initView(View view, Bundle savedInstanceState);

    @NonNull
    protected abstract T createViewModel();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made before observeViewModel so the observers can read viewModel. Observed before
        // initView so anything initView triggers reaches a registered observer.
        viewModel = createViewModel();
        observeViewModel();
        initView(view, savedInstanceState);
    }
}
