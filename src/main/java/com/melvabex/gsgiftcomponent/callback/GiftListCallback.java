/*
 * Receives lists of GiftState, with one method for the first load and another for later updates.
 */
package com.melvabex.gsgiftcomponent.callback;

import com.melvabex.gsgiftcomponent.model.GiftState;
import java.util.List;

public interface GiftListCallback {
    void onGiftsLoaded(List<GiftState> giftStates);
    void onGiftsUpdated(List<GiftState> giftStates);
}
