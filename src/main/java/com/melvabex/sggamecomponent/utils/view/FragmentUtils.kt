/*
 * Adds a fragment to a container view in a new transaction; commit() schedules it to run later, so
 * it does not take effect at once.
 */
package com.melvabex.sggamecomponent.utils.view

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

@SuppressLint("CommitTransaction")
fun addFragment(fragmentManager: FragmentManager, fragment: Fragment, containerViewId: Int) {
    val localFragmentTransaction = fragmentManager.beginTransaction()
    localFragmentTransaction.add(containerViewId, fragment)
    localFragmentTransaction.commit()
}
