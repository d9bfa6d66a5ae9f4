/*
 * Pager adapter that serves pages and tab titles directly from two lists supplied by its owner, so
 * position i maps to fragments[i] and titles[i]. The page count follows the fragment list, so the
 * title list must be at least as long.
 */
package com.calrato.logisticsmerchant.ui.order_trace

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class MyFragmentStatePagerAdapter(fm: FragmentManager, behavior: Int, var fragments: ArrayList<Fragment>, var titles: ArrayList<String>) : FragmentStatePagerAdapter(fm, behavior) {


    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles.get(position)
    }

    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }


    /**
     * Replaces the whole title list and calls notifyDataSetChanged, so tabs linked to the pager
     * read the new titles again.
     */
    fun updateTitle(titles: ArrayList<String>) {
        this.titles = titles
        notifyDataSetChanged()
    }
}
