/*
 * Screen that lists every stored conversation in a RecyclerView. Once the view exists it registers
 * with DeletionMonitor and loads the list, and each later refresh reloads it. Registration has to
 * follow onCreateView, where ButterKnife binds mRecyclerView, because a reload writes to that
 * field.
 */
package com.pritalia.freeapp.whatsdeleted.ui.gallery

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.db.Conversation
import com.pritalia.freeapp.whatsdeleted.service.DeletionMonitor
import com.pritalia.freeapp.whatsdeleted.ui.home.adapter.ConversationAdapter
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Lists the custom replies. A tap on a row opens the editor through ConversationAdapter, and the
 * list reloads whenever DeletionMonitor reports a change.
 */
class AutoReplyFragment : Fragment(), DeletionMonitor.ContactsChangeListener {
    @BindView(R.id.data_list)
    lateinit var mRecyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_gallery, container, false)
        ButterKnife.bind(this, root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DeletionMonitor.instance.register(this)
        loadConversations()
    }

    private fun loadConversations() {
        // The query runs on an io thread and its result comes back on the main thread; with no
        // database or DAO the chain is skipped and the list stays as it was.
        MainApplication.getApplication().getDatabase()?.getConversationDao()?.getAll()
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(object : SingleObserver<List<Conversation>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(conversations: List<Conversation>) {
                        // Dropped when the fragment is no longer attached, since requireContext()
                        // would throw.
                        if (context != null) {
                            // Every load installs a new layout manager and a new
                            // ConversationAdapter holding a mutable copy of the rows, so nothing
                            // from the previous load is kept.
                            mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
                            mRecyclerView.adapter = ConversationAdapter(requireActivity(), conversations.toMutableList())
                        }
                    }

                    override fun onError(e: Throwable) {
                        // A failed query is only logged; the list keeps showing the previous load.
                        Log.d("test", "onError:" + e.message)
                    }
                })
    }

    /**
     * DeletionMonitor.refresh calls both callbacks, but onChatsUpdated keeps its empty default, so
     * each refresh reloads once.
     */
    override fun onContactsUpdated() {
        loadConversations()
    }
}
