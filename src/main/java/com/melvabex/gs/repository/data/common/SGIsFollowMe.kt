/*
 * Holds one follow flag, returned by the repository's relation check.
 */
package com.melvabex.gs.repository.data.common

import androidx.annotation.Keep

@Keep
data class SGIsFollowMe(val follow: Boolean)
