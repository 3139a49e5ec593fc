/*
 * Rx consumer that ignores the emitted Unit and passes the held member's uid and nick, with 0L, to
 * the adapter's shared listener.
 */
package com.melvabex.gs.family.view.adapter

import com.melvabex.gs.repository.data.family.GSFamily
import io.reactivex.functions.Consumer

internal class FamilyRequestConsumer(private val member: GSFamily.KTMember) : Consumer<Unit> {
    override fun accept(t: Unit?) {
        SGFamilyDataAdapter.listener.onMemberClick(member.uid, 0L, member.nick)
    }
}
