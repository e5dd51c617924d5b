/*
 * Robolectric tests of the chat side: notifications fed to NotificationWatchDogService are read
 * back from the notification DAO and from MainActivity's Chats tab, and seed inserts rows directly
 * when capture is not under test. Database and service work finishes off the test thread, so
 * checks go through waitFor, which drains the main looper and polls.
 */
package com.pritalia.freeapp.whatsdeleted

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.os.Looper
import android.os.UserHandle
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.tabs.TabLayout
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.db.NotificationMsg
import com.pritalia.freeapp.whatsdeleted.service.NotificationWatchDogService
import com.pritalia.freeapp.whatsdeleted.ui.home.adapter.ChatsAdapter
import com.pritalia.freeapp.whatsdeleted.ui.home.adapter.ContactsAdapter
import contacts.provider.model.entity.Contact
import contacts.provider.model.entity.Phone
import com.pritalia.freeapp.whatsdeleted.util.AutoReplySettings
import com.pritalia.freeapp.whatsdeleted.util.TimeFormatter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ChatsTest {
    /**
     * Fetched anew on each use; the !! fails the test at once if the application has no database.
     */
    private val dao get() = MainApplication.getApplication().getDatabase()!!.getNotificationDao()
    private val now get() = System.currentTimeMillis()
    private lateinit var activity: MainActivity
    private val rows get() = activity.findViewById<RecyclerView>(R.id.rvChats)

    /**
     * Auto reply off and the only-deleted filter off, so the Chats list shows every title; the US
     * locale makes the English deletion text the one recognised.
     */
    @Before fun settings() {
        AutoReplySettings.instance.autoReply = false
        AutoReplySettings.instance.setOnlyShowDeleteMsg(false)
        Locale.setDefault(Locale.US)
    }

    @After fun locale() = Locale.setDefault(Locale.US)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Up to 1000 rounds of draining the main looper, checking and sleeping 10 ms, so about ten
     * seconds; the failure message lists the stored rows.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(1000) {
            idle()
            if (check()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out: " + stored())
    }

    /**
     * The notification's when and the posted time are both time, with id 1 and the given flags;
     * title and text go into the title and text extras.
     */
    private fun sbn(title: String, text: String, time: Long = now, pkg: String = "com.whatsapp", flags: Int = 0) =
        StatusBarNotification(pkg, pkg, 1, null, 0, 0, Notification().apply {
            `when` = time
            this.flags = flags
            extras.putString(Notification.EXTRA_TITLE, title)
            extras.putString(Notification.EXTRA_TEXT, text)
        }, UserHandle.getUserHandleForUid(0), null, time)

    private fun service() = Robolectric.buildService(NotificationWatchDogService::class.java).create().get()

    /**
     * Rows as title:content:deleteStatus, in the order the DAO's getAll returns them, read with a
     * blocking call.
     */
    private fun stored() = dao.getAll().blockingGet().map { it.msgTitle + ":" + it.msgContent + ":" + it.deleteStatus }

    private fun texts(title: String) = dao.getAllByTitle(title).blockingGet().map { it.msgContent + ":" + it.deleteStatus }

    /**
     * MainActivity opens on the Auto reply tab, so tab 0 is selected to put the Chats list on
     * screen.
     */
    private fun startChats() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<TabLayout>(R.id.tablayout).getTabAt(0)!!.select()
        idle()
    }

    private fun row(i: Int, id: Int) = rows.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(id)
    private fun names() = (0 until rows.adapter!!.itemCount).map { (row(it, R.id.tvName) as TextView).text.toString() }

    /**
     * Each pair is a title and a deleteStatus; content is the title plus the index and postTime is
     * now plus the index, so later pairs are newer. seed("Bob" to 0, "Alice" to 1, "Alice" to 0)
     * gives Bob 0, a deleted Alice 1 and Alice 2.
     */
    private fun seed(vararg msgs: Pair<String, Int>) = msgs.forEachIndexed { i, (title, deleted) ->
        dao.insert(NotificationMsg(0, title, "$title $i", "com.whatsapp", now + i, "k", deleted))
    }

    @Test
    fun capturedMessagesAreListedOnePerTitleNewestFirst() {
        startChats()
        val service = service()
        val now = now
        // Alice is stamped a minute after Bob, so she must come first although Bob was posted
        // first; each title gets one row showing its last text and its time.
        service.onNotificationPosted(sbn("Bob", "Yo"))
        service.onNotificationPosted(sbn("Alice", "Hi", now + 60000))
        waitFor { rows.adapter?.itemCount == 2 }
        assertEquals(listOf("Alice", "Bob"), names())
        assertEquals("Hi", (row(0, R.id.tvLastMsg) as TextView).text)
        assertEquals(TimeFormatter.formatTime(now + 60000), (row(0, R.id.tvTime) as TextView).text)
    }

    @Test
    fun captureKeepsOnlyNewSingleWhatsAppMessagesOnce() {
        val service = service()
        val first = sbn("Alice", "Hi")
        // Only this first post is expected to be stored: the repeat, the Telegram copy, the group
        // summary, the ongoing event, the WhatsApp-titled one, the post 20 s old and the one
        // carrying text lines must all leave no row.
        service.onNotificationPosted(first)
        service.onNotificationPosted(first)
        service.onNotificationPosted(sbn("Alice", "Hi", pkg = "org.telegram.messenger"))
        service.onNotificationPosted(sbn("Carol", "Summary", flags = Notification.FLAG_GROUP_SUMMARY))
        service.onNotificationPosted(sbn("Carol", "Ongoing", flags = Notification.FLAG_ONGOING_EVENT))
        service.onNotificationPosted(sbn("WhatsApp", "2 new messages"))
        service.onNotificationPosted(sbn("Carol", "Old", now - 20000))
        service.onNotificationPosted(sbn("Carol", "Lines").apply {
            notification.extras.putCharSequenceArray(Notification.EXTRA_TEXT_LINES, arrayOf("a", "b"))
        })
        // The first insert must be in the database before a fresh service sees the same post, so
        // the duplicate check is shown to hold across instances.
        waitFor { stored().isNotEmpty() }
        service().onNotificationPosted(sbn("Alice", "Hi", first.postTime))
        service.onNotificationPosted(sbn("Dave", "Yo", pkg = "com.whatsapp.w4b"))
        waitFor { "Dave:Yo:0" in stored() }
        assertEquals(listOf("Dave:Yo:0", "Alice:Hi:0"), stored())
        assertEquals(listOf("Hi:0"), texts("Alice"))
        // Rows differing only in id and groupKey are equal, so the set holds one.
        assertEquals(1, setOf(NotificationMsg(1, "A", "B", "p", 1L, "k"), NotificationMsg(2, "A", "B", "p", 1L, "j")).size)
    }

    @Test
    fun deletedMessageIsMarkedNotifiedAndCounted() {
        startChats()
        val service = service()
        service.onNotificationPosted(sbn("Alice", "Hi"))
        waitFor { stored().isNotEmpty() }
        // A later post whose text is the deletion template adds no row; it marks the stored Alice
        // message as deleted, status 1.
        service.onNotificationPosted(sbn("Alice", "This message was deleted", now + 1))
        val manager = shadowOf(activity.getSystemService(NotificationManager::class.java))
        waitFor { manager.allNotifications.isNotEmpty() && rows.adapter?.itemCount == 1 }
        assertEquals(listOf("Alice:Hi:1"), stored())
        // The alert names the sender, carries the recovered text and opens MainActivity when
        // tapped.
        val shown = manager.allNotifications[0]
        assertEquals("Alice has deleted a message", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Hi", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(MainActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
        assertEquals(View.VISIBLE, row(0, R.id.counter).visibility)
    }

    @Test
    fun deletedTextMustEqualTheLocaleTemplate() {
        val service = service()
        for ((i, title) in listOf("Ana", "Ben", "Cid", "Dan").withIndex()) service.onNotificationPosted(sbn(title, "Hi", now + i))
        waitFor { stored().size == 4 }
        service.onNotificationPosted(sbn("Ana", "\u200eThis message was deleted for everyone", now + 10))
        Locale.setDefault(Locale("es", "MX"))
        service.onNotificationPosted(sbn("Ben", "Este mensaje fue eliminado", now + 11))
        // Under the Mexican Spanish locale the English text is not the template, so Cid gets a
        // second ordinary row instead of a mark.
        service.onNotificationPosted(sbn("Cid", "This message was deleted", now + 12))
        Locale.setDefault(Locale("nl", "BE"))
        service.onNotificationPosted(sbn("Dan", "Dit bericht is verwijderd", now + 13))
        // Three deleted rows and two rows for Cid: only the wording of the locale in force is
        // recognised.
        waitFor { texts("Cid").size == 2 && dao.getAllDeleted().blockingGet().size == 3 }
        assertEquals(listOf("Hi:1", "Hi:1", "Hi:1"), texts("Ana") + texts("Ben") + texts("Dan"))
    }

    @Test
    fun chatScreenShowsTheTitlesMessagesAndMarksThemSeen() {
        // Alice's newest row, Alice 2, is newer than Bob's, so Alice is row 0; her rows have
        // unread 0, which shows the counter.
        seed("Bob" to 0, "Alice" to 1, "Alice" to 0)
        startChats()
        waitFor { rows.adapter?.itemCount == 2 }
        assertEquals(0f, rows.findViewHolderForAdapterPosition(0)!!.itemView.y)
        assertEquals(View.VISIBLE, row(0, R.id.counter).visibility)
        row(0, R.id.chat_row_container).performClick()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.chat_list)
        // Opening the chat sets unread to 1 on every Alice row, which later hides the counter.
        waitFor { list.adapter != null && dao.getAllByTitle("Alice").blockingGet().all { it.unread == 1 } }
        assertEquals(R.id.nav_chat_content, activity.navController!!.currentDestination!!.id)
        assertEquals("Alice", activity.supportActionBar!!.title)
        val balloons = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        // The chat lists the title's messages oldest first, the deleted one drawn with the pressed
        // balloon and the other with the normal one, and it is scrolled to the last message.
        assertEquals(listOf("Alice 1", "Alice 2"), balloons.map { it.findViewById<TextView>(R.id.message).text.toString() })
        assertEquals(listOf(R.drawable.balloon_incoming_pressed, R.drawable.balloon_incoming_normal),
            balloons.map { shadowOf(it.findViewById<View>(R.id.ballon_bg).background).createdFromResId })
        assertEquals(1, (list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
        activity.onSupportNavigateUp()
        activity.findViewById<TabLayout>(R.id.tablayout).getTabAt(0)!!.select()
        waitFor { rows.adapter?.itemCount == 2 }
        assertEquals(View.GONE, row(0, R.id.counter).visibility)
    }

    @Test
    fun onlyDeletedToggleFiltersListAndChatAndRetitlesItself() {
        // Only Alice has a deleted row, Alice 1, so the filter leaves one title and one message in
        // her chat.
        seed("Bob" to 0, "Alice" to 0, "Alice" to 1)
        startChats()
        waitFor { rows.adapter?.itemCount == 2 }
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // Runs the menu item, then reopens the overflow to read the item's new title, which names
        // the mode the next tap turns on.
        fun toggle(): String {
            toolbar.showOverflowMenu()
            idle()
            toolbar.menu.performIdentifierAction(R.id.show_deleted_msg, 0)
            toolbar.showOverflowMenu()
            idle()
            return toolbar.menu.findItem(R.id.show_deleted_msg).title.toString().also { toolbar.hideOverflowMenu(); idle() }
        }
        assertEquals("Show All Messages", toggle())
        waitFor { rows.adapter?.itemCount == 1 }
        assertEquals(listOf("Alice"), names())
        row(0, R.id.chat_row_container).performClick()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.chat_list)
        waitFor { list.adapter != null }
        assertEquals(1, list.adapter!!.itemCount)
        activity.onSupportNavigateUp()
        assertEquals("Only Show Deleted Message", toggle())
        waitFor { rows.adapter?.itemCount == 2 }
    }

    @Test
    fun longPressDeletesAChatAfterConfirm() {
        seed("Bob" to 0, "Alice" to 0, "Alice" to 1)
        startChats()
        waitFor { rows.adapter?.itemCount == 2 }
        // Long-pressing row 0, which is Alice, opens a confirm dialog: the negative button must
        // leave her, the positive one removes all her rows, deleted or not.
        for (button in listOf(WhichButton.NEGATIVE, WhichButton.POSITIVE)) {
            rows.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
            (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(button).performClick()
            idle()
        }
        waitFor { rows.adapter?.itemCount == 1 }
        assertEquals(listOf("Bob"), names())
        assertEquals(listOf("Bob:Bob 0:0"), stored())
    }

    @Test
    fun aRecycledRowShowsOnlyItsOwnItem() {
        val context = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The null-title item is bound first and Bob second to the same holder, so the container
        // must be visible again for Bob.
        val chats = ChatsAdapter(context, listOf(NotificationMsg(0, null, "x", "p", 1L, "k"), NotificationMsg(0, "Bob", "Yo", "p", 1L, "k")))
        val chat = chats.onCreateViewHolder(FrameLayout(context), 0)
        (0..1).forEach { chats.onBindViewHolder(chat, it) }
        assertEquals(View.VISIBLE, chat.container.visibility)
        // Bo has no phones, so the number set while binding Ana must be cleared.
        val contacts = ContactsAdapter(context, listOf(Contact(null, "Ana", listOf(Phone("+1 555"))), Contact(null, "Bo", null)))
        val contact = contacts.onCreateViewHolder(FrameLayout(context), 0)
        (0..1).forEach { contacts.onBindViewHolder(contact, it) }
        assertEquals("", contact.numberView.text.toString())
    }

    @Test
    fun emptyViewOffersNotificationAccessUntilItIsOn() {
        // Without notification access the empty Chats screen offers a button to the listener
        // settings.
        startChats()
        waitFor { activity.findViewById<View>(R.id.empty_container).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.open_permission).performClick()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // Listing this service as an enabled listener makes the next MainActivity keep the empty
        // view but hide the button.
        Settings.Secure.putString(activity.contentResolver, "enabled_notification_listeners",
            ComponentName(activity, NotificationWatchDogService::class.java).flattenToString())
        startChats()
        waitFor { activity.findViewById<View>(R.id.empty_container).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.open_permission).visibility)
    }
}
