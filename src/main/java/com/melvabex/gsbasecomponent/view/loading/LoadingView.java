package com.melvabex.gsbasecomponent.view.loading;

/**
 * A loading indicator that ResourceObserver shows while a request runs.
 */
public interface LoadingView {
    void showLoading();

    void hideLoading();
}
