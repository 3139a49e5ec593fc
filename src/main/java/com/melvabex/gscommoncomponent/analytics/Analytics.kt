package com.melvabex.gscommoncomponent.analytics

/**
 * One analytics event, built for a platform's client:
 * Analytics.Builder.platform(Analytics.Platform.UM).eventId(id).params(map).send().
 */
object Analytics {

    enum class Platform { UM }

    object Builder {
        @JvmStatic
        fun platform(platform: Platform): Event = Event(
            when (platform) {
                Platform.UM -> UMClient.create()
            }
        )
    }

    class Event internal constructor(private val client: AnalyticsClient) {
        fun eventId(eventId: String) = apply { client.setEventName(eventId) }

        /**
         * Values are sent as their text, so a JSON number parsed by Gson arrives as e.g. "1.0".
         */
        fun params(params: Map<*, *>?) = apply {
            params?.forEach { (key, value) -> client.putParam(key.toString(), value.toString()) }
        }

        fun send() = client.send()
    }
}
