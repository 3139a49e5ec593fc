package com.melvabex.gscommoncomponent.util

import java.util.Calendar

/**
 * 判断是否同一天
 */
fun Calendar.isSameDate(other: Calendar) = isSameMonth(other) && get(Calendar.DAY_OF_MONTH) == other.get(Calendar.DAY_OF_MONTH)

/**
 * 判断是否同一个月
 */
fun Calendar.isSameMonth(other: Calendar) = get(Calendar.YEAR) == other.get(Calendar.YEAR) && get(Calendar.MONTH) == other.get(Calendar.MONTH)

/**
 * 判断是否同一年
 */
fun Calendar.isSameYear(other: Calendar) = get(Calendar.YEAR) == other.get(Calendar.YEAR)

/**
 * 返回当月的第几天
 */
fun Calendar.getDate(): Int = get(Calendar.DAY_OF_MONTH)
