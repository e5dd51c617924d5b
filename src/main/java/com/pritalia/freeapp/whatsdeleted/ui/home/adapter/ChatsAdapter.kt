/*
 * Binds a list of NotificationMsg rows to chat_row views and wires each row's clicks. A tap on a
 * row that has a title asks the hosting MainActivity to open that chat. A long press shows a
 * confirmation dialog: its positive button runs ConfirmDeleteChat with the title, and its negative
 * button runs NoOpChatDialogAction. The list passed in is only read here, so deleting a chat does
 * not remove its row from this adapter by itself.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainActivity
import com.pritalia.freeapp.whatsdeleted.db.NotificationMsg
import com.pritalia.freeapp.whatsdeleted.util.TimeFormatter
import de.hdodenhof.circleimageview.CircleImageView

class ChatsAdapter(val context: Activity, private val chats: List<NotificationMsg>) :
        RecyclerView.Adapter<ChatsAdapter.ChatViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        return ChatViewHolder(LayoutInflater.from(context).inflate(R.layout.chat_row, parent, false))
    }

    fun showDeleteDialog(sender: String) {
        MaterialDialog(context).show {
            title(R.string.delete)
            message(R.string.delete_content)
            positiveButton(R.string.ok, click = ConfirmDeleteChat(sender))
            negativeButton(R.string.cancel, click = NoOpChatDialogAction)
        }
    }

    override fun getItemCount(): Int {
        return chats.size
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        val chat = chats[position]
        // A null title hides the row with INVISIBLE, which keeps its space in the list; the text
        // fields below are still set.
        if (chat.msgTitle == null) {
            holder.container.visibility = View.INVISIBLE
        } else {
            holder.container.visibility = View.VISIBLE
            holder.container.setOnClickListener {
                // This cast throws ClassCastException if the adapter was built with an Activity
                // other than MainActivity.
                val activity = context as MainActivity
                activity.openChatFragment(chat.msgTitle!!)

            }
            // The badge shows only when deleteStatus is 1 and unread is not 1, and its text is
            // always "1". For example, deleteStatus 1 with unread 0 shows "1", and deleteStatus 1
            // with unread 1 hides it.
            if (chat.deleteStatus == 1) {
                holder.counterIcon.visibility = View.VISIBLE
                if (chat.unread != 1) {
                    holder.counterNo.text = "1"
                } else {
                    holder.counterIcon.visibility = View.GONE
                }
            } else {
                holder.counterIcon.visibility = View.GONE
            }
        }
        // The listener is set on every bind so that a recycled holder acts on its current chat,
        // and the null check keeps hidden rows from opening the dialog.
        holder.itemView.setOnLongClickListener {
            if (chat.msgTitle != null)
                showDeleteDialog(chat.msgTitle!!)
            true
        }
        holder.name.text = chat.msgTitle
        holder.lastMsg.text = chat.msgContent
        // The !! throws NullPointerException when postTime is null.
        holder.time.text = TimeFormatter.formatTime(chat.postTime!!)

    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values.
     */
    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val profileImage: CircleImageView = itemView.findViewById(R.id.profile_image)
        val name: TextView = itemView.findViewById(R.id.tvName)
        val lastMsg: TextView = itemView.findViewById(R.id.tvLastMsg)
        val time: TextView = itemView.findViewById(R.id.tvTime)
        val container: RelativeLayout = itemView.findViewById(R.id.chat_row_container)
        val counterIcon: ImageView = itemView.findViewById(R.id.counter)
        val counterNo: TextView = itemView.findViewById(R.id.counter_no)

        init {
            // Setting any click listener makes the image clickable, so taps on it run this empty
            // listener instead of reaching parent views.
            profileImage.setOnClickListener(EmptyClickListener)
        }
    }

}
