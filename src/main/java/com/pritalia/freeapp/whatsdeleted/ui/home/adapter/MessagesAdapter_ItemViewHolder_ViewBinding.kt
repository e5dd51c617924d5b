package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.pritalia.freeapp.warecovery.R

/**
 * Fills the holder's text field by id. findRequiredViewAsType throws if item_message lacks it or
 * it has another type.
 */
class `MessagesAdapter$ItemViewHolder_ViewBinding`(
    holder: MessagesAdapter.ItemViewHolder,
    view: View
) : Unbinder {

    init {
        holder.msgTv =
            Utils.findRequiredViewAsType(view, R.id.item_message, "field 'msgTv'", TextView::class.java)
    }

    /**
     * Nothing is released here.
     */
    override fun unbind() {

    }
}
