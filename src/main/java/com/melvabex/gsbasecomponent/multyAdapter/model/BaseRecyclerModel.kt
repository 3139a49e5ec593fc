package com.melvabex.gsbasecomponent.multyAdapter.model

/**
 * Marks the items of a multi-type recycler list.
 */
interface BaseRecyclerModel
