/*
 * Converts a hall pop-window model into a CheckHallPopWindowResult.Success that carries the
 * model's list. The constructor is private, so the one shared mapper instance is reached only
 * through getInstance.
 */
package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.data.common.SGCheckHallPopWindowModel
import com.melvabex.gs.repository.middleware.result.GSCommonResult.CheckHallPopWindowResult
import io.reactivex.functions.Function

internal class CheckHallPopWindowMapper private constructor() : Function<SGCheckHallPopWindowModel, CheckHallPopWindowResult.Success> {


    /**
     * Transform one object into another.
     *
     * @param it the object to transform.
     * @return the transformed object.
     */
    override fun apply(it: SGCheckHallPopWindowModel): CheckHallPopWindowResult.Success = CheckHallPopWindowResult.Success(it.list)

    companion object {
        fun getInstance(): CheckHallPopWindowMapper = Instance.INSTANCE
    }

    /**
     * The holder object creates the instance when it is first accessed, so the mapper is built
     * lazily and only once.
     */
    private object Instance {
        val INSTANCE = CheckHallPopWindowMapper()

    }
}
