/*
 * Shows Conversation rows in item_contact2 views, each with a name, a letter avatar, the content
 * text and an on/off switch that reflects conversation.state. Toggling the switch writes the new
 * state on a new thread through UpdateConversationStateTask. A tap opens MainActivity's
 * custom-reply editor with the item's id, name and content. A long press offers deletion through
 * ConfirmDeleteConversation. The list and its Conversation objects are not changed here, so a
 * toggled or deleted item keeps its old in-memory values.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.afollestad.materialdialogs.MaterialDialog
import com.pritalia.freeapp.warecovery.R
import com.pritalia.freeapp.whatsdeleted.MainActivity
import com.pritalia.freeapp.whatsdeleted.db.Conversation
import com.wafflecopter.multicontactpicker.Views.RoundLetterView

class ConversationAdapter(val context: Activity, private val conversationList: MutableList<Conversation>) :
        RecyclerView.Adapter<ConversationAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact2, parent, false))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val conversation = conversationList[position]
        holder.itemView.setOnLongClickListener {
            showDeleteDialog(conversation)
            true
        }
        holder.contactNameTv?.text = conversation.name
        // name[0] throws StringIndexOutOfBoundsException when the name is empty.
        holder.iconLetterView?.setTitleText(conversation.name[0].toString())
        // A new random color is picked on each bind, so a row's avatar color can change when it is
        // rebound while scrolling.
        holder.iconLetterView?.setBackgroundColor(com.wafflecopter.multicontactpicker.LetterColors.random())
        holder.numberTv?.text = conversation.content
        holder.switchBtn?.visibility = View.VISIBLE
        // Detach the listener of a previously bound item so setting the state does not fire it
        holder.switchBtn?.setOnCheckedChangeListener(null)
        // Only state 1 shows as on; any other value shows as off.
        holder.switchBtn?.isChecked = conversation.state == 1
        holder.switchBtn?.setOnCheckedChangeListener { _, isChecked ->
            updateStateInBackground(conversation.name, if (isChecked) {
                1
            } else {
                0
            })
        }

        holder.itemView.setOnClickListener {
            val activity = context as MainActivity
            // This cast throws ClassCastException if the context is not a MainActivity.
            activity.openEditCustomReply(conversation.id, conversation.name, conversation.content)
        }
    }

    override fun getItemCount(): Int = conversationList.size

    private fun showDeleteDialog(conversation: Conversation) {
        MaterialDialog(context).show {
            title(R.string.delete)
            message(R.string.delete_content)
            positiveButton(R.string.ok, click = ConfirmDeleteConversation(conversation))
            negativeButton(R.string.cancel, click = NoOpDialogAction)
        }
    }

    private fun updateStateInBackground(name: String, state: Int) {
        // Each toggle starts its own thread off the main thread, so quick repeated toggles run
        // with no ordering between their writes.
        Thread(UpdateConversationStateTask(name, state)).start()
    }


    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.vRoundLetterView)
        @JvmField
        var iconLetterView: RoundLetterView? = null

        @BindView(R.id.tvContactName)
        @JvmField
        var contactNameTv: TextView? = null

        @BindView(R.id.tvNumber)
        @JvmField
        var numberTv: TextView? = null

        @BindView(R.id.switch_btn)
        @JvmField
        var switchBtn: SwitchCompat? = null

        init {
            // This must run in init, before onBindViewHolder reads any of the fields.
            ButterKnife.bind(this, itemView)
        }
    }

}
