/*
 * Bracketed text constants labelling unknown messages, with or without an upgrade hint, and image
 * and gift messages.
 */
package com.melvabex.imbizcomponent.mapper

object MessagePlaceholders {
    const val unknownMessageText = "[未知消息类型]"
    const val unknownMessageUpgradeText = "[未知消息类型，请升级后查看]"
    const val imageMessageText = "[图片]"
    const val giftMessageText = "[礼物]"

}
