package com.melvabex.sggamecomponent.view.game.view

import com.melvabex.sggamecomponent.TrackReporter
import io.reactivex.w0.c.g_2

/**
 * Records a click on the 9-player entry as "werewolf_9".
 */
object WerewolfNineReporter : g_2<Unit> {
    override fun accept(t: Unit?) {
        TrackReporter.reportWerewolfClick("werewolf_9")
    }
}
