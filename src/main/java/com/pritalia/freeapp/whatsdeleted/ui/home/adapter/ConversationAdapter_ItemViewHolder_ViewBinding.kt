/*
 * Binds a ConversationAdapter row's four views to its holder as soon as the binding is
 * constructed, so the holder's fields are set before anything reads them; unbind clears nothing.
 */
package com.pritalia.freeapp.whatsdeleted.ui.home.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import butterknife.Unbinder
import butterknife.internal.Utils
import com.pritalia.freeapp.warecovery.R
import com.wafflecopter.multicontactpicker.Views.RoundLetterView

/**
 * Fills the four holder fields by id. findRequiredViewAsType throws if item_contact2 lacks one of
 * them or it has another type.
 */
class `ConversationAdapter$ItemViewHolder_ViewBinding`(
    holder: ConversationAdapter.ItemViewHolder,
    view: View
) : Unbinder {

    /**
     * Each description string names the holder field, so a failed lookup reports which field
     * broke.
     */
    init {
        holder.iconLetterView =
            Utils.findRequiredViewAsType(view, R.id.vRoundLetterView, "field 'iconLetterView'", RoundLetterView::class.java)
        holder.contactNameTv =
            Utils.findRequiredViewAsType(view, R.id.tvContactName, "field 'contactNameTv'", TextView::class.java)
        holder.numberTv =
            Utils.findRequiredViewAsType(view, R.id.tvNumber, "field 'numberTv'", TextView::class.java)
        holder.switchBtn =
            Utils.findRequiredViewAsType(view, R.id.switch_btn, "field 'switchBtn'", SwitchCompat::class.java)
    }

    /**
     * Empty because no listeners are attached here; the holder keeps its views after unbind.
     */
    override fun unbind() {

    }
}
