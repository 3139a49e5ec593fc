package com.melvabex.gscommoncomponent.service.api

/**
 * Retrofit service of the common component (GSCommonModule creates it); no request of it is
 * called yet.
 */
interface GSJumpApi
