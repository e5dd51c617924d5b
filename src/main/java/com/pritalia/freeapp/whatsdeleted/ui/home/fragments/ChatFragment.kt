package com.pritalia.freeapp.whatsdeleted.ui.home.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.db.NotificationMsg
import com.pritalia.freeapp.whatsdeleted.ui.home.adapter.ChatListAdapter
import com.pritalia.freeapp.whatsdeleted.util.AutoReplySettings
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChatFragment : Fragment() {

    @BindView(R.id.chat_list)
    lateinit var mRecyclerView: RecyclerView

    var chatTitle: String? = null

    /**
     * Does nothing while chatTitle is null. When the only-deleted filter is on only the
     * deleted rows of the title are fetched, otherwise all of them. The !! throws if the database or its DAO is unavailable.
     */
    private fun loadChats() {
        if (chatTitle != null) {
            val dao = MainApplication.getApplication().getDatabase()?.getNotificationDao()

            val single: Single<List<NotificationMsg>> = if(AutoReplySettings.instance.isOnlyShowDeleteMsg()){
                dao?.getDeletedByTitle(chatTitle!!)!!
            }else{
                dao?.getAllByTitle(chatTitle!!)!!
            }
            single.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(ChatListObserver())
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // chatTitle must be read from the "key" argument before loadChats runs, since loadChats
        // skips the query while it is null. The cast below throws if the host is not an
        // AppCompatActivity.
        chatTitle = arguments?.getString("key")
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.title = chatTitle

        loadChats()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_chat, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class ChatListObserver : SingleObserver<List<NotificationMsg>> {

        /**
         * Errors are only logged; the list stays empty.
         */
        override fun onError(e: Throwable) {
            Log.d("test", "onError:" + e.message)
        }

        override fun onSuccess(chats: List<NotificationMsg>) {
            // A null context means the fragment is no longer attached, so the result is dropped
            // and nothing is marked read.
            val mContext = context
            if (mContext != null) {
                val adapter = ChatListAdapter(chats)
                val mLayoutManager = LinearLayoutManager(mContext)
                mRecyclerView.layoutManager =mLayoutManager
                mRecyclerView.adapter =adapter
                // Jump to the newest message
                mRecyclerView.scrollToPosition(adapter.itemCount - 1)
                // The adapter already holds the list, so the rows of this title are marked seen
                // only after they are shown. The Chats list then hides their counter.
                GlobalScope.launch(Dispatchers.IO) {
                    MainApplication.getApplication().getDatabase()?.getNotificationDao()?.markReadByTitle(chatTitle!!)
                }
            }
        }

        override fun onSubscribe(d: Disposable) {

        }

    }
}
