package com.calrato.logistics.driver.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager over a fixed list of fragments, kept alive once created. The page order is the list order.
 */
class MyFragmentPagerAdapter(fm: FragmentManager, behavior: Int, var fragments: ArrayList<Fragment>) :
    FragmentPagerAdapter(fm, behavior) {

    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
