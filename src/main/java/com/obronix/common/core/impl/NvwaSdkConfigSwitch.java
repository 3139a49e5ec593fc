/*
 * Fetches SDK-wide, non-business switches from the server and keeps their latest values in one
 * shared instance. initNvwaConfig posts a request naming the wanted keys, and each returned item
 * whose key matches overwrites the stored value. Until a successful response is handled, or if the
 * request fails, getCrashLogSwitch returns the default 0 (off).
 */
package com.obronix.common.core.impl;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.logger.Logger;
import com.obronix.common.baselibcomponent.base.BaseDataEntity;
import com.obronix.common.baselibcomponent.http.NvwaExtraParamEntity;
import com.obronix.common.baselibcomponent.http.NvwaHttpResponse;
import com.obronix.common.network.api.HttpWorkerWrapper;
import com.obronix.common.network.api.NvwaURLBuilder;
import com.obronix.common.network.api.RspNvwaDefault;

import app.network.http.request.annotation.ParamAnnotations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 获取配置开关
 * 说明：sdk公共配置开关信息，不涉及业务。。。
 */
public class NvwaSdkConfigSwitch {

    /**
     * Created eagerly, so every caller of getInstance shares the same switch values.
     */
    private static final NvwaSdkConfigSwitch ourInstance = new NvwaSdkConfigSwitch();
    public static NvwaSdkConfigSwitch getInstance() {
        return ourInstance;
    }
    private NvwaSdkConfigSwitch() {
    }

    //配置key
    private static final String KEY_CRASH_LOG_SWITCH = "nvwa_crash_log_switch";

    // 配置开关，1-开，0-关，默认关
    private int crash_log_switch = 0;
    public int getCrashLogSwitch() {
        return crash_log_switch;
    }

    /**
     * 初始化sdk内的配置
     */
    public void initNvwaConfig() {

        final DynconfigReqParam reqParamDynconfig = new DynconfigReqParam();
        // Only keys added here are requested; a new switch needs its key added both here and in
        // the match loop below.
        reqParamDynconfig.keys.add(KEY_CRASH_LOG_SWITCH);

        // The call returns at once; the response is wrapped in NvwaHttpResponse so success and the
        // result entity can be checked, and the switch changes later, inside the subscriber.
        HttpWorkerWrapper.post(reqParamDynconfig, new RspNvwaDefault<>(DynconfigEntity.class), null, (byte) 0)
                .map(NvwaHttpResponse::new)

                .subscribe(new Action1<NvwaHttpResponse<DynconfigEntity>>() {
                    @Override
                    public void call(NvwaHttpResponse<DynconfigEntity> respNvwaCommon) {
                        if (respNvwaCommon != null && respNvwaCommon.isSuccess()) {
                            DynconfigEntity dynconfigEntity = respNvwaCommon.getResultEntity();
                            if (dynconfigEntity != null) {
                                List<DynconfigEntity.DynconfigItem> dynconfigItems = dynconfigEntity.configs;
                                if (dynconfigItems != null) {
                                    for (DynconfigEntity.DynconfigItem dynconfigItem : dynconfigItems) {
                                        // Keys compare case-insensitively, and if the same key
                                        // appears more than once the last item wins: items
                                        // NVWA_CRASH_LOG_SWITCH with onoff 1 and then
                                        // nvwa_crash_log_switch with onoff 0 leave the switch at
                                        // 0.
                                        if (KEY_CRASH_LOG_SWITCH.equalsIgnoreCase(dynconfigItem.key)) {
                                            crash_log_switch = dynconfigItem.onoff;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request is only logged, so the switch keeps its current value.
                        Logger.log("NvwaSdkConfigSwitch", "initNvwaConfig() throwable = " + throwable.getMessage());
                    }
                });
    }


    //公共配置接⼝
    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = "DYNCONFIG_CFG_GET")
    public static class DynconfigReqParam extends NvwaExtraParamEntity {
        @SerializedName(value = "keys")
        List<String> keys = new ArrayList<>();
    }

    public static class DynconfigEntity extends BaseDataEntity {
        @SerializedName(value = "configs")
        public List<DynconfigItem> configs;

        public static class DynconfigItem extends BaseDataEntity {
            @SerializedName(value = "key")
            public String key;
            @SerializedName(value = "onoff")
            public int onoff;
            @SerializedName(value = "data")
            public JSONObject data;
        }
    }
}
