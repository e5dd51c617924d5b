/*
 * Robolectric tests for the reply-mode radio buttons and the contact and custom-reply lists behind
 * them. They cover saving the mode, adding contacts through the multi contact picker, deleting on
 * long press, and editing and switching custom replies. They also check the DAOs when a row is
 * saved with an id that is already stored. PhoneContacts serves the rows that the picker queries
 * once allowContacts has registered it and granted READ_CONTACTS. pick drives the picker activity
 * that MainActivity started and hands its result back, so the app's result handling runs as it
 * would after a real pick.
 */
package com.pritalia.freeapp.whatsdeleted.autoreply

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.input.getInputField
import com.google.android.material.navigation.NavigationView
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainActivity
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.db.Contact
import com.pritalia.freeapp.whatsdeleted.db.Conversation
import com.pritalia.freeapp.whatsdeleted.db.TemplateMessage
import com.pritalia.freeapp.whatsdeleted.ui.gallery.EditReplyFragment
import com.pritalia.freeapp.whatsdeleted.ui.home.ContactsFragment
import com.pritalia.freeapp.whatsdeleted.util.AutoReplySettings
import com.wafflecopter.multicontactpicker.MultiContactPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The phone's contacts, as the picker reads them: Ana Lopez with a number, and one named by its number. */
class PhoneContacts : ContentProvider() {
    override fun onCreate() = true
    /**
     * Ignores the URI, the selection and the sort order and returns the same two rows every time.
     * MatrixCursor.addRow throws unless the projection has exactly three columns, which are filled
     * as id, name and number.
     */
    override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(projection).apply { addRow(arrayOf(1L, "Ana Lopez", "+1 555")); addRow(arrayOf(2L, "123", "123")) }
    override fun getType(uri: Uri): String? = null
    /**
     * Writes change nothing.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    private val settings = AutoReplySettings.instance
    private val db get() = MainApplication.getApplication().getDatabase()!!
    /**
     * Runs the main looper's queued work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun allowContacts() {
        // Registers PhoneContacts under the contacts authority so that the picker's queries reach
        // it.
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
    }

    /** Ticks the picker's rows that started for requestCode, presses Done and hands the result back. */
    private fun pick(activity: MainActivity, requestCode: Int, vararg rows: Int) {
        // The activity the app started for a result must carry the expected request code.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(requestCode, started.requestCode)
        val picker = Robolectric.buildActivity(MultiContactPickerActivity::class.java, started.intent).setup().get()
        // The picker's views are reached by position: child 0 of its layout is the list, and child
        // 1 is the Done button.
        val root = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // Clicks each given list position once, ticking that row.
        rows.forEach { (root.getChildAt(0) as ListView).performItemClick(null, it, it.toLong()) }
        root.getChildAt(1).performClick()
        // Hands the picker's result code and data to MainActivity as if the picker had finished.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    /**
     * Names in adapter order; row lays the list out so that each index has a view.
     */
    private fun RecyclerView.names() = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.tvContactName).text.toString() }

    @Test
    fun modeIsSavedAndRestoredAndTheListFollowsIt() {
        settings.setReplyConfig(R.id.rb_everyone)
        // A contact stored under the except-contacts mode is listed only while that mode is
        // chosen.
        db.getContactDao().insertAll(listOf(Contact(0, "Saved", "1", R.id.rb_except_contacts, 0)))
        var activity = startMain()
        val list = activity.findViewById<RecyclerView>(R.id.contact_list_view)
        // With everyone chosen, the add button is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.add_contact).visibility)
        activity.findViewById<View>(R.id.rb_except_contacts).performClick()
        assertEquals(R.id.rb_except_contacts, settings.replyConfig)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.add_contact).visibility)
        idleUntil { list.adapter?.itemCount == 1 }
        activity.findViewById<View>(R.id.rb_my_contact).performClick()
        idleUntil { list.adapter?.itemCount == 0 }

        // A new activity checks the radio button of the last stored mode.
        activity = startMain()
        assertTrue(activity.findViewById<RadioButton>(R.id.rb_my_contact).isChecked)
    }

    @Test
    fun addButtonAsksForContactsThenSavesThePickedOnes() {
        settings.setReplyConfig(R.id.rb_my_contact)
        val activity = startMain()
        activity.findViewById<View>(R.id.add_contact).performClick()
        // The first click, made without READ_CONTACTS, only asks for it.
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        idle()
        allowContacts()
        activity.findViewById<View>(R.id.add_contact).performClick()
        // Picks both rows that PhoneContacts returns.
        pick(activity, ContactsFragment.PICKER_REQUEST_CODE, 0, 1)

        val list = activity.findViewById<RecyclerView>(R.id.contact_list_view)
        idleUntil { list.adapter?.itemCount == 2 }
        val ana = list.row(list.names().indexOf("Ana Lopez")).findViewById<TextView>(R.id.tvNumber)
        // The number is shown without its space: +1 555 becomes +1555.
        assertEquals(View.VISIBLE to "+1555", ana.visibility to ana.text.toString())
        // The contact named 123, whose number is also 123, has its number line hidden.
        assertEquals(View.GONE, list.row(list.names().indexOf("123")).findViewById<View>(R.id.tvNumber).visibility)
        // Saved once, under the mode in force.
        assertEquals(1, db.getContactDao().countByName("Ana Lopez", R.id.rb_my_contact))
    }

    @Test
    fun longPressDeletesAContactAfterConfirm() {
        settings.setReplyConfig(R.id.rb_my_contact)
        db.getContactDao().insertAll(listOf(Contact(0, "Saved", "1", R.id.rb_my_contact, 0)))
        val activity = startMain()
        val list = activity.findViewById<RecyclerView>(R.id.contact_list_view)
        idleUntil { list.adapter?.itemCount == 1 }
        list.row(0).performLongClick()
        pressDialog(WhichButton.POSITIVE)
        idleUntil { list.adapter?.itemCount == 0 }
        assertEquals(0, db.getContactDao().countByName("Saved", R.id.rb_my_contact))
    }

    @Test
    fun savingAStoredIdReplacesItsRow() {
        // Saving a row with an id that is already stored replaces that row instead of adding one;
        // conversations, contacts and templates behave the same way.
        db.getConversationDao().insert(Conversation(7, "Mom", "Hi", 1))
        db.getConversationDao().insert(Conversation(7, "Mom", "Later", 1))
        assertEquals("Later", db.getConversationDao().getContentByName("Mom"))
        db.getContactDao().insertAll(listOf(Contact(7, "Saved", "1", R.id.rb_my_contact, 0)))
        db.getContactDao().insertAll(listOf(Contact(7, "Saved", "2", R.id.rb_my_contact, 0)))
        assertEquals(listOf("2"), db.getContactDao().getContacts(R.id.rb_my_contact).blockingGet().map { it.phone })
        db.getTemplateDao().insertAll(listOf(TemplateMessage(7, "Hi", 0)))
        db.getTemplateDao().insertAll(listOf(TemplateMessage(7, "Later", 0)))
        assertEquals("Later", db.getTemplateDao().getAll().blockingGet().single { it.id == 7 }.message)
    }

    @Test
    fun customRepliesAreAddedSwitchedEditedAndDeleted() {
        settings.setReplyConfig(R.id.rb_custom)
        allowContacts()
        val activity = startMain()
        val list = activity.findViewById<RecyclerView>(R.id.contact_list_view)
        // In custom mode, add asks for a name in an input dialog instead of starting the picker.
        activity.findViewById<View>(R.id.add_contact).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getInputField().setText("Mom")
        pressDialog(WhichButton.POSITIVE)
        idleUntil { list.adapter?.itemCount == 1 }
        val id = db.getConversationDao().getAll().blockingGet().single().id
        // A new custom reply gets a fixed default text.
        assertEquals("Hey there ! I am using Wa Auto App.", db.getConversationDao().getContentByName("Mom"))

        // The row's switch sets the stored state to 0.
        list.row(0).findViewById<SwitchCompat>(R.id.switch_btn).performClick()
        idleUntil { db.getConversationDao().getAll().blockingGet().single().state == 0 }

        // Tapping a row opens the edit screen filled with that reply's name.
        list.row(0).performClick()
        idle()
        assertEquals("Edit reply text", activity.supportActionBar!!.title.toString())
        assertEquals("Mom", activity.findViewById<EditText>(R.id.conversation_name).text.toString())
        activity.findViewById<EditText>(R.id.conversation_content).setText("Back soon")
        activity.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        // The end icon of the name field starts the picker with EditReplyFragment's request code;
        // the picked contact, Ana Lopez, replaces the name.
        pick(activity, EditReplyFragment.getRequestCode(), 1)
        shadowOf(activity).clickMenuItem(R.id.confirm)
        idle()
        // Confirm saves under the same id, with the picked name, the typed content and the
        // switched-off state.
        assertEquals(listOf(Conversation(id, "Ana Lopez", "Back soon", 0)), db.getConversationDao().getAll().blockingGet())
        val home = activity.findViewById<RecyclerView>(R.id.contact_list_view)
        // The count alone is already 1 before the rename shows, so the names are waited on too.
        idleUntil { home.adapter?.itemCount == 1 && home.names() == listOf("Ana Lopez") }

        home.row(0).performLongClick()
        pressDialog(WhichButton.POSITIVE)
        idleUntil { home.adapter?.itemCount == 0 }
    }

    @Test
    fun drawerAutoReplyScreenListsTheCustomRepliesOnePerNameNewestFirst() {
        // Mom is inserted twice, after Dad, and the screen must list each name once with the
        // newest first.
        for (name in listOf("Dad", "Mom", "Mom")) db.getConversationDao().insert(Conversation(0, name, "Hi", 1))
        val activity = startMain()
        // Opens the screen through the drawer menu, not through navController.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_gallery, 0)
        idle()
        assertTrue(activity.findViewById<View>(R.id.auto_replay_switch).isShown)
        val list = activity.findViewById<RecyclerView>(R.id.data_list)
        idleUntil { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Mom", "Dad"), list.names())
        list.row(0).performClick()
        idle()
        assertEquals("Mom", activity.findViewById<EditText>(R.id.conversation_name).text.toString())
    }
}
