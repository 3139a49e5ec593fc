/*
 * Keeps the user's gold balance in step with pushed coin_change messages from the shared long
 * connection. Call init to register the listener and release to remove it. INSTANCE is created
 * once, on first use. Each matching message is parsed from JSON into FinanceUpdateEntity, and its
 * balance is written to GSUserManager.
 */
package com.melvabex.finance

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.melvabex.finance.model.FinanceUpdateEntity
import com.melvabex.gscommoncomponent.connection.LongConnectManager
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.json.JSONObject

class FinancialCenter {

    companion object {
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FinancialCenter()
        }

        private const val TYPE_COIN_CHANGE = "coin_change"
    }

    val rechargeSuccessLiveData = MutableLiveData<FinanceUpdateEntity>()

    private val longConnectionManage = LongConnectManager.getInstance()

    fun init() {
        longConnectionManage.addListener(listener)
    }

    fun release() {
        longConnectionManage.removeListener(listener)
    }

    private val listener = object : LongConnectManager.ImLongConnectionListener {
        override fun onNewMsg(tp: String, bd: JSONObject?) {
            handleMsg(tp, bd)
        }
    }

    private fun handleMsg(tp: String, bd: JSONObject?) {
        // Messages of any other type, and coin_change messages with a null body, are ignored.
        if (tp == TYPE_COIN_CHANGE && bd != null) {
            val gson = Gson()
            val entity = gson.fromJson(bd.toString(), FinanceUpdateEntity::class.java)
            // The parsed balance is widened to Long before being stored as the user's gold.
            GSUserManager.getInstance().setGold(entity.balance.toLong())
        }
    }
}
