package com.obronix.common.network.api;

import com.quavatro.ingkee.network.http.param.IParamEntity;

/**
 * Base of the parameter classes sent to the app's backend. The fields of subclasses are the
 * parameters; this class's own field is not sent.
 */
public class NvwaParamEntity implements IParamEntity {

    /**
     * When set, the request goes to this URL instead of the one its URL key names.
     */
    public String requestUrl;
}
