package com.melvabex.finance.model

/**
 * Marks a value that holds an order state.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.SOURCE)
annotation class OrderState{

    /**
     * Retention is SOURCE, and ON/OFF are plain Ints, so nothing checks the values.
     */
    companion object {
        const val ON:Int = 1
        const val OFF:Int = 0
    }
}
