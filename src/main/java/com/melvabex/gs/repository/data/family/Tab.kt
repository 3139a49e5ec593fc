/*
 * Pairs a title string with one Family, and TabGroup holds a list of these.
 */
package com.melvabex.gs.repository.data.family

data class Tab(val title: String, val family: Family)
