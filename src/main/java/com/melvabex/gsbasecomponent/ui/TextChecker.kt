package com.melvabex.gsbasecomponent.ui

object TextChecker {

    /** True when the text holds any whitespace character. */
    @JvmStatic
    fun containsSpace(text: String?): Boolean = text?.any { it.isWhitespace() } ?: false
}
