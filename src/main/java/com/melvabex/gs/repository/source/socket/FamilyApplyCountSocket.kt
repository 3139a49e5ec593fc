/*
 * Turns family-apply messages from the long connection into a pending-application count. The
 * instance registers itself as a listener when constructed. Each matching message is parsed on the
 * I/O scheduler and stored under familyCountKey, then sent on the main thread into
 * applicationCountSubject.
 */
package com.melvabex.gs.repository.source.socket

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.google.gson.Gson
import com.melvabex.gs.repository.mvi.SchedulerProvider
import com.melvabex.gscommoncomponent.connection.LongConnectManager
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONObject

class FamilyApplyCountSocket(manager: LongConnectManager, private val preferences: SharedPreferences,
                             private val gson: Gson, private val schedulerProvider: SchedulerProvider) :
        LongConnectManager.ImLongConnectionListener {

    companion object {
        const val familyCountKey = "key_family_count"
        private const val familyApplyType = "socialgame.family_apply"
    }


    /**
     * BehaviorSubject keeps the latest count, so a subscriber that joins later receives it at
     * once.
     */
    val applicationCountSubject: BehaviorSubject<Int>
    val applicationIMCountSubject: BehaviorSubject<Int>
    val applicationTaskCountSubject: BehaviorSubject<Int>

    init {
        manager.addListener(this)
        applicationCountSubject = BehaviorSubject.create()
        applicationIMCountSubject = BehaviorSubject.create()
        applicationTaskCountSubject = BehaviorSubject.create()
    }

    @SuppressLint("CheckResult")
    override fun onNewMsg(type: String, jsonObject: JSONObject?) {
        // Wrapping the message in an Observable moves parsing and the preference write off the
        // caller's thread. If either filter fails, the chain ends with no emission.
        Observable.just(type)
                .filter { type == familyApplyType }
                .filter { jsonObject != null }
                .map {
                    // The count is parsed from the message body, not from the message type
                    val count = gson.fromJson<FamilyApplyCount>(jsonObject.toString(), FamilyApplyCount::class.java)
                    // commit writes synchronously, which this map can afford because it runs on
                    // the I/O scheduler. The count is stored before the subject emits it.
                    preferences.edit().putInt(familyCountKey, count.apply_cnt).commit()
                    count
                }
                .cast(FamilyApplyCount::class.java)
                .subscribeOn(schedulerProvider.ioScheduler)
                .observeOn(schedulerProvider.mainThreadScheduler)
                .subscribe {
                    applicationCountSubject.onNext(it.apply_cnt)
                }
    }
}
