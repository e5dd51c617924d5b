/*
 * Shows the auto-reply home screen: a switch that turns auto reply on or off, a status line and
 * dot that follow the switch, the current reply text, and a list of template messages read from
 * the database. Settings are read from AutoReplySettings when the activity is created, and the
 * switch writes back to them on each toggle. The template list is queried on an IO thread and
 * bound on the main thread. It is queried again whenever DeletionMonitor calls onContactsUpdated,
 * which can happen while the fragment is registered, from onActivityCreated until onDestroyView.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainActivity
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.db.TemplateMessage
import com.pritalia.freeapp.whatsdeleted.service.DeletionMonitor
import com.pritalia.freeapp.whatsdeleted.ui.home.adapter.MessagesAdapter
import com.pritalia.freeapp.whatsdeleted.util.AutoReplySettings
import com.kyleduo.switchbutton.SwitchButton
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AutoReplyHomeFragment : Fragment(), MessagesAdapter.MessageClickListener, DeletionMonitor.ContactsChangeListener {
    @BindView(R.id.auto_reply_button)
    lateinit var mAutoReplyButton: SwitchButton

    @BindView(R.id.state_color_iv)
    lateinit var mStateColorIv: ImageView

    @BindView(R.id.auto_reply_state)
    lateinit var mAutoReplyStateTv: TextView

    @BindView(R.id.reply_content)
    lateinit var mReplyContentTv: TextView

    @BindView(R.id.msg_list_view)
    lateinit var mMsgView: RecyclerView

    /**
     * The cast throws ClassCastException if any activity other than MainActivity hosts this
     * fragment.
     */
    @OnClick(R.id.edit_button)
    fun clickEditButton(){
        (activity as MainActivity).openEditReply()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_auto_reply, container, false)
        ButterKnife.bind(this, root)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onActivityCreated, so onContactsUpdated no longer
        // reloads into a view that has been destroyed.
        DeletionMonitor.instance.unregister(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DeletionMonitor.instance.register(this)
        // The listener is attached before isChecked is assigned below, so that assignment can fire
        // it and write the same stored value back to AutoReplySettings.
        mAutoReplyButton.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                AutoReplySettings.instance.autoReply = isChecked
                mStateColorIv.visibility = if (isChecked) View.VISIBLE else View.GONE
                if (isChecked){
                    mAutoReplyStateTv.text = "Auto reply ON"
                }else{
                    mAutoReplyStateTv.text = "Auto reply OFF"
                }
            }

        })

        val isAutoReplyEnabled = AutoReplySettings.instance.autoReply
        mAutoReplyButton.isChecked = AutoReplySettings.instance.autoReply
        if (isAutoReplyEnabled){
            mAutoReplyStateTv.text = "Auto reply ON"
        }else{
            mAutoReplyStateTv.text = "Auto reply OFF"
        }
        // Reads the switch rather than the setting, so the dot matches what the switch shows.
        mStateColorIv.visibility = if (mAutoReplyButton.isChecked) View.VISIBLE else View.GONE

        val dividerItemDecoration = HorizontalDividerItemDecoration.Builder(requireContext()).color(resources.getColor(R.color.divider_light)).sizeResId(R.dimen.divider).marginResId(R.dimen.leftmargin, R.dimen.rightmargin).build()
        mMsgView.addItemDecoration(dividerItemDecoration)

        mReplyContentTv.text = AutoReplySettings.instance.getReplyContent()

        loadMessages()

    }

    /**
     * The query runs on Schedulers.io even though subscribeOn comes after observeOn, and results
     * arrive on the main thread. If getDatabase returns null, the whole chain is skipped and the
     * list keeps its old content.
     */
    private fun loadMessages() {
        val database = MainApplication.getApplication().getDatabase()
        database?.getTemplateDao()?.getAll()
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(object : SingleObserver<MutableList<TemplateMessage>> {
                    // The Disposable is not kept, so the query can finish after the view is gone;
                    // the context check in onSuccess handles that case.
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(messages: MutableList<TemplateMessage>) {
                        if (context != null) {

                            // Each load sets a new layout manager and adapter, which replaces the
                            // previous list instead of updating it.
                            mMsgView.layoutManager = LinearLayoutManager(requireContext())
                            mMsgView.adapter = MessagesAdapter(requireActivity(), messages, this@AutoReplyHomeFragment)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.d("test", "onError:" + e.message)
                    }
                })
    }

    /**
     * Ignores content and rereads the stored reply text, so the label shows whatever
     * AutoReplySettings holds when the click arrives.
     */
    override fun onMessageClick(content: String) {
        mReplyContentTv.text = AutoReplySettings.instance.getReplyContent()
    }

    override fun onContactsUpdated() {
        loadMessages()
    }
}
