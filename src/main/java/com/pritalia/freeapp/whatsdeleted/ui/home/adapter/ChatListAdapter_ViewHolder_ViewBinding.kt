/*
 * Fills the three view fields of a ChatListAdapter.ViewHolder by id from the item view. Each
 * lookup uses findRequiredViewAsType, which fails with the quoted field name if the view is
 * missing or has another type. unbind leaves the fields as they are.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.Unbinder
import butterknife.internal.Utils
import com.pritalia.freeapp.warecovery.R

class `ChatListAdapter$ViewHolder_ViewBinding`(
    holder: ChatListAdapter.ViewHolder,
    view: View
) : Unbinder {

    init {
        holder.messageTv =
            Utils.findRequiredViewAsType(view, R.id.message, "field 'messageTv'", TextView::class.java)
        holder.timeTv =
            Utils.findRequiredViewAsType(view, R.id.time, "field 'timeTv'", TextView::class.java)
        holder.balloonBg =
            Utils.findRequiredViewAsType(view, R.id.ballon_bg, "field 'balloonBg'", ConstraintLayout::class.java)

    }

    override fun unbind() {

    }
}
