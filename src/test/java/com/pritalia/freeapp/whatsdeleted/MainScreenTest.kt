/*
 * Robolectric tests of MainActivity's navigation: the access dialog, the drawer, the tabs and
 * pager, the toolbar items and the dark-mode switch. Helpers act as the user would and then drain
 * the main looper, since the activity's reactions are posted to it; assertions read what is on
 * screen, such as the shown texts of a view tree or the current destination's label.
 */
package com.pritalia.freeapp.whatsdeleted

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.navigation.NavigationView
import com.pritalia.freeapp.warecovery.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * Walks the tree depth-first and keeps only shown, non-blank texts; buttons are TextViews, so
     * dialog button labels are included.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString()).filter { v.isShown && it.isNotBlank() }
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the drawer item as the user's tap on the NavigationView would. */
    private fun MainActivity.drawerItem(id: Int) {
        findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        idle()
    }

    /** The toolbar's navigation button (drawer or Up): its description, and a tap on it. */
    private fun MainActivity.navButton(tap: Boolean = false): String {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The navigation button is the toolbar's ImageButton whose description matches the
        // toolbar's navigation description; first fails if there is none.
        val button = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .first { it is ImageButton && it.contentDescription == toolbar.navigationContentDescription }
        val description = button.contentDescription.toString()
        if (tap) button.performClick().also { idle() }
        return description
    }

    /** Robolectric runs no draw pass, which is what moves the drawer: its frames run here. */
    private fun DrawerLayout.frames() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); computeScroll() }

    /**
     * The label of the current navigation destination; fails if the activity has no nav controller
     * or destination.
     */
    private fun MainActivity.label() = navController!!.currentDestination!!.label.toString()

    @Test
    fun accessDialogOpensTheSettingsOrClosesAndIsNotShownWithAccess() {
        val activity = start()
        // The dialog shows its title, message and the OK and Cancel buttons, in that order.
        var dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(listOf("Notification access", activity.getString(R.string.grant_notification_access), "OK", "Cancel"), texts(dialog.view))
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        // OK opens the notification listener settings and closes the dialog.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertFalse(dialog.isShowing)

        start()
        dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // A second activity gets its own dialog; Cancel closes it without starting anything.
        dialog.getActionButton(WhichButton.NEGATIVE).performClick()
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Once this service's component is listed as an enabled listener, starting again shows no
        // new dialog.
        Settings.Secure.putString(activity.contentResolver, "enabled_notification_listeners",
            "com.pritalia.freeapp.warecovery/com.pritalia.freeapp.whatsdeleted.service.NotificationWatchDogService")
        val shown = ShadowDialog.getShownDialogs().size
        start()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun settingsAndStoreFallBackWhenNothingHandlesTheirIntent() {
        val activity = start()
        val settings = ComponentName("com.android.settings", "com.android.settings.Settings\$NotificationAccessSettingsActivity")
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pritalia.freeapp.warecovery"))
        shadowOf(activity.packageManager).addActivityIfNotPresent(settings)
        shadowOf(activity.packageManager).addResolveInfoForIntent(web,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        // With checking on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, so only the two registered targets can open.
        shadowOf(activity.application).checkActivities(true)

        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // The listener-settings action has no handler, so the OK button must fall back to the
        // explicit notification access settings component.
        assertEquals(settings, shadowOf(activity).nextStartedActivity.component)
        activity.drawerItem(R.id.nav_rate)
        // No app handles market:, so rating falls back to the web store page, as in
        // RateUtils.rateApp.
        assertEquals(web.data, shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun drawerOpensTheScreensAndTheStorePageAndUpGoesBack() {
        val activity = start()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // On a top-level screen the navigation button opens the drawer; it only ends up open once
        // frames runs.
        assertEquals("Open navigation drawer", activity.navButton(tap = true))
        drawer.frames()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        // Choosing an item closes the drawer and goes to Auto reply, which is also top-level, so
        // the button still opens the drawer.
        activity.drawerItem(R.id.nav_gallery)
        drawer.frames()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals("Auto reply", activity.label())
        assertEquals("Open navigation drawer", activity.navButton())
        // Without activity checking, the market link is started as is.
        activity.drawerItem(R.id.nav_rate)
        assertEquals("market://details?id=com.pritalia.freeapp.warecovery", shadowOf(activity).nextStartedActivity.dataString)
        activity.drawerItem(R.id.nav_home)
        assertEquals("Home", activity.label())

        // The edit screen is not top-level, so the button becomes Up and tapping it returns Home.
        activity.openEditReply()
        idle()
        assertEquals("Navigate up", activity.navButton(tap = true))
        assertEquals("Home", activity.label())
    }

    @Test
    fun darkModeItemSwitchesToTheDarkThemeAndBack() {
        // Activities that earlier tests left undestroyed would be recreated with this one.
        AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
            .let { (it.get(null) as MutableCollection<*>).clear() }
        // The default night mode is process-wide, so it is set to a known starting value.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The first click switches to night and the second back to day, each checked on the
        // activity's configuration.
        shadowOf(controller.get()).clickMenuItem(R.id.imgDarkMode)
        idle()
        // The activity is recreated in the dark theme.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, controller.get().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        shadowOf(controller.get()).clickMenuItem(R.id.imgDarkMode)
        idle()
        assertEquals(Configuration.UI_MODE_NIGHT_NO, controller.get().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
    }

    @Test
    fun tabsAndPagerMoveTogetherAndShowOnlyOnHome() {
        val activity = start()
        val tabs = activity.tabLayout
        for (round in 1..2) {
            // Looked up each round: leaving Home and coming back gives a new home screen with its
            // own pager.
            val pager = activity.findViewById<ViewPager>(R.id.viewpager)
            // A tab tap moves the pager, and moving the pager selects the matching tab.
            tabs.getTabAt(2)!!.view.performClick()
            idle()
            assertEquals(2, pager.currentItem)
            pager.currentItem = 0
            idle()
            assertEquals(0, tabs.selectedTabPosition)
            // Away and back again: the new home screen keeps them in step too.
            activity.drawerItem(R.id.nav_gallery)
            // The tab strip is hidden away from Home and shown again on return.
            assertEquals(View.GONE, tabs.visibility)
            activity.drawerItem(R.id.nav_home)
            assertEquals(View.VISIBLE, tabs.visibility)
        }
    }

    @Test
    fun toolbarItemsFollowTheScreen() {
        val activity = start()
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // Which of the dark-mode, settings and confirm items are visible, in that order.
        fun shown() = listOf(R.id.imgDarkMode, R.id.settings, R.id.confirm).filter { menu.findItem(it).isVisible }
        // Home shows dark mode and settings; Auto reply shows none of the three but shows the
        // auto-reply switch.
        assertEquals(listOf(R.id.imgDarkMode, R.id.settings), shown())
        activity.drawerItem(R.id.nav_gallery)
        assertEquals(listOf<Int>(), shown())
        assertEquals(View.VISIBLE, activity.mAutoReplySwitch.visibility)
        activity.drawerItem(R.id.nav_home)
        activity.openEditReply()
        idle()
        // Both ways into the reply editor show only confirm, and the chat screen shows none.
        assertEquals(listOf(R.id.confirm), shown())
        activity.onBackPressed()
        activity.openEditCustomReply(1, "Bob", "Hi")
        idle()
        assertEquals(listOf(R.id.confirm), shown())
        activity.onBackPressed()
        activity.openChatFragment("Bob")
        idle()
        assertEquals(listOf<Int>(), shown())
    }
}
