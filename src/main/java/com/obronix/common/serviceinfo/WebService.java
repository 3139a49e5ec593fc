/*
 * Builds the two service-info GET requests and parses their bodies through ServiceInfoJson. The
 * primary request is addressed through NvwaURLBuilder by the SERVICE_INFO_V2 url key. It carries
 * the cached md5 and a use_type of "1" for the nvwa set or "0" for the public set. The backup
 * request targets an explicit URL with an empty md5. Both return observables whose result entity
 * is a ServiceInfoModel when parsing succeeds.
 */
package com.obronix.common.serviceinfo;

import com.quavatro.ingkee.network.http.responser.RspInkeDefault;
import com.obronix.common.network.api.HttpWorkerWrapper;
import com.obronix.common.network.api.NvwaParamEntity;
import com.obronix.common.network.api.NvwaURLBuilder;
import com.obronix.common.serviceinfo.model.ServiceInfoModel;

import app.network.http.request.annotation.ParamAnnotations;

import org.json.JSONObject;

import rx.Observable;

class WebService {

    static Observable<RspInkeDefault<ServiceInfoModel>> fetchServiceInfo(boolean userType, String md5) {
        ReqServiceInfoParam parm = new ReqServiceInfoParam();
        parm.md5 = md5;
        if (userType){
            parm.use_type = "1";
        }else {
            parm.use_type = "0";
        }

        return HttpWorkerWrapper.get(parm, new InnerResultParser(), null, (byte) 0);
    }

    static Observable<RspInkeDefault<ServiceInfoModel>> fetchServiceInfoFromBackup(String backupUrl) {
        ReqServiceInfoFromBkParam infoFromBkParam = new ReqServiceInfoFromBkParam();
        infoFromBkParam.md5 = "";
        infoFromBkParam.requestUrl = backupUrl;

        return HttpWorkerWrapper.get(infoFromBkParam, new InnerResultParser(), null, (byte) 0);
    }

    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class)
    private static class ReqServiceInfoFromBkParam extends NvwaParamEntity {
        public String md5 = "";

    }

    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = "SERVICE_INFO_V2")
    private static class ReqServiceInfoParam extends NvwaParamEntity {
        public String md5 = "";
        public String use_type = "0";
    }

    private static class InnerResultParser extends RspInkeDefault<ServiceInfoModel> {

        InnerResultParser() {
            super(ServiceInfoModel.class);
        }

        /**
         * When ServiceInfoJson cannot parse the body, this returns false and resultEntity stays
         * null, so the manager's non-null filter drops the response.
         */
        @Override
        public boolean parserBody(String result, JSONObject rootJson) {
            ServiceInfoModel model = ServiceInfoJson.fromJson(result);
            this.resultEntity = model;
            return model != null;
        }
    }
}
