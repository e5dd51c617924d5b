/*
 * Lets the user choose who receives auto replies through a radio group, and lists the matching
 * entries below it. The view id of the checked radio button is itself the value stored in
 * AutoReplySettings.replyConfig. In custom mode the list shows Conversation rows, and the add
 * button opens a dialog that inserts a new named conversation. In the other modes the list shows
 * Contact rows queried by that id, and the add button, shown in every mode except everyone, opens
 * a multi-contact picker once READ_CONTACTS is granted. Each mode change saves the id and reloads
 * the list, and DeletionMonitor's onContactsUpdated also reloads it while the fragment is
 * registered.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home

import android.Manifest
import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.db.Contact
import com.pritalia.freeapp.whatsdeleted.db.Conversation
import com.pritalia.freeapp.whatsdeleted.service.DeletionMonitor
import com.pritalia.freeapp.whatsdeleted.ui.home.adapter.Contacts2Adapter
import com.pritalia.freeapp.whatsdeleted.ui.home.adapter.ConversationAdapter
import com.pritalia.freeapp.whatsdeleted.util.AutoReplySettings
import com.wafflecopter.multicontactpicker.LimitColumn
import com.wafflecopter.multicontactpicker.MultiContactPicker
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import pub.devrel.easypermissions.EasyPermissions

class ContactsFragment : Fragment(), DeletionMonitor.ContactsChangeListener {
    @BindView(R.id.rb_everyone)
    lateinit var mRbEveryone: RadioButton

    @BindView(R.id.rb_my_contact)
    lateinit var mRbContactButton: RadioButton

    @BindView(R.id.rb_except_contacts)
    lateinit var mRbExceptContacts: RadioButton

    @BindView(R.id.rb_except_my_phone_contact)
    lateinit var mRbExceptMyPhoneContacts: RadioButton

    @BindView(R.id.rb_custom)
    lateinit var mRbCustomGroup: RadioButton

    @BindView(R.id.rg_group)
    lateinit var mRgRadioGroup: RadioGroup

    @BindView(R.id.add_contact)
    lateinit var mAddContact: ImageView

    @BindView(R.id.contact_list_view)
    lateinit var mContactListView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_contacts, container, false)
        ButterKnife.bind(this, root)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onActivityCreated, so contact updates stop reaching a
        // view that has been destroyed.
        DeletionMonitor.instance.unregister(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DeletionMonitor.instance.register(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only checked buttons use this colour; setCircleColor tints unchecked buttons gray.
            val color = resources.getColor(R.color.colorPrimary)
            mRbEveryone.setCircleColor(color)
            mRbContactButton.setCircleColor(color)
            mRbExceptContacts.setCircleColor(color)
            mRbExceptMyPhoneContacts.setCircleColor(color)
            mRbCustomGroup.setCircleColor(color)
        }
        // The visibility and the checked button are restored from the stored id before the
        // listener is attached. Restoring the selection therefore neither saves the id again nor
        // starts a second load; loadContacts runs once below.
        updateAddButtonVisibility(AutoReplySettings.instance.replyConfig)
        mRgRadioGroup.check(AutoReplySettings.instance.replyConfig)
        // Each change updates the button visibility, then saves the id, then reloads. The save
        // must come before loadContacts, because loadContacts reads the id back from
        // AutoReplySettings.
        mRgRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            updateAddButtonVisibility(checkedId)
            AutoReplySettings.instance.setReplyConfig(checkedId)
            loadContacts()
        }
        loadContacts()
    }

    /**
     * Chooses the data source from the stored id: rb_custom reads every Conversation, and any
     * other id is passed unchanged to getContacts. Both queries run on Schedulers.io and deliver
     * on the main thread. If the database is null, nothing is loaded.
     */
    private fun loadContacts() {
        val contactMode = AutoReplySettings.instance.replyConfig
        if (R.id.rb_custom == contactMode) {
            MainApplication.getApplication().getDatabase()?.getConversationDao()?.getAll()
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribe(object : SingleObserver<MutableList<Conversation>> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onSuccess(contacts: MutableList<Conversation>) {
                            // Skips binding once the fragment is detached, because the
                            // subscription is never disposed and requireContext would throw.
                            if (context != null) {
                                mContactListView.layoutManager = LinearLayoutManager(requireContext())
                                mContactListView.adapter = ConversationAdapter(requireActivity(), contacts)
                            }
                        }

                        // Errors from the conversation query are dropped, and the previous list
                        // stays on screen.
                        override fun onError(e: Throwable) {
                        }
                    })
        } else {
            MainApplication.getApplication().getDatabase()?.getContactDao()?.getContacts(AutoReplySettings.instance.replyConfig)
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribe(object : SingleObserver<MutableList<Contact>> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onSuccess(contacts: MutableList<Contact>) {
                            if (context != null) {

                                mContactListView.layoutManager = LinearLayoutManager(requireContext())
                                mContactListView.adapter = Contacts2Adapter(requireActivity(), contacts)
                            }
                        }

                        override fun onError(e: Throwable) {
                            Log.d("test", "onError:" + e.message)
                        }
                    })
        }
    }

    /**
     * The add button is hidden only for rb_everyone; every other id, rb_custom included, shows it.
     */
    private fun updateAddButtonVisibility(id: Int) {
        if (id == R.id.rb_everyone) {
            mAddContact.visibility = View.GONE
        } else {
            mAddContact.visibility = View.VISIBLE
        }
    }

    fun RadioButton.setCircleColor(color: Int) {
        // ColorStateList uses the first state set that matches. For example, an unchecked button
        // matches the negated state_checked entry and gets gray, while a checked button skips it
        // and gets the given colour.
        val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked),  // Not checked
                intArrayOf(android.R.attr.state_checked) // Checked
        )
        val tintList = ColorStateList(states, intArrayOf(Color.GRAY, color))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) buttonTintList = tintList
        // SRC_IN replaces the drawable's own colour with the tint. BlendMode needs API 29, so
        // older versions use the PorterDuff mode instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) buttonTintBlendMode = BlendMode.SRC_IN else buttonTintMode = PorterDuff.Mode.SRC_IN
        invalidate()
    }

    override fun onContactsUpdated() {
        loadContacts()
    }

    @OnClick(R.id.add_contact)
    fun clickAddContact() {
        // The stored id decides the action: custom mode creates a named Conversation, and every
        // other mode picks phone contacts.
        val contactMode = AutoReplySettings.instance.replyConfig
        if (R.id.rb_custom == contactMode) {
            MaterialDialog(requireContext())
                    .show {
                        // Passing res = 0 lets the literal text be used as the title instead of a
                        // string resource.
                        title(res = 0, text = "conversation name")
                        input { dialog, nameText ->
                            // Text submitted with the action button
                            val conversation = Conversation(0, nameText.toString(), "Hey there ! I am using Wa Auto App.", 1)
                            MainApplication.getApplication().getDatabase()?.getConversationDao()?.insert(conversation)
                            // Reloads the list so the inserted conversation appears without
                            // waiting for DeletionMonitor.
                            onContactsUpdated()
                        }
                        positiveButton(res = 0, text = "Submit")
                    }
        } else {
            // Without READ_CONTACTS this branch only requests it, with request code 1, and
            // returns; this call does not open the picker.
            if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.READ_CONTACTS)) {
                EasyPermissions.requestPermissions(requireActivity(), "Request Contacts Permission", 1, Manifest.permission.READ_CONTACTS);
                return
            }
            // Pick one or more contacts
            val builder = MultiContactPicker.Builder(requireActivity())
            builder.theme(R.style.MyCustomPickerTheme)
            builder.hideScrollbar(false)
            builder.showTrack(true)
            builder.searchIconColor(Color.WHITE)
            // Choice mode 0 and loading type 0 are passed as raw numbers to the picker library.
            builder.setChoiceMode(0)
            builder.handleColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
            builder.bubbleColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
            builder.bubbleTextColor(Color.WHITE)
            builder.setTitleText("Select Contacts")
            builder.setLoadingType(0)
            builder.limitToColumn(LimitColumn.NONE)
            // The picked contacts come back as an activity result tagged with PICKER_REQUEST_CODE;
            // this class has no handler that reads them.
            builder.showPickerForResult(PICKER_REQUEST_CODE)
        }
    }

    companion object {
        /**
         * Request code that identifies the contact picker's result. It differs from the permission
         * request code 1 used in clickAddContact.
         */
        val PICKER_REQUEST_CODE = 100
    }
}
