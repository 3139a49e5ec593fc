package com.obronix.common.baselibcomponent.base;

import com.obronix.common.baselibcomponent.http.NvwaError;

/** Gets the data the SDK delivers, or the error in its place. */
public interface BaseDataListener<T> extends NvwaObserver {
    void onNewData(T t);

    void onError(NvwaError error);
}
