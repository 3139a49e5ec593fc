/*
 * Supplies the colour, string and drawable resource ids that style the gift panel, with one full
 * set per constant. Each constant overrides every abstract getter, so code holding any Theme value
 * can restyle all panel parts without branching. GroupChatGiftDialog passes IM_LIGHT to
 * GiftModelView.updateUiByTheme.
 */
package com.melvabex.gsgiftcomponent

enum class Theme {
    /**
     * This set gives black balance and gift-name text, gray_88 prices, the gift_present label and
     * the orange gradient send background.
     */
    IM_LIGHT {
        override fun indicatorSelectedColorId(): Int {
            return R.color.color_gray_b8
        }

        override fun indicatorUnSelectedColorId(): Int {
            return R.color.color_gray_ed
        }

        override fun accountMoneyTextColorId(): Int {
            return R.color.color_black
        }

        override fun sendBtnTextId(): Int {
            return R.string.gift_present
        }

        override fun sendBtnBgId(): Int {
            return R.drawable.shape_send_orange_gradient_16
        }

        override fun giftItemBgId(): Int {
            return R.drawable.selector_bg_gift_item_light
        }

        override fun giftNameTextColorId(): Int {
            return R.color.color_black
        }

        override fun giftPriceTextColorId(): Int {
            return R.color.color_gray_88
        }
    },
    /**
     * This set gives white balance and gift-name text, white_50 prices and selected indicator, the
     * live_send label and the dark gift item selector.
     */
    LIVE_DARK {
        override fun indicatorSelectedColorId(): Int {
            return R.color.color_white_50
        }

        override fun indicatorUnSelectedColorId(): Int {
            return R.color.color_2d303e
        }

        override fun accountMoneyTextColorId(): Int {
            return R.color.color_white
        }

        override fun sendBtnTextId(): Int {
            return R.string.live_send
        }

        override fun sendBtnBgId(): Int {
            return R.drawable.rect_corner20_color_ff3d37_to_color_ff6128
        }

        override fun giftItemBgId(): Int {
            return R.drawable.selector_bg_gift_item_dark
        }

        override fun giftNameTextColorId(): Int {
            return R.color.color_white
        }

        override fun giftPriceTextColorId(): Int {
            return R.color.color_white_50
        }
    };

    /**
     * Each constant must implement all eight getters, and each getter returns an Android resource
     * id rather than a resolved colour, string or drawable.
     */
    abstract fun indicatorSelectedColorId(): Int
    abstract fun indicatorUnSelectedColorId(): Int
    abstract fun accountMoneyTextColorId(): Int
    abstract fun sendBtnTextId(): Int
    abstract fun sendBtnBgId(): Int
    abstract fun giftItemBgId(): Int
    abstract fun giftNameTextColorId(): Int
    abstract fun giftPriceTextColorId(): Int
}
