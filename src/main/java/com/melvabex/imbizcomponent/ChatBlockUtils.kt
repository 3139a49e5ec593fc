package com.melvabex.imbizcomponent

/** The chat partners blocked on this device, each with the kind of block (3: the blacklist). */
object ChatBlockUtils {
    private val blocked = HashMap<Long, Int>()

    fun blockWithType(uid: Long, type: Int) {
        blocked[uid] = type
    }

    fun unblock(uid: Long) {
        blocked.remove(uid)
    }
}
