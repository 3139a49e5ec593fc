package com.melvabex.gs.repository.data.game

/** What a task's scheme asks the app to do; NONE opens the scheme itself. */
enum class Task { NONE, SCROLL, SETCURRENTITEM, DONATE_GLOD, REFUEL_BAG }
