/*
 * Gives a FragmentPagerAdapter the fragments for the three home tabs: page 0 is chats, 1 is auto
 * reply and 2 is contacts.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.pritalia.freeapp.whatsdeleted.ui.home.AutoReplyHomeFragment
import com.pritalia.freeapp.whatsdeleted.ui.home.ContactsFragment
import com.pritalia.freeapp.whatsdeleted.ui.home.fragments.ChatsFragment

class HomePagerAdapter( fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    override fun getItem(position: Int): Fragment {
        // Each call builds a new fragment; a position outside 0 to 2 falls back to a chats page,
        // though getCount limits pages to 3.
        return when (position) {
            0 -> {
                ChatsFragment()
            }
            1 -> {
                AutoReplyHomeFragment()
            }
            2 -> {
                ContactsFragment()
            }
            else -> {
                return ChatsFragment()
            }
        }
    }

    override fun getCount(): Int {
        return 3
    }

}
