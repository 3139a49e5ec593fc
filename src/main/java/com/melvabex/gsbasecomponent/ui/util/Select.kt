package com.melvabex.gsbasecomponent.ui.util

/** This value when [condition] holds, else [other]. */
inline fun <T> T.selectBy(other: T, condition: () -> Boolean): T = if (condition()) this else other

/** [first] when [condition] holds, else [second]. */
inline fun <T> select(first: T, second: T, condition: () -> Boolean): T = first.selectBy(second, condition)
