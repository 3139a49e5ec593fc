/*
 * Base ViewModel whose onCleared only runs the framework cleanup.
 */
package com.melvabex.gsbasecomponent.livedata;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {


    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
