/*
 * Binds a fixed list of NotificationMsg rows into chat-balloon items for a RecyclerView. Each row
 * shows its content and formatted post time. Rows whose deleteStatus is 1 get the pressed balloon
 * and, if they have content, a click handler that can query the media table through the
 * AppDatabase taken from MainApplication once at construction. The nested ViewHolder finds its
 * views with ButterKnife when created.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.db.AppDatabase
import com.pritalia.freeapp.whatsdeleted.db.NotificationMsg
import com.pritalia.freeapp.whatsdeleted.util.TimeFormatter

class ChatListAdapter(dataList: List<NotificationMsg>) :
    RecyclerView.Adapter<ChatListAdapter.ViewHolder>() {

    /**
     * Holds the caller's list as passed in, so callers must notify the adapter after changing it.
     */
    private val items: List<NotificationMsg>
    private val appDatabase: AppDatabase?

    init {
        this.items = dataList
        this.appDatabase = MainApplication.getApplication().getDatabase()
    }

    fun getDatabase(): AppDatabase? {
        return appDatabase
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val msg = items[position]
        holder.messageTv?.setText(msg.msgContent)
        // postTime must be set for every row; a null value throws here.
        holder.timeTv?.setText(TimeFormatter.formatTime(msg.postTime!!))
        // A deleteStatus of 1 gets the pressed balloon, and a click handler if it has content;
        // every other value gets the normal balloon and no click handler.
        holder.itemView.setOnClickListener(null)
        if (msg.deleteStatus == 1) {
            holder.balloonBg?.setBackgroundResource(R.drawable.balloon_incoming_pressed)
            if (!TextUtils.isEmpty(msg.msgContent)) {

                holder.itemView.setOnClickListener {
                    // For photo messages, looks up the media row stored under this message's id
                    // and logs its file path, or null when none was saved.
                    if (msg.msgContent!!.contains("\uD83D\uDCF7")) {//[Photo]
                        val media = getDatabase()?.getMediaDao()?.getByMsgId(msg.id)
                        Log.d("dog", "delete_media_" + (if (media != null) media.filePath else null))
                    } else if (msg.msgContent!!.contains("\uD83C\uDFA5") ||//video
                            msg.msgContent!!.contains("\uD83C\uDFA4") ||//voice
                            msg.msgContent!!.contains("\uD83D\uDCC4") ||//[file]
                            msg.msgContent!!.contains("\uD83D\uDC9F") ||//[sticker]
                            msg.msgContent!!.contains("\uD83D\uDC7E")//[gif]
                    ) {

                    }
                }

            }
        } else {
            holder.balloonBg?.setBackgroundResource(R.drawable.balloon_incoming_normal)
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_chat, parent, false)
        return ViewHolder(view)
    }


    /**
     * Its views are found in init, so every field is set before onBindViewHolder reads it.
     */
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        @JvmField
        @BindView(R.id.message)
        var messageTv: TextView? = null

        @JvmField
        @BindView(R.id.time)
        var timeTv: TextView? = null

        @JvmField
        @BindView(R.id.ballon_bg)
        var balloonBg: ConstraintLayout? = null

        init {
            ButterKnife.bind(this, itemView)
        }


    }
}
