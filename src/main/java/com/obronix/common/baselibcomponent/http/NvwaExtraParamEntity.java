package com.obronix.common.baselibcomponent.http;

import com.obronix.common.network.api.NvwaParamEntity;

/**
 * Request parameters with the pass-through extra, E being its type.
 */
public class NvwaExtraParamEntity<E> extends NvwaParamEntity {
    public E extra;
}
