/*
 * Records the most recently resumed screen: each onResume overload converts the component's simple
 * class name with ClassCodeMapper and stores the code under the single key GAME_KEY.
 */
package com.melvabex.gscommoncomponent.path

import android.app.Activity
import androidx.fragment.app.Fragment
import kotlin.LazyThreadSafetyMode

class GSPathManager {

    val cache : GSFIFOCache<String,String> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        GSFIFOCache<String,String>(5)
    }

    companion object {

        /**
         * Created on first access under a lock, so every caller shares one manager and one cache.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GSPathManager()
        }

        const val GAME_KEY = "SOCIAL_GAME_KEY"

    }

    fun onResume(activity: Activity) {
        cache.put(GAME_KEY, ClassCodeMapper.getCodeFor(activity.javaClass.simpleName))
    }

    fun onResume(fragment : Fragment) {
        cache.put(GAME_KEY, ClassCodeMapper.getCodeFor(fragment.javaClass.simpleName))
    }

    fun getPath() {

    }

}
