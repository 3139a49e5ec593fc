/*
 * View model that owns one UploadRepository and passes upload requests to it; observers read the
 * repository's LiveData directly.
 */
package com.melvabex.gscommoncomponent.upload;

import com.melvabex.gsbasecomponent.livedata.BaseViewModel;

public class UploadViewModel extends BaseViewModel {
    UploadRepository repository;


    public UploadViewModel() {
        repository = new UploadRepository();
    }

    public void upload(String imgPath) {
        repository.upload(imgPath);
    }

}
