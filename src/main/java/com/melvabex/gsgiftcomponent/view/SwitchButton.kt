/*
 * Wraps Switch so a programmatic change can suppress the listener callback once. The constructor
 * registers one internal listener with the superclass; the overridden setter only stores the
 * client listener, which the internal one forwards unless the one-shot flag is set.
 */
package com.melvabex.gsgiftcomponent.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.Switch

class SwitchButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : Switch(context, attrs, defStyleAttr) {

    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    private var interceptCallbackOnce = false

    init {
        super.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (!interceptCallbackOnce) {
                    checkedChangeListener?.onCheckedChanged(buttonView, isChecked)
                }
                // Resets after every change, so suppression covers exactly one callback.
                interceptCallbackOnce = false
            }
        })
        isClickable = true
        textOff=""
        textOn=""
    }

    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        checkedChangeListener = listener
    }

    fun setCheckedInterceptable(checked: Boolean, shouldInterceptCallback: Boolean = false) {
        // The early return matters: with no state change no callback fires, so the flag would stay
        // set and swallow the next real toggle.
        if (isChecked == checked) {
            return
        }
        interceptCallbackOnce = shouldInterceptCallback
        super.setChecked(checked)
    }
}
