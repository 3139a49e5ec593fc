/*
 * A callback with no arguments and no result, for signalling that something has happened.
 */
package com.melvabex.gscommoncomponent.service

interface VoidCallback {
    fun onCallback()
}
