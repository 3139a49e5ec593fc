package com.melvabex.gsbasecomponent.service.marker;

/**
 * 用来标志所有的Service接口
 */
public interface ServiceMarker {
}
