/*
 * Turns one UploadParam into an Observable that posts the file at its path to the IMAGE_UPLOAD
 * service URL through FileUploader, reporting through the given callback. No compression step runs
 * here, unlike ImageUploader.upload. The work is deferred inside flatMap, so the URL lookup and
 * request are built only when the Observable is subscribed.
 */
package com.melvabex.gscommoncomponent.upload;

import com.quavatro.ingkee.network.http.responser.RspUpLoad;
import com.quavatro.ingkee.network.upload.FileUploader;
import com.quavatro.ingkee.network.upload.UploadCallback;
import com.quavatro.ingkee.network.upload.param.ReqUploadParam;
import com.obronix.common.serviceinfo.ServiceInfoManager;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

public class UploadRequestFactory {
    private static final String EMPTY_STRING = "";


    static Observable<RspUpLoad> createUploadObservable(UploadParam param, final UploadCallback factory) {
       return Observable.just(param).flatMap(new Func1<UploadParam, Observable<RspUpLoad>>() {
            @Override
            public Observable<RspUpLoad> call(UploadParam uploadParam) {
                String path = uploadParam.path;
                // Always uses the image upload endpoint, whatever kind of file the path refers to.
                String url = ServiceInfoManager.getInstance().getServiceUrl("IMAGE_UPLOAD");
                ReqUploadParam upParam = new ReqUploadParam(url, new File(path));
                upParam.method = "POST";
                return FileUploader.upload(factory, upParam);
            }
        });
    }
}
