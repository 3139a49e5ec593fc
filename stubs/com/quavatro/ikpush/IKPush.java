package com.quavatro.ikpush;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the ikpush SDK (over Xiaomi/OPPO/vivo/Huawei push; none is served): registers the
 * user at the app's register URL and hands the messages given to deliver/click to the app's
 * listener, as the SDK does with what its channels receive.
 */
public class IKPush {
    private static final IKPush INSTANCE = new IKPush();
    private final OkHttpClient client = new OkHttpClient();
    private Application application;
    private Callback callback;
    private PushMessageListener listener;

    public static IKPush getInstance() {
        return INSTANCE;
    }

    /** What the app tells the SDK: its business name, ids, channels and register URL. */
    public interface Callback {
        String getBiz();

        String getSmid();

        Map<String, String> getCommonParams();

        List<PushPlatform> getPlatforms();

        String getRegisterUrl();

        void createNotificationChannel(NotificationManager notificationManager);
    }

    public void init(Application application, Callback callback) {
        this.application = application;
        this.callback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            callback.createNotificationChannel(application.getSystemService(NotificationManager.class));
        }
    }

    public void setMessageListener(PushMessageListener listener) {
        this.listener = listener;
    }

    public void register(int uid) {
        post(uid, "register");
    }

    public void unregister(int uid) {
        post(uid, "unregister");
    }

    /** A payload as a channel receives it. */
    public void deliver(Context context, int channelType, org.json.JSONObject json) {
        listener.onMessage(context, channelType, json);
    }

    /** A notification tap as a channel reports it. */
    public void click(Context context, int channelType, String link) {
        listener.onNotificationClick(context, channelType, link);
    }

    private void post(int uid, String action) {
        FormBody.Builder form = new FormBody.Builder().add("uid", String.valueOf(uid)).add("action", action)
                .add("biz", callback.getBiz()).add("smid", callback.getSmid());
        for (PushPlatform platform : callback.getPlatforms()) {
            form.add("platform", platform.name);
        }
        for (Map.Entry<String, String> param : callback.getCommonParams().entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        client.newCall(new Request.Builder().url(callback.getRegisterUrl()).post(form.build()).build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("ikpush", action + " failed", e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        response.close();
                    }
                });
    }
}
