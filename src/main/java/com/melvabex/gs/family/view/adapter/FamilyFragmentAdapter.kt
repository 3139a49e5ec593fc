/*
 * Serves a ViewPager2 from a fixed fragment list: the page count is its size and each page is the
 * instance held at that position.
 */
package com.melvabex.gs.family.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class FamilyFragmentAdapter(private val fragments: List<Fragment>, fm: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fm, lifecycle) {
    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * Returns the held instance, not a new one; unlike getFragment, an out-of-range position
     * throws here.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    // Falls back to an empty fragment when the position is out of range
    fun getFragment(position: Int): Fragment {
        if (position >= fragments.size) return Fragment()
        return fragments.get(position)
    }
}
