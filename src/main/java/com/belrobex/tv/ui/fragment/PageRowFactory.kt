/*
 * Supplies the page fragment for a row selected in a BrowseSupportFragment, chosen by the row
 * header's id.
 */
package com.belrobex.tv.ui.fragment

import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.Row

class PageRowFactory : BrowseSupportFragment.FragmentFactory<Fragment>() {

    override fun createFragment(row: Any): Fragment {
        // The row must be a Row, and its Long id is narrowed to Int.
        val i = (row as Row).headerItem.id.toInt()
        return when (i) {
            1 -> HomeFragment()
            2 -> ContactsFragment()
            3 -> ScheduledMeetingFragment()
            4 -> RecordedMeetFragment()
            // Any id other than 1 to 5 falls back to HomeFragment.
            5 -> SettingsFragment()
            else -> HomeFragment()
        }
    }
}
