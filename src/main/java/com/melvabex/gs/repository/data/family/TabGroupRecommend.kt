/*
 * Wraps a list of TabRecommend entries, and initRecommend returns it.
 */
package com.melvabex.gs.repository.data.family

data class TabGroupRecommend(val titles: List<TabRecommend>)
