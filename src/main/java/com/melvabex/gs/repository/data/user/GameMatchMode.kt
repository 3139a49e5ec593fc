package com.melvabex.gs.repository.data.user

/** The game-match group a user chose: none, the young group (10) or the grown one (20). */
enum class GameMatchMode(val num: Int) { NONE(0), YOUNG(10), GROWN(20) }
