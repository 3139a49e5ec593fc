/*
 * Applies identity-change messages from the long connection to the cached user profile and saves
 * it. Messages arrive only after register() adds this listener and stop after unRegister() removes
 * it.
 */
package com.melvabex.gs.repository.source.socket

import com.google.gson.Gson
import com.melvabex.gs.repository.mvi.SchedulerProvider
import com.melvabex.gscommoncomponent.connection.LongConnectManager
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import org.json.JSONObject

class IdentityChangeSocket(private val connectManager: LongConnectManager,
                           private val gson:Gson,
                           private val schedulerProvider: SchedulerProvider):
        LongConnectManager.ImLongConnectionListener {
    fun register(){
        connectManager.addListener(this)
    }

    fun unRegister(){
        connectManager.removeListener(this)
    }

    companion object {
        private const val identityChangeType = "socialgame.identity_change"
    }

    override fun onNewMsg(type: String, json: JSONObject?) {
        when (type) {
            identityChangeType -> {
                // A null body yields identity 0. getInt throws if the key is missing from a
                // non-null body, whereas match_group uses optInt and falls back to -1.
                val identity = json?.getInt("identity") ?: 0
                val familyId =  json?.getLong("family_id") ?: 0L
                val matchGroup = json?.optInt("match_group", -1) ?: -1
                // When userInfo is null, nothing is updated or saved.
                GSUserManager.getInstance().userInfo?.let {
                    (it.profile as GSProfile).apply {
                        family_id = familyId
                        this.identity = identity
                        // -1 marks a missing match_group, so the stored value is kept. For
                        // example, {identity:2,family_id:7} sets identity 2 and family 7 and
                        // leaves match_group unchanged.
                        if (matchGroup != -1) match_group = matchGroup
                    }
                    GSUserManager.getInstance().saveUserModel(it, null)
                }
            }
        }
    }
}
