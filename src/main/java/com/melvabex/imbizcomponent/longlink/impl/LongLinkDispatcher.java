/*
 * Routes long-connection messages from the IM service to the data listeners stored here. register
 * installs one connection callback that ignores any message type with no listener in the map.
 * dispatch reads that listener's ImMessageBinding and checks that its tp equals the incoming type.
 * It then parses the JSON on the main handler and passes the bean to onNewData. Messages are
 * received only after register, and are delivered only once addListener has filled the map.
 */
package com.melvabex.imbizcomponent.longlink.impl;

import static com.melvabex.imbizcomponent.longlink.GroupEvents.GroupEventTypes.QUIT_GROUP_ALIAS;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavatro.ingkee.logger.Logger;
import com.obronix.common.baselibcomponent.base.BaseDataListener;
import com.obronix.common.newimcomponent.api.listener.ImLongConnectionListener;
import com.obronix.common.newimcomponent.ImServiceLocator;
import com.melvabex.gsbasecomponent.ui.MainHandler;
import com.melvabex.imbizcomponent.longlink.api.LongLinkApi;
import com.melvabex.imbizcomponent.longlink.binding.ImMessageBinding;
import com.melvabex.imbizcomponent.longlink.listener.QuitGroupListener;

import java.util.HashMap;
import java.util.Map;

public class LongLinkDispatcher implements LongLinkApi {
    ImLongConnectionListener longConnectionListener;

    private boolean hasListener(String tp) {
        return (null != listeners.get(tp));
    }

    /**
     * Keyed by message type; put replaces any earlier listener under the same key, and addListener
     * only ever uses QUIT_GROUP_ALIAS.
     */
    private Map<String, BaseDataListener> listeners = new HashMap<>();


    @Override
    public void unregister() {
        if (null != longConnectionListener) {
            ImServiceLocator.getImService().unRegisterImLongConnectionListener(longConnectionListener);
        }
    }


    @Override
    public void register() {
        // Detaches the previous callback so repeated register calls leave one attached; on the
        // first call the field passed is still null.
        ImServiceLocator.getImService().unRegisterImLongConnectionListener(longConnectionListener);
        longConnectionListener = (s, jsonObject) -> {
            if (!hasListener(s)) return;
            dispatch(s, jsonObject.toString());
        };
        ImServiceLocator.getImService().registerLongConnectionListener(longConnectionListener);
    }

    @Override
    public void addListener(QuitGroupListener dataListener) {
        listeners.put(QUIT_GROUP_ALIAS, dataListener);
    }


    private void dispatch(String s, String jsonObject) {
        final BaseDataListener listener = listeners.get(s);
        ImMessageBinding binding = listener.getClass().getAnnotation(ImMessageBinding.class);
        if (null == binding) return;
        try {
            String tp = binding.tp();
            if (TextUtils.isEmpty(tp)) throw new NullPointerException("tp can not be null");
            if (null == binding.bean()) throw new NullPointerException("bean can not be null");
            // Only a listener whose annotated tp equals the incoming type gets data; for
            // QuitGroupListener both are QUIT_GROUP_ALIAS.
            if (s.equals(tp)) {
                MainHandler.Companion.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing runs when the main handler executes the runnable, so each
                        // message yields a new bean of the annotated class.
                        listener.onNewData(new Gson().fromJson(jsonObject, binding.bean()));
                    }
                });
            }
        } catch (Exception e) {
            Logger.error("Long_link", e.toString(), new Object[0]);
        }
    }
}
