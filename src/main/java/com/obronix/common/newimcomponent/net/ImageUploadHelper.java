package com.obronix.common.newimcomponent.net;

import com.obronix.common.network.api.HttpWorkerWrapper;
import com.obronix.common.network.api.NvwaParamEntity;
import com.obronix.common.network.api.NvwaURLBuilder;
import com.obronix.common.network.api.RspNvwaDefault;
import com.obronix.common.newimcomponent.net.model.ImageUploadRspEntity;

import java.io.File;

import app.network.http.request.annotation.ParamAnnotations;

import rx.Observable;

/**
 * 图片上传
 */
public class ImageUploadHelper {
  /**
   * The file is passed on as is; its existence and size are not checked here.
   */
  public static Observable<RspNvwaDefault<ImageUploadRspEntity>> uploadImage(File file) {
    RqParams rqParams = new RqParams();
    rqParams.file = file;
    return HttpWorkerWrapper.post(rqParams, new RspNvwaDefault(ImageUploadRspEntity.class), null, (byte) 0);
  }

  /**
   * Overrides the request type of NvwaURLBuilder for the file upload; only RqParams uses this
   * builder.
   */
  public static class StreamUrlBuilder extends NvwaURLBuilder {
    @Override
    public byte getReqType() {
      return 3;
    }
  }

  @ParamAnnotations.UrlConfig(builder = StreamUrlBuilder.class, urlKey = UrlKeys.IMAGE_UPLOAD_URL_KEY)
  private static class RqParams extends NvwaParamEntity {
    private File file;
  }
}
