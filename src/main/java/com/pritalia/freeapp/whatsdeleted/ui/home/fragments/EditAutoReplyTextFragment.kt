/*
 * Edits the auto-reply text. The field is filled from AutoReplySettings once the activity exists,
 * and the tag buttons prepend placeholder tokens to the current text. saveReply stores non-empty
 * text in the settings and also inserts it as a TemplateMessage row. The soft keyboard is hidden
 * when the screen opens, on back press and when the view is destroyed.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.fragments

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.db.AppDatabase
import com.pritalia.freeapp.whatsdeleted.db.TemplateMessage
import com.pritalia.freeapp.whatsdeleted.util.AutoReplySettings

class EditAutoReplyTextFragment : Fragment() {
    @BindView(R.id.repy_text_et)
    lateinit var mReplyTextEt: EditText

    /**
     * requireActivity throws if the fragment is not attached. When no view has focus, a null
     * window token is passed.
     */
    private fun hideKeyboard() {
        val imm: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view: View? = requireActivity().currentFocus
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }



    /**
     * Empty text is ignored, so neither the setting nor the template table changes. The setting is
     * written before the insert, so it is saved even when the database is null.
     */
    fun saveReply() {
        hideKeyboard()
        val reply = mReplyTextEt.text.toString()
        if (!TextUtils.isEmpty(reply)) {
            AutoReplySettings.instance.setReplyContent(reply)
            insertAutoReply(reply)
        }
    }

    fun insertAutoReply(content: String) {
        val db: AppDatabase? = MainApplication.getApplication().getDatabase()
        // The timestamp is the insert time in epoch milliseconds.
        db?.getTemplateDao()?.insert(TemplateMessage(0, content, System.currentTimeMillis()))
    }
    @OnClick(R.id.clear_text)
    fun clickClearText() {
        mReplyTextEt.setText("")
    }
    /**
     * Each tag handler puts its token and a space before the existing text. For example, "Hi"
     * becomes "{date} Hi", and an empty field becomes "{date} " with a trailing space.
     */
    @OnClick(R.id.tag_date)
    fun clickTagDate() {
        val reply = mReplyTextEt.text.toString()
        mReplyTextEt.setText("{date} $reply")
    }

    @OnClick(R.id.tag_first_name)
    fun clickTagFirstName() {
        val reply = mReplyTextEt.text.toString()
        mReplyTextEt.setText("{first name} $reply")
    }

    @OnClick(R.id.tag_last_name)
    fun clickTagLastName() {
        val reply = mReplyTextEt.text.toString()
        mReplyTextEt.setText("{last name} $reply")
    }

    @OnClick(R.id.tag_message)
    fun clickTagMessage() {
        val reply = mReplyTextEt.text.toString()
        mReplyTextEt.setText("{message} $reply")
    }

    @OnClick(R.id.tag_name)
    fun clickTagName() {
        val reply = mReplyTextEt.text.toString()
        mReplyTextEt.setText("{name} $reply")
    }

    @OnClick(R.id.tag_time)
    fun clickTagTime() {
        val reply = mReplyTextEt.text.toString()
        mReplyTextEt.setText("{time} $reply")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        hideKeyboard()
        // This runs after the view is bound, so mReplyTextEt is initialized by the time the saved
        // content is loaded into it.
        mReplyTextEt.setText(AutoReplySettings.instance.getReplyContent())
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback uses this fragment as its lifecycle owner, so it is active only while the
        // fragment is started and is removed when the fragment is destroyed. While it is active,
        // it handles the back press by hiding the keyboard.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            hideKeyboard()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_edit_auto_reply_text, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the keyboard when the view is torn down, so it does not stay open after leaving
        // this screen.
        hideKeyboard()
    }
}
