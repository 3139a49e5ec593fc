/*
 * Extends the parent builder's parameter parsing so an upload-URL request also carries the uid
 * held in UploadUidHolder.
 */
package com.quavatro.ingkee.log.upload.manager;

import com.obronix.common.network.api.NvwaURLBuilder;
import com.quavatro.ingkee.network.http.param.IParamEntity;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Builds the upload-URL request: its parameters and the uploading user's uid.
 */
public class UploadParamBuilder extends NvwaURLBuilder {

    @Override
    protected void parseParams(Map<String, Field> map, IParamEntity entity, Map<String, Object> paramsMap) {
        super.parseParams(map, entity, paramsMap);
        // No uid is added while the holder is empty; the parent's parameters come first, so put
        // replaces any uid they set.
        if (UploadUidHolder.getInstance().getUid() != null) {
            paramsMap.put("uid", UploadUidHolder.getInstance().getUid());
        }
    }
}
