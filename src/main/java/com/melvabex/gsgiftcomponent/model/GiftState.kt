/*
 * Mutable holder for a gift's tip, count, icon URL, title and subtitle.
 */
package com.melvabex.gsgiftcomponent.model

class GiftState {
    var tip: String = ""
    var count: Int = 0
    var iconUrl: String = ""
    var title = ""
    var subtitle: String = ""
}
