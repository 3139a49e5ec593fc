/*
 * Pairs a title with one FamilyRecommend, which is the recommendation counterpart of Tab.
 */
package com.melvabex.gs.repository.data.family

data class TabRecommend(val title: String, val family: FamilyRecommend)
