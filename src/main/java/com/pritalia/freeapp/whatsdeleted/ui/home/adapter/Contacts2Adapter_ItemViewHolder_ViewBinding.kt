/*
 * Assigns the avatar, name and number views of a Contacts2Adapter.ItemViewHolder from the item
 * view by id. Each lookup fails with the quoted field name when the view is absent or has another
 * type.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.pritalia.freeapp.warecovery.R
import com.wafflecopter.multicontactpicker.Views.RoundLetterView

class `Contacts2Adapter$ItemViewHolder_ViewBinding`(
    holder: Contacts2Adapter.ItemViewHolder,
    view: View
) : Unbinder {

    init {
        holder.iconLetterView =
            Utils.findRequiredViewAsType(view, R.id.vRoundLetterView, "field 'iconLetterView'", RoundLetterView::class.java)
        holder.contactNameTv =
            Utils.findRequiredViewAsType(view, R.id.tvContactName, "field 'contactNameTv'", TextView::class.java)
        holder.numberTv =
            Utils.findRequiredViewAsType(view, R.id.tvNumber, "field 'numberTv'", TextView::class.java)

    }

    /**
     * Nothing is released here, so the holder keeps its view references.
     */
    override fun unbind() {

    }
}
