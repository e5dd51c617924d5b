package com.pritalia.freeapp.whatsdeleted.ui.gallery

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.service.DeletionMonitor
import com.wafflecopter.multicontactpicker.MultiContactPicker
import pub.devrel.easypermissions.EasyPermissions

/**
 * Edits one custom reply, passed by MainActivity.openEditCustomReply as the arguments id, name and
 * content. The name is typed or picked with the contact picker from the name field's icon;
 * MainActivity hands the picked name back through setContactName and calls save from its confirm
 * item.
 */
class EditReplyFragment : Fragment() {
    @BindView(R.id.converation_layout)
    lateinit var mConversationLayout: TextInputLayout

    @BindView(R.id.conversation_name)
    lateinit var mConversationName: TextInputEditText

    @BindView(R.id.conversation_content)
    lateinit var mConversationContentET: TextInputEditText

    private var conversationId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_edit_reply, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        conversationId = arguments?.getInt("id") ?: 0
        mConversationName.setText(arguments?.getString("name"))
        mConversationContentET.setText(arguments?.getString("content"))
        mConversationLayout.setEndIconOnClickListener { pickContact() }
    }

    /**
     * Without READ_CONTACTS the permission is requested and the picker is not opened; the user
     * taps again once it is granted. The result arrives in MainActivity.onActivityResult.
     */
    private fun pickContact() {
        if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.READ_CONTACTS)) {
            EasyPermissions.requestPermissions(requireActivity(), "Request Contacts Permission", 1, Manifest.permission.READ_CONTACTS)
            return
        }
        MultiContactPicker.Builder(requireActivity())
                .theme(R.style.MyCustomPickerTheme)
                .setTitleText("Select Contacts")
                .showPickerForResult(getRequestCode())
    }

    fun setContactName(name: String) {
        mConversationName.setText(name)
    }

    /**
     * Writes the fields to the conversation on the calling (main) thread. An empty name is
     * ignored, as an empty reply is in EditAutoReplyTextFragment.saveReply.
     */
    fun save() {
        hideKeyboard()
        val name = mConversationName.text.toString()
        if (!TextUtils.isEmpty(name)) {
            MainApplication.getApplication().getDatabase()?.getConversationDao()
                    ?.updateConversation(conversationId, name, mConversationContentET.text.toString())
            DeletionMonitor.instance.refresh()
        }
    }

    private fun hideKeyboard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    companion object {
        @JvmStatic
        fun getRequestCode(): Int = 101
    }
}
