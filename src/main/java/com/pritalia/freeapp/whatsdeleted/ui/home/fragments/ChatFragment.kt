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
import f.b.i_2
import f.b.k
import f.b.o.b
import kotlinx.coroutines.c0
import kotlinx.coroutines.launch

class ChatFragment : Fragment() {

    @BindView
    lateinit var mRecyclerView: RecyclerView

    var chatJid: String? = null

    /**
     * Does nothing while chatJid is null. When auto-reply is enabled the rows are fetched by
     * package, otherwise by group key. The !! throws if the database or its DAO is unavailable.
     */
    private fun loadChats() {
        if (chatJid != null) {
            val dao = MainApplication.instance?.db?.notificationDao()

            val single: i_2<List<NotificationMsg>> = if(com.pritalia.freeapp.whatsdeleted.util.AutoReplySettings.Instance.get().isEnabled){
                dao?.getByPackage(chatJid!!)!!
            }else{
                dao?.getAllByGroupKey(chatJid!!)!!
            }
            single.c(f.b.n.b.a.a())
                    .e(f.b.s.a.a())
                    .a(ChatListObserver())
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // chatJid must be read from the "key" argument before loadChats runs, since loadChats
        // skips the query while it is null. The cast below throws if the host is not an
        // AppCompatActivity.
        chatJid = arguments?.getString("key")
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.title = chatJid

        loadChats()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_chat, container, false)
        ButterKnife.b(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class ChatListObserver : k<List<NotificationMsg>> {

        /**
         * Errors are only logged; the list stays empty.
         */
        override fun c(e: Throwable) {
            Log.d("test", "onError:" + e.message)
        }

        override fun a(chats: List<NotificationMsg>) {
            // A null context means the fragment is no longer attached, so the result is dropped
            // and nothing is deleted.
            val mContext = context
            if (mContext != null) {
                val adapter = ChatListAdapter(chats)
                val mLayoutManager = LinearLayoutManager(mContext)
                mRecyclerView.layoutManager =mLayoutManager
                mRecyclerView.adapter =adapter
                // Jump to the newest message
                mRecyclerView.j1(adapter.itemCount - 1)
                // The adapter already holds the list, so the rows for this group key are removed
                // only after they are shown. Opening the same chat again finds them gone.
                kotlinx.coroutines.l0.e.launch(c0.b()) {
                    MainApplication.instance?.db?.notificationDao()?.deleteByGroupKey(chatJid!!)
                }
            }
        }

        override fun b(d: b) {

        }

    }
}
