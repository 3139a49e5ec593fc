/*
 * Flattens the fields of a request parameter entity into paramsMap and logs each entry under the
 * IKNetwork tag.
 */
package com.melvabex.gscommoncomponent.share

import android.util.Log
import com.quavatro.ingkee.network.http.param.IParamEntity
import com.obronix.common.network.api.NvwaURLBuilder
import java.lang.reflect.Field

class ShareURLBuilder : NvwaURLBuilder() {
    override fun parseParams(map: Map<String, Field>?, entity: IParamEntity?, paramsMap: MutableMap<String, Any?>) {
        if (null == map) {
            return
        }
        try {
            for ((key, field) in map) {
                val value = field[entity] ?: continue
                // A Map-valued field is spread out: its entries go in under their own keys and the
                // field's key is dropped. For example, a field "extra" holding {a=1} yields
                // paramsMap[a]=1. Later entries overwrite earlier ones that have the same key.
                if (value is Map<*, *>) {
                    val map2 = value as Map<Any?, Any?>
                    for ((key2, value2) in map2) {
                        paramsMap.put(key2 as String, value2)
                        Log.d(
                            "IKNetwork",
                            "parse: entityMap.put" + key + "/value:" + value
                        )
                    }
                } else {
                    paramsMap.put(key, value)
                    Log.d(
                        "IKNetwork",
                        "parse: entityMap.put$key/value:$value"
                    )
                }
            }
        } catch(e: IllegalAccessException) {
            e.printStackTrace()
        }

        Log.d(
            "IKNetwork",
            "parse: paramsMap.toString$paramsMap"
        )
    }
}
