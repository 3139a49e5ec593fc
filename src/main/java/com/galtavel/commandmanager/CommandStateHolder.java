/*
 * Exposes an Operation's state as LiveData, starting at IN_PROGRESS. setState posts each new
 * value, so it can be called from any thread.
 */
package com.galtavel.commandmanager;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

/**
 * 以 LiveData 的形式保存 {@link Operation} 的当前状态。
 */
public class CommandStateHolder implements Operation {

    private final androidx.lifecycle.MutableLiveData<OperationState> stateData = new androidx.lifecycle.MutableLiveData<>();

    public CommandStateHolder() {
        super();

        // 初始状态为进行中
        setState(Operation.IN_PROGRESS);
    }

    public void setState(@NonNull OperationState state) {
        // postValue hands the value to the main thread, so an observer may see only the last of
        // several quick posts.
        stateData.postValue(state);
    }

    @NonNull
    @Override
    public LiveData<OperationState> getState() {
        return stateData;
    }
}
