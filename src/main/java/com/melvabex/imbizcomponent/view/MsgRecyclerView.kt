package com.melvabex.imbizcomponent.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** The chat's message list, which InputConflictView scrolls to the last message as the keyboard shows or hides. */
class MsgRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs)
