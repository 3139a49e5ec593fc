package com.obronix.common.user.wxlogin.request;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.obronix.common.user.wxlogin.listener.WechatRequestListener;
import com.quavatro.ingkee.network.http.HttpClientProvider;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets a WeChat web API URL (the first argument of execute) and reads its JSON answer into a
 * bean; the listener hears about it on the main thread.
 */
public abstract class WechatJsonRequest<T> extends AsyncTask<String, Void, T> {

    private final int requestType;
    private final Class<T> beanClass;
    private WechatRequestListener listener;

    protected WechatJsonRequest(int requestType, Class<T> beanClass) {
        this.requestType = requestType;
        this.beanClass = beanClass;
    }

    public void setOnRequestJsonListener(WechatRequestListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onRequestStart(requestType);
        }
    }

    /**
     * Null when the request or the parse failed.
     */
    @Override
    protected T doInBackground(String... urls) {
        Request request = new Request.Builder().url(urls[0]).build();
        try (Response response = HttpClientProvider.getOkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), beanClass);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(T bean) {
        if (listener == null) {
            return;
        }
        if (bean == null) {
            listener.onRequestFailed(requestType);
        } else {
            listener.onJsonResponse(bean, requestType);
        }
    }
}
