package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Mi push SDK's service (SDK not served): jobs and error reports only.
 */
public class XMPushService extends Service {

    public abstract static class ServiceJob {
        protected final int type;

        public ServiceJob(int type) {
            this.type = type;
        }

        public abstract String getDescription();

        public abstract void process();
    }

    public void handleError(int reason, Exception e) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
