/*
 * A callback with one method that hands an Int index to its implementer.
 */
package com.melvabex.gscommoncomponent.service

interface IntReceiver {
    fun accept(index:Int)
}
