/*
 * Callable that forwards a resend request to the onResendListener of creator's adapter.
 */
package com.melvabex.imbizcomponent.fragment.adapter

class MyGiftResendListener(private val creator: GiftPresenterCreator) : (String, Long) -> Unit {
    override fun invoke(content: String, localId: Long) {
        // If no listener is set, the request is dropped.
        creator.adapter.onResendListener?.invoke(content, localId)
    }

}
