/*
 * Shows saved Contact rows in a RecyclerView, each with a letter avatar, a name and, where it adds
 * something, the phone number. A long press opens a MaterialDialog; on confirm, the contact is
 * deleted through the app database's contact DAO and DeletionMonitor is asked to refresh. The
 * adapter does not remove the deleted entry from contactList itself.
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
import com.pritalia.freeapp.whatsdeleted.MainApplication
import com.pritalia.freeapp.whatsdeleted.db.Contact
import com.pritalia.freeapp.whatsdeleted.service.DeletionMonitor
import com.wafflecopter.multicontactpicker.Views.RoundLetterView

class Contacts2Adapter(private val context: Activity, private val contactList: MutableList<Contact>
) : RecyclerView.Adapter<Contacts2Adapter.ItemViewHolder>() {

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @JvmField
        @BindView(R.id.vRoundLetterView)
        var iconLetterView: RoundLetterView? = null

        @JvmField
        @BindView(R.id.tvContactName)
        var contactNameTv: TextView? = null

        @JvmField
        @BindView(R.id.tvNumber)
        var numberTv: TextView? = null

        init {
            ButterKnife.bind(this, itemView)
        }


    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        val contact = contactList[position]

        // Set again on every bind so the listener holds the contact now at this position.
        holder.itemView.setOnLongClickListener {
            showDeleteDialog(contact)

            true
        }


        holder.contactNameTv?.text = contact.name
        // The avatar letter is the name's first character, so an empty name throws here.
        holder.iconLetterView?.setTitleText(contact.name[0].toString())
        // A new random colour is picked on every bind, so a row's avatar colour can change when it
        // is rebound.
        holder.iconLetterView?.setBackgroundColor(com.wafflecopter.multicontactpicker.LetterColors.random())
        // Whitespace is stripped from both values before comparing, so a name "555 1234" and a
        // number "5551234" count as equal and the number is hidden.
        val tmpNum = contact.phone.replace("\\s+".toRegex(), "")
        val tmpName = contact.name.replace("\\s+".toRegex(), "")

        // The number is only shown when it differs from the displayed name
        if (tmpNum != tmpName) {
            holder.numberTv?.visibility = View.VISIBLE
            holder.numberTv?.text = tmpNum
        } else {
            holder.numberTv?.visibility = View.GONE
        }
    }

    /**
     * Cancel leaves everything unchanged. On confirm the contact is deleted first, so the
     * DeletionMonitor refresh sees it.
     */
    private fun showDeleteDialog(contact: Contact) {
        MaterialDialog(context).show {
            title(R.string.delete)
            message(R.string.delete_content)
            positiveButton(R.string.ok) {
                MainApplication.getApplication().getDatabase()?.getContactDao()?.delete(contact)
                DeletionMonitor.instance.refresh()
            }
            negativeButton(R.string.cancel) { }

        }
    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_contact2, parent, false)
        return ItemViewHolder(view)
    }
}
