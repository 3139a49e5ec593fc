package com.melvabex.gsbasecomponent.multyAdapter

/**
 * A BaseListAdapter whose rows are registered in onRegister and whose items are replaced whole.
 */
open class CommonAdapter<T : Any> : BaseListAdapter<T>() {

    override fun onRegisterWithType(conversationType: Int) = onRegister()

    open fun onRegister() {}

    fun setData(list: List<T>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }
}
