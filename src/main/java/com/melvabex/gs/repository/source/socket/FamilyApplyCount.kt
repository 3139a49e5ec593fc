package com.melvabex.gs.repository.source.socket

/** The body of a "socialgame.family_apply" message: the number of open applications. */
data class FamilyApplyCount(val apply_cnt: Int)
