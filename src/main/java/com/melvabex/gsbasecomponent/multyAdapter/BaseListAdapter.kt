/*
 * Shows a list whose rows differ by item class. Each register call appends one entry to each of
 * three parallel lists, and an entry's index is its view type. getItemViewType looks up the item's
 * class, onCreateViewHolder builds that index's view and presenter into a Holder, and the bind
 * calls pass the item to the holder's presenter. Registration runs from the base constructor, so
 * an override of onRegisterWithType runs before the subclass's own fields are set.
 */
package com.melvabex.gsbasecomponent.multyAdapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter

/**
 * Multi-type list: each item class is registered with the maker of its row view and the maker of
 * the presenter that binds it; registration runs once, in onRegisterWithType(type).
 */
open class BaseListAdapter<T : Any>(type: Int = 0) : RecyclerView.Adapter<BaseListAdapter.Holder>() {

    @JvmField
    protected val dataList: MutableList<T> = ArrayList()
    /**
     * Index i of types, viewMakers and presenterMakers belongs to the same registration.
     */
    private val types = ArrayList<Class<*>>()
    private val viewMakers = ArrayList<(ViewGroup) -> View>()
    private val presenterMakers = ArrayList<(View) -> BasePresenter<*, *>>()

    init {
        onRegisterWithType(type)
    }

    open fun onRegisterWithType(conversationType: Int) {}

    open fun getList(): MutableList<T> = dataList

    @Suppress("UNCHECKED_CAST")
    fun <V : View> register(clazz: Class<*>, viewMaker: (ViewGroup) -> V, presenterMaker: (V) -> BasePresenter<*, *>) {
        types.add(clazz)
        viewMakers.add(viewMaker)
        // The unchecked cast holds because the view passed in is the one that viewMakers made at
        // the same index.
        presenterMakers.add { presenterMaker(it as V) }
    }

    fun <V : View> register(clazz: Class<*>, viewCreator: ViewCreator<V>, presenterMaker: (V) -> BasePresenter<*, *>) =
        register(clazz, viewCreator::createView, presenterMaker)

    override fun getItemCount() = dataList.size

    override fun getItemViewType(position: Int): Int {
        // The match is on the exact runtime class, so a subclass of a registered class is not
        // found, and if a class is registered twice the first entry wins. For example, with types
        // [A, B], an item of class B gets type 1.
        val type = types.indexOf(dataList[position].javaClass)
        // An item whose class was never registered throws IllegalStateException here.
        check(type >= 0) { "no row registered for ${dataList[position].javaClass}" }
        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = viewMakers[viewType](parent)
        return Holder(view, presenterMakers[viewType](view))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.presenter.bind(dataList[position])

    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, the row gets a full bind.
        if (payloads.isEmpty()) onBindViewHolder(holder, position)
        else holder.presenter.refreshLocal(dataList[position], payloads)
    }

    class Holder(view: View, presenter: BasePresenter<*, *>) : RecyclerView.ViewHolder(view) {
        @Suppress("UNCHECKED_CAST")
        val presenter = presenter as BasePresenter<View, Any>
    }
}
