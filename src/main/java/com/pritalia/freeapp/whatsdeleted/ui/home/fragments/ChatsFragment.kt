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
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.db.AppDatabase
import com.pritalia.freeapp.whatsdeleted.db.NotificationMsg
import com.pritalia.freeapp.whatsdeleted.service.DeletionMonitor
import com.pritalia.freeapp.whatsdeleted.service.NotificationWatchDogService
import com.pritalia.freeapp.whatsdeleted.ui.home.adapter.ChatsAdapter
import com.notify.permission.util.PermissionHelper
import f.b.i_2
import f.b.k
import f.b.o.b

/**
 * The view is registered as a DeletionMonitor listener so that onChatsUpdated reloads the list.
 */
class ChatsFragment : Fragment(), DeletionMonitor.ContactsChangeListener {
    @BindView
    lateinit var rvChats: RecyclerView

    @BindView
    lateinit var mOpenPermissionnBtn: Button

    @BindView
    lateinit var mEmptyContainer: View

    private var chats: List<NotificationMsg>? = null


    private var adapter: ChatsAdapter? = null

    private fun initViews(view: View) {
        ArrayList<NotificationMsg>()
    }

    /**
     * Always queries every row, even when auto-reply is enabled, unlike the first load. An empty
     * result leaves the visibility of the empty view and the list unchanged. Every call replaces
     * the adapter with a new one.
     */
    private fun loadAllChats() {
        val db: AppDatabase? = MainApplication.instance?.db

        val single: i_2<List<NotificationMsg>> = db?.notificationDao()?.all!!
        single.c(f.b.n.b.a.a())
                .e(f.b.s.a.a())
                .a(object : k<List<NotificationMsg>> {
                    override fun c(e: Throwable) {
                        Log.d("test", "onError:" + e.message)
                    }

                    override fun a(list: List<NotificationMsg>) {
                        chats = list
                        Log.d("test", "onSuccess:" + list.size + ":" + (Looper.getMainLooper() == Looper.myLooper()))
                        val mContext = context
                        // A null context means the fragment is detached, so the result is stored
                        // in chats but not shown.
                        if (mContext != null) {
                            if (list != null && list.size > 0) {
                                mEmptyContainer.visibility = View.GONE
                                rvChats.visibility = View.VISIBLE
                            }

                            adapter = ChatsAdapter(activity!!, list)

                            rvChats.layoutManager = LinearLayoutManager(mContext);
                            rvChats.setAdapter(adapter);
                        }
                    }

                    override fun b(d: b) {

                    }
                })
    }

    /**
     * The button is hidden only when notification access is already granted; otherwise it stays
     * visible for clickOpenListenerService. The listener is added before the query, so an update
     * during the first load triggers loadAllChats. Each call to this method adds the listener
     * again.
     */
    private fun checkPermissionAndLoad() {
        if (PermissionHelper.checkIsOpenPermission(context, NotificationWatchDogService::class.java)) {
            mOpenPermissionnBtn!!.visibility = View.GONE
        }
        DeletionMonitor.getInstance().addListener(this)


        val db: AppDatabase? = MainApplication.instance?.db
        // Only unread rows are shown when auto-reply is enabled; otherwise all rows are shown.
        val single: i_2<List<NotificationMsg>> = if (com.pritalia.freeapp.whatsdeleted.util.AutoReplySettings.Instance.get().isEnabled) {
            db?.notificationDao()?.allUnread!!
        } else {
            db?.notificationDao()?.all!!
        }
        single.c(f.b.n.b.a.a())
                .e(f.b.s.a.a())
                .a(object : k<List<NotificationMsg>> {
                    override fun c(e: Throwable) {
                        Log.d("test", "onError:" + e.message)
                    }

                    override fun a(list: List<NotificationMsg>) {
                        chats = list
                        val mContext = context
                        if (mContext != null) {
                            // An empty result shows the empty view and returns before any adapter
                            // is set, so a previous adapter stays attached.
                            if (list != null && list.size == 0) {
                                mEmptyContainer!!.visibility = View.VISIBLE
                                rvChats!!.visibility = View.GONE
                                return
                            }
                            rvChats!!.visibility = View.VISIBLE

                            adapter = ChatsAdapter(activity!!, list)
                            val layoutManager = LinearLayoutManager(mContext)
                            layoutManager.I2(true)
                            layoutManager.z1(true)
                            rvChats!!.layoutManager = layoutManager
                            rvChats!!.setHasFixedSize(true)
                            rvChats!!.isNestedScrollingEnabled = false
                            rvChats!!.adapter = adapter
                        }
                    }

                    override fun b(d: b) {

                    }
                })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        checkPermissionAndLoad()
    }

    override fun onChatsUpdated() {
        Log.d("test", "onUpdate")
        loadAllChats()
    }

    @OnClick
    fun clickOpenListenerService() {
        // Without access the permission screen is opened and the button stays visible. With access
        // it is only hidden.
        if (!PermissionHelper.checkIsOpenPermission(context, NotificationWatchDogService::class.java)) {
            PermissionHelper.openPermission(this)
        } else {
            mOpenPermissionnBtn!!.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.chats_layout, container, false)
        ButterKnife.b(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
