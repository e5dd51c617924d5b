/*
 * Lists the stored notification messages in a RecyclerView, showing only deleted rows when the
 * only-deleted setting is on. When the view is created it hides the permission button if the
 * listener is enabled, registers with DeletionMonitor and runs the first query. Each later
 * onChatsUpdated callback reruns the query through loadAllChats. Queries run on the io scheduler
 * and results arrive on the main thread, where they are dropped if the fragment has no context.
 * Registration ends in onDestroyView, so updates are only handled while a view exists.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.fragments

import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainActivity
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.db.AppDatabase
import com.pritalia.freeapp.whatsdeleted.db.NotificationMsg
import com.pritalia.freeapp.whatsdeleted.service.DeletionMonitor
import com.pritalia.freeapp.whatsdeleted.service.NotificationWatchDogService
import com.pritalia.freeapp.whatsdeleted.ui.home.adapter.ChatsAdapter
import com.pritalia.freeapp.whatsdeleted.util.AutoReplySettings
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ChatsFragment : Fragment(), DeletionMonitor.ContactsChangeListener {
    @BindView(R.id.rvChats)
    lateinit var rvChats: RecyclerView

    @BindView(R.id.open_permission)
    lateinit var mOpenPermissionBtn: Button

    @BindView(R.id.empty_container)
    lateinit var mEmptyContainer: View

    /**
     * Holds the latest query result. It is set before the context check, so it changes even when
     * the result is not shown.
     */
    private var chats: List<NotificationMsg>? = null


    private var adapter: ChatsAdapter? = null

    /**
     * The !! throws a NullPointerException here, in the caller, if the database or DAO is null.
     * That error never reaches an observer's onError.
     */
    private fun chatsQuery(): Single<List<NotificationMsg>> {
        val db: AppDatabase? = MainApplication.getApplication().getDatabase()
        // Only deleted rows are shown when the only-deleted filter is on; otherwise all rows are shown.
        return if (AutoReplySettings.instance.isOnlyShowDeleteMsg()) {
            db?.getNotificationDao()?.getAllDeleted()!!
        } else {
            db?.getNotificationDao()?.getAll()!!
        }
    }

    /**
     * Queries with the same only-deleted filter as the first load. An empty
     * result leaves the visibility of the empty view and the list unchanged. Every call replaces
     * the adapter with a new one.
     */
    private fun loadAllChats() {
        val single: Single<List<NotificationMsg>> = chatsQuery()
        // subscribeOn moves the query onto an io thread. observeOn delivers onSuccess on the main
        // thread, where the views may be touched.
        single.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : SingleObserver<List<NotificationMsg>> {
                    override fun onError(e: Throwable) {
                        Log.d("test", "onError:" + e.message)
                    }

                    override fun onSuccess(list: List<NotificationMsg>) {
                        chats = list
                        Log.d("test", "onSuccess:" + list.size + ":" + (Looper.getMainLooper() == Looper.myLooper()))
                        val mContext = context
                        if (mContext != null) {
                            // This switches from the empty view to the list when rows appear, for
                            // example when the first load was empty and a deleted message arrives
                            // later.
                            if (list.size > 0) {
                                mEmptyContainer.visibility = View.GONE
                                rvChats.visibility = View.VISIBLE
                            }

                            adapter = ChatsAdapter(activity!!, list)

                            // setHasFixedSize and the nested-scrolling flag are not repeated here.
                            // They stay set on this RecyclerView from the first load.
                            rvChats.layoutManager = LinearLayoutManager(mContext);
                            rvChats.setAdapter(adapter);
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                })
    }

    private fun checkPermissionAndLoad() {
        // The cast throws if the host is not MainActivity. When the listener is disabled, the
        // button keeps the visibility the layout gives it.
        if ((activity as MainActivity).isNotificationListenerEnabled()) {
            mOpenPermissionBtn.visibility = View.GONE
        }
        // Registration happens before the first query. A change during that query therefore starts
        // a second load, and whichever result arrives last sets the adapter.
        DeletionMonitor.instance.register(this)


        val single: Single<List<NotificationMsg>> = chatsQuery()
        single.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : SingleObserver<List<NotificationMsg>> {
                    override fun onError(e: Throwable) {
                        Log.d("test", "onError:" + e.message)
                    }

                    override fun onSuccess(list: List<NotificationMsg>) {
                        chats = list
                        val mContext = context
                        if (mContext != null) {
                            // An empty result shows the empty container and returns before any
                            // adapter is set, so rvChats keeps whatever adapter it had.
                            if (list.size == 0) {
                                mEmptyContainer.visibility = View.VISIBLE
                                rvChats.visibility = View.GONE
                                return
                            }
                            rvChats.visibility = View.VISIBLE

                            adapter = ChatsAdapter(activity!!, list)
                            val layoutManager = LinearLayoutManager(mContext)
                            rvChats.layoutManager = layoutManager
                            // These flags persist on the view, so the later loads from
                            // loadAllChats keep them.
                            rvChats.setHasFixedSize(true)
                            rvChats.isNestedScrollingEnabled = false
                            rvChats.adapter = adapter
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkPermissionAndLoad()
    }

    /**
     * This reloads through loadAllChats, not checkPermissionAndLoad. The permission button is
     * therefore not rechecked, and an empty result does not bring back the empty view.
     */
    override fun onChatsUpdated() {
        Log.d("test", "onUpdate")
        loadAllChats()
    }

    @OnClick(R.id.open_permission)
    fun clickOpenListenerService() {
        // Once access is granted, the next click only hides the button, since nothing else
        // rechecks the permission after the view is created.
        if (!(activity as MainActivity).isNotificationListenerEnabled()) {
            (activity as MainActivity).openNotificationAccessSettings()
        } else {
            mOpenPermissionBtn.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.chats_layout, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the register call in checkPermissionAndLoad. Without it, the fragment
        // would stay registered after its view is gone.
        DeletionMonitor.instance.unregister(this)
    }
}
