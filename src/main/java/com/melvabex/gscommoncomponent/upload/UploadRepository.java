/*
 * Runs an image upload through ImageUploader and publishes the results as LiveData. progress
 * receives each progress value, and imageResult receives exactly one Resource per upload: success
 * carries the extracted URL, and error covers Rx errors, null results, failed uploads and
 * responses that contain no URL.
 */
package com.melvabex.gscommoncomponent.upload;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.quavatro.ingkee.network.http.responser.RspUpLoad;
import com.melvabex.gsbasecomponent.http.Resource;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class UploadRepository {
    public MutableLiveData<Resource> imageResult = new MutableLiveData<>();
    public MutableLiveData<Float> progress = new MutableLiveData<>();


    /**
     * Uses postValue so progress can be published from the thread that reports upload progress,
     * not only the main thread.
     */
    private ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(float progress) {
            UploadRepository.this.progress.postValue(progress);
        }
    };

    public void upload(final String imgPath) {
        // The subscription is not kept, so the upload cannot be cancelled from here and runs to
        // completion even if the observer goes away.
        ImageUploader.getInstance().uploadImage(new UploadParam(imgPath), progressListener)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RspUpLoad>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        imageResult.postValue(Resource.error(e.getMessage(), 0));
                    }

                    @Override
                    public void onNext(RspUpLoad rspUpLoad) {
                        if (rspUpLoad == null) {
                            imageResult.postValue(Resource.error("", 0));
                        } else {
                            // A successful upload whose response has no "url" field is still
                            // published as an error.
                            if (rspUpLoad.isSuccess) {
                                String imgUrl = ImageUploader.getInstance().extractUrl(rspUpLoad);
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    imageResult.postValue(Resource.success(imgUrl));
                                } else {
                                    imageResult.postValue(Resource.error("", 0));
                                }
                            } else {
                                String message = rspUpLoad.errorMessage;
                                imageResult.postValue(Resource.error(message, 0));

                            }

                        }
                    }
                });
    }
}
