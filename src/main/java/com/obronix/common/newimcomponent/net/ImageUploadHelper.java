/*
 * Uploads one image file as a multipart POST. uploadImage puts the File into RqParams, whose
 * UrlConfig points to StreamUrlBuilder instead of NvwaURLBuilder. That builder replaces the usual
 * request body with a form holding a single file part.
 */
package com.obronix.common.newimcomponent.net;

import com.obronix.common.network.api.HttpWorkerWrapper;
import com.obronix.common.network.api.NvwaParamEntity;
import com.obronix.common.network.api.NvwaURLBuilder;
import com.obronix.common.network.api.RspNvwaDefault;
import com.obronix.common.newimcomponent.net.model.ImageUploadRspEntity;

import com.quavatro.ingkee.network.http.param.IParamEntity;

import java.io.File;
import java.io.IOException;

import app.network.http.request.annotation.ParamAnnotations;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import rx.Observable;

/**
 * 图片上传
 */
public class ImageUploadHelper {
  public static Observable<RspNvwaDefault<ImageUploadRspEntity>> uploadImage(File file) {
    RqParams rqParams = new RqParams();
    rqParams.file = file;
    return HttpWorkerWrapper.post(rqParams, new RspNvwaDefault(ImageUploadRspEntity.class), null, (byte) 0);
  }

  /**
   * Sends the file upload as a stream (a multipart body holding the file) instead of
   * NvwaURLBuilder's parameters; only RqParams uses this builder.
   */
  public static class StreamUrlBuilder extends NvwaURLBuilder {
    @Override
    public Request build(IParamEntity entity, String urlKey, boolean post) throws IOException {
      // The cast assumes the entity is RqParams; any other entity routed to this builder throws
      // ClassCastException.
      File file = ((RqParams) entity).file;
      RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
          .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get("image/*"), file)).build();
      // The parent builds the base request from an empty entity with post false, keeping the URL
      // for the key. Its method and body are then replaced with a POST of the multipart form.
      return super.build(new NvwaParamEntity(), urlKey, false).newBuilder().post(body).build();
    }
  }

  @ParamAnnotations.UrlConfig(builder = StreamUrlBuilder.class, urlKey = UrlKeys.IMAGE_UPLOAD_URL_KEY)
  private static class RqParams extends NvwaParamEntity {
    private File file;
  }
}
