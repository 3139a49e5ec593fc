/*
 * Builds an analytics event as a name plus string parameters through chainable setters, leaving
 * delivery to subclasses through send(); the event id is just the name.
 */
package com.melvabex.gscommoncomponent.analytics

import java.util.HashMap

abstract class AnalyticsClient {
    private var eventName = ""
    private var params: MutableMap<String, String>? = HashMap()

    fun getEventName(): String {
        return eventName
    }

    fun getParams(): MutableMap<String, String>? {
        return params
    }

    fun getEventId(): String {
        return getEventName()
    }

    abstract fun send()

    fun setEventName(eventName: String) = apply {
        this.eventName = eventName
    }

    /**
     * Recreates the map when it is null, so the pair is stored either way.
     */
    fun putParam(key: String, value: String) = apply {
        if (params == null) {
            params = HashMap()
        }
        params?.put(key, value)
    }

    fun putAllParams(eventParams: HashMap<String, String>) = apply {
        try {
            params?.putAll(eventParams)
        } catch (e: Exception) { }
    }
}
