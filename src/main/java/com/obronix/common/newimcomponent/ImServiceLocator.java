/*
 * Looks up the registered NvwaImService from the service center on each call, without caching it.
 */
package com.obronix.common.newimcomponent;

import com.obronix.common.newimcomponent.api.NvwaImService;

public class ImServiceLocator {
    public static NvwaImService getImService(){
        return  com.wellara.core.framework.ServiceCenter.getInstance().getService(NvwaImService.class);
    }
}
