/*
 * Rx consumer that ignores the emitted Unit and passes the held application member's uid and nick,
 * with 0L, to the adapter's shared listener.
 */
package com.melvabex.gs.family.view.adapter

import com.melvabex.gs.repository.data.family.GSFamily
import io.reactivex.functions.Consumer

internal class ApplyFamilyRequestConsumer(private val member: GSFamily.ApplicationMember) : Consumer<Unit> {
    override fun accept(t: Unit?) {
        SGFamilyDataAdapter.listener.onMemberClick(member.uid, 0L, member.nick)
    }
}
