/*
 * Reports a werewolf_12 click to TrackReporter, serving as the doOnNext step for the 12 icon.
 */
package com.melvabex.sggamecomponent.view.game.view

import com.melvabex.sggamecomponent.TrackReporter
import io.reactivex.rxjava3.functions.Consumer

object WerewolfTwelveReporter : Consumer<Unit> {
    override fun accept(t: Unit?) {
        TrackReporter.reportWerewolfClick("werewolf_12")
    }
}
