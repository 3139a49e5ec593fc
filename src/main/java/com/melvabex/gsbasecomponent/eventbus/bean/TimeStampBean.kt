/*
 * Holds one read-only Long timestamp; the class does no checking or conversion of it.
 */
package com.melvabex.gsbasecomponent.eventbus.bean

class TimeStampBean(
        val timestamp: Long)
