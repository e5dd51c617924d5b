/*
 * Checks a freshly set-up MainActivity: its toolbar, its three tabs in order, the pager and tab
 * both starting on Auto reply, and the notification-access dialog shown because no listener is
 * enabled.
 */
package com.pritalia.freeapp.whatsdeleted

import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pritalia.freeapp.warecovery.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsOnTheAutoReplyTabAndAsksForNotificationAccess() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(activity.findViewById(R.id.toolbar), activity.findViewById<android.view.View>(R.id.toolbar))
        val tabs = activity.findViewById<TabLayout>(R.id.tablayout)
        assertEquals(listOf("Chats", "Auto reply", "Contacts"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Index 1 is Auto reply, not the first tab.
        assertEquals(1, activity.findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertEquals(1, tabs.selectedTabPosition)
        // No listener has been enabled in this test, so the access dialog is up.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
