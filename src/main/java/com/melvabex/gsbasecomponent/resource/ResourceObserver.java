/*
 * Observer of Resource values that shows or hides an optional LoadingView and routes the status to
 * the onError or onSuccess hooks that subclasses override.
 */
package com.melvabex.gsbasecomponent.resource;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melvabex.gsbasecomponent.http.Resource;
import com.melvabex.gsbasecomponent.http.Status;
import com.melvabex.gsbasecomponent.view.loading.LoadingView;

public class ResourceObserver <T> implements Observer<Resource<T>>{

    LoadingView loadingView;

    public ResourceObserver() {
    }

    public ResourceObserver(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onChanged(@Nullable Resource<T> resource) {
        // Any status other than LOADING hides the view, including ERROR and SUCCESS.
        if (loadingView!=null){
            if(resource.status == Status.LOADING){
                loadingView.showLoading();
            }else{
                loadingView.hideLoading();
            }
        }
        if(resource.status == Status.ERROR){
            onError(resource.message);
        }
        // A SUCCESS with null data calls neither hook.
        if(resource.status == Status.SUCCESS && resource.data != null){
            onSuccess(resource.data);
        }
    }

    /**
     * Does nothing by default. Subclasses override it to react to the message.
     */
    protected void onError(String error) {
    }

    protected void onSuccess(T data) {
    }
}
