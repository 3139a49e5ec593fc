package com.melvabex.gscommoncomponent.service.api

/**
 * Marker interface with no members; implementing it only tags a type.
 */
@Suppress("unused")
interface ApiMarker // GS 服务接口
