package com.melvabex.gsbasecomponent.eventbus.bean

/**
 * 可传递Long类型的Bean
 * */
class ValueBean(val value: Long)
