/*
 * Reports a werewolf_6 click to TrackReporter, serving as the doOnNext step for the 6 icon.
 */
package com.melvabex.sggamecomponent.view.game.view

import com.melvabex.sggamecomponent.TrackReporter
import io.reactivex.rxjava3.functions.Consumer

object WerewolfSixReporter : Consumer<Unit> {
    override fun accept(t: Unit?) {
        TrackReporter.reportWerewolfClick("werewolf_6")
    }
}
