package com.melvabex.gsbasecomponent

object PhoneFormatter {

    /** An 11-digit phone number with its middle four digits hidden (138****1234); other values as they are. */
    @JvmStatic
    fun format(phone: String?): String {
        if (phone == null || phone.length != 11) return phone ?: ""
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }
}
