package com.melvabex.gscommoncomponent.upload;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.quavatro.ingkee.network.http.responser.RspUpLoad;
import com.melvabex.gsbasecomponent.http.Resource;

import rx.android.schedulers.AndroidSchedulers;
import rx.k_2;

public class UploadRepository {
    public MutableLiveData<Resource> imageResult = new MutableLiveData<>();
    public MutableLiveData<Float> progress = new MutableLiveData<>();


    private ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(float progress) {
            UploadRepository.this.progress.b(progress);
        }
    };

    public void upload(final String imgPath) {
        ImageUploader.getInstance().uploadImage(new UploadParam(imgPath), progressListener)
                .a(AndroidSchedulers.mainThread())
                .a(new k_2<RspUpLoad>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        imageResult.b(Resource.error(e.getMessage(), 0));
                    }

                    @Override
                    public void onNext(RspUpLoad rspUpLoad) {
                        if (rspUpLoad == null) {
                            imageResult.b(Resource.error("", 0));
                        } else {
                            if (rspUpLoad.isSuccess) {
                                String imgUrl = ImageUploader.getInstance().extractUrl(rspUpLoad);
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    imageResult.b(Resource.success(imgUrl));
                                } else {
                                    imageResult.b(Resource.error("", 0));
                                }
                            } else {
                                String message = rspUpLoad.errorMessage;
                                imageResult.b(Resource.error(message, 0));

                            }

                        }
                    }
                });
    }
}
