/*
 * Lists the text of each TemplateMessage in an item_message row. A tap saves that text as the
 * auto-reply content in AutoReplySettings and then passes it to the MessageClickListener given to
 * the constructor. A long press opens a delete confirmation: its positive button runs
 * ConfirmDeleteMessage and its negative button runs NoOpMessageDialogAction.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.afollestad.materialdialogs.MaterialDialog
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.db.TemplateMessage
import com.pritalia.freeapp.whatsdeleted.util.AutoReplySettings

class MessagesAdapter(private val context: Activity, private val messageList: MutableList<TemplateMessage>, val callback: MessageClickListener) :
        RecyclerView.Adapter<MessagesAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false))
    }

    override fun getItemCount(): Int {
        return messageList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val message = messageList[position]
        holder.msgTv?.text = message.message
        holder.itemView.setOnLongClickListener {
            showDeleteDialog(message)
            true
        }
        holder.itemView.setOnClickListener {
            // The setting is saved before the callback runs, so a listener that reads
            // AutoReplySettings already sees the new text.
            AutoReplySettings.instance.setReplyContent(message.message)
            callback.onMessageClick(message.message)
        }
    }

    private fun showDeleteDialog(message: TemplateMessage) {
        MaterialDialog(context).show {
            title(R.string.delete)
            message(R.string.delete_content)
            positiveButton(R.string.ok, click = ConfirmDeleteMessage(message))
            negativeButton(R.string.cancel, click = NoOpMessageDialogAction)
        }
    }


    /**
     * ButterKnife fills msgTv in init, before any bind reads it.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.item_message)
        @JvmField
        var msgTv: TextView? = null

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * Gets the tapped message's text after it has already been stored as the reply content.
     */
    interface MessageClickListener {
        fun onMessageClick(message: String)
    }

}
