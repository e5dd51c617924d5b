/*
 * Robolectric tests of auto reply. They cover the on/off setting as shown on the home tab and on
 * the toolbar switch, the list of reply templates, the edit screen that builds reply text from
 * tags, and the replies that NotificationWatchDogService sends for posted notifications. The
 * top-level helpers here are shared with ContactsTest in the same package. The reply tests post a
 * notification whose reply action wraps a broadcast PendingIntent, then read the sent text back
 * from the RemoteInput results of the broadcast that the action fires.
 */
package com.pritalia.freeapp.whatsdeleted.autoreply

import android.app.Notification
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Intent
import android.os.Looper
import android.os.UserHandle
import android.service.notification.StatusBarNotification
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.kyleduo.switchbutton.SwitchButton
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainActivity
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.db.Contact
import com.pritalia.freeapp.whatsdeleted.db.Conversation
import com.pritalia.freeapp.whatsdeleted.service.NotificationWatchDogService
import com.pritalia.freeapp.whatsdeleted.util.AutoReplySettings
import com.pritalia.freeapp.whatsdeleted.util.TimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Idles the main looper before every check and polls every 10 ms; after 10 seconds it fails with
 * an IllegalStateException saying timed out, rather than returning null.
 */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/**
 * setup runs the activity through creation to visible; the extra idle lets work posted during
 * start-up run before the caller looks at any views.
 */
fun startMain(): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

