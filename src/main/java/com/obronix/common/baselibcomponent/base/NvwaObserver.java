package com.obronix.common.baselibcomponent.base;

/**
 * Marks the callbacks through which the SDK answers its callers.
 */
public interface NvwaObserver {
}
