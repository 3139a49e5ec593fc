/*
 * Declares an empty singleton object with no members.
 */
package com.melvabex.gscommoncomponent.service.api

@Suppress("unused")
object ApiHolder {
}