/** Presses a button of the MaterialDialog now showing. */
fun pressDialog(button: WhichButton) {
    (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(button).performClick()
    // Lets the click's effects that are posted to the main looper run before the caller checks
    // them.
    shadowOf(Looper.getMainLooper()).idle()
}

fun RecyclerView.row(i: Int): View {
    // Forces a measure and layout at a fixed 1080x1920 px so that rows are bound even if the list
    // has not been laid out since its data changed. Only positions that fit in that area get a
    // view holder, and the others fail the !!.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

@RunWith(RobolectricTestRunner::class)
class AutoReplyTest {
    /**
     * A shared instance, so values set here are the ones that the screens and the service read.
     */
    private val settings = AutoReplySettings.instance
    /**
     * A getter, so each use asks the application for its current database.
     */
    private val db get() = MainApplication.getApplication().getDatabase()!!

    @Test
    fun tabAndToolbarSwitchSetOneStoredSetting() {
        // Starting from off makes the first click turn the setting on.
        settings.autoReply = false
        var activity = startMain()
        val label = activity.findViewById<TextView>(R.id.auto_reply_state)
        assertEquals("Auto reply OFF", label.text)
        activity.findViewById<View>(R.id.auto_reply_button).performClick()
        assertEquals("Auto reply ON", label.text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.state_color_iv).visibility)
        assertTrue(settings.autoReply)

        // The gallery destination shows the toolbar switch, which is bound to the same setting.
        activity.navController!!.navigate(R.id.nav_gallery)
        shadowOf(Looper.getMainLooper()).idle()
        val toolbarSwitch = activity.findViewById<SwitchButton>(R.id.auto_replay_switch)
        assertTrue(toolbarSwitch.isShown && toolbarSwitch.isChecked)
        toolbarSwitch.performClick()
        assertFalse(settings.autoReply)

        // A fresh activity reads the stored value back into the label and the switch.
        activity = startMain()
        assertEquals("Auto reply OFF", activity.findViewById<TextView>(R.id.auto_reply_state).text)
        assertFalse(activity.findViewById<SwitchButton>(R.id.auto_reply_button).isChecked)
    }

    @Test
    fun templatesAreListedPickedAndDeleted() {
        val activity = startMain()
        val list = activity.findViewById<RecyclerView>(R.id.msg_list_view)
        // Waits until the list shows the five templates present on a fresh start.
        idleUntil { list.adapter?.itemCount == 5 }
        val first = list.row(0).findViewById<TextView>(R.id.item_message).text.toString()
        // Tapping a template makes it the reply, both stored and shown.
        list.row(0).performClick()
        assertEquals(first, settings.getReplyContent())
        assertEquals(first, activity.findViewById<TextView>(R.id.reply_content).text)

        list.row(0).performLongClick()
        // Long press asks for confirmation: NEGATIVE keeps all five rows, and the POSITIVE press
        // below deletes the first.
        pressDialog(WhichButton.NEGATIVE)
        assertEquals(5, db.getTemplateDao().getAll().blockingGet().size)
        list.row(0).performLongClick()
        pressDialog(WhichButton.POSITIVE)
        idleUntil { list.adapter?.itemCount == 4 }
        assertFalse(db.getTemplateDao().getAll().blockingGet().any { it.message == first })
    }

    @Test
    fun editScreenTagsClearsAndSavesTheReply() {
        settings.setReplyContent("Old")
        val activity = startMain()
        activity.findViewById<View>(R.id.edit_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Auto reply text", activity.supportActionBar!!.title.toString())
        val field = activity.findViewById<EditText>(R.id.repy_text_et)
        assertEquals("Old", field.text.toString())
        // clear_text empties the field first, then each tag lands in front of the earlier ones
        // with a trailing space. For example, after name and first name the text is {first name}
        // {name}, so the last tag pressed, {time}, comes first.
        for (id in listOf(R.id.clear_text, R.id.tag_name, R.id.tag_first_name, R.id.tag_last_name, R.id.tag_message, R.id.tag_date, R.id.tag_time)) {
            activity.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val reply = "{time} {date} {message} {last name} {first name} {name} "
        assertEquals(reply, field.text.toString())
        // Confirm stores the text as the reply and also adds it as a template.
        shadowOf(activity).clickMenuItem(R.id.confirm)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(reply, settings.getReplyContent())
        assertEquals(reply, activity.findViewById<TextView>(R.id.reply_content).text)
        assertTrue(db.getTemplateDao().getAll().blockingGet().any { it.message == reply })

        activity.findViewById<View>(R.id.edit_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.clear_text).performClick()
        // Confirming an empty text leaves the previous reply in place.
        shadowOf(activity).clickMenuItem(R.id.confirm)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(reply, settings.getReplyContent())
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created lazily, only in tests that post notifications.
     */
    private val service by lazy { Robolectric.buildService(NotificationWatchDogService::class.java).create().get() }
    /**
     * Each post without an explicit time gets a new, higher post time, so it is not taken for a
     * repeat of the previous one.
     */
    private var postTime = 1000L

    /** Posts a WhatsApp notification to the service and returns the reply it sent, or null. */
    private fun post(title: String, text: String = "Hello", action: Boolean = true, time: Long = ++postTime): String? {
        // Clearing first means that the only broadcast afterwards can be the reply.
        shadowOf(app).clearBroadcastIntents()
        // FLAG_MUTABLE lets the sender fill RemoteInput results into the intent.
        val pending = PendingIntent.getBroadcast(app, 0, Intent("reply"), PendingIntent.FLAG_MUTABLE)
        val builder = Notification.Builder(app, "c").setContentTitle(title).setContentText(text)
        // The reply text is read back from the RemoteInput keyed answer.
        if (action) builder.addAction(Notification.Action.Builder(null, "Reply", pending)
            .addRemoteInput(RemoteInput.Builder("answer").build()).build())
        // Posted as the messaging app's package with notification id 1; time is what sets one post
        // apart from a repeat.
        service.onNotificationPosted(StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 0, 0,
            builder.build(), UserHandle.getUserHandleForUid(0), null, time))
        // No broadcast, or more than one, yields null.
        return shadowOf(app).broadcastIntents.singleOrNull()
            ?.let { RemoteInput.getResultsFromIntent(it)?.getCharSequence("answer")?.toString() }
    }

    @Test
    fun sendsTheFilledReplyThroughTheQuickReplyAction() {
        settings.autoReply = true
        settings.setReplyConfig(R.id.rb_everyone)
        settings.setReplyContent("Hi {first name} {last name}, {name} said {message} on {date} at {time}")
        val sent = post("Ana Lopez", "Are you there?", time = 42)
        val now = System.currentTimeMillis()
        // The reply gets a *Wa Auto* line in front, and the title Ana Lopez fills {first name} as
        // Ana and {last name} as Lopez, while {name} gives both.
        assertEquals("*Wa Auto*\nHi Ana Lopez, Ana Lopez said Are you there? on " + TimeFormatter.currentDate() +
            " at " + TimeFormatter.formatTime(now), sent)
        // Same title, text and post time 42 as before: taken as already answered, so no reply is
        // sent.
        assertNull(post("Ana Lopez", "Are you there?", time = 42))
        // A title of the form "Family: Alice" gets no reply, and neither does a notification
        // without a reply action.
        assertNull(post("Family: Alice"))
        assertNull(post("Ana Lopez", action = false))
        settings.setReplyContent("{message}")
        // A dollar sign and a backslash in the message come through literally.
        assertEquals("*Wa Auto*\nPay \$5 \\o/", post("Ana Lopez", "Pay \$5 \\o/"))
        settings.autoReply = false
        assertNull(post("Ana Lopez"))
    }

    @Test
    fun contactModesChooseWhoGetsAReply() {
        settings.autoReply = true
        settings.setReplyContent("Hi")
        // One saved contact named Saved for each list mode, so each mode's list holds just that
        // name.
        for (mode in listOf(R.id.rb_my_contact, R.id.rb_except_contacts, R.id.rb_except_my_phone_contact))
            db.getContactDao().insertAll(listOf(Contact(0, "Saved", "1", mode, 0)))
        // On is enabled (state 1) and Off is disabled (state 0).
        db.getConversationDao().insert(Conversation(0, "On", "Custom on", 1))
        db.getConversationDao().insert(Conversation(0, "Off", "Custom off", 0))
        // Sets the mode again before each post, then posts each title in turn.
        fun replies(mode: Int, vararg titles: String) = titles.map { settings.setReplyConfig(mode); post(it) }

        // Everyone gets a reply. My contacts replies only to Saved. Both except modes reply to all
        // but Saved. Custom replies only to an enabled name, with its own text and no prefix.
        assertEquals(listOf("*Wa Auto*\nHi", "*Wa Auto*\nHi"), replies(R.id.rb_everyone, "Saved", "Other"))
        assertEquals(listOf("*Wa Auto*\nHi", null), replies(R.id.rb_my_contact, "Saved", "Other"))
        assertEquals(listOf(null, "*Wa Auto*\nHi"), replies(R.id.rb_except_contacts, "Saved", "Other"))
        assertEquals(listOf(null, "*Wa Auto*\nHi"), replies(R.id.rb_except_my_phone_contact, "Saved", "Other"))
        assertEquals(listOf("Custom on", null, null), replies(R.id.rb_custom, "On", "Off", "Other"))
    }
}
